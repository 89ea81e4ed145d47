/*
 * Builds the category list from GoodsMessage items by handing them to CategoryTypeAdapter.
 */
package com.landemex.share.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.landemex.share.bean.CategoryGoodsBean;
import com.landemex.share.bean.GoodsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页的列表：每行一个小类的名称和它的物品网格，与 CategoryTypeAdapter 是同一个列表，点物品进详情。
 */
public class Pro_type_adapter extends CategoryTypeAdapter {

    public Pro_type_adapter(Context context, List<GoodsMessage> list, DisplayImageOptions options) {
        // The list is copied into a new ArrayList, so items the caller later adds to its own list
        // do not reach this adapter.
        super(context, new ArrayList<CategoryGoodsBean>(list), options);
    }
}
