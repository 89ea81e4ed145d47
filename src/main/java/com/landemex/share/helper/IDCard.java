/*
 * Checks an 18-character ID number in a fixed order and returns the first failure found. The order
 * is length, then the first 17 characters being digits, then the birth date, then the check
 * character.
 */
package com.landemex.share.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 居民身份证号码校验（18 位）：前 17 位为数字、出生日期有效、末位校验码正确
 */
public class IDCard {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODE = "10X98765432";

    /** 号码有效时返回 "正确"，否则返回错误原因 */
    public static String IDValidate(String id) {
        if (id == null || id.length() != 18) {
            return "身份证号码长度应为18位";
        }
        // Upper-casing lets a lowercase 'x' in the last position match 'X'.
        String upper = id.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = upper.charAt(i);
            if (c < '0' || c > '9') {
                return "身份证号码前17位应为数字";
            }
            // Weighted sum of the first 17 digits; its remainder mod 11 selects the expected last
            // character from CHECK_CODE.
            sum += (c - '0') * WEIGHT[i];
        }
        // Characters 7 to 14 are parsed strictly, so impossible dates fail, and a date later than
        // now is rejected.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            if (format.parse(upper.substring(6, 14)).getTime() > System.currentTimeMillis()) {
                return "身份证生日无效";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        // For example a sum of 189 gives 189 % 11 = 2, which expects 'X'; a remainder of 0 expects
        // '1'.
        if (upper.charAt(17) != CHECK_CODE.charAt(sum % 11)) {
            return "身份证校验码无效";
        }
        return "正确";
    }
}
