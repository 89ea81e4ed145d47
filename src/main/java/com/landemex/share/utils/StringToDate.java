/*
 * Turns strings of seconds since the epoch into date text using each method's SimpleDateFormat
 * pattern, in the device's default time zone. data goes the other way. Every formatter returns ""
 * for null or empty input. Otherwise it parses the string as an int, so non-digit text throws
 * NumberFormatException, converts it to milliseconds and formats it.
 */
package com.landemex.share.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringToDate {

    /**
     * 时间戳转为时间
     * @param timestamp
     * @return
     */
    public static String timedate(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd");
            int i = Integer.parseInt(timestamp);
            // Multiplying by 1000L widens to long before the multiply. For example, "86400"
            // becomes 86,400,000 ms, one day after the epoch. With int arithmetic, any value above
            // 2,147,483 seconds would wrap around.
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }
    public static String timedateSS(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            // HH is the 24-hour clock, so an afternoon hour prints as 13 to 23 with no AM/PM
            // marker.
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }
    /**
     * 精确到月
     * @param timestamp
     * @return
     */
    public static String timedateMonth(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM");
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }

    /**
     * 精确到秒
     * @param timestamp
     * @return
     */
    public static String timedateTime(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // As in the others, the int limit on the input applies.
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }

    /**
     * 精确到年月日
     */
    public static String timedateTimer(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }

    public static String timedateHours(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            // Only the hour and minute appear. Two timestamps on different days can therefore give
            // the same text.
            SimpleDateFormat sdr = new SimpleDateFormat("HH:mm");
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }

    /**
     * 精确到分
     * @param timestamp
     * @return
     */
    public static String timedateMinute(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }

    /**
     * 精确到年月日
     */
    public static String timedateYear(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            // The Chinese characters in the pattern are not pattern letters, so they are copied
            // into the output unchanged between the numbers.
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日");
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }

    /**
     * 时间转换成时间戳（秒）
     *
     * @return String
     */
    public static String data(String time) {
        // Parses a date in the default time zone at midnight and returns whole seconds. For
        // example, the day after the epoch in a UTC zone gives "86400". Unparseable or null input
        // is caught and yields null, not "".
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            times = String.valueOf(l / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;

    }

    /**
     * 将时间戳转换为年-月-日，月、日不补0
     */
    public static String timedateCleanZero(String timestamp) {
        String times;
        if (TextUtils.isEmpty(timestamp)) {
            times = "";
        } else {
            // Single M and d drop leading zeros, so month 3 prints as "3" instead of "03".
            // Two-digit months and days are unchanged.
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-M-d");
            int i = Integer.parseInt(timestamp);
            times = sdr.format(new Date(i * 1000L));
        }
        return times;
    }
}
