/*
 * Read-only card entry: name, type and card number stay strings exactly as received, with no
 * masking applied here.
 */
package com.landemex.share.bean;

/**
 * 已绑定的银行卡（/v5/user/bankcardlist/ 的 bankcard 数组元素）
 */
public class BankCardBean {

    private String name;
    private String type;
    private String card_no;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCard_no() {
        return card_no;
    }
}
