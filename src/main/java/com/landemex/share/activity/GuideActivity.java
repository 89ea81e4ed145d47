/*
 * The first-run guide screen. The start button records that the guide has been seen and opens the
 * main screen.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.utils.SharePreferenceUtils;

/**
 * 首次启动的引导页：点"立即体验"记下已看过引导（WelcomeActivity 读的 "isFirst"），进入主界面
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This saves "isFirst" as true, and it happens before leaving, so the flag is set
                // even if the next screen fails to open.
                SharePreferenceUtils.saveGuide("isFirst", true, GuideActivity.this);
                startActivity(new Intent(GuideActivity.this, NewMainActivity.class));
                finish();
            }
        });
    }
}
