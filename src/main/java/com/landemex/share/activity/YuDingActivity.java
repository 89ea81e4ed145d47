/*
 * Shows the user's bookings in two tabs on one list view: unpaid reservations (预订) from the
 * order-list endpoint, read with Gson, and appointments (预约) from the appointment-list endpoint,
 * read by hand with org.json. onCreate builds the handler and HTTP client, then init wires the
 * views and loads page 1 of the reservation tab. Tab clicks set yuDingOrYuYue and reload page 1,
 * while pull-to-refresh and load-more run after a 2 s delay and pick their loader by that flag.
 * Load-more moves the shared page counter forward and appends to the list that the matching page-1
 * load created, so that tab's page-1 load must have filled its list and adapter first.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.MyShareAdapter;
import com.landemex.share.adapter.YuYueAdapter;
import com.landemex.share.bean.OrderListBean;
import com.landemex.share.bean.YuYueBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListViewFooters;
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
 * 用户预订页面
 * */
public class YuDingActivity extends BaseActivity implements XListViewss.IXListViewListener, View.OnClickListener {

    private RelativeLayout relative_return;//返回
    private TextView tv_title;//标题

    /**
     * Adapter for reservation rows. getYuDingMsg creates a new one on each page-1 load, and
     * getYuDingMsgMore only calls notifyDataSetChanged on it.
     */
    private MyShareAdapter adapter;
    /**
     * Adapter for appointment rows. getYuYueMsg replaces it on each page-1 load, and
     * getYuYueMsgMore notifies it after appending.
     */
    private YuYueAdapter yuYueAdapter;
    /**
     * The single list view shared by both tabs. Its adapter is swapped whenever either tab loads
     * page 1.
     */
    private XListViewss lv_my_share;
    /**
     * Backing list for adapter. Load-more appends to this same object so the adapter sees the new
     * rows without being rebuilt.
     */
    private List<OrderListBean.Data> orderList;
    /**
     * Backing list for yuYueAdapter, rebuilt as a new ArrayList on each page-1 appointment load.
     */
    private List<YuYueBean> yuYueList;
    /**
     * Placeholder panel shown in place of the list when offline or when there is no data.
     * iv_empty_msg and tv_text1 to tv_text3 are filled differently for each case.
     */
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    /**
     * One client reused for every request. Each call sets a 500 ms cache expiry just before
     * sending.
     */
    private HttpUtils httpUtils;
    /**
     * Runs refresh and load-more after a 2000 ms delay. onDestroy clears its pending callbacks.
     */
    private Handler mHandler;
    /**
     * Query suffix for reservation requests, rebuilt on every call. For example, page 2 gives
     * "&page=2&type=unpayreserve".
     */
    private String types;
    /**
     * Page counter shared by both tabs. Page-1 loads reset it to 1, load-more raises it before
     * sending, and an empty or failed next page lowers it again.
     */
    private int page = 1;

    private LinearLayout linear_yu_ding;//预订
    private LinearLayout linear_yu_yue;//预约
    private TextView tv_yu_ding;//预订
    private TextView tv_yu_yue;//预约

    /**
     * view1 and view2 are the underline bars under the two tabs. onClick paints the active one
     * red_02 and the other white.
     */
    private View view1;
    private View view2;

