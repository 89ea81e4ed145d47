/*
 * Shows the installed version name and the service phone number; tapping the number opens the call
 * dialog and the back bar closes the screen.
 */
package com.landemex.share.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.utils.CallPhone;

/**
 * 关于我们：版本号和客服电话（点击可拨打）。
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("关于我们");
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        try {
            // If the package lookup fails, the version text keeps whatever the layout shows by
            // default.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvPhone.setText("客服电话 " + getString(R.string.service_phone));
        back.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phone) {
            // Only the back bar and the phone text have this listener, so any other id here means
            // back.
            CallPhone.showDialog(getWindowManager(), this);
        } else {
            finish();
        }
    }
}
