/*
 * Read-only exchange record. nums and result are strings, so treat them as display text or parse
 * them first.
 */
package com.landemex.share.bean;

/**
 * 一条鱿鱼豆兑换记录（/v3/user/scorechange/ 的 data 中的一项）。
 */
public class YouYuChangeListBean {
    private String remark;
    private String nums;
    private String result;
    private String created_at;

    public String getRemark() {
        return remark;
    }

    public String getNums() {
        return nums;
    }

    public String getResult() {
        return result;
    }

    public String getCreated_at() {
        return created_at;
    }
}
