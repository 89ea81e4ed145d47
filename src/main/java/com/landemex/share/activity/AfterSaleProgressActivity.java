/*
 * Lists the progress steps of one after-sale request. init binds the views, registers the return
 * listener and calls getData, which first checks connectivity. With no connection, getData fills
 * the empty-state panel with a no-network message. Otherwise it sends a GET for the aftersale_id
 * intent extra. On reply, it either fills the list with one remark and time per step or shows a
 * no-information panel. Each branch that changes the views shows the list or the panel and hides
 * the other.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.LogisticsMessageAdapter;
import com.landemex.share.bean.OrderDetailBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后进度
 */
public class AfterSaleProgressActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relative_return;
    private TextView tv_title;
    private ListView progress_list_view;
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    /**
     * These three panel lines are rewritten in every branch that shows the panel, so text from an
     * earlier state does not remain.
     */
    private TextView tv_text1, tv_text2, tv_text3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_progress);
        init();
    }

    private void init() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("售后进度");
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        progress_list_view = (ListView) findViewById(R.id.progress_list_view);

        //监听
        relative_return.setOnClickListener(this);

        //请求数据
        getData();
    }

    private void getData() {
        // The dialog opens before the connectivity check, so the offline branch and both request
        // callbacks each close it.
        dialogReq(AfterSaleProgressActivity.this, "加载中...", true);
        // When this branch runs, no request is sent; the panel shows the no-network image and
        // three lines of text, the last a refresh prompt.
        if (!IntenerConnect.WifiOrIntent(this)) {  //网络连接失败
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            progress_list_view.setVisibility(View.GONE);
        } else {
            //联网请求数据
            HttpUtils utils = new HttpUtils();
            // xUtils counts this expiry in milliseconds.
            utils.configCurrentHttpCacheExpiry(200);
            // The id is read from the intent at request time rather than stored in a field, then
            // appended to the fixed progress path along with getToken's text.
            utils.send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v3/order/checkreturnprocess/" + getIntent().getStringExtra("aftersale_id") + StringUtils.getToken(this), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeLoading();
                    String infoJson = responseInfo.result;
                    // A body that is empty, '[]' or '{}' goes straight to the empty-state branch
                    // at the end.
                    if (infoJson != null && !"".equals(infoJson) && !"[]".equals(infoJson) && !"{}".equals(infoJson)) {
                        //JSON解析
                        try {
                            JSONObject jsonObject = new JSONObject(infoJson);
                            // getString returns the value's JSON text, so an empty array reads as
                            // '[]' and fails the next check; a missing key throws, and neither
                            // view changes.
                            String aftersale_trace_info = jsonObject.getString("aftersale_trace_info");
                            //判断售后进度信息是否为空
                            if (aftersale_trace_info != null && !"".equals(aftersale_trace_info) && !"[]".equals(aftersale_trace_info) && !"{}".equals(aftersale_trace_info)) {
                                linear_no.setVisibility(View.GONE);
                                progress_list_view.setVisibility(View.VISIBLE);
                                JSONArray array = jsonObject.getJSONArray("aftersale_trace_info");
                                List<OrderDetailBean> orderDetailBeenList = new ArrayList<>();
                                // Each step keeps only remark and created_at, in reply order; a
                                // missing key in any step throws and discards the whole list.
                                for (int i = 0; i < array.length(); i++) {
                                    OrderDetailBean bean = new OrderDetailBean();
                                    JSONObject obj = array.getJSONObject(i);
                                    bean.setRemark(obj.getString("remark"));
                                    bean.setCreated_at(obj.getString("created_at"));
                                    orderDetailBeenList.add(bean);
                                }
                                // The adapter is set only after every step has parsed, so the list
                                // never shows part of a reply.
                                progress_list_view.setAdapter(new LogisticsMessageAdapter(AfterSaleProgressActivity.this, orderDetailBeenList));
                            } else {
                                linear_no.setVisibility(View.VISIBLE);
                                iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                tv_text1.setText("您还没有售后信息");
                                tv_text2.setText("请耐心等待");
                                // The third line is cleared so the refresh prompt from the offline
                                // state cannot remain.
                                tv_text3.setText("");
                                progress_list_view.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // The failure is only printed: loading is already closed, and the
                            // panel and list keep their previous visibility.
                            e.printStackTrace();
                        }
                    } else {
                        linear_no.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                        tv_text1.setText("您还没有售后信息");
                        tv_text2.setText("请耐心等待");
                        tv_text3.setText("");
                        progress_list_view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed request only shows a short toast; the panel and list stay as the
                    // layout defined them, with no retry.
                    closeLoading();
                    ToastUtils.toastShort(AfterSaleProgressActivity.this, "请求出现异常！");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the return area is registered with this listener, so other ids fall through
        // unhandled.
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
        }
    }
}
