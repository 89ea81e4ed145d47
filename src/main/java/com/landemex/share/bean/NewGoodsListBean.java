/*
 * Holds a read-only item inside a home recommendation column. All five fields are strings.
 */
package com.landemex.share.bean;

/**
 * 首页推荐栏目中的商品
 */
public class NewGoodsListBean {
    private String goods_item_id;
    private String name;
    /**
     * price is text exactly as sent; a missing key leaves it null rather than zero, so parse it
     * with a null check.
     */
    private String price;
    private String pic;
    private String color;

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPic() {
        return pic;
    }

    public String getColor() {
        return color;
    }
}
