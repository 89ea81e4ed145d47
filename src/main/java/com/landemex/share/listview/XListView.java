/*
 * Builds a ListView that adds pull-to-refresh and load-more, entirely in code. The constructor
 * adds a header of zero height and a footer. onTouchEvent grows the header while the list is
 * pulled at its top, then on release either starts a refresh or collapses the header. An upward
 * drag that ends at the last row, or a tap on the footer, goes through startLoadMore. The
 * refreshing and loading flags stop repeat callbacks until the page calls stopRefresh or
 * stopLoadMore.
 */
package com.landemex.share.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的 ListView。下拉头部是位置 0 的 header，列表数据从位置 1 开始。
 * 在顶部下拉过 60dp 松手即刷新（onRefresh），在底部上拉松手或点底部条即加载（onLoadMore）；
 * 页面处理完后调用 stopRefresh / stopLoadMore 复原。
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final XListViewFooter footer;
    /**
     * 60 dp in pixels; at density 3.0 this is 180 px.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    /**
     * Pull-to-refresh starts on and load-more starts off, so the footer stays hidden until
     * setPullLoadEnable(true).
     */
    private boolean pullRefresh = true, pullLoad = false, refreshing, loading;
    /**
     * lastY is the raw Y of the previous event. movedY is the total since ACTION_DOWN, and a
     * negative value means a net upward drag.
     */
    private float lastY, movedY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerContent.addView(headerHint);
        headerTime = new TextView(context);
        headerContent.addView(headerTime);
        LinearLayout header = new LinearLayout(context);
        // headerContent starts at height 0, so the header takes no space. Its LayoutParams are set
        // here, so headerHeight can always read them.
        header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // The header is not selectable and takes position 0, so adapter rows appear from position
        // 1.
        addHeaderView(header, null, false);
        footer = createFooter(context);
        footer.show(false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // getCount includes both the header and this footer.
        addFooterView(footer, null, false);
    }

    /**
     * The base class returns a plain XListViewFooter.
     */
    protected XListViewFooter createFooter(Context context) {
        return new XListViewFooter(context);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.show(enable);
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最后更新：" + time);
    }

    /**
     * Collapses the header and restores the pull hint; the refresh threshold applies again on the
     * next pull.
     */
    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setState(XListViewFooter.STATE_NORMAL);
    }

    private int headerHeight() {
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights are clamped to 0, so an upward drag can close the header but not go
        // below zero.
        headerContent.getLayoutParams().height = Math.max(0, height);
        headerContent.requestLayout();
    }

    private void startLoadMore() {
        // Does nothing when load-more is off, a load is already running, the footer is disabled or
        // no listener is set.
        if (pullLoad && !loading && footer.isEnabled() && listener != null) {
            loading = true;
            footer.setState(XListViewFooter.STATE_LOADING);
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                movedY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The change in finger position since the previous event; positive means downward.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                movedY += dy;
                // Applies only at the top of the list while not refreshing. It acts on a downward
                // pull or while the header is already open, so pushing up first shrinks the
                // header. Dividing by 1.8 damps the pull: 90 px of finger movement adds 50 px of
                // header. Returning true keeps the list from scrolling meanwhile.
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || headerHeight() > 0)) {
                    setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
                    headerHint.setText(headerHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 180 px threshold, a 200 px header starts a refresh and is held at 180 px
                // until stopRefresh. A 150 px header, or any header when no listener is set,
                // collapses to 0.
                if (!refreshing && headerHeight() > 0) {
                    if (headerHeight() > refreshHeight && listener != null) {
                        refreshing = true;
                        headerHint.setText("正在刷新...");
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // A net upward drag ending on the last position triggers loading. That position is
                // the footer: for example 20 rows plus header and footer gives getCount 22, and
                // the last visible position is 21.
                if (movedY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        // All events except consumed pull moves still reach ListView for normal scrolling.
        return super.onTouchEvent(ev);
    }
}
