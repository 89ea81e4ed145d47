/*
 * Lists issued invoices from BillOpenedListBean entries. Each openedbill_item row shows the
 * creation time, status, invoice type, title, invoice number, a fixed seller label and the total
 * amount. Its detail link opens BillDetailActivity with the entry's id in a Bundle. Rows are
 * recycled through a BillOpenedHoler kept in each view's tag.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.activity.BillDetailActivity;
import com.landemex.share.bean.BillOpenedListBean;

import java.util.List;

/**
 * 已开发票列表
 */
public class BillOpenedAdapter extends BaseAdapter {

    private List<BillOpenedListBean> list;
    private Context context;
    private LayoutInflater inflater;

    public BillOpenedAdapter(Context context, List<BillOpenedListBean> list) {
        this.context = context;
        this.list = list;
        // The inflater is created once in the constructor and reused for each new row.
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
        // Ids are plain positions and are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BillOpenedHoler holder = null;
        // A row is inflated and its eight views looked up only when no recycled view is given;
        // otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.openedbill_item, null);
            holder = new BillOpenedHoler();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_billtype = (TextView) convertView.findViewById(R.id.tv_billtype);
            holder.tv_billHeader = (TextView) convertView.findViewById(R.id.tv_billHeader);
            holder.tv_billCode = (TextView) convertView.findViewById(R.id.tv_billCode);
            holder.tv_billFrom = (TextView) convertView.findViewById(R.id.tv_billFrom);
            holder.tv_billPrice = (TextView) convertView.findViewById(R.id.tv_billPrice);
            holder.tv_billdetail = (TextView) convertView.findViewById(R.id.tv_billdetail);
            convertView.setTag(holder);
        } else {
            holder = (BillOpenedHoler) convertView.getTag();
        }
        holder.tv_time.setText(list.get(position).getCreated_at());
        holder.tv_type.setText(list.get(position).getStatus());
        // Each label is added in code directly before the bean value with no space, so a title X
        // shows as the title label followed immediately by X.
        holder.tv_billtype.setText("发票类型:"+list.get(position).getType());
        holder.tv_billHeader.setText("抬头:"+list.get(position).getTitle());
        holder.tv_billCode.setText("发票号:"+list.get(position).getInvoice_sn());
        // The seller text is constant and does not come from the bean.
        holder.tv_billFrom.setText("销售方:示例商家");
        holder.tv_billPrice.setText("价税合计:"+list.get(position).getPay_amount());
        // A new listener is set on every bind and replaces the one from the row's previous
        // position. Because it captures position, the detail that opens matches the item the row
        // last showed.
        holder.tv_billdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BillDetailActivity.class);
                Bundle bundle = new Bundle();
                // BillDetailActivity gets the entry's id as a String under the key "id".
                bundle.putString("id", list.get(position).getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class BillOpenedHoler {
        public TextView tv_time;  //时间
        public TextView tv_type;  //状态
        public TextView tv_billtype;  //发票类型
        public TextView tv_billHeader; //抬头
        public TextView tv_billCode;  //发票号
        public TextView tv_billFrom; //销售方
        public TextView tv_billPrice; //价格
        public TextView tv_billdetail;  //发票详情
    }
}
