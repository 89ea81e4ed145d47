package com.landemex.share.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部条为 XListViewFooters 的 XListView。
 */
public class XListViewss extends XListView {

    public XListViewss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected XListViewFooter createFooter(Context context) {
        return new XListViewFooters(context);
    }
}
