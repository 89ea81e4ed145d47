/*
 * Shows the signed-in user's reserved items as a paged list from a shop API, with pull-to-refresh
 * and load-more. The lazy-load hook creates the handler and HTTP client, binds the views and
 * fetches page 1. Refresh runs that first-page fetch again. Load-more appends the next page to the
 * same list and adapter. Both fetches share the page counter, orderList and adapter fields, and
 * switch between the list and an empty or no-network panel. Tapping a row opens the phone detail
 * screen for that row's item and color.
 */
package com.landemex.share.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.adapter.YuYueAdapter;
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
 * Registered as the XListViewss listener, so the list view calls onRefresh and onLoadMore on this
 * fragment.
 */
public class MyShareYuYueFragment extends LazyLoadFragment implements XListViewss.IXListViewListener {

    /**
     * Runs the 2-second delayed refresh and load-more work. It is created in lazyLoad, so it is
     * null until the fragment has first been loaded.
     */
    private Handler mHandler;
    private XListViewss lv_my_share;
    /**
     * 1-based page number sent with each request. getOrderMsg resets it to 1, and load-more raises
     * it before sending and lowers it again when that page is empty or fails. For example, after
     * page 1 is shown, load-more asks for 2; if data is "[]" it drops back to 1, and the next
     * load-more asks for 2 again.
     */
    private int page = 1;
    /**
     * Panel shown in place of the list when there is no network or no data. Its image and three
     * texts are rewritten for each case.
     */
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1, tv_text2, tv_text3;
    private RelativeLayout re;
    private HttpUtils httpUtils;
    /**
     * Rows behind the adapter and the item-click handler. A successful first-page load replaces it
     * with a new list, and load-more appends to it.
     */
    private List<YuYueBean> orderList;
    /**
     * Null until a first page with data has been shown. getOrderMsgMore uses that null to decide
     * between appending and reloading.
     */
    private YuYueAdapter adapter;

    @Override
    protected int setContentView() {
        return R.layout.my_share_fragment;
    }

    @Override
    protected void lazyLoad() {
        // Both are created before initView because initView ends by starting the first request,
        // which needs httpUtils.
        mHandler = new Handler();
        httpUtils = new HttpUtils();
        initView();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Page timing is tracked under this fixed name and closed by the matching onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("MyShareYuYueFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareYuYueFragment");
        MobclickAgent.onPause(getActivity());
    }
    @Override
    protected void stopLoad() {
        super.stopLoad();

    }

