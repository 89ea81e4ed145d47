/*
 * Read-only amount record shared by rent and charge lists, so changing a field here changes how
 * both lists parse.
 */
package com.landemex.share.bean;

/**
 * 一条金额记录（说明、金额、时间）：租金明细的一条，也是充值明细（PayListBean）的一条。
 */
public class RentRecordListBean {
    private String desc;
    private String amount;
    private String created_at;

    public String getDesc() {
        return desc;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }
}
