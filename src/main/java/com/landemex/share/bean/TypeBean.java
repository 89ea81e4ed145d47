package com.landemex.share.bean;

/**
 * 分类页声明的类型列表的元素；分类页没有读写它的成员。
 */
public class TypeBean {
}
