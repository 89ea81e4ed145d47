package com.landemex.share.choiceaddress.modle;

/**
 * 地址选择中的一个街道。
 */
public class Street {
    public int id;
    public String name;
}
