/*
 * Shows the coupons a user can or cannot apply to an order and hands the chosen one back as the
 * activity result. The onclickType field is the shared state: the two tab headers set it and
 * restyle themselves, and every reload path dispatches on it. Those paths are start-up, a tab tap,
 * pull-to-refresh and the no-network retry. Each response handler drops its result if the tab
 * changed in the meantime. Both fetches parse the reply the same way into allList, which backs
 * whichever adapter is installed. Item taps on the usable tab, the back row and any key press each
 * finish the activity with a RESULT_OK intent carrying coupon_id.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.CouponGoodsAdapter;
import com.landemex.share.adapter.CouponGoodsNoAdapter;
import com.landemex.share.bean.CouponListBean;
import com.landemex.share.bean.CouponRealBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

public class CouPonGoodsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    //优惠券文本
    private TextView tvTitle;
    /**可用优惠券*/
    private LinearLayout ll_favourable;
    //可用优惠券个数
    private TextView tv_canuse_num;
    //可用优惠券底部分割线
    private View view1;

    /**不可用优惠券*/
    private LinearLayout ll_invalid_favour;
    //不可用优惠券个数
    private TextView tv_nocanuse_num;
    //不可用优惠券底部分割线
    private  View view2;

    /** 绑定xlistview控件*/
    private XListView listView;
    /**没有优惠券布局*/
    private LinearLayout ll_empty;
    //没有优惠券文本
    private TextView tv_type;
    /**
     * One HTTP client shared by both fetches; it is created in onCreate before the first request
     * is sent.
     */
    private HttpUtils mHttpUtils;
    /**
     * Used only by onRefresh to delay the reload; the network retry goes through myHandler
     * instead.
     */
    private Handler mHandler;
    /**
     * A new adapter is built on each non-empty load of the matching tab rather than updated in
     * place.
     */
    private CouponGoodsAdapter adapter;
    private CouponGoodsNoAdapter adapterNo;
    private LinearLayout ll_no_net;
    private ImageView iv_empty_msg;
    /**
     * 1 selects the usable tab and 0 the unusable one; starting at 1 keeps the first load in
     * onCreate in step with the tab styling set in initView.
     */
    private int onclickType = 1;
    /**
     * The single list behind both adapters and the item-click lookup, cleared and refilled only on
     * a non-empty load. After an empty load or a failed request it keeps the previous rows while
     * the list view is hidden.
     */
    private List<CouponRealBean> allList = new ArrayList<CouponRealBean>();
    /**
     * Handles only message 1, which is sent by runnable one second after the user taps the
     * no-network panel.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    closeLoading();
                    // Connectivity is checked again here, so the retry only reloads once a
                    // connection is present.
                    boolean isConnect = IntenerConnect.WifiOrIntent(CouPonGoodsActivity.this);
                    if (isConnect) {
                        ll_no_net.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Reloads whichever tab is currently selected.
                        if (onclickType == 1) {
                            getCouponData();
                        } else if (onclickType == 0) {
                            getNotCouponData();
                        }
                    } else {
                        //断网
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    }
                    break;
            }
        }
    };
    /**
     * Posted with a 1000 ms delay from the retry tap; it simply hands control to myHandler on the
     * main thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cou_pon);
        initView();
        mHttpUtils = new HttpUtils();
        mHandler = new Handler();
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false); // 关闭上拉加载更多
        // With no connection nothing is requested and only the no-network panel shows; the user
        // recovers by tapping that panel.
        boolean flag = IntenerConnect.WifiOrIntent(CouPonGoodsActivity.this);
        if (!flag) {
            listView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
        } else {
            getCouponData();
        }

        // Rows respond only on the usable tab; tapping an unusable coupon does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (onclickType == 1) {
                    Intent intent = new Intent();
                    intent.setClass(CouPonGoodsActivity.this, ConfirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The clicked position is reduced by one before indexing allList, so row
                    // position 1 maps to allList index 0.
                    bundle.putString("coupon_id", allList.get(position - 1).getId());
                    bundle.putString("coupon_amount",allList.get(position -1).getAmount());
                    bundle.putBoolean("refurbish", false);
                    intent.putExtras(bundle);
                    // The result is set before finish so the caller receives the coupon id and
                    // amount.
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });
    }

    /**
     * Binds the views, sets fixed labels, wires the click listeners and applies the initial
     * styling with the usable tab highlighted. The no-network panel and its image start hidden.
     */
    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("优惠券");
        ll_favourable = (LinearLayout) findViewById(R.id.ll_favourable);
        tv_canuse_num = (TextView) findViewById(R.id.tv_canuse_num);
        tv_canuse_num.setText("可用优惠券");
        view1 = findViewById(R.id.view1);
        ll_invalid_favour = (LinearLayout) findViewById(R.id.ll_invalid_favour);
        tv_nocanuse_num = (TextView) findViewById(R.id.tv_nocanuse_num);
        tv_nocanuse_num.setText("不可用优惠券");
        view2 = findViewById(R.id.view2);
        listView = (XListView) findViewById(R.id.listView);
        ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
        tv_type = (TextView)findViewById(R.id.tv_type);
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        ll_no_net.setVisibility(View.GONE);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        iv_empty_msg.setVisibility(View.GONE);
        ll_favourable.setOnClickListener(this);
        ll_invalid_favour.setOnClickListener(this);
        ll_no_net.setOnClickListener(this);
        tv_canuse_num.setTextColor(getResources().getColor(R.color.red_02));
        view1.setBackgroundColor(getResources().getColor(R.color.red_02));
        tv_nocanuse_num.setTextColor(getResources().getColor(R.color.black_3));
        view2.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 获取可用优惠券列表
     */
    private void getCouponData() {
        // The URL joins the goods_item_id extra from the launching intent, the token text from
        // StringUtils and type=1. The type value is the only difference from the request in
        // getNotCouponData.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example/v3/order/ordercoupon/" + getIntent().getStringExtra("goods_item_id")
                + StringUtils.getToken(this) + "&type=1", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Drops a reply that arrives after the user switched to the unusable tab, so it
                // cannot overwrite that tab's list.
                if (onclickType != 1) {
                    return;
                }
                String str = responseInfo.result;
                Gson gson = new Gson();
                CouponListBean couponListBean = gson.fromJson(str, CouponListBean.class);
                // data is turned back into JSON text and parsed again as an array. A missing data
                // value (the "log in again" answer) is reported like a failed request.
                if (couponListBean == null || couponListBean.getData() == null) {
                    ToastUtils.toastShort(CouPonGoodsActivity.this,"网络请求异常");
                    return;
                }
                String newStr = couponListBean.getData().toString();
                List<CouponRealBean> list = new ArrayList<CouponRealBean>();
                list.clear();
                JsonParser parser = new JsonParser();
                JsonArray Jarray = parser.parse(newStr).getAsJsonArray();
                // Each array element becomes one CouponRealBean, keeping the server's order.
                for (JsonElement obj : Jarray) {
                    CouponRealBean couponRealBean = gson.fromJson(obj, CouponRealBean.class);
                    list.add(couponRealBean);
                }

                // A non-empty result replaces allList and installs a fresh usable-coupon adapter.
                // An empty one hides the list and shows the empty message.
                if (list.size() > 0) {
                    listView.setVisibility(View.VISIBLE) ;
                    ll_empty.setVisibility(View.INVISIBLE);
                    allList.clear();
                    allList.addAll(list);
                    adapter = new CouponGoodsAdapter(allList,CouPonGoodsActivity.this);
                    listView.setAdapter(adapter);
                }  else {
                    listView.setVisibility(View.INVISIBLE) ;
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_type.setText("没有可用的优惠券");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a toast is shown; the list and allList keep whatever they held before.
                ToastUtils.toastShort(CouPonGoodsActivity.this,"网络请求异常");
            }
        });

    }

    /**
     * 获取不可用优惠券列表
     */
    private void getNotCouponData() {
        // Mirrors getCouponData with type=0, the unusable-coupon adapter and its own empty
        // message.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example/v3/order/ordercoupon/" + getIntent().getStringExtra("goods_item_id")
                + StringUtils.getToken(this) + "&type=0", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Drops a reply that arrives after the user switched back to the usable tab.
                if (onclickType != 0) {
                    return;
                }
                String str = responseInfo.result;
                Gson gson = new Gson();
                CouponListBean couponListBean = gson.fromJson(str, CouponListBean.class);
                if (couponListBean == null || couponListBean.getData() == null) {
                    ToastUtils.toastShort(CouPonGoodsActivity.this,"网络请求异常");
                    return;
                }
                String newStr = couponListBean.getData().toString();
                List<CouponRealBean> list = new ArrayList<CouponRealBean>();
                list.clear();
                JsonParser parser = new JsonParser();
                JsonArray Jarray = parser.parse(newStr).getAsJsonArray();
                for (JsonElement obj : Jarray) {
                    CouponRealBean couponRealBean = gson.fromJson(obj, CouponRealBean.class);
                    list.add(couponRealBean);
                }

                if (list.size() > 0) {
                    listView.setVisibility(View.VISIBLE) ;
                    ll_empty.setVisibility(View.INVISIBLE);
                    allList.clear();
                    allList.addAll(list);
                    adapterNo = new CouponGoodsNoAdapter(allList,CouPonGoodsActivity.this);
                    listView.setAdapter(adapterNo);
                }  else {
                    listView.setVisibility(View.INVISIBLE) ;
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_type.setText("没有无效的优惠券");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(CouPonGoodsActivity.this,"网络请求异常");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_favourable:
                // The selected tab gets red text and a red underline, and the other gets black
                // text and a white underline. The matching list is then fetched.
                onclickType = 1;
                tv_canuse_num.setTextColor(getResources().getColor(R.color.red_02));
                view1.setBackgroundColor(getResources().getColor(R.color.red_02));
                tv_nocanuse_num.setTextColor(getResources().getColor(R.color.black_3));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                getCouponData();
                break;
            case R.id.ll_invalid_favour:
                onclickType = 0;
                tv_canuse_num.setTextColor(getResources().getColor(R.color.black_3));
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                tv_nocanuse_num.setTextColor(getResources().getColor(R.color.red_02));
                view2.setBackgroundColor(getResources().getColor(R.color.red_02));
                getNotCouponData();
                break;
            // Returns the literal text "null" as coupon_id rather than a null value, so the caller
            // always finds a string under that key.
            case R.id.relative_return:
                Intent intent = new Intent();
                intent.setClass(CouPonGoodsActivity.this, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("coupon_id", "null");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;

            // Hides the panel and shows a loading dialog. After 1000 ms the runnable triggers
            // myHandler, which closes the dialog and rechecks the network.
            case R.id.linearlayout_no_net:
                ll_no_net.setVisibility(View.GONE);
                dialogReq(CouPonGoodsActivity.this, "加载中.....", true);
                //1秒后重新检查网络并解除遮罩
                myHandler.postDelayed(runnable, 1000);
                break;
        }
    }

    /**
     * Stamps the refresh time on the list header and stops both the refresh and load-more
     * indicators.
     */
    public void onLoad() {
        listView.setRefreshTime(getDate.getDate());
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * After a 2000 ms delay it resends the request for the current tab and then calls onLoad at
     * once. The indicator therefore stops when the request is sent, not when the reply arrives.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onclickType == 1) {
                    getCouponData();
                }   else if (onclickType == 0) {
                    getNotCouponData();
                }
                onLoad();
            }
        }, 2000);

    }

    /**
     * Left empty because pull-up loading is switched off in onCreate.
     */
    @Override
    public void onLoadMore() {

    }
    /**
     * Every key code, not only back, ends the screen with the same "null" coupon result as the
     * back row before the event goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        intent.setClass(CouPonGoodsActivity.this, ConfirmOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("coupon_id", "null");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
