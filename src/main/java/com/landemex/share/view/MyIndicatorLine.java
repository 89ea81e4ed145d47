/*
 * Draws a bar under one of count equal segments, where count is the pager adapter's page count. It
 * does not listen to the pager itself; callers must call setCurrentItem on page changes to move
 * the bar.
 */
package com.landemex.share.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.landemex.share.R;

/**
 * 标题栏下的红线：把宽度按页数等分，在当前页那一段画线。
 */
public class MyIndicatorLine extends View {

    private final Paint paint = new Paint();
    private ViewPager pager;
    private int current;

    public MyIndicatorLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.red_02));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        invalidate();
    }

    public void setCurrentItem(int item) {
        current = item;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int line = (int) (2 * getResources().getDisplayMetrics().density);
        // Height defaults to 2 dp; width is whatever the parent gives, or 0 when unspecified.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(line, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a pager or adapter nothing is drawn.
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count > 0) {
            float width = getWidth() / (float) count;
            // Width 300 with 3 pages and current 1 fills from 100 to 200.
            canvas.drawRect(current * width, 0, (current + 1) * width, getHeight(), paint);
        }
    }
}
