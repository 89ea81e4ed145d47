/*
 * Holds one item's ids, picture reference, days, color and two prices as plain mutable data. Each
 * field has one getter and one setter, and there is no other logic.
 */
package com.landemex.share.bean;

public class SecKillBean {

    private String id;
    private String sid;
    private String pic;
    private String goods_item_id;
    /**
     * days is text, so parse it before doing any arithmetic.
     */
    private String days;
    /**
     * old_price and sk_price are both text. Showing a difference between them means parsing each
     * and handling null.
     */
    private String old_price;
    private String sk_price;
    private String color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getSk_price() {
        return sk_price;
    }

    public void setSk_price(String sk_price) {
        this.sk_price = sk_price;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
