/*
 * Pairs a goods item id with a color string. The only constructor requires both values, and the
 * setters can replace either one later.
 */
package com.landemex.share.bean;

public class PhoneColorBean {

    private String goods_item_id;
    private String color;

    public PhoneColorBean(String goods_item_id, String color) {
        this.goods_item_id = goods_item_id;
        this.color = color;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
