/*
 * Holds one page's data untyped, so the caller decides whether it is an array and decodes each
 * entry itself.
 */
package com.landemex.share.bean;

import com.google.gson.JsonElement;

/**
 * 租金明细（/v2/user/orderdetail/）的一页：data 保持为 JSON，调用方再逐条解析为 RentRecordListBean。
 */
public class RentRecordBean {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
