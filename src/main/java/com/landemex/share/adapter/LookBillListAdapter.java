/*
 * Lists invoice qualifications with the company name and a review status text worked out from the
 * status code.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.BillBean;

import java.util.List;

/**
 * 已添加的增票资质：单位名称和审核状态
 */
public class LookBillListAdapter extends ListBaseAdapter<BillBean> {

	public LookBillListAdapter(List<BillBean> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LookBillHolder holder;
		// The holder pattern means child views are found only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.look_bill_list_item, null);
			holder = new LookBillHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (LookBillHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getCompany_name());
		// 与资质详情页的审核状态文字一致
		String status = list.get(position).getStatus();
		// "0", "1" and "-2" map to waiting, approved and rejected. Any other value, including
		// null, clears the text, so a recycled row never keeps an old status.
		if ("0".equals(status)) {
			holder.tv_status.setText("等待审核");
		} else if ("1".equals(status)) {
			holder.tv_status.setText("已通过审核");
		} else if ("-2".equals(status)) {
			holder.tv_status.setText("未通过审核");
		} else {
			holder.tv_status.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the two text views of one row.
	 */
	public class LookBillHolder {
		public TextView tv_name;
		public TextView tv_status;
	}
}
