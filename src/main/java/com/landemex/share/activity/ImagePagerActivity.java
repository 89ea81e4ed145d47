/*
 * A full-screen image viewer. A ViewPager shows one ImageView per URL, and a text indicator shows
 * the current position out of the total. It opens at the requested index, and tapping any image
 * closes the viewer.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;

/**
 * 大图浏览：左右翻看 image_urls 中的图片，从第 image_index 张开始，点图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {
    private String[] urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra("image_urls");
        // A missing extra becomes an empty array, so the adapter reports zero pages instead of
        // failing on null.
        if (urls == null) {
            urls = new String[0];
        }
        indicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ImageView, so a view belongs to a page only when it is
                // that same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // ImageLoader loads the image asynchronously into the newly created view.
                ImageLoader.getInstance().displayImage(urls[position], imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed from the container, so only the pages near the
                // current one stay attached.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The indicator is set directly because the page-change listener is not relied on for the
        // starting page. For example, index 2 of 5 URLs shows "3/5".
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // The position is zero-based, so one is added for display; position 0 of 4 shows "1/4".
        indicator.setText((position + 1) + "/" + urls.length);
    }
}
