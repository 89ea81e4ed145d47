/*
 * Builds one page per recommended item for a ViewPager. Each page is a plain ImageView that loads
 * its picture through the shared ImageLoader. Tapping a page opens PhoneDetailActivity for that
 * item. Pages are added to the container when created and removed when destroyed.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.bean.NewGoodsListBean;

import java.util.List;

/**
 * 首页推荐栏目的商品图翻页，点击进入商品详情
 */
public class HomeViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<NewGoodsListBean> list;

    public HomeViewPagerAdapter(Context context, List<NewGoodsListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The bean is captured as final so the click listener opens the item this page was built
        // for.
        final NewGoodsListBean bean = list.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture loads asynchronously, so the page may show blank until loading finishes.
        ImageLoader.getInstance().displayImage(bean.getPic(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page receives the item id and its colour as "goods_item_id" and
                // "color".
                Intent intent = new Intent(context, PhoneDetailActivity.class);
                intent.putExtra("goods_item_id", bean.getGoods_item_id());
                intent.putExtra("color", bean.getColor());
                context.startActivity(intent);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Mirrors the addView in instantiateItem, so the pager never holds more views than it has
        // live pages.
        container.removeView((View) object);
    }
}
