/*
 * Read-only; score is a string, so any sign or number format shows exactly as received.
 */
package com.landemex.share.bean;

/**
 * 一条信用记录：变动说明、变动分值和时间
 */
public class CreditNewBean {

    private String remark;
    private String score;
    private String created_at;

    public String getRemark() {
        return remark;
    }

    public String getScore() {
        return score;
    }

    public String getCreated_at() {
        return created_at;
    }
}
