/*
 * Plain holder for one province's numeric id and display name.
 */
package com.landemex.share.choiceaddress.modle;

/**
 * 地址选择中的一个省。
 */
public class Province {
    public int id;
    public String name;
}
