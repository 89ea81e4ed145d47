/*
 * Read-only pair; price is a string and shows unformatted unless the caller adds a currency sign.
 */
package com.landemex.share.bean;

/**
 * 钱包押金一项：名称和金额（/v3/user/wallet/ 的 cash 数组元素）
 */
public class DepositBean {

    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
