package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.ChoiceDeliveryBean;

import java.util.List;

/**
 * 快递公司列表：每行一个公司名称。
 */
public class ChoiceDeliveryAdapter extends BaseAdapter {
    private Context context;
    private List<ChoiceDeliveryBean> list;

    public ChoiceDeliveryAdapter(Context context, List<ChoiceDeliveryBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.choice_delivery_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}
