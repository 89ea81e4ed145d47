/*
 * data stays untyped, so each element is parsed by the caller.
 */
package com.landemex.share.bean;

import com.google.gson.JsonArray;

/**
 * 信用记录应答（/v4/user/creditlist/）；data 为记录数组
 */
public class CreditListBean {

    private JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
