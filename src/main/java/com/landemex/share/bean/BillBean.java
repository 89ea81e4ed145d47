/*
 * Adds only an id; all qualification fields and getters come from AddBillBean.
 */
package com.landemex.share.bean;

/**
 * 增票资质列表一项（/v3/invoicetpl/list/、/v3/invoicetpl/validlist/ 的 list 数组元素）：资质详情加上它的 id
 */
public class BillBean extends AddBillBean {

    private String id;

    public String getId() {
        return id;
    }
}
