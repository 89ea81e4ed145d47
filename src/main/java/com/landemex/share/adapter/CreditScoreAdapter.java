/*
 * Feeds an expandable list in which each CreditBean is a month group and its YouYuChangeListBean
 * entries are the rows. GroupListAdapter provides counts and lookups through children(). This
 * class only draws the month header and the entry row.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.CreditBean;
import com.landemex.share.bean.YouYuChangeListBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

/**
 * 积分明细：按月分组，子项为该月的每一笔积分变动。
 */
public class CreditScoreAdapter extends GroupListAdapter<CreditBean> {

    public CreditScoreAdapter(Context context, List<CreditBean> list) {
        super(context, list);
    }

    @Override
    protected List<YouYuChangeListBean> children(CreditBean group) {
        return group.getList();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            // Inflating with the parent but without attaching it applies the parent's layout
            // parameters to the header.
            view = inflater.inflate(R.layout.credit_score_group, parent, false);
        }
        TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_month.setText(list.get(groupPosition).getMonth());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.credit_score_child, parent, false);
        }
        // The entry is read directly from getList. The list only asks for positions below
        // getChildrenCount, which is zero for a null list, so this line is not reached in that
        // case.
        YouYuChangeListBean item = list.get(groupPosition).getList().get(childPosition);
        TextView tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
        tv_remark.setText(item.getRemark());
        // Views are looked up on every bind, since this row keeps no holder. The time is
        // reformatted through StringToDate.timedateMinute.
        tv_time.setText(StringToDate.timedateMinute(item.getCreated_at()));
        tv_nums.setText(item.getNums());
        return convertView;
    }
}
