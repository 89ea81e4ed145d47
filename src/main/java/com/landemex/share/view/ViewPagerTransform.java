/*
 * A ViewPager that shrinks page height and dims pages as they move away from the centre.
 * DepthPageTransformer scales scaleY and alpha linearly, from 1 at the centre down to 0.8 one page
 * away, and holds them at 0.8 beyond that. A hierarchy listener sets each newly added child to
 * those minimum values, so a page added before a transform is applied already looks like an
 * off-centre page.
 */
package com.landemex.share.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerTransform extends ViewPager {

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.8f;

    public ViewPagerTransform(Context context) {
        this(context, null);
    }

    public ViewPagerTransform(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing false keeps the normal child drawing order.
        setPageTransformer(false, new DepthPageTransformer());

        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setScaleY(MIN_SCALE);
                child.setAlpha(MIN_ALPHA);
            }
        });

    }
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @SuppressLint("NewApi")
        @Override
        public void transformPage(View view, float position) {
            // Further than one page away, values are held at the minimum, which matches the
            // formula's result at exactly ±1.
            if (position < -1) { // [-Infinity,-1)
// This page is way off-screen to the left.
                view.setScaleY(MIN_SCALE);
                view.setAlpha(MIN_ALPHA);

            } else if (position <= 0) { // [-1,0]
                // Uses the distance from the centre; for example, position -0.5 gives 0.8 + 0.5 ×
                // 0.2 = 0.9 for both scale and alpha.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
                float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA);

                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);

            } else if (position <= 1) { // (0,1]
                // This is the same formula as the left side, so effects are symmetric; for
                // example, position 0.25 gives 0.8 + 0.75 × 0.2 = 0.95.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
                float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (1 - MIN_ALPHA);

                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);
            } else { // (1,+Infinity]
// This page is way off-screen to the right.
                view.setScaleY(MIN_SCALE);
                view.setAlpha(MIN_ALPHA);
            }
        }
    }
}
