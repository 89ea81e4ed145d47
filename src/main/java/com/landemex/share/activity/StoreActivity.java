/*
 * Shows a paged list of stores for one province, city and area, fetched by POSTing those ids plus
 * a page number to a store endpoint with xUtils. The region ids come from the launching intent and
 * can be replaced by a later intent, which restarts at page 1. Pull-to-refresh also restarts at
 * page 1, while pull-up raises the shared page counter and appends the results. initData rebuilds
 * storeList and the adapter from scratch and initMoreData appends to them, so page, storeList and
 * adapter are the state both paths share. Refresh and load-more run on a Handler after a 2-second
 * delay, and onDestroy clears those pending runs.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.StoreAdapter;
import com.landemex.share.bean.StoreBean;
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

public class StoreActivity extends BaseActivity implements View.OnClickListener, XListViewss.IXListViewListener {
    /**
     * Region filter sent with every request; the empty-string defaults are overwritten in init by
     * the intent extras, and getStringExtra gives null for an extra that was not passed.
     */
    private String city_id = "", province_id = "", area_id = "";
    private RelativeLayout relative_return, relative_area;
    private TextView tv_title, tv_total_store, tv_area, tv_text1, tv_text2, tv_text3;
    private XListViewss store_list_view;
    private Handler mHandler;
    private List<StoreBean> storeList;
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private StoreAdapter adapter;
    /**
     * 1-based page number sent to the server; initData sends whatever it holds, so callers set it
     * to 1 first, while initMoreData raises it before sending and lowers it back when nothing new
     * arrives or the request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        mHandler = new Handler();
        init();
    }

    private void init() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("门店列表");
        relative_return.setOnClickListener(this);

        relative_area = (RelativeLayout) findViewById(R.id.relative_area);

        tv_total_store = (TextView) findViewById(R.id.tv_total_store);
        tv_area = (TextView) findViewById(R.id.tv_area);

        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);

        store_list_view = (XListViewss) findViewById(R.id.store_list_view);
        // Enables the pull-up footer so onLoadMore is called; this activity is the listener for
        // both refresh and load-more.
        store_list_view.setPullLoadEnable(true);
        store_list_view.setXListViewListener(this);

        relative_area.setOnClickListener(this);

        province_id = getIntent().getStringExtra("province_id");
        city_id = getIntent().getStringExtra("city_id");
        area_id = getIntent().getStringExtra("area_id");

        // City name plus area name are shown only when a city name was passed; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("city_name"))) {
            tv_area.setText(getIntent().getStringExtra("city_name") + getIntent().getStringExtra("area_name"));
        }

        // The first load uses page 1, the field's initial value.
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying county_name changes the filter; its county_id becomes the
        // area_id sent to the server, and page is reset so the reload starts at the first page
        // rather than the page reached by earlier scrolling.
        if (intent.getStringExtra("county_name") != null) {
            tv_area.setText(intent.getStringExtra("city_name") + intent.getStringExtra("county_name"));

            province_id = intent.getStringExtra("province_id");
            city_id = intent.getStringExtra("city_id");
            area_id = intent.getStringExtra("county_id");
            page = 1;

            initData();
        }
    }

    /**
     * Loads the current page and replaces the whole list. A null or "{}" body leaves the screen as
     * it was, and a failure only closes the loading dialog.
     */
    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        dialogReq(StoreActivity.this, "加载中...", true);
        final RequestParams params = new RequestParams();
        httpUtils.configCurrentHttpCacheExpiry(200);
        params.addBodyParameter("province_id", province_id);
        params.addBodyParameter("city_id", city_id);
        params.addBodyParameter("area_id", area_id);
        params.addBodyParameter("page", page + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop-service.example/v3/system/store/", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog opened by dialogReq is closed first in every outcome, including a
                // body that is then ignored.
                closeLoading();
                String result = responseInfo.result;
                if (result == null || "{}".equals(result)) {

                } else {
                    try {
                        JSONObject json_result = new JSONObject(result);
                        // The server marks "no stores" by sending "store" as an empty object; only
                        // then is parsing skipped and the list shown empty.
                        if (!"{}".equals(json_result.getString("store"))) {
                            JSONObject json_store = json_result.getJSONObject("store");
                            JSONObject json_pager = json_store.getJSONObject("pager");
                            // The total comes from pager.count, not from the size of data: count
                            // 37 with 10 entries on this page shows "共37家门店".
                            tv_total_store.setText("共" + json_pager.getInt("count") + "家门店");
                            // A fresh list and adapter drop all earlier appended pages;
                            // initMoreData later appends to this same list object.
                            storeList = new ArrayList<StoreBean>();
                            JSONArray json_data = json_store.getJSONArray("data");
                            for (int i = 0; i < json_data.length(); i++) {
                                JSONObject json_bean = json_data.getJSONObject(i);
                                StoreBean bean = new StoreBean();
                                // Only name, address and coordinates are kept for each store, and
                                // the coordinates stay strings.
                                bean.setName(StringUtils.jsonToString(json_bean, "name"));
                                bean.setAddress(StringUtils.jsonToString(json_bean, "address"));
                                bean.setLongitude(StringUtils.jsonToString(json_bean, "longitude"));
                                bean.setLatitude(StringUtils.jsonToString(json_bean, "latitude"));
                                storeList.add(bean);
                            }
                            adapter = new StoreAdapter(StoreActivity.this, storeList);
                            store_list_view.setAdapter(adapter);
                        } else {
                            // An empty result still installs an empty adapter, so rows from a
                            // previous region do not remain on screen.
                            tv_total_store.setText("共0家门店");
                            storeList = new ArrayList<StoreBean>();
                            adapter = new StoreAdapter(StoreActivity.this, storeList);
                            store_list_view.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        // A missing key or wrong type aborts the rest of the update; views already
                        // changed before the failing key keep their new values, e.g. the total is
                        // set even if data is then absent.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeLoading();
            }
        });
    }

    /**
     * Fetches the next page and appends it. page is raised before the request so the body carries
     * the new number: after page 2 it sends 3, and if 3 comes back empty or the call fails, page
     * returns to 2 so the next pull asks for 3 again.
     */
    private void initMoreData() {
        page++;
        HttpUtils httpUtils = new HttpUtils();
        dialogReq(StoreActivity.this, "加载中...", true);
        final RequestParams params = new RequestParams();
        httpUtils.configCurrentHttpCacheExpiry(200);
        params.addBodyParameter("province_id", province_id);
        params.addBodyParameter("city_id", city_id);
        params.addBodyParameter("area_id", area_id);
        params.addBodyParameter("page", page + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop-service.example/v3/system/store/", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                String result = responseInfo.result;
                if (result == null || "{}".equals(result)) {

                } else {
                    try {
                        JSONObject json_result = new JSONObject(result);
                        if (!"{}".equals(json_result.getString("store"))) {
                            JSONObject json_store = json_result.getJSONObject("store");
                            JSONObject json_pager = json_store.getJSONObject("pager");
                            tv_total_store.setText("共" + json_pager.getInt("count") + "家门店");
                            List<StoreBean> addStoreList = new ArrayList<StoreBean>();
                            JSONArray json_data = json_store.getJSONArray("data");
                            for (int i = 0; i < json_data.length(); i++) {
                                JSONObject json_bean = json_data.getJSONObject(i);
                                StoreBean bean = new StoreBean();
                                bean.setName(StringUtils.jsonToString(json_bean, "name"));
                                bean.setAddress(StringUtils.jsonToString(json_bean, "address"));
                                bean.setLongitude(StringUtils.jsonToString(json_bean, "longitude"));
                                bean.setLatitude(StringUtils.jsonToString(json_bean, "latitude"));
                                addStoreList.add(bean);
                            }
                            // An empty data array means the end has been passed: a "没有更多了" toast
                            // is shown and the counter is rolled back.
                            if (addStoreList.size() <= 0) {
                                ToastUtils.toastShort(StoreActivity.this, "没有更多了");
                                page -= 1;
                            } else {
                                // Resets the footer hint to "查看更多" through a static field of
                                // XListViewFooters.
                                XListViewFooters.mHintView.setText("查看更多");
                                // Appends to the list the adapter holds (both are created here if
                                // the first load gave none), so notifyDataSetChanged is enough and
                                // the scroll position stays.
                                if (storeList == null || adapter == null) {
                                    storeList = new ArrayList<StoreBean>();
                                    adapter = new StoreAdapter(StoreActivity.this, storeList);
                                    store_list_view.setAdapter(adapter);
                                }
                                storeList.addAll(addStoreList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeLoading();
                // Undoes the page++ so a retry requests the same page.
                page -= 1;
            }
        });
    }

    /***************************************************
     * 滑动停止后执行的方法
     ***************************************************/
    public void onLoad() {
        // Ends both indicators and stamps the refresh time. It is called right after a request is
        // queued, so the indicators stop before the response arrives while the loading dialog
        // stays up.
        store_list_view.stopRefresh();
        store_list_view.stopLoadMore();
        store_list_view.setRefreshTime(getDate.getDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed refresh or load-more runnables so none of them runs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Waits 2000 ms on the Handler made in onCreate, then restarts from page 1. page must be
        // reset before initData because initData sends whatever page holds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                initData();
                onLoad();
            }
        }, 2000);
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onLoadMore() {
        // Same 2000 ms delay; initMoreData raises page itself, so nothing is reset here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMoreData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.relative_area:
                // Starts ProvinceActivity; a new region that arrives later in an intent is applied
                // in onNewIntent.
                startActivity(new Intent(StoreActivity.this, ProvinceActivity.class));
                break;
        }
    }
}
