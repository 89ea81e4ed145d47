/*
 * The same footer under another class name. XListViewFooters.mHintView is the same static field as
 * XListViewFooter.mHintView.
 */
package com.landemex.share.listview;

import android.content.Context;

/**
 * XListViewFooter 的另一名字，页面经 XListViewFooters.mHintView 改提示文字。
 */
public class XListViewFooters extends XListViewFooter {

    public XListViewFooters(Context context) {
        super(context);
    }
}
