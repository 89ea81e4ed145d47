package com.landemex.share.bean;

/**
 * 短租列表的一项（字段名同接口 JSON）。
 */
public class ShortRentListBean {
    private String goods_item_id;
    private String color;
    private String goods_name;
    private String market_price;
    private String price;
    private String ad_img;

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public String getColor() {
        return color;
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
}
