/*
 * Builds the footer row in code: a centered, padded line with a small progress bar, hidden at
 * first, and the hint text. setState swaps which of the two is visible, and show collapses or
 * reveals the whole footer. Each new footer overwrites the static mHintView with its own hint.
 */
package com.landemex.share.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 底部的“查看更多”条：加载时显示转圈，否则显示提示文字。
 * mHintView 是最近建出的底部条的提示文字，页面在没有更多数据时直接改它。
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;

    /**
     * Static, so one field is shared by all footers and subclasses. With two lists alive it points
     * at the hint of whichever footer was built later.
     */
    public static TextView mHintView;
    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        // 12 dp in pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        content.addView(progressBar);
        hintView = new TextView(context);
        hintView.setText("查看更多");
        content.addView(hintView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHintView = hintView;
    }

    public void setState(int state) {
        // Any value other than STATE_LOADING shows the hint and hides the progress bar.
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        hintView.setVisibility(state == STATE_LOADING ? GONE : VISIBLE);
    }

    /** 关闭上拉加载时整条收起，不占高度，也点不到 */
    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
