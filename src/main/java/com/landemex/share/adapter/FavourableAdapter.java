/*
 * Lists coupons from CouponTwoBean items, each row showing a validity range, a label for the
 * number of rent days and a remark. Rows are recycled through FavourableHolder, with views found
 * once when the row is inflated. The user area of each row is hidden on every bind.
 */
package com.landemex.share.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.CouponTwoBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

/**
 * 我的优惠券可以使用
 *
 */
public class FavourableAdapter extends BaseAdapter {

	private Activity context;
	private List<CouponTwoBean> list;

	public FavourableAdapter(Activity context, List<CouponTwoBean> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavourableHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.can_user_favourable_item, null);
			holder = new FavourableHolder();
			holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
			holder.relative_user = (RelativeLayout) convertView.findViewById(R.id.relative_user);
			holder.tv_user =(TextView) convertView.findViewById(R.id.tv_user);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.ivSatus = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_showdate);
			holder.tv_yiwen = (TextView) convertView.findViewById(R.id.tv_yiwen);
			holder.ll_data = (LinearLayout) convertView.findViewById(R.id.ll_data);
			convertView.setTag(holder);
		} else {
			holder = (FavourableHolder) convertView.getTag();
		}
		// Hidden on every bind, so the user area never shows in this list, whatever the layout's
		// default.
		holder.relative_user.setVisibility(View.GONE);
		// Both ends of the range come from StringToDate.timedate, created date first and expiry
		// second, joined by " - ".
		holder.tvTime.setText(StringToDate.timedate(list.get(position).getCreated_at()) + " - " + StringToDate.timedate(list.get(position).getExpired_at()));
		 String days =list.get(position).getDays();
		// Only "1", "2" and "3" set a label; any other value leaves tvDate untouched, so a
		// recycled row keeps the text it had before.
		if(days.equals("1")) {
			holder.tvDate.setText("一天租金");
		}else if (days.equals("2")) {
			holder.tvDate.setText("两天租金");
		}else if(days.equals("3")) {
			holder.tvDate.setText("三天租金");
		}
		
		// tvType takes the coupon's remark text.
		holder.tvType.setText(list.get(position).getRemark());
		return convertView;
	}

	/**
	 * Holds a row's views; the cast of ll in getView needs the layout's view with that id to be a
	 * RelativeLayout, or it throws ClassCastException.
	 */
	public class FavourableHolder {
		public RelativeLayout ll;
		public TextView tvDate;
		public TextView tvType;
		public ImageView ivSatus;
		public TextView tvTime;
		public TextView tv_yiwen;
		public LinearLayout ll_data;
		public RelativeLayout relative_user;
		public TextView tv_user;
	}
}
