/*
 * First step of the invoice request flow: it shows the order's invoiceable total and lets the user
 * choose between BillSelfActivity and BillSystemActivity. The order and address ids arrive as
 * intent extras and are passed on together with the amount shown on screen. While alive, the
 * activity is registered with BillActivityManager, so a later screen of the flow can close the
 * whole flow at once.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *开票选择页面
 */

public class BillFirstActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_self;
    private TextView tv_system;
    /** 标题*/
    private TextView title;
    private String id;
    private TextView tv_money;
    private String address_id;
    private String order_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_first);
        // Clears a stored value through SharePreferenceUtils.cleanSystemName before the flow
        // starts.
        SharePreferenceUtils.cleanSystemName(this);
        initView();
        id = getIntent().getStringExtra("order_id");
        address_id = getIntent().getStringExtra("address_id");
        order_sn = getIntent().getStringExtra("order_sn");
        // Runs after initView because the callback writes into tv_money.
        getOpenBillInfo();
        BillActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so BillActivityManager no longer holds this finished activity.
        BillActivityManager.getInstance().removeActivity(this);
    }

    //开票信息
    private void getOpenBillInfo() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://www.shop.example/v3/orderinvoice/detail/" + id + StringUtils.getToken(BillFirstActivity.this), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        try {
                            // The reply's total is formatted by double2Point. A missing total
                            // throws JSONException, which is ignored and leaves tv_money with its
                            // layout text.
                            String total = new JSONObject(str).getString("total");
                            tv_money.setText(StringUtils.double2Point(Double.valueOf(total)));
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.toastShort(BillFirstActivity.this, "网络请求异常");
                    }
                });
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("发票申请");
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_self = (TextView) findViewById(R.id.tv_self);
        tv_system = (TextView) findViewById(R.id.tv_system);
        tv_self.setOnClickListener(this);
        tv_system.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_self:
                // The next screen opens only when goLoginIfNoToken returns false.
                if (!StringUtils.goLoginIfNoToken(BillFirstActivity.this)) {
                    Intent intent = new Intent(BillFirstActivity.this, BillSelfActivity.class);
                    intent.putExtra("order_id", id);
                    intent.putExtra("address_id", address_id);
                    // The price is whatever tv_money shows at tap time, so a tap before the total
                    // arrives passes the layout's text.
                    intent.putExtra("price", tv_money.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.tv_system:
                // Same login check and extras as the choice above, but this one opens
                // BillSystemActivity.
                if (!StringUtils.goLoginIfNoToken(BillFirstActivity.this)) {
                    Intent intent1 = new Intent(BillFirstActivity.this, BillSystemActivity.class);
                    intent1.putExtra("order_id", id);
                    intent1.putExtra("address_id", address_id);
                    intent1.putExtra("price", tv_money.getText().toString());
                    startActivity(intent1);
                }
                break;
            case R.id.relative_return:
                finish();
                break;
        }

    }
}
