/*
 * Shows the signed-in user's coupons in a pull-to-refresh list with two tabs, selected by
 * onclickType: 1 for usable coupons and 0 for invalid ones. Each tab has a first-page loader
 * (getCouponData, getNotCouponData) and a next-page loader (loadData, loadNotData). All of them
 * send a GET carrying the user token and a type flag, then parse the reply into allList, the one
 * list that both adapters are built over. Every response handler checks onclickType before using
 * the reply, so a late reply for a tab the user has left is ignored or dropped. When there is no
 * network, a placeholder layout is shown instead of the list; tapping it retries through myHandler
 * after a one-second delay.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.landemex.share.adapter.CouponAdapter;
import com.landemex.share.adapter.CouponNoAdapter;
import com.landemex.share.bean.CouponListBean;
import com.landemex.share.bean.CouponRealBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

/**
 * CouPonActivity  优惠券列表
 */
public class CouPonActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    //优惠券列表

    private int onclickType = 1;
    /**
     * Holds the rows of whichever tab is showing; first-page loads clear and refill it, and
     * next-page loads append to it, so the current adapter always reflects it.
     */
    private List<CouponRealBean> allList = new ArrayList<CouponRealBean>();
    /**
     * Created only by a successful non-empty getCouponData; loadData calls notifyDataSetChanged on
     * it, so that load must have happened first.
     */
    private CouponAdapter adapter;
    /**
     * Created only by a successful non-empty getNotCouponData and used the same way by
     * loadNotData.
     */
    private CouponNoAdapter adapterNo;
    private XListView listView;
    /**
     * Runs the 2-second delayed refresh and load-more tasks.
     */
    private Handler mHandler;
    private HttpUtils mHttpUtils;
    /**
     * Last page fetched for usable coupons; reset to 1 by getCouponData and moved forward by
     * loadData.
     */
    private int page = 1;
    /**
     * Same page counter for the invalid tab, kept separately so each tab pages on its own.
     */
    private int invidPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cou_pon);

        initView();
        mHttpUtils = new HttpUtils();
        mHandler = new Handler();
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        //判断网络状态
        boolean flag = IntenerConnect.WifiOrIntent(this);
        // With no connection no request is sent and the offline placeholder replaces both the list
        // and the empty view.
        if (!flag) {
            listView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
        } else {

            getCouponData();

        }
    }

    /**
     * Loads page 1 of the usable coupons and rebuilds the list from scratch.
     */
    private void getCouponData() {
        //获取优惠券数据
        page = 1;
        // Sets the lifetime of cached GET replies to 500 ms before this request.
        mHttpUtils.configCurrentHttpCacheExpiry(500);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v3/user/coupon/" + StringUtils.getToken(this) + "&type=1", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // The list is parsed only when goLogin returns false for this response and the
                // usable tab is still selected. Otherwise the screen is left as it is.
                if (!StringUtils.goLogin(CouPonActivity.this, responseInfo.result) && onclickType == 1)
                {
                    //解析
                    Gson gson = new Gson();
                    // The data part of the reply is turned back into JSON text and parsed as an
                    // array, so each element can be mapped to a CouponRealBean on its own.
                    CouponListBean bean = gson.fromJson(str, CouponListBean.class);
                    String newStr = bean.getData().toString();
                    List<CouponRealBean> list = new ArrayList<CouponRealBean>();
                    list.clear();
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                    for (JsonElement obj : jsonArray) {
                        CouponRealBean realBean = gson.fromJson(obj, CouponRealBean.class);
                        list.add(realBean);
                    }
                    // A non-empty page replaces allList and gets a fresh adapter; an empty one
                    // hides the list and shows the empty view while allList keeps its old
                    // contents.
                    if (list.size() > 0) {
                        ll_no_net.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.INVISIBLE);
                        allList.clear();
                        allList.addAll(list);
                        adapter = new CouponAdapter(allList, CouPonActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        listView.setVisibility(View.INVISIBLE);

                        ll_no_net.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast is shown; page stays at 1 and the views keep their
                // current state.
                ToastUtils.toastShort(CouPonActivity.this, "网络请求异常");
            }
        });

    }

    /**
     * Views cached by initView; the click handler and the response callbacks switch their
     * visibility and colors to show the selected tab.
     */
    private LinearLayout ll_no_net;
    private LinearLayout ll_favourable;
    private TextView tv_canuse_num;
    private View view1;
    private LinearLayout ll_invalid_favour;
    private TextView tv_nocanuse_num;
    private View view2;
    private LinearLayout ll_empty;
    private ImageView iv_empty_msg;
    private TextView tvTitle;

    /**
     * Must run before any loader, since every callback uses these fields.
     */
    private void initView() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.relative_return);
        rl_back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("优惠券");

        //优惠类
        ll_favourable = (LinearLayout) findViewById(R.id.ll_favourable);
        tv_canuse_num = (TextView) findViewById(R.id.tv_canuse_num);
        view1 = findViewById(R.id.view1);

        //失效优惠券
        ll_invalid_favour = (LinearLayout) findViewById(R.id.ll_invalid_favour);
        tv_nocanuse_num = (TextView) findViewById(R.id.tv_nocanuse_num);
        view2 = findViewById(R.id.view2);

        listView = (XListView) findViewById(R.id.listView);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        // Both offline views start hidden and are shown only when a connectivity check fails.
        ll_no_net.setVisibility(View.GONE);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        iv_empty_msg.setVisibility(View.GONE);

        ll_favourable.setOnClickListener(this);
        ll_invalid_favour.setOnClickListener(this);
        ll_no_net.setOnClickListener(this);
        // 设置默认选中的为可用的优惠券
        tv_canuse_num.setTextColor(getResources().getColor(R.color.red_02));
        // The red text and underline mark the selected tab; the first tab starts selected to match
        // onclickType = 1.
        view1.setBackgroundColor(getResources().getColor(R.color.red_02));
        tv_nocanuse_num.setTextColor(getResources().getColor(R.color.black_3));
        view2.setBackgroundColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id across back, the two tabs and the offline placeholder.
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.ll_favourable:
                boolean isConnect = IntenerConnect.WifiOrIntent(this);
                // Tapping the tab that is already selected does nothing, so a reload only happens
                // on an actual switch.
                if (onclickType != 1) {
                    onclickType = 1;
                    tv_canuse_num.setTextColor(getResources().getColor(R.color.red_02));
                    view1.setBackgroundColor(getResources().getColor(R.color.red_02));
                    tv_nocanuse_num.setTextColor(getResources().getColor(R.color.black_3));
                    view2.setBackgroundColor(getResources().getColor(R.color.white));
                    if (!isConnect) {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                        // The placeholder is set INVISIBLE here rather than GONE, so it keeps its
                        // space in the layout until a response handler sets it GONE.
                        ll_no_net.setVisibility(View.INVISIBLE);
                        getCouponData();
                    }
                }
                break;
            case R.id.ll_invalid_favour:
                boolean isConnect2 = IntenerConnect.WifiOrIntent(this);
                if (onclickType != 0) {
                    onclickType = 0;
                    tv_canuse_num.setTextColor(getResources().getColor(R.color.black_3));
                    view1.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_nocanuse_num.setTextColor(getResources().getColor(R.color.red_02));
                    view2.setBackgroundColor(getResources().getColor(R.color.red_02));
                    if (!isConnect2) {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.INVISIBLE);
                        getNotCouponData();
                    }
                }
                break;
            case R.id.linearlayout_no_net:
                ll_no_net.setVisibility(View.GONE);
                // Shows a loading dialog and, one second later, runnable sends message 1 to
                // myHandler, which checks the network again.
                dialogReq(this, "加载中.....", true);
                myHandler.postDelayed(runnable, 1000);
                break;

        }
    }

    /**
     * Loads page 1 of the invalid coupons; it follows the same steps as getCouponData but feeds
     * CouponNoAdapter.
     */
    private void getNotCouponData() {
        invidPage = 1;
        //获取无效的优惠券数据
        mHttpUtils.configCurrentHttpCacheExpiry(500);
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v3/user/coupon/" + StringUtils.getToken(this) + "&type=0", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Drops the reply if the user has switched back to the usable tab while it was
                // pending.
                if (onclickType != 0) {
                    return;
                }
                String str = responseInfo.result;
                //解析
                Gson gson = new Gson();
                CouponListBean bean = gson.fromJson(str, CouponListBean.class);
                String newStr = bean.getData().toString();
                List<CouponRealBean> list = new ArrayList<CouponRealBean>();
                list.clear();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                for (JsonElement obj : jsonArray) {
                    CouponRealBean realBean = gson.fromJson(obj, CouponRealBean.class);
                    list.add(realBean);
                }
                if (list.size() > 0) {
                    ll_no_net.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.INVISIBLE);
                    allList.clear();
                    allList.addAll(list);
                    // A new adapter is made over the shared allList, so allList must not be given
                    // another owner while this tab shows.
                    adapterNo = new CouponNoAdapter(allList, CouPonActivity.this);
                    listView.setAdapter(adapterNo);
                } else {
                    ll_no_net.setVisibility(View.GONE);
                    listView.setVisibility(View.INVISIBLE);
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(CouPonActivity.this, "网络请求异常");
            }
        });

    }

    /**
     * Handles only message 1, the delayed retry from the offline placeholder: it closes the
     * loading dialog, then reloads page 1 of the selected tab or shows the placeholder again.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    closeLoading();
                    boolean isConnect = IntenerConnect.WifiOrIntent(CouPonActivity.this);
                    if (isConnect) {
                        ll_no_net.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if (onclickType == 1) {
                            getCouponData();
                        } else if (onclickType == 0) {
                            getNotCouponData();
                        }
                    } else {
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    }
                    break;
            }
        }
    };

    /**
     * Posted by the placeholder click with a 1000 ms delay; its only job is to send message 1.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(1);
        }
    };

    // 加载数据完成
    public void onLoad() {
        // Stamps the current time as the last refresh and ends both the pull-down and pull-up
        // indicators.
        listView.setRefreshTime(getDate.getDate());
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onRefresh() {
        // The branch is chosen by the tab selected when the 2-second delay ends, not when the pull
        // began; onLoad runs right after the request is sent, so the indicator stops before the
        // reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onclickType == 1) {
                    freshData();
                } else if (onclickType == 0) {
                    getNotCouponData();
                }
                onLoad();
            }
        }, 2000);
    }

    private void freshData() {
        getCouponData();
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onLoadMore() {
        // Captures the tab at the moment of the pull, so if the user switches tabs within the 2
        // seconds, neither loader runs and only onLoad is called.
        final int loadType = onclickType;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onclickType == 1 && loadType == 1) {
                    loadData();
                } else if (onclickType == 0 && loadType == 0) {
                    loadNotData();
                }
                onLoad();
            }
        }, 2000);
    }

    private void loadNotData() {
        // The counter moves forward before the request so the URL asks for the next page; the
        // handlers below move it back when nothing is added.
        invidPage = invidPage + 1;
        //获取无效的优惠券数据
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v3/user/coupon/" + StringUtils.getToken(this) + "&type=0&page=" + (invidPage), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (onclickType != 0) {
                    return;
                }
                String str = responseInfo.result;
                //解析
                Gson gson = new Gson();
                CouponListBean bean = gson.fromJson(str, CouponListBean.class);
                String newStr = bean.getData().toString();
                List<CouponRealBean> list = new ArrayList<CouponRealBean>();
                list.clear();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                for (JsonElement obj : jsonArray) {
                    CouponRealBean realBean = gson.fromJson(obj, CouponRealBean.class);
                    list.add(realBean);
                }
                if (list.size() > 0) {
                    allList.addAll(list);
                    // Appends in place; adapterNo already wraps allList, so notifying it is enough
                    // to show the new rows.
                    adapterNo.notifyDataSetChanged();
                } else {
                    // Rolls back the counter so a later pull asks for the same page again; for
                    // example, invidPage 1 becomes 2 for the request, the reply is empty, and it
                    // returns to 1.
                    invidPage = invidPage - 1;
                    ToastUtils.toastShort(CouPonActivity.this, "没有更多了");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request also rolls back, so a retry fetches the same page rather than
                // skipping one.
                invidPage = invidPage - 1;
                ToastUtils.toastShort(CouPonActivity.this, "网络请求异常");
            }
        });

    }

    private void loadData() {
        // For example, after a first-page load page is 1, so this request asks for page=2.
        page = page + 1;
        //上拉刷新
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v3/user/coupon/" + StringUtils.getToken(CouPonActivity.this) + "&type=1&page=" + (page), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply that arrives after the user has switched to the invalid tab is dropped,
                // so it cannot add usable rows to the list that tab is showing.
                if (onclickType != 1) {
                    return;
                }
                String str = responseInfo.result;
                //解析
                Gson gson = new Gson();
                CouponListBean bean = gson.fromJson(str, CouponListBean.class);
                String newStr = bean.getData().toString();
                List<CouponRealBean> list = new ArrayList<CouponRealBean>();
                list.clear();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                for (JsonElement obj : jsonArray) {
                    CouponRealBean realBean = gson.fromJson(obj, CouponRealBean.class);
                    list.add(realBean);
                }
                if (list.size() > 0) {
                    allList.addAll(list);
                    // Relies on adapter already wrapping allList from getCouponData; the new rows
                    // appear after this notification.
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page means no more rows: page goes back, for example from 3 to 2,
                    // so the next pull tries page 3 again.
                    page = page - 1;
                    ToastUtils.toastShort(CouPonActivity.this, "没有更多了");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                page = page - 1;
                ToastUtils.toastShort(CouPonActivity.this, "网络请求异常");
            }
        });
    }
}
