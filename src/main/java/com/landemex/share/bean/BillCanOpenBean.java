/*
 * Holds one order that can be invoiced: its id, order number, shipping address id, product image,
 * name and attribute, and three price values. All fields are read-only strings kept unformatted,
 * so any currency sign or rounding is left to the screen that shows them.
 */
package com.landemex.share.bean;

/**
 * 一笔可开发票的订单
 */
public class BillCanOpenBean {

    private String id;
    private String order_sn;
    private String address_id;
    private String goods_img;
    private String goods_name;
    private String attr;
    private String market_price;
    private String price;
    private String pay_amount;

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getAttr() {
        return attr;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getPrice() {
        return price;
    }

    public String getPay_amount() {
        return pay_amount;
    }
}
