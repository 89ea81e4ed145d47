/*
 * A Dialog built from the custom_progress layout and progress_dialog style, showing a message;
 * builder only creates it, so the caller must still call show.
 */
package com.landemex.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * 加载提示框：转圈和一行提示文字
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * @param cancelable 能否用返回键关闭
     * @param cancelListener 关闭时的回调，可为 null
     */
    public static CustomProgress builder(Context context, String message, boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context, R.style.progress_dialog);
        dialog.setContentView(R.layout.custom_progress);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        // Touches outside never close it; only the back key can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        // The listener runs on cancel (back key), not when the caller dismisses the dialog in
        // code.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