    //  区分预订或预约类型  0:预订  1：预约
    private int yuDingOrYuYue = 0;

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static YuDingActivity yuDingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler and client must exist before init runs, because init ends by calling
        // getYuDingMsg, which sends through httpUtils.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_ding_layout);
        yuDingActivity = this;
        mHandler = new Handler();
        httpUtils = new HttpUtils();
        init();
    }

    private void init() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("预订/预约");

        linear_yu_ding = (LinearLayout) findViewById(R.id.linear_yu_ding);
        linear_yu_yue = (LinearLayout) findViewById(R.id.linear_yu_yue);
        tv_yu_ding = (TextView) findViewById(R.id.tv_yu_ding);
        tv_yu_yue = (TextView) findViewById(R.id.tv_yu_yue);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        lv_my_share = (XListViewss) findViewById(R.id.lv_my_share);
        //设置允许上拉加载
        lv_my_share.setPullLoadEnable(true);
        // Makes this activity receive the list's pull gestures as onRefresh and onLoadMore.
        lv_my_share.setXListViewListener(this);
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The target screen depends on which tab is active when the row is tapped.
                if (yuDingOrYuYue == 0) {
                    Intent intent = new Intent(YuDingActivity.this, MyShareDetailActivity.class);
                    // Subtracts one from position to map the list row to a data index. For
                    // example, a tap arriving as position 1 reads orderList.get(0).
                    intent.putExtra("order_sn", orderList.get(position - 1).getOrder_sn());
                    // Passes type 5, the same value given to MyShareAdapter for this list.
                    intent.putExtra("type", 5);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(YuDingActivity.this, PhoneDetailActivity.class);
                    // Appointment rows open the phone detail screen keyed by goods_item_id and
                    // color from the same entry.
                    intent.putExtra("goods_item_id", yuYueList.get(position - 1).getGoods_item_id());
                    intent.putExtra("color", yuYueList.get(position - 1).getColor());
                    startActivity(intent);
                }
            }
        });

        relative_return.setOnClickListener(this);
        linear_yu_ding.setOnClickListener(this);
        linear_yu_yue.setOnClickListener(this);
        // The first load is the reservation tab, matching the default yuDingOrYuYue of 0.
        getYuDingMsg();
    }

    /**
     * 获取预订数据
     */
    private void getYuDingMsg() {
        // Resets to 1 so a following load-more asks for page 2, discarding any earlier paging
        // position from either tab.
        page = 1;
        // The loading dialog opens before the connectivity check, so each branch below, including
        // the offline one, calls closeLoading.
        dialogReq(this, "获取共享数据中...", true);
        // When offline, shows the no_net placeholder with a retry hint and hides the list. No
        // request is sent.
        if (!IntenerConnect.WifiOrIntent(this)) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            types = "&page=" + page + "&type=unpayreserve";
            // Sets the cache expiry for this request to 500 ms before sending.
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.app-host.example/v5/order/list/" + StringUtils.getToken(this) + types,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            closeLoading();
                            // If StringUtils.goLogin returns true, the body is not parsed and the
                            // screen is left unchanged.
                            if (StringUtils.goLogin(YuDingActivity.this, str)) {
                            } else {
                                Gson gson = new Gson();
                                // Gson maps the body onto OrderListBean. The data list inside it
                                // decides between the placeholder and the list.
                                OrderListBean orderListBean = gson.fromJson(str, OrderListBean.class);
                                // A null or zero-size data list shows the empty_msg placeholder
                                // with only the first text line set.
                                if (orderListBean.getData() == null || "[]".equals(orderListBean.getData()) || orderListBean.getData().size() == 0) {
                                    linear_no.setVisibility(View.VISIBLE);
                                    iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                    tv_text1.setText("您还没有创建订单");
                                    tv_text2.setText("");
                                    tv_text3.setText("");
                                    lv_my_share.setVisibility(View.GONE);
                                } else {
                                    linear_no.setVisibility(View.GONE);
                                    lv_my_share.setVisibility(View.VISIBLE);
                                    // Keeps the parsed list itself as orderList with a fresh
                                    // adapter, so a refresh or tab switch drops any pages appended
                                    // before.
                                    orderList = orderListBean.getData();
                                    adapter = new MyShareAdapter(YuDingActivity.this, orderList, 5);
                                    lv_my_share.setAdapter(adapter);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure only a toast is shown; the placeholder and list keep
                            // whatever visibility they had.
                            closeLoading();
                            ToastUtils.toastShort(YuDingActivity.this, "请求出现异常！");
                        }
                    });
        }
    }

    /**
     * 获取预约数据
     */
    private void getYuYueMsg() {

        // Same page reset and dialog handling as the reservation loader, for the appointment
        // endpoint.
        page = 1;
        dialogReq(this, "获取共享数据中...", true);
        if (!IntenerConnect.WifiOrIntent(this)) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            //根据页码数调用网络接口获取数据
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "https://www.app-host.example/" + "v3/order/appointlist" + "/" + StringUtils.getToken(this) +
                            "&page=" + page, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            closeLoading();
                            if (StringUtils.goLogin(YuDingActivity.this, str)) {
                            } else {
                                try {
                                    // The body is read with org.json. Data counts as empty when
                                    // the key is absent or its text is exactly "[]".
                                    JSONObject object = new JSONObject(str);
                                    if (!object.has("data") || object.getString("data") == null || object.getString("data").equals("[]")) {
                                        linear_no.setVisibility(View.VISIBLE);
                                        iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                        tv_text1.setText("您还没有创建订单");
                                        tv_text2.setText("");
                                        tv_text3.setText("");
                                        lv_my_share.setVisibility(View.GONE);
                                    } else {
                                        linear_no.setVisibility(View.GONE);
                                        lv_my_share.setVisibility(View.VISIBLE);

                                        // Starts a fresh list so rows from earlier pages or
                                        // refreshes are not kept.
                                        yuYueList = new ArrayList<YuYueBean>();
                                        JSONArray array = object.getJSONArray("data");
                                        // Each array element is copied field by field into a
                                        // YuYueBean. Any missing key makes getInt or getString
                                        // throw JSONException, which skips the adapter step below
                                        // and is only printed.
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object1 = array.getJSONObject(i);

                                            YuYueBean yuYueBean = new YuYueBean();
                                            yuYueBean.setId(object1.getInt("id"));
                                            yuYueBean.setUser_id(object1.getString("user_id"));
                                            yuYueBean.setPhone(object1.getString("phone"));
                                            yuYueBean.setGoods_item_id(object1.getString("goods_item_id"));
                                            yuYueBean.setMarket_price(object1.getString("market_price"));
                                            yuYueBean.setStatus(object1.getString("status"));
                                            yuYueBean.setCreated_at(object1.getString("created_at"));
                                            yuYueBean.setAttribute(object1.getString("attribute"));
                                            yuYueBean.setColor(object1.getString("color"));
                                            yuYueBean.setImg(object1.getString("img"));
                                            yuYueBean.setGoods_name(object1.getString("goods_name"));
                                            yuYueBean.setPrice(object1.getString("price"));

                                            yuYueList.add(yuYueBean);

                                        }
                                        // Binds the new list through a new adapter, then notifies
                                        // it.
                                        yuYueAdapter = new YuYueAdapter(YuDingActivity.this, yuYueList);
                                        lv_my_share.setAdapter(yuYueAdapter);
                                        yuYueAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            closeLoading();
                            ToastUtils.toastShort(YuDingActivity.this, "请求出现异常！");
                        }
                    });
        }
    }

    /**
     * 获取预约数据加载更多
     */
    private void getYuYueMsgMore() {
        // Raises page before building the URL. For example, after a page-1 load it becomes 2 and
        // page 2 is requested.
        page++;
        // Collects this page's rows locally, then appends them to yuYueList in one step.
        List<YuYueBean> orderLists = new ArrayList<YuYueBean>();
        dialogReq(this, "获取共享数据中...", true);
        if (!IntenerConnect.WifiOrIntent(this)) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            //根据页码数调用网络接口获取数据
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.app-host.example/" + "v3/order/appointlist" + "/" + StringUtils.getToken(this) + "&page=" +
                    page, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String str = responseInfo.result;
                    closeLoading();
                    if (StringUtils.goLogin(YuDingActivity.this, str)) {

                    } else {
                        try {
                            JSONObject object = new JSONObject(str);
                            // An empty next page sets the footer hint to "没有更多了" and steps page
                            // back. For example, if page 3 is empty, page returns to 2 so the next
                            // attempt asks for 3 again.
                            if (!object.has("data") || object.getString("data") == null || object.getString("data").equals("[]")) {
                                // The footer hint is reached through the static mHintView field of
                                // XListViewFooters rather than through lv_my_share.
                                XListViewFooters.mHintView.setText("没有更多了");
                                page--;
                            } else {
                                // A non-empty page hides the placeholder and shows the list again,
                                // in case an earlier offline attempt hid it.
                                linear_no.setVisibility(View.GONE);
                                lv_my_share.setVisibility(View.VISIBLE);

                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);

                                    YuYueBean yuYueBean = new YuYueBean();
                                    yuYueBean.setId(object1.getInt("id"));
                                    yuYueBean.setUser_id(object1.getString("user_id"));
                                    yuYueBean.setPhone(object1.getString("phone"));
                                    yuYueBean.setGoods_item_id(object1.getString("goods_item_id"));
                                    yuYueBean.setMarket_price(object1.getString("market_price"));
                                    yuYueBean.setStatus(object1.getString("status"));
                                    yuYueBean.setCreated_at(object1.getString("created_at"));
                                    yuYueBean.setAttribute(object1.getString("attribute"));
                                    yuYueBean.setColor(object1.getString("color"));
                                    yuYueBean.setImg(object1.getString("img"));
                                    yuYueBean.setGoods_name(object1.getString("goods_name"));
                                    yuYueBean.setPrice(object1.getString("price"));

                                    orderLists.add(yuYueBean);

                                }
                                // Appends to the list already held by yuYueAdapter, so
                                // notifyDataSetChanged alone shows the new rows. The footer hint
                                // is then reset to "查看更多".
                                yuYueList.addAll(orderLists);
                                yuYueAdapter.notifyDataSetChanged();
                                XListViewFooters.mHintView.setText("查看更多");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Steps page back so the failed page is requested again on the next load-more.
                    page--;
                    closeLoading();
                    ToastUtils.toastShort(YuDingActivity.this, "请求出现异常！");
                }
            });
        }
    }

    /**
     * 获取预订数据加载更多
     */
    private void getYuDingMsgMore() {
        // Reservation counterpart of getYuYueMsgMore: raise page, request, then append or step
        // back.
        page++;
        List<OrderListBean.Data> orderLists = new ArrayList<OrderListBean.Data>();
        dialogReq(this, "获取共享数据中...", true);
        if (!IntenerConnect.WifiOrIntent(this)) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            // Rebuilds the suffix with the raised page. For example, page 3 gives
            // "&page=3&type=unpayreserve".
            types = "&page=" + page + "&type=unpayreserve";
            //根据页码数调用网络接口获取数据
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.app-host.example/v5/order/list/" + StringUtils.getToken(this) + types,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            closeLoading();
                            if (StringUtils.goLogin(YuDingActivity.this, str)) {
                            } else {
                                Gson gson = new Gson();
                                OrderListBean orderListBean = gson.fromJson(str, OrderListBean.class);
                                List<OrderListBean.Data> orderListBeans = orderListBean.getData();
                                // A response without data is treated the same as an empty page.
                                if (orderListBeans != null && orderListBeans.size() > 0) {
                                    // Appends into orderList, the list adapter was built on, then
                                    // notifies the adapter.
                                    orderList.addAll(orderListBeans);
                                    adapter.notifyDataSetChanged();
                                    XListViewFooters.mHintView.setText("查看更多");
                                } else {
                                    XListViewFooters.mHintView.setText("没有更多了");
                                    // Undoes the increment so the same page number is asked for
                                    // again next time.
                                    page--;
                                }

                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Restores the page number after a failed request.
                            page--;
                            closeLoading();
                            ToastUtils.toastShort(YuDingActivity.this, "请求出现异常！");
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return://返回
                finish();
                break;
            case R.id.linear_yu_ding://预订
                // The flag is set before loading, so later refresh, load-more and item clicks all
                // follow the newly chosen tab.
                yuDingOrYuYue = 0;
                // Highlights the reservation label in red_02 and greys the appointment label with
                // black_3.
                tv_yu_ding.setTextColor(getResources().getColor(R.color.red_02));
                tv_yu_yue.setTextColor(getResources().getColor(R.color.black_3));
                view1.setBackgroundColor(getResources().getColor(R.color.red_02));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                // Always reloads page 1 of the chosen tab, even when it is already active.
                getYuDingMsg();
                break;
            case R.id.linear_yu_yue://预约
                // Mirror of the reservation case, with the highlight colors swapped.
                yuDingOrYuYue = 1;
                tv_yu_ding.setTextColor(getResources().getColor(R.color.black_3));
                tv_yu_yue.setTextColor(getResources().getColor(R.color.red_02));
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                view2.setBackgroundColor(getResources().getColor(R.color.red_02));
                getYuYueMsg();
                break;
            default:
                break;
        }
    }

    //上拉、下拉刷新完毕后的回调函数
    public void onLoad() {
        // Stops both the refresh header and the load-more footer, then stamps the refresh time
        // with getDate.getDate().
        lv_my_share.stopRefresh();
        lv_my_share.stopLoadMore();
        lv_my_share.setRefreshTime(getDate.getDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed refresh or load-more runnables so none of them runs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, reloads page 1 of the active tab. onLoad runs right after the request is
        // sent, not when its response arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (yuDingOrYuYue == 0) {
                    getYuDingMsg();
                } else {
                    getYuYueMsg();
                }
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        // After 2000 ms, fetches the next page of the active tab, then calls onLoad at once, as
        // onRefresh does.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (yuDingOrYuYue == 0) {
                    getYuDingMsgMore();
                } else {
                    getYuYueMsgMore();
                }
                onLoad();
            }
        }, 2000);
    }
}
