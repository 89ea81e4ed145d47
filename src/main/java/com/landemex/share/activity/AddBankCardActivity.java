/*
 * Collects a bank card number and a phone number, looks up the card's type and bank once six
 * characters are typed, and posts the card binding. Two text watchers set the bankData and
 * phoneData flags and broadcast "改变信息" through ObserverManager. This activity is itself a
 * registered listener, so observerUpData recomputes isShow and the button colour. Next binds only
 * when isShow is 1, and setBankMsg reads the type and bank back from the "type/bank" label that
 * the lookup filled in, so a successful lookup must come before binding.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.spaceDivide;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, ObserverListener {
    private TextView tvTitle;
    private TextView tv_name;
    private TextView tv_card_type;
    private EditText et_card;
    private EditText et_card_phone;
    private RelativeLayout relative_question;
    private Button btn_next;
    /**
     * Card-number flag: the card watcher sets it to 1 when the number, with spaces removed, has at
     * least 6 characters, and to 0 otherwise.
     */
    private int bankData = 0;
    /**
     * Phone flag: 1 when the phone field holds exactly 11 characters and the first one is '1',
     * otherwise 0.
     */
    private int phoneData = 0;
    /**
     * 1 only when both flags were 1 at the last observer notification; onClick tests this value
     * rather than the two flags directly.
     */
    private int isShow = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
        // Registers for the "改变信息" notifications that the watchers send to recompute isShow. It is
        // removed again in onStop and onDestroy, and added back in onRestart so the button state
        // keeps updating.
        ObserverManager.getInstance().add(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        ObserverManager.getInstance().remove(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        ObserverManager.getInstance().add(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().remove(this);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("添加银行卡");
        relative_question = (RelativeLayout) findViewById(R.id.relative_question);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // The stored realname is only displayed as the cardholder name; it is not part of the bind
        // request.
        tv_name.setText(SharePreferenceUtils.readUser("realname",this));
        et_card = (EditText) findViewById(R.id.et_card);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        et_card_phone = (EditText) findViewById(R.id.et_card_phone);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Spaces are stripped before counting, so the threshold counts the other
                // characters only; for example "1234 56" counts as 6.
                if(s.toString().replace(" ", "").length()>=6){
                    bankData = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                    // The cardbin lookup runs only on the edit that makes the stripped length
                    // exactly 6. Typing more characters keeps the last label, and dropping below 6
                    // clears it in the else branch.
                    if(s.toString().replace(" ", "").length()==6){
                        HttpUtils httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("cardno",et_card.getText().toString().trim());
                        // The login token is appended to the URL path, and the card field's
                        // trimmed text goes in the body as cardno.
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/v5/user/cardbin/" + StringUtils.getToken(AddBankCardActivity.this), params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String str = responseInfo.result;
                                try {
                                    JSONObject jb = new JSONObject(str);
                                    // On status "1" the data field is itself a JSON string, which
                                    // is parsed again for type and bank to give a label such as
                                    // "A/B" that setBankMsg later splits. Any other status empties
                                    // the label, and setBankMsg then refuses to bind.
                                    if (jb.getString("status").equals("1")) {
                                        String data = jb.getString("data");
                                        JSONObject jb2 = new JSONObject(data);
                                       tv_card_type.setText(jb2.getString("type") + "/" + jb2.getString("bank"));
                                    } else {
                                        tv_card_type.setText("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed lookup request leaves the label as it was.
                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                    }
                }else{
                    // Below 6 characters the flag drops and the label is cleared, so a type and
                    // bank from an earlier number cannot be sent with a shorter one.
                    bankData = 0;
                    tv_card_type.setText("");
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_card_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length test comes first, so substring(0,1) never runs on an empty string. A
                // 10-character entry, or an 11-character one starting with '2', gives phoneData 0;
                // both branches notify so the button state is refreshed.
                if(s.toString().length()==11&&s.toString().substring(0,1).equals("1")){
                    phoneData = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }else{
                    phoneData = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        spaceDivide.spaceDivideEdit(et_card);
        back.setOnClickListener(this);
        relative_question.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                AddBankCardActivity.this.finish();
                break;
            case R.id.relative_question:
                Intent intent = new Intent(AddBankCardActivity.this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "可绑定银行卡列表");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_next:
                // When isShow is 0 the card check takes precedence, so with both fields invalid
                // only the card-number toast appears.
                if(isShow==1) {
                    setBankMsg();
                }else{
                    if(bankData == 0){
                        ToastUtils.toastLong(AddBankCardActivity.this,"请输入正确的银行卡号");
                    }else if(phoneData==0){
                        ToastUtils.toastLong(AddBankCardActivity.this,"请输入正确的手机号");
                    }
                }
                break;
        }
    }

    private void setBankMsg() {
        // Example: an empty label splits to [""], which has length 1 and stops here, while "A/B"
        // sends type A and bankname B.
        String[] str = tv_card_type.getText().toString().split("/");
        // card type not resolved yet, expected "type/bank"
        if(str.length < 2){
            ToastUtils.toastLong(AddBankCardActivity.this,"请输入正确的银行卡号");
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("cardno",et_card.getText().toString().trim());
        params.addBodyParameter("phone",et_card_phone.getText().toString().trim());
        params.addBodyParameter("type",str[0]);
        params.addBodyParameter("bankname",str[1]);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/v5/user/bindbankcard/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                try {
                    JSONObject jb = new JSONObject(str);
                    // Status "1" stores validate_step "4" in user preferences, shows the server's
                    // msg and closes the screen. Status "0" only shows the msg and leaves the form
                    // open. Other statuses, parse errors and network failures show nothing.
                    if (jb.getString("status").equals("1")) {
                        SharePreferenceUtils.saveUserString("validate_step","4",AddBankCardActivity.this);
                        ToastUtils.toastLong5(AddBankCardActivity.this,jb.getString("msg"));
                        AddBankCardActivity.this.finish();
                    }else if(jb.getString("status").equals("0")){
                        ToastUtils.toastLong5(AddBankCardActivity.this,jb.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void observerUpData(String content) {
        if(bankData==1 && phoneData==1){
            isShow = 1;
            btn_next.setBackground(getResources().getDrawable(R.drawable.btn_circle_red2_bg));
        }else{
            isShow = 0;
            btn_next.setBackground(getResources().getDrawable(R.drawable.btn_circle_grayc_bg));
        }
    }
}
