/*
 * Selection modes accepted by DatePicker.setMode; NONE is the only value.
 */
package com.landemex.share.sign;

/**
 * DatePicker 的选择方式；签到日历只看不选，用 NONE。
 */
public enum DPMode {
    NONE
}