    @Override
    protected View getContentView() {
        return super.getContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler is null if lazyLoad never ran, for example when the fragment was never
        // shown.
        if (mHandler != null) {
            // Passing null drops every pending delayed refresh or load-more runnable, so none runs
            // against views that have been destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        lv_my_share = (XListViewss) findViewById(R.id.lv_my_share);
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        // Turns on the load-more footer, whose hint text getOrderMsgMore later sets.
        lv_my_share.setPullLoadEnable(true);
        lv_my_share.setXListViewListener(this);
        lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the list header
                Intent intent = new Intent(getActivity(), PhoneDetailActivity.class);
                intent.putExtra("goods_item_id", orderList.get(position - 1).getGoods_item_id());
                intent.putExtra("color", orderList.get(position - 1).getColor());
                startActivity(intent);
            }
        });
        re = (RelativeLayout) findViewById(R.id.re);
        re.setVisibility(View.GONE);
        // The first fetch starts only after every view is bound, because its callbacks write into
        // them.
        getOrderMsg();
    }

    /**
     * Loads page 1 and replaces the whole list. It shows a loading dialog, then checks
     * connectivity. When offline it shows the no-network panel. Otherwise it sends a GET carrying
     * the token and page, and on success builds orderList and a new adapter, or shows the empty
     * panel.
     */
    private void getOrderMsg() {
        page = 1;
        // The dialog is closed on every path: the offline branch, onSuccess and onFailure.
        dialogReq(getActivity(), "获取共享数据中...", true);
        if (!IntenerConnect.WifiOrIntent(getActivity())) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            // Limits how long a cached response for this request may be reused to 500 ms, so a
            // refresh after that reaches the server.
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(
                    HttpRequest.HttpMethod.GET,
                    "https://www.shop-api.example/v3/order/appointlist/" + StringUtils.getToken(getActivity()) + "&page=" + page + "",
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            closeLoading();
                            // The body is parsed only when StringUtils.goLogin returns false for
                            // it.
                            if (!StringUtils.goLogin(getActivity(), result)) {
                                JSONObject object;
                                try {
                                    object = new JSONObject(result);
                                    // The page counts as empty when the "data" key is missing or
                                    // its text is exactly "[]". Either case shows the "no orders"
                                    // panel instead of the list.
                                    if (object.has("data")
                                            && object.getString("data") != null
                                            && !object.getString("data").equals("[]")) {
                                        linear_no.setVisibility(View.GONE);
                                        lv_my_share.setVisibility(View.VISIBLE);
                                        // A fresh list, together with the new adapter below, makes
                                        // a refresh replace the old rows rather than add to them.
                                        orderList = new ArrayList<>();
                                        JSONArray jsonArray = object.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            YuYueBean YuYueBean = new YuYueBean();
                                            // getInt and getString throw JSONException when a key
                                            // is missing. That skips the adapter step below and
                                            // goes straight to the catch.
                                            YuYueBean.setId(jsonObject.getInt("id"));
                                            YuYueBean.setUser_id(jsonObject.getString("user_id"));
                                            YuYueBean.setPhone(jsonObject.getString("phone"));
                                            YuYueBean.setGoods_item_id(jsonObject.getString("goods_item_id"));
                                            YuYueBean.setMarket_price(jsonObject.getString("market_price"));
                                            YuYueBean.setStatus(jsonObject.getString("status"));
                                            YuYueBean.setCreated_at(jsonObject.getString("created_at"));
                                            YuYueBean.setAttribute(jsonObject.getString("attribute"));
                                            YuYueBean.setColor(jsonObject.getString("color"));
                                            YuYueBean.setImg(jsonObject.getString("img"));
                                            YuYueBean.setGoods_name(jsonObject.getString("goods_name"));
                                            YuYueBean.setPrice(jsonObject.getString("price"));
                                            orderList.add(YuYueBean);
                                        }
                                        adapter = new YuYueAdapter(getActivity(), orderList);
                                        lv_my_share.setAdapter(adapter);
                                    } else {
                                        linear_no.setVisibility(View.VISIBLE);
                                        iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                        tv_text1.setText("您还没有创建订单");
                                        tv_text2.setText("");
                                        tv_text3.setText("");
                                        lv_my_share.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    // Parse errors are only printed. The loading dialog was
                                    // already closed before parsing began.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed request leaves the current list and panel as they were and
                            // only shows a toast.
                            closeLoading();
                            ToastUtils.toastShort(getActivity(), "请求出现异常！");
                        }
                    });
        }
    }

    private void getOrderMsgMore() {
        // With no first page shown (it failed or is still loading) there is nothing to append to,
        // so the first page is loaded instead.
        if (adapter == null) {
            getOrderMsg();
            return;
        }
        // Raised before the request so the URL asks for the next page. The callbacks below lower
        // it again if nothing is added.
        page++;
        // Same loading dialog as the first-page load, closed on each path below.
        dialogReq(getActivity(), "获取共享数据中...", true);
        if (!IntenerConnect.WifiOrIntent(getActivity())) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(
                    HttpRequest.HttpMethod.GET,
                    "https://www.shop-api.example/v3/order/appointlist/" + StringUtils.getToken(getActivity()) + "&page=" + page + "",
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The new page is gathered separately and added in one addAll, so the
                            // adapter is notified once per page.
                            List<YuYueBean> myshareList = new ArrayList<>();
                            String result = responseInfo.result;
                            closeLoading();
                            if (!StringUtils.goLogin(getActivity(), result)) {
                                JSONObject object;
                                try {
                                    object = new JSONObject(result);
                                    // Same empty test as the first-page load, but here an empty
                                    // page keeps the current rows and only changes the footer
                                    // hint.
                                    if (object.has("data")
                                            && object.getString("data") != null
                                            && !object.getString("data").equals("[]")) {
                                        linear_no.setVisibility(View.GONE);
                                        lv_my_share.setVisibility(View.VISIBLE);
                                        JSONArray jsonArray = object.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            YuYueBean YuYueBean = new YuYueBean();
                                            YuYueBean.setId(jsonObject.getInt("id"));
                                            YuYueBean.setUser_id(jsonObject.getString("user_id"));
                                            YuYueBean.setPhone(jsonObject.getString("phone"));
                                            YuYueBean.setGoods_item_id(jsonObject.getString("goods_item_id"));
                                            YuYueBean.setMarket_price(jsonObject.getString("market_price"));
                                            YuYueBean.setStatus(jsonObject.getString("status"));
                                            YuYueBean.setCreated_at(jsonObject.getString("created_at"));
                                            YuYueBean.setAttribute(jsonObject.getString("attribute"));
                                            YuYueBean.setColor(jsonObject.getString("color"));
                                            YuYueBean.setImg(jsonObject.getString("img"));
                                            YuYueBean.setGoods_name(jsonObject.getString("goods_name"));
                                            YuYueBean.setPrice(jsonObject.getString("price"));
                                            myshareList.add(YuYueBean);
                                        }
                                        // orderList is the list the adapter was built with, so
                                        // appending to it and notifying shows the new rows under
                                        // the old ones.
                                        orderList.addAll(myshareList);
                                        adapter.notifyDataSetChanged();
                                        // The footer hint is set through the static mHintView of
                                        // XListViewFooters. It shows "查看更多" after rows arrive and
                                        // "没有更多了" after an empty page.
                                        XListViewFooters.mHintView.setText("查看更多");
                                    } else {
                                        XListViewFooters.mHintView.setText("没有更多了");
                                        // Undoes the increment, so page stays at the last page
                                        // that returned rows.
                                        page--;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Undoing the increment here makes a retry request the same page
                            // again.
                            page--;
                            closeLoading();
                            ToastUtils.toastShort(getActivity(), "请求出现异常！");
                        }
                    });
        }
    }
    /**
     * Stops both pull indicators and stamps the refresh time. The runnables call it right after
     * starting a fetch, not from its callbacks, so the loading dialog is what stays up until the
     * response arrives.
     */
    public void onLoad() {
        lv_my_share.stopRefresh();
        lv_my_share.stopLoadMore();
        lv_my_share.setRefreshTime(getDate.getDate());
    }

    @Override
    public void onRefresh() {
        // The fetch starts 2000 ms after the pull, on the handler's thread. onDestroyView removes
        // it if it is still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsg();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Same 2000 ms delay as refresh. Load-more falls back to a full first-page load when no
        // adapter exists yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsgMore();
                onLoad();
            }
        }, 2000);
    }
}
