/*
 * The read-only counterpart of CategoryGoodsBean.Goods, with private fields and getters. Every
 * field, facade included, is a string, so a badge check compares "1", "2" or "3", and a missing
 * facade is null, not 0.
 */
package com.landemex.share.bean;

/**
 * 分类里的一件物品（字段名同接口 JSON）；facade：0 无角标，1 全新，2 二手，3 秒杀。
 */
public class GoodsMsgBean {
    private String goods_item_id;
    private String color;
    private String days;
    private String goods_name;
    private String goods_imgs;
    private String price;
    private String facade;

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public String getColor() {
        return color;
    }

    public String getDays() {
        return days;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_imgs() {
        return goods_imgs;
    }

    public String getPrice() {
        return price;
    }

    public String getFacade() {
        return facade;
    }
}
