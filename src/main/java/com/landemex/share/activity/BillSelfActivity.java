/*
 * Submits a personal invoice request for one order: the user types a phone number, may pick a
 * delivery address, and then confirms. The order id, address id and price come from
 * BillFirstActivity's extras, and picking an address replaces address_id through onActivityResult
 * before submission. A reply with status "1" finishes every activity registered with
 * BillActivityManager, which ends the whole invoice flow; status "0" shows the server's msg.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class BillSelfActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the address chooser, matched in onActivityResult.
     */
    private static final int SHOU_HUO_ADDRESS = 1;
    private Button btn_sure;
    private TextView title;
    private TextView tv_money;
    private String id;
    private String price;
    private TextView tv_getaddress;
    private EditText et_phone;
    private RelativeLayout re_address;
    private String address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_self);
        id = getIntent().getStringExtra("order_id");
        address_id = getIntent().getStringExtra("address_id");
        price = getIntent().getStringExtra("price");
        initView();
        BillActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillActivityManager.getInstance().removeActivity(this);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("发票申请");
        tv_money = (TextView) findViewById(R.id.tv_money);
        // Shows the amount text passed from the previous screen unchanged.
        tv_money.setText(price);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_getaddress = (TextView) findViewById(R.id.tv_getaddress);
        re_address = (RelativeLayout) findViewById(R.id.re_address);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        re_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                // The body carries the order and address ids, the entered phone, and fixed
                // invoice_tpl_id, title and type values for a personal invoice.
                params.addBodyParameter("order_id", id);
                params.addBodyParameter("invoice_tpl_id", "0");
                params.addBodyParameter("title", "个人");
                params.addBodyParameter("type", "10");
                params.addBodyParameter("user_phone", et_phone.getText().toString());
                params.addBodyParameter("address_id", address_id);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v3/orderinvoice/save/" + StringUtils.getToken(BillSelfActivity.this), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        try {
                            JSONObject jb = new JSONObject(str);
                            // Status "1" finishes all registered bill activities, this one
                            // included; "0" shows msg; any other status does nothing. A missing
                            // status or msg key throws JSONException, which is only printed.
                            if (jb.getString("status").equals("1")) {
                                BillActivityManager.getInstance().finshAllActivity();
                            } else if (jb.getString("status").equals("0")) {
                                ToastUtils.toastLong(BillSelfActivity.this, jb.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
                break;
            case R.id.re_address:
                    // Opens the address chooser in bill mode with the current address id; its
                    // result comes back to onActivityResult under SHOU_HUO_ADDRESS.
                    Intent intent = new Intent(BillSelfActivity.this, ShouHuoAddressActivity.class);
                    intent.putExtra("type", "billAddress");
                    intent.putExtra("id",address_id);
                    startActivityForResult(intent, SHOU_HUO_ADDRESS);
                break;
            case R.id.relative_return:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SHOU_HUO_ADDRESS:
                // data is null when the chooser closes without setting a result, for example on
                // back, so it is checked before getExtras.
                Bundle bundle = data == null ? null : data.getExtras();
                if (bundle != null) {
                    // An address equal to the literal text "null" is ignored, so the previous
                    // address and address_id stay in place.
                    if (!"null".equals(bundle.getString("address"))) {
                        tv_getaddress.setText(bundle.getString("address"));
                        address_id = bundle.getString("id");
                    }
                }
                break;
        }
    }
}
