/*
 * Runs the server side of face verification while showing a wait message. onCreate posts the name
 * and ID number from Config, the liveness "result" extra and the SDK delta in one POST. The
 * response is parsed as JSON. On status "1" it stores the new validate_step and notifies
 * observers. Every path that reaches showResult opens ResultActivity and finishes this page, so
 * the user never returns to the wait screen.
 */
package com.landemex.share.face;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.activity.BaseActivity;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;

import credit.ccx.com.plug.bean.SDKUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸识别等待页：活体检测通过后打开，把检测结果（"result"）和 Config 中的姓名、身份证号交给服务器核验并保存，
 * 再把服务器的答复交给 ResultActivity。
 */
public class WaitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("身份认证");
        TextView tvWait = (TextView) findViewById(R.id.tv_wait);
        tvWait.setText("正在核验，请稍候...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("realname", Config.USER_NAME);
        params.addBodyParameter("idcard_no", Config.USER_CID);
        params.addBodyParameter("result", getIntent().getStringExtra("result"));
        params.addBodyParameter("delta", SDKUserInfo.getInstance().getDelta());
        // The login token is appended to the URL path, and the other values travel as form fields
        // in the body.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.rental.example/v3/user/facevalidate/"
                + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // When goLogin reports that the response needs a login, nothing more is done here
                // and no result page is opened.
                if (StringUtils.goLogin(WaitActivity.this, str)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(str);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        // 保存新的认证进度，并通知个人中心等页面刷新
                        SharePreferenceUtils.saveUserString("validate_step", object.getString("validate_step"), WaitActivity.this);
                        ObserverManager.getInstance().notifyObserver("认证完成");
                    }
                    // The server's status and msg are passed on unchanged, so any status other
                    // than "1" is shown as a failure by ResultActivity.
                    showResult(status, object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    showResult("0", "核验结果无法识别");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors are shown as a failure with status "0".
                showResult("0", "请求出现异常！");
            }
        });
    }

    /**
     * Finishing after startActivity removes the wait page from the back stack.
     */
    private void showResult(String status, String msg) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("result", msg);
        startActivity(intent);
        finish();
    }
}
