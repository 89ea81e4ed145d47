/*
 * Formats the current time as "yyyy-MM-dd HH:mm:ss", creating a new SimpleDateFormat on each call.
 */
package com.landemex.share.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 列表下拉刷新显示的时间。
 */
public class getDate {
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
