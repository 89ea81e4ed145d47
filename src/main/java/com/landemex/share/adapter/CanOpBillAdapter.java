/*
 * Lists orders for which an invoice can still be requested, from BillCanOpenBean entries. Each
 * canopenbill_item row shows the product image through the shared ImageLoader, a three-line
 * product text, the price and the amount paid. Its apply link starts BillFirstActivity with the
 * order id, order number and address id. Rows reuse an OpenBillHolder kept in each view's tag.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.activity.BillFirstActivity;
import com.landemex.share.bean.BillCanOpenBean;

import java.util.List;

/**
 * 可申请发票列表Adapter
 */
public class CanOpBillAdapter extends BaseAdapter {

    private List<BillCanOpenBean> list;
    private Context context;
    private LayoutInflater inflater;
    private String address;
    private String address_id;
    public CanOpBillAdapter(List<BillCanOpenBean> list, Context context) {
        this.list = list;
        this.context = context;
        // The inflater is created once from the context and reused for each new row.
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        OpenBillHolder holder = null;
        // Child views are looked up only for freshly inflated rows; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.canopenbill_item, null);
            holder = new OpenBillHolder();
            holder.iv_user_heard = (ImageView) convertView.findViewById(R.id.iv_user_heard);
            holder.tv_phone_msg = (TextView) convertView.findViewById(R.id.tv_phone_msg);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_shi_pay_name = (TextView) convertView.findViewById(R.id.tv_shi_pay_name);
            holder.tv_shi_pay = (TextView) convertView.findViewById(R.id.tv_shi_pay);
            holder.tv_openAply = (TextView) convertView.findViewById(R.id.tv_openAply);
            convertView.setTag(holder);
        } else {
            holder = (OpenBillHolder) convertView.getTag();
        }
        // The image loads asynchronously through the ImageLoader singleton with its default
        // options, so that singleton must be initialised before the first row binds.
        ImageLoader.getInstance().displayImage(list.get(position).getGoods_img(), holder.iv_user_heard);
        // Name, attributes and market price each go on their own line; name N, attr A and price P
        // show as N, A and P on three lines.
        holder.tv_phone_msg.setText(list.get(position).getGoods_name() + "\n"
                + list.get(position).getAttr() + "\n"
                + list.get(position).getMarket_price());
        holder.tv_money.setText(list.get(position).getPrice());
        holder.tv_shi_pay.setText(list.get(position).getPay_amount());
        // The listener is replaced on every bind and captures position, so applying always targets
        // the order the row currently shows.
        holder.tv_openAply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BillFirstActivity.class);
                Bundle bundle = new Bundle();
                // BillFirstActivity receives order_id, order_sn and address_id as String extras in
                // one Bundle.
                bundle.putString("order_id", list.get(position).getId());
                bundle.putString("order_sn", list.get(position).getOrder_sn());
                bundle.putString("address_id",list.get(position).getAddress_id());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    class OpenBillHolder {
        public ImageView iv_user_heard; //商品图片
        public TextView tv_phone_msg;   //商品信息
        public TextView tv_money;  //价格
        public TextView tv_shi_pay_name; //实付款
        public TextView tv_shi_pay;   //实付款额度
        public TextView tv_openAply;  //申请发票
    }
}
