/*
 * Lists notices with a formatted time, a title and content per row, using a view holder.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.NoticeMsgListBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

/**
 * 通知消息列表：时间、标题、内容。
 */
public class NoticeAdapter extends ListBaseAdapter<NoticeMsgListBean> {

    public NoticeAdapter(List<NoticeMsgListBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NoticeHolder holder;
        // Views are looked up only when a row is inflated, and recycled rows take their holder
        // from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.notice_item, null);
            holder = new NoticeHolder();
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);
        } else {
            holder = (NoticeHolder) view.getTag();
        }
        // The raw created_at value is reformatted through StringToDate.timedateMinute before
        // display.
        holder.tv_time.setText(StringToDate.timedateMinute(list.get(i).getCreated_at()));
        holder.tv_title.setText(list.get(i).getTitle());
        holder.tv_content.setText(list.get(i).getContent());
        return view;
    }

    /**
     * Caches the three text views of one row.
     */
    public class NoticeHolder {
        public TextView tv_time;
        public TextView tv_title;
        public TextView tv_content;
    }
}
