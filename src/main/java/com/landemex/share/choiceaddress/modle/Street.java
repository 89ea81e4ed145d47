/*
 * Holds only a street's display name; unlike the other levels it has no id.
 */
package com.landemex.share.choiceaddress.modle;

/**
 * 地址选择中的一个街道（调用方只读它的名字）。
 */
public class Street {
    public String name;
}
