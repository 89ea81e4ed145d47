/*
 * A TextView subclass that only adds the layout constructor, so it behaves like a plain TextView.
 */
package com.landemex.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 商品格子里显示价格的 TextView。
 */
public class NewTextView extends TextView {

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
