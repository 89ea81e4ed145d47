/*
 * Lists credit records with a remark, a time and a score per row, using a view holder so each
 * row's views are looked up once.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.CreditNewBean;

import java.util.List;

/**
 * 信用记录列表：说明、时间和分值变动
 */
public class CreditNewAdapter extends ListBaseAdapter<CreditNewBean> {

	public CreditNewAdapter(List<CreditNewBean> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CreditHolder holder;
		// Child views are found only when a row is first inflated, then stored in the tag.
		// Recycled rows get them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.credit_new_item, null);
			holder = new CreditHolder();
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (CreditHolder) convertView.getTag();
		}
		// All three fields are rewritten on every bind, so a recycled row shows none of its
		// previous record.
		holder.tv_remark.setText(list.get(position).getRemark());
		holder.tv_time.setText(list.get(position).getCreated_at());
		holder.tv_score.setText(list.get(position).getScore());
		return convertView;
	}

	/**
	 * Caches the three text views of one row.
	 */
	public class CreditHolder {
		public TextView tv_remark;
		public TextView tv_time;
		public TextView tv_score;
	}
}
