/*
 * Builds a drop-down menu as a PopupWindow whose content is a vertical LinearLayout that gets one
 * row per item. Callers construct it with a size, set the click listener, call addAction once for
 * each item in display order, then show it under an anchor view. The listener field is read only
 * when a row is tapped, so it may be set before or after the rows are added.
 */
package com.landemex.share.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.utils.MenuItem;

/**
 * 右上角弹出菜单：每个 MenuItem 一行（图标、文字，mPao 大于 0 时带红色数字气泡），
 * 点一行即关闭菜单并回调 OnItemOnClickListener，position 为添加顺序。
 */
public class PopWindowMenu extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(MenuItem item, int position);
    }

    private final Context context;
    private final LinearLayout list;
    private OnItemOnClickListener itemOnClickListener;

    public PopWindowMenu(Context context, int width, int height) {
        super(width, height);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        // Focusable and outside-touchable let the back key or a touch outside the window close the
        // menu; PopupWindow relies on a background drawable for outside-touch dismissal on some
        // platform versions, hence the white one set below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
    }

    public void setItemOnClickListener(OnItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void addAction(final MenuItem item) {
        // The index is read before this row is added, so the first item gets 0, the second 1, and
        // so on; each row's click handler keeps its own copy.
        final int position = list.getChildCount();
        // 12dp in pixels: at density 2.0 this is 24 px, giving 12 px between icon and text and 8
        // px side padding on the count badge.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(item.mTitle);
        title.setTextColor(context.getResources().getColor(R.color.black_3));
        title.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
        title.setCompoundDrawablePadding(padding / 2);
        row.addView(title);
        // A count of zero or below adds no badge at all.
        if (item.mPao > 0) {
            TextView pao = new TextView(context);
            pao.setText(String.valueOf(item.mPao));
            pao.setTextColor(context.getResources().getColor(R.color.white));
            pao.setBackgroundColor(context.getResources().getColor(R.color.red_02));
            pao.setPadding(padding / 3, 0, padding / 3, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = padding / 2;
            row.addView(pao, lp);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dismissed even when no listener is set, so a tap always closes the
                // menu.
                dismiss();
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClick(item, position);
                }
            }
        });
        list.addView(row);
    }

    /**
     * Opens below the anchor, aligned to its left edge, at the width and height given to the
     * constructor.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
