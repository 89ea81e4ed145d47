/*
 * Shows the user's share orders that are being returned, as a pull-to-refresh list paged from the
 * order list endpoint with type=returning. lazyLoad creates the Handler and HttpUtils, then
 * initView binds the views, hides the layout re and fetches page 1 through getOrderMsg.
 * getOrderMsg replaces orderList and the adapter and shows re only when orders exist.
 * getOrderMsgMore appends later pages to the same orderList and writes a more or no-more hint into
 * the XListViewFooters hint view. Both loaders share the page field, and tapping a row opens
 * MyShareDetailActivity with the order_sn and type 4.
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

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.adapter.MyShareAdapter;
import com.landemex.share.bean.OrderListBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListViewFooters;
import com.landemex.share.listview.XListViewss;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的共享里的退租中订单
 */
public class MyShareReturningFragment extends LazyLoadFragment implements XListViewss.IXListViewListener {

    @Override
    protected int setContentView() {
        // Shares the my_share_fragment layout, which must also contain the re id that this
        // fragment looks up.
        return R.layout.my_share_fragment;
    }

    /**
     * Created in lazyLoad and used to delay refresh and load-more by 2 seconds; onDestroyView
     * clears its pending posts.
     */
    private Handler mHandler;
    /**
     * Stays null until a first page with orders arrives. After that it is the list the adapter
     * shows, extended in place by load-more and read by the click listener.
     */
    private List<OrderListBean.Data> orderList;
    /**
     * Null until the first page with orders has been shown; getOrderMsgMore treats null as a
     * reason to reload page 1 instead of appending.
     */
    private MyShareAdapter adapter;
    private XListViewss lv_my_share;
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1, tv_text2, tv_text3;
    private HttpUtils httpUtils;
    /**
     * Rebuilt before each request, e.g. "&page=3&type=returning" when page is 3.
     */
    private String types;
    /**
     * Raised before each load-more, lowered after an empty or failed page, and reset to 1 by every
     * first-page load.
     */
    private int page = 1;
    /**
     * Found in initView, hidden until a first page with orders arrives, and hidden again whenever
     * a reload finds none.
     */
    private RelativeLayout re;

    @Override
    protected void lazyLoad() {
        // Both objects must exist before initView, since initView ends with getOrderMsg, which
        // sends through httpUtils.
        mHandler = new Handler();
        httpUtils = new HttpUtils();
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts timing this page under its own name for the analytics SDK; onPause ends it with
        // the same name.
        MobclickAgent.onPageStart("MyShareReturningFragment");
        MobclickAgent.onResume(getActivity()); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareReturningFragment");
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
        if (mHandler != null) {
            // Removes any delayed reload still pending, so it cannot reach the views after they
            // are destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    //获取控件
    private void initView() {
        lv_my_share = (XListViewss) findViewById(R.id.lv_my_share);
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);

        // Turns on the pull-up footer and routes both pull gestures to this fragment's onRefresh
        // and onLoadMore.
        lv_my_share.setPullLoadEnable(true);
        lv_my_share.setXListViewListener(this);
        //点击列表跳转
        lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyShareDetailActivity.class);
                int type = 4;//退租中订单
                // Subtracting one maps list position 1 to orderList.get(0); the list only has rows
                // after orderList has been filled.
                String orderSN = orderList.get(position - 1).getOrder_sn();
                intent.putExtra("order_sn", orderSN);
                // The detail screen receives type 4 with the order number, the same 4 this
                // fragment passes to its adapter.
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        re = (RelativeLayout) findViewById(R.id.re);
        // re starts hidden; only the success path of getOrderMsg that finds orders shows it.
        re.setVisibility(View.GONE);
        // Page 1 is requested as soon as the views are ready.
        getOrderMsg();

    }

