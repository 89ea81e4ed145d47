/*
 * A banner carousel fragment that builds its own ViewPager and a dot indicator in the bottom
 * corner. setData takes the page ImageViews, the ad list and a click listener. It stores them,
 * wires page clicks, rebuilds one dot per ad, sets a pager adapter over the views and selects the
 * first real page. In cycle mode, once a swipe settles on a padding page, the scroll listener
 * jumps without animation to the matching real page, and a Handler runnable moves one page per
 * interval. setCycle must come before setData, and setData needs onCreateView to have run first.
 */
package com.landemex.share.adpicturelib;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landemex.share.bean.LunBoAdverBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图（布局中的 fragment）。循环时 views 首尾各多一张：[末, 1..n, 首]，显示第 1..n 页，
 * 点击回调的 position 即页码，对应 infos 的 position - 1。
 */
public class CycleViewPager extends Fragment {

    public interface ImageCycleViewListener {
        void onImageClick(LunBoAdverBean info, int position, View imageView);
    }

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private final List<ImageView> views = new ArrayList<>();
    private List<LunBoAdverBean> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private boolean isCycle;
    private boolean isWheel;
    private int time = 5000;
    private final Handler handler = new Handler();
    /**
     * The runnable reposts itself on every run, so once started it ticks every time ms until it is
     * removed. When auto-play is off, there is at most one view, or the fragment is detached, a
     * tick only skips the page move.
     */
    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (isWheel && views.size() > 1 && getActivity() != null) {
                // Moving forward one page relies on the idle-state jump below to wrap from the
                // trailing padding page back to page 1 in cycle mode. Without cycle mode,
                // ViewPager clamps the target at the last page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code: the pager fills a FrameLayout and the dot row is laid over
        // it. Here -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(-1, -1));
        indicatorLayout = new LinearLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.RIGHT);
        // These margins are raw pixels, not dp.
        params.setMargins(0, 0, 20, 20);
        root.addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setIndicator handles the padding-page offset when a page is mapped to its dot.
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 停在首尾补位页时无动画跳到对应的真实页
                int last = views.size() - 1;
                int current = viewPager.getCurrentItem();
                // Acting only when scrolling is idle keeps the jump from cutting into a swipe.
                // last > 1 needs at least three views. For example, with 3 ads there are 5 views
                // and last is 4: settling on 0 jumps to 3, and settling on 4 jumps to 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && last > 1) {
                    if (current == 0) {
                        viewPager.setCurrentItem(last - 1, false);
                    } else if (current == last) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return root;
    }

    /**
     * The views are copied into the field, but the ad list is kept as given. The dot count comes
     * from list.size(), not from the number of views.
     */
    public void setData(List<ImageView> views, List<LunBoAdverBean> list, ImageCycleViewListener listener) {
        this.views.clear();
        this.views.addAll(views);
        this.infos = list;
        this.listener = listener;
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null) {
                        // isCycle and infos are read when the click happens, not when the listener
                        // is set.
                        int index = isCycle ? position - 1 : position;
                        int n = infos.size();
                        // The double modulo maps padding pages onto real ads. With 3 ads, page 0
                        // gives -1 and then 2, which is the last ad, and page 4 gives 3 and then
                        // 0. An empty list passes a null info, but the callback still fires.
                        LunBoAdverBean info = n == 0 ? null : infos.get((index % n + n) % n);
                        CycleViewPager.this.listener.onImageClick(info, position, v);
                    }
                }
            });
        }
        // Dots are rebuilt on each call, so repeated setData calls do not pile them up; they get
        // their colour only in setIndicator.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 0, 6, 0);
            indicatorLayout.addView(dot, params);
        }
        // A new adapter on each call makes the pager rebuild its pages from this.views.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = CycleViewPager.this.views.get(position);
                // A view may still be attached from an earlier adapter, and addView fails on a
                // child that already has a parent, so it is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager starts on page 1, the first real page, only when cycling with more than two
        // views; otherwise it starts on page 0.
        int first = isCycle && views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(first, false);
        // Called directly so the dots are coloured at once rather than waiting for a page-change
        // callback.
        setIndicator(first);
    }

    private void setIndicator(int position) {
        int n = indicatorLayout.getChildCount();
        if (n == 0) {
            return;
        }
        // The mapping matches the click handler's: with 3 dots in cycle mode, position 1 gives dot
        // 0 and position 4 gives 3 and then dot 0.
        int index = isCycle ? position - 1 : position;
        index = (index % n + n) % n;
        for (int i = 0; i < n; i++) {
            // The current dot is white and all others are gray.
            indicatorLayout.getChildAt(i).setBackgroundColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    public void setCycle(boolean isCycle) {
        // This only stores the flag; the first page and the dot mapping change only through later
        // setData and page events.
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /** 自动轮播 */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Pending ticks are removed first, so there is at most one queued tick and repeated calls
        // never speed up the carousel.
        handler.removeCallbacks(wheelRunnable);
        if (isWheel) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    /** 轮播间隔（毫秒） */
    public void setTime(int time) {
        this.time = time;
        // The timer restarts with the new interval, so the next tick comes one full new interval
        // later.
        setWheel(isWheel);
    }

    /** 指示点居中 */
    public void setIndicatorCenter() {
        // Needs onCreateView to have run; the existing params are reused, so the margins stay as
        // they are.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Handler still holds the self-reposting runnable, so it must be removed here or it
        // would keep ticking after the fragment is destroyed.
        handler.removeCallbacks(wheelRunnable);
    }
}
