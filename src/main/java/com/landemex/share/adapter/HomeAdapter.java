/*
 * Feeds a ListView with one row per PhoneListBean, showing the goods name, its market price, its
 * daily price and an ad image. The list, context and image options come in through the constructor
 * and are only read afterwards. getView inflates a row once and caches its four views in a
 * HomeHolder stored as the row's tag. On recycled calls it only rebinds the text and image for the
 * new position.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.bean.PhoneListBean;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

    private List<PhoneListBean> list;
    private Context context;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    private DisplayImageOptions options;

    /**
     * The list is kept by reference, so edits to it appear after notifyDataSetChanged; the
     * inflater is built once here for every later getView call.
     */
    public HomeAdapter(List<PhoneListBean> list, Context context, DisplayImageOptions options) {
        this.list = list;
        this.context = context;
        this.options = options;
        inflater = LayoutInflater.from(this.context);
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
        HomeHolder holder;
        if (view == null) {
            holder = new HomeHolder();
            view = inflater.inflate(R.layout.homepage_listview_item, null);
            holder.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_buy_price = (TextView) view.findViewById(R.id.tv_buy_price);
            holder.tv_share_price = (TextView) view.findViewById(R.id.tv_share_price);
            view.setTag(holder);
        } else {
            holder = (HomeHolder) view.getTag();
        }
        holder.tv_name.setText(list.get(i).getGoods_name());
        // Values are joined unformatted: a market price of 1999 shows as "购买价格  ￥1999", and a
        // price of 5 shows as "共享价格  ￥5元/天", a per-day share price.
        holder.tv_buy_price.setText("购买价格  ￥" + list.get(i).getMarket_price());
        holder.tv_share_price.setText("共享价格  ￥" + list.get(i).getPrice() + "元/天");
        // Binding the holder's ImageView on every call, with the options given at construction,
        // lets a recycled row take the new position's image.
        ImageLoader.getInstance().displayImage(list.get(i).getAd_img(), holder.iv_phone, options);

        return view;
    }

    public class HomeHolder {
        public ImageView iv_phone;
        public TextView tv_name;
        public TextView tv_buy_price;
        public TextView tv_share_price;

    }
}
