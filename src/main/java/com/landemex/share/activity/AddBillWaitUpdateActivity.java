/*
 * Shows a saved invoice qualification by fetching it from the server using the id received in the
 * intent extras. setData stores the extras, then sends a GET info request; on success the "info"
 * JSON is parsed with Gson into an AddBillBean, and its fields fill the form after passing through
 * StringUtils.replaceString. The next button forwards the stored extras, not the fetched values or
 * the form text, to AddBillThroughActivity. The confirm button calls finshAllActivity on the
 * shared BillActivityManager, with which this screen registers in onCreate.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.bean.AddBillBean;
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBillWaitUpdateActivity extends BaseActivity implements View.OnClickListener {


    private TextView title;
    private EditText et_name;
    private EditText et_code;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_bank;
    private EditText et_bank_code;
    private Button btn_next;
    private String system;
    private String systemCode;
    private String address;
    private String phone;
    private String bank;
    private String bankCode;
    private String id;
    /**
     * btn_sure is the confirm button handled in onClick; btn_next above leads on to
     * AddBillThroughActivity.
     */
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_wait_update);

        initView();
        // setData both reads the extras and starts the request whose callback writes into the
        // EditTexts, so the views must already be looked up by initView.
        setData();
        BillActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillActivityManager.getInstance().removeActivity(this);
    }

    private void setData() {
        system = getIntent().getStringExtra("system");
        systemCode = getIntent().getStringExtra("systemCode");
        address = getIntent().getStringExtra("address");
        phone = getIntent().getStringExtra("phone");
        bank = getIntent().getStringExtra("bank");
        bankCode = getIntent().getStringExtra("bankCode");
        id = getIntent().getStringExtra("id");

        HttpUtils httpUtils = new HttpUtils();
        // A 500 ms cache expiry keeps a reopened screen from showing a cached copy of the record
        // after it has just been saved.
        httpUtils.configCurrentHttpCacheExpiry(500);
        // The record id and the token are concatenated onto the info path.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.invoice-host.example/v3/invoicetpl/info/"+id+StringUtils.getToken(AddBillWaitUpdateActivity.this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                try {
                    JSONObject jb = new JSONObject(str);
                    // When "info" holds a nested object, getString returns its JSON text, which
                    // Gson then maps onto AddBillBean.
                    String result = jb.getString("info");
                    Gson gson = new Gson();
                    AddBillBean addBillBean = gson.fromJson(result, AddBillBean.class);
                    // The server values overwrite the form only; the stored extras fields stay as
                    // received and are what the next button forwards.
                    et_name.setText(StringUtils.replaceString(addBillBean.getCompany_name()));
                    et_code.setText(StringUtils.replaceString(addBillBean.getCompany_code()));
                    et_address.setText(StringUtils.replaceString(addBillBean.getRegister_addr()));
                    et_phone.setText(StringUtils.replaceString(addBillBean.getPhone()));
                    et_bank.setText(StringUtils.replaceString(addBillBean.getCompany_bank()));
                    et_bank_code.setText(StringUtils.replaceString(addBillBean.getCompany_account()));
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast appears, and the fields stay empty because nothing else
                // fills them on this screen.
                ToastUtils.toastShort(AddBillWaitUpdateActivity.this, "网络请求异常");
            }
        });
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("添加增票资质");
        et_name = (EditText) findViewById(R.id.et_name);
        et_code = (EditText) findViewById(R.id.et_code);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank_code = (EditText) findViewById(R.id.et_bank_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_next.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            //进行下一步操作
            case R.id.btn_next:
                // All six fields must be non-empty or the tap does nothing; since they are filled
                // only by the fetch, a failed request leaves this button inactive.
                if (et_name.getText().length() > 0 && et_code.getText().length() > 0 && et_address.getText().length() > 0 && et_phone.getText().length() > 0 && et_bank.getText().length() > 0 && et_bank_code.getText().length() > 0) {
                    // Only the branch where goLoginIfNoToken returns false moves on; the true branch
                    // does nothing.
                    if (StringUtils.goLoginIfNoToken(this)) {

                    } else {
                        Intent intent = new Intent(AddBillWaitUpdateActivity.this, AddBillThroughActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("system", system);
                        bundle.putString("systemCode", systemCode);
                        bundle.putString("address", address);
                        bundle.putString("phone", phone);
                        bundle.putString("bank", bank);
                        bundle.putString("bankCode", bankCode);
                        bundle.putString("id", id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            //清空当前所有的界面
            case R.id.btn_sure:
                // The confirm button calls finshAllActivity on the shared manager rather than
                // finishing only this screen.
                BillActivityManager.getInstance().finshAllActivity();
                break;
            default:
                break;
        }
    }
}
