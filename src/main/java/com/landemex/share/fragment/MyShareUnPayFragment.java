/*
 * Shows the current user's unpaid orders in a pull-to-refresh list that fetches pages from the
 * order-list service. The base fragment calls lazyLoad, which creates the Handler and HttpUtils
 * before initView binds the views, registers with EventBus and requests page 1 through
 * getOrderMsg. Pulling down or up schedules getOrderMsg or getOrderMsgMore two seconds later. The
 * first replaces orderList and the adapter, and the second appends to the same orderList and
 * notifies the adapter. These requests share the page counter, orderList and adapter, and each
 * response switches between the list and the linear_no placeholder, which shows either a
 * no-network or an empty-orders message.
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
import com.landemex.share.listview.XListViewFooters;
import com.landemex.share.listview.XListViewss;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.eventbus.OrderEvent;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:类描述：待付款
 */
public class MyShareUnPayFragment extends LazyLoadFragment implements XListViewss.IXListViewListener{
    //各个控件
    private XListViewss lv_my_share;
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1,tv_text2,tv_text3;
    //http连接
    private HttpUtils httpUtils;
    //数据适配器
    private MyShareAdapter adapter;
    /**
     * Filled only by a non-empty first-page response; getOrderMsgMore appends to this same list,
     * which the adapter also holds, so notifyDataSetChanged alone is enough to draw the new rows.
     */
    private List<OrderListBean.Data> orderList;
    /**
     * Query suffix rebuilt before each request from page and the fixed unpay filter; for page 2 it
     * becomes "&page=2&type=unpay", appended right after the token in the request path.
     */
    private String types;
    /**
     * Number of the last page requested: reset to 1 by getOrderMsg, raised before each load-more
     * and lowered again when that page comes back empty or fails, so the next pull asks for the
     * same page.
     */
    private int page = 1;
    /**
     * Created in lazyLoad, so onRefresh and onLoadMore can only post once lazyLoad has run;
     * onDestroyView clears its queue.
     */
    private Handler mHandler; //为了实现上拉加载数据

    @Override
    protected int setContentView() {
        return R.layout.my_share_fragment;
    }

    @Override
    protected void lazyLoad() {
        //为了实现上拉加载数据
        mHandler = new Handler();
        // Must exist before initView, because initView ends by calling getOrderMsg, which sends
        // its request through it.
        httpUtils = new HttpUtils();
        initView();
    }

