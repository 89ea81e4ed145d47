package com.landemex.share.bean;

import java.util.List;

/**
 * 充值明细（/v2/user/charge/）的一组：time 为分组标题（月份），data 为该组的充值记录。
 */
public class PayListBean {
    private String time;
    private List<Data> data;

    public String getTime() {
        return time;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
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
}
