/*
 * Shows the reservation list: product image, name, attributes, daily price and reservation time.
 * Images load through the global ImageLoader instance, which must already be initialized when a
 * row binds. Rows are recycled, and every view is rewritten on each call.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.bean.YuYueBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

/**
 * 预约列表：每行物品图片、名称、属性、价格和预约时间。
 */
public class YuYueAdapter extends ListBaseAdapter<YuYueBean> {

    public YuYueAdapter(Context context, List<YuYueBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yu_yue_item, null);
        }
        YuYueBean bean = list.get(position);
        // A new display request on a reused ImageView replaces that view's earlier request, so a
        // recycled row does not keep showing the old product's image.
        ImageLoader.getInstance().displayImage(bean.getImg(), (ImageView) convertView.findViewById(R.id.iv_phone));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getGoods_name());
        ((TextView) convertView.findViewById(R.id.tv_attribute)).setText(bean.getAttribute());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + bean.getPrice() + "/天");
        ((TextView) convertView.findViewById(R.id.tv_date)).setText("预约时间：" + StringToDate.timedate(bean.getCreated_at()));
        return convertView;
    }
}
