/*
 * Read-only service fee item. id and is_show are ints, so a missing key reads as 0, and for
 * is_show that means not payable.
 */
package com.landemex.share.bean;

/**
 * 钱包服务费一项（/v3/user/wallet/ 的 servicefee 数组元素）；is_show 为 0 时不可支付
 */
public class UserPriceListBean {

    private int id;
    private String name;
    /**
     * remark, desc and order_sn are strings and stay null when their keys are absent.
     */
    private String remark;
    private String order_sn;
    private int is_show;
    private String desc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getDesc() {
        return desc;
    }
}
