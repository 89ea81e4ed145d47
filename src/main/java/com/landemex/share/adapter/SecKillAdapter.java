/*
 * Binds each flash-sale item to a recycled row: the image comes from Universal Image Loader's
 * shared instance using the options passed to the constructor, then name, prices, sold rate, term
 * and a progress bar of killed against total are filled in. The action button's text, enabled
 * state and background depend only on is_sk, and every field is rewritten on each bind, so
 * recycled rows carry nothing over.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.bean.SecKillDetailBean;
import com.landemex.share.utils.StringUtils;

import java.util.List;

public class SecKillAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor from the given context and reused for every row.
	 */
	private LayoutInflater inflater;
	/**
	 * Supplied by the caller and passed unchanged to every displayImage call.
	 */
	private DisplayImageOptions options;//图片加载配置
	private  List<SecKillDetailBean> list;
	
	private Context context;
	
	public SecKillAdapter(List<SecKillDetailBean> list, Context context,
			DisplayImageOptions options) {
		super();
		this.list = list;
		this.context = context;
		this.options = options;
		this.inflater=LayoutInflater.from(context);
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

		SeckillHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.seckill_item, null);
			holder = new SeckillHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_now_price = (TextView) convertView
					.findViewById(R.id.tv_now_price);
			holder.tv_seckill = (TextView) convertView
					.findViewById(R.id.tv_seckill);
			holder.tv_before_price = (TextView) convertView
					.findViewById(R.id.tv_before_price);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (SeckillHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getPic(),
				holder.iv, options);
		holder.tv_desc.setText(list.get(position).getName());
		// The flash-sale price is formatted through StringUtils.doublePointSizePager before
		// display.
		holder.tv_now_price.setText(StringUtils.doublePointSizePager(list.get(position).getSk_price()));
		holder.tv_before_price.setText(list.get(position).getOld_price());
		// setFlags replaces the paint's whole flag set with just strike-through rather than adding
		// to it.
		holder.tv_before_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_num.setText("已售" + list.get(position).getKilled_rate());
		holder.tv_time.setText(list.get(position).getTerm());

		// Both counts are strings parsed to int, so a non-numeric value throws
		// NumberFormatException.
		int num = Integer.valueOf(list.get(position).getNum_killed().toString());
		int numAll = Integer.valueOf(list.get(position).getNum_all().toString());
		// Max is set before progress because ProgressBar clamps progress to the current max; with
		// 30 killed of 120, a recycled bar left at max 10 would otherwise clamp to 10, while this
		// order shows a quarter-full bar.
		holder.progressBar.setMax(numAll);
		holder.progressBar.setProgress(num);

		// is_sk "0" marks the item sold out: gray and disabled; any other value gives the red,
		// enabled buy button.
		if (list.get(position).getIs_sk().toString().equals("0")) {
			holder.tv_seckill.setText("已抢光");
			holder.tv_seckill.setEnabled(false);
			holder.tv_seckill.setBackground(context.getResources().getDrawable(R.drawable.btn_circle_grayc_bg));
		} else {
			holder.tv_seckill.setText("立即秒杀");
			holder.tv_seckill.setEnabled(true);
			holder.tv_seckill.setBackground(context.getResources().getDrawable(R.drawable.btn_circle_red2_bg));
		}
		return convertView;
	}
	class SeckillHolder {
		public ImageView iv;
		public TextView tv_num;
		public TextView tv_seckill;
		public TextView tv_time;
		public TextView tv_desc;
		public TextView tv_now_price;
		public TextView tv_before_price;
		public ProgressBar progressBar;
	}
}
