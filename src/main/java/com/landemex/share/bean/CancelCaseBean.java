/*
 * Both fields have setters, so a reason list can be built in code and each entry's id toggled when
 * the user taps it.
 */
package com.landemex.share.bean;

/**
 * 取消订单原因：value 为原因文字，id 为 0 未选中、1 选中。
 */
public class CancelCaseBean {
    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
