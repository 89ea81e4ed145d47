/*
 * Read-only home entry holding an id, a label and a url; how the url is opened is left to the
 * caller.
 */
package com.landemex.share.bean;

/**
 * 首页分类入口
 */
public class Category {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
