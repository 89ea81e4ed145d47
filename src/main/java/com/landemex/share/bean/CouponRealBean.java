/*
 * A read-only coupon. amount and expired_at are raw strings, so any currency sign or date format
 * is added by the screen. status is text, so comparisons use "1", "2" or "3".
 */
package com.landemex.share.bean;

/**
 * 一张优惠券（字段名同接口 JSON）；status：1 可用，2 已使用，3 已过期。
 */
public class CouponRealBean {
    private String id;
    private String name;
    private String amount;
    private String expired_at;
    private String desc;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }
}
