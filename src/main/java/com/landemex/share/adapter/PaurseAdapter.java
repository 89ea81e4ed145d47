/*
 * Shows a purse list of UserPriceListBean rows. Each row shows a name and a status button whose
 * look and behaviour depend on is_show. Tapping an active button reports the row position together
 * with the single money string given to the constructor. Tapping the row body opens
 * MyShareDetailActivity when the item has an order number.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.bean.UserPriceListBean;

import java.util.List;

public class PaurseAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<UserPriceListBean> list;
	private Context context;
	/**
	 * One value for the whole list; every button click passes this same string, whatever row is
	 * tapped.
	 */
	private String money;
	/**
	 * Supplied by the owner and called from the active rows' button; it must be non-null when such
	 * a button is tapped.
	 */
	private OnItemClickListener onItemClickListener;
	public PaurseAdapter(List<UserPriceListBean> list, Context context,String money,OnItemClickListener onItemClickListener) {
		this.list = list;
		this.context = context;
		this.money = money;
		this.onItemClickListener = onItemClickListener;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PeurseHolder holder;
		if (convertView == null) {
			holder = new PeurseHolder();
			convertView = inflater.inflate(R.layout.mypaurse_item,null);
			holder.relative_days = (LinearLayout) convertView.findViewById(R.id.relative_days);
			holder.tv_phonedesc = (TextView) convertView.findViewById(R.id.tv_phonedesc);
			holder.tv_showLastDay = (TextView) convertView.findViewById(R.id.tv_showLastDay);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (PeurseHolder) convertView.getTag();
		}
		holder.tv_phonedesc.setText(list.get(position).getName());
		// is_show 0 gives an inactive row: icon visible, remark text, white background with gray
		// text and no button action. Any other value gives an active row: icon hidden, desc text,
		// red background with white text, and a click handler.
		if (list.get(position).getIs_show() == 0) {
			holder.iv.setVisibility(View.VISIBLE);
			holder.tv_showLastDay.setText(list.get(position).getRemark());
			holder.tv_showLastDay.setBackgroundResource(R.drawable.btn_circle_white_bg);
			holder.tv_showLastDay.setTextColor(context.getResources().getColor(R.color.gray_9));
			// a recycled row may still carry the click handler of an active item
			holder.tv_showLastDay.setOnClickListener(null);
		}else{
			holder.iv.setVisibility(View.INVISIBLE);
			holder.tv_showLastDay.setText(list.get(position).getDesc());
			holder.tv_showLastDay.setBackgroundResource(R.drawable.btn_circle_red2_bg);
			holder.tv_showLastDay.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_showLastDay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClickListener(position,money);
				}
			});
		}
		// The row click is set on every bind but acts only when order_sn is non-null and
		// non-empty. It then starts the detail screen with that order_sn and type -1.
		holder.relative_days.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.get(position).getOrder_sn()!= null && !"".equals(list.get(position).getOrder_sn())){
					Intent intent = new Intent(context,MyShareDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("order_sn", list.get(position).getOrder_sn());
					bundle.putInt("type", -1);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private class PeurseHolder {
		private TextView tv_phonedesc,tv_showLastDay;
		private LinearLayout relative_days;
		private ImageView iv;
	}
	
	
	/**
	 * Receives the row position and the adapter's money string when an active button is tapped.
	 */
	public interface OnItemClickListener{
		void onItemClickListener(int position,String money);
	}
}
