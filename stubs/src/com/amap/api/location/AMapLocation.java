// Stand-in for the AMap location SDK's AMapLocation: a fix with its place names.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String province;
    private final String city;
    private final String address;

    /**
     * The SDK's AMapLocation has no such constructor; its place names are filled through setters.
     */
    public AMapLocation(double latitude, double longitude, String province, String city, String address) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.province = province;
        this.city = city;
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
