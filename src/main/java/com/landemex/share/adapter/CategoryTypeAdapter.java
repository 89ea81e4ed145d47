/*
 * Builds one list row per category: each row shows the category name and a nested grid of that
 * category's goods, and tapping a grid cell opens PhoneDetailActivity for the tapped item. Rows
 * are recycled through a TypeViewHolder kept as the view's tag, so getView rebinds the title, the
 * grid adapter and the click listener on every call. The goods of a row are used twice: as the
 * list given to CategoryRightAdapter for display, and parsed again with Gson into GoodsMsgBean
 * objects whose fields become the extras of the detail screen.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.landemex.share.R;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.bean.CategoryGoodsBean;
import com.landemex.share.bean.GoodsMsgBean;
import com.landemex.share.view.MyGridView;

import java.util.List;

public class CategoryTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CategoryGoodsBean> goodsBeanList;
	private DisplayImageOptions options;

	public CategoryTypeAdapter(Context context, List<CategoryGoodsBean> goodsBeanList, DisplayImageOptions options){
		this.context = context;
		this.goodsBeanList = goodsBeanList;
		this.options = options;
	}

	@Override
	public int getCount(){
		return goodsBeanList.size();
	}

	@Override
	public Object getItem(int position){
		return goodsBeanList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	/**
	 * Keeps the row's title view and nested grid, so a recycled row skips findViewById.
	 */
	static class TypeViewHolder{
		public TextView tv_title;
		public MyGridView grid_view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		TypeViewHolder typeViewHolder;
		if (convertView == null){
			typeViewHolder = new TypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null);
			typeViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			typeViewHolder.grid_view = (MyGridView) convertView.findViewById(R.id.grid_view);
			convertView.setTag(typeViewHolder);
		} else{
			typeViewHolder = (TypeViewHolder) convertView.getTag();
		}

		if (goodsBeanList != null && goodsBeanList.size() > 0){
			typeViewHolder.tv_title.setText(goodsBeanList.get(position).name);
			String str = goodsBeanList.get(position).getGoods().toString();
			Gson gson = new Gson();
			// The goods value is turned into text and parsed back into GoodsMsgBean objects; the
			// click listener indexes this parsed list by grid position, so its order must match
			// the goods given to the grid adapter.
			final List<GoodsMsgBean> listbean = gson.fromJson(str, new TypeToken<List<GoodsMsgBean>>() {
			}.getType());
			typeViewHolder.grid_view.setAdapter(new CategoryRightAdapter(context, goodsBeanList.get(position).goods, options));
			// A new listener replaces the old one on each bind, so a recycled row never opens an
			// item of the category it showed before.
			typeViewHolder.grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positions, long id){
					Intent intent = new Intent(context, PhoneDetailActivity.class);
					// positions is the cell index inside this row's grid, not the row position;
					// the tapped item's id, colour and days go out under the keys "goods_item_id",
					// "color" and "days".
					intent.putExtra("goods_item_id", listbean.get(positions).getGoods_item_id());
					intent.putExtra("color", listbean.get(positions).getColor());
					intent.putExtra("days", listbean.get(positions).getDays());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
