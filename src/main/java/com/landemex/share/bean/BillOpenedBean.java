/*
 * list stays an untyped JsonArray, so callers parse each element themselves.
 */
package com.landemex.share.bean;

import com.google.gson.JsonArray;

/**
 * 已开发票应答（/v3/orderinvoice/success/）；list 为发票数组
 */
public class BillOpenedBean {

    private JsonArray list;

    public JsonArray getList() {
        return list;
    }
}
