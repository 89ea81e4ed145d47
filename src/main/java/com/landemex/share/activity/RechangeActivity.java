/*
 * Takes a top-up amount and a payment channel, validates both, and passes them to
 * PaymentStandIn.pay. The balance and the three channel flags come from the intent extras. The
 * flags decide which channel buttons are visible, and the page closes only when pay returns true.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.utils.ToastUtils;

import payment.PaymentStandIn;

/**
 * 余额充值：显示当前余额，用服务端提供的支付方式（zfbType / wxType / jdType 为 "1"）充值
 */
public class RechangeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_money;
    private RadioGroup rg_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechange);
        Bundle bundle = getIntent().getExtras();
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("充值");
        TextView tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_balance.setText("当前余额：" + bundle.getString("money"));
        et_money = (EditText) findViewById(R.id.et_money);
        rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
        // The flag value itself is passed in, and only the exact string 1 shows the button.
        showPayType((RadioButton) findViewById(R.id.rb_zfb), bundle.getString("zfbType"));
        showPayType((RadioButton) findViewById(R.id.rb_wx), bundle.getString("wxType"));
        showPayType((RadioButton) findViewById(R.id.rb_jd), bundle.getString("jdType"));
        Button btn_rechange = (Button) findViewById(R.id.btn_rechange);
        back.setOnClickListener(this);
        btn_rechange.setOnClickListener(this);
    }

    /** 只显示服务端提供的支付方式 */
    private void showPayType(RadioButton button, String type) {
        button.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
    }

    /** 解析充值金额，无法解析时返回 -1 */
    private static double parseMoney(String money) {
        try {
            // Double.parseDouble also accepts forms such as 1e2, which gives 100.
            return Double.parseDouble(money);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_return) {
            finish();
        } else if (v.getId() == R.id.btn_rechange) {
            String money = et_money.getText().toString().trim();
            int checked = rg_pay.getCheckedRadioButtonId();
            // The -1 from parseMoney folds bad text into the <= 0 check. "abc" gives -1 and "0"
            // gives 0, so both are rejected, while "0.01" passes.
            if (TextUtils.isEmpty(money) || parseMoney(money) <= 0) {
                ToastUtils.toastShort(this, "请输入充值金额");
            } else if (checked == -1) {
                ToastUtils.toastShort(this, "请选择支付方式");
            } else if (PaymentStandIn.pay(((RadioButton) findViewById(checked)).getText().toString(), money)) {
                ToastUtils.toastShort(this, "充值成功");
                finish();
            } else {
                ToastUtils.toastShort(this, "充值未完成");
            }
        }
    }
}
