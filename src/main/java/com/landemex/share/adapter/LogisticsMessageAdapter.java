/*
 * Renders a logistics timeline from OrderDetailBean entries, one row per entry in list order. The
 * first row gets the dingwei icon, red_02 text and an invisible tvLinear. Every later row gets
 * dingwei_up, gray_9 text and a visible tvLinear. Rows are reused through a LogisticsHolder tag.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.OrderDetailBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

public class LogisticsMessageAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailBean> list;

    public LogisticsMessageAdapter(Context context, List<OrderDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LogisticsHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.logistics_item, null);
            holder = new LogisticsHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.tvLinear = (TextView) view.findViewById(R.id.tv);
            holder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {
            holder = (LogisticsHolder) view.getTag();
        }

        // Both branches set the same four properties, so a recycled view that once held row 0
        // loses its red styling when rebound to another position; INVISIBLE rather than GONE keeps
        // tvLinear's space in the layout.
        if (i == 0) {
            holder.tvLinear.setVisibility(View.INVISIBLE);
            holder.img.setImageResource(R.mipmap.dingwei);
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.red_02));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.red_02));
        } else {
            holder.tvLinear.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.mipmap.dingwei_up);
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.gray_9));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.gray_9));
        }
        // An entry whose remark is "暂无物流信息" (no logistics information yet) is shown with an empty
        // date, so its created_at is never read; any other remark is shown with created_at passed
        // through StringToDate.timedateTime.
        if (list.get(i).getRemark().equals("暂无物流信息")) {
            holder.tvAddress.setText(list.get(i).getRemark());
            holder.tvDate.setText("");
        } else {
            holder.tvAddress.setText(list.get(i).getRemark());
            String created_at = list.get(i).getCreated_at().toString();
            holder.tvDate.setText(StringToDate.timedateTime(created_at));
        }
        return view;
    }

    public class LogisticsHolder {
        public ImageView img;
        public TextView tvLinear;
        public TextView tvAddress;
        public TextView tvDate;
    }
}
