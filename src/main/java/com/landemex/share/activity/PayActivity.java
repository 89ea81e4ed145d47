/*
 * Shows an order's number, amount and notice, and runs payment when the button is pressed.
 * onCreate reads the three values through the overridable hooks orderSn, payMoney and warning, so
 * subclasses change only where the data comes from. With an order number, initPayInfo asks the
 * server first and calls pay only on status 1; without one, pay runs at once. pay writes its
 * outcome to tv_pay_state and closes the page only on success.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentStandIn;

/**
 * 支付：显示订单号、应付金额和提示（调用方存下的 order_sn / pay_money / warning）。点“确认支付”先向服务器
 * 取这张订单的支付信息（/v2/order/freezeurl/），再经支付替身付款；替身总是答未支付，本页显示“未支付”并留下。
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field because pay updates it after the click, possibly from inside the request
     * callback.
     */
    private TextView tv_pay_state;
    /**
     * Filled once in onCreate and read later by both the request and pay.
     */
    private String order_sn, pay_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        TextView tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        TextView tv_warning = (TextView) findViewById(R.id.tv_warning);
        tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
        Button btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_title.setText("支付");
        order_sn = orderSn();
        pay_money = payMoney();
        // A null or empty order number prints as blank instead of the text null.
        tv_order_sn.setText("订单号：" + (TextUtils.isEmpty(order_sn) ? "" : order_sn));
        tv_pay_money.setText("应付金额：￥" + pay_money);
        tv_warning.setText(warning());
        relative_return.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    /**
     * The default source is the saved order store; PayYuDingActivity overrides this to read the
     * intent.
     */
    protected String orderSn() {
        return SharePreferenceUtils.readOrder("order_sn", this);
    }

    protected String payMoney() {
        return SharePreferenceUtils.readOrder("pay_money", this);
    }

    protected String warning() {
        return SharePreferenceUtils.readOrder("warning", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_pay:
                if (TextUtils.isEmpty(order_sn)) {
                    pay();
                } else {
                    initPayInfo();
                }
                break;
        }
    }

    //取订单的支付信息，再付款
    private void initPayInfo() {
        dialogReq(this, "请求中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", order_sn);
        // The session token is appended to the path, and the order number goes in the POST body.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.rental.example/v2/order/freezeurl/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                String str = responseInfo.result;
                // When goLogin returns true, the response is not parsed any further.
                if (!StringUtils.goLogin(PayActivity.this, str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        // Only status 1 leads to payment; any other status shows the server's msg.
                        // A body that is not valid JSON is only logged, so the user sees no
                        // message after the dialog closes.
                        if (object.getInt("status") == 1) {
                            pay();
                        } else {
                            ToastUtils.toastShort(PayActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(PayActivity.this, "请求出现异常！");
            }
        });
    }

    private void pay() {
        // The channel is fixed to alipay and the amount string is passed unchanged. On a false
        // result the page stays open, so the button can be pressed again.
        if (PaymentStandIn.pay("alipay", pay_money)) {
            tv_pay_state.setText("支付成功");
            ToastUtils.toastShort(this, "支付成功");
            finish();
        } else {
            tv_pay_state.setText("未支付");
            ToastUtils.toastShort(this, "支付未完成");
        }
    }
}
