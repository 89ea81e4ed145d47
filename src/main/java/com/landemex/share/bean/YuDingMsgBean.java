/*
 * A mutable line made of market, amount and desc strings, set field by field through setters.
 */
package com.landemex.share.bean;

/**
 * 预订/订单的一行明细：项目、金额和说明。
 */
public class YuDingMsgBean {
    private String market;
    /**
     * amount is text, so parse it before adding lines together.
     */
    private String amount;
    private String desc;

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
