package com.landemex.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.YuDingMsgBean;

import java.util.List;

/**
 * 订单/预订的费用明细：每行项目、金额，有说明时再显示说明。
 */
public class YuDingMsgAdapter extends BaseAdapter {
    private Context context;
    private List<YuDingMsgBean> list;

    public YuDingMsgAdapter(Context context, List<YuDingMsgBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.yu_ding_msg_item, null);
        }
        YuDingMsgBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_market)).setText(bean.getMarket());
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(bean.getAmount());
        TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
        tv_desc.setVisibility(TextUtils.isEmpty(bean.getDesc()) ? View.GONE : View.VISIBLE);
        tv_desc.setText(bean.getDesc());
        return convertView;
    }
}
