/*
 * A plain id and name pair with setters, so entries can be built locally as well as parsed.
 */
package com.landemex.share.bean;

/**
 * 快递公司。
 */
public class ChoiceDeliveryBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
