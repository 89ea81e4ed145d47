/*
 * Holds one timestamped remark. Both fields have setters, so entries can be built in code as well
 * as parsed.
 */
package com.landemex.share.bean;

/**
 * 物流/售后进度的一条记录（data_trace、aftersale_trace_info 的元素）。
 */
public class OrderDetailBean {
    private String remark;
    /**
     * created_at is the server's text, not a parsed date.
     */
    private String created_at;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
