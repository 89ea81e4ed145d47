/*
 * Shows one HTML text in a WebView as a product-detail page. Its content is loaded only when the
 * page becomes visible. On each load it registers its root view with the HeightViewPager under its
 * page index, then fills the WebView.
 */
package com.landemex.share.fragment;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.landemex.share.R;
import com.landemex.share.viewpager.HeightViewPager;

/**
 * 商品详情的“物品介绍”页（HeightViewPager 第 0 页）：在 WebView 里显示接口给的图文（HTML）。
 */
@SuppressLint("ValidFragment")
public class GoodsShowFragment extends LazyLoadFragment {
    private String content;
    private HeightViewPager viewPager;
    private int screenH;
    private int position;

    public GoodsShowFragment(String content, HeightViewPager viewPager, int screenH) {
        this(content, viewPager, screenH, 0);
    }

    /**
     * Lets subclasses choose the page index; the public constructor always uses index 0.
     */
    protected GoodsShowFragment(String content, HeightViewPager viewPager, int screenH, int position) {
        this.content = content;
        this.viewPager = viewPager;
        this.screenH = screenH;
        this.position = position;
    }

    @Override
    protected int setContentView() {
        return R.layout.goods_show_fragment;
    }

    @Override
    protected void lazyLoad() {
        // lazyLoad runs every time the page becomes visible, so the registration and the HTML load
        // repeat on each visit.
        viewPager.setObjectForPosition(getContentView(), position);
        WebView web_view = (WebView) findViewById(R.id.web_view);
        // Keeps the WebView at least half the given screen height, for example 960 px when screenH
        // is 1920.
        web_view.setMinimumHeight(screenH / 2);
        // No base URL is given, and null content loads an empty page instead of failing.
        web_view.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
    }
}
