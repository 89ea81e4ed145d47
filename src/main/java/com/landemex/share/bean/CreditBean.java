/*
 * month is a text label, and list keeps entries in the order parsed; nothing here sorts or totals
 * them.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 积分明细的一组（/v2/user/scorelist/ 数组中的一项）：月份和该月的积分变动（说明、数量、时间，与兑换记录同一形状）。
 */
public class CreditBean {
    private String month;
    private List<YouYuChangeListBean> list;

    public String getMonth() {
        return month;
    }

    public List<YouYuChangeListBean> getList() {
        return list;
    }
}
