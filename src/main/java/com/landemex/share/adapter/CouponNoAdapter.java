/*
 * Lists coupons that can no longer be used, drawing each CouponRealBean with its amount greyed and
 * a stamp image chosen by its status. Rows are recycled through CouponNoHolder, so the status
 * branch decides the stamp's visibility in every case. A status other than the two handled ones
 * hides the stamp.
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

public class CouponNoAdapter extends BaseAdapter {

	private List<CouponRealBean> list;
	private Context context;
	private LayoutInflater inflater;

	public CouponNoAdapter(List<CouponRealBean> list, Context context){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount(){
		return list.size();
	}

	@Override
	public Object getItem(int position){
		return list.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		CouponNoHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.coupon_no_item, null);
			holder = new CouponNoHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_coupon_type);
			holder.tv_show_money = (TextView) convertView.findViewById(R.id.tv_show_money);
			holder.tv_show_time = (TextView) convertView.findViewById(R.id.tv_show_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.tv_money_code = (TextView) convertView.findViewById(R.id.tv_money_code);
			convertView.setTag(holder);
		} else{
			holder = (CouponNoHolder) convertView.getTag();
		}

		holder.tv_name.setText(list.get(position).getName());
		holder.tv_show_money.setText(list.get(position).getAmount());
		// The amount and tv_money_code are greyed on every bind; getColor reads the colour from
		// resources without a theme.
		holder.tv_show_money.setTextColor(context.getResources().getColor(R.color.gray_9));
		holder.tv_money_code.setTextColor(context.getResources().getColor(R.color.gray_9));
		holder.tv_show_time.setText("有效期至" + StringToDate.timedate(list.get(position).getExpired_at()));
		holder.tv_content.setText(list.get(position).getDesc());
		// Status is compared as text, and each handled value both makes iv_status visible and
		// gives it its own background image, so the stamp is set fresh for each row.
		if (list.get(position).getStatus().equals("2")){//2,已使用；3,已过期
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.iv_status.setBackgroundResource(R.mipmap.yishiyong);
		} else if (list.get(position).getStatus().equals("3")){
			holder.iv_status.setVisibility(View.VISIBLE);
			holder.iv_status.setBackgroundResource(R.mipmap.yiguoqi);
		} else{
			// Any other status hides the stamp; without this a recycled row would keep the stamp
			// of the item it showed earlier.
			holder.iv_status.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * tv_money_code is cached so its colour can be set together with the amount's.
	 */
	public class CouponNoHolder{
		public TextView tv_name;
		public TextView tv_show_money;
		public TextView tv_show_time;
		public TextView tv_content;
		public ImageView iv_status;
		public TextView tv_money_code;
	}
}
