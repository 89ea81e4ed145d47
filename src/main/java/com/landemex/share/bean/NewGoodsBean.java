/*
 * Holds one home recommendation column, with pic as text and data as a Gson JsonElement left
 * unparsed.
 */
package com.landemex.share.bean;

import com.google.gson.JsonElement;

/**
 * 首页推荐栏目：栏目图和栏目内商品（data 为原样的 JSON，调用方再解析为 NewGoodsListBean 列表）
 */
public class NewGoodsBean {
    private String pic;
    /**
     * data may be an array, an object or absent, so check its kind before converting.
     */
    private JsonElement data;

    public String getPic() {
        return pic;
    }

    public JsonElement getData() {
        return data;
    }
}
