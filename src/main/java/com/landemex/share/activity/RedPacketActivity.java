/*
 * Shows the user's red packets in one XListView that switches between a valid tab and an invalid
 * tab. A tab load requests page 1 from the red packet endpoint with active=1 or active=3. It reads
 * the "data" array of the JSON body into RealRedPacketBean objects with Gson and installs a fresh
 * adapter. Pull-to-refresh reloads page 1, and pull-up appends the next page through parsePage.
 * listviewType records the visible tab for refresh and load-more, onclickType records it for the
 * delayed retry through myHanler, and redPage/invalidPage hold the last page requested per tab.
 * Connectivity is checked before every tab load; when offline, the no-network layout replaces the
 * list and tapping it retries after one second.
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
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.InvalidRedpacketAdapter;
import com.landemex.share.adapter.RedPacketAdapter;
import com.landemex.share.bean.RealRedPacketBean;
import com.landemex.share.bean.RedPacketBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.listview.XListViewFooter;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的红包
 */

public class RedPacketActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * 头部标题
     */
    private TextView tvTitle;
    /**
     * 有效的LinearLayout
     */
    private LinearLayout ll_valid;
    /**
     * 有效num
     */
    private TextView tv_valid_num;
    /**
     * 有效下划线
     */
    private View view1;
    /**
     * 无效的LinearLayout
     */
    private LinearLayout ll_invalid;
    /**
     * 无效下划线
     */
    private View view3;
    /**
     * 无效num
     */
    private TextView tv_invalid_num;
    /**
     * ListView布局
     */
    private XListView listView;
    /**
     * 加载失败显示布局
     */
    private LinearLayout ll_no_net;
    /**
     * ListView为空显示布局
     */
    private LinearLayout ll_empty;
    /**
     * 加载图片显示
     */
    private ImageView iv_empty_msg;
    /**
     * One HttpUtils instance serves every request here; each call first sets a 500 ms cache expiry
     * on it before sending.
     */
    private HttpUtils httpUtils;
    /**
     * Backs redAdapter: cleared and refilled by a non-empty page-1 load of the valid tab, and
     * appended to by loadRedPacket before notifyDataSetChanged.
     */
    List<RealRedPacketBean> redPacketList = new ArrayList<RealRedPacketBean>();//红包容器
    private RedPacketAdapter redAdapter;//红包Adapter
    List<RealRedPacketBean> weijihuoList = new ArrayList<RealRedPacketBean>();//未激活容器
    /**
     * Backs invalidAdapter the same way: replaced by getInvalidRedPacketData and appended to by
     * loadInvalidRedPacket.
     */
    List<RealRedPacketBean> invalidList = new ArrayList<RealRedPacketBean>();//无效红包容器
    private InvalidRedpacketAdapter invalidAdapter;// 无效红包  Adapter
    /**
     * Created in onCreate and used only for the 2-second delays of refresh and load-more;
     * onDestroy clears its pending runnables so they do not fire after the activity ends.
     */
    private Handler mHandler;
    /**
     * Holds either "有效" or "无效". onRefresh and onLoadMore pick their request by it, and onClick
     * compares against it to decide whether the tab actually changes.
     */
    private String listviewType = "有效";//判断点击的条目
    /**
     * Page counters start at 1, are reset to 1 by each page-1 fetch and are incremented before a
     * load-more request. Example: after page 1, a pull-up asks for page=2; if that request fails
     * the counter drops back to 1, so the next pull asks for page 2 again.
     */
    private int redPage = 1;
    private int invalidPage = 1;
    private int weijihuoPage = 1;
    /**
     * 1 means the valid tab, 3 the invalid tab. Only myHanler reads it, to choose which tab the
     * no-network retry reloads.
     */
    private int onclickType = 1;//判断点击事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        httpUtils = new HttpUtils();
        initView();
        //加载数据
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        //判断网络连接方式
        boolean isConnect = IntenerConnect.WifiOrIntent(this);
        if (!isConnect) {
            listView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
        } else {
            ll_no_net.setVisibility(View.GONE);
            getRedPacketData();
        }
        // Registers with the shared ActivityManager; onDestroy removes it again.
        ActivityManager.getInstance().addActivity(this);
        // Created after the first request is sent, which is fine because the request callbacks do
        // not use mHandler; only onRefresh and onLoadMore need it.
        mHandler = new Handler();
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RedPacketActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RedPacketActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 获取有效红包数据
     */
    private void getRedPacketData() {
        // Resetting to 1 makes a later pull-up continue from page 2.
        redPage = 1;
        // Opens the loading dialog that closeLoading dismisses in onSuccess or onFailure.
        dialogReq(this, "加载中...", true);
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/user/redpapper/" + StringUtils.getToken(this) + "&active=1", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // goLogin sees the raw body first; only when it returns false is the body treated
                // as red packet data.
                if (!StringUtils.goLogin(RedPacketActivity.this, responseInfo.result)) {
                    closeLoading();
                    String str = responseInfo.result;
                    // The list is built only when the body is not "[]", not "{}" and not empty. In
                    // those three cases the counts and list keep their previous content.
                    if (!str.equals("[]")) {
                        if (!str.equals("{}")) {
                            if (!(str.length() == 0)) {
                                try {
                                    // The tab labels take the top-level "activenums" and
                                    // "voidnums" values. A JSONException here is only printed, and
                                    // list parsing still goes on.
                                    JSONObject jsonObject = new JSONObject(str);
                                    tv_valid_num.setText("有效(" + jsonObject.getString("activenums") + ")");
                                    tv_invalid_num.setText("无效(" + jsonObject.getString("voidnums") + ")");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //有效红包
                                Gson gson = new Gson();
                                // The data field is turned back into text and parsed again as a
                                // JsonArray; getAsJsonArray throws if that text is not a JSON
                                // array.
                                RedPacketBean bean = gson.fromJson(str, RedPacketBean.class);
                                String newStr = bean.getData().toString();//提取数组里的东西
                                List<RealRedPacketBean> list = new ArrayList<RealRedPacketBean>();
                                JsonParser parser = new JsonParser();
                                JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                                for (JsonElement obj : jsonArray) {
                                    RealRedPacketBean beans = gson.fromJson(obj, RealRedPacketBean.class);
                                    String status = beans.getStatus();
                                    list.add(beans);
                                }
                                // With no entries, the empty layout is shown while redPacketList
                                // and the installed adapter keep what they had.
                                if (list.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    ll_empty.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    ll_empty.setVisibility(View.GONE);
                                    redPacketList.clear();
                                    redPacketList.addAll(list);
                                    // A new adapter replaces whatever adapter the list held,
                                    // including the invalid tab's, so returning to this tab shows
                                    // valid entries again.
                                    redAdapter = new RedPacketAdapter(RedPacketActivity.this, redPacketList);
                                    listView.setAdapter(redAdapter);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(RedPacketActivity.this, "加载失败");
            }
        });
    }

    /**
     * 获取无效红包数据
     */
    private void getInvalidRedPacketData() {
        // Resets the invalid tab's paging so the next pull-up asks for page 2.
        invalidPage = 1;
        dialogReq(this, "加载中...", true);
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/user/redpapper/" + StringUtils.getToken(this) + "&active=3", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!StringUtils.goLogin(RedPacketActivity.this, responseInfo.result)) {
                    closeLoading();
                    String str = responseInfo.result;
                    // Unlike the valid tab, this load leaves the two count labels untouched.
                    if (!str.equals("{}")) {
                        if (!str.equals("[]")) {
                            if (!(str.length() == 0)) {
                                Gson gson = new Gson();
                                RedPacketBean bean = gson.fromJson(str, RedPacketBean.class);
                                String newStr = bean.getData().toString();//提取数组里的东西
                                List<RealRedPacketBean> list = new ArrayList<RealRedPacketBean>();
                                JsonParser parser = new JsonParser();
                                JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                                for (JsonElement obj : jsonArray) {
                                    RealRedPacketBean beans = gson.fromJson(obj, RealRedPacketBean.class);
                                    String status = beans.getStatus();
                                    // Only entries with status "3" or "4" are kept. For example, a
                                    // page of 10 entries of which 2 have status "3" shows 2 rows,
                                    // and one with none shows the empty layout.
                                    if (status.equals("3") || status.equals("4")) {
                                        list.add(beans);
                                    }
                                }
                                if (list.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    ll_empty.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    ll_empty.setVisibility(View.GONE);
                                    redPacketList.clear();
                                    invalidList.clear();
                                    invalidList.addAll(list);
                                    // This adapter also receives the XListView itself, in addition
                                    // to the context and list.
                                    invalidAdapter = new InvalidRedpacketAdapter(RedPacketActivity.this, invalidList, listView);
                                    listView.setAdapter(invalidAdapter);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(RedPacketActivity.this, "加载失败");
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //返回
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        //头部标题
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的红包");
        //有效红包
        ll_valid = (LinearLayout) findViewById(R.id.ll_valid);
        //有效数量TextView
        tv_valid_num = (TextView) findViewById(R.id.tv_valid_num);
        //下划线
        view1 = findViewById(R.id.view1);
        //无效红包
        ll_invalid = (LinearLayout) findViewById(R.id.ll_invalid_favour);
        tv_invalid_num = (TextView) findViewById(R.id.tv_invalid_num);
        view3 = findViewById(R.id.view3);
        //ListView
        listView = (XListView) findViewById(R.id.listview);
        //ListView为空
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        //加载数据失败展示布局
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        // The no-network layout and its image stay hidden until a connectivity check fails.
        ll_no_net.setVisibility(View.GONE);
        //无网络提示图片
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        iv_empty_msg.setVisibility(View.GONE);

        //设置监听
        back.setOnClickListener(this);
        ll_valid.setOnClickListener(this);
        ll_invalid.setOnClickListener(this);
        ll_invalid.setOnClickListener(this);
        // The no-network layout acts as a tap-to-retry button, handled by the linearlayout_no_net
        // case in onClick.
        ll_no_net.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab case restyles the labels and underline, checks connectivity and loads page 1
        // only when switching from the other tab, then records the new tab.
        switch (view.getId()) {
            case R.id.ll_invalid_favour://无效
                listView.setPullLoadEnable(true);
                onclickType = 3;
                // Tapping the tab that is already selected only resets the flags. No
                // reload happens unless the tab actually changes.
                if (!listviewType.equals("无效")) {
                    invalidPage = 1;
                    tv_valid_num.setTextColor(getResources().getColor(R.color.black_3));
                    tv_invalid_num.setTextColor(getResources().getColor(R.color.red_02));
                    view3.setVisibility(View.VISIBLE);
                    view3.setBackgroundColor(getResources().getColor(R.color.red_02));
                    view1.setVisibility(View.GONE);
                    //判断网络是否可用
                    boolean isConnect = IntenerConnect.WifiOrIntent(this);
                    if (!isConnect) {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    } else {
                        ll_no_net.setVisibility(View.GONE);
                        getInvalidRedPacketData();
                    }
                }
                // Set after the check, so a second tap on this tab finds it already selected.
                listviewType = "无效";
                break;
            case R.id.relative_return://返回
                finish();
                break;
            case R.id.ll_valid://有效
                listView.setPullLoadEnable(true);
                onclickType = 1;
                // Same steps as the invalid case, mirrored for the valid tab.
                if (!listviewType.equals("有效")) {
                    redPage = 1;
                    tv_valid_num.setTextColor(getResources().getColor(R.color.red_02));
                    tv_invalid_num.setTextColor(getResources().getColor(R.color.black_3));
                    view1.setVisibility(View.VISIBLE);
                    view1.setBackgroundColor(getResources().getColor(R.color.red_02));
                    view3.setVisibility(View.GONE);
                    //判断网络是否可用
                    boolean isConnect = IntenerConnect.WifiOrIntent(this);
                    if (!isConnect) {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    } else {
                        ll_no_net.setVisibility(View.GONE);
                        getRedPacketData();
                    }
                }
                listviewType = "有效";
                break;
            // Hides the no-network layout, shows the loading dialog and posts runnable one second
            // later. myHanler then reloads whichever tab onclickType names.
            case R.id.linearlayout_no_net://轻触屏幕重新加载
                ll_no_net.setVisibility(View.GONE);
                dialogReq(RedPacketActivity.this, "加载中...", true);
                myHanler.postDelayed(runnable, 1000);
                break;
        }
    }

    /**
     * Handles only message 1, sent by runnable. It closes the retry dialog, checks connectivity
     * again, and either shows the no-network layout or reloads the tab named by onclickType; the
     * fetch methods open their own loading dialog.
     */
    private Handler myHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //判断网络是否可用
                    closeLoading();
                    if (onclickType == 1) {
                        boolean isConnect = IntenerConnect.WifiOrIntent(RedPacketActivity.this);
                        if (!isConnect) {
                            listView.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                            iv_empty_msg.setVisibility(View.VISIBLE);
                            iv_empty_msg.setImageResource(R.mipmap.no_net);
                        } else {
                            ll_no_net.setVisibility(View.GONE);
                            getRedPacketData();
                        }
                    } else if (onclickType == 3) {
                        closeLoading();
                        //判断网络是否可用
                        boolean isConnect = IntenerConnect.WifiOrIntent(RedPacketActivity.this);
                        if (!isConnect) {
                            listView.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                            iv_empty_msg.setVisibility(View.VISIBLE);
                            iv_empty_msg.setImageResource(R.mipmap.no_net);
                        } else {
                            ll_no_net.setVisibility(View.GONE);
                            getInvalidRedPacketData();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Runs on myHanler after the retry delay and just sends message 1, so the retry logic lives in
     * one place in handleMessage.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            myHanler.sendEmptyMessage(1);
        }
    };

    /**
     * 加载结束执行
     */
    public void onLoad() {
        // Stops both the header and footer animations and stamps the header with the time from
        // getDate.getDate().
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getDate.getDate());
    }

    /**
     * 下拉刷新执行
     */
    @Override
    public void onRefresh() {
        // After 2 seconds, reloads page 1 of the visible tab. onLoad runs right after the request
        // is sent, so the refresh indicator stops before the reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listviewType.equals("有效")) {
                    getRedPacketData();
                } else if (listviewType.equals("无效")) {
                    getInvalidRedPacketData();
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * 上拉加载执行
     */
    @Override
    public void onLoadMore() {
        // After 2 seconds, requests the next page of the visible tab; the load methods advance
        // their own page counters.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listviewType.equals("有效")) {
                    loadRedPacket();
                } else if (listviewType.equals("无效")) {
                    loadInvalidRedPacket();
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * 加载下一页无效红包
     */
    private void loadInvalidRedPacket() {
        // The counter goes up before sending, and onFailure takes it back down. No loading dialog
        // is shown for these requests.
        invalidPage++;
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/user/redpapper/" + StringUtils.getToken(this) + "&active=3&page=" + invalidPage, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!StringUtils.goLogin(RedPacketActivity.this, responseInfo.result)) {
                    String str = responseInfo.result;
                    // parsePage keeps every entry of the page, with no status check.
                    List<RealRedPacketBean> list = parsePage(str);
                    // An empty page shows a toast and sets the footer hint through the static
                    // XListViewFooter.mHintView. invalidPage stays advanced, so after an empty
                    // page 3 the next pull asks for page 4.
                    if (list.size() == 0) {
                        ToastUtils.toastShort(RedPacketActivity.this, "已经到底啦");
                        XListViewFooter.mHintView.setText("没有更多了");
                        XListViewFooter.mHintView.setEnabled(true);
                    } else {
                        invalidList.addAll(list);
                        // An adapter exists only after a non-empty page-1 load. Without one, new
                        // entries go into invalidList but are not shown until a later page-1 load
                        // installs an adapter.
                        if (invalidAdapter != null) {
                            invalidAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                invalidPage--;
            }
        });
    }

    /** The packets of a load-more page; an empty list for a "[]", "{}" or empty body. */
    private static List<RealRedPacketBean> parsePage(String str) {
        // Static and touches no views, so both load-more callbacks can share it. It builds the
        // list the same way as the page-1 loaders: the data field is turned into text, parsed
        // again as a JsonArray, and each element is read as a RealRedPacketBean.
        List<RealRedPacketBean> list = new ArrayList<RealRedPacketBean>();
        // The three checks are combined here; any of them failing returns the empty list, which
        // callers treat as the end of the data.
        if (!str.equals("[]") && !str.equals("{}") && str.length() != 0) {
            Gson gson = new Gson();
            RedPacketBean bean = gson.fromJson(str, RedPacketBean.class);
            String newStr = bean.getData().toString();//提取数组里的东西
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
            for (JsonElement obj : jsonArray) {
                RealRedPacketBean beans = gson.fromJson(obj, RealRedPacketBean.class);
                list.add(beans);
            }
        }
        return list;
    }

    /**
     * 加载下一页有效红包
     */
    private void loadRedPacket() {
        // Same paging rule as loadInvalidRedPacket: advance before sending, undo on failure.
        redPage++;
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/user/redpapper/" + StringUtils.getToken(this) + "&active=1&page=" + redPage, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!StringUtils.goLogin(RedPacketActivity.this, responseInfo.result)) {
                    String str = responseInfo.result;
                    List<RealRedPacketBean> list = parsePage(str);
                    // An empty page ends paging only in the footer text; redPage stays advanced,
                    // as with the invalid tab.
                    if (list.size() == 0) {
                        ToastUtils.toastShort(RedPacketActivity.this, "已经到底啦");
                        XListViewFooter.mHintView.setText("没有更多了");
                        XListViewFooter.mHintView.setEnabled(true);
                    } else {
                        redPacketList.addAll(list);
                        // Guards against a valid tab whose page 1 was empty and so never installed
                        // redAdapter.
                        if (redAdapter != null) {
                            redAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Restores the counter so the next pull-up requests the same page again.
                redPage--;
            }
        });
    }
}
