/*
 * The same HTML page as GoodsShowFragment, but registered with the pager as page 1.
 */
package com.landemex.share.fragment;

import android.annotation.SuppressLint;

import com.landemex.share.viewpager.HeightViewPager;

/**
 * 商品详情的“包装清单”页（HeightViewPager 第 1 页）：与物品介绍页相同，显示接口给的图文。
 */
@SuppressLint("ValidFragment")
public class PrivacyProtectFragment extends GoodsShowFragment {

    public PrivacyProtectFragment(String content, HeightViewPager viewPager, int screenH) {
        super(content, viewPager, screenH, 1);
    }
}
