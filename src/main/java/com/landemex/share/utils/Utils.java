/*
 * Extracts the address text from an AMap location, using "" when there is none.
 */
package com.landemex.share.utils;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果转文字
 */
public class Utils {
    /** 定位得到的地址，没有地址时为 "" */
    public static String getLocationStr(AMapLocation location) {
        if (location == null || location.getAddress() == null) {
            return "";
        }
        return location.getAddress();
    }
}
