/*
 * Shows coupon rows from CouponTwoBean items in the favourable_item layout. Each row has the user
 * block hidden, a date range running from creation to expiry, and a status image for statuses "3"
 * and "4". Rows are reused through an InvalidFavourable holder stored as the view tag.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.CouponTwoBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

public class InvalidFavourableAdapter extends BaseAdapter {
    private Context context;
    private List<CouponTwoBean> list;
    private ListView listview;

    public InvalidFavourableAdapter(Context context, List<CouponTwoBean> list, ListView listview) {
        this.context = context;
        this.list = list;
        this.listview = listview;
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
        InvalidFavourable holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.favourable_item, null);
            holder = new InvalidFavourable();
            holder.ll = (LinearLayout) view.findViewById(R.id.ll);
            holder.relative_user = (RelativeLayout) view.findViewById(R.id.relative_user);
            holder.tv_user = (TextView) view.findViewById(R.id.tv_user);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.tvType = (TextView) view.findViewById(R.id.tv_type);
            holder.tvDays = (TextView) view.findViewById(R.id.tv_showdate);
            holder.ivStatus = (ImageView) view.findViewById(R.id.iv_status);
            view.setTag(holder);
        } else {
            holder = (InvalidFavourable) view.getTag();
        }
        // The user-specific block is hidden on every bind, so no row of this adapter shows it,
        // whether freshly inflated or recycled.
        holder.relative_user.setVisibility(View.GONE);
        // Both ends pass through StringToDate.timedate and are joined with " - ", giving the
        // formatted creation date, a spaced dash, then the formatted expiry date.
        String time = StringToDate.timedate(list.get(i).getCreated_at()) + " - " + StringToDate.timedate(list.get(i).getExpired_at());
        holder.tvDays.setText(time);
        // Status is compared as a string: "3" selects the yishiyong image and "4" the yiguoqi
        // image, each set as the background and made visible.
        String status = list.get(i).getStatus();
        if (status.equals("3")) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setBackgroundResource(R.mipmap.yishiyong);
        } else if (status.equals("4")) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setBackgroundResource(R.mipmap.yiguoqi);
        }
        return view;
    }

    /**
     * Caches the views found in one inflated row so that getView skips findViewById on recycled
     * rows.
     */
    public class InvalidFavourable {
        public LinearLayout ll;
        public RelativeLayout relative_user;
        public TextView tvDate;
        public TextView tvType;
        public TextView tvDays;
        public TextView tv_user;//适用于那一款手机
        public ImageView ivStatus;

    }
}
