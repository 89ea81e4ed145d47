/*
 * Shows the user's credit score screen. onCreate binds the views, marks the authentication row
 * from the stored validate_step, and then requests the score over HTTP; the callback animates the
 * dashboard and highlights the level bubble whose band contains the score. Taps open a description
 * dialog, the credit list, the record list, or the authentication step chosen by validate_step.
 * Step "2" starts a liveness capture, whose outcome onActivityResult forwards to a wait or result
 * screen. The parsed bands live in a public static field shared across instances, and the score
 * description is cached in user preferences for the dialog.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.bean.ScoreLevel;
import com.landemex.share.face.Config;
import com.landemex.share.face.ResultActivity;
import com.landemex.share.face.WaitActivity;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.DashboardView;
import com.landemex.share.view.JustifyTextView;

import credit.ccx.com.plug.activity.LivenessActivity;
import credit.ccx.com.plug.util.Constants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用分详情
 */

public class CreditScoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle,tv_CreditInfo;
    private RelativeLayout back, reStatus1, reStatus2, reStatus3, reStatus4, reStatus5, reStatus6;
    private DashboardView dashBoard;
    private TextView tvStatus1, tvStatus2, tvStatus3, tvStatus4, tvStatus5, tvStatus6, tv_authed, tv_selfmsg, tv_backNum;
    private LinearLayout ll_credit, ll_msg, ll_backMsg;
    /**
     * Holds validate_step as read once in initView; only this read decides the label, while
     * onClick reads the preference again on every tap.
     */
    private String isAuth;
    /**
     * Holds the level bands from the last parsed response, in server order; index 0 to 5 pairs
     * with tvStatus1 to tvStatus6. It is null until a response has been decoded.
     */
    public static List<ScoreLevel> list;

    /**
     * initView must run before getLevel, because the request callback writes into tv_backNum,
     * dashBoard and the status views that initView looks up. The activity is registered with
     * ActivityManager here and removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_score);
        initView();
        getLevel();
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in onPause, so each visible period is reported
        // as one page view.
        MobclickAgent.onPageStart("CreditScoreActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreditScoreActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Sends a GET whose path ends with the token from StringUtils.getToken. All UI updates happen
     * inside onSuccess, and onFailure leaves the screen as initView set it.
     */
    private void getLevel() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-app.example/v3/user/credit/" + StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // goLogin inspects the raw body; only when it returns false is the body parsed as
                // a credit payload.
                if (!StringUtils.goLogin(CreditScoreActivity.this, responseInfo.result)) {
                    String str = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // The values of status and msg are discarded, but getString still throws
                        // JSONException if either key is absent, which skips everything after it.
                        jsonObject.getString("status");
                        jsonObject.getString("msg");
                        String score_desc = jsonObject.getString("credit_desc");
                        String score_level = jsonObject.getString("credit_level");
                        String user_score = jsonObject.getString("credit");
                        String credit_fumian = jsonObject.getString("credit_fumian");
                        // Both branches show the credit_fumian value followed by 条记录; "0" is drawn
                        // grey and any other value red.
                        if(credit_fumian.equals("0")){
                            tv_backNum.setText(credit_fumian + "条记录");
                            tv_backNum.setTextColor(getResources().getColor(R.color.gray_9));
                        }else{
                            tv_backNum.setText(credit_fumian + "条记录");
                            tv_backNum.setTextColor(getResources().getColor(R.color.red_02));
                        }
                        Gson gson = new Gson();
                        // credit_level holds a JSON array that Gson decodes into ScoreLevel
                        // objects, replacing the shared static list.
                        list = gson.fromJson(score_level, new TypeToken<List<ScoreLevel>>() {
                        }.getType());
                        // Caches the description under score_desc_credit, the key the
                        // tv_CreditInfo dialog later reads back.
                        SharePreferenceUtils.saveUserString("score_desc_credit", score_desc.toString().trim(), CreditScoreActivity.this);
                        int num = Integer.valueOf(user_score);
                        dashBoard.setCreditValueWithAnim(num);
                        // Bands are tested in order, and only the first whose inclusive min..max
                        // contains the score gets the bubble. For example, if band 0 were 0–350
                        // and band 1 were 351–550, a score of 351 would highlight tvStatus2.
                        if (num >= Integer.valueOf(list.get(0).getCredit_min()) && num <= Integer.valueOf(list.get(0).getCredit_max())) {
                            tvStatus1.setBackgroundResource(R.mipmap.qipao);
                        } else if (num >= Integer.valueOf(list.get(1).getCredit_min()) && num <= Integer.valueOf(list.get(1).getCredit_max())) {
                            tvStatus2.setBackgroundResource(R.mipmap.qipao);
                        } else if (num >= Integer.valueOf(list.get(2).getCredit_min()) && num <= Integer.valueOf(list.get(2).getCredit_max())) {
                            tvStatus3.setBackgroundResource(R.mipmap.qipao);
                        } else if (num >= Integer.valueOf(list.get(3).getCredit_min()) && num <= Integer.valueOf(list.get(3).getCredit_max())) {
                            tvStatus4.setBackgroundResource(R.mipmap.qipao);
                        } else if (num >= Integer.valueOf(list.get(4).getCredit_min()) && num <= Integer.valueOf(list.get(4).getCredit_max())) {
                            tvStatus5.setBackgroundResource(R.mipmap.qipao);
                        } else if (num >= Integer.valueOf(list.get(5).getCredit_min())) {
                            tvStatus6.setBackgroundResource(R.mipmap.qipao);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Looks up every view and attaches the click listener to the five tappable areas handled in
     * onClick.
     */
    private void initView() {
        back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的信用");
        tv_CreditInfo = (TextView)findViewById(R.id.tv_CreditInfo);
        dashBoard = (DashboardView) findViewById(R.id.dashboardview);
        reStatus1 = (RelativeLayout) findViewById(R.id.re1);
        reStatus2 = (RelativeLayout) findViewById(R.id.re2);
        reStatus3 = (RelativeLayout) findViewById(R.id.re3);
        reStatus4 = (RelativeLayout) findViewById(R.id.re4);
        reStatus5 = (RelativeLayout) findViewById(R.id.re5);
        reStatus6 = (RelativeLayout) findViewById(R.id.re6);
        tvStatus1 = (TextView) findViewById(R.id.tv_status1);
        tvStatus2 = (TextView) findViewById(R.id.tv_status2);
        tvStatus3 = (TextView) findViewById(R.id.tv_status3);
        tvStatus4 = (TextView) findViewById(R.id.tv_status4);
        tvStatus5 = (TextView) findViewById(R.id.tv_status5);
        tvStatus6 = (TextView) findViewById(R.id.tv_status6);
        ll_credit = (LinearLayout) findViewById(R.id.ll_credit);
        tv_authed = (TextView) findViewById(R.id.tv_authed);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        tv_selfmsg = (TextView) findViewById(R.id.tv_selfmsg);
        ll_backMsg = (LinearLayout) findViewById(R.id.ll_backMsg);
        tv_backNum=(TextView)findViewById(R.id.tv_backNum);

        ll_credit.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        ll_backMsg.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_CreditInfo.setOnClickListener(this);
        dashBoard.setOnClickListener(this);
        isAuth = SharePreferenceUtils.readUser("validate_step",this);
        // Steps "3" and "4" show as authenticated in grey; any other step shows as incomplete in
        // red.
        if(isAuth.equals("4")||isAuth.equals("3")){
            tv_authed.setText("已认证");
            tv_authed.setTextColor(getResources().getColor(R.color.gray_9));
        }else{
            tv_authed.setText("认证未完成");
            tv_authed.setTextColor(getResources().getColor(R.color.red_02));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_CreditInfo:
                // The content view is set only after show(), replacing the dialog window's default
                // layout. Touching outside the dialog closes it.
                Dialog dialog = new AlertDialog.Builder(this).create();
                View view = LayoutInflater.from(this).inflate(R.layout.credit_desc_dialog, null);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                dialog.getWindow().setContentView(view);
                JustifyTextView tv_credit_detail = (JustifyTextView) view.findViewById(R.id.tv_credit_detail);
                // Reads the description cached by getLevel, so the text reflects the most recent
                // successful fetch.
                tv_credit_detail.setText(SharePreferenceUtils.readUser("score_desc_credit", this));
                break;
            case R.id.dashboardview:
                // Opens CreditListActivity and passes its title in a Bundle under the key title.
                Intent intent = new Intent(this, CreditListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "信用详情");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_credit:
                // 按已完成的认证步骤进入下一步
                if(!StringUtils.goLoginIfNoToken(this)) {
                    // The step mapping is "0" to AuthentActivity, "1" to AuthentFaceActivity, "2"
                    // to liveness capture, and "3" to either the protocol screen or
                    // AuthentActivity. Any other value, such as "4", opens nothing.
                    if( SharePreferenceUtils.readUser("validate_step", this).equals("0")){
                          startActivity(new Intent(this,AuthentActivity.class));
                     }else if(SharePreferenceUtils.readUser("validate_step",this).equals("1")){
                         startActivity(new Intent(this,AuthentFaceActivity.class));
                     }else if(SharePreferenceUtils.readUser("validate_step",this).equals("2")){
                        // The name and ID number are copied into Config before the launch check.
                        // Liveness starts only when both are non-empty; otherwise the tap does
                        // nothing.
                        Config.USER_CID = SharePreferenceUtils.readUser("idcard_no",this);
                        Config.USER_NAME = SharePreferenceUtils.readUser("realname",this);
                        if(!TextUtils.isEmpty(SharePreferenceUtils.readUser("realname",this)) &&
                                !TextUtils.isEmpty(SharePreferenceUtils.readUser("idcard_no",this))){
                            Intent intentCredit = new Intent(this, LivenessActivity.class);
                            // PAGE_LIVENESS is the request code that onActivityResult matches to
                            // handle the capture outcome.
                            startActivityForResult(intentCredit, Constants.PAGE_LIVENESS);
                        }
                     }else if(SharePreferenceUtils.readUser("validate_step",this).equals("3")){
                            // When identity is "1" and is_zhima is "0", comeFrom is stored as
                            // studentProtocol and ProtocolActivity opens with the 芝麻信用 title.
                            // Every other combination goes to AuthentActivity.
                            if (SharePreferenceUtils.readUser("identity", CreditScoreActivity.this).equals("1") && SharePreferenceUtils.readUser("is_zhima", CreditScoreActivity.this).equals("0")) {
                                SharePreferenceUtils.saveYuDingString("comeFrom", "studentProtocol", CreditScoreActivity.this);
                                Intent intent1 = new Intent(CreditScoreActivity.this, ProtocolActivity.class);
                                intent1.putExtra("title", "芝麻信用");
                                startActivity(intent1);
                            }else{
                                startActivity(new Intent(this,AuthentActivity.class));
                            }

                     }
                }
                break;
            case R.id.ll_msg:
                // Each of these rows first runs goLoginIfNoToken and acts only when it returns
                // false.
                if(!StringUtils.goLoginIfNoToken(this)) {
                    ToastUtils.toastShort(this,"敬请期待");
                }
                break;
            case R.id.ll_backMsg:
                if(!StringUtils.goLoginIfNoToken(this)) {
                    startActivity(new Intent(this,BadCreditMsgActivity.class));
                }
                break;
            case R.id.relative_return:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success opens WaitActivity and failure opens ResultActivity; each passes on the result
        // extra and closes this screen. Any other result code, such as a cancel, leaves this
        // screen open.
        if (requestCode == Constants.PAGE_LIVENESS && resultCode == Constants.PAGE_DETECT_SUCCESS) {
            Intent intent = new Intent(this, WaitActivity.class);
            intent.putExtra("result", data.getStringExtra("result"));
            startActivity(intent);
            finish();
        } else if (requestCode == Constants.PAGE_LIVENESS && resultCode == Constants.PAGE_DETECT_FAIL) {
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra("result", data.getStringExtra("result"));
            startActivity(intent);
            finish();
        }
    }
    //字体大小不跟随系统改变而改变
    @Override
    public Resources getResources() {
        // A fresh Configuration after setToDefaults has a font scale of 1. Applying it on every
        // getResources call, including the colour lookups in initView and getLevel, keeps text at
        // its default size whatever the system font setting is.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
