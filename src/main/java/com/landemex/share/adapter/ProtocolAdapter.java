/*
 * Binds a list of ProtocolBean items to rows that show a name, a title and a choice icon, and
 * routes each row tap according to the activity string given at construction. With "no", a tap
 * opens ProtocolActivity with the item's title and link as extras. With any other value, the tap
 * goes to the supplied OnItemClickListener together with the row's ProtocolViewHolder. The caller
 * can then pass that holder to the static isShow to switch the row's icon, so the holder is the
 * shared handle between adapter and caller.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.bean.ProtocolBean;

import java.util.List;

public class ProtocolAdapter extends BaseAdapter {
	private Context context;
	private List<ProtocolBean> list;
	private boolean isOk;
	/**
	 * Mode string compared with "no" both in getView and inside every click handler; it must not
	 * be null, because equals is called on it.
	 */
	private String activity;
	private OnItemClickListener onItemClickListener;
	
	/**
	 * 
	 * @param context
	 * @param list:协议内容
	 * @param isOk：处理是否点击复选框
	 * @param onItemClickListener:监听接口
	 */
	public ProtocolAdapter(Context context, List<ProtocolBean> list,boolean isOk,String activity,OnItemClickListener onItemClickListener) {
		this.context = context;
		this.list = list;
		this.isOk = isOk;
		this.activity = activity;
		this.onItemClickListener = onItemClickListener;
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
		ProtocolViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ProtocolViewHolder();
			// Views are looked up only when a new row is inflated; recycled rows reuse the holder
			// stored in the tag, so each lookup happens once per row view.
			convertView = LayoutInflater.from(context).inflate(R.layout.protocol_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_protocol = (TextView) convertView.findViewById(R.id.tv_protocol);
			viewHolder.relative_protocol = (RelativeLayout) convertView.findViewById(R.id.relative_protocol);
			viewHolder.iv_choice = (ImageView) convertView.findViewById(R.id.iv_choice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProtocolViewHolder) convertView.getTag();
		}
		viewHolder.tv_title.setText(list.get(position).getName());
		viewHolder.tv_protocol.setText(list.get(position).getTitle());
		// viewHolder is assigned in two branches, so it is not effectively final and the anonymous
		// listener cannot capture it; this final copy is the holder later handed to onItemClick.
		final ProtocolViewHolder finalViewHolder = viewHolder;
		viewHolder.relative_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity.equals("no")){
					Intent intent = new Intent(context, ProtocolActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", list.get(position).getTitle());
					bundle.putString("link", list.get(position).getLink());
					intent.putExtras(bundle);
					context.startActivity(intent);
					}else{
						onItemClickListener.onItemClick(position,finalViewHolder);
					}
			}
		});
		// Only in the "no" mode is the icon forced to denglu; in other modes getView leaves
		// iv_choice alone, so its image comes from the layout or from the last isShow call on that
		// recycled view.
		if(activity.equals("no")){
			viewHolder.iv_choice.setImageResource(R.mipmap.denglu);
		}
		return convertView;
	}
	

	/**
	 * 点击接口
	 */
	public interface  OnItemClickListener{
		void onItemClick(int position,ProtocolViewHolder finalViewHolder);
	}
	/**
	 * 
	 * @param isOk:复选框控制
	 * @param finalViewHolder：复选框
	 */
	public static void isShow(boolean isOk,ProtocolViewHolder finalViewHolder){
		if(isOk){
			finalViewHolder.iv_choice.setImageResource(R.mipmap.denglu);
		}else{
			finalViewHolder.iv_choice.setImageResource(R.mipmap.dengluhui);
		}
	}
	
	public class ProtocolViewHolder {
		private TextView tv_title;
		private TextView tv_protocol;
		private RelativeLayout relative_protocol;
		private ImageView iv_choice;
	}
	
}
