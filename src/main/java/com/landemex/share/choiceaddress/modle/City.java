/*
 * Plain holder for one city's numeric id and display name.
 */
package com.landemex.share.choiceaddress.modle;

/**
 * 地址选择中的一个市。
 */
public class City {
    public int id;
    public String name;
}
