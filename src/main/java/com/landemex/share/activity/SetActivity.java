/*
 * Settings screen that reads the signed-in user's stored values into fields, shows them in its
 * rows, and routes row taps to other screens or to confirmation dialogs. setData fills the fields
 * from user preferences in onCreate and again in onRestart. onClick branches on those fields, so
 * it uses the values read when the screen was last created or restarted. The verification row uses
 * a step value to pick the next screen, and at one step starts a liveness check whose outcome
 * comes back through onActivityResult. The logout dialog calls the server; on a status of 1 it
 * ends the chat session, clears stored user data and restarts at the login screen.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.face.Config;
import com.landemex.share.face.ResultActivity;
import com.landemex.share.face.WaitActivity;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.CleanMessageUtil;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import credit.ccx.com.plug.activity.LivenessActivity;
import credit.ccx.com.plug.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ActivityManager in onCreate and removed in onDestroy, so the manager tracks this
 * screen for as long as it exists.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_back;
    private TextView tvTitle;
    private RelativeLayout re_personinfo, re_shouhuoaddress, re_youyu, re_changePhone, re_feedBack, re_cleanCache,
            re_aboutus, re_bill;

    /**
     * Raw strings read from user preferences by setData. onClick compares validate_step and isAuth
     * with step and flag values, and passes phone on to the phone-change screen.
     */
    private String isAuth, validate_step, phone, invoice_tpl_status;

    private TextView tv_cachesize, tv_youyuAuth, tv_phone, tv_bill;
    private Button btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // initView must run before setData, because setData writes into the text views that
        // initView looks up.
        initView();
        setData();
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are paired with the page end and pause calls in onPause, so the
        // analytics agent can time this screen under the same name.
        MobclickAgent.onPageStart("SetActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SetActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 页面销毁相关
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Reads the stored user values and fills the rows. It runs from onCreate and onRestart, so
     * returning from a screen that changed the phone number or verification step shows the new
     * value.
     */
    private void setData() {

        isAuth = SharePreferenceUtils.readUser("isAuthed", SetActivity.this);
        validate_step = SharePreferenceUtils.readUser("validate_step", SetActivity.this);
        phone = SharePreferenceUtils.readUser("phone", SetActivity.this);
        invoice_tpl_status = SharePreferenceUtils.readUser("invoice_tpl_status", SetActivity.this);

        tv_bill.setText(invoice_tpl_status);
        tv_phone.setText(phone);

        // Steps "3" and "4" count as verified for the label; any other step value shows the
        // unfinished text. onClick acts on "0" to "3" and does nothing for "4".
        if (validate_step.equals("3") || validate_step.equals("4")) {
            tv_youyuAuth.setText("已认证");
        } else {
            tv_youyuAuth.setText("认证未完成");
        }

        // Any exception while measuring the cache is printed and leaves the size label as it was,
        // so the token check below still runs.
        try {
            String cacheSize = CleanMessageUtil.getTotalCacheSize(this);
            // The size label is hidden when the measured text is empty or exactly "0K", and shown
            // with that text for any other string.
            if (cacheSize.length() == 0) {
                tv_cachesize.setVisibility(View.GONE);
            } else {
                if (cacheSize.equals("0K")) {
                    tv_cachesize.setVisibility(View.GONE);
                } else {
                    tv_cachesize.setVisibility(View.VISIBLE);
                    tv_cachesize.setText(cacheSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 检查token的状态
        if (SharePreferenceUtils.readUser("token", this).equals("")) {
            // Nothing in this class makes this area visible again, so once hidden it stays hidden
            // for the life of this activity even if a token is stored later.
            ll_back.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setData();
    }

    /**
     * Looks up every row and label and routes taps on all of them except re_sf through this
     * activity's onClick.
     */
    private void initView() {

        RelativeLayout back = (RelativeLayout) this.findViewById(R.id.relative_return);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        re_personinfo = (RelativeLayout) this.findViewById(R.id.re_personinfo);
        re_shouhuoaddress = (RelativeLayout) this.findViewById(R.id.re_shouhuoaddress);
        re_youyu = (RelativeLayout) this.findViewById(R.id.re_youyu);
        tv_youyuAuth = (TextView) this.findViewById(R.id.tv_youyuAuth);
        re_changePhone = (RelativeLayout) this.findViewById(R.id.re_changePhone);
        tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        re_feedBack = (RelativeLayout) this.findViewById(R.id.re_feedBack);
        re_cleanCache = (RelativeLayout) this.findViewById(R.id.re_cleanCache);
        tv_cachesize = (TextView) this.findViewById(R.id.tv_cachesize);

        re_aboutus = (RelativeLayout) this.findViewById(R.id.re_aboutus);
        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        btn_back = (Button) this.findViewById(R.id.btn_back);
        tv_bill = (TextView) findViewById(R.id.tv_bill);
        re_bill = (RelativeLayout) findViewById(R.id.re_bill);

        back.setOnClickListener(this);
        re_personinfo.setOnClickListener(this);
        re_shouhuoaddress.setOnClickListener(this);
        re_youyu.setOnClickListener(this);
        re_changePhone.setOnClickListener(this);
        re_feedBack.setOnClickListener(this);
        re_cleanCache.setOnClickListener(this);
        re_aboutus.setOnClickListener(this);
        re_bill.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        RelativeLayout re_sf = (RelativeLayout) findViewById(R.id.re_sf);
        // Hidden as soon as it is looked up; it has its own listener rather than a case in
        // onClick.
        re_sf.setVisibility(View.GONE);
        re_sf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(SetActivity.this, CreditAuthorizeActivity.class));
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id. The bill, personal info, address, verification,
        // phone change and feedback rows first pass the token check, while the back row, the exit
        // button, the cache row and the about row do not.
        switch (view.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.re_bill:
                // The list screen opens only when StringUtils.goLoginIfNoToken returns false. The same
                // rule guards each item below that uses the check.
                if (StringUtils.goLoginIfNoToken(SetActivity.this)) {

                } else {
                    startActivity(new Intent(SetActivity.this, AddBillListActivity.class));
                }
                break;
            case R.id.btn_back:
                final Dialog backDialog = new AlertDialog.Builder(this).create();
                View backLayout = LayoutInflater.from(this).inflate(
                        R.layout.service_layout, null);
                // The dialog is shown before its window content is replaced, because showing an
                // AlertDialog installs its default layout, which would overwrite a view set
                // earlier.
                backDialog.show();
                backDialog.getWindow().setContentView(backLayout);

                TextView tvBackExplain = (TextView) backLayout
                        .findViewById(R.id.tv_explain);
                tvBackExplain.setText("确定要退出？");

                TextView tvBackSure = (TextView) backLayout
                        .findViewById(R.id.tv_sure);
                tvBackSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // initLogOut is asynchronous, so the dialog is dismissed at once and the
                        // outcome is reported later through the request callback.
                        initLogOut();
                        backDialog.dismiss();

                    }
                });
                TextView tvBackCancle = (TextView) backLayout
                        .findViewById(R.id.tv_cancle);
                tvBackCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backDialog.dismiss();
                    }
                });

                break;

            case R.id.re_personinfo:
                if (StringUtils.goLoginIfNoToken(SetActivity.this)) {

                } else {
                    Intent intentPersonal = new Intent(this, PersonalInfoActivity.class);
                    startActivity(intentPersonal);
                }
                break;

            case R.id.re_shouhuoaddress:
                if (StringUtils.goLoginIfNoToken(SetActivity.this)) {

                } else {
                    Intent intentManag = new Intent(this, ManagerAddressActivity.class);
                    startActivity(intentManag);
                }
                break;
            case R.id.re_youyu:
                if (StringUtils.goLoginIfNoToken(SetActivity.this)) {

                } else {
                    // validate_step picks the next verification screen: "0" opens the basic
                    // verification screen, "1" the face screen, "2" the liveness check, and "3"
                    // either the protocol screen or the basic screen. Any other value, such as
                    // "4", does nothing.
                    if (validate_step.equals("0")) {
                        Intent intent = new Intent(SetActivity.this, AuthentActivity.class);
                        startActivity(intent);
                    } else if (validate_step.equals("1")) {
                        Intent intent = new Intent(SetActivity.this, AuthentFaceActivity.class);
                        startActivity(intent);

                    } else if (validate_step.equals("2")) {

                        // 设置身份证号、姓名等用户信息
                        Config.USER_CID = SharePreferenceUtils.readUser("idcard_no", this);
                        // The ID number and name are copied into Config's static fields before the
                        // liveness screen starts. They are written even when one is empty, in
                        // which case the check below starts nothing.
                        Config.USER_NAME = SharePreferenceUtils.readUser("realname", this);

                        if (TextUtils.isEmpty(SharePreferenceUtils.readUser("realname", this)) || TextUtils.isEmpty(SharePreferenceUtils.readUser("idcard_no", this))) {
                        } else {
                            Intent intent = new Intent(SetActivity.this, LivenessActivity.class);
                            // 请求码用于在onActivityResult()中判断回调
                            startActivityForResult(intent, Constants.PAGE_LIVENESS);

                        }
                    } else if (validate_step.equals("3")) {
                        // Only a user whose identity is "1" and whose is_zhima is "0" goes to the
                        // protocol screen, with comeFrom saved as "studentProtocol" first; every
                        // other combination reopens the basic verification screen.
                        if (SharePreferenceUtils.readUser("identity", SetActivity.this).equals("1")
                                && SharePreferenceUtils.readUser("is_zhima", SetActivity.this).equals("0")) {
                            SharePreferenceUtils.saveYuDingString("comeFrom", "studentProtocol", SetActivity.this);
                            Intent intent = new Intent(SetActivity.this, ProtocolActivity.class);
                            intent.putExtra("title", "芝麻信用");
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(SetActivity.this, AuthentActivity.class));
                        }

                    }
                }
                break;
            case R.id.re_changePhone:
                if (StringUtils.goLoginIfNoToken(SetActivity.this)) {

                } else {
                    // Only an isAuth of exactly "1" allows a phone change, and the phone read in
                    // setData is handed on under the key "phone". Any other value shows a short
                    // toast saying real-name verification is required.
                    if (isAuth.equals("1")) {
                        Intent intent = new Intent(this, PhoneChangeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastUtils.toastShort(SetActivity.this, "实名认证后才可更换手机号");
                    }
                }
                break;

            case R.id.re_feedBack:
                if (StringUtils.goLoginIfNoToken(SetActivity.this)) {

                } else {
                    Intent backIntent = new Intent(this, FeedBackActivity.class);
                    startActivity(backIntent);
                }
                break;

            case R.id.re_cleanCache:
                final Dialog dialog = new AlertDialog.Builder(this).create();
                View Layout = LayoutInflater.from(this).inflate(
                        R.layout.service_layout, null);
                dialog.show();
                dialog.getWindow().setContentView(Layout);

                TextView tvExplain = (TextView) Layout
                        .findViewById(R.id.tv_explain);
                tvExplain.setText("确定清除缓存？");

                TextView tvSure = (TextView) Layout.findViewById(R.id.tv_sure);
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CleanMessageUtil.clearAllCache(SetActivity.this);
                        // After clearing, the label becomes INVISIBLE rather than GONE, so it
                        // keeps its space in the row until the next setData, on restart, measures
                        // again and sets GONE or VISIBLE.
                        tv_cachesize.setVisibility(View.INVISIBLE);
                        dialog.dismiss();

                    }
                });
                TextView tvCancle = (TextView) Layout
                        .findViewById(R.id.tv_cancle);
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.re_aboutus:
                // The about row opens without the token check, so it works while signed out.
                Intent intentAboutUs = new Intent(this, AboutUsActivity.class);
                startActivity(intentAboutUs);
                break;

            default:
                break;
        }
    }

    /**
     * Only results for the liveness request code are handled. The detect-success code opens the
     * waiting screen and the detect-fail code opens the result screen, both forwarding the
     * "result" extra from the returned intent. Any other request or result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断结果
        if (requestCode == Constants.PAGE_LIVENESS && resultCode == Constants.PAGE_DETECT_SUCCESS) {
            // 处理成功后的页面,并显示结果
            Intent intent = new Intent(SetActivity.this, WaitActivity.class);
            intent.putExtra("result", data.getStringExtra("result"));
            startActivity(intent);
        } else if (requestCode == Constants.PAGE_LIVENESS && resultCode == Constants.PAGE_DETECT_FAIL) {
            // 处理失败后的页面,并显示结果
            Intent intent = new Intent(SetActivity.this, ResultActivity.class);
            intent.putExtra("result", data.getStringExtra("result"));
            startActivity(intent);
        }
    }

    /**
     * Shows a loading dialog, then sends a GET to the logout endpoint with the stored token
     * appended to the path. Both callbacks close the loading dialog first, and a response for
     * which StringUtils.goLogin returns true is not parsed here.
     */
    private void initLogOut() {
        dialogReq(SetActivity.this, "退出请求中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // This client can cache GET responses; the expiry limits reuse of a cached logout reply to
        // 500 milliseconds.
        httpUtils.configCurrentHttpCacheExpiry(500l);//设置为500毫秒
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://www.shareapp.example/v2/user/logout/" + StringUtils.getToken(this),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseText = responseInfo.result;
                        closeLoading();
                        if (!StringUtils.goLogin(SetActivity.this, responseText)) {
                            try {
                                JSONObject object = new JSONObject(responseText);
                                // Status 1 means the logout took effect. The chat session is ended
                                // if one was logged in, stored user data is wiped before tracked
                                // activities are finished, and the login screen opens with a
                                // "logout" extra. The server's msg is toasted whatever the status.
                                // A body that is not valid JSON, or lacks status or msg, only
                                // prints the stack trace.
                                if (1 == object.getInt("status")) {
                                    if (ChatClient.getInstance().isLoggedInBefore()) {
                                        logoutHuanXin();
                                    }
                                    SharePreferenceUtils.cleanUser(SetActivity.this);
                                    ActivityManager.getInstance().finshAllActivity();
                                    Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                                    intent.putExtra("logout", "logout");
                                    startActivity(intent);
                                    // finish() ends this screen directly, whatever
                                    // finshAllActivity did with it.
                                    finish();
                                }
                                ToastUtils.toastLong(SetActivity.this, object.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network or HTTP failure the user stays signed in and local data is
                        // kept; only a short toast reports the error.
                        closeLoading();
                        ToastUtils.toastShort(SetActivity.this, "请求出现异常！");
                    }
                });
    }

    /**
     * Logs the chat client out asynchronously. The callback methods are empty, so success, error
     * and progress are not acted on, and initLogOut carries on with the local logout without
     * waiting.
     */
    private void logoutHuanXin() {
        ChatClient.getInstance().logout(false, new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
}
