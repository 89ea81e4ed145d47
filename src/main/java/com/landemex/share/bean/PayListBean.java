/*
 * Pairs a group heading with its charge rows and reuses RentRecordListBean for each row. Both
 * fields are read-only.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 充值明细（/v2/user/charge/）的一组：time 为分组标题（月份），data 为该组的充值记录。
 */
public class PayListBean {
    private String time;
    private List<RentRecordListBean> data;

    public String getTime() {
        return time;
    }

    public List<RentRecordListBean> getData() {
        return data;
    }
}
