/*
 * Shows one after-sale request as a read-only page. onCreate reuses the after-sale application
 * layout and calls init, which binds the views, turns the form into a display, reads the request
 * id from the intent and calls initData. initData sends a GET for that id. A successful reply
 * fills the order number, goods picture, name, price, reason, status label, delivery address and
 * attached pictures. setStatusAndButton turns the numeric status code into a label, and onClick
 * handles only the return area.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.GridViewAdapter;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后详情页面
 */
public class AfterSaleDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relative_return;
    private TextView tv_title, tv_order_sn, tv_order_status, tv_phone_msg, tv_money, tv_name, tv_phone, tv_address, tv_case;
    private EditText et_case;
    private Button btn_commit_applay;
    private MyGridView sale_grid_view;
    private ImageView iv_user_heard;
    /**
     * Created in onCreate before init runs, so it exists when the reply arrives and the goods
     * picture is loaded.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Picture URLs from the reply's imgs array; stays null unless the reply contains that key.
     */
    private String[] imags;
    private LinearLayout linear_order_sn;
    private ScrollView scroll_view;
    private String aftersale_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application layout is shared; init hides its input parts so the same screen serves
        // as a detail view.
        setContentView(R.layout.activity_sale_applay);
        bitmapUtils = new BitmapUtils(this);
        init();
    }

    /**
     * Every lookup searches the inflated layout, so this must run after setContentView; the
     * request is started last, once all views are bound.
     */
    private void init() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("售后详情");
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        // The new params replace any rules the layout file gave the scroll view; setMargins takes
        // raw pixels, so the 153 top offset is not scaled by screen density.
        RelativeLayout.LayoutParams lLayoutlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lLayoutlayoutParams.setMargins(0, 153, 0, 0);
        scroll_view.setLayoutParams(lLayoutlayoutParams);
        linear_order_sn = (LinearLayout) findViewById(R.id.linear_order_sn);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        iv_user_heard = (ImageView) findViewById(R.id.iv_user_heard);
        tv_phone_msg = (TextView) findViewById(R.id.tv_phone_msg);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_case = (TextView) findViewById(R.id.tv_case);
        et_case = (EditText) findViewById(R.id.et_case);
        sale_grid_view = (MyGridView) findViewById(R.id.sale_grid_view);
        btn_commit_applay = (Button) findViewById(R.id.btn_commit_applay);

        //隐藏提交按钮
        linear_order_sn.setVisibility(View.VISIBLE);
        tv_case.setVisibility(View.VISIBLE);
        // The reason input and submit button are hidden while the read-only reason text is shown,
        // so the reason can be displayed but not edited.
        et_case.setVisibility(View.GONE);
        btn_commit_applay.setVisibility(View.GONE);

        //监听
        relative_return.setOnClickListener(this);

        //获取传过来的数据
        aftersale_id = getIntent().getStringExtra("aftersale_id");

        //请求订单详情数据
        initData();
    }

    /**
     * Nothing is shown unless goLogin returns false, the body is neither empty nor '{}', status
     * equals 1 and aftersale_info is not '{}'; fields stay at their layout defaults until the
     * reply arrives.
     */
    private void initData() {
        HttpUtils utils = new HttpUtils();
        // xUtils counts this expiry in milliseconds, so a cached GET reply is reused for at most
        // half a second.
        utils.configCurrentHttpCacheExpiry(500);
        utils.send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v3/order/checkreturnview/" + aftersale_id + StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                String infoJson = responseInfo.result;
                if (!StringUtils.goLogin(AfterSaleDetailActivity.this, infoJson)) {
                    if (infoJson != null && !"".equals(infoJson) && !"{}".equals(infoJson)) {
                        //JSON解析
                        try {
                            JSONObject jObject = new JSONObject(infoJson);
                            if (jObject.has("status")) { //状态
                                if (jObject.getInt("status") == 1) {
                                    // Android's org.json getString returns a nested object's JSON
                                    // text, so comparing it with '{}' detects an empty object
                                    // before getJSONObject is called.
                                    if (jObject.has("aftersale_info") && !"{}".equals(jObject.getString("aftersale_info"))) {  //售后信息不为空
                                        JSONObject aftersaleInfo = jObject.getJSONObject("aftersale_info");
                                        tv_order_sn.setText(StringUtils.jsonToString(aftersaleInfo, "order_sn"));  //订单编号
                                        bitmapUtils.display(iv_user_heard, StringUtils.jsonToString(aftersaleInfo, "goods_img")); //商品图片
                                        tv_phone_msg.setText(StringUtils.jsonToString(aftersaleInfo, "goods_name")); //商品名称
                                        tv_money.setText(StringUtils.jsonToString(aftersaleInfo, "price")); //商品价格
                                        tv_case.setText(StringUtils.jsonToString(aftersaleInfo, "description"));  //售后原因
                                        // A code other than 0 to 60 in steps of ten leaves the
                                        // status text unchanged.
                                        setStatusAndButton(StringUtils.jsonToString(aftersaleInfo, "status")); //根据售后状态设置状态文字

                                        //售货地址
                                        if (aftersaleInfo.has("address_info") && !"{}".equals(aftersaleInfo.getString("address_info")) && !"".equals(aftersaleInfo.getString("address_info"))) {
                                            JSONObject addressInfo = aftersaleInfo.getJSONObject("address_info");
                                            // A missing key here throws JSONException, which jumps
                                            // to the catch, so the picture grid below is never
                                            // set.
                                            tv_name.setText(addressInfo.getString("consigneeName"));
                                            tv_phone.setText(addressInfo.getString("consigneePhone"));
                                            // The parts are joined with no separator: for example,
                                            // 广东省 + 深圳市 + 南山区 + 科技路1号 gives 广东省深圳市南山区科技路1号.
                                            tv_address.setText(addressInfo.getString("province_name") + addressInfo.getString("city_name")
                                                    + addressInfo.getString("area_name") + addressInfo.getString("consigneeAddress"));
                                        }

                                        //设置商品图片
                                        if (aftersaleInfo.has("imgs")) {
                                            JSONArray imgsarray = aftersaleInfo.getJSONArray("imgs");
                                            // The array is sized from the reply, so an empty imgs
                                            // array gives a zero-length array; each element must
                                            // be a JSON string for the cast to succeed.
                                            imags = new String[imgsarray.length()];
                                            for (int n = 0; n < imgsarray.length(); n++) {
                                                imags[n] = (String) imgsarray.get(n);
                                            }
                                        }
                                        //显示图片集合
                                        sale_grid_view.setAdapter(new GridViewAdapter(AfterSaleDetailActivity.this, imags));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(AfterSaleDetailActivity.this, "请求出现异常！");
            }
        });
    }

    /**
     * Matches the status string exactly: 0 is pending review, 10 under review, 20 rejected, 30
     * approved, 40 being returned, 50 under repair and 60 completed.
     */
    private void setStatusAndButton(String status) {
        //根据售后状态设置状态文字
        if (status.equals("0")) {
            tv_order_status.setText("待审核");
        } else if (status.equals("10")) {
            tv_order_status.setText("审核中");
        } else if (status.equals("20")) {
            tv_order_status.setText("未通过");
        } else if (status.equals("30")) {
            tv_order_status.setText("通过");
        } else if (status.equals("40")) {
            tv_order_status.setText("返还中");
        } else if (status.equals("50")) {
            tv_order_status.setText("维修中");
        } else if (status.equals("60")) {
            tv_order_status.setText("售后完成");
        }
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
