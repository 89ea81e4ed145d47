package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.landemex.share.R;
import com.landemex.share.bean.PhoneTradeDetailBean;

import java.util.List;

/**
 * 交易明细：按月分组，子项为该月的订单。
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<PhoneTradeDetailBean> list;
    private BitmapUtils bitmapUtils;

    public MyExpandableListViewAdapter(Context context, List<PhoneTradeDetailBean> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<PhoneTradeDetailBean.Data> data = list.get(groupPosition).getData();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.trade_child_item, null);
        }
        ImageView ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvOrderSn = (TextView) convertView.findViewById(R.id.tv_order_sn);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        PhoneTradeDetailBean.Data data = list.get(groupPosition).getData().get(childPosition);
        bitmapUtils.display(ivGoods, data.getGoods_imgs());
        tvName.setText(data.getName());
        tvOrderSn.setText("订单号：" + data.getOrder_sn());
        tvMoney.setText("￥" + data.getPay_amount());
        tvDate.setText(data.getCreated_at());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
