/*
 * Shows inactive free cards. Each row shows the card's validity range from creation to expiry, its
 * day count with a days-of-rent suffix, its remark and a fixed inactive status image. A new row
 * caches its views in a holder on its tag, and a recycled row reads that holder back, so only data
 * is rebound.
 */
package com.landemex.share.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.CouponTwoBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

/**
 * 我的免费卡：未激活
 */
public class WeiJiHuoFavourAdapter extends ListBaseAdapter<CouponTwoBean> {

	public WeiJiHuoFavourAdapter(Activity context, List<CouponTwoBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiJiHuoHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.can_user_favourable_item, null);
			holder = new WeiJiHuoHolder();
			holder.relative_user = (RelativeLayout) convertView.findViewById(R.id.relative_user);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_showdate);
			convertView.setTag(holder);
		} else {
			holder = (WeiJiHuoHolder) convertView.getTag();
		}
		// This list never shows the user area, so it is hidden on every bind, including for
		// recycled rows.
		holder.relative_user.setVisibility(View.GONE);
		// Both dates go through StringToDate.timedate and are joined with " - " into one range.
		holder.tvTime.setText(StringToDate.timedate(list.get(position).getCreated_at()) + " - " + StringToDate.timedate(list.get(position).getExpired_at()));
		holder.tvDate.setText(list.get(position).getDays() + "天租金");
		holder.tvType.setText(list.get(position).getRemark());
		// The status image is made visible and set to the inactive mark on every bind; the card's
		// own status field is not read.
		holder.ivStatus.setVisibility(View.VISIBLE);
		holder.ivStatus.setImageResource(R.mipmap.weijihuo);
		return convertView;
	}

	public class WeiJiHuoHolder {
		public RelativeLayout relative_user;
		public TextView tvDate;
		public TextView tvType;
		public ImageView ivStatus;
		public TextView tvTime;
	}
}
