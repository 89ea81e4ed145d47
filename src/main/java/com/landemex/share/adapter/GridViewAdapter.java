/*
 * Shows a grid of images from an array of URLs, loaded through Universal Image Loader, and opens
 * ImagePagerActivity at the tapped image. Each cell's position is stored as its image view's tag,
 * and the click listener reads it back from the tapped view. On every bind the adapter also
 * rebuilds a parallel array of the same URLs with their query part removed, and that array is what
 * the pager receives.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.activity.ImagePagerActivity;

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private String[] images;
	private DisplayImageOptions options;
	/**
	 * Same length as images, set in the constructor; holds the URLs with any query part removed.
	 */
	private String image[];

	/**
	 * With this constructor options stays null, so getView displays images with the loader's
	 * default options.
	 */
	public GridViewAdapter(Context context, String[] images){
		this.context = context;
		this.images = images;
		image = new String[images.length];
	}

	public GridViewAdapter(Context context, String[] images, DisplayImageOptions options){
		this.context = context;
		this.images = images;
		this.options = options;
		image = new String[images.length];
	}

	@Override
	public int getCount(){
		return images.length;
	}

	@Override
	public Object getItem(int position){
		return images[position];
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gradview_item, null);
			viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag is overwritten on each bind, so a recycled view reports the position it shows
		// now.
		viewHolder.iv_picture.setTag(position);
		if (options == null){

			ImageLoader.getInstance().displayImage(images[position], viewHolder.iv_picture);

		} else{

			ImageLoader.getInstance().displayImage(images[position], viewHolder.iv_picture, options);

		}
		// 去掉图片地址中的查询参数，用于大图浏览
		for (int i = 0; i < images.length; i++){
			// A URL without '?' is kept whole; otherwise it is cut before the '?', e.g.
			// "pic.jpg?w=200" becomes "pic.jpg". The whole array is rebuilt on each getView call.
			int queryStart = images[i].indexOf('?');
			image[i] = queryStart < 0 ? images[i] : images[i].substring(0, queryStart);
		}
		viewHolder.iv_picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				int index = (Integer) v.getTag();
				Intent intent = new Intent(context, ImagePagerActivity.class);
				// The pager gets the whole stripped array plus the start index, not just the
				// tapped URL.
				intent.putExtra("image_urls", image);
				intent.putExtra("image_index", index);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class ViewHolder{
		private ImageView iv_picture;
	}
}
