/*
 * Fills a grid of recommended goods from RecommendBean items. Each cell shows an image loaded
 * through the shared ImageLoader with the caller's DisplayImageOptions, the name followed by the
 * colour, a price string formatted by StringUtils.PointSize, and a condition label. The inflater
 * is created once in the constructor, and cells are reused through the RecommendHolder stored in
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
import com.landemex.share.bean.RecommendBean;
import com.landemex.share.utils.StringUtils;

import java.util.List;

/**
 * 推荐商品
 */
public class RecommedAdapter extends BaseAdapter {
    private List<RecommendBean> list;
    private Context context;
    private LayoutInflater inflater;//布局导入器
    private DisplayImageOptions options;

    public RecommedAdapter(List<RecommendBean> list, Context context, DisplayImageOptions options) {
        this.list = list;
        this.context = context;
        this.options = options;
        inflater = LayoutInflater.from(context);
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
        RecommendHolder holder = null;
        if (convertView == null) {
            holder = new RecommendHolder();
            convertView = inflater.inflate(R.layout.new_myself_gridview_layout, null);
            holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
            convertView.setTag(holder);
        } else {
            holder = (RecommendHolder) convertView.getTag();

        }
        ImageLoader.getInstance().displayImage(list.get(position).getGoods_imgs(), holder.iv_goods, options);
        // Name and colour are joined with three spaces; for example, a name "Phone" and colour
        // "Black" give "Phone   Black".
        holder.tv_name.setText(list.get(position).getGoods_name() + "   " + list.get(position).getColor());
        // The ￥ sign is prepended before PointSize is called, so PointSize receives the whole
        // display string rather than a bare number.
        holder.tv_goods_price.setText(StringUtils.PointSize("￥" + list.get(position).getPrice()));
        // Facade codes map as "0" hides the label, while "1", "2" and "3" show 全新, 九成 and 秒杀. Any
        // other value leaves the label's visibility and text as they were on the recycled cell.
        // getFacade must not return null, since equals is called on it.
        if (list.get(position).getFacade().equals("0")) {
            holder.tv_goods_type.setVisibility(View.GONE);
        } else if (list.get(position).getFacade().equals("1")) {
            holder.tv_goods_type.setVisibility(View.VISIBLE);
            holder.tv_goods_type.setText("全新");
        } else if (list.get(position).getFacade().equals("2")) {
            holder.tv_goods_type.setVisibility(View.VISIBLE);
            holder.tv_goods_type.setText("九成");
        } else if (list.get(position).getFacade().equals("3")) {
            holder.tv_goods_type.setVisibility(View.VISIBLE);
            holder.tv_goods_type.setText("秒杀");
        }

        return convertView;
    }

    public class RecommendHolder {
        public ImageView iv_goods;
        public TextView tv_name;
        public TextView tv_goods_price;
        public TextView tv_goods_type;

    }

}
