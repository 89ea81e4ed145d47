/*
 * A read-only free card whose fields are all strings. A status check compares text such as "2",
 * and both dates need formatting, such as through StringToDate.timedate.
 */
package com.landemex.share.bean;

/**
 * 一张免费卡：days 为免租天数，status 1 有效、2 未激活、3 已使用、4 已过期
 */
public class CouponTwoBean {

    private String days;
    private String remark;
    private String status;
    private String created_at;
    private String expired_at;

    public String getDays() {
        return days;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getExpired_at() {
        return expired_at;
    }
}
