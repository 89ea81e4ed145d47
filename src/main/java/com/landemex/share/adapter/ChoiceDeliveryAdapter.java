/*
 * Lists delivery companies, one name per row, using the shared list base.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.ChoiceDeliveryBean;

import java.util.List;

/**
 * 快递公司列表：每行一个公司名称。
 */
public class ChoiceDeliveryAdapter extends ListBaseAdapter<ChoiceDeliveryBean> {

    public ChoiceDeliveryAdapter(Context context, List<ChoiceDeliveryBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and the name is set on every call, so a reused row never keeps the
        // previous company.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choice_delivery_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
        return convertView;
    }
}
