/*
 * Read-only. extra_info stays a raw JsonObject, so the caller reads keys such as type and nickname
 * by name and must allow for them being absent.
 */
package com.landemex.share.bean;

import com.google.gson.JsonObject;

/**
 * 一条互动消息；extra_info 是 JSON 对象（type 为 praise 或 reply，及头像、昵称、评论 id 等）。
 */
public class HudongMsgListBean {
    private String id;
    private String content;
    private String created_at;
    private JsonObject extra_info;

    public String getId() {
        return id;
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
