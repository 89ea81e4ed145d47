/*
 * The same list under another name. It does not override createFooter, so its footer is a plain
 * XListViewFooter.
 */
package com.landemex.share.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView 的另一名字；它的页面经 XListViewFooters.mHintView（即 XListViewFooter.mHintView）改底部提示文字。
 */
public class XListViewss extends XListView {

    public XListViewss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
