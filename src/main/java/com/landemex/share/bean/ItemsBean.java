/*
 * Fields are public and mutable, so select can be set on the option itself. price, rent_price and
 * days stay strings.
 */
package com.landemex.share.bean;

/**
 * 属性的一个可选项（字段名同 /v4/goods/attribute/ 的 JSON）；select 为 1 表示选中，
 * display：0 无货，1 可下单，2 可预约，3 可预订。
 */
public class ItemsBean {
    public String name;
    public String id;
    public String goods_item_id;
    public int select;
    public int display;
    public String remark;
    public String price;
    public String rent_price;
    public String days;
}
