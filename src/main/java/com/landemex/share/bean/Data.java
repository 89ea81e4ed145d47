/*
 * All fields are public strings, including price and days, set directly by parsing.
 */
package com.landemex.share.bean;

/**
 * 附加服务（ServiceBean）的一个选项。
 */
public class Data {
    public String id;
    public String type_id;
    public String name;
    public String price;
    public String days;
}
