/*
 * Read-only record holding only the sign-in date as server text.
 */
package com.landemex.share.bean;

/**
 * 一条签到记录（SignBean 列表中的一项）。
 */
public class SignListBean {
    private String sign_date;

    public String getSign_date() {
        return sign_date;
    }
}
