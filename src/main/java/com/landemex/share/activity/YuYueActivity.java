/*
 * Shows the user's bookings as a MyShareYuYueFragment placed in fl_content, under a title bar with
 * a fixed heading. The back bar finishes the activity.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.fragment.MyShareYuYueFragment;

/**
 * 我的预约：标题栏下放预约列表 MyShareYuYueFragment。
 */
public class YuYueActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_yue);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的预约");
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_content);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding another would stack a second list in the same
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new MyShareYuYueFragment()).commit();
        }
    }
}
