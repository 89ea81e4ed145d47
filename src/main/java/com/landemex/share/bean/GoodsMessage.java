package com.landemex.share.bean;

/**
 * 分类页（/v4/goods/categorylist/）列表的一项：与 CategoryGoodsBean 同形，一个小类及其物品。
 */
public class GoodsMessage extends CategoryGoodsBean {
}
