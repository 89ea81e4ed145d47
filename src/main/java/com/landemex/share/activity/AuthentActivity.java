/*
 * The first step of identity verification. It validates the real name and ID number on the device,
 * posts them and, once the server accepts them, stores both along with the server's validate_step
 * in the user preferences. It then opens the face step. The face step reads the stored name and ID
 * back from those preferences, so they must be saved before it starts.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.helper.IDCard;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证（认证第一步）：填写真实姓名和身份证号交给服务器，通过后保存认证进度并进入人脸识别。
 */
public class AuthentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the instance that is currently alive so other screens can reach it. onDestroy clears
     * it only if it still points to this instance, so a newer instance that replaced it is not
     * wiped.
     */
    public static AuthentActivity authentActivity;
    private EditText et_name, et_card_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authent);
        authentActivity = this;
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("实名认证");
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_id = (EditText) findViewById(R.id.et_card_id);
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // Filled from the saved user values, so returning to this screen shows the last accepted
        // name and ID number.
        et_name.setText(SharePreferenceUtils.readUser("realname", this));
        et_card_id.setText(SharePreferenceUtils.readUser("idcard_no", this));
        relative_return.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authentActivity == this) {
            authentActivity = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_confirm:
                String name = et_name.getText().toString().trim();
                String cardId = et_card_id.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.toastShort(this, "请输入真实姓名！");
                } else if (!"正确".equals(IDCard.IDValidate(cardId))) {
                    ToastUtils.toastShort(this, "请输入正确的身份证号！");
                } else {
                    commit(name, cardId);
                }
                break;
        }
    }

    /**
     * Both parameters are final so the callback can save the same values it sent.
     */
    private void commit(final String name, final String cardId) {
        dialogReq(this, "认证中...", true);
        RequestParams params = new RequestParams();
        params.addBodyParameter("realname", name);
        params.addBodyParameter("idcard_no", cardId);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.rental.example/v3/user/realname/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                String str = responseInfo.result;
                if (!StringUtils.goLogin(AuthentActivity.this, str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        // The values are saved only when status is 1, so a rejected attempt never
                        // overwrites the last accepted name and ID number.
                        if (object.getInt("status") == 1) {
                            SharePreferenceUtils.saveUserString("realname", name, AuthentActivity.this);
                            SharePreferenceUtils.saveUserString("idcard_no", cardId, AuthentActivity.this);
                            // validate_step is stored and also passed to the face screen as an
                            // extra.
                            SharePreferenceUtils.saveUserString("validate_step", object.getString("validate_step"), AuthentActivity.this);
                            Intent intent = new Intent(AuthentActivity.this, AuthentFaceActivity.class);
                            intent.putExtra("validate_step", object.getString("validate_step"));
                            startActivity(intent);
                            // Finishing here means pressing back on the face screen does not
                            // return to this form.
                            finish();
                        } else {
                            // On rejection the server message is shown and the form stays filled
                            // for correction.
                            ToastUtils.toastShort(AuthentActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed leaves the user on the form with no
                        // message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(AuthentActivity.this, "请求出现异常！");
            }
        });
    }
}
