/*
 * Returns true only when the whole string is exactly eleven digits starting with 1; null or empty
 * returns false.
 */
package com.landemex.share.utils;

import android.text.TextUtils;

public class TestPhoneIsLegal {

	/**检测电话格式是否在1开头的11位，符合为true
     * 验证手机格式
     */
    public static boolean isMobile( String mobiles) {
        String telRegex = "[1]\\d{10}";//"[1]"代表第1位为数字1，"\\d{10}"代表后面是0～9的数字，有10位
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }
    
}
