package com.landemex.share.bean;

import java.util.List;

/**
 * 积分明细的一组（/v2/user/scorelist/ 数组中的一项）：月份和该月的积分变动。
 */
public class CreditBean {
    private String month;
    private List<Item> list;

    public String getMonth() {
        return month;
    }

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        private String remark;
        private String nums;
        private String created_at;

        public String getRemark() {
            return remark;
        }

        public String getNums() {
            return nums;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
