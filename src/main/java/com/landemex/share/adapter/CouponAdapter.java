/*
 * Shows usable coupons, one row per CouponRealBean with name, amount, expiry date and description.
 * After the description is bound, a posted Runnable checks how many lines it wrapped to:
 * descriptions of two or more lines get a visible arrow and a row click that opens a dialog with
 * the full text, and shorter ones get neither. Rows are recycled through CouponHolder, so the
 * arrow's visibility and the click listener are set again on every bind.
 */
package com.landemex.share.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.CouponRealBean;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.view.JustifyTextView;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private List<CouponRealBean> list;
	private Context context;
	private LayoutInflater inflater;

	public CouponAdapter(List<CouponRealBean> list, Context context){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount(){
		return this.list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent){
		final CouponHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.coupon_item, null);
			holder = new CouponHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_coupon_type);
			holder.tv_show_money = (TextView) convertView.findViewById(R.id.tv_show_money);
			holder.tv_show_time = (TextView) convertView.findViewById(R.id.tv_show_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.re_dilog = (RelativeLayout) convertView.findViewById(R.id.re_dialog);
			holder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);//人为是否展示下一步 2行
			convertView.setTag(holder);
		} else{
			holder = (CouponHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_show_money.setText(list.get(position).getAmount());
		// The expiry value is formatted by StringToDate.timedate and put after a fixed label.
		holder.tv_show_time.setText("有效期至" + StringToDate.timedate(list.get(position).getExpired_at()));
		holder.tv_content.setText(list.get(position).getDesc());

		//是否展示2行
		holder.tv_content.post(new Runnable() {
			@Override
			public void run(){
				if (holder.tv_content.getLineCount() >= 2){
					holder.iv_next.setVisibility(View.VISIBLE);
					holder.re_dilog.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v){
							Dialog dialog = new AlertDialog.Builder(context).create();
							View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_layout, null);
							 // The custom view is set on the window after show(), because an
							 // AlertDialog installs its own content when first shown and would
							 // otherwise replace it.
							 dialog.show();
							dialog.getWindow().setContentView(view);
								
							WindowManager wm = (WindowManager) context
							        .getSystemService(Context.WINDOW_SERVICE);
							 
							int width = wm.getDefaultDisplay().getWidth();
							Window dialogWindow = dialog.getWindow();
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							// Sizes the dialog to 80% of the screen width, e.g. a 1080-pixel-wide
							// display gives (int)(1080 * 0.8) = 864 pixels, while its height
							// follows the content.
							lp.width = (int)(width * 0.8); // 宽度
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
							dialogWindow.setAttributes(lp);
							dialog.setCanceledOnTouchOutside(true);
							
							JustifyTextView tv_content = (JustifyTextView) view.findViewById(R.id.tv_content);
							// The position captured by the listener picks the description, so the
							// dialog shows the full text of the row that was tapped.
							tv_content.setText(list.get(position).getDesc());
						}
					});
				} else{
					holder.iv_next.setVisibility(View.GONE);
					// Clearing the listener matters for recycled rows: without it a short coupon
					// would still open the dialog set up for a long one shown earlier in the same
					// view.
					holder.re_dilog.setOnClickListener(null);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views; re_dilog is the tappable area and iv_next the arrow shown only for
	 * long descriptions.
	 */
	public class CouponHolder{
		public TextView tv_name;
		public TextView tv_show_money;
		public TextView tv_show_time;
		public TextView tv_content;
		public RelativeLayout re_dilog;
		public ImageView iv_next;
	}
}
