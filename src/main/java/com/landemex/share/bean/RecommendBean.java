/*
 * Read-only recommended item for the profile page. Every field is kept as text, including price
 * and days.
 */
package com.landemex.share.bean;

/**
 * 我的页面推荐商品
 */
public class RecommendBean {
    private String id;
    private String goods_name;
    private String goods_imgs;
    private String color;
    /**
     * price is a string, so a missing key gives null, not zero.
     */
    private String price;
    private String facade;
    /**
     * days is also a string, so parse it before using it as a count.
     */
    private String days;

    public String getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_imgs() {
        return goods_imgs;
    }

    public String getColor() {
        return color;
    }

    public String getPrice() {
        return price;
    }

    public String getFacade() {
        return facade;
    }

    public String getDays() {
        return days;
    }
}
