/*
 * Keeps the view square by letting the measured width decide the height.
 */
package com.landemex.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度等于宽度的 ImageView。
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal measure so the width already respects the parent's spec; the
        // height spec is then ignored, even if the square is taller than it allows.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
