/*
 * Shows the user's free cards in three tabs, each filled from the same freecard endpoint with a
 * different active value (1, 2 or 3). Opening the screen, switching tabs or tapping the no-network
 * panel sends one first-page request through setData, getWeiJiHuoData or getInvalidData. Each of
 * these parses the body into CouponTwoBean items, replaces that tab's list and installs a new
 * adapter. Pull-to-refresh and load-more arrive as XListView callbacks, run after a delay on
 * mHanlder and choose the tab by listviewType. Load-more appends the next page to the same list
 * and notifies the adapter that the first load created. listviewType and onclickType both record
 * the selected tab: the label drives refresh and load-more, and the number drives the retry
 * handler.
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
import com.landemex.share.adapter.FavourableAdapter;
import com.landemex.share.adapter.InvalidFavourableAdapter;
import com.landemex.share.adapter.WeiJiHuoFavourAdapter;
import com.landemex.share.bean.CouponBean;
import com.landemex.share.bean.CouponTwoBean;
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
 * Acts as the click listener for the back button, the three tab headers and the no-network panel,
 * and as the XListView listener whose onRefresh and onLoadMore reload or extend whichever tab is
 * selected.
 */
public class MyFavourableActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * One HttpUtils instance serves all six request methods, so the cache-expiry settings applied
     * before a request are made on this shared object.
     */
    private HttpUtils httpUtils;
    private TextView tvTitle;
    private LinearLayout ll_favourable;
    private TextView tv_favour_num;
    private View view1;
    private LinearLayout ll_weijihuo;
    private TextView tv_weijihuo_num;
    private View view2;
    private LinearLayout ll_invalid_favour;
    private TextView tv_invalid_num;
    private View view3;
    private XListView listView;
    private LinearLayout ll_empty;
    private LinearLayout ll_no_net;
    private ImageView iv_empty_msg;
    /**
     * Created in onCreate and used only for the delayed refresh and load-more runnables, which
     * first need a pull gesture. onDestroy removes everything still pending on it, so those loads
     * never start after the screen is gone.
     */
    private Handler mHanlder;
    /**
     * Backing list for the "有效" tab. A first-page load clears and refills it and then hands it to
     * a new adapter. A later load-more appends to this same list object and calls
     * notifyDataSetChanged on that adapter.
     */
    List<CouponTwoBean> favourList = new ArrayList<>();
    /**
     * Backing list for the "无效" tab, filled by getInvalidData and extended by loadInvalidData in
     * the same replace-then-append way.
     */
    List<CouponTwoBean> invalidList = new ArrayList<>();
    /**
     * Backing list for the "未激活" tab, filled by getWeiJiHuoData and extended by loadWeiJiHuo.
     */
    List<CouponTwoBean> weijihuoList = new ArrayList<>();
    /**
     * Assigned only when a first-page load on the "有效" tab returns at least one item. loadMyFavour
     * calls notifyDataSetChanged on it, so load-more on this tab relies on such a load having
     * happened first.
     */
    private FavourableAdapter adapter;
    /**
     * Holds the label of the selected tab and starts as "有效" because onCreate loads that tab. As a
     * result, the first tap on that header does not send a second request. onClick, onRefresh and
     * onLoadMore compare against these exact strings.
     */
    private String listviewType = "有效";
    /**
     * page, weijihuoPage and invalidPage each hold the last page fetched for their tab. Switching
     * to a tab or pulling to refresh resets its counter to 1, and each load-more adds 1 before the
     * request goes out.
     */
    private int page = 1;
    private int invalidPage = 1;
    private int weijihuoPage = 1;
    private InvalidFavourableAdapter invalidAdapter;
    private WeiJiHuoFavourAdapter weiJiHuoFavourAdapter;
    /**
     * Numeric copy of the selected tab: 1, 2 and 3 follow the same order as the active query
     * values. Only the retry handler reads it.
     */
    private int onclickType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favourable);
        httpUtils = new HttpUtils();
        initView();
        // Turns on the footer's pull-up load-more. Each tab click turns it on again.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Checks connectivity before the first request. When offline, the list and empty view are
        // hidden and the no-net panel and image are shown instead. The panel's click listener set
        // in initView then drives a retry.
        boolean isConnect = IntenerConnect.WifiOrIntent(this);
        if (!isConnect) {
            listView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);

        } else {
            ll_no_net.setVisibility(View.GONE);
            // The screen opens on the "有效" tab, so only the active=1 request is sent here. The
            // other tabs load when their headers are tapped.
            setData();

        }
        // Registers with the shared ActivityManager. The matching removeActivity call is in
        // onDestroy.
        ActivityManager.getInstance().addActivity(this);
        mHanlder = new Handler();
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here is paired with onPageEnd in onPause under the same page name, so each
        // visible period is counted once.
        MobclickAgent.onPageStart("MyFavourableActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFavourableActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any refresh or load-more runnable still inside its 2000 ms delay, so it cannot
        // touch views after destruction.
        mHanlder.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Loads the first page of the "有效" tab (active=1, no page parameter). It is also the only
     * loader that refreshes the three tab counters, so the counts change only when this tab is
     * loaded or refreshed.
     */
    private void setData() {
        // Opens the loading indicator. closeLoading in onSuccess or showLoadFailed in onFailure
        // dismisses it.
        dialogReq(MyFavourableActivity.this, "加载中...", true);
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shopapp.example/v2/user/freecard/" + StringUtils.getToken(MyFavourableActivity.this) + "&active=1", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
       // goLogin examines the raw body first. When it returns true, the body is neither parsed nor
       // shown.
       if (!StringUtils.goLogin(MyFavourableActivity.this,responseInfo.result)) {
           String str = responseInfo.result;
           // Empty bodies such as "[]" and "{}" are skipped before parsing. The loading dialog is
           // closed first, and an empty body shows the empty view.
           closeLoading();
           if (!str.equals("[]") && !str.equals("{}") && str.length() != 0) {
               Gson gson = new Gson();
               // Gson maps the whole body onto CouponBean, and only its data part is used for the
               // list. That part is turned back into text and reparsed, and it must form a JSON
               // array, or getAsJsonArray throws.
               CouponBean bean = gson.fromJson(str, CouponBean.class);
               try {
                   // The counters are read with org.json from the same body. For example, a body
                   // with activenums 3, noactivenums 0 and voidnums 5 sets the labels to "有效(3)",
                   // "未激活(0)" and "无效(5)". If a key is missing, the JSONException stops the
                   // remaining updates, and those labels keep their old text.
                   JSONObject jsonObject = new JSONObject(str);
                   tv_favour_num.setText("有效(" + jsonObject.getString("activenums") + ")");
                   tv_weijihuo_num.setText("未激活(" + jsonObject.getString("noactivenums") + ")");
                   tv_invalid_num.setText("无效(" + jsonObject.getString("voidnums") + ")");
               }catch (JSONException e){
                   e.printStackTrace();
               }
               String newStr = bean.getData().toString();
               List<CouponTwoBean> list = new ArrayList<>();
               list.clear();
               JsonParser parser = new JsonParser();
               JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
               // Each array element is mapped to its own CouponTwoBean, so the list order matches
               // the server's array order.
               for (JsonElement obj : jsonArray) {
                   CouponTwoBean coupon = gson.fromJson(obj, CouponTwoBean.class);
                   list.add(coupon);
               }
               // An empty array shows the empty view. favourList and the adapter are left as they
               // were, only hidden.
               if (list.size() == 0) {
                   listView.setVisibility(View.GONE);
                   ll_empty.setVisibility(View.VISIBLE);
               } else {
                   listView.setVisibility(View.VISIBLE);
                   ll_empty.setVisibility(View.GONE);
                   // Replaces the list contents instead of appending, because this is a first-page
                   // load. A new adapter is set, so the ListView shows the fresh data from its
                   // top.
                   favourList.clear();
                   favourList.addAll(list);
                   adapter = new FavourableAdapter(MyFavourableActivity.this, favourList);
                   listView.setAdapter(adapter);
               }
           } else {
               listView.setVisibility(View.GONE);
               ll_empty.setVisibility(View.VISIBLE);
           }
       }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request shows the same panel as being offline. Tapping it therefore
                // retries through the handler path.
                showLoadFailed();
            }
        });

    }

    /**
     * Loads the first page of the "未激活" tab with active=2. It parses the body the same way as
     * setData but leaves the tab counters unchanged.
     */
    public void getWeiJiHuoData() {
        dialogReq(MyFavourableActivity.this, "加载中...", true);
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shopapp.example/v2/user/freecard/" + StringUtils.getToken(MyFavourableActivity.this) + "&active=2", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
        if (!StringUtils.goLogin(MyFavourableActivity.this,responseInfo.result)) {
            // The indicator is closed before the body is inspected, so it is dismissed whether the
            // result turns out empty or not.
            closeLoading();
            String str = responseInfo.result;
            if (!str.equals("[]") && !str.equals("{}") && str.length() != 0) {
                Gson gson = new Gson();
                CouponBean bean = gson.fromJson(str, CouponBean.class);
                String newStr = bean.getData().toString();
                List<CouponTwoBean> list = new ArrayList<>();
                list.clear();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                for (JsonElement obj : jsonArray) {
                    CouponTwoBean coupon = gson.fromJson(obj, CouponTwoBean.class);
                    list.add(coupon);
                }
                if (list.size() == 0) {
                    listView.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // Replaces the "未激活" list and sets a new WeiJiHuoFavourAdapter on it.
                    // loadWeiJiHuo later appends to this list and notifies this adapter.
                    weijihuoList.clear();
                    weijihuoList.addAll(list);
                    weiJiHuoFavourAdapter = new WeiJiHuoFavourAdapter(MyFavourableActivity.this, weijihuoList);
                    listView.setAdapter(weiJiHuoFavourAdapter);
                }

            } else {
                // A body of "[]", "{}" or nothing shows the empty view without parsing.
                listView.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }
        }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showLoadFailed();
            }
        });
    }

    /**
     * Looks up every view this screen uses and wires the click listeners. The no-net panel and its
     * image start hidden, and onCreate decides whether to show them.
     */
    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("免费卡");
        ll_favourable = (LinearLayout) findViewById(R.id.ll_favourable);
        tv_favour_num = (TextView) findViewById(R.id.tv_favour_num);
        view1 = findViewById(R.id.view1);
        ll_weijihuo = (LinearLayout) findViewById(R.id.ll_weijihuo);
        tv_weijihuo_num = (TextView) findViewById(R.id.tv_weijihuo_num);
        view2 = findViewById(R.id.view2);
        ll_invalid_favour = (LinearLayout) findViewById(R.id.ll_invalid_favour);
        tv_invalid_num = (TextView) findViewById(R.id.tv_invalid_num);
        view3 = findViewById(R.id.view3);
        listView = (XListView) findViewById(R.id.listview);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        // Hidden here so that only the offline branch of onCreate, a tab click or a failed request
        // can reveal it.
        ll_no_net.setVisibility(View.GONE);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        iv_empty_msg.setVisibility(View.GONE);
        back.setOnClickListener(this);
        ll_favourable.setOnClickListener(this);
        ll_weijihuo.setOnClickListener(this);
        ll_invalid_favour.setOnClickListener(this);
        ll_no_net.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each tab case follows the same steps. It marks the tab with onclickType, and if the tab
        // changed it resets that tab's page counter, recolors the three counters, shows only this
        // tab's underline, and loads its first page or shows the no-net panel.
        switch (view.getId()) {
            case R.id.relative_return:
                // Closes only this screen. The ActivityManager entry is removed in onDestroy.
                finish();

                break;
            case R.id.ll_favourable:
                // On every tab click load-more is enabled again, even when the tab is already
                // selected. The page counter is reset and a fresh request is sent only when the tab
                // actually changes, so tapping the current tab does not reload it.
                listView.setPullLoadEnable(true);
                onclickType = 1;
                if (!listviewType.equals("有效")) {
                    page = 1;
                    tv_favour_num.setTextColor(getResources().getColor(R.color.red_02));
                    tv_weijihuo_num.setTextColor(getResources().getColor(R.color.black_3));
                    tv_invalid_num.setTextColor(getResources().getColor(R.color.black_3));
                    view1.setVisibility(View.VISIBLE);
                    view1.setBackgroundColor(getResources().getColor(R.color.red_02));
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    boolean isConnect = IntenerConnect.WifiOrIntent(this);
                    if (!isConnect) {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);

                    } else {
                        ll_no_net.setVisibility(View.GONE);
                        setData();
                    }

                }
                // Set after the comparison above, so the check always compares against the
                // previously selected tab.
                listviewType = "有效";
                break;
            // Same steps as the "有效" case for the "未激活" tab: view2 becomes the red underline, and
            // getWeiJiHuoData loads page 1 with weijihuoPage reset to 1.
            case R.id.ll_weijihuo:
                listView.setPullLoadEnable(true);
                onclickType = 2;
                if (!listviewType.equals("未激活")) {
                    weijihuoPage = 1;
                    tv_favour_num.setTextColor(getResources().getColor(R.color.black_3));
                    tv_weijihuo_num.setTextColor(getResources().getColor(R.color.red_02));
                    tv_invalid_num.setTextColor(getResources().getColor(R.color.black_3));
                    view2.setVisibility(View.VISIBLE);
                    view2.setBackgroundColor(getResources().getColor(R.color.red_02));
                    view1.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    boolean isConnect = IntenerConnect.WifiOrIntent(this);
                    if (!isConnect) {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);

                    } else {
                        ll_no_net.setVisibility(View.GONE);
                        getWeiJiHuoData();
                    }
                }
                listviewType = "未激活";

                break;
            // Same steps for the "无效" tab: view3 is underlined, invalidPage is reset and
            // getInvalidData loads page 1.
            case R.id.ll_invalid_favour:
                listView.setPullLoadEnable(true);
                onclickType = 3;
                if (!listviewType.equals("无效")) {
                    invalidPage = 1;
                    tv_favour_num.setTextColor(getResources().getColor(R.color.black_3));
                    tv_weijihuo_num.setTextColor(getResources().getColor(R.color.black_3));
                    tv_invalid_num.setTextColor(getResources().getColor(R.color.red_02));
                    view3.setVisibility(View.VISIBLE);
                    view3.setBackgroundColor(getResources().getColor(R.color.red_02));
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    boolean isConnect = IntenerConnect.WifiOrIntent(this);
                    if (!isConnect) {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);

                    } else {
                        ll_no_net.setVisibility(View.GONE);
                        getInvalidData();
                    }

                }
                listviewType = "无效";

                break;
            // Retry from the no-net panel. It hides the panel, shows the loading indicator, and
            // after 1000 ms the runnable sends message 1 to myHanler, which checks the network
            // again.
            case R.id.linearlayout_no_net:
                ll_no_net.setVisibility(View.GONE);
                dialogReq(MyFavourableActivity.this, "加载中...", true);
                myHanler.postDelayed(runnable, 1000);
                break;
        }
    }

    // Retries loading the current tab after the no-network view was tapped
    private Handler myHanler = new Handler() {
        // Only message 1 is handled. It first closes the indicator opened in onClick, because the
        // chosen loader opens its own. It then loads the tab recorded in onclickType, or shows the
        // no-net panel again if still offline.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    closeLoading();
                     // Dispatch uses onclickType rather than listviewType. Both are set together
                     // in onClick, so they name the same tab.
                     if (onclickType == 1) {
                         boolean isConnect = IntenerConnect.WifiOrIntent(MyFavourableActivity.this);
                         if (!isConnect) {
                             listView.setVisibility(View.GONE);
                             ll_empty.setVisibility(View.GONE);
                             ll_no_net.setVisibility(View.VISIBLE);
                             iv_empty_msg.setVisibility(View.VISIBLE);
                             iv_empty_msg.setImageResource(R.mipmap.no_net);

                         } else {
                             ll_no_net.setVisibility(View.GONE);
                             setData();

                         }
                     } else if (onclickType == 2) {
                         closeLoading();
                         boolean isConnect = IntenerConnect.WifiOrIntent(MyFavourableActivity.this);
                         if (!isConnect) {
                             listView.setVisibility(View.GONE);
                             ll_empty.setVisibility(View.GONE);
                             ll_no_net.setVisibility(View.VISIBLE);
                             iv_empty_msg.setVisibility(View.VISIBLE);
                             iv_empty_msg.setImageResource(R.mipmap.no_net);

                         } else {
                             ll_no_net.setVisibility(View.GONE);
                             getWeiJiHuoData();
                         }

                     } else if (onclickType == 3) {
                         closeLoading();
                         boolean isConnect = IntenerConnect.WifiOrIntent(MyFavourableActivity.this);
                         if (!isConnect) {
                             listView.setVisibility(View.GONE);
                             ll_empty.setVisibility(View.GONE);
                             ll_no_net.setVisibility(View.VISIBLE);
                             iv_empty_msg.setVisibility(View.VISIBLE);
                             iv_empty_msg.setImageResource(R.mipmap.no_net);

                         } else {
                             ll_no_net.setVisibility(View.GONE);
                             getInvalidData();
                         }
                     }

                    break;
            }
        }
    };
    /**
     * Its only job is to send message 1 to myHanler. It is posted with postDelayed so that the
     * retry happens 1000 ms after the tap.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            myHanler.sendEmptyMessage(1);

        }
    };

    /**
     * Loads the first page of the "无效" tab with active=3. Unlike the other two adapters,
     * InvalidFavourableAdapter also receives the list view.
     */
    private void getInvalidData() {
        dialogReq(MyFavourableActivity.this, "加载中...", true);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shopapp.example/v2/user/freecard/" + StringUtils.getToken(MyFavourableActivity.this) + "&active=3", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
if (!StringUtils.goLogin(MyFavourableActivity.this,responseInfo.result)) {
    closeLoading();
    String str = responseInfo.result;
    if (!str.equals("[]") && !str.equals("{}") && str.length() != 0) {
        Gson gson = new Gson();
        CouponBean beans = gson.fromJson(str, CouponBean.class);
        String newStr = beans.getData().toString();
        List<CouponTwoBean> list = new ArrayList<>();
        list.clear();
        JsonParser parser = new JsonParser();
        JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
        for (JsonElement obj : jsonArray) {
            CouponTwoBean bean = gson.fromJson(obj, CouponTwoBean.class);
            list.add(bean);
        }
        if (list.size() == 0) {
            listView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            favourList.clear();
            // Replaces the "无效" list contents. loadInvalidData appends to this list and notifies
            // the adapter created on the next line.
            invalidList.clear();
            invalidList.addAll(list);
            invalidAdapter = new InvalidFavourableAdapter(MyFavourableActivity.this, invalidList, listView);
            listView.setAdapter(invalidAdapter);
        }

    } else {
        // Empty bodies show the empty view here too, leaving the previous invalidList contents
        // untouched.
        listView.setVisibility(View.GONE);
        ll_empty.setVisibility(View.VISIBLE);
    }
}
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showLoadFailed();
            }
        });

    }

    /**
     * Shared failure path for the three first-page loaders. It hides both the list and the empty
     * view, so that only the no-net panel and its image remain visible.
     */
    private void showLoadFailed() {
        closeLoading();
        listView.setVisibility(View.GONE);
        ll_empty.setVisibility(View.GONE);
        ll_no_net.setVisibility(View.VISIBLE);
        iv_empty_msg.setVisibility(View.VISIBLE);
        iv_empty_msg.setImageResource(R.mipmap.no_net);
    }

    /**
     * Stops both the pull-down header and the pull-up footer animations and stamps the header with
     * the time text from getDate.getDate(). Both onRefresh and onLoadMore call it.
     */
    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getDate.getDate());

    }

    /**
     * After a 2000 ms delay, resets the selected tab's page counter to 1 and reloads its first
     * page. onLoad runs in the same runnable right after the request is queued, so the header
     * stops before the response arrives through the callbacks.
     */
    @Override
    public void onRefresh() {
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listviewType.equals("有效")) {
                    page = 1;
                    setData();
                } else if (listviewType.equals("未激活")) {
                    weijihuoPage = 1;
                    getWeiJiHuoData();
                } else if (listviewType.equals("无效")) {
                    invalidPage = 1;
                    getInvalidData();
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * After a 2000 ms delay, requests the next page of the selected tab. The three load-more
     * methods show no loading dialog, and onLoad stops the footer as soon as the request is
     * queued.
     */
    @Override
    public void onLoadMore() {
        mHanlder.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (listviewType.equals("有效")) {
                    loadMyFavour();
                } else if (listviewType.equals("未激活")) {
                    loadWeiJiHuo();
                } else if (listviewType.equals("无效")) {
                    loadInvalidData();
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * Advances weijihuoPage before sending. After the first load it is 1, so the first load-more
     * asks for page=2, the next for page=3, and so on.
     */
    private void loadWeiJiHuo() {
        weijihuoPage = weijihuoPage + 1;
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shopapp.example/v2/user/freecard/" + StringUtils.getToken(MyFavourableActivity.this) + "&active=2&page=" + weijihuoPage, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Unlike the first-page loaders, this path does not check for "[]" or "{}" before
                // parsing. The body is expected to carry a data array even on the last page.
                if (!StringUtils.goLogin(MyFavourableActivity.this,responseInfo.result)) {
                    String str = responseInfo.result;
                    Gson gson = new Gson();
                    CouponBean beans = gson.fromJson(str, CouponBean.class);
                    String newStr = beans.getData().toString();
                    List<CouponTwoBean> list = new ArrayList<>();
                    list.clear();
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                    for (JsonElement obj : jsonArray) {
                        CouponTwoBean bean = gson.fromJson(obj, CouponTwoBean.class);
                        bean.getStatus();
                        list.add(bean);
                    }
                    // An empty page means there is nothing more. The user sees a toast, and the
                    // footer hint is set through the static XListViewFooter.mHintView field rather
                    // than through this list view instance.
                    if (list.size() == 0) {
                        ToastUtils.toastShort(MyFavourableActivity.this, "没有更多了");
                        XListViewFooter.mHintView.setText("没有更多了");
                        XListViewFooter.mHintView.setEnabled(true);
                    } else {
                        // Appends to the list already held by weiJiHuoFavourAdapter and notifies
                        // it, so the rows below the current ones grow without resetting the scroll
                        // position.
                        weijihuoList.addAll(list);
                        weiJiHuoFavourAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment made before sending. For example, a failed page=3 request
                // puts weijihuoPage back to 2, so the next load-more asks for page 3 again.
                weijihuoPage = weijihuoPage - 1;
            }
        });

    }

    /**
     * Same next-page logic for the "无效" tab, using invalidPage and active=3. It appends to
     * invalidList through invalidAdapter, which a non-empty getInvalidData load must have created.
     */
    private void loadInvalidData() {
        invalidPage = invalidPage + 1;
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shopapp.example/v2/user/freecard/" + StringUtils.getToken(MyFavourableActivity.this) + "&active=3&page=" + invalidPage, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!StringUtils.goLogin(MyFavourableActivity.this,responseInfo.result)) {
                    String str = responseInfo.result;
                    Gson gson = new Gson();
                    CouponBean beans = gson.fromJson(str, CouponBean.class);
                    String newStr = beans.getData().toString();
                    List<CouponTwoBean> list = new ArrayList<>();
                    list.clear();
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                    for (JsonElement obj : jsonArray) {
                        CouponTwoBean bean = gson.fromJson(obj, CouponTwoBean.class);
                        bean.getStatus();
                        list.add(bean);
                    }
                    // No items on this page shows the "没有更多了" toast and footer hint. invalidList
                    // is left unchanged.
                    if (list.size() == 0) {
                        ToastUtils.toastShort(MyFavourableActivity.this, "没有更多了");
                        XListViewFooter.mHintView.setText("没有更多了");
                        XListViewFooter.mHintView.setEnabled(true);
                    } else {
                        invalidList.addAll(list);
                        invalidAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Rolls invalidPage back by one, so a failed page is requested again on the next
                // pull-up.
                invalidPage = invalidPage - 1;
            }
        });
    }

    /**
     * Same next-page logic for the "有效" tab, using page and active=1. It appends to favourList and
     * notifies adapter.
     */
    private void loadMyFavour() {
        page = page + 1;
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shopapp.example/v2/user/freecard/" + StringUtils.getToken(MyFavourableActivity.this) + "&active=1&page=" + page, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // As in the other two load-more paths, goLogin is checked first. The body is then
                // parsed, and the same data-to-array conversion as at 140 applies.
                String str = responseInfo.result;
                if (StringUtils.goLogin(MyFavourableActivity.this, str)) {
                    return;
                }
                Gson gson = new Gson();
                CouponBean bean = gson.fromJson(str, CouponBean.class);
                String newStr = bean.getData().toString();
                List<CouponTwoBean> list = new ArrayList<>();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                for (JsonElement obj : jsonArray) {
                    CouponTwoBean coupon = gson.fromJson(obj, CouponTwoBean.class);
                    list.add(coupon);
                }
                // On this tab the toast reads "已经到底啦", while the footer hint is set to the same
                // "没有更多了" text as on the other tabs.
                if (list.size() == 0) {
                    ToastUtils.toastShort(MyFavourableActivity.this, "已经到底啦");
                    XListViewFooter.mHintView.setText("没有更多了");
                    XListViewFooter.mHintView.setEnabled(true);
                } else {
                    favourList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Rolls page back by one after a failure. For example, a failed page=2 request
                // returns page to 1, so the next pull-up asks for page 2 again.
                page = page - 1;
            }
        });
    }

}
