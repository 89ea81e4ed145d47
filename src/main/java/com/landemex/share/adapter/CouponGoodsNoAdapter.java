/*
 * Lists coupons in a row layout with no click handling, one row per CouponRealBean, showing name,
 * amount, expiry and description. A CouponNoHolder stored as the view's tag lets recycled rows
 * skip the view lookups. The four text fields are set on every call, so none of them keeps the
 * text of the item a recycled row showed before.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.CouponRealBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

public class CouponGoodsNoAdapter extends BaseAdapter {
	private List<CouponRealBean> list;
	private Context context;
	private LayoutInflater inflater;


	public CouponGoodsNoAdapter(List<CouponRealBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		CouponNoHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_goods_no_item,null);
			holder = new CouponNoHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_coupon_type);
			holder.tv_show_money = (TextView) convertView.findViewById(R.id.tv_show_money);
			holder.tv_show_time = (TextView) convertView.findViewById(R.id.tv_show_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);
		}else {
			holder = (CouponNoHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_show_money.setText(list.get(position).getAmount());
		// A fixed label goes before the date that StringToDate.timedate builds from expired_at.
		holder.tv_show_time.setText("有效至" + StringToDate.timedate(list.get(position).getExpired_at()));
		holder.tv_content.setText(list.get(position).getDesc());
		return convertView;
	}
	
	/**
	 * Holds the views of one row, found once when the row layout is inflated and reused while the
	 * view is recycled.
	 */
	public class CouponNoHolder {
		public TextView tv_name;
		public TextView tv_show_money;
		public TextView tv_show_time;
		public TextView tv_content;
		public ImageView iv_status;
	}

}
