/*
 * Mutable name and price pair for an accessory. price is text, so parse it before adding prices
 * together.
 */
package com.landemex.share.bean;

/**
 * 订单里的配件：名称和价格。
 */
public class PeiJianBean {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
