package com.landemex.share.bean;

/**
 * 租金明细的一条记录。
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
