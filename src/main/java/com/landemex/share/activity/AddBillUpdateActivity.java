/*
 * Shows an invoice-qualification form prefilled from intent extras and posts the edited values to
 * the server's save endpoint. In onCreate, initView looks up the views and sets listeners, then
 * setData copies the extras into fields and into the EditTexts, so initView has to run first. The
 * activity is added to the shared BillActivityManager on creation and removed on destroy. When the
 * next button is pressed and every field is filled, the six texts plus the id go in a POST
 * request. A response whose status is "1" opens AddBillWaitUpdateActivity with the values
 * currently in the form.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBillUpdateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private EditText et_name;
    private EditText et_code;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_bank;
    private EditText et_bank_code;
    private Button btn_next;
    /**
     * These strings hold the values from the launching intent; a missing extra leaves its field
     * null, and id is passed through unchanged to the request and to the next screen.
     */
    private String system;
    private String systemCode;
    private String address;
    private String phone;
    private String bank;
    private String bankCode;
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_update);

        // setData calls setText on the EditText fields, which stay null until initView assigns
        // them, so swapping these two calls would crash.
        initView();
        setData();
        // Paired with removeActivity in onDestroy, so the manager only holds activities that have
        // not been destroyed.
        BillActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillActivityManager.getInstance().removeActivity(this);
    }

    private void setData() {
        // The extra keys match the bundle keys that AddBillUpdateOrDeleteActivity puts when it
        // starts this screen, and the same keys are reused in the bundle sent onward after a
        // successful save.
        system = getIntent().getStringExtra("system");
        systemCode = getIntent().getStringExtra("systemCode");
        address = getIntent().getStringExtra("address");
        phone = getIntent().getStringExtra("phone");
        bank = getIntent().getStringExtra("bank");
        bankCode = getIntent().getStringExtra("bankCode");
        id = getIntent().getStringExtra("id");


        et_name.setText(system);
        et_code.setText(systemCode);
        et_address.setText(address);
        et_phone.setText(phone);
        et_bank.setText(bank);
        et_bank_code.setText(bankCode);
    }

    private void initView() {
        // The back area simply finishes this screen, returning to whatever is below it in the
        // task.
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("添加增票资质");
        et_name = (EditText) findViewById(R.id.et_name);
        et_code = (EditText) findViewById(R.id.et_code);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank_code = (EditText) findViewById(R.id.et_bank_code);
        btn_next = (Button) findViewById(R.id.btn_next);

        btn_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both listeners set in initView share this method and are told apart by view id.
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_next:
                ToastUtils.toastShort(AddBillUpdateActivity.this, "1");
                // All six fields must be non-empty or nothing is sent and no message appears; the
                // check counts characters only, so a single space passes.
                if (et_name.getText().length() > 0 && et_code.getText().length() > 0 && et_address.getText().length() > 0 && et_phone.getText().length() > 0 && et_bank.getText().length() > 0 && et_bank_code.getText().length() > 0) {
                    // Only the branch where goLoginIfNoToken returns false sends the request; the true
                    // branch does nothing.
                    if (StringUtils.goLoginIfNoToken(this)) {

                    } else {
                        ToastUtils.toastShort(AddBillUpdateActivity.this,"2");
                        // The constructor argument is the timeout in milliseconds, and the cache
                        // expiry is set to 500 ms so a repeated save is not answered from a cached
                        // response.
                        HttpUtils httpUtils = new HttpUtils(5000);
                        httpUtils.configCurrentHttpCacheExpiry(500);
                        RequestParams params = new RequestParams();
                        // The body parameter names are the field names the server expects, and
                        // each value is read from the form at the moment of the tap.
                        params.addBodyParameter("company_name", et_name.getText().toString());
                        params.addBodyParameter("company_code", et_code.getText().toString());
                        params.addBodyParameter("register_addr", et_address.getText().toString());
                        params.addBodyParameter("phone", et_phone.getText().toString());
                        params.addBodyParameter("company_bank", et_bank.getText().toString());
                        params.addBodyParameter("company_account", et_bank_code.getText().toString());
                        params.addBodyParameter("id", id);
                        Log.e("---gg", et_name.getText().toString() + "-" + et_code.getText().toString() + "-" + et_address.getText().toString() + "-" + et_phone.getText().toString() + "-" + et_bank.getText().toString() + "-" + et_bank_code.getText().toString()+"-"+id);
                        // The token from StringUtils.getToken is appended to the path; the
                        // callback below then reads the views and shows toasts directly.
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.invoice-host.example/v3/invoicetpl/save/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The raw response body is shown to the user before it is parsed.
                                String str = responseInfo.result;
                                ToastUtils.toastShort(AddBillUpdateActivity.this,str);
                                try {
                                    JSONObject jb = new JSONObject(str);
                                    // getString throws JSONException when "status" is absent,
                                    // which the catch below absorbs; any status other than "1"
                                    // leaves the user on this screen with no extra message.
                                    if (jb.getString("status").equals("1")) {
                                        Intent intent = new Intent(AddBillUpdateActivity.this, AddBillWaitUpdateActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The form values are read again when the response
                                        // arrives, so edits made while the request was in flight
                                        // are what the next screen receives.
                                        bundle.putString("system", et_name.getText().toString());
                                        bundle.putString("systemCode", et_code.getText().toString());
                                        bundle.putString("address", et_address.getText().toString());
                                        bundle.putString("phone", et_phone.getText().toString());
                                        bundle.putString("bank", et_bank.getText().toString());
                                        bundle.putString("bankCode", et_bank_code.getText().toString());
                                        bundle.putString("id", id);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A failed request only shows a network-error toast; the form
                                // stays as it was so the user can tap again.
                                ToastUtils.toastShort(AddBillUpdateActivity.this, "网络异常");
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }
}
