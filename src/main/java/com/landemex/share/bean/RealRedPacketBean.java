/*
 * Holds one red packet. status is the only field with a setter, so a caller can move a packet
 * between states in place while amount and the dates stay as parsed.
 */
package com.landemex.share.bean;

/**
 * 一个红包：status 0 未激活、1 可用、2 已申请使用、3 已使用、4 已过期
 */
public class RealRedPacketBean {

    private String id;
    /**
     * status is text, not an int, so compare with equals; for example "1".equals(status) tests for
     * a usable packet, and == would compare references.
     */
    private String status;
    private String amount;
    private String created_at;
    private String expired_at;
    private String used_at;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public String getUsed_at() {
        return used_at;
    }
}
