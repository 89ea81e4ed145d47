/*
 * Lists category names and highlights one of them. The row at selectedPosition gets red text on a
 * light gray background; every other row gets dark text on white. setSelectedPosition only stores
 * the index, so the highlight moves only when rows are bound again, for example after
 * notifyDataSetChanged.
 */
package com.landemex.share.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * 分类列表，高亮选中项
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class NewClassTypeAdapter extends BaseAdapter {
	private Context context;
	private String[] toolsList;
	private LayoutInflater inflater;
	// Defaults to 0, so the first category starts highlighted.
	private int selectedPosition = 0;

	public NewClassTypeAdapter(Context context, String[] toolsList) {
		this.context = context;
		this.toolsList = toolsList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return toolsList.length;
	}

	@Override
	public Object getItem(int position) {
		return toolsList[position];
	}

	// No redraw happens here; rows keep their old colours until getView runs again.
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_b_top_nav_layout, null);
			holder = new ViewHoder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}
		holder.text.setText(toolsList[position]);
		// Both branches set text colour and background, because a recycled row may carry the
		// highlight of another position.
		if(selectedPosition==position){
			holder.text.setTextColor(context.getResources().getColor(R.color.red_02));
			holder.ll.setBackgroundColor(context.getResources().getColor(R.color.gray_f5));
		}else{
			holder.text.setTextColor(context.getResources().getColor(R.color.black_3));
			holder.ll.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	public class ViewHoder {
		public TextView text;
		public LinearLayout ll;
	}


}
