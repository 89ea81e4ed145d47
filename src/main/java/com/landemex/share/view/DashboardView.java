/*
 * Draws a gray 240-degree arc, a red arc covering the score's share of 350 to 950, the score
 * number and a label. creditValue is the only changing state; setCreditValueWithAnim animates it
 * and each step redraws, and onDraw clamps it only for the arc length.
 */
package com.landemex.share.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.landemex.share.R;

/**
 * 信用分仪表盘：350 到 950 分对应一段 240 度的圆弧，分数段画红色，中间写分数。
 * setCreditValueWithAnim 让分数从 350 涨到给定值。
 */
public class DashboardView extends View {

    private static final int MIN = 350;
    private static final int MAX = 950;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private int creditValue = MIN;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setCreditValueWithAnim(int value) {
        // Always starts from MIN, so each call replays the rise from 350 over 1.5 seconds.
        ValueAnimator animator = ValueAnimator.ofInt(MIN, value);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame stores the current score and requests a redraw.
                creditValue = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize((int) (200 * density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 8 * density;
        // One stroke width is kept as margin so the stroke and its round caps stay inside the
        // view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.gray_c));
        // Angles run clockwise from the 3 o'clock position: starting at 150 and sweeping 240 ends
        // at 30, leaving a gap at the bottom.
        canvas.drawArc(oval, 150, 240, false, paint);
        // Clamped into 350..950, then scaled to 0..1: a score of 650 gives 300/600 = 0.5, a
        // 120-degree arc.
        float part = (Math.max(MIN, Math.min(MAX, creditValue)) - MIN) / (float) (MAX - MIN);
        paint.setColor(getResources().getColor(R.color.red_02));
        canvas.drawArc(oval, 150, 240 * part, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40 * density);
        // Drawn with the red color still set from the arc.
        canvas.drawText(String.valueOf(creditValue), cx, cy + 14 * density, paint);
        paint.setColor(getResources().getColor(R.color.black_3));
        paint.setTextSize(14 * density);
        canvas.drawText("信用分", cx, cy + 44 * density, paint);
    }
}
