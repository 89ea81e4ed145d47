/*
 * Signs the user in with a phone number and an SMS code. Requesting a code disables the button and
 * starts a countdown, and resetCode undoes both. After a successful login the token is stored
 * first, and then afterLogin checks the intent extras and the advert flag to decide where to go
 * next.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.TestPhoneIsLegal;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号 + 短信验证码登录，token 存为 user_msg 的 "token"（StringUtils.getToken 读取）。
 * 登录后按来路继续：签到（goSign / signToday）、广告推广页（isGoLogin）、网页（url）、被迫退出后回主界面（logout）。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The input fields and the code button are looked up once in onCreate and read by the request
     * methods.
     */
    private EditText et_phone, et_code;
    private TextView tv_get_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.relative_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_code) {
            getCode();
        } else if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.relative_return) {
            finish();
        }
    }

    /** 获取验证码 */
    private void getCode() {
        String phone = et_phone.getText().toString().trim();
        // An invalid number stops here, so the button is not disabled and the timer does not
        // start.
        if (!TestPhoneIsLegal.isMobile(phone)) {
            ToastUtils.toastShort(this, "请确认手机号输入正确");
            return;
        }
        // The button is disabled before the request is sent, so repeated taps cannot send another
        // request. resetCode re-enables it if the request fails.
        tv_get_code.setEnabled(false);
        timer.start();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.shop.example/v2/user/logincode/", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // A status other than 1 re-enables the button at once, and the server message
                    // is still shown.
                    if (object.getInt("status") != 1) {
                        resetCode();
                    }
                    ToastUtils.toastShort(LoginActivity.this, object.getString("msg"));
                } catch (JSONException e) {
                    // An unreadable reply also re-enables the button so the user can try again.
                    resetCode();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                resetCode();
                ToastUtils.toastShort(LoginActivity.this, "请检查您的网络");
            }
        });
    }

    /** 登录 */
    private void login() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (!TestPhoneIsLegal.isMobile(phone)) {
            ToastUtils.toastShort(this, "请确认手机号输入正确");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toastShort(this, "请输入验证码");
            return;
        }
        dialogReq(this, "登录中...", true);
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.shop.example/v2/user/login/", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    ToastUtils.toastShort(LoginActivity.this, object.getString("msg"));
                    // The token is saved only on status 1, and it is saved before afterLogin,
                    // because afterLogin's sign request reads it through StringUtils.getToken.
                    if (object.getInt("status") == 1) {
                        SharePreferenceUtils.saveUserString("token", object.getString("access_token"), LoginActivity.this);
                        afterLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(LoginActivity.this, "请检查您的网络");
            }
        });
    }

    /** 登录后回到进入登录前要去的地方 */
    private void afterLogin() {
        Intent intent = getIntent();
        // Coming from sign-in, the sign list is fetched with the new token and its raw reply is
        // handed to SignActivity. If the request fails, the screen simply closes.
        if (intent.hasExtra("goSign") || intent.hasExtra("signToday")) {
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.rental-shop.example/v4/user/signinlist/" + StringUtils.getToken(this), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Intent sign = new Intent(LoginActivity.this, SignActivity.class);
                    sign.putExtra("list", responseInfo.result);
                    startActivity(sign);
                    finish();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    finish();
                }
            });
            // This return keeps the other destinations from being used on the sign path; the
            // callbacks finish the screen instead.
            return;
        }
        // The checks run in order: the advert flag, then a url extra, then logout. The flag is
        // cleared first so it applies to a single login. When none of them match, the screen just
        // closes back to the caller.
        if ("1".equals(SharePreferenceUtils.readAdvertGoLogin("isGoLogin", this))) {
            SharePreferenceUtils.cleanAdvertGoLogin(this);
            startActivity(new Intent(this, RequestFriendActivity.class));
        } else if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            startActivity(new Intent(this, HuoDongActivity.class).putExtra("url", intent.getStringExtra("url")));
        } else if (intent.hasExtra("logout")) {
            startActivity(new Intent(this, NewMainActivity.class));
        }
        finish();
    }

    private void resetCode() {
        // Cancelling the timer stops further ticks from overwriting the restored label.
        timer.cancel();
        tv_get_code.setEnabled(true);
        tv_get_code.setText("获取验证码");
    }

    /** 120 秒后可重新获取验证码 */
    private CountDownTimer timer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            resetCode();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy keeps ticks and onFinish from updating the view after the screen
        // is gone.
        timer.cancel();
    }
}
