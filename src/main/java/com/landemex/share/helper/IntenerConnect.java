/*
 * Reports whether any network is currently connected. It returns false for a null context, a
 * missing ConnectivityManager or no active network. It does not tell wifi from mobile.
 */
package com.landemex.share.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接判断
 */
public class IntenerConnect {
    /** wifi 或移动网络已连接时为 true */
    public static boolean WifiOrIntent(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
