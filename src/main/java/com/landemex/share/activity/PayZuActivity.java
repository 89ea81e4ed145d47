/*
 * Pays the buyout of one order. onCreate binds the views, then getPayInfo fetches the amount and
 * fills buyout_amount and the price text. onClick refuses to pay until that value exists, then
 * hands it to PaymentStandIn.pay, closing the page only when the result is true.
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentStandIn;

/**
 * 买断支付：按 order_sn 向服务器取买断金额，再经支付替身付款；替身总是答未支付，本页提示“支付未完成”并留下。
 */
public class PayZuActivity extends BaseActivity implements View.OnClickListener {

    private String order_sn;
    /**
     * Stays null until a fetch returns status 1; onClick checks it before paying.
     */
    private String buyout_amount;
    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_zu);
        order_sn = getIntent().getStringExtra("order_sn");
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("买断支付");
        TextView tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_order_sn.setText("订单号：" + order_sn);
        tv_money = (TextView) findViewById(R.id.tv_money);
        Button btn_pay = (Button) findViewById(R.id.btn_pay);
        relative_return.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        // Called last, after tv_money is bound, because the callback writes to it.
        getPayInfo();
    }

    private void getPayInfo() {
        dialogReq(this, "加载中...", true);
        // The order number is added as a query parameter right after the token. The request is
        // made only once, from onCreate.
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v3/order/buyout/" + StringUtils.getToken(this) + "&order_sn=" + order_sn, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                // A true result from goLogin ends handling here and leaves the amount unset.
                if (StringUtils.goLogin(PayZuActivity.this, responseInfo.result)) return;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (1 == object.getInt("status")) {
                        // The amount is kept as the server's string: for example, "99.00" shows as
                        // ￥99.00 and is passed to pay as is.
                        buyout_amount = object.getString("buyout_amount");
                        tv_money.setText("￥" + buyout_amount);
                    } else {
                        ToastUtils.toastShort(PayZuActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged and leaves buyout_amount empty.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(PayZuActivity.this, "请求出现异常！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_return) {
            finish();
        } else if (v.getId() == R.id.btn_pay) {
            // Empty here means the fetch failed, is still running or returned another status.
            // There is no retry short of reopening the page.
            if (TextUtils.isEmpty(buyout_amount)) {
                ToastUtils.toastShort(this, "支付信息获取失败");
            } else if (PaymentStandIn.pay("alipay", buyout_amount)) {
                ToastUtils.toastShort(this, "支付成功");
                finish();
            } else {
                ToastUtils.toastShort(this, "支付未完成");
            }
        }
    }
}
