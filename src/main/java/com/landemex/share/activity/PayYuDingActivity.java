/*
 * Its overrides fill PayActivity's onCreate from the intent; without an order_sn extra, paying
 * skips the server check.
 */
package com.landemex.share.activity;

/**
 * 支付订金：与 PayActivity 同一个支付页，订单号和金额来自启动它的 intent（order_sn、reserve_amount）。
 */
public class PayYuDingActivity extends PayActivity {

    @Override
    protected String orderSn() {
        return getIntent().getStringExtra("order_sn");
    }

    @Override
    protected String payMoney() {
        return getIntent().getStringExtra("reserve_amount");
    }

    @Override
    protected String warning() {
        return "订金";
    }
}
