/*
 * Drawing hook DatePicker calls once for each marked day, passing that day's cell and a paint
 * reused across calls.
 */
package com.landemex.share.sign;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 给 DPCManager 中标记过的日期画背景，rect 为那一天的格子。
 */
public interface DPDecor {
    void drawDecorBG(Canvas canvas, Rect rect, Paint paint);
}
