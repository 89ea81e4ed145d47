/*
 * Binds each rent record to a row showing its description, its amount with a yuan sign, and its
 * creation time as given. Rows come from ListBaseAdapter's shared list and inflater, and each call
 * finds the three text views again and overwrites all of them.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.RentRecordListBean;

import java.util.List;

/**
 * 租金明细列表。
 */
public class RentRecordAdapter extends ListBaseAdapter<RentRecordListBean> {

    public RentRecordAdapter(Context context, List<RentRecordListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rent_record_item, null);
        }
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        RentRecordListBean bean = list.get(position);
        tvDesc.setText(bean.getDesc());
        // The amount is joined as text with no rounding, so "12.5" shows as ￥12.5.
        tvMoney.setText("￥" + bean.getAmount());
        tvDate.setText(bean.getCreated_at());
        return convertView;
    }
}
