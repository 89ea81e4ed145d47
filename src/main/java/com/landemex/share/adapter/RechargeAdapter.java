/*
 * Shows monthly recharge groups in which each child row has a description, an amount and a date.
 * Counts come from children() through GroupListAdapter, and headers come from the shared time
 * header.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.PayListBean;
import com.landemex.share.bean.RentRecordListBean;

import java.util.List;

/**
 * 充值明细：按月分组，子项为该月的充值记录。
 */
public class RechargeAdapter extends GroupListAdapter<PayListBean> {

    public RechargeAdapter(Context context, List<PayListBean> list) {
        super(context, list);
    }

    @Override
    protected List<RentRecordListBean> children(PayListBean group) {
        return group.getData();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group's time string is shown as the header text without reformatting.
        return timeGroupView(convertView, list.get(groupPosition).getTime());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_child_item, null);
        }
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        // The record is read directly from getData. It is only reached for positions counted by
        // getChildrenCount.
        RentRecordListBean data = list.get(groupPosition).getData().get(childPosition);
        tvDesc.setText(data.getDesc());
        // The amount text is shown as returned by getAmount, with only the currency sign added.
        tvMoney.setText("￥" + data.getAmount());
        tvDate.setText(data.getCreated_at());
        return convertView;
    }
}
