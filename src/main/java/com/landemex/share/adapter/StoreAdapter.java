/*
 * Fills store rows with each store's name and address from ListBaseAdapter's list. Rows are
 * recycled, and both text views are looked up and overwritten on every call, so no text from an
 * earlier store stays on screen.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.StoreBean;

import java.util.List;

/**
 * 门店列表：每行门店名称和地址。
 */
public class StoreAdapter extends ListBaseAdapter<StoreBean> {

    public StoreAdapter(Context context, List<StoreBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.store_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_store_address)).setText(list.get(position).getAddress());
        return convertView;
    }
}