    //获取订单列表的数据
    private void getOrderMsg() {
        // Restarts paging at 1; the rows from earlier pages are replaced only when the response
        // brings orders.
        page = 1;
        if (!IntenerConnect.WifiOrIntent(getActivity())) {
            //没有wifi和网络设置
            closeLoading();
            // With no connection, the no-network panel replaces the list until a later first-page
            // load succeeds with orders.
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            // For page 1 the suffix is "&page=1&type=returning", appended straight after the token
            // in the URL.
            types = "&page=" + page + "&type=returning";
            // Sets a 500 ms cache expiry on this HttpUtils before the GET is sent.
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "https://api.rental.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types, new
                            RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    String str = responseInfo.result;
                                    //关闭对话框
                                    closeLoading();
                                    //调用判断是否需要重新登录
                                    boolean is_have = StringUtils.goLogin(getActivity(), str);
                                    // When goLogin returns true, the body is not parsed, and the
                                    // list and panels stay as they were.
                                    if (!is_have) {
                                        Gson gson = new Gson();
                                        //将JSON的String 转成一个Java对象
                                        OrderListBean bean = gson.fromJson(str, OrderListBean
                                                .class);
                                        // A missing or zero-length data array counts as no
                                        // returning orders.
                                        if ("[]".equals(bean.getData()) || bean.getData() == null
                                                || bean.getData().size() == 0) {
                                            //无订单
                                            re.setVisibility(View.GONE);
                                            // re is hidden along with the list, leaving only the
                                            // empty panel with one line of text.
                                            linear_no.setVisibility(View.VISIBLE);
                                            iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                            tv_text1.setText("您还没有创建订单");
                                            tv_text2.setText("");
                                            tv_text3.setText("");
                                            lv_my_share.setVisibility(View.GONE);
                                        } else {
                                            //有订单
                                            re.setVisibility(View.VISIBLE);
                                            linear_no.setVisibility(View.GONE);
                                            lv_my_share.setVisibility(View.VISIBLE);
                                            // The parsed list becomes orderList, so the adapter
                                            // below and later load-more pages share this one list.
                                            orderList = bean.getData();
                                            // A new adapter is created on each first-page load, so
                                            // rows appended earlier are dropped.
                                            adapter = new MyShareAdapter(getActivity(), orderList, 4);
                                            lv_my_share.setAdapter(adapter);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    //关闭对话框
                                    closeLoading();
                                    // A failed first-page request only closes the dialog and shows
                                    // a toast; the views and adapter keep their previous state.
                                    ToastUtils.toastShort(getActivity(), "请求出现异常！");
                                }
                            });
        }
    }

    //加载更多
    private void getOrderMsgMore() {
        // With no first page shown (it failed or is still loading) there is nothing to append to,
        // so the first page is loaded instead.
        if (adapter == null) {
            getOrderMsg();
            return;
        }
        // Moves to the next page before asking, e.g. from 2 to 3; an empty or failed result moves
        // it back.
        page++;
        // The loading dialog opens before the network check; the no-network branch closes it at
        // once, and the request callbacks close it when the response or error arrives.
        dialogReq(getActivity(), "获取共享数据中...", true);
        if (!IntenerConnect.WifiOrIntent(getActivity())) {
            //没有wifi和网络设置
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            types = "&page=" + page + "&type=returning";
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    "https://api.rental.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types, new
                            RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    List<OrderListBean.Data> list = new ArrayList<>();
                                    String str = responseInfo.result;
                                    //关闭对话框
                                    closeLoading();
                                    //调用判断是否需要重新登录
                                    boolean is_have = StringUtils.goLogin(getActivity(), str);
                                    if (!is_have) {
                                        //没有跳回登录页、反馈提示
                                        Gson gson = new Gson();
                                        //将JSON的String 转成一个Java对象
                                        OrderListBean bean = gson.fromJson(str, OrderListBean
                                                .class);
                                        // A response without a data field leaves list null and
                                        // is treated as an empty page.
                                        list = bean.getData();
                                        // An empty page sets the footer hint to "没有更多了" and steps
                                        // page back, e.g. from 3 to 2, so the next pull asks for
                                        // page 3 again.
                                        if (list == null || list.size() <= 0) {
                                            XListViewFooters.mHintView.setText("没有更多了");
                                            page = page - 1;
                                        } else {
                                            // Appends to the list the adapter was built on, so
                                            // notifying the adapter shows the new rows.
                                            orderList.addAll(list);
                                            adapter.notifyDataSetChanged();
                                            // Resets the footer hint to "查看更多", replacing any
                                            // "没有更多了" left by an earlier empty page.
                                            XListViewFooters.mHintView.setText("查看更多");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    //关闭对话框
                                    page = page - 1;
                                    // A failed load-more keeps the rows already shown; page was
                                    // lowered above, so a retry asks for the same page.
                                    closeLoading();
                                    ToastUtils.toastShort(getActivity(), "请求出现异常！");
                                }
                            });
        }
    }

    //停止加载，设置刷新时间
    public void onLoad() {
        // Stops whichever indicator is running, pull-down or pull-up, and stamps the list with
        // getDate.getDate() as the refresh time.
        lv_my_share.stopRefresh();
        lv_my_share.stopLoadMore();
        lv_my_share.setRefreshTime(getDate.getDate());
    }

    @Override
    public void onRefresh() {
        // getOrderMsg runs 2 seconds after the pull. onLoad is called right after the request is
        // sent, not when its response arrives, so the indicator stops before the new data is
        // shown.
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
        // After the same 2-second delay, getOrderMsgMore either appends the next page or, with no
        // adapter yet, reloads page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsgMore();
                onLoad();
            }
        }, 2000);
    }
}
