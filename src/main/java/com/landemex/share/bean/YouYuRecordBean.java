/*
 * An empty holder with an inner Data class. Data is non-static, so creating one needs an enclosing
 * YouYuRecordBean.
 */
package com.landemex.share.bean;

/**
 * 兑换记录页面声明的记录类型及其 Data 项；页面没有读取任何字段，记录本身用 YouYuChangeListBean。
 */
public class YouYuRecordBean {

    public class Data {
    }
}
