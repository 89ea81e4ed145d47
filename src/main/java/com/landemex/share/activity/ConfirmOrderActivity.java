/*
 * Extends the order-edit screen with coupon selection and a static handle to the live instance.
 * The chosen coupon id is stored in the order preferences, and tapping the coupon row opens the
 * coupon list for the current goods item. The static getProtocolState is a no-op kept for callers
 * of the protocol dialog.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.utils.SharePreferenceUtils;

/**
 * 确认订单：与 EditOrderActivity 是同一个页面（confirm_order_layout），这里加上其他页面要用的静态实例
 * （选地址、协议页返回时关掉旧的确认订单页）和优惠券（CouPonGoodsActivity 选中后带回，
 * 存为 coupon_id，回到本页时订单信息按它重新计算）。
 */
public class ConfirmOrderActivity extends EditOrderActivity {
    public static ConfirmOrderActivity confirmOrderActivity;
    /**
     * Request code used to tell the coupon screen's result apart in onActivityResult.
     */
    private static final int REQUEST_COUPON = 1;
    private TextView tv_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the clearing happens before any of the parent's
        // setup.
        SharePreferenceUtils.saveOrderString("coupon_id", "", this);//新打开的确认订单页还没选优惠券
        super.onCreate(savedInstanceState);
        confirmOrderActivity = this;
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        findViewById(R.id.relative_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, CouPonGoodsActivity.class);
                // The goods item id comes from the order preferences rather than from this
                // screen's intent.
                intent.putExtra("goods_item_id", SharePreferenceUtils.readOrder("goods_item_id", ConfirmOrderActivity.this));
                startActivityForResult(intent, REQUEST_COUPON);
            }
        });
    }

    //选中的优惠券（返回键带回 "null"）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon is kept only when data exists and the id is not the literal string "null".
        // Otherwise the earlier choice and label stay as they are.
        if (requestCode == REQUEST_COUPON && data != null && !"null".equals(data.getStringExtra("coupon_id"))) {
            SharePreferenceUtils.saveOrderString("coupon_id", data.getStringExtra("coupon_id"), this);
            // The label shows the amount as a deduction, so a coupon_amount of "10" displays as
            // "-￥10".
            tv_coupon.setText("-￥" + data.getStringExtra("coupon_amount"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle is cleared only if it still refers to this instance, so a newer
        // confirm-order screen keeps its own handle.
        if (confirmOrderActivity == this) {
            confirmOrderActivity = null;
        }
    }

    //协议弹框里同意/不同意后调用；本页没有协议列表，不记勾选状态
    public static void getProtocolState(boolean protocolIs) {
    }
}
