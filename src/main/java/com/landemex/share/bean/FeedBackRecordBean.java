/*
 * data is a typed list, so parsing fills each entry as a FeedBackRecordListBean directly.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 反馈记录列表（/v2/message/list/ type=2）的一页。
 */
public class FeedBackRecordBean {
    private List<FeedBackRecordListBean> data;

    public List<FeedBackRecordListBean> getData() {
        return data;
    }
}
