/*
 * Shows one locally stored photo, given by the "path" extra and decoded through
 * PictureUtil.getSmallBitmap, and closes when the image is tapped.
 */
package com.landemex.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.landemex.share.R;
import com.landemex.share.utils.PictureUtil;

/**
 * 查看大图：显示 extra "path" 指向的本地照片，点击图片关闭。
 */
public class ShowBigPhotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_photo);
        ImageView iv_big_photo = (ImageView) findViewById(R.id.iv_big_photo);
        String path = getIntent().getStringExtra("path");
        // Without a path the image view stays empty, but a tap still closes the page.
        if (path != null) {
            iv_big_photo.setImageBitmap(PictureUtil.getSmallBitmap(path));
        }
        iv_big_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
