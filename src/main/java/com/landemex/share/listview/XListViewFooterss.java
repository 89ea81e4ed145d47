/*
 * The same footer under another class name. XListViewFooterss.mHintView is that same shared static
 * field.
 */
package com.landemex.share.listview;

import android.content.Context;

/**
 * XListViewFooter 的另一名字，页面经 XListViewFooterss.mHintView 改提示文字。
 */
public class XListViewFooterss extends XListViewFooter {

    public XListViewFooterss(Context context) {
        super(context);
    }
}
