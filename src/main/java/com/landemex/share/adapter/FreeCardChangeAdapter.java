/*
 * Lists records of bean spending on free cards, showing a remark, a formatted time, the amount
 * spent and the balance left.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.YouYuChangeListBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

/**
 * 鱿鱼豆兑换免费卡的记录：说明、时间、用掉的鱿鱼豆和兑换后余额。
 */
public class FreeCardChangeAdapter extends ListBaseAdapter<YouYuChangeListBean> {

    public FreeCardChangeAdapter(List<YouYuChangeListBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChangeHolder holder;
        // A holder is created only for newly inflated rows. Recycled rows reuse the holder stored
        // in their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.free_card_change_item, null);
            holder = new ChangeHolder();
            holder.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_nums = (TextView) view.findViewById(R.id.tv_nums);
            view.setTag(holder);
        } else {
            holder = (ChangeHolder) view.getTag();
        }
        YouYuChangeListBean bean = list.get(i);
        holder.tv_remark.setText(bean.getRemark());
        holder.tv_time.setText(StringToDate.timedateMinute(bean.getCreated_at()));
        // The minus sign is always added here and not taken from the data, so nums is shown as a
        // spent amount. For example, nums "10" and result "90" display as "-10  余 90".
        holder.tv_nums.setText("-" + bean.getNums() + "  余 " + bean.getResult());
        return view;
    }

    /**
     * Caches the three text views of one row.
     */
    public class ChangeHolder {
        public TextView tv_remark;
        public TextView tv_time;
        public TextView tv_nums;
    }
}
