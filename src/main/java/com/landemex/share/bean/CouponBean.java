/*
 * Read-only; data is null when the response has no data key.
 */
package com.landemex.share.bean;

import com.google.gson.JsonArray;

/**
 * 免费卡列表应答（/v2/user/freecard/）；data 为卡片数组，调用方把它转回文本再逐个解析
 */
public class CouponBean {

    private JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
