package com.landemex.share.bean;

import com.google.gson.JsonObject;

/**
 * 一条通知消息；extra_info 是 JSON 对象（type、url 及跳转所需的字段）。
 */
public class NoticeMsgListBean {
    private String id;
    private String title;
    private String content;
    private String created_at;
    private JsonObject extra_info;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public JsonObject getExtra_info() {
        return extra_info;
    }
}
