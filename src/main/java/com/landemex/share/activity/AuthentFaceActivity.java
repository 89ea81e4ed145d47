/*
 * The second step of verification. It shows the saved name, starts the liveness check with the
 * saved ID number and name, and routes by the result code. On success it goes to WaitActivity and
 * on failure to ResultActivity, forwarding the "result" string unchanged. In both cases it
 * finishes so that back does not return here.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.face.Config;
import com.landemex.share.face.ResultActivity;
import com.landemex.share.face.WaitActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import credit.ccx.com.plug.activity.LivenessActivity;
import credit.ccx.com.plug.util.Constants;

/**
 * 人脸识别（认证第二步）：用已保存的姓名和身份证号做活体检测，通过后到 WaitActivity 交服务器核验，
 * 未通过则到 ResultActivity 显示结果。
 */
public class AuthentFaceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authent_face);
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("人脸识别");
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(SharePreferenceUtils.readUser("realname", this));
        Button btn_start = (Button) findViewById(R.id.btn_start);
        relative_return.setOnClickListener(this);
        btn_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_start:
                // The ID number and name are copied into Config's static fields just before the
                // liveness screen starts. Both come from what AuthentActivity saved after the
                // server accepted them.
                Config.USER_CID = SharePreferenceUtils.readUser("idcard_no", this);
                Config.USER_NAME = SharePreferenceUtils.readUser("realname", this);
                startActivityForResult(new Intent(this, LivenessActivity.class), Constants.PAGE_LIVENESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, such as when the user backs out, falls through and leaves this
        // screen open so the user can try again.
        if (requestCode == Constants.PAGE_LIVENESS && data != null) {
            if (resultCode == Constants.PAGE_DETECT_SUCCESS) {
                Intent intent = new Intent(this, WaitActivity.class);
                intent.putExtra("result", data.getStringExtra("result"));
                startActivity(intent);
                finish();
            } else if (resultCode == Constants.PAGE_DETECT_FAIL) {
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("result", data.getStringExtra("result"));
                startActivity(intent);
                finish();
            }
        }
    }
}
