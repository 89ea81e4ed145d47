/*
 * Adds only title; every other field comes from the superclass HudongMsgListBean.
 */
package com.landemex.share.bean;

/**
 * 一条通知消息：互动消息的各项再加上标题；extra_info 是 JSON 对象（type、url 及跳转所需的字段）。
 */
public class NoticeMsgListBean extends HudongMsgListBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
