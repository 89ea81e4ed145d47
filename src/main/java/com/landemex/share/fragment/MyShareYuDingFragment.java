/*
 * Shows the user's unpaid reservation orders, the listing filtered by type unpayreserve, in the
 * same pull-to-refresh list layout. lazyLoad creates the Handler and HttpUtils, then initView
 * binds the views, hides the re layout and requests page 1 with getOrderMsg. Pulls become
 * getOrderMsg or getOrderMsgMore calls two seconds later. The first replaces orderList and the
 * adapter, and the second appends to orderList and refreshes the adapter. These paths share page,
 * orderList and adapter, and every response switches between the list and the linear_no
 * placeholder.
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
 * 预订
 */
public class MyShareYuDingFragment  extends LazyLoadFragment implements XListViewss.IXListViewListener {

    private XListViewss lv_my_share;
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1,tv_text2,tv_text3;
    /**
     * Hidden as soon as initView binds it; nothing else in this class shows it again.
     */
    private RelativeLayout re;
    //http连接
    private HttpUtils httpUtils;
    private MyShareAdapter adapter;
    /**
     * Set only by a non-empty first-page response and grown in place by getOrderMsgMore, while the
     * adapter holds the same list.
     */
    private List<OrderListBean.Data> orderList;
    private String types;
    /**
     * Last page requested: reset to 1 for a refresh, raised before a load-more and lowered back if
     * that page is empty or fails.
     */
    private int page = 1;
    /**
     * Created in lazyLoad; the delayed refresh and load-more runnables are posted to it and
     * cleared in onDestroyView.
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
        // Created before initView because initView's last step sends the first request through it.
        httpUtils = new HttpUtils();
        initView();
    }

    /*
    onResume 和 onPause是为了统计用户持续停留在每一个包含Fragment的Activity界面，正常使用方法。
 */

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyShareYuDingFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareYuDingFragment");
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
            // Removes pending delayed loads so none runs after the views are destroyed.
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

        lv_my_share.setPullLoadEnable(true);
        lv_my_share.setXListViewListener(this);
        lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MyShareDetailActivity.class);
                // Row position minus one gives the list index, so position 1 opens
                // orderList.get(0); only the order number and the type flag go to the detail
                // screen.
                intent.putExtra("order_sn", orderList.get(position - 1).getOrder_sn());
                //判断开启新的页面类型
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        re = (RelativeLayout) findViewById(R.id.re);
        re.setVisibility(View.GONE);

        getOrderMsg(); //订单列表
    }


    //加载第一页数据
    private void getOrderMsg() {
        page = 1;
        // Opens the loading dialog before checking the connection; both branches below close it
        // again.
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
            // For page 1 the suffix is "&page=1&type=unpayreserve", appended after the token in
            // the request path.
            types = "&page=" + page + "&type=unpayreserve";
            httpUtils.configCurrentHttpCacheExpiry(500L);  //请求缓存500毫秒
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://shop.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String body = responseInfo.result;
                    closeLoading();
                    // When goLogin returns true the views are left untouched; otherwise the body
                    // is parsed.
                    if (!StringUtils.goLogin(getActivity(), body)) {
                        Gson gson = new Gson();
                        OrderListBean bean = gson.fromJson(body, OrderListBean.class);
                        // No data keeps orderList and adapter as they were and shows the
                        // empty-orders placeholder.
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
                            // A fresh adapter for each first-page load discards rows appended by
                            // earlier load-more calls.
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

    //上拉加载更多
    private void getOrderMsgMore() {
        // With no first page shown (it failed or is still loading) there is nothing to append to,
        // so the first page is loaded instead.
        if (adapter == null) {
            getOrderMsg();
            return;
        }
        // Moves to the next page before the request; after page 1, for example, this asks for page
        // 2.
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
            types = "&page=" + page + "&type=unpayreserve";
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
                        // No data marks the end: the footer says there is no more and page drops
                        // back, so a later pull requests the same page again.
                        if (orderListMore == null || orderListMore.size() <= 0) {
                            XListViewFooters.mHintView.setText("没有更多了");
                            page--;
                        } else {
                            // Appended to the list the adapter already holds, so notifying it is
                            // enough to show the new rows.
                            orderList.addAll(orderListMore);
                            //数据适配器需要刷新
                            adapter.notifyDataSetChanged();
                            XListViewFooters.mHintView.setText("查看更多");
                        }
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // Undoes the increment so the next pull retries this page.
                    page--;
                    closeLoading();
                    ToastUtils.toastShort(getActivity(),"请求出现异常！");
                }
            });
        }
    }

    //停止刷新和加载
    public void onLoad() {
        // Called right after the request is sent, so the refresh and load-more indicators stop
        // before the response comes back.
        lv_my_share.stopRefresh();
        lv_my_share.stopLoadMore();
        lv_my_share.setRefreshTime(getDate.getDate());
    }
    //下拉刷新
    @Override
    public void onRefresh() {
        // Two-second delay on mHandler, then page 1 is reloaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsg();
                onLoad();
            }
        }, 2000); //2s 后执行刷新
    }
    //上拉加载
    @Override
    public void onLoadMore() {
        // Two-second delay, then the next page is requested.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderMsgMore();
                onLoad();
            }
        }, 2000); //2s 后执行加载更多
    }
}
