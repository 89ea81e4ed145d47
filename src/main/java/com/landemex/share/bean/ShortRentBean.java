/*
 * Keeps data as a raw Gson JsonArray, which is null when the key is absent.
 */
package com.landemex.share.bean;

import com.google.gson.JsonArray;

/**
 * 短租列表接口 /v3/advertise/shortrent/ 的返回：data 为物品数组，调用方再逐项解析为 ShortRentListBean。
 */
public class ShortRentBean {
    private JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
