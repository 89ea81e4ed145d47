/*
 * Shows a notice dialog built in code: a message above a red confirm text that dismisses it, with
 * no title bar. Every call creates and shows a new Dialog; nothing is kept between calls.
 */
package com.landemex.share.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * 说明提示框：显示一段文字和“知道了”按钮，宽度为屏幕的五分之四。
 */
public class ShowDialog {

    public static void showDialog(Context context, WindowManager windowManager, String msg) {
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, or the window feature request throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        // The bottom padding is halved because the confirm text below adds padding of its own.
        layout.setPadding(padding, padding, padding, padding / 2);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(context.getResources().getColor(R.color.black_3));
        layout.addView(text);
        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextColor(context.getResources().getColor(R.color.red_02));
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, padding, 0, padding / 2);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // A touch outside the dialog dismisses it as well as the confirm text does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The width is applied after show(), once the dialog's window is set up; on a 1080 px wide
        // display it becomes 1080 * 4 / 5 = 864 px, the multiplication running first so the
        // division truncates only once.
        dialog.getWindow().setLayout(windowManager.getDefaultDisplay().getWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
