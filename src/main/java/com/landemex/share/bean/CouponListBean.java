/*
 * Holds no other response fields, and data is null if the response leaves it out.
 */
package com.landemex.share.bean;

import com.google.gson.JsonArray;

/**
 * 优惠券列表接口的返回：data 为优惠券数组，调用方再逐项解析为 CouponRealBean。
 */
public class CouponListBean {
    private JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
