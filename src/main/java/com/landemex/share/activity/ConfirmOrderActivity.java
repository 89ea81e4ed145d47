package com.landemex.share.activity;

import android.os.Bundle;

/**
 * 确认订单：与 EditOrderActivity 是同一个页面（confirm_order_layout），这里加上其他页面要用的静态实例
 * （选地址、协议页返回时关掉旧的确认订单页）和协议勾选状态。
 */
public class ConfirmOrderActivity extends EditOrderActivity {
    public static ConfirmOrderActivity confirmOrderActivity;
    private static boolean protocolIsChick;//协议是否勾选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmOrderActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (confirmOrderActivity == this) {
            confirmOrderActivity = null;
        }
    }

    //协议弹框里同意/不同意后调用
    public static void getProtocolState(boolean protocolIs) {
        protocolIsChick = protocolIs;
    }
}
