/*
 * Draws the text itself, one character at a time, using the lines TextView already broke. Spare
 * width on each line is shared between characters, except on the last line and lines ending in a
 * newline.
 */
package com.landemex.share.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的 TextView：除段落末行外，每行把剩余宽度平均分到字与字之间。
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            // Before the text is laid out there are no lines to read, so the normal TextView
            // drawing is used.
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Color and drawable state are copied onto the paint because this method draws the text
        // itself instead of calling super.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = getText().toString();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            // The last line and lines ending in a newline are left-aligned.
            boolean paragraphEnd = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            float x = getPaddingLeft();
            float y = getPaddingTop() + layout.getLineBaseline(i);
            // Spare width split over the gaps between characters: width 300 with text 240 wide
            // over 7 characters gives 60/6 = 10 px; lines of 0 or 1 character get no spacing.
            float space = paragraphEnd || line.length() < 2 ? 0 : (width - paint.measureText(line)) / (line.length() - 1);
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + space;
            }
        }
    }
}
