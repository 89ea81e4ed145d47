/*
 * title names the attribute, and items lists its selectable options as ItemsBean.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * 物品的一个属性（颜色、容量、租期、配件……）及其可选项。
 */
public class ChoiceGoodspropertyBean {
    public String title;
    public List<ItemsBean> items;
}
