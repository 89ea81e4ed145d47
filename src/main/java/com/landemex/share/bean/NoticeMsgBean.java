/*
 * Wraps one page of notice messages as a list. data is null when the key is missing.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 通知消息列表（/v2/message/list/ type=0）的一页。
 */
public class NoticeMsgBean {
    private List<NoticeMsgListBean> data;

    public List<NoticeMsgListBean> getData() {
        return data;
    }
}
