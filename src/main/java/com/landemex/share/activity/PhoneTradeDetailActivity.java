/*
 * Shows one rental order on two tabs: a paged list of rent records and the full order detail with
 * status-dependent action buttons. The order number comes from the "order_sn" intent extra and
 * keys every request. setData loads page 1 of the records, loadGetData appends later pages, and
 * initDetail fills the detail views and then calls setButtonAndStatus. onclickType records the
 * active tab, so the retry path through mHandler reloads the right one. listAll, adapter and page
 * are shared by the paging methods, and initView must run before any request because every
 * callback touches the views it binds.
 */
package com.landemex.share.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.RentRecordAdapter;
import com.landemex.share.adapter.YuDingMsgAdapter;
import com.landemex.share.bean.RentRecordBean;
import com.landemex.share.bean.RentRecordListBean;
import com.landemex.share.bean.YuDingMsgBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;
import com.landemex.share.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 手机租赁页面-订单详情界面
* */

public class PhoneTradeDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Wraps listAll itself, so appending to listAll and calling notifyDataSetChanged shows the new
     * rows without building another adapter.
     */
    private RentRecordAdapter adapter;

    private XListView listView;
    private NoScrollListview list_view_detail;
    private ImageView ivPhone;
    private ImageView ivEmpty;
    private BitmapUtils utils;
    /**
     * Detail-tab text views filled by initDetail and setButtonAndStatus; tvNum is set once in
     * initView from orderSn.
     */
    private TextView tvTitle,tvTradeDetail,tvOrderDetail,tvNum,tvStatus,tvName,tvPhone,tvAddress,
            tvPhoneMsg,tvMoney,tvPayDate,tv_remain, tv_remain_name;
    private View viewLine,view_line1,view_line2,view_relative;
    private LinearLayout linear_bottom, ll_no_net;
    /**
     * Rebuilt from the "data" array each time the detail response carries a non-empty one;
     * otherwise the previous list and its adapter stay in place.
     */
    private List<YuDingMsgBean> listYuDingMsg;
    private RelativeLayout reAddress;
    private TextView tv_left, tv_center, tv_right;
    /**
     * orderSn is read in onCreate and concatenated into every request URL; if the extra is absent
     * it is null and the URL contains the text "null". phoneImage and phoneDetail are filled from
     * the detail response and passed to the evaluation screen.
     */
    private String orderSn,commentCounts,order_id,goods_imgs,phoneDetail,phoneImage,name,market_price;

    private String order_comment_desc;

    //售后申请状态
    private String return_status;

    //订单id
    private String id;
    //支付金额
    private String pay_amount;

    /**
     * Taken from "signing_time"; for order_status "-2" the value 0 selects the cancelling text and
     * any other value the returning text.
     */
    private int sign_time;

    private ScrollView scroll;
    private ImageView iv_empty_msg;

    //定义展示详情和刷新界面所需的myHandler
    private Handler myHandler ;

    // 定义IWeiboShareAPI对象，分享到微博所需
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Every rent record loaded so far: setData clears and refills it with page 1, and loadGetData
     * appends later pages to this same instance.
     */
    List<RentRecordListBean> listAll = new ArrayList<RentRecordListBean>();

    private RelativeLayout relative;

    /**
     * Set by the tab clicks before their requests start, so a retry from the no-network panel
     * reloads whichever tab was last chosen.
     */
    private int onclickType = 1; //  1，交易明细；2，订单详情

    /**
     * One-based page counter. setData resets it to 1, and loadGetData raises it before requesting
     * and lowers it again on an empty page or a failure. Example: after page 1, a scroll asks for
     * page 2; if that page is empty, page returns to 1, so the next scroll asks for 2 again.
     */
    private int page = 1;

    //定义一个Handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Dismisses the loading dialog that the no-network click opened before posting
                    // runnable.
                    closeLoading();
                    // 判断是交易明细还是订单详情，显示网络错误
                    if (onclickType == 1) {// -- 交易明细
                        // Connectivity is checked again when the delayed retry runs, not when the
                        // panel was clicked, so a connection that came back during the delay is
                        // used.
                        boolean isConnectTrade = IntenerConnect.WifiOrIntent(PhoneTradeDetailActivity.this);

                        // 网络未连接
                        if (!isConnectTrade) {
                            scroll.setVisibility(View.GONE);
                            linear_bottom.setVisibility(View.GONE);
                            ivEmpty.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                            iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                        }
                        else {
                            listView.setVisibility(View.VISIBLE);
                            scroll.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.GONE);
                            linear_bottom.setVisibility(View.GONE);
                            // Reloads the rent records from page 1, which also resets paging.
                            setData();
                        }

                    }
                    else {// -- 订单详情
                        // 重新获取数据
                        closeLoading();
                        // 判断网络是否连接
                        boolean isConnectLoad = IntenerConnect.WifiOrIntent(PhoneTradeDetailActivity.this);
                        // 网络未连接
                        if (!isConnectLoad) {
                            scroll.setVisibility(View.GONE);
                            linear_bottom.setVisibility(View.GONE);
                            ivEmpty.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                            iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                        }
                        else {
                            ll_no_net.setVisibility(View.GONE);
                            linear_bottom.setVisibility(View.GONE);
                            // Reloads the order detail; the scroll view becomes visible only once
                            // the detail response is non-empty.
                            initDetail();
                        }

                    }

                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Posted with a 1000 ms delay by the no-network click; it only forwards message 1 to mHandler.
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
        setContentView(R.layout.activity_phone_trade_detail);
        // Only order_sn feeds the requests; the other extras are stored but the detail values come
        // from the server response.
        orderSn=getIntent().getStringExtra("order_sn");
         order_id=getIntent().getStringExtra("id");
        goods_imgs=getIntent().getStringExtra("goods_imgs");
        name=getIntent().getStringExtra("name");

        // Used only for the delayed pull-to-refresh and load-more runnables; onDestroy clears it
        // so those runnables do not run after the screen is gone.
        myHandler = new Handler();

        // Must come before the connectivity branch, which sets the visibility of views that
        // initView looks up.
        initView();

        // 判断网络是否连接
        boolean isConnect = IntenerConnect.WifiOrIntent(PhoneTradeDetailActivity.this);
        // Offline at start: everything but the no-network panel is hidden, and a click on that
        // panel starts a delayed retry.
        if (!isConnect) {
            scroll.setVisibility(View.GONE);
            linear_bottom.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
        }
        else {
            scroll.setVisibility(View.GONE);
            linear_bottom.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            ivEmpty.setVisibility(View.GONE);
            // The screen opens on the rent record tab, matching the default onclickType of 1.
            setData();
        }

        // 添加到ActivityManager
        ActivityManager.getInstance().addActivity(this);
        // 开启自动收集崩溃和错误报告
        MobclickAgent.setCatchUncaughtExceptions(true);



    }

    //友盟页面分析
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is reported as one
        // page view.
        MobclickAgent.onPageStart("PhoneTradeDetailActivity");
        MobclickAgent.onResume(this);
    }

    //友盟页面分析
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhoneTradeDetailActivity");
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending runnable and message on myHandler, including a refresh
        // still waiting out its 2000 ms delay.
        myHandler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Loads page 1 of the rent records and replaces the whole list.
     */
    private void setData() {
        // Reset first, so a later load-more asks for page 2 no matter how far paging had gone.
        page=1;
        dialogReq(PhoneTradeDetailActivity.this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // The token is put into the path and the order number follows as "&sn="; no page parameter
        // is sent, and page is set to 1 above to match.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v2/user/orderdetail/"+StringUtils.getToken(PhoneTradeDetailActivity.this)+"&sn="+
                orderSn, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();

                // 判断点击登录还是改变界面样式
                if (!StringUtils.goLogin(PhoneTradeDetailActivity.this, responseInfo.result)) {
                    String str = responseInfo.result;
                    Gson gson = new Gson();
                    RentRecordBean bean = gson.fromJson(str, RentRecordBean.class);
                    // The "data" member is turned back into JSON text and parsed again, so it must
                    // be a JSON array; Gson's getAsJsonArray throws on any other kind of value.
                    String newStr = bean.getData().toString();
                    List<RentRecordListBean> list = new ArrayList<RentRecordListBean>();
                    list.clear();
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                    for(JsonElement obj : jsonArray){
                        RentRecordListBean listBean = gson.fromJson(obj, RentRecordListBean.class);
                        list.add(listBean);
                    }

                    // An empty page 1 shows the empty image but leaves listAll and adapter as they
                    // were.
                    if(list.size()==0){
                        listView.setVisibility(View.GONE);
                        ivEmpty.setVisibility(View.VISIBLE);
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.GONE);

                        // Cleared before the new records are added, so refreshing never duplicates
                        // rows.
                        listAll.clear();
                        listAll.addAll(list);

                        // A new adapter is built on every successful first-page load. loadGetData
                        // uses this field, and loads the first page instead while there is none.
                        adapter = new RentRecordAdapter(PhoneTradeDetailActivity.this, listAll);
                        listView.setAdapter(adapter);

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The loading dialog is closed on failure too; the list and its visibility are
                // left unchanged.
                closeLoading();
                ToastUtils.toastShort(PhoneTradeDetailActivity.this,"网络请求异常！");
            }
        });
    }

    //初始化
    private void initView() {
        // Loads the goods image into ivPhone asynchronously once initDetail has the image address.
        utils=new BitmapUtils(this);
        list_view_detail=(NoScrollListview)findViewById(R.id.list_view_detail);


        RelativeLayout back=(RelativeLayout)findViewById(R.id.relative_return);

        tv_remain_name = (TextView) findViewById(R.id.tv_remain_name);
        tv_remain = (TextView) findViewById(R.id.tv_remain);

        tvTitle=(TextView)findViewById(R.id.tv_title);
        // The header text is fixed; the tab captions below are set separately.
        tvTitle.setText("订单详情");

        ivPhone=(ImageView)findViewById(R.id.iv_phone);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tvTradeDetail=(TextView)findViewById(R.id.tv_tradeDetail);
        // This caption overrides whatever the layout defines for the rent record tab.
        tvTradeDetail.setText("租金明细");

        view_line1 = findViewById(R.id.view_line1);
        view_line2 = findViewById(R.id.view_line2);

        tvOrderDetail=(TextView)findViewById(R.id.tv_orderDetail);

        scroll=(ScrollView)findViewById(R.id.scroll);

        tvNum=(TextView)findViewById(R.id.tv_codeNum);
        tvStatus=(TextView)findViewById(R.id.tv_orderSatus);

        reAddress=(RelativeLayout)findViewById(R.id.relative_address);

        tvName=(TextView)findViewById(R.id.tv_name);
        tvPhone=(TextView)findViewById(R.id.tv_phone);
        tvAddress=(TextView)findViewById(R.id.tv_address);

        tvPhoneMsg=(TextView)findViewById(R.id.tv_phone_msg);
        tvMoney=(TextView)findViewById(R.id.tv_money);

        tvPayDate=(TextView)findViewById(R.id.tv_date);

        listView=(XListView)findViewById(R.id.listview);
        // Enables the footer that triggers onLoadMore; this activity receives both the refresh and
        // load-more callbacks.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        ivEmpty=(ImageView)findViewById(R.id.iv_empty);
        // The empty image stays hidden until a response actually comes back with no data.
        ivEmpty.setVisibility(View.GONE);

        viewLine = findViewById(R.id.view3);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        ll_no_net.setVisibility(View.GONE);

        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);

        // 数据加载中、还没有数据时，scroolView不显示
        scroll.setVisibility(View.GONE);
        // The record list is the tab shown first, so it starts visible while the detail scroll
        // view is hidden.
        listView.setVisibility(View.VISIBLE);

        // Every click on these views goes through onClick below and is told apart by view id.
        back.setOnClickListener(this);
        ll_no_net.setOnClickListener(this);
        reAddress.setOnClickListener(this);
        tvTradeDetail.setOnClickListener(this);
        tvOrderDetail.setOnClickListener(this);
        // Relies on orderSn having been read in onCreate before initView ran.
        tvNum.setText(orderSn);

    }

    //重写OnClick方法
    public void onClick(View v){
        // Dispatches clicks by view id; each tab branch switches the tab colours first and then
        // checks the network before loading.
        switch (v.getId()){
            case R.id.relative_address :
                // The logistics screen receives only the order number, packed into a Bundle.
                Intent intent = new Intent(PhoneTradeDetailActivity.this, LogisticsInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_sn", orderSn);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.relative_return ://返回
                finish();
                break;
            case R.id.tv_tradeDetail ://交易明细
                // Switches to the rent record tab; onclickType is set first so a later retry
                // reloads this tab.
                onclickType = 1;
                // The selected caption and its underline turn red while the other tab turns black
                // with a white underline; the order detail branch swaps them.
                tvTradeDetail.setTextColor(getResources().getColor(R.color.red_02));
                tvOrderDetail.setTextColor(getResources().getColor(R.color.black_03));
                view_line1.setBackgroundColor(getResources().getColor(R.color.red_02));
                view_line2.setBackgroundColor(getResources().getColor(R.color.white));

                // 判断网络是否连接
                boolean isConnect = IntenerConnect.WifiOrIntent(PhoneTradeDetailActivity.this);
                if (!isConnect) {
                    scroll.setVisibility(View.GONE);
                    linear_bottom.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.VISIBLE);
                    iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                }
                else {
                    listView.setVisibility(View.VISIBLE);
                    scroll.setVisibility(View.GONE);
                    linear_bottom.setVisibility(View.GONE);
                    // Each switch to this tab refetches page 1 and resets paging.
                    setData();

                }
                break;
            case R.id.tv_orderDetail ://订单详情
                onclickType = 2;
                // The record list is hidden at once; the scroll view appears only when initDetail
                // gets a non-empty response.
                listView.setVisibility(View.GONE);

                tvTradeDetail.setTextColor(getResources().getColor(R.color.black_03));
                tvOrderDetail.setTextColor(getResources().getColor(R.color.red_02));
                view_line1.setBackgroundColor(getResources().getColor(R.color.white));
                view_line2.setBackgroundColor(getResources().getColor(R.color.red_02));
                // 判断网络是否连接
                boolean isConnectOrder = IntenerConnect.WifiOrIntent(PhoneTradeDetailActivity.this);
                if (!isConnectOrder) {
                    scroll.setVisibility(View.GONE);
                    linear_bottom.setVisibility(View.GONE);
                    ivEmpty.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.VISIBLE);
                    iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                }
                else {
                    linear_bottom.setVisibility(View.GONE);
                    // Requests the detail again on every switch; nothing is kept from an earlier
                    // load.
                    initDetail();
                }
                break;
            // 点击无网络界面，重新加载
            case R.id.linearlayout_no_net :
                // Retry: the panel is hidden, a loading dialog opens, and after 1000 ms runnable
                // sends message 1, whose handler checks the network again and reloads the tab
                // named by onclickType.
                ll_no_net.setVisibility(View.GONE);
                dialogReq(PhoneTradeDetailActivity.this, "加载中...", true);
                mHandler.postDelayed(runnable, 1000);
                break;
        }
    }


    //加载详情界面
    private void initDetail() {
        // Fetches the order detail, fills the goods, address and fee views, and then sets the
        // status text and buttons.
        dialogReq(PhoneTradeDetailActivity.this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // Cached GET responses for this request are reused for at most 500 ms, so a quick second
        // switch to this tab may get the same response.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v3/order/view/"+StringUtils.getToken(PhoneTradeDetailActivity.this)+"&order_sn="+orderSn, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                // 判断点击登录还是改变界面样式
                if (!StringUtils.goLogin(PhoneTradeDetailActivity.this, responseInfo.result)) {

                    String str = responseInfo.result;
                    // An empty body, "[]" or "{}" counts as no order: only the empty image is
                    // shown.
                    if(str.length()==0 || str.equals("[]") || str.equals("{}")){
                        scroll.setVisibility(View.GONE);
                        linear_bottom.setVisibility(View.GONE);
                        ivEmpty.setVisibility(View.VISIBLE);
                    }else{
                        // Scrolls back to the top, so a reload does not keep the old scroll
                        // position.
                        scroll.setVisibility(View.VISIBLE);
                        scroll.smoothScrollTo(0, 0);
                        linear_bottom.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.GONE);

                        try {
                            JSONObject object = new JSONObject(str);

                            // other_type "0" keeps the bottom bar visible and any other value
                            // hides it; without the key it stays visible as set above.
                            if(object.has("other_type")){
                                if(object.getString("other_type").equals("0")){
                                    linear_bottom.setVisibility(View.VISIBLE);
                                }else{
                                    linear_bottom.setVisibility(View.GONE);
                                }
                            }


                            // phoneImage and phoneDetail are kept for the evaluation screen.
                            // Example: name "A" and market_price "99" give phoneDetail "A\n99",
                            // while the text view also shows the attribute line between them.
                            if(object.has("goods")){
                                JSONObject goods = object.getJSONObject("goods");
                                goods.getString("goods_thumb");
                                phoneImage = goods.getString("goods_thumb");
                                utils.display(ivPhone,goods.getString("goods_thumb"));
                                phoneDetail=goods.getString("name")+"\n"+goods.getString("market_price");
                                tvPhoneMsg.setText(goods.getString("name")+"\n"+goods.getString("attribute")+"\n"+goods.getString("market_price"));
                                // Adds 1.0 px to each line and scales line height by 1.2 for the
                                // three-line goods text.
                                tvPhoneMsg.setLineSpacing(1.0f, 1.2f);
                                market_price=goods.getString("market_price");
                                tvMoney.setText(goods.getString("price"));

                            }

                            // Consignee name, phone and address must all be present once
                            // address_info exists; a missing one throws and skips everything after
                            // it.
                            if(object.has("address_info")){
                                JSONObject address = object.getJSONObject("address_info");
                                tvName.setText(address.getString("consigneeName"));
                                tvPhone.setText(address.getString("consigneePhone"));
                                tvAddress.setText(address.getString("consigneeAddress"));
                            }

                            // Compares the text form of "data" so that an empty array, an empty
                            // object or an empty string skips the fee list; getJSONArray still
                            // requires an array here.
                            if(object.has("data") && !object.getString("data").equals("[]") && !object.getString("data").equals("{}") && !object.getString("data").equals("")){
                                listYuDingMsg = new ArrayList<YuDingMsgBean>();

                                JSONArray array = object.getJSONArray("data");
                                for(int i=0;i<array.length();i++){
                                    JSONObject objectYuDingMsg = array.getJSONObject(i);
                                    YuDingMsgBean bean = new YuDingMsgBean();

                                    // market and amount are required in every entry, while desc is
                                    // optional and stays unset when absent.
                                    bean.setMarket(objectYuDingMsg.getString("market"));
                                    bean.setAmount(objectYuDingMsg.getString("amount"));
                                    if(objectYuDingMsg.has("desc")){
                                        bean.setDesc(objectYuDingMsg.getString("desc"));
                                    }
                                    listYuDingMsg.add(bean);
                                }
                                list_view_detail.setAdapter(new YuDingMsgAdapter(PhoneTradeDetailActivity.this, listYuDingMsg));

                            }

                            //拿到id
                            id=object.getString("id");
                            // id, signing_time, created_at, return_status and order_comment_desc
                            // are required: a missing key throws JSONException, which jumps to the
                            // catch and skips setButtonAndStatus, so the buttons keep their
                            // previous state.
                            sign_time = object.getInt("signing_time");

                            tvPayDate.setText("下单时间 "+object.getString("created_at"));
                            //判断是否已经申请售后服务
                            return_status = object.getString("return_status");

                            order_comment_desc = object.getString("order_comment_desc");
                            if(object.has("commentCounts")){
                                // Optional; when absent it keeps its earlier value, which is null
                                // on the first load and then matches neither status check that
                                // compares with "0".
                                commentCounts = object.getString("commentCounts");
                            }

                            if(object.has("pay_amount")){
                                // Optional; if it is never set, setButtonAndStatus shows "￥null",
                                // because string concatenation turns null into that text.
                                pay_amount = object.getString("pay_amount");
                            }

                            // Called last because the branches read return_status, commentCounts,
                            // pay_amount, sign_time and id, which are all assigned above.
                            setButtonAndStatus(object.getString("order_status"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(PhoneTradeDetailActivity.this,"请求出现异常！");
            }
        });
    }

    //订单状态及右方按钮
    private void setButtonAndStatus(String order_status) {
        // 使用中
        if(order_status.equals("40")){

            // Status 40. A status other than 40, 50, 60, -2 or 80 matches no branch, so tvStatus,
            // the buttons and their listeners keep whatever an earlier load set.
            tvStatus.setText("使用中");
            // All three buttons are hidden first, so only those turned on by the checks below are
            // shown.
            tv_left.setVisibility(View.GONE);
            tv_center.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);

            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);

            //可申请退还或买断
            if("0".equals(return_status)){
                // return_status "0" offers a return request on the left button and a buyout on the
                // centre one.
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("退还申请");
                tv_left.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                tv_left.setTextColor(getResources().getColor(R.color.black_3));
                tv_center.setVisibility(View.VISIBLE);
                tv_center.setText("买断");
                tv_center.setBackgroundResource(R.drawable.btn_circle_bg);
                tv_center.setTextColor(getResources().getColor(R.color.red_02));

                // Listeners are set again on every detail load, replacing those from an earlier
                // load or another status branch.
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhoneTradeDetailActivity.this,ReturnApplayActivity.class);
                        intent.putExtra("order_sn", orderSn);//退货订单的单号
                        startActivity(intent);
                    }
                });

                tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhoneTradeDetailActivity.this,PayZuActivity.class);
                        intent.putExtra("order_sn", orderSn);
                        startActivity(intent);
                    }
                });

            }
            //尚未评价
            if("0".equals(commentCounts)){
                // When no evaluation exists, left and centre are restyled as plain outlined
                // buttons and only the right one gets the highlighted background. Example:
                // return_status "0" and commentCounts "0" show all three buttons with only the
                // evaluate button highlighted.
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("去评价");
                tv_left.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                tv_left.setTextColor(getResources().getColor(R.color.black_3));
                tv_center.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                tv_center.setTextColor(getResources().getColor(R.color.black_3));
                tv_right.setBackgroundResource(R.drawable.btn_circle_bg);
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the order id from the response plus the image and name text saved
                        // by initDetail, not the intent extras.
                        Intent intent = new Intent(PhoneTradeDetailActivity.this,AssessActivity.class);
                        intent.putExtra("order_id",id);
                        intent.putExtra("goods_imgs",phoneImage);
                        intent.putExtra("name",phoneDetail);
                        intent.putExtra("order_comment_desc", order_comment_desc);
                        startActivity(intent);
                    }
                });
            }

        }
        // 退还中、消费明细
        else if(order_status.equals("50") || order_status.equals("60")){
            // Statuses 50 and 60 share one branch, and both show the returning text with a single
            // detail button.
            tv_left.setVisibility(View.GONE);
            tv_center.setVisibility(View.GONE);
            tv_right.setVisibility(View.VISIBLE);
            tvStatus.setText("退还中");
            tv_right.setText("消费明细");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another instance of this screen with only order_sn, which starts on
                    // the rent record tab.
                    Intent intent = new Intent(PhoneTradeDetailActivity.this,PhoneTradeDetailActivity.class);
                    intent.putExtra("order_sn",orderSn);
                    startActivity(intent);
                }
            });
        }
        // 取消中、退还中
        else if(order_status.equals("-2")){

            // Status -2 has two meanings, told apart only by whether signing_time is 0.
            if (sign_time == 0) {
                // 取消中
                tvStatus.setText("取消中");
            }
            else {
                // 退还中
                tvStatus.setText("退还中");
            }

            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);

            // The bottom bar is hidden for this status whatever other_type said earlier in
            // initDetail.
            linear_bottom.setVisibility(View.GONE);
            tv_left.setVisibility(View.GONE);
            tv_center.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);

        }
        // 完成订单、消费明细、删除订单
        else if (order_status.equals("80")) {
            // Finished order: the centre button opens the records and the right one asks before
            // deleting.
            tvStatus.setText("完成订单");
            tv_left.setVisibility(View.GONE);
            tv_center.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            tv_center.setText("消费明细");
            tv_right.setText("删除订单");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);

            // 点击消费明细
            tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhoneTradeDetailActivity.this,PhoneTradeDetailActivity.class);
                    intent.putExtra("order_sn",orderSn);
                    startActivity(intent);
                }
            });

            // 点击删除订单
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The content view is set after show() because AlertDialog installs its own
                    // layout while being shown, which would replace content set earlier.
                    final Dialog backDialog = new AlertDialog.Builder(PhoneTradeDetailActivity.this).create();

                    View backLayout = LayoutInflater.from(PhoneTradeDetailActivity.this).inflate(R.layout.service_layout, null);

                    backDialog.show();
                    backDialog.getWindow().setContentView(backLayout);

                    TextView tvBackExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                    tvBackExplain.setText("确定删除订单吗？");

                    TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                    tvBackSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request starts before the dialog is dismissed;
                            // cancelOrDeleteOrder shows its own loading dialog and closes this
                            // screen on success.
                            cancelOrDeleteOrder("https://www.rental-shop.example/v2/order/remove/" + StringUtils.getToken(PhoneTradeDetailActivity.this));
                            backDialog.dismiss();
                        }
                    });
                    TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                    tvBackCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
                }
            });
        }
    }


    /**
     * Posts order_sn to the given URL; a status of 1 shows the server's msg and finishes this
     * screen, while any other status closes the loading dialog and shows nothing.
     */
    private void cancelOrDeleteOrder(String method){
        dialogReq(PhoneTradeDetailActivity.this, "订单处理请求中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The order number goes in the form body, while the token is already part of the URL that
        // the caller passes in.
        params.addBodyParameter("order_sn", orderSn);
        httpUtils.send(HttpRequest.HttpMethod.POST, method, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                closeLoading();
                if (!StringUtils.goLogin(PhoneTradeDetailActivity.this, responseInfo.result)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        // A reply without a numeric "status" throws JSONException and is only
                        // logged.
                        if (1 == object.getInt("status")) {
                            ToastUtils.toastLong(PhoneTradeDetailActivity.this, object.getString("msg"));
                            // Closing returns to the previous screen, since the deleted order can
                            // no longer be shown here.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(PhoneTradeDetailActivity.this, "请求出现异常！");
            }
        });
    }


    /**
     * 重写getResource方法，防止系统字体影响
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Every call resets the configuration to defaults, which sets fontScale to 1.0, so text
        // sizes ignore the system font setting; this also runs for each getResources().getColor
        // call in the tab clicks.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }



    /**
     * Closes the refresh header and load-more footer and stamps the header with the current time
     * from getDate.
     */
    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getDate.getDate());
    }

    @Override
    public void onRefresh() {
        // After 2000 ms setData is started and onLoad runs right away, so the header closes before
        // the new data arrives.
        myHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setData() ;
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Same delay as refresh; onLoad closes the footer as soon as the next-page request is
        // sent, not when it returns.
        myHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadGetData();
                onLoad();
            }
        }, 2000);
    }

    private void loadGetData() {
        // Without a first page (it failed) there is nothing to append to, so it is loaded first.
        if (adapter == null) {
            setData();
            return;
        }
        // Raised before the request so the URL asks for the next page; the callbacks undo this on
        // an empty page or a failure.
        page++;
        HttpUtils httpUtils = new HttpUtils();
        // Same endpoint as setData with an explicit page number added.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v2/user/orderdetail/"+StringUtils.getToken(PhoneTradeDetailActivity.this)+"&sn="+
                orderSn+"&page="+page, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // 判断点击登录还是改变界面样式
                if (!StringUtils.goLogin(PhoneTradeDetailActivity.this, responseInfo.result)) {
                    String str = responseInfo.result;
                    Gson gson = new Gson();
                    RentRecordBean bean = gson.fromJson(str, RentRecordBean.class);
                    String newStr = bean.getData().toString();
                    List<RentRecordListBean> list = new ArrayList<RentRecordListBean>();
                    list.clear();
                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(newStr).getAsJsonArray();
                    for(JsonElement obj : jsonArray){
                        RentRecordListBean listBean = gson.fromJson(obj, RentRecordListBean.class);
                        list.add(listBean);
                    }

                    // An empty page means no more records: the counter steps back so a later
                    // scroll asks for the same page again.
                    if(list.size()==0){
                        page--;
                        ToastUtils.toastShort(PhoneTradeDetailActivity.this, "已经到底啦");
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.GONE);

                        // Adds to the list the adapter already holds; unlike setData, nothing is
                        // cleared.
                        listAll.addAll(list);
                        adapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(PhoneTradeDetailActivity.this,"网络请求异常！");
                // Steps back after a failure so the next load-more asks for the page that failed.
                page--;
            }
        });
    }


}
