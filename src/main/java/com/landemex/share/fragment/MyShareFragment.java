/*
 * Shows the user's share orders as a pull-to-refresh list, paged from the order list endpoint.
 * lazyLoad creates the Handler and HttpUtils. initView then binds the views and fetches page 1
 * through getOrderMsg, which replaces orderList and the adapter, while getOrderMsgMore appends
 * later pages to that same orderList. Both loaders share the page field: a refresh resets it to 1,
 * and load-more raises it first and lowers it again when nothing comes back. Pull gestures reach
 * onRefresh and onLoadMore, which run the loaders 2 seconds later on mHandler, and tapping a row
 * opens MyShareDetailActivity with that order's order_sn.
 */
package com.landemex.share.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landemex.share.listview.XListViewss;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的共享订单列表
 */
public class MyShareFragment extends LazyLoadFragment implements XListViewss.IXListViewListener {

    @Override
    protected int setContentView() {
        // This layout must contain every id looked up in initView, since each found view is used
        // without a null check.
        return R.layout.my_share_fragment;
    }

    /**
     * Created in lazyLoad, it carries the 2-second delayed refresh and load-more runs, and
     * onDestroyView clears it.
     */
    private Handler mHandler;
    /**
     * Holds the rows currently shown and is also read by the item click listener. getOrderMsg sets
     * it from page 1 and getOrderMsgMore grows it, so it stays null until a first page with orders
     * arrives.
     */
    private List<OrderListBean.Data> orderList;
    /**
     * Non-null only once a first page with orders has been shown; getOrderMsgMore falls back to a
     * first-page load while it is null.
     */
    private MyShareAdapter adapter;
    private XListViewss lv_my_share;
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1, tv_text2, tv_text3;
    private HttpUtils httpUtils;
    /**
     * Query suffix appended after the token and rebuilt before each request, e.g. "&page=2&type="
     * when page is 2.
     */
    private String types;
    /**
     * Page number to request: 1 after a refresh, raised before each load-more, and lowered again
     * after an empty page or a failed request so the same page is asked for next time.
     */
    private int page = 1;

    @Override
    protected void lazyLoad() {
        // Handler and HttpUtils must exist before initView runs, because initView ends by calling
        // getOrderMsg, which sends through httpUtils.
        mHandler = new Handler();
        httpUtils = new HttpUtils();
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is started here and ended in onPause so the analytics SDK can time how
        // long this page is visible; the two calls must stay paired.
        MobclickAgent.onPageStart("MyShareFragment");
        MobclickAgent.onResume(getActivity()); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareFragment");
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
            // Drops any refresh or load-more still waiting out its 2-second delay, so it cannot
            // touch the list views after they are gone.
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

        // Enables the pull-up footer; with the listener set next, pull gestures reach this
        // fragment's onRefresh and onLoadMore.
        lv_my_share.setPullLoadEnable(true);
        lv_my_share.setXListViewListener(this);
        //点击列表跳转
        lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyShareDetailActivity.class);
                int type = 0;
                // position is shifted down by one before indexing, so a tap at position 1 opens
                // orderList.get(0). Rows exist only after orderList has been filled.
                String orderSN = orderList.get(position - 1).getOrder_sn();
                intent.putExtra("order_sn", orderSN);
                // The detail screen gets type 0 with the order number; the returning-orders
                // fragment sends 4 here instead.
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // The first page is fetched as soon as the views are bound.
        getOrderMsg();

    }

    //获取订单列表的数据
    private void getOrderMsg() {
        // Every call restarts paging at page 1, and on success it replaces the list rather than
        // appending to it.
        page = 1;
        // The loading dialog opens before the network check; the no-network branch closes it at
        // once, and the request callbacks close it when the response or error arrives.
        dialogReq(getActivity(), "获取共享数据中...", true);
        if (!IntenerConnect.WifiOrIntent(getActivity())) {
            //没有wifi和网络设置
            closeLoading();
            // The no-network panel replaces the list entirely; only a later successful first-page
            // load with orders shows the list again.
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            // For page 1 the URL ends with the token followed by "&page=1&type="; the type value
            // stays empty here, while the returning-orders fragment sends "returning".
            types = "&page=" + page + "&type=";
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
                                    // When goLogin returns true for this response, nothing further
                                    // is done with it and the views keep their current state.
                                    if (!is_have) {
                                        Gson gson = new Gson();
                                        //将JSON的String 转成一个Java对象
                                        OrderListBean bean = gson.fromJson(str, OrderListBean
                                                .class);
                                        // A missing or empty data array counts as no orders and
                                        // shows the empty panel with a single line of text.
                                        if ("[]".equals(bean.getData()) || bean.getData() == null
                                                || bean.getData().size() == 0) {
                                            //无订单
                                            linear_no.setVisibility(View.VISIBLE);
                                            iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                            tv_text1.setText("您还没有创建订单");
                                            tv_text2.setText("");
                                            tv_text3.setText("");
                                            lv_my_share.setVisibility(View.GONE);
                                        } else {
                                            //有订单
                                            linear_no.setVisibility(View.GONE);
                                            lv_my_share.setVisibility(View.VISIBLE);
                                            // The parsed list itself becomes orderList, so later
                                            // load-more pages are appended to the same list that
                                            // the new adapter shows.
                                            orderList = bean.getData();
                                            // A new adapter is built on every first-page load,
                                            // which also discards any pages appended earlier.
                                            adapter = new MyShareAdapter(getActivity(), orderList, 0);
                                            lv_my_share.setAdapter(adapter);
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    //关闭对话框
                                    closeLoading();
                                    // A failed first-page request changes no views, and adapter
                                    // stays null if no page had loaded before.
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
        // page is raised before the request, e.g. from 1 to 2 for the second page; the callbacks
        // lower it again if that page brings nothing.
        page++;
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
            types = "&page=" + page + "&type=";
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
                                        // If the server sends no data field, list is null here and
                                        // is treated as an empty page.
                                        list = bean.getData();
                                        // An empty page means the end has been reached. page goes
                                        // back, e.g. from 3 to 2, so the next pull asks for page 3
                                        // again, and nothing is appended.
                                        if (list == null || list.size() <= 0) {
                                            page = page - 1;
                                        } else {
                                            // orderList and adapter come from the first-page load;
                                            // getOrderMsgMore loads that page instead while they
                                            // are null.
                                            orderList.addAll(list);
                                            // The adapter was built on this same orderList, so
                                            // notifying it is enough to show the appended rows.
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    //关闭对话框
                                    page = page - 1;
                                    // A failed load-more undoes the page increment, so a retry
                                    // asks for the same page; rows already shown stay in place.
                                    closeLoading();
                                    ToastUtils.toastShort(getActivity(), "请求出现异常！");
                                }
                            });
        }
    }

    //停止加载，设置刷新时间
    public void onLoad() {
        // Ends both the pull-down and pull-up indicators, whichever one started, and stamps the
        // list with getDate.getDate() as the refresh time.
        lv_my_share.stopRefresh();
        lv_my_share.stopLoadMore();
        lv_my_share.setRefreshTime(getDate.getDate());
    }

    @Override
    public void onRefresh() {
        // The reload runs 2 seconds after the pull on the handler. onLoad follows as soon as the
        // request is sent, so the indicator stops before the response is handled in its callback.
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
        // Uses the same 2-second delay as a refresh; getOrderMsgMore turns into a full first-page
        // load while no adapter exists.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsgMore();
                onLoad();
            }
        }, 2000);
    }
}
