/*
 * Holds one shipping address: contact name and phones, street address, province, city and area
 * values with their display names, a default flag and whether the area takes orders. Only
 * isdefault has a setter; every other field is read-only once parsed.
 */
package com.landemex.share.bean;

/**
 * 收货地址，字段名即 /v3/user/address/ 返回的 JSON 键。
 */
public class AddressBean {
    private String id;
    private String consigneeName;
    private String consigneePhone;
    private String standbyPhone;
    private String consigneeAddress;
    /**
     * These are kept apart from the *_name fields, which carry the text shown to the user.
     */
    private String province;
    private String city;
    private String area;
    private String province_name;
    private String city_name;
    private String area_name;
    /**
     * A string, not a boolean, so callers compare its text value.
     */
    private String isdefault;
    private boolean area_flag;//该地区是否支持下单

    public String getId() {
        return id;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getStandbyPhone() {
        return standbyPhone;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public boolean isArea_flag() {
        return area_flag;
    }
}
