/*
 * Public fields are set directly by parsing, and id is an int.
 */
package com.landemex.share.bean;

/**
 * 门店地区列表的一项：城市页用 city，区县页用 area。
 */
public class AreaBean {
    public int id;
    public String city;
    public String area;
}
