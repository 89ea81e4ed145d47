/*
 * The category name and its goods are public fields, so parsing fills them directly.
 */
package com.landemex.share.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 一个分类及其物品（字段名同接口 JSON）。
 */
public class CategoryGoodsBean {
    public String name;
    public List<Goods> goods;

    public List<Goods> getGoods() {
        return goods;
    }

    /**
     * 分类里的一件物品；toString 给出它的 JSON，CategoryTypeAdapter 把列表的文字再解析为 GoodsMsgBean。
     */
    public static class Goods {
        public String goods_item_id;
        public String color;
        public String days;
        public String goods_name;
        public String goods_imgs;
        public String price;
        public int facade;

        @Override
        public String toString() {
            // A new Gson is made on each call, so every toString builds the full JSON, with these
            // field names and facade as a number.
            return new Gson().toJson(this);
        }
    }
}
