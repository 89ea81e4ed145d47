/*
 * Mutable holder for one agreement's name, title and link. All three are free-form strings with a
 * getter and a setter each.
 */
package com.landemex.share.bean;

/**
 * 下单前要阅读的协议：名称、标题和链接。
 */
public class ProtocolBean {
    private String name;
    private String title;
    /**
     * link is stored as given, with no format check, so whoever opens it must handle a null or
     * malformed value.
     */
    private String link;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
