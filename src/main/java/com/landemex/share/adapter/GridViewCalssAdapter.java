/*
 * Shows goods as grid cells with image, name, price and a badge chosen by each item's facade code.
 * Images load through Universal Image Loader with the options passed in. Views are recycled
 * through GridViewHolder, so each bind rewrites the image, texts and badge from the current
 * GoodsMsgBean.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.bean.GoodsMsgBean;
import com.landemex.share.view.NewTextView;

import java.util.List;

public class GridViewCalssAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsMsgBean> list;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	public GridViewCalssAdapter(Context context, List<GoodsMsgBean> list, DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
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
		GridViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.gridview_item, null);
			holder = new GridViewHolder();
			holder.iv_Phone = (ImageView) view.findViewById(R.id.iv_phone);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			// tv_parice is cast to NewTextView, so the layout's view with that id must be one.
			holder.tv_parice = (NewTextView) view.findViewById(R.id.tv_parice);
			holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
			view.setTag(holder);
		}else{
			holder = (GridViewHolder) view.getTag();
		}
		// The loader is handed the holder's ImageView, so a recycled cell is pointed at the new
		// item's image.
		ImageLoader.getInstance().displayImage(list.get(i).getGoods_imgs(), holder.iv_Phone, options);

		holder.tv_name.setText(list.get(i).getGoods_name());
		holder.tv_parice.setText(list.get(i).getPrice());
		String type = list.get(i).getFacade();
		// facade "0" hides the badge, and "1" to "3" show it with one of three mipmap images; any
		// other code leaves the badge as the recycled view had it.
		if (type.equals("0")) {
			holder.iv_type.setVisibility(View.GONE);
		}else if(type.equals("1")) {
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.iv_type.setImageResource(R.mipmap.quanxin2);
		}else if(type.equals("2")) {
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.iv_type.setImageResource(R.mipmap.ershou2);
		}else if(type.equals("3")) {
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.iv_type.setImageResource(R.mipmap.miaosha2);
		}
		return view;
	}

	/**
	 * Holds one cell's views, found once when the cell layout is inflated.
	 */
	public class GridViewHolder {
		public ImageView iv_Phone;
		public TextView tv_name;
		public NewTextView tv_parice;
		public ImageView	iv_type;
	}

}
