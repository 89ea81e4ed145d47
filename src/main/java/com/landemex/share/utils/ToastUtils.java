/*
 * Short and long Toast helpers that share one null-checking show method.
 */
package com.landemex.share.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {
    public static void toastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /** 长提示（约五秒），用于验证码发送结果等 */
    public static void toastLong5(Context context, String msg) {
        // Uses the same LENGTH_LONG duration as toastLong.
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (context != null) {
            // A null context does nothing; the toast is built on the application context rather
            // than the caller's.
            Toast.makeText(context.getApplicationContext(), msg, duration).show();
        }
    }
}
