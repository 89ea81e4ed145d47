/*
 * Process checks through ActivityManager.
 */
package com.landemex.share.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关的判断
 */
public class SystemUtils {

    /** 名为 packageName 的应用是否有进程在运行 */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list is treated as the app not running.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches whole process names, so a process named with a suffix such as ":remote" is
            // not counted.
            if (info.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
