/*
 * Groups trade records under a heading: time labels the group and data holds its orders as nested,
 * read-only Data items.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 交易明细（/v2/user/order/）的一组：time 为分组标题（月份），data 为该组的订单。
 */
public class PhoneTradeDetailBean {
    private String time;
    private List<Data> data;

    public String getTime() {
        return time;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Static nested, so parsing can create Data without an outer PhoneTradeDetailBean instance.
     */
    public static class Data {
        private String id;
        private String order_sn;
        /**
         * goods_imgs is a single string, not a list, and holds whatever text the server sends.
         */
        private String goods_imgs;
        private String name;
        /**
         * pay_amount is text, so convert it before summing a group's total.
         */
        private String pay_amount;
        private String created_at;

        public String getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getGoods_imgs() {
            return goods_imgs;
        }

        public String getName() {
            return name;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
