/*
 * Shows a product's gift list that folds to two rows and unfolds to all rows when any row is
 * tapped. getCount picks the row count from showMore and also records the full list size in
 * listSize. getView reads listSize to decide whether to show the toggle image. The click handler
 * flips showMoreId and showMore, then calls notifyDataSetChanged so the list asks for its count
 * and rows again.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.PhoneDetailBean;

import java.util.List;

/**
 * 商品详情
 */
public class PhoneDetailGiftAdapter extends BaseAdapter {

	private Context context;
	private List<PhoneDetailBean.GoodsInfo.Gifts> list;
	/**
	 * Selects folded or unfolded mode; getCount and getView both read it.
	 */
	private boolean showMore = false;
	/**
	 * Alternates between 0 and 1 on each tap. An even value means the next tap unfolds.
	 */
	private int showMoreId = 0;
	/**
	 * Set as a side effect of getCount, so it holds the current list size once the list has asked
	 * for its count.
	 */
	private int listSize =0;
	public PhoneDetailGiftAdapter(Context context,
			List<PhoneDetailBean.GoodsInfo.Gifts> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Folded mode returns at most two rows, and unfolded mode returns all of them. For
		// example, 5 gifts give 2 rows folded and 5 unfolded, while 1 gift gives 1 row either way.
		int size=0;
		if(!showMore){
			if(list.size()<2){
				listSize = list.size();
				size = list.size();
			}else{
				listSize=list.size();
				size = 2;
			}
		}else{
			listSize=list.size();
			size = list.size();
		}
		return size;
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.phone_detail_gift_item, null);
			viewHolder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The toggle image appears only on the first row, and only when there are more than two
		// gifts. With two or fewer, nothing is hidden, so no row shows it.
		if(listSize >2){
			
			if(position == 0){
				viewHolder.iv_image.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_image.setVisibility(View.GONE);
			}
		}else{
			viewHolder.iv_image.setVisibility(View.GONE);
		}
		// In folded mode getCount never exceeds two, so the branch that hides rows at position 2
		// or above does not run while getCount caps the list.
		if(!showMore){
			if(position < 2){
				viewHolder.linear.setVisibility(View.VISIBLE);
				viewHolder.tv_content.setText(list.get(position).name+"X"+list.get(position).nums);
			}else{
				viewHolder.linear.setVisibility(View.GONE);
			}
		}else{
			viewHolder.linear.setVisibility(View.VISIBLE);
			viewHolder.tv_content.setText(list.get(position).name+"X"+list.get(position).nums);
		}
		// Every visible row toggles the whole list, not just its own entry.
		viewHolder.linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showMoreId %2 ==0){
					showMoreId = 1;
					showMore = true;
					notifyDataSetChanged();
				}else{
					showMoreId = 0;
					showMore = false;
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout linear;
		private TextView tv_title, tv_content;
		private ImageView iv_image;
	}
}
