package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.PayListBean;
import com.landemex.share.bean.RentRecordListBean;

import java.util.List;

/**
 * 充值明细：按月分组，子项为该月的充值记录。
 */
public class RechargeAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<PayListBean> list;

    public RechargeAdapter(Context context, List<PayListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<RentRecordListBean> data = list.get(groupPosition).getData();
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trade_group_item, null);
        }
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_group_time);
        tvTime.setText(list.get(groupPosition).getTime());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recharge_child_item, null);
        }
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        RentRecordListBean data = list.get(groupPosition).getData().get(childPosition);
        tvDesc.setText(data.getDesc());
        tvMoney.setText("￥" + data.getAmount());
        tvDate.setText(data.getCreated_at());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
