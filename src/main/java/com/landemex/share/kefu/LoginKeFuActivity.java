/*
 * Opens the online customer-service screen. When the chat client already has a login, the
 * connected message is shown at once. Otherwise it logs in with this device's UUID, and the
 * callback switches back to the UI thread to show either the connected message or an error text.
 * The back area just finishes the page.
 */
package com.landemex.share.kefu;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.landemex.share.R;
import com.landemex.share.activity.BaseActivity;
import com.landemex.share.utils.DeviceMsg;

/**
 * 在线客服入口：经环信客服（stubs 中的替身）打开客服会话。send_msg_type 为 1 时从商品详情进入，
 * 会话带上该物品的访客轨迹（PhoneDetailActivity.createVisitorTrack）。未登录客服时先以本机访客身份登录，登录失败时本页显示提示。
 */
public class LoginKeFuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ke_fu);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("在线客服");
        // Final so the login callbacks can update it.
        final TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        if (ChatClient.getInstance().isLoggedInBefore()) {
            showChat(tv_msg);
        } else {
            // 以本机的访客身份登录客服
            String visitor = DeviceMsg.getUUID(this);
            // The device UUID is used as both user name and password.
            ChatClient.getInstance().login(visitor, visitor, new Callback() {
                @Override
                public void onSuccess() {
                    // The callback is not assumed to run on the main thread, so view updates are
                    // posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChat(tv_msg);
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_msg.setText("客服暂时无法连接，请稍后再试");
                        }
                    });
                }

                // Login progress is ignored.
                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showChat(TextView tv_msg) {
        // The extra defaults to 0, so only an explicit 1 shows the message about the consulted
        // item.
        tv_msg.setText(getIntent().getIntExtra("send_msg_type", 0) == 1 ? "已连接客服，正在咨询的物品已发送" : "已连接客服");
    }
}
