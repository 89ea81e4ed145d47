/*
 * Shows the bound phone number from the phone extra, passed through StringUtils.getProtectPhone,
 * and opens InputNewPhoneActivity on request.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.utils.StringUtils;

/**
 * 更换手机号：显示当前绑定的号码（"phone"），按钮进入输入新号码的页面。
 */
public class PhoneChangeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_change);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("更换手机号");
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText("当前绑定手机号：" + StringUtils.getProtectPhone(getIntent().getStringExtra("phone")));
        Button btnChange = (Button) findViewById(R.id.btn_change);
        back.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This page is not finished when the next one opens, so returning from
        // InputNewPhoneActivity lands back here.
        if (v.getId() == R.id.btn_change) {
            startActivity(new Intent(this, InputNewPhoneActivity.class));
        } else {
            finish();
        }
    }
}
