package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.StoreBean;

import java.util.List;

/**
 * 门店列表：每行门店名称和地址。
 */
public class StoreAdapter extends BaseAdapter {
    private Context context;
    private List<StoreBean> list;

    public StoreAdapter(Context context, List<StoreBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_store_name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_store_address)).setText(list.get(position).getAddress());
        return convertView;
    }
}
