/*
 * Lets the user pay a service fee whose amount and allowed channels arrive as intent extras.
 * onCreate hides each channel button the server did not enable. onClick requires a checked button,
 * then hands its label and the amount to PaymentStandIn.pay, and closes the page only when that
 * returns true.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.utils.ToastUtils;

import payment.PaymentStandIn;

/**
 * 支付服务费：钱包里的一笔服务费，用服务端提供的支付方式（zfbType / wxType / jdType 为 "1"）支付
 */
public class PayServiceFeeActivity extends BaseActivity implements View.OnClickListener {

    private String money;
    private RadioGroup rg_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_service_fee);
        // Shown on screen and later passed to pay exactly as received, with no parsing.
        money = getIntent().getStringExtra("money");
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("支付服务费");
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText("服务费：￥" + money);
        rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
        showPayType((RadioButton) findViewById(R.id.rb_zfb), "zfbType");
        showPayType((RadioButton) findViewById(R.id.rb_wx), "wxType");
        showPayType((RadioButton) findViewById(R.id.rb_jd), "jdType");
        Button btn_pay = (Button) findViewById(R.id.btn_pay);
        back.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    /** 只显示服务端提供的支付方式 */
    private void showPayType(RadioButton button, String key) {
        // Only the exact string 1 shows the button; a missing extra or any other value hides it.
        button.setVisibility("1".equals(getIntent().getStringExtra(key)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_return) {
            finish();
        } else if (v.getId() == R.id.btn_pay) {
            int checked = rg_pay.getCheckedRadioButtonId();
            // RadioGroup reports -1 when nothing is checked, which is also the only outcome when
            // every channel is hidden.
            if (checked == -1) {
                ToastUtils.toastShort(this, "请选择支付方式");
            } else if (PaymentStandIn.pay(((RadioButton) findViewById(checked)).getText().toString(), money)) {
                ToastUtils.toastShort(this, "支付成功");
                finish();
            } else {
                ToastUtils.toastShort(this, "支付未完成");
            }
        }
    }
}
