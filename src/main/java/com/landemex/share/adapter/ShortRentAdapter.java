/*
 * Binds short-rent goods to rows showing name, purchase price, daily share price and ad image,
 * reusing each row's views through a holder kept in its tag.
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
import com.landemex.share.bean.ShortRentListBean;

import java.util.List;

public class ShortRentAdapter extends BaseAdapter {
    private List<ShortRentListBean> list;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public ShortRentAdapter(List<ShortRentListBean> list, Context context, DisplayImageOptions options) {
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
        ShortRentHoler holder;
        // A recycled row keeps its holder, so all four views are rewritten on every bind to drop
        // the previous item's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.homepage_listview_item,null);
            holder = new ShortRentHoler();

            holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_buy_price = (TextView) convertView.findViewById(R.id.tv_buy_price);
            holder.tv_share_price = (TextView) convertView.findViewById(R.id.tv_share_price);

            convertView.setTag(holder);
        } else {
            holder = (ShortRentHoler) convertView.getTag();
        }

        holder.tv_name.setText(list.get(position).getGoods_name());
        // Prices are joined as text. For example, market price "3999" shows "购买价格  ￥3999"
        // (purchase price), and price "5" shows "共享价格  ￥5元/天" (share price per day).
        holder.tv_buy_price.setText("购买价格" + "  ￥"+ list.get(position).getMarket_price());
        holder.tv_share_price.setText("共享价格" + "  ￥"+ list.get(position).getPrice()+"元/天");
        // The image loads through the shared ImageLoader instance with the options given to the
        // constructor.
        ImageLoader.getInstance().displayImage(list.get(position).getAd_img(), holder.iv_phone,
                options);

        return convertView;
    }

    /**
     * Holds one row's views; it is stored as the row's tag.
     */
    public class ShortRentHoler {
        public ImageView iv_phone;
        public TextView tv_name;
        public TextView tv_share_price;
        public TextView tv_buy_price;

    }
}
