/*
 * Holds one appointment record. Every field has a setter, but id, user_id, phone, market_price and
 * status have no getter in this class, so they can be written but not read back through it.
 */
package com.landemex.share.bean;

/**
 * 一条预约记录（字段名同接口 /v3/order/appointlist/ 的 JSON）。
 */
public class YuYueBean {
    /**
     * id is the only int, so a missing key leaves 0, not null.
     */
    private int id;
    private String user_id;
    private String phone;
    private String goods_item_id;
    /**
     * market_price and price are separate strings, and nothing here relates one to the other.
     */
    private String market_price;
    /**
     * status is text, so compare it with equals.
     */
    private String status;
    private String created_at;
    /**
     * attribute and color are independent strings shown beside the name.
     */
    private String attribute;
    private String color;
    private String img;
    private String goods_name;
    private String price;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
