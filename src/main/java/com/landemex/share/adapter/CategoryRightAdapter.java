/*
 * Fills a grid of category_grid_item cells from CategoryGoodsBean.Goods entries. Each cell shows
 * the name, the price, a product image loaded with the DisplayImageOptions passed in, and a badge
 * chosen by the entry's facade value. Cells are recycled through a static GoodsViewHolder kept in
 * each view's tag.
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
import com.landemex.share.bean.CategoryGoodsBean;

import java.util.List;

public class CategoryRightAdapter extends BaseAdapter {
	private Context context;

	private List<CategoryGoodsBean.Goods> goodsList;

	/**
	 * Applied to every image load in this grid, so the caller controls how images are shown.
	 */
	private DisplayImageOptions options;

	public CategoryRightAdapter(Context context, List<CategoryGoodsBean.Goods> goodsList, DisplayImageOptions options) {
		this.context = context;
		this.goodsList = goodsList;
		this.options = options;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder goodsViewHolder;
		// The holder is filled only for newly inflated cells; a recycled cell returns the holder
		// stored in its tag.
		if (convertView == null) {
			goodsViewHolder = new GoodsViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.category_grid_item,
					null);
			goodsViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			goodsViewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			goodsViewHolder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			goodsViewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(goodsViewHolder);
		} else {
			goodsViewHolder = (GoodsViewHolder) convertView.getTag();
		}
		goodsViewHolder.tv_name.setText(goodsList.get(position).goods_name);
		goodsViewHolder.tv_price.setText(goodsList.get(position).price);
		// facade 0 hides the badge, and 1, 2 and 3 show quanxin2, ershou2 and miaosha2; facade 2,
		// for example, makes iv_type visible with ershou2. Any other value leaves iv_type as the
		// recycled cell last set it.
		if (goodsList.get(position).facade == 0){
			goodsViewHolder.iv_type.setVisibility(View.GONE);
		}else if (1 == goodsList.get(position).facade){
			goodsViewHolder.iv_type.setVisibility(View.VISIBLE);
			goodsViewHolder.iv_type.setImageResource(R.mipmap.quanxin2);
		}else if (2 == goodsList.get(position).facade){
			goodsViewHolder.iv_type.setVisibility(View.VISIBLE);
			goodsViewHolder.iv_type.setImageResource(R.mipmap.ershou2);
		}else if (3 == goodsList.get(position).facade){
			goodsViewHolder.iv_type.setVisibility(View.VISIBLE);
			goodsViewHolder.iv_type.setImageResource(R.mipmap.miaosha2);
		}
		// The image is loaded asynchronously into iv_phone through the ImageLoader singleton,
		// using the stored options.
		ImageLoader.getInstance().displayImage(goodsList.get(position).goods_imgs,
				goodsViewHolder.iv_phone, options);
		return convertView;
	}
	/**
	 * Declared static, so holders keep no reference to the adapter instance.
	 */
	static class GoodsViewHolder {
		public TextView tv_name;
		public TextView tv_price;
		public ImageView iv_phone;
		public ImageView iv_type;
	}
}
