/*
 * Defines the callback that receives the province, city, county and street once address picking
 * finishes.
 */
package com.landemex.share.choiceaddress;

import com.landemex.share.choiceaddress.modle.City;
import com.landemex.share.choiceaddress.modle.County;
import com.landemex.share.choiceaddress.modle.Province;
import com.landemex.share.choiceaddress.modle.Street;

/**
 * 地址选完后回调，未选到的一级为 null。
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
