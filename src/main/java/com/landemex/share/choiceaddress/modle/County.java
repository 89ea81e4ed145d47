/*
 * Plain holder for one county's numeric id and display name.
 */
package com.landemex.share.choiceaddress.modle;

/**
 * 地址选择中的一个区县。
 */
public class County {
    public int id;
    public String name;
}
