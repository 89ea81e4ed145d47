/*
 * Shows a user's order history and recharge history in two tabs, each backed by its own expandable
 * list filled from a token-keyed GET request, and offers a red-packet share flow. onCreate builds
 * the views and, if a connection exists, loads the order tab. Tab taps in onClick switch the
 * visible list, record the tab in noType and call getData or rechargeData. When offline, a
 * no-network panel is shown; tapping it waits one second through runnable and mHnadler, then
 * rechecks and reloads whichever tab noType names. Sharing goes through SharePacket, which posts
 * to the share endpoint and then hands the returned url and description to WeChat, QQ, Alipay or
 * Weibo according to a type code.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.MyExpandableListViewAdapter;
import com.landemex.share.adapter.RechargeAdapter;
import com.landemex.share.bean.PayListBean;
import com.landemex.share.bean.PhoneTradeDetailBean;
import com.landemex.share.bean.RequestFriendBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ShareUtilsNeedUrl;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.wxpayhelper.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back button, the two tab labels, the no-network
 * panel and the red-packet button, all dispatched by view id in onClick.
 */
public class TradeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * QQ SDK handle created in onCreate and used by SharePacket for QQ and Qzone shares; results
     * from those shares also come back through onActivityResult.
     */
    private Tencent mTencent;
    /**
     * WeChat API created and registered once in onCreate; SharePacket reuses it for chat and
     * timeline shares, while the Alipay branch builds its own local API instead.
     */
    private IWXAPI api;
    private TextView tvTitle;
    private TextView tvConsume;
    private TextView tvTrade;
    private View view_line1;
    private View view_line2;
    private ExpandableListView exListView;
    /**
     * Second list, for recharge records; only one of it and exListView is meant to be visible at a
     * time, and which one follows noType.
     */
    private ExpandableListView ChanargeExlistview;
    private HttpUtils httpUtils;
    /**
     * Recharge records as parsed from the latest charge response, cleared before each parse so a
     * reload never appends duplicates. The recharge group-click listener reads from here, so it
     * must keep the same order as payAllList.
     */
    List<PayListBean> list = new ArrayList<PayListBean>();
    /**
     * Order groups as parsed from the latest order response. Click listeners index into this list
     * by group and child position, so it must hold the same items in the same order as
     * tradeAllList, which backs the adapter.
     */
    List<PhoneTradeDetailBean> tradeList = new ArrayList<PhoneTradeDetailBean>();
    /**
     * Copy handed to MyExpandableListViewAdapter; refilled from tradeList only when the order
     * response is non-empty.
     */
    List<PhoneTradeDetailBean> tradeAllList = new ArrayList<PhoneTradeDetailBean>();
    /**
     * Copy handed to RechargeAdapter; refilled from list only when the charge response is
     * non-empty.
     */
    List<PayListBean> payAllList = new ArrayList<PayListBean>();
    private LinearLayout ll_empty;
    private LinearLayout ll_no_net;
    private ImageView iv_empty_msg;
    private FrameLayout frame;
    /**
     * Floating red-packet button; its background alpha is dimmed while the order list is dragged
     * and restored on release.
     */
    private ImageView ivPacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        httpUtils = new HttpUtils();
        //初始化微信工具
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Registration with WeChat happens here, before any SharePacket call can reach
        // api.sendReq.
        api.registerApp("YOUR_WX_APP_ID");
        //初始化QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // initView must run before the connectivity check below, because both branches touch
        // exListView, ChanargeExlistview and ll_no_net, which stay null until it looks them up.
        initView();
        // The order tab is the default, matching noType's initial value of 1, so only order data
        // is fetched at start; recharge data waits until its tab is tapped.
        boolean isConnect = IntenerConnect.WifiOrIntent(TradeDetailActivity.this);
        if (isConnect == false) {
            //如果没有网络就显示无网络连接图标
            exListView.setVisibility(View.GONE);
            ChanargeExlistview.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
        } else {  //如果网络连接成功
            exListView.setVisibility(View.VISIBLE);
            ChanargeExlistview.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            getData();
        }
        // Added to the app-wide activity list here and removed in onDestroy, so each instance is
        // paired with exactly one removal.
        ActivityManager.getInstance().addActivity(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so analytics count only the time the
        // screen is in the foreground.
        MobclickAgent.onPageStart("TradeDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TradeDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    //获取交易明细数据
    private void getData() {
        // Opens the loading dialog; both response callbacks close it, including the login path, so
        // it never outlives the request.
        dialogReq(TradeDetailActivity.this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // The token is appended as the last path segment. The body is expected to be a JSON array
        // of order groups, each carrying its own child records in getData().
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shareapp.example/v2/user/order/" + StringUtils.getToken(TradeDetailActivity.this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                // When goLogin reports that the body needs login handling, parsing is skipped; the
                // dialog was already closed on the line above, so it still goes away.
                if (StringUtils.goLogin(TradeDetailActivity.this, responseInfo.result)) return;
                String str = responseInfo.result;
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                //创建JSON数组对象
                JsonArray jsonArray = parser.parse(str).getAsJsonArray();
                // Clearing before the loop keeps a reload from doubling entries: two groups
                // returned on two requests still leave size 2.
                tradeList.clear();
                for (JsonElement obj : jsonArray) {
                    //解析对象，并添加到list数组中
                    PhoneTradeDetailBean beans = gson.fromJson(obj,
                            PhoneTradeDetailBean.class);
                    tradeList.add(beans);
                }
                // An empty array shows the empty panel and hides both the list and the frame
                // holding the red-packet button; a non-empty one shows both and rebuilds the
                // adapter from scratch.
                if (tradeList.size() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    exListView.setVisibility(View.GONE);
                    frame.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    exListView.setVisibility(View.VISIBLE);
                    frame.setVisibility(View.VISIBLE);
                    tradeAllList.clear();
                    // The adapter gets tradeAllList, which is replaced only on non-empty replies,
                    // so an empty reply hides the list rather than clearing its contents.
                    tradeAllList.addAll(tradeList);
                    MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(TradeDetailActivity.this, tradeAllList);
                    exListView.setAdapter(adapter);
                    exListView.setVisibility(View.VISIBLE);
                    // A null indicator removes the default expand arrow, leaving the adapter's
                    // group views to show state.
                    exListView.setGroupIndicator(null);
                    ChanargeExlistview.setVisibility(View.GONE);
                    exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {

                            // Returning true consumes the tap, so a group with no child records
                            // never expands; a group with children returns false and expands
                            // normally.
                            if (tradeList.get(groupPosition).getData().isEmpty()) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    //添加item监听，点击子item跳转到相应商品的交易明细页面
                    exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v,
                                                    int groupPosition, int childPosition, long id) {
                            // Passes the tapped record's order_sn, id, goods_imgs and name as
                            // string extras; the lookup through getData().get(childPosition)
                            // relies on tradeList still matching what the adapter shows.
                            Intent intent = new Intent(TradeDetailActivity.this, PhoneTradeDetailActivity.class);
                            //封装数据，用Bundle
                            Bundle bundle = new Bundle();
                            bundle.putString("order_sn", tradeList.get(groupPosition).getData().get(childPosition).getOrder_sn());
                            bundle.putString("id", tradeList.get(groupPosition).getData().get(childPosition).getId());
                            bundle.putString("goods_imgs", tradeList.get(groupPosition).getData().get(childPosition).getGoods_imgs());
                            bundle.putString("name", tradeList.get(groupPosition).getData().get(childPosition).getName());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Returning false leaves the click unconsumed, so the list's own
                            // child-click handling still runs after the detail screen is started.
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the previous lists and panels are left as they were; only the dialog
                // closes and a toast appears.
                closeLoading();
                ToastUtils.toastShort(TradeDetailActivity.this, "请求异常");
            }
        });
        //滑动列表时红包按钮变淡，抬起时恢复
        exListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This listener is registered outside the callbacks, so it is attached on every
                // getData call, even before data arrives. ACTION_MOVE drops the button
                // background's alpha to 50 of 255 and ACTION_UP restores 255.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        ivPacket.getBackground().setAlpha(255);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ivPacket.getBackground().setAlpha(50);
                        break;
                    default:
                        break;
                }
                // Returning false lets the list still receive the events, so scrolling keeps
                // working.
                return false;
            }
        });
    }

    private void rechargeData() {
        //获取充值数据
        dialogReq(TradeDetailActivity.this, "加载中...", true);
        // Sets cache expiry to zero on the shared httpUtils, so a repeat tap on the recharge tab
        // fetches fresh data instead of reusing a cached GET response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shareapp.example/v2/user/charge/" + StringUtils.getToken(TradeDetailActivity.this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                // Same login check as in getData; the dialog has already been closed.
                if (StringUtils.goLogin(TradeDetailActivity.this, responseInfo.result)) return;
                    String str = responseInfo.result;
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    //创建JSON数组对象
                    JsonArray jsonArray = parser.parse(str).getAsJsonArray();
                    list.clear();
                    for (JsonElement obj : jsonArray) {
                        //解析对象，并添加到list数组中
                        PayListBean beanr = gson.fromJson(obj,
                                PayListBean.class);
                        list.add(beanr);
                    }
                    // Unlike the order tab, the frame is not touched here; tv_trade's handler
                    // already hid it before this request.
                    if (list.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        ChanargeExlistview.setVisibility(View.GONE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                        ChanargeExlistview.setVisibility(View.VISIBLE);
                        payAllList.clear();
                        payAllList.addAll(list);
                        // RechargeAdapter gets payAllList, which is replaced only on non-empty
                        // replies.
                        RechargeAdapter adapter = new RechargeAdapter(TradeDetailActivity.this, payAllList);
                        ChanargeExlistview.setAdapter(adapter);
                    }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(TradeDetailActivity.this, "请求异常");
            }
        });
        // These lines run as soon as the request is queued, before any response arrives, so the
        // recharge list is shown and configured at once; its empty or filled state is set later in
        // onSuccess.
        exListView.setVisibility(View.GONE);
        ChanargeExlistview.setVisibility(View.VISIBLE);
        ChanargeExlistview.setGroupIndicator(null);
        ChanargeExlistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Consumes taps on recharge groups with no child data so they never expand. It
                // reads from list, which must match payAllList.
                if (list.get(groupPosition).getData().isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Looks up every view that later code touches and sets the start states: the empty,
        // no-network and frame panels hidden and the recharge list invisible. onCreate then
        // adjusts these by connectivity.
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("交易明细");
        tvConsume = (TextView) findViewById(R.id.tv_consume);
        tvTrade = (TextView) findViewById(R.id.tv_trade);
        view_line1 = findViewById(R.id.view_line1);
        view_line2 = findViewById(R.id.view_line2);
        exListView = (ExpandableListView) findViewById(R.id.Exlistview);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_empty.setVisibility(View.GONE);
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        ll_no_net.setVisibility(View.GONE);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        frame = (FrameLayout) findViewById(R.id.frame);
        frame.setVisibility(View.GONE);
        ivPacket = (ImageView) findViewById(R.id.iv_redPacketOut);
        // The red-packet button needs a background drawable here, because the touch listener in
        // getData changes that background's alpha.
        ivPacket.setBackgroundResource(R.mipmap.fenxianghongbao);
        ChanargeExlistview = (ExpandableListView) findViewById(R.id.ChanargeExlistview);
        // INVISIBLE keeps the recharge list's space in the layout while it is hidden; later code
        // switches it between GONE and VISIBLE.
        ChanargeExlistview.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
        ll_no_net.setOnClickListener(this);
        tvConsume.setOnClickListener(this);
        tvTrade.setOnClickListener(this);
        ivPacket.setOnClickListener(this);
    }

    /**
     * Current tab: 1 for orders (getData), 2 for recharges (rechargeData). mHnadler reads it to
     * decide which list to reload after a network retry.
     */
    private int noType = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.iv_redPacketOut:
                // The dialog body shows the text stored for the red packet under "desc".
                String desc = SharePreferenceUtils.readRedPacketMsg("desc", TradeDetailActivity.this);
                final Dialog dialog = new AlertDialog.Builder(this).create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                View redLayout = LayoutInflater.from(this).inflate(R.layout.redpacket_dialog, null);
                // show() comes before setContentView because an AlertDialog builds its default
                // content when first shown, which would replace a layout set earlier.
                dialog.show();
                dialog.getWindow().setContentView(redLayout);
                dialog.setCanceledOnTouchOutside(true);
                final TextView tvShare = (TextView) redLayout.findViewById(R.id.tv_shareRed);
                TextView tv_desc = (TextView) redLayout.findViewById(R.id.tv_desc);
                tv_desc.setText(desc);
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first; then the ShareUtilsNeedUrl share popup is
                        // anchored to the share label and given the share endpoint URL.
                        new ShareUtilsNeedUrl.sharePopupwindow(TradeDetailActivity.this, tvShare, "https://www.shareapp.example/v2/user/share/", null);
                    }
                });
                TextView tvCancle = (TextView) redLayout.findViewById(R.id.tv_cancle);
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_consume:
                ChanargeExlistview.setVisibility(View.GONE);
                exListView.setVisibility(View.VISIBLE);
                // The active tab's label and underline turn red_02, while the other tab's label
                // goes black_3 and its underline white.
                tvConsume.setTextColor(getResources().getColor(R.color.red_02));
                tvTrade.setTextColor(getResources().getColor(R.color.black_3));
                view_line1.setBackgroundColor(getResources().getColor(R.color.red_02));
                view_line2.setBackgroundColor(getResources().getColor(R.color.white));
                // noType is set before the connectivity check, so a later retry from the
                // no-network panel reloads this tab.
                noType = 1;
                //判断当前网络状态，无网络显示无网络图标
                boolean isConnect2 = IntenerConnect.WifiOrIntent(TradeDetailActivity.this);
                if (isConnect2 == false) {
                    exListView.setVisibility(View.GONE);
                    ChanargeExlistview.setVisibility(View.INVISIBLE);
                    ll_no_net.setVisibility(View.VISIBLE);
                    iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                } else {
                    exListView.setVisibility(View.VISIBLE);
                    ChanargeExlistview.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    getData();
                }
                break;
            case R.id.tv_trade:
                // noType becomes 2 before the check for the same retry reason. The frame with the
                // red-packet button is hidden because only the order tab shows it.
                noType = 2;
                tvConsume.setTextColor(getResources().getColor(R.color.black_3));
                tvTrade.setTextColor(getResources().getColor(R.color.red_02));
                view_line1.setBackgroundColor(getResources().getColor(R.color.white));
                view_line2.setBackgroundColor(getResources().getColor(R.color.red_02));
                frame.setVisibility(View.GONE);
                //判断当前网络状态
                boolean isConnect = IntenerConnect.WifiOrIntent(TradeDetailActivity.this);
                if (isConnect == false) {
                    exListView.setVisibility(View.GONE);
                    ChanargeExlistview.setVisibility(View.INVISIBLE);
                    ll_no_net.setVisibility(View.VISIBLE);
                    iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                } else {
                    exListView.setVisibility(View.GONE);
                    ChanargeExlistview.setVisibility(View.VISIBLE);
                    ll_no_net.setVisibility(View.GONE);
                    rechargeData();
                }
                break;
            case R.id.linearlayout_no_net:
                ll_no_net.setVisibility(View.GONE);
                // The loading dialog stays up during the one-second wait; mHnadler's message 1
                // closes it before rechecking.
                dialogReq(TradeDetailActivity.this, "加载中...", true);
                // runnable only sends message 1, so the recheck runs on mHnadler after the delay.
                mHnadler.postDelayed(runnable, 1000); //延迟一秒后重新检查网络
                break;
            default:
                break;
        }
    }

    //在交易明细中的分享红包
    private void SharePacket(final int type) {
        // Each share first posts the fixed name "快来抢红包啊" with the token in the path. A target is
        // picked only after the reply arrives, so every share costs one round trip to the server.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", "快来抢红包啊");
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shareapp.example/v2/user/share/" + StringUtils.getToken(TradeDetailActivity.this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (StringUtils.goLogin(TradeDetailActivity.this, responseInfo.result)) return;
                String str = responseInfo.result;
                String url = null;
                String desc = null;
                Gson gson = new Gson();
                RequestFriendBean bean = gson.fromJson(str, RequestFriendBean.class);
                JSONObject jsonObject;
                // If "url" is missing, getString throws, the exception is caught, and both url and
                // desc stay null. If only "invite_share_desc" is missing, url is set and desc
                // stays null. The branches below run with whatever values were set.
                try {
                    jsonObject = new JSONObject(str);
                    url = jsonObject.getString("url");
                    desc = jsonObject.getString("invite_share_desc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // type picks the target: 1 WeChat chat, 2 WeChat timeline, 3 QQ, 4 Qzone, 5
                // Alipay, 6 Weibo; any other value does nothing. Each branch checks connectivity
                // again and checks that the client app is installed before sending.
                if (type == 1) {
                    if (!IntenerConnect.WifiOrIntent(TradeDetailActivity.this)) {
                        ToastUtils.toastShort(TradeDetailActivity.this, "请检查您的网络");
                    } else {
                        if (!isWeiboInstalled.isWeixinAvilible(TradeDetailActivity.this)) {
                            ToastUtils.toastShort(TradeDetailActivity.this, "请先安装微信客户端");
                        } else {
                            WXWebpageObject webObject = new WXWebpageObject();
                            webObject.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = webObject;
                            msg.title = desc;
                            msg.description = desc;
                            Bitmap thumb = BitmapFactory.decodeResource(TradeDetailActivity.this.getResources(), R.mipmap.shuanghongbao);
                            msg.thumbData = Util.bmpToByteArray(thumb, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.message = msg;
                            // WXSceneSession sends to a chat; the type 2 branch differs only in
                            // using WXSceneTimeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }
                    }
                } else if (type == 2) {
                    if (!IntenerConnect.WifiOrIntent(TradeDetailActivity.this)) {
                        ToastUtils.toastShort(TradeDetailActivity.this, "请检查您的网络");
                    } else {
                        if (!isWeiboInstalled.isWeixinAvilible(TradeDetailActivity.this)) {
                            ToastUtils.toastShort(TradeDetailActivity.this, "请先安装微信客户端");
                        } else {
                            WXWebpageObject webObjectpyq = new WXWebpageObject();
                            webObjectpyq.webpageUrl = url;
                            WXMediaMessage msgPyq = new WXMediaMessage();
                            msgPyq.mediaObject = webObjectpyq;
                            msgPyq.title = desc;
                            msgPyq.description = desc;
                            Bitmap thumb1 = BitmapFactory.decodeResource(TradeDetailActivity.this.getResources(), R.mipmap.shuanghongbao);
                            msgPyq.thumbData = Util.bmpToByteArray(thumb1, true);
                            SendMessageToWX.Req reqPyq = new SendMessageToWX.Req();
                            reqPyq.message = msgPyq;
                            reqPyq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(reqPyq);
                        }
                    }
                } else if (type == 3) {
                    if (!IntenerConnect.WifiOrIntent(TradeDetailActivity.this)) {
                        ToastUtils.toastShort(TradeDetailActivity.this, "请检查您的网络");
                    } else {
                        if (!isWeiboInstalled.isQQClientAvailable(TradeDetailActivity.this)) {
                            ToastUtils.toastShort(TradeDetailActivity.this, "请先安装QQ客户端");
                        } else {
                            final Bundle params = new Bundle();
                            // SHARE_TO_QQ_TYPE_DEFAULT makes a link share: title, summary and
                            // targetUrl come from the server reply, and the image from a fixed
                            // URL.
                            params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                            params.putString("title", desc);
                            params.putString("summary", desc);
                            params.putString("targetUrl", url);
                            params.putString("imageUrl", "https://www.shareapp.example/static/images/share_url.png");
                            params.putString("appName", desc);
                            mTencent.shareToQQ(TradeDetailActivity.this, params, new BaseUiListener());
                        }
                    }
                } else if (type == 4) {
                    if (!IntenerConnect.WifiOrIntent(TradeDetailActivity.this)) {
                        ToastUtils.toastShort(TradeDetailActivity.this, "请检查您的网络");
                    } else {
                        if (!isWeiboInstalled.isQQClientAvailable(TradeDetailActivity.this)) {
                            ToastUtils.toastShort(TradeDetailActivity.this, "请先安装QQ客户端");
                        } else {
                            final Bundle bundle = new Bundle();
                            // Qzone takes req_type as the literal 1 and imageUrl as a string list,
                            // unlike the QQ branch's single string.
                            bundle.putInt("req_type", 1);
                            bundle.putString("title", desc);// 标题
                            bundle.putString("summary", desc);// 摘要
                            bundle.putString("targetUrl", url);
                            bundle.putString("appName", desc);
                            ArrayList<String> list = new ArrayList<String>();
                            list.add("https://www.shareapp.example/static/images/share_url.png");
                            bundle.putStringArrayList("imageUrl", list);
                            mTencent.shareToQzone(TradeDetailActivity.this, bundle, new BaseUiListener());
                        }
                    }
                } else if (type == 5) {
                    if (!IntenerConnect.WifiOrIntent(TradeDetailActivity.this)) {
                        ToastUtils.toastShort(TradeDetailActivity.this, "请检查您的网络");
                    } else {
                        if (!isWeiboInstalled.isZFBClientAvailable(TradeDetailActivity.this)) {
                            ToastUtils.toastShort(TradeDetailActivity.this, "请先安装支付宝客户端");
                        } else {
                            // This local IAPApi shadows the WeChat api field inside the branch
                            // only.
                            IAPApi api = APAPIFactory.createZFBApi(TradeDetailActivity.this, "YOUR_ALIPAY_APP_ID", false);
                            APWebPageObject webPageObject = new APWebPageObject();
                            webPageObject.webpageUrl = url;
                            APMediaMessage webMessage = new APMediaMessage();
                            webMessage.mediaObject = webPageObject;
                            webMessage.title = desc;
                            webMessage.description = desc;
                            webMessage.thumbUrl = "https://www.shareapp.example/static/images/share_url.png";
                            SendMessageToZFB.Req req = new SendMessageToZFB.Req();
                            req.message = webMessage;
                            // The current time in milliseconds serves as the transaction tag for
                            // this request.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            api.sendReq(req);
                        }
                    }
                } else if (type == 6) {
                    if (!IntenerConnect.WifiOrIntent(TradeDetailActivity.this)) {
                        ToastUtils.toastShort(TradeDetailActivity.this, "请检查您的网络");
                    } else {
                        if (!isWeiboInstalled.isWeiboInstalled(TradeDetailActivity.this)) {
                            ToastUtils.toastShort(TradeDetailActivity.this, "请安装新浪微博客户端");
                        } else {
                            // Weibo sharing is delegated to WBEntryActivity, which receives the
                            // label "交易明细红包" as WBType plus the url and description.
                            Intent intent = new Intent(TradeDetailActivity.this, WBEntryActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("WBType", "交易明细红包");
                            bundle.putString("url", url);
                            bundle.putString("tradedesc", desc);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only shows a toast; nothing is shared.
                ToastUtils.toastShort(TradeDetailActivity.this, "请求异常");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the QQ SDK first. For request code 10100 with one of the three
        // listed result codes, handleResultData is also called with a new listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, new BaseUiListener());
            }
        }
    }

    @Override
    public Resources getResources() {
        // Each call resets the resource configuration to defaults, which sets fontScale back to 1,
        // so a system font-size setting does not enlarge this screen's text and layouts.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Toasts the outcome of QQ and Qzone shares; a new instance is created for each call, so it
     * keeps no state.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.toastShort(TradeDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.toastShort(TradeDetailActivity.this, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.toastShort(TradeDetailActivity.this, "取消分享");
        }
    }

    /**
     * Builds and shows the share popup in its constructor; the window actually shown is the
     * popupWindow field, not this object. Six target rows each call SharePacket with their type
     * code and then dismiss.
     */
    public class sharePopupwindow extends PopupWindow {
        View view;
        public PopupWindow popupWindow;

        @SuppressWarnings("deprecation")
        public sharePopupwindow(final Context context, View parent) {
            // The popup fills the screen width, sits at the bottom of parent, takes focus and
            // closes on outside touches. fade_ins animates the whole view and push_bottom_in_2
            // animates the content row.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.share_popupwindow, null);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // Black with alpha 0x30, which is 48 of 255. A background drawable is also needed for
            // setOutsideTouchable to close the popup on older platform versions.
            ColorDrawable dw = new ColorDrawable(0x30000000);    //半透明
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            // Restores the window alpha through poponDismissListener however the popup is closed.
            popupWindow.setOnDismissListener(new poponDismissListener());
            //点击弹窗内容区域以上的部分时关闭弹窗
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Compares the lift point with the top of ll_popup in the root view's
                    // coordinates. If ll_popup starts at 900 px, a lift at y 400 closes the popup
                    // and a lift at 1000 does not. Returning true claims the touch stream so
                    // ACTION_UP arrives.
                    int height = view.findViewById(R.id.ll_popup).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            popupWindow.dismiss();
                        }
                    }
                    return true;
                }
            });
            LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
            LinearLayout ll_pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
            LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
            LinearLayout ll_kj = (LinearLayout) view.findViewById(R.id.ll_kj);
            LinearLayout ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);
            LinearLayout ll_wb = (LinearLayout) view.findViewById(R.id.ll_wb);
            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Each row starts the share and dismisses at once; SharePacket's reply comes later, so
            // its toasts and share screens appear after the popup is gone.
            ll_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(1);
                    popupWindow.dismiss();
                }
            });
            ll_pyq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(2);
                    popupWindow.dismiss();
                }
            });
            ll_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(3);
                    popupWindow.dismiss();
                }
            });
            ll_kj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(4);
                    popupWindow.dismiss();
                }
            });
            ll_zfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(5);
                    popupWindow.dismiss();
                }
            });
            ll_wb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(6);
                    popupWindow.dismiss();
                }
            });
        }
    }

    private class poponDismissListener implements PopupWindow.OnDismissListener {

        public poponDismissListener() {
        }

        // 在dismiss中恢复透明度
        @Override
        public void onDismiss() {
            // Sets the activity window's alpha back to fully opaque, undoing any dimming applied
            // while a popup was open.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Handles only message 1, which runnable sends one second after the no-network panel is
     * tapped; any other what is ignored.
     */
    private Handler mHnadler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) { //获取消息
                case 1:  //重新检查网络并加载当前标签的数据
                    // Closes the loading dialog opened by the retry tap; the reload below opens
                    // its own dialog.
                    closeLoading();
                    // Reloads the tab named by noType, with the same visibility switch and fetch
                    // as a tap on that tab, or shows the no-network panel again if still offline.
                    if (noType == 1) {
                        boolean isConnect = IntenerConnect.WifiOrIntent(TradeDetailActivity.this);
                        if (isConnect == false) {
                            exListView.setVisibility(View.GONE);
                            ChanargeExlistview.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                            iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                        } else {  //如果网络连接成功
                            exListView.setVisibility(View.VISIBLE);
                            ChanargeExlistview.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.GONE);
                            getData();
                        }
                    } else if (noType == 2) {
                        closeLoading();
                        boolean isConnect = IntenerConnect.WifiOrIntent(TradeDetailActivity.this);
                        if (isConnect == false) {
                            exListView.setVisibility(View.GONE);
                            ChanargeExlistview.setVisibility(View.GONE);
                            ll_no_net.setVisibility(View.VISIBLE);
                            iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
                        } else {  //如果网络连接成功
                            exListView.setVisibility(View.GONE);
                            ChanargeExlistview.setVisibility(View.VISIBLE);
                            ll_no_net.setVisibility(View.GONE);
                            rechargeData();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Posted with a one-second delay from onClick; it only forwards message 1 to mHnadler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHnadler.sendEmptyMessage(1);
        }
    };
}
