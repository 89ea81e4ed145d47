/*
 * Base for flat list adapters. It keeps the list by reference and creates one inflater, and
 * subclasses supply getView. The count and items come straight from the list, so the caller's
 * changes show after notifyDataSetChanged.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的共同部分：每行是 list 的一项，行号即位置。子类只写 getView。
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected final List<T> list;
    protected final LayoutInflater inflater;

    protected ListBaseAdapter(Context context, List<T> list) {
        this.list = list;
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
        // The id is the position, so ids are not stable when rows are inserted or removed.
        return position;
    }
}
