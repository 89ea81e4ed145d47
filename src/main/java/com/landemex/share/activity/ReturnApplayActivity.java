/*
 * Collects a return reason and an optional return time for one order and submits them. Tapping the
 * time field opens ReturnTimeActivity for a result, and onActivityResult stores the picked time.
 * commit posts order_sn, remark and return_time. On status 1 it closes the open order detail and
 * list screens through their static references, then opens a fresh list.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退还申请：使用中的订单（order_sn）填写退还原因后提交，成功后回到订单列表的“退还中”。
 */
public class ReturnApplayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the intent; shown in the header and sent with the request.
     */
    private String order_sn;
    private EditText et_reason;
    private TextView tv_return_time;
    /**
     * Holds the last time picked. It stays unset if the user never picks one, and is sent as it
     * stands.
     */
    private String return_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_applay);
        order_sn = getIntent().getStringExtra("order_sn");
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("退还申请");
        TextView tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_order_sn.setText("订单号：" + order_sn);
        et_reason = (EditText) findViewById(R.id.et_reason);
        tv_return_time = (TextView) findViewById(R.id.tv_return_time);
        Button btn_commit = (Button) findViewById(R.id.btn_commit);
        relative_return.setOnClickListener(this);
        tv_return_time.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_return) {
            finish();
        } else if (v.getId() == R.id.tv_return_time) {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(new Intent(this, ReturnTimeActivity.class), 1);
        } else if (v.getId() == R.id.btn_commit) {
            String reason = et_reason.getText().toString().trim();
            // Only the reason is required; the time is not checked before submitting.
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.toastShort(this, "请填写退还原因！");
            } else {
                commit(reason);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier time unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            return_time = data.getStringExtra("return_time");
            tv_return_time.setText(return_time);
        }
    }

    private void commit(String reason) {
        dialogReq(this, "退还请求中...", true);
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", order_sn);
        params.addBodyParameter("remark", reason);
        params.addBodyParameter("return_time", return_time);
        // The token is appended to the path, and the other fields go in the POST body.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.rental-shop.example/v3/order/returnapply/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                if (StringUtils.goLogin(ReturnApplayActivity.this, responseInfo.result)) return;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The server's msg is shown for every parsed reply, success or not. If msg is
                    // missing, getString throws and the status is never checked.
                    ToastUtils.toastShort(ReturnApplayActivity.this, object.getString("msg"));
                    if (1 == object.getInt("status")) {
                        // The old detail and list screens are finished first, so the back stack
                        // does not keep stale copies behind the new list.
                        if (MyShareDetailActivity.myShareDetailActivity != null) {
                            MyShareDetailActivity.myShareDetailActivity.finish();
                        }
                        if (MyShareActivity.myShareActivity != null) {
                            MyShareActivity.myShareActivity.finish();
                        }
                        Intent intent = new Intent(ReturnApplayActivity.this, MyShareActivity.class);
                        intent.putExtra("type", 4);
                        // The new list starts before this page finishes, so the user lands on it
                        // rather than on an earlier screen.
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                // A network failure keeps the page and the typed reason, so the user can submit
                // again.
                ToastUtils.toastShort(ReturnApplayActivity.this, "请求出现异常！");
            }
        });
    }
}
