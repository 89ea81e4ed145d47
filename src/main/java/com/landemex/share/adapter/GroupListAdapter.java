/*
 * Base for expandable lists in which each element of list is a group and children(group) supplies
 * its rows. Counts, lookups and ids all go through list and children(), so subclasses only draw
 * views. The list is kept by reference, so changes the caller makes are shown after the usual
 * notify call.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.landemex.share.R;

import java.util.List;

/**
 * 按月分组的展开列表的共同部分：每组是 list 的一项，组内各行是 children(该组) 的各项（为 null 时是空组）。
 * 子类只写组标题和行的界面。
 */
public abstract class GroupListAdapter<G> extends BaseExpandableListAdapter {
    protected final List<G> list;
    protected final LayoutInflater inflater;

    protected GroupListAdapter(Context context, List<G> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /** 以月份时间为标题的组（trade_group_item） */
    protected View timeGroupView(View convertView, String time) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_group_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_time)).setText(time);
        return convertView;
    }

    /** 该组的各行 */
    protected abstract List<?> children(G group);

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero rows. Such a group shows its header with nothing under
        // it.
        List<?> children = children(list.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here. The list only requests child positions below
        // getChildrenCount, which is zero for a null child list.
        return children(list.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are just positions. They change whenever the list changes, which is why hasStableIds
     * returns false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows cannot be clicked by default. A subclass returns true to make its rows clickable, as
     * MyExpandableListViewAdapter does.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
