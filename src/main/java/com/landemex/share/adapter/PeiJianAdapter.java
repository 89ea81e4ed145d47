/*
 * Lists the accessories of an order, with a name and a price per row.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.PeiJianBean;

import java.util.List;

/**
 * 订单里的配件：每行名称和价格。
 */
public class PeiJianAdapter extends ListBaseAdapter<PeiJianBean> {

    public PeiJianAdapter(Context context, List<PeiJianBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both fields are rewritten on each call. Views are looked
        // up on every bind because no holder is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pei_jian_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + list.get(position).getPrice());
        return convertView;
    }
}
