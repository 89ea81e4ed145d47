/*
 * Read-only recommended item. ShortRentListBean extends it without adding anything, so a field
 * added here also appears in short-rent items.
 */
package com.landemex.share.bean;

/**
 * 首页推荐商品
 */
public class PhoneListBean {
    private String goods_item_id;
    private String goods_name;
    /**
     * market_price and price are separate strings, and nothing here compares them or checks that
     * one is below the other.
     */
    private String market_price;
    private String price;
    private String ad_img;
    private String color;

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getPrice() {
        return price;
    }

    public String getAd_img() {
        return ad_img;
    }

    public String getColor() {
        return color;
    }
}