    /*
        onResume 和 onPause是为了统计用户持续停留在每一个包含Fragment的Activity界面，正常使用方法。
     */

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics keyed by the fragment's name, paired with onPageEnd in onPause so
        // each visible span is recorded.
        MobclickAgent.onPageStart("MyShareUnPayFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareUnPayFragment");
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
            // Drops any refresh or load-more still waiting out its two seconds, so it cannot run
            // against views that are gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        //取消EventBus
        EventBus.getDefault().unregister(this);
    }

    /*控件初始化*/
    private void initView() {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard keeps a second initView call from registering twice; onDestroyView
            // unregisters.
            EventBus.getDefault().register(this);
        }

        lv_my_share = (XListViewss) findViewById(R.id.lv_my_share);
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);

        // Enables the pull-up gesture that reaches onLoadMore through the listener set on the next
        // line.
        lv_my_share.setPullLoadEnable(true);
        lv_my_share.setXListViewListener(this);
        lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyShareDetailActivity.class);
                // The clicked row position is one past the list index, so position 3 reads
                // orderList.get(2); orderList holds data only after a non-empty page has set the
                // adapter.
                intent.putExtra("order_sn", orderList.get(position - 1).getOrder_sn());
                //判断开启新的页面类型
                intent.putExtra("type", 1);
                // is_student is turned into text by appending an empty string, while the other
                // extras pass the getters' values as they are.
                intent.putExtra("is_student", orderList.get(position - 1).getIs_student()+"");
                intent.putExtra("user_id", orderList.get(position - 1).getUser_id());
                intent.putExtra("link", orderList.get(position - 1).getLink());
                intent.putExtra("pay_amount", orderList.get(position - 1).getPay_amount());
                intent.putExtra("warning", orderList.get(position - 1).getWarning());
                startActivity(intent);
            }
        });

        getOrderMsg(); //待付款
    }

    //加载第一页数据
    private void getOrderMsg() {
        page = 1;
        // Without a connection no request is sent: the placeholder shows the no-network image and
        // messages and the list is hidden.
        if (!IntenerConnect.WifiOrIntent(getActivity())){
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else{
            types = "&page=" + page + "&type=unpay";
            httpUtils.configCurrentHttpCacheExpiry(500L);  //请求缓存500毫秒
            // The user token from StringUtils forms the last path segment, followed by the suffix
            // in types; the callbacks run later, after this method has returned.
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://shop.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String body = responseInfo.result;
                    closeLoading();
                    // When goLogin returns true, parsing is skipped and the views stay as they
                    // were; only otherwise is the body read as an OrderListBean.
                    if (!StringUtils.goLogin(getActivity(), body)) {
                        Gson gson = new Gson();
                        OrderListBean bean = gson.fromJson(body, OrderListBean.class);
                        // A null or zero-size data list shows the empty-orders placeholder and
                        // leaves orderList and adapter unchanged.
                        if (bean.getData() == null || "[]".equals(bean.getData()) || bean.getData().size() == 0) {
                            linear_no.setVisibility(View.VISIBLE);
                            iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                            tv_text1.setText("您还没有创建订单");
                            tv_text2.setText("");
                            tv_text3.setText("");
                            lv_my_share.setVisibility(View.GONE);
                        } else {
                            linear_no.setVisibility(View.GONE);
                            lv_my_share.setVisibility(View.VISIBLE);
                            // Each first-page load builds a new adapter over the fresh list,
                            // dropping rows appended by earlier load-more calls.
                            orderList = bean.getData();
                            adapter = new MyShareAdapter(getActivity(), orderList, 1);
                            lv_my_share.setAdapter(adapter);
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    closeLoading();
                    // On failure the previous list, placeholder and page stay as they were; only
                    // the loading dialog is closed and a toast shown.
                    ToastUtils.toastShort(getActivity(),"请求出现异常！");
                }
            });
        }
    }

    //上拉加载更多
    private void getOrderMsgMore() {
        // With no first page shown (it failed or is still loading) there is nothing to append to,
        // so the first page is loaded instead.
        if (adapter == null) {
            getOrderMsg();
            return;
        }
        // Raised before the request so the query asks for the next page; after page 1, for
        // example, this request is for page 2.
        page++;
        dialogReq(getActivity(),"获取共享数据中...",true);
        if (!IntenerConnect.WifiOrIntent(getActivity())){
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else{
            types = "&page=" + page + "&type=unpay";
            httpUtils.configCurrentHttpCacheExpiry(500L);  //请求缓存500毫秒
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://shop.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    List<OrderListBean.Data> orderListMore = new ArrayList<>();
                    String body = responseInfo.result;
                    closeLoading();
                    if (!StringUtils.goLogin(getActivity(), body)) {
                        Gson gson = new Gson();
                        OrderListBean bean = gson.fromJson(body, OrderListBean.class);
                        orderListMore = bean.getData();
                        // An empty or missing page marks the end: the footer hint says there is no
                        // more and page goes back, so if page 3 is empty, page returns to 2 and
                        // the next pull requests 3 again.
                        if (orderListMore == null || orderListMore.size() <= 0) {
                            XListViewFooters.mHintView.setText("没有更多了");
                            page--;
                        } else {
                            XListViewFooters.mHintView.setText("查看更多");
                            // Appends in place to the list the adapter already holds.
                            orderList.addAll(orderListMore);
                            //数据适配器需要刷新
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // Reverts the increment so a retry asks for the same page.
                    page--;
                    closeLoading();
                    ToastUtils.toastShort(getActivity(),"请求出现异常！");
                }
            });
        }
    }

    /*下拉刷新和上拉加载*/
    public void onLoad() {
        // Ends both indicators and stamps the refresh time; it is called right after the request
        // is sent, so the indicators stop before its response arrives.
        lv_my_share.stopRefresh();
        lv_my_share.stopLoadMore();
        lv_my_share.setRefreshTime(getDate.getDate());
    }
    @Override
    public void onRefresh() {
        // Waits two seconds on mHandler, then reloads page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsg();
                onLoad();
            }
        }, 2000); //2s 后执行刷新
    }
    @Override
    public void onLoadMore() {
        // Same delay, then requests the next page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsgMore();
                onLoad();
            }
        }, 2000); //2s 后执行加载更多
    }

    /*订阅者模式*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderEvent event) {
    }

    private void refreshData(){
        // Works like getOrderMsg but requests the page that page currently holds instead of
        // resetting it to 1, and opens the loading dialog first; a success replaces orderList and
        // the adapter with that one page.
        dialogReq(getActivity(),"获取共享数据中...",true);
        if (!IntenerConnect.WifiOrIntent(getActivity())){
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else{
            types = "&page=" + page + "&type=unpay";
            httpUtils.configCurrentHttpCacheExpiry(500L);  //请求缓存500毫秒
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://shop.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String body = responseInfo.result;
                    closeLoading();
                    if (!StringUtils.goLogin(getActivity(), body)) {
                        Gson gson = new Gson();
                        OrderListBean bean = gson.fromJson(body, OrderListBean.class);
                        if (bean.getData() == null || "[]".equals(bean.getData()) || bean.getData().size() == 0) {
                            linear_no.setVisibility(View.VISIBLE);
                            iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                            tv_text1.setText("您还没有创建订单");
                            tv_text2.setText("");
                            tv_text3.setText("");
                            lv_my_share.setVisibility(View.GONE);
                        } else {
                            linear_no.setVisibility(View.GONE);
                            lv_my_share.setVisibility(View.VISIBLE);
                            orderList = bean.getData();
                            adapter = new MyShareAdapter(getActivity(), orderList, 1);
                            lv_my_share.setAdapter(adapter);
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    closeLoading();
                    ToastUtils.toastShort(getActivity(),"请求出现异常！");
                }
            });
        }
    }
}
