/*
 * Lists past feedback entries, each row showing two renderings of the creation time, a label for
 * the feedback type and the message text. Rows are recycled through FeedBackHolder, so each bind
 * rewrites the fields from the current entry.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.FeedBackRecordListBean;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.view.JustifyTextView;

import java.util.List;

public class FeedbackRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<FeedBackRecordListBean> list;

	public FeedbackRecordAdapter(Context context, List<FeedBackRecordListBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		FeedBackHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.feedback_item, null);
			holder = new FeedBackHolder();
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_send_time = (TextView) view.findViewById(R.id.tv_send_time);
			holder.tv_content = (JustifyTextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (FeedBackHolder) view.getTag();
		}

		// tv_time and tv_send_time both come from created_at, formatted by two different
		// StringToDate methods.
		holder.tv_time.setText(StringToDate.timedateMinute(list.get(i).getCreated_at()));
		String type = list.get(i).getType();
		// Type codes "1" to "4" each map to a fixed label; any other code leaves tv_name with the
		// text from the row's previous use.
		if(type.equals("1")) {
			holder.tv_name.setText("意见");
		}else if(type.equals("2")) {
			holder.tv_name.setText("体验");
		}else if(type.equals("3")) {
			holder.tv_name.setText("投诉");
		}else if(type.equals("4")) {
			holder.tv_name.setText("其他");
		}
		holder.tv_send_time.setText(StringToDate.timedateTime(list.get(i).getCreated_at()));
		holder.tv_content.setText(list.get(i).getContent());
		return view;
	}
	/**
	 * Holds one row's views; tv_content is cast to JustifyTextView in getView, so the layout's
	 * view with that id must be one.
	 */
	public class FeedBackHolder {
		public TextView tv_time;
		public TextView tv_name;
		public TextView tv_send_time;
		public JustifyTextView tv_content;
	}

}
