/*
 * Builds one equal-width title per page from the adapter and connects both ways with the
 * ViewPager. A click on a title moves the pager; page changes from the pager recolor the titles,
 * and each change is passed on to the optional listener. setViewPager must be called after the
 * pager has its adapter and before setCurrentItem.
 */
package com.landemex.share.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * ViewPager 上方的标题栏：每页一个标题，点标题翻到那一页，当前页标题变红，
 * 并把 ViewPager 的翻页事件转给 MyOnPageChangeListener。
 */
public class MyIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface MyOnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private ViewPager pager;
    private MyOnPageChangeListener listener;

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        // Old titles are removed so a second call does not add a duplicate row.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding);
            final int position = i;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row equally among the titles.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // From here on, swipes in the pager reach onPageSelected and so recolor the titles.
        pager.addOnPageChangeListener(this);
        // Colors the title of the page already shown.
        select(pager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
        // Recolors directly, since the pager does not report a page selection when the item is
        // already current.
        select(item);
    }

    public void setMyOnPageChangeListener(MyOnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Every child is a TextView added by setViewPager, so the cast holds while only that method
     * adds views.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.red_02 : R.color.black_3));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Events are only passed on when a listener has been set.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
