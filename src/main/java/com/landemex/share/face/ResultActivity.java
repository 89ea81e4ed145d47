/*
 * Shows the outcome of face verification and closes when the button is pressed. It reads two
 * intent extras: "status" chooses between the success and failure headline, and "result" is shown
 * as the message text.
 */
package com.landemex.share.face;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.activity.BaseActivity;

/**
 * 人脸识别结果页：活体检测失败时由发起页直接打开，核验结束后由 WaitActivity 打开（带 "status"，"1" 为通过）；
 * "result" 是要显示的说明。
 */
public class ResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("认证结果");
        TextView tvResult = (TextView) findViewById(R.id.tv_result);
        TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
        // Only the exact string "1" counts as success, so a missing extra (null) or any other
        // value shows the failure text.
        tvResult.setText("1".equals(getIntent().getStringExtra("status")) ? "认证成功" : "认证失败");
        // A missing "result" extra leaves the message empty.
        tvMsg.setText(getIntent().getStringExtra("result"));
        Button btnFinish = (Button) findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
