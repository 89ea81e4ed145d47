/*
 * Lists tiered rent notes from a plain string array, one text per row, and uses the position as
 * both item and id. It keeps the array it was given rather than copying it, so changes to that
 * array appear after the list refreshes.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * 商品详情的阶梯租金：每行一条说明。
 */
public class StagesLastAdapter extends BaseAdapter {
    private Context context;
    private String[] list;

    public StagesLastAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.stages_last_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(list[position]);
        return convertView;
    }
}
