/*
 * Draws one month as a grid of eight equal-height rows: a title, the weekday names, then up to six
 * week rows of seven columns starting on Sunday. year and month hold the shown month (month 1 to
 * 12) and change through setDate or a horizontal swipe, and every change redraws. Each day is
 * looked up in DPCManager; marked days get their background from the DPDecor and, when enabled,
 * the text color set by setIsSelChangeColor.
 */
package com.landemex.share.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.landemex.share.R;

import java.util.Calendar;

/**
 * 签到日历：一个月的日期表，DPCManager 中标记过的日子交给 DPDecor 画背景。
 * 可左右滑动翻月（setIsScroll）。本应用没有节日、假期、补休数据，这几项不显示。
 */
public class DatePicker extends View {

    public interface OnClickSignIn {
        void signIn();
    }

    /**
     * Sunday first, matching the column derived from DAY_OF_WEEK minus one.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private int year, month;
    private DPDecor decor;
    private boolean todayDisplay = true, isScroll = true, selChangeColor;
    private int selColor;
    private float downX;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to keep month in the 1 to 12 range the
        // drawing and swipe code use.
        month = calendar.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** month 为 1 到 12 */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    public void setMode(DPMode mode) {
    }

    public void setFestivalDisplay(boolean display) {
    }

    public void setHolidayDisplay(boolean display) {
    }

    public void setDeferredDisplay(boolean display) {
    }

    public void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    /** 标记过的日子的文字改用 color */
    public void setIsSelChangeColor(boolean change, int color) {
        selChangeColor = change;
        selColor = color;
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 320 dp default is used only when the parent leaves the width unspecified.
        int width = getDefaultSize((int) (320 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // 8/7 would make square cells for eight rows of seven columns, and the 4/5 flattens them;
        // integer math runs left to right, so width 700 gives 800, then 640, giving cells 100 wide
        // and 80 high.
        setMeasuredDimension(width, resolveSize(width * 8 / 7 * 4 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Eight rows: title, weekday names, and six possible week rows.
        float cellW = getWidth() / 7f, cellH = getHeight() / 8f;
        paint.setTextSize(cellH * 0.4f);
        paint.setColor(getResources().getColor(R.color.black_3));
        canvas.drawText(year + "年" + month + "月", getWidth() / 2f, cellH * 0.65f, paint);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 1.65f, paint);
        }
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR), todayMonth = calendar.get(Calendar.MONTH) + 1;
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // The same Calendar is reused, so today's year, month and day must be read before this set
        // moves it to the shown month.
        calendar.set(year, month - 1, 1);
        // Column of day 1, 0 for Sunday to 6 for Saturday.
        int first = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Counts cells from the grid start: with first 3, day 1 is cell 3 (column 3, row 2)
            // and day 5 is cell 7 (column 0, row 3); rows start at 2 below the title and weekday
            // rows.
            int col = (first + day - 1) % 7, row = (first + day - 1) / 7 + 2;
            rect.set((int) (col * cellW), (int) (row * cellH), (int) ((col + 1) * cellW), (int) ((row + 1) * cellH));
            // Key is year-month-day without zero padding, the form DPCManager stores.
            boolean marked = DPCManager.getInstance().isDecorBG(year + "-" + month + "-" + day);
            if (marked && decor != null) {
                decor.drawDecorBG(canvas, rect, decorPaint);
            }
            // A marked day's color takes priority over today's red; all other days are black.
            if (marked && selChangeColor) {
                paint.setColor(selColor);
            } else if (todayDisplay && year == todayYear && month == todayMonth && day == today) {
                paint.setColor(getResources().getColor(R.color.red_02));
            } else {
                paint.setColor(getResources().getColor(R.color.black_3));
            }
            // drawText takes a baseline, so a third of the text size is added to the cell center
            // to bring the digits roughly to the middle.
            canvas.drawText(String.valueOf(day), rect.exactCenterX(), rect.exactCenterY() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isScroll) {
            // With scrolling off, the default View handling applies and no month change happens.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 7f) {
            // Converts to a month count from 0 so year carry is plain arithmetic: year 10, month
            // 12 swiped left gives 10*12+11+1 = 132, then 132/12 = 11 and 132%12+1 = 1.
            int next = year * 12 + month - 1 + (event.getX() < downX ? 1 : -1);
            setDate(next / 12, next % 12 + 1);
        }
        // Consuming every event keeps the up event of the gesture coming to this view.
        return true;
    }
}
