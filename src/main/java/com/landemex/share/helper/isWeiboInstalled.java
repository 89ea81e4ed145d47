/*
 * Checks whether a given app is installed by looking for its package name among the installed
 * packages. Each public method fixes one package name and calls isInstalled.
 */
package com.landemex.share.helper;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 判断分享/支付用的客户端是否已安装（按包名查已安装的应用）。
 */
public class isWeiboInstalled {

    /**
     * Walks the whole installed-package list for each query and returns at the first exact name
     * match. A null list counts as not installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if (packageName.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 微信 */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /** QQ */
    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /** 支付宝 */
    public static boolean isZFBClientAvailable(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /** 新浪微博 */
    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }
}
