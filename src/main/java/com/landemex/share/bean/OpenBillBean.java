/*
 * Exposes lists untyped, so the caller reads each order from the JsonArray; it is null if the key
 * is absent.
 */
package com.landemex.share.bean;

import com.google.gson.JsonArray;

/**
 * 可开发票订单应答（/v3/orderinvoice/available/）；lists 为订单数组
 */
public class OpenBillBean {

    private JsonArray lists;

    public JsonArray getLists() {
        return lists;
    }
}
