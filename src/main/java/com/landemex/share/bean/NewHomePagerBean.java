/*
 * Holds the three home-page sections as untouched Gson JsonElement values, so each section can be
 * decoded into its own list type later.
 */
package com.landemex.share.bean;

import com.google.gson.JsonElement;

/**
 * 首页数据：轮播、分类、推荐各为原样的 JSON，调用方再解析为对应的列表
 */
public class NewHomePagerBean {
    /**
     * Any section missing from the JSON leaves its field null, so check it before converting.
     */
    private JsonElement banner;
    private JsonElement category;
    private JsonElement recommend;

    public JsonElement getBanner() {
        return banner;
    }

    public JsonElement getCategory() {
        return category;
    }

    public JsonElement getRecommend() {
        return recommend;
    }
}
