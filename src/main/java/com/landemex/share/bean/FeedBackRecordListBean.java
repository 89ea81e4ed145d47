/*
 * Read-only; type is a string, so callers map "1" to "4" onto category labels, and created_at
 * arrives unformatted.
 */
package com.landemex.share.bean;

/**
 * 一条反馈记录；type 为反馈分类 1~4。
 */
public class FeedBackRecordListBean {
    private String id;
    private String type;
    private String content;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
