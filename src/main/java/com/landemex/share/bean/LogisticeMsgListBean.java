/*
 * Holds one logistics message as read-only strings; with no setters or constructor, its private
 * fields can only be filled by reflection-based JSON parsing, which keeps the key names.
 */
package com.landemex.share.bean;

/**
 * 一条物流消息（/v2/message/list/ type=3 的 data 中的一项）。
 */
public class LogisticeMsgListBean {
    private String id;
    private String title;
    private String content;
    /**
     * created_at stays as the server's text, and nothing here turns it into a date.
     */
    private String created_at;
    private String goods_img;
    private String express_name;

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

    public String getGoods_img() {
        return goods_img;
    }

    public String getExpress_name() {
        return express_name;
    }
}
