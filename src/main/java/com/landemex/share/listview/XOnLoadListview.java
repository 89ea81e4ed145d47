/*
 * Turns XListView into a list that can only load more at the bottom. The constructor switches
 * pull-to-refresh off, createFooter supplies an XListViewFooterss and keeps it in a static field,
 * and setXOnLoadListViewListener adapts the one-method listener below to the parent's two-method
 * listener.
 */
package com.landemex.share.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只能上拉加载、不能下拉刷新的 XListView，底部条为 XListViewFooterss。
 * mFooterView 是最近建出的底部条，设为不可用后不再加载。
 */
public class XOnLoadListview extends XListView {

    public interface IXListViewListener {
        void onLoadMore();
    }

    public static XListViewFooterss mFooterView;

    public XOnLoadListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Refresh is switched off as soon as the list is built, so users of this class only ever
        // see load-more.
        setPullRefreshEnable(false);
    }

    @Override
    protected XListViewFooter createFooter(Context context) {
        // Each call overwrites the shared static field, so it holds the footer of the most
        // recently created list.
        mFooterView = new XListViewFooterss(context);
        return mFooterView;
    }

    public void setXOnLoadListViewListener(final IXListViewListener listener) {
        setXListViewListener(new XListView.IXListViewListener() {
            // Left empty because pull-to-refresh is disabled in the constructor.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }
}
