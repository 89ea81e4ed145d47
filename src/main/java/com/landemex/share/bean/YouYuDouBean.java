package com.landemex.share.bean;

/**
 * 鱿鱼豆页面的列表项；页面只声明了它的变量，没有读取任何字段。
 */
public class YouYuDouBean {
}
