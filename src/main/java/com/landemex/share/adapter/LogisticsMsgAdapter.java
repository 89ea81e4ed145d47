/*
 * Binds logistics notices from LogisticeMsgListBean items to rows showing the creation time,
 * title, content, a goods image and, when present, an express name. The constructor builds one
 * inflater for all rows. getView reuses rows through a LoggisticsHolder tag and loads images with
 * Picasso into the holder's ImageView.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.landemex.share.R;
import com.landemex.share.bean.LogisticeMsgListBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

public class LogisticsMsgAdapter extends BaseAdapter {
    private List<LogisticeMsgListBean> list;
    private Context context;
    private LayoutInflater inflater;

    public LogisticsMsgAdapter(List<LogisticeMsgListBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        LoggisticsHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.logistics_msg_item, null);
            holder = new LoggisticsHolder();
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_logistics_status = (TextView) view.findViewById(R.id.tv_logistics_status);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        } else {
            holder = (LoggisticsHolder) view.getTag();
        }


        holder.tv_time.setText(StringToDate.timedateMinute(list.get(i).getCreated_at()));
        holder.tv_logistics_status.setText(list.get(i).getTitle());
        holder.tv_desc.setText(list.get(i).getContent());
        // An empty or null image URL skips loading and clears the image.
        if (list.get(i).getGoods_img() != null && !list.get(i).getGoods_img().equals("")) {
            Picasso.with(context).load(list.get(i).getGoods_img()).into(holder.iv_header);
        } else {
            // Cancelling matters on recycled rows: a load started for an earlier position could
            // otherwise finish later and put that position's image into this row.
            Picasso.with(context).cancelRequest(holder.iv_header);
            holder.iv_header.setImageDrawable(null);
        }
        // A name counts as present only when it is non-null, not the literal text "null" and not
        // empty; so a value of "null" hides the label just as an empty string does.
        if (list.get(i).getExpress_name() != null && !list.get(i).getExpress_name().equals("null") && !list.get(i).getExpress_name().equals("") && list.get(i).getExpress_name().length() > 0) {
            //这里有值，就要显示
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText(list.get(i).getExpress_name());

        } else {
            // Clearing the text before hiding the label means a recycled row never keeps the
            // previous position's express name.
            holder.tv_status.setText("");
            holder.tv_status.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the five views of one logistics_msg_item row, stored as the row's tag so that
     * rebinding skips findViewById.
     */
    public class LoggisticsHolder {
        public TextView tv_time;
        public TextView tv_logistics_status;
        public TextView tv_status;
        public ImageView iv_header;
        public TextView tv_desc;

    }
}
