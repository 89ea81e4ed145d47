/*
 * Lists fee lines for an order or booking: each row shows an item label and an amount, plus a
 * description when there is one. Every field is set on each call, including the description's
 * visibility, so a reused row keeps nothing from the line it showed before.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.YuDingMsgBean;

import java.util.List;

/**
 * 订单/预订的费用明细：每行项目、金额，有说明时再显示说明。
 */
public class YuDingMsgAdapter extends ListBaseAdapter<YuDingMsgBean> {

    public YuDingMsgAdapter(Context context, List<YuDingMsgBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yu_ding_msg_item, null);
        }
        YuDingMsgBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_market)).setText(bean.getMarket());
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(bean.getAmount());
        TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
        // Visibility is set both ways because a recycled row may have been hidden or shown for an
        // earlier line.
        tv_desc.setVisibility(TextUtils.isEmpty(bean.getDesc()) ? View.GONE : View.VISIBLE);
        tv_desc.setText(bean.getDesc());
        return convertView;
    }
}
