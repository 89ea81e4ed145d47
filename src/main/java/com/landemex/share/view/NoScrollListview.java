/*
 * Adds nothing to ListViewForScrollView beyond the XML constructor, so it measures and scrolls
 * exactly as that class does.
 */
package com.landemex.share.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在 ScrollView 中的ListView（ListViewForScrollView 的另一名字）：按全部条目的高度测量，不再自己滚动。
 */
public class NoScrollListview extends ListViewForScrollView {

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
