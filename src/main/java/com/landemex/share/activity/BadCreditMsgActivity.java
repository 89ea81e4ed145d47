/*
 * Shows a paged list of negative credit records fetched from the server, with pull-to-refresh and
 * load-more on an XListView. getScoreData loads the first page into listAll and builds a fresh
 * CreditNewAdapter over it, while LoadData appends later pages to that same list using the shared
 * page counter. Connectivity is checked in onCreate and again when the user taps the no-network
 * panel, which reaches getScoreData through mHandler after a one-second delay. Refresh and
 * load-more work is posted on myHandler with a two-second delay, and onDestroy drops whatever is
 * still waiting there.
 */
package com.landemex.share.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.CreditNewAdapter;
import com.landemex.share.bean.CreditListBean;
import com.landemex.share.bean.CreditNewBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 负的信息
 */
public class BadCreditMsgActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**头部标题*/
    private TextView tvTitle;
    /** 没有信息的图片*/
    private ImageView ivEmpty;

    /**
     * Backing list for the adapter: getScoreData replaces its contents and LoadData appends to it,
     * so the adapter must wrap this same instance for notifyDataSetChanged to show appended rows.
     */
    List<CreditNewBean> listAll = new ArrayList<CreditNewBean>();
    /** 页数*/
    private int page = 1;
    /**
     * Null until the first non-empty page has been shown; LoadData checks it to decide between
     * loading page one and loading the next page.
     */
    public CreditNewAdapter adapter;
    /** 自定义ListView*/
    private XListView listView;
    private LinearLayout no_net;
    private ImageView iv_empty_msg;
    /**
     * Runs the delayed refresh and load-more work; created in onCreate and emptied of pending
     * callbacks in onDestroy.
     */
    private Handler myHandler;

    /**
     * Message 1 rechecks connectivity after the no-network panel is tapped. Offline, it shows the
     * no-network image and hides the list; online, it shows the list and reloads page one.
     * closeLoading runs first because onClick opened the dialog before posting.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    closeLoading();
                    boolean isConnect = IntenerConnect.WifiOrIntent(BadCreditMsgActivity.this);
                    if (!isConnect) {
                        no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                        ivEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    } else {
                        no_net.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        getScoreData();
                    }
                    break;
            }
        }
    };
    /**
     * Posted from onClick with a one-second delay, so the retry goes through message 1 of
     * mHandler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_credit_msg);
        initView();
        myHandler=new Handler();
        // Routes pull-to-refresh to onRefresh and, with load more enabled on the next line,
        // pull-up to onLoadMore.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // When offline at start, no request is sent and the no-network panel is shown; tapping it
        // retries through mHandler.
        boolean isConnect = IntenerConnect.WifiOrIntent(BadCreditMsgActivity.this);
        if (!isConnect) {
            no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            ivEmpty.setVisibility(View.GONE);
        } else {
            no_net.setVisibility(View.GONE);
            getScoreData();
        }
        ActivityManager.getInstance().addActivity(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; this page name must match the one passed to onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("BadCreditMsgActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BadCreditMsgActivity");
        MobclickAgent.onPause(this);
    }
    /** 信用分*/
    private void getScoreData() {
        // Resets paging so the next load-more asks for page 2; this request sends no page
        // parameter, so the server returns its first page.
        page = 1;
        //显示进度条
        dialogReq(this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // Limits how long xUtils may answer this GET from its cache to 500 ms.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://www.shop.example/v4/user/creditlist/" +StringUtils.getToken(this)+ "&type=0", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body is parsed only when StringUtils.goLogin returns false for it.
                        if (!StringUtils.goLogin(BadCreditMsgActivity.this, responseInfo.result)) {
                            closeLoading();
                            String str = responseInfo.result;
                            Gson gson = new Gson();
                            CreditListBean newStr = gson.fromJson(str, CreditListBean.class);
                            // The data field is turned back into JSON text with toString and then
                            // parsed a second time as a list of CreditNewBean.
                            List<CreditNewBean> beanList = gson.fromJson(newStr.getData().toString(), new TypeToken<List<CreditNewBean>>() {
                            }.getType());
                            // A non-empty page replaces listAll and installs a new adapter; an
                            // empty result shows the empty image and hides the list.
                            if (beanList.size() > 0) {
                                ivEmpty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                listAll.clear();
                                listAll.addAll(beanList);
                                adapter = new CreditNewAdapter(listAll,BadCreditMsgActivity.this);
                                listView.setAdapter(adapter);
                            } else {
                                ivEmpty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeLoading();
                        // On failure the current list and page are left as they were.
                        ToastUtils.toastShort(BadCreditMsgActivity.this, "网络请求异常");
                    }

                });
    }


    private void initView() {
        RelativeLayout back=(RelativeLayout)findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        tvTitle=(TextView)findViewById(R.id.tv_title);
        tvTitle.setText("负面信息");
        listView=(XListView)findViewById(R.id.listView);
        ivEmpty=(ImageView)findViewById(R.id.iv_empty);
        no_net=(LinearLayout)findViewById(R.id.linearlayout_no_net);
        no_net.setVisibility(View.GONE);
        iv_empty_msg=(ImageView)findViewById(R.id.iv_empty_msg);
        no_net.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relative_return:
                finish();
                break;
            case R.id.linearlayout_no_net:
                no_net.setVisibility(View.GONE);
                dialogReq(BadCreditMsgActivity.this, "加载中...", true);
                mHandler.postDelayed(runnable, 1000);
                break;
        }

    }
    @Override
    public Resources getResources(){
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        // Every resource lookup resets the configuration to defaults, so settings such as the
        // system font scale do not change this screen's text sizes.
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * Stops both XListView indicators and stamps the refresh time; the callers run it right after
     * sending a request, not when the reply arrives.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getDate.getDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any refresh or load-more that is still waiting out its two-second delay.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * After two seconds, reloads page one and stops the indicators at once; the data itself
     * arrives later in getScoreData's callback.
     */
    @Override
    public void onRefresh() {
        //下拉刷新
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getScoreData();
                onLoad();
            }
        }, 2000);
    }
    /**
     * After two seconds, requests the next page through LoadData and stops the indicators.
     */
    @Override
    public void onLoadMore() {
       /*
         * 上拉加载more，使用handler延时更新	 */
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadData();
                onLoad();
            }
        }, 2000);
    }
    /**
     * Loads page + 1 and appends it. Example: with page 1 shown, page becomes 2 and the URL asks
     * for page=2. If that page comes back empty or the request fails, page drops back to 1, so the
     * next load-more asks for page 2 again.
     */
    private void LoadData() {
        if (adapter == null) { // no first page shown yet: load it instead
            getScoreData();
            return;
        }
        page++;
        //显示进度条
        dialogReq(BadCreditMsgActivity.this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                "https://www.shop.example/v4/user/creditlist/" + StringUtils.getToken(this)+"&type=0"
                        + "&page=" + page, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!StringUtils.goLogin(BadCreditMsgActivity.this, responseInfo.result)) {
                            closeLoading();
                            String str = responseInfo.result;
                            Gson gson = new Gson();
                            CreditListBean newStr = gson.fromJson(str, CreditListBean.class);
                            List<CreditNewBean> beanList = gson.fromJson(newStr.getData().toString(), new TypeToken<List<CreditNewBean>>() {
                            }.getType());
                            // Appended rows appear because the adapter wraps listAll itself.
                            if (beanList.size() > 0) {
                                listAll.addAll(beanList);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.toastLong(BadCreditMsgActivity.this, "已经到底啦");
                                page = page - 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeLoading();
                        ToastUtils.toastShort(BadCreditMsgActivity.this, "网络请求异常");
                        page = page - 1;
                    }

                });
    }
}
