package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.zhanneiMsgBean;
import com.landemex.share.utils.StringToDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists message categories, each with its latest message, time and unread count.
 */
public class MessageCenterAdapter extends BaseAdapter {
    private List<zhanneiMsgBean> list;
    private Context context;
    private LayoutInflater inflater;

    public MessageCenterAdapter(List<zhanneiMsgBean> list, Context context) {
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
        MessageHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.messagecenter_item, null);
            holder = new MessageHolder();
            holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_context = (TextView) view.findViewById(R.id.tv_context);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            view.setTag(holder);
        } else {
            holder = (MessageHolder) view.getTag();
        }
        // Typeout "0" to "3" picks the category icon; other values keep the recycled row's icon.
        String ss = list.get(i).getTypeout();
        if (ss.equals("0")) {
            holder.iv_type.setImageResource(R.mipmap.wodexiaoxi);
        } else if (ss.equals("1")) {
            holder.iv_type.setImageResource(R.mipmap.huodong);
        } else if (ss.equals("2")) {
            holder.iv_type.setImageResource(R.mipmap.wodefankui);
        } else if (ss.equals("3")) {
            holder.iv_type.setImageResource(R.mipmap.wuliu);
        }
        holder.tv_title.setText(list.get(i).getName());

        // All equal to "0" means the category has no messages, so only the placeholder text is set
        // and time and count stay as the recycled row left them.
        if (!list.get(i).getAll().equals("0")) {
            holder.tv_context.setText(list.get(i).getContent());
            String time = StringToDate.timedate(list.get(i).getCreated_at());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date();
            String time1 = simpleDateFormat.format(date);
            // This relies on StringToDate.timedate returning the same "yyyy.MM.dd" form; when it
            // matches today, an hour style time is shown, otherwise a date style one.
            if (time.equals(time1)) {
                holder.tv_time.setText(StringToDate.timedateHours(list.get(i).getCreated_at()));
            } else {
                holder.tv_time.setText(StringToDate.timedateTimer(list.get(i).getCreated_at()));
            }
            String unread = list.get(i).getUnread();
            // An unread count of "0" hides the badge; any other string is shown as is.
            if (unread.equals("0")) {
                holder.tv_num.setVisibility(View.GONE);
            } else {
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.tv_num.setText(unread);
            }
        } else {
            holder.tv_context.setText("暂无消息");
        }
        return view;
    }

    public class MessageHolder {
        public ImageView iv_type;
        public TextView tv_title;
        public TextView tv_context;
        public TextView tv_time;
        public TextView tv_num;
    }
}
