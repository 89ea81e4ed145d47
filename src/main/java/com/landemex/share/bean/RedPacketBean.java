/*
 * Keeps data as a raw Gson JsonArray, which is null when the key is absent.
 */
package com.landemex.share.bean;

import com.google.gson.JsonArray;

/**
 * 红包列表应答（/v2/user/redpapper/）；data 为红包数组，调用方把它转回文本再逐个解析
 */
public class RedPacketBean {

    private JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
