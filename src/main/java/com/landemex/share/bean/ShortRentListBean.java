package com.landemex.share.bean;

/**
 * 短租列表的一项：字段与首页推荐商品 PhoneListBean 相同（物品 id、颜色、名称、市场价、价格、广告图）。
 */
public class ShortRentListBean extends PhoneListBean {
}
