/*
 * Shows monthly trade groups in which each child row is one order, with an image, name, order
 * number, amount and date. Headers come from the shared time header, and counts come from
 * children() through GroupListAdapter. It is the one grouped list here whose rows are clickable.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.landemex.share.R;
import com.landemex.share.bean.PhoneTradeDetailBean;

import java.util.List;

/**
 * 交易明细：按月分组，子项为该月的订单（可点，进入该订单的明细）。
 */
public class MyExpandableListViewAdapter extends GroupListAdapter<PhoneTradeDetailBean> {
    /**
     * One BitmapUtils per adapter loads the order images for all rows.
     */
    private BitmapUtils bitmapUtils;

    public MyExpandableListViewAdapter(Context context, List<PhoneTradeDetailBean> list) {
        super(context, list);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    protected List<PhoneTradeDetailBean.Data> children(PhoneTradeDetailBean group) {
        return group.getData();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return timeGroupView(convertView, list.get(groupPosition).getTime());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_child_item, null);
        }
        ImageView ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvOrderSn = (TextView) convertView.findViewById(R.id.tv_order_sn);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        // The child is read directly from getData. It is only reached for positions counted by
        // getChildrenCount.
        PhoneTradeDetailBean.Data data = list.get(groupPosition).getData().get(childPosition);
        // The image loads asynchronously into the view, so a recycled row may briefly show the
        // previous picture.
        bitmapUtils.display(ivGoods, data.getGoods_imgs());
        tvName.setText(data.getName());
        tvOrderSn.setText("订单号：" + data.getOrder_sn());
        // The amount is shown as returned by getPay_amount, with only the currency sign added.
        tvMoney.setText("￥" + data.getPay_amount());
        tvDate.setText(data.getCreated_at());
        return convertView;
    }

    /**
     * Overrides the base class default so the list can deliver child clicks for opening an order.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
