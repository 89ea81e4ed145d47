/*
 * Shows the details of one invoice. The id from the intent extra "id" goes into a GET request, and
 * the JSON reply fills six labelled text views. The request starts in onCreate after initView,
 * because the callback writes into the views that initView looks up.
 */
package com.landemex.share.activity;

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
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvTitle;
    private String id;
    private TextView tv_type;
    private TextView tv_billcode;
    private TextView tv_billprice;
    private TextView tv_billtype;
    private TextView tv_billheader;
    private TextView tv_billtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        // Null when the extra is missing; string concatenation then puts the text "null" into the
        // URL.
        id = getIntent().getStringExtra("id");
        initView();
        getBillData();
    }

    //获取开票详情
    private void getBillData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://www.shop.example/v3/orderinvoice/info/" + id + StringUtils.getToken(BillDetailActivity.this), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        try {
                            // The info field holds the invoice. getString returns its JSON text
                            // whether the field is a nested object or a string, and that text is
                            // parsed again.
                            String ss = new JSONObject(str).getString("info");
                            JSONObject jb1 = new JSONObject(ss);
                            // Each getString throws if its key is missing. The labels already set
                            // keep their new text, while the missing field and every label after
                            // it keep their layout text.
                            tv_type.setText("开票状态: " + jb1.getString("status"));
                            tv_billcode.setText("发票号:" + jb1.getString("invoice_sn"));
                            tv_billprice.setText("实付金额: " + jb1.getString("pay_amount"));
                            tv_billtype.setText("发票类型: " + jb1.getString("type"));
                            tv_billheader.setText("发票抬头: " + jb1.getString("title"));
                            tv_billtime.setText("发票开具时间: " + jb1.getString("created_at"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure every label keeps its layout text.
                        ToastUtils.toastShort(BillDetailActivity.this, "网络请求异常");
                    }
                });
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("发票详情");
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_billcode = (TextView) findViewById(R.id.tv_billcode);
        tv_billprice = (TextView) findViewById(R.id.tv_billprice);
        tv_billtype = (TextView) findViewById(R.id.tv_billtype);
        tv_billheader = (TextView) findViewById(R.id.tv_billheader);
        tv_billtime = (TextView) findViewById(R.id.tv_billtime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
        }

    }
}
