/*
 * Builds carousel page ImageViews and starts loading the URL into them through the global
 * ImageLoader. getImageViews reuses getImageView and only switches from crop to fit, so the load
 * has already started before the scale type changes.
 */
package com.landemex.share.adpicturelib;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图的图片页
 */
public class ViewFactory {

    /** 首页广告图，铺满轮播区域 */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }

    /** 商品详情图，完整显示商品 */
    public static ImageView getImageViews(Context context, String url) {
        ImageView imageView = getImageView(context, url);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }
}
