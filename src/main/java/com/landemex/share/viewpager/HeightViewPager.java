/*
 * Lets the pager's height follow one page's content: pages register their content views by
 * position, the owner calls resetHeight when the page changes, and onMeasure sizes the pager to
 * that content. The registered views and the current position stay in place between measures.
 */
package com.landemex.share.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度随当前页内容变化的 ViewPager：各页把自己的内容 View 登记到所在位置，
 * 换页时 resetHeight 按那一页的内容重新量高。没有登记的页取各子 View 中最高的。
 */
public class HeightViewPager extends ViewPager {

    /**
     * Keyed by page position; registering again for the same position replaces the earlier view.
     */
    private final Map<Integer, View> objs = new HashMap<>();
    /**
     * Starts at 0, so before any resetHeight the view registered for position 0, if any, sets the
     * height.
     */
    private int current;

    public HeightViewPager(Context context) {
        super(context);
    }

    public HeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        objs.put(position, view);
    }

    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets each view report its full natural height instead of one
        // capped by the pager.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        View view = objs.get(current);
        if (view != null) {
            view.measure(widthMeasureSpec, unspecified);
            height = view.getMeasuredHeight();
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, unspecified);
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        // When the height found is zero, for example with no children yet, the incoming spec is
        // passed on unchanged rather than forcing a zero height.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
