/*
 * Shows an after-sale screen with two tabs, items open for an after-sale claim and past
 * applications, chosen by a type string of "list" or "apply_list". onCreate builds the views,
 * takes the starting type from the launching Intent and fetches data. Each tab tap,
 * pull-to-refresh or load-more runs the same fetch again with the current type. A fetch either
 * fills the XListViewss with SaleServiceBean rows through SaleServiceAdapter or replaces the list
 * with an empty-state or no-network panel. The Handler delays refresh and load-more work, and its
 * pending tasks are cleared in onDestroy.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.SaleServiceAdapter;
import com.landemex.share.bean.SaleServiceBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListViewss;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请售后
 */
public class AfterSaleServiceActivity extends BaseActivity implements View.OnClickListener,
        XListViewss.IXListViewListener {

    private RelativeLayout relative_return;
    private TextView tv_title, tv_sale_apply, tv_sale_record;
    /**
     * Static reference set to the most recently created instance in onCreate so other code can
     * reach this screen; nothing here clears it.
     */
    public static AfterSaleServiceActivity afterSaleServiceActivity;
    private LinearLayout linear_no;//空订单或者无网络显示
    private TextView tv_text1, tv_text2, tv_text3;//文字显示
    private ImageView iv_empty_msg;//空图片
    private XListViewss sale_list_view;//展示售后列表
    private Handler mHandler;
    /**
     * Replaced by a new ArrayList on each successful non-empty response, so rows are swapped out
     * rather than appended.
     */
    private List<SaleServiceBean> list;//用于存储售后信息
    /**
     * Current tab, "list" or "apply_list"; it goes into the request URL and is passed to the
     * adapter. The value from the Intent overwrites this default in init.
     */
    private String type = "list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_service);
        afterSaleServiceActivity = this;
        // Created in onCreate, so its posted Runnables run on the main thread, where views may be
        // touched.
        mHandler = new Handler();
        init();
    }

    /**
     * 初始化控件以及点击事件
     */
    private void init() {

        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("申请售后");
        tv_sale_apply = (TextView) findViewById(R.id.tv_sale_apply);//售后申请
        tv_sale_record = (TextView) findViewById(R.id.tv_sale_record);//申请记录
        linear_no = (LinearLayout) findViewById(R.id.linear_no);//空订单或者无网络显示
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);//空图片
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        sale_list_view = (XListViewss) findViewById(R.id.sale_list_view);
        // 是否需要加载更多，true-显示，false-不显示
        sale_list_view.setPullLoadEnable(true);
        /**
         * 设置一个监听器，在监听器中编写加载更多和刷新的代码
         */
        sale_list_view.setXListViewListener(this);

        // All three click targets share onClick, which branches on the view id.
        relative_return.setOnClickListener(this);
        tv_sale_apply.setOnClickListener(this);
        tv_sale_record.setOnClickListener(this);
        /**
         * 展示记录
         */
        type = getIntent().getStringExtra("type");
        //如果为售后申请
        if (type.equals("list")) {
            //售后申请颜色变大
            tv_sale_apply.setTextColor(getResources().getColor(R.color.red_02));
            // The selected tab is drawn red at 16 and the other tab black at 14; onClick applies
            // the same styling when tabs switch.
            tv_sale_apply.setTextSize(16);
            //申请记录变小
            tv_sale_record.setTextColor(getResources().getColor(R.color.black_03));
            tv_sale_record.setTextSize(14);
        } else { //如果为售后记录
            //售后申请变小
            tv_sale_apply.setTextColor(getResources().getColor(R.color.black_03));
            tv_sale_apply.setTextSize(14);
            //申请记录变大
            tv_sale_record.setTextColor(getResources().getColor(R.color.red_02));
            tv_sale_record.setTextSize(16);
        }
        //请求售后数据
        initData();

    }

    /**
     * 请求售后信息
     */
    private void initData() {

        // The loading dialog opens first. The offline branch closes it directly, and the request
        // branch closes it in onSuccess or onFailure.
        dialogReq(this, "获取共享数据中...", true);
        // When offline, no request is made and the no-network panel replaces the list.
        if (!IntenerConnect.WifiOrIntent(this)) {//如果无网络
            closeLoading();//关闭加载
            linear_no.setVisibility(View.VISIBLE);//显示空订单等
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            sale_list_view.setVisibility(View.GONE);
        } else {
            //互联网请求
            final HttpUtils httpUtils = new HttpUtils();
            //设置缓存
            httpUtils.configCurrentHttpCacheExpiry(500);
            // The token and the current tab are appended to the URL; for example, type
            // "apply_list" makes the URL end in "&type=apply_list".
            String url = "https://api.example/v3/order/aftersalelist/" + StringUtils.getToken(this) + "&type=" + type;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> result) {

                    closeLoading();//关闭加载
                    String str = result.result;
                    // When goLogin returns true for the body, parsing stops here. The dialog has
                    // already been closed above.
                    if (StringUtils.goLogin(AfterSaleServiceActivity.this, str)) {
                        return;
                    }
                    // A null body or a literal "{}" counts as having no records.
                    if (str != null && !"{}".equals(str)) {
                        try {
                            JSONObject object = new JSONObject(str);
                            // Only status 1 is treated as success. A missing status or any other
                            // value shows the empty panel.
                            if (object.has("status") && object.getInt("status") == 1) {
                                // The array is compared as text, so an empty "[]" shows the empty
                                // panel instead of a blank list.
                                if (object.has("aftersale_info") && !"[]".equals(object.getString("aftersale_info"))) {//售后数据
                                    linear_no.setVisibility(View.GONE);//空订单图片隐藏
                                    sale_list_view.setVisibility(View.VISIBLE);
                                    list = new ArrayList<>();

                                    JSONArray array = object.getJSONArray("aftersale_info");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object1 = array.getJSONObject(i);
                                        SaleServiceBean bean = new SaleServiceBean();
                                        bean.setOrder_sn(StringUtils.jsonToString(object1, "order_sn"));
                                        bean.setGoods_item_id(StringUtils.jsonToString(object1, "goods_item_id"));
                                        bean.setOrder_id(StringUtils.jsonToString(object1, "order_id"));
                                        bean.setGoods_img(StringUtils.jsonToString(object1, "goods_img"));
                                        bean.setGoods_name(StringUtils.jsonToString(object1, "goods_name"));
                                        bean.setPrice(StringUtils.jsonToString(object1, "price"));
                                        bean.setStatus(StringUtils.jsonToString(object1, "status"));
                                        bean.setAftersale_id(StringUtils.jsonToString(object1, "aftersale_id"));
                                        bean.setNot_pass_reason(StringUtils.jsonToString(object1, "not_pass_reason"));
                                        bean.setOther_type(StringUtils.jsonToString(object1, "other_type"));
                                        //地址信息
                                        if (object1.has("address_info") && !"{}".equals(object1.getString("address_info"))) {
                                            JSONObject ad = object1.getJSONObject("address_info");
                                            bean.setId(ad.getString("id"));
                                            bean.setConsigneeName(ad.getString("consigneeName"));
                                            bean.setConsigneePhone(ad.getString("consigneePhone"));
                                            bean.setConsigneeAddress(ad.getString("consigneeAddress"));
                                            bean.setProvince_name(ad.getString("province_name"));
                                            bean.setArea_name(ad.getString("area_name"));
                                            bean.setCity_name(ad.getString("city_name"));
                                        }
                                        //将对象添加到List中
                                        list.add(bean);
                                    }
                                    // A fresh adapter gets the current type on each load, so it
                                    // can show rows according to the active tab.
                                    sale_list_view.setAdapter(new SaleServiceAdapter(AfterSaleServiceActivity.this, list, type));

                                } else {//无购买记录
                                    showView();

                                }
                            } else {
                                showView();
                            }
                        } catch (JSONException e) {
                            // For malformed JSON the exception is only printed. The dialog is
                            // already closed, but the list and the empty panel keep whatever
                            // visibility they had before.
                            e.printStackTrace();

                        }
                    } else {//无购买记录
                        showView();

                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    // A network failure only shows a toast, and the views keep their previous
                    // state.
                    closeLoading();//关闭加载
                    ToastUtils.toastShort(AfterSaleServiceActivity.this, "请求出现异常！");
                }
            });
        }

    }

    //空订单显示
    private void showView() {

        // Empty-order panel. Clearing the second and third text lines stops the no-network hints
        // from lingering when this panel follows that one.
        linear_no.setVisibility(View.VISIBLE);
        iv_empty_msg.setImageResource(R.mipmap.empty_msg);
        tv_text1.setText("您还没有创建订单");
        tv_text2.setText("");
        tv_text3.setText("");
        sale_list_view.setVisibility(View.GONE);
    }

    /**
     * 停止刷新和加载更多，并更新刷新时间
     */
    public void onLoad() {

        // Ends both the pull-down and load-more animations and sets the header's refresh time from
        // getDate.getDate().
        sale_list_view.stopRefresh();
        sale_list_view.stopLoadMore();
        sale_list_view.setRefreshTime(getDate.getDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed reload so that initData cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 加载本页面选项卡信息
     */
    @Override
    public void onRefresh() {

        // Reloads after a 2000 ms delay. onLoad runs as soon as initData returns, which is after
        // the request has been sent but before its callback fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                initData();
                onLoad();
            }
        }, 2000);
    }

    /**
     * 加载本页面选项卡信息
     */
    @Override
    public void onLoadMore() {

        // Load-more does the same full reload as refresh. No page or offset is sent, and the list
        // is replaced instead of extended.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                initData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_sale_apply://售后申请
                // type must be set before initData, because both the URL and the adapter read it.
                type = "list";
                //售后申请颜色变大
                tv_sale_apply.setTextColor(getResources().getColor(R.color.red_02));
                tv_sale_apply.setTextSize(16);
                //申请记录变小
                tv_sale_record.setTextColor(getResources().getColor(R.color.black_03));
                tv_sale_record.setTextSize(14);
                //请求数据
                initData();
                break;
            case R.id.tv_sale_record://售后记录
                // "apply_list" selects the application-record tab; every value other than "list"
                // gets this tab's styling in init.
                type = "apply_list";
                //售后申请变小
                tv_sale_apply.setTextColor(getResources().getColor(R.color.black_03));
                tv_sale_apply.setTextSize(14);
                //申请记录变大
                tv_sale_record.setTextColor(getResources().getColor(R.color.red_02));
                tv_sale_record.setTextSize(16);
                //请求数据
                initData();
                break;
            case R.id.relative_return://返回按钮
                // Closes the screen without touching the static afterSaleServiceActivity
                // reference.
                finish();
                break;
            default:
                break;
        }
    }
}
