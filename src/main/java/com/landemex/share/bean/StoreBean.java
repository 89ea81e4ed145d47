/*
 * Holds a store with name and address, each with a getter and a setter.
 */
package com.landemex.share.bean;

/**
 * 门店：名称、地址和经纬度。
 */
public class StoreBean {
    private String name;
    private String address;
    /**
     * Longitude and latitude are kept as strings, so parse them to doubles before any coordinate
     * math; they have setters only in this class.
     */
    private String longitude;
    private String latitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
