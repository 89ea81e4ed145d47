package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.PeiJianBean;

import java.util.List;

/**
 * 订单里的配件：每行名称和价格。
 */
public class PeiJianAdapter extends BaseAdapter {
    private Context context;
    private List<PeiJianBean> list;

    public PeiJianAdapter(Context context, List<PeiJianBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.pei_jian_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + list.get(position).getPrice());
        return convertView;
    }
}
