/*
 * Holds one after-sale entry that flattens the item and its delivery address into a single object
 * with a getter and a setter for every field. Because it is Serializable, every field must stay
 * serializable; all of them are Strings now, and adding a field of a non-serializable type would
 * make putting the object into an Intent fail. No serialVersionUID is declared, so the JVM derives
 * one from the class shape and any field change alters it.
 */
package com.landemex.share.bean;

import java.io.Serializable;

/**
 * 售后列表的一项（aftersale_info 的元素及其 address_info），整体经 Intent 传给申请页。
 */
public class SaleServiceBean implements Serializable {
    /**
     * order_sn, order_id, aftersale_id and id are four separate keys; fill each from its own JSON
     * key and don't reuse one for another.
     */
    private String order_sn;
    private String goods_item_id;
    private String order_id;
    private String goods_img;
    private String goods_name;
    private String price;
    /**
     * status is text, so compare it with equals.
     */
    private String status;
    private String aftersale_id;
    /**
     * not_pass_reason holds whatever text the server sends and may be null when the key is absent.
     */
    private String not_pass_reason;
    private String other_type;
    private String id;
    /**
     * The consignee fields use camelCase while the region fields below keep snake_case, so each
     * group matches a differently styled key.
     */
    private String consigneeName;
    private String consigneePhone;
    private String consigneeAddress;
    /**
     * The three region names are independent strings; nothing here joins them with
     * consigneeAddress.
     */
    private String province_name;
    private String area_name;
    private String city_name;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAftersale_id() {
        return aftersale_id;
    }

    public void setAftersale_id(String aftersale_id) {
        this.aftersale_id = aftersale_id;
    }

    public String getNot_pass_reason() {
        return not_pass_reason;
    }

    public void setNot_pass_reason(String not_pass_reason) {
        this.not_pass_reason = not_pass_reason;
    }

    public String getOther_type() {
        return other_type;
    }

    public void setOther_type(String other_type) {
        this.other_type = other_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
