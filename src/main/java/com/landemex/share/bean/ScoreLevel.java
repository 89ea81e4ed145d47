/*
 * Read-only credit range. Both bounds are strings, so parse them to numbers before testing a score
 * against them.
 */
package com.landemex.share.bean;

/**
 * 信用等级区间，/v3/user/credit/ 的 credit_level 数组中的一项。
 */
public class ScoreLevel {
    private String credit_min;
    private String credit_max;

    public String getCredit_min() {
        return credit_min;
    }

    public String getCredit_max() {
        return credit_max;
    }
}
