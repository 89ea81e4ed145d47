/*
 * Holds one carousel slide as plain mutable strings, each with a getter and a setter. Nothing ties
 * ad_img to adverImageUrl: each is set on its own, so a reader must check the field that its
 * source actually fills.
 */
package com.landemex.share.bean;

/**
 * 轮播图：首页广告（ad_img 等）或商品详情图（adverImageUrl）
 */
public class LunBoAdverBean {
    private String ad_img;
    private String url;
    private String goods_item_id;
    private String color;
    private String name;
    private String title;
    /**
     * adverImageUrl is the only camelCase field, while the others keep the JSON's snake_case keys,
     * so this one maps to a differently styled key.
     */
    private String adverImageUrl;

    public String getAd_img() {
        return ad_img;
    }

    public void setAd_img(String ad_img) {
        this.ad_img = ad_img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdverImageUrl() {
        return adverImageUrl;
    }

    public void setAdverImageUrl(String adverImageUrl) {
        this.adverImageUrl = adverImageUrl;
    }
}
