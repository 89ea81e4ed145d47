/*
 * Displays the stored profile of the signed-in user. Each value is read once in onCreate from the
 * user store, so edits made elsewhere appear only when the page is created again. The back button
 * is the only action.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.landemex.share.R;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;

/**
 * 个人信息：显示个人中心从 /v3/user/profile/ 取来并保存的头像、昵称、姓名和手机号。
 */
public class PersonalInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("个人信息");
        ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
        TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        TextView tv_realname = (TextView) findViewById(R.id.tv_realname);
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        // BitmapUtils loads the image from the stored Portrait address into iv_header.
        new BitmapUtils(this).display(iv_header, SharePreferenceUtils.readUser("Portrait", this));
        tv_nickname.setText("昵称：" + SharePreferenceUtils.readUser("nickname", this));
        tv_realname.setText("姓名：" + SharePreferenceUtils.readUser("realname", this));
        // The phone number goes through StringUtils.getProtectPhone rather than being shown raw.
        tv_phone.setText("手机号：" + StringUtils.getProtectPhone(SharePreferenceUtils.readUser("phone", this)));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
