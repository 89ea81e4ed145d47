/*
 * Shows the signed-in user's share orders of type "using" as a paged list that is fetched with GET
 * requests, and lets the user spread a red-packet invite to other apps. lazyLoad creates the
 * handler, the HTTP client and the WeChat and QQ handles, then initView wires the list and calls
 * getOrderMsg for page 1; XListViewss pull-to-refresh and load-more callbacks run getOrderMsg or
 * getOrderMsgMore after a 2-second delay through mHandler. page, orderList and adapter are shared
 * between the first-page and append paths. After a non-empty first page a red-packet dialog may
 * appear; its share button opens sharePopupwindow, whose entries call SharePacket with a code from
 * 1 to 6, which fetches a link and text from the server and hands them to the chosen app.
 */
package com.landemex.share.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.google.gson.Gson;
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
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.activity.WBEntryActivity;
import com.landemex.share.adapter.MyShareAdapter;
import com.landemex.share.bean.OrderListBean;
import com.landemex.share.bean.RequestFriendBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.listview.XListViewFooters;
import com.landemex.share.listview.XListViewss;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;
import com.landemex.share.wxpayhelper.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs lazyLoad to have run before any list callback or click, because those paths use mHandler,
 * httpUtils, api and mTencent, which are created only there.
 */
public class MyShareUseringFragment extends LazyLoadFragment implements XListViewss.IXListViewListener,View.OnClickListener{

    /**
     * One-based number of the last page that was loaded; getOrderMsg resets it to 1 and
     * getOrderMsgMore steps it forward.
     */
    private int page = 1;
    /**
     * Query suffix holding the page number and the "using" filter, rebuilt before each list
     * request.
     */
    private String types;
    private HttpUtils httpUtils;
    /**
     * Orders shown by the list; set from the first page and grown in place by load-more, so it is
     * null until a non-empty first page arrives.
     */
    private List<OrderListBean.Data> orderList;
    private MyShareAdapter adapter;
    /**
     * Posts the delayed refresh and load-more work; its pending callbacks are removed in
     * onDestroyView.
     */
    private Handler mHandler;
    private XListViewss lv_my_share;

    // 没有数据的时候展示
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1,tv_text2,tv_text3;

    //红包
    private ImageView iv_redPacketOut;
    /**
     * Holds the floating red-packet button; it is shown only while the list has data and hidden on
     * an empty result.
     */
    private FrameLayout frame;
    // qq分享需要属性
    private Tencent mTencent;

    // 微信分享需要的属性
    private IWXAPI api;

    /**
     * Layout id that the base class inflates; initView later looks up its views with findViewById.
     */
    @Override
    protected int setContentView() {
        return R.layout.my_share_fragment;
    }

    /**
     * The SDK handles are registered here because SharePacket sends through api and mTencent, and
     * initView comes last because it starts the first request at once.
     */
    @Override
    protected void lazyLoad() {
        // 处理延时任务
        mHandler = new Handler();
        //处理网络请求
        httpUtils = new HttpUtils();
        // The final true asks the WeChat SDK to check the app signature; registerApp must follow
        // before sendReq is called.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        //创建Tencent
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());

        //初始化控件
        initView();
    }
    /**
     * Page analytics are paired: onPageStart and onResume here, with onPageEnd and onPause under
     * the same page name in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyShareUseringFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareUseringFragment");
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

    /**
     * Dropping every pending message stops a delayed refresh or load-more from running against
     * views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds the views, hooks this fragment up as the list listener and the red-packet click
     * handler, then starts loading page 1.
     */
    private void initView() {
        lv_my_share = (XListViewss) findViewById(R.id.lv_my_share);

        //无数据时控件
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);

        iv_redPacketOut = (ImageView) findViewById(R.id.iv_redPacketOut);
        frame = (FrameLayout) findViewById(R.id.frame);
        iv_redPacketOut.setOnClickListener(this);
        // Load-more is turned on, so scrolling to the footer calls onLoadMore.
        lv_my_share.setPullLoadEnable(true);
        lv_my_share.setXListViewListener(this);

        lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),MyShareDetailActivity.class);
                // The click position is one ahead of the index in orderList: position 1 maps to
                // orderList.get(0). Type 3 is the same code that is passed to MyShareAdapter.
                intent.putExtra("order_sn",orderList.get(position-1).getOrder_sn());
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });

        getOrderMsg();
    }

    // 访问网络获取共享列表数据
    private void getOrderMsg() {
        // A refresh always starts again from page 1, so an earlier load-more position is dropped.
        page = 1;
        // The loading dialog opened here is dismissed by closeLoading on every outcome: no
        // network, success or failure.
        dialogReq(getActivity(),"获取共享数据中...",true);
        // 判断是否联网
        if (!IntenerConnect.WifiOrIntent(getActivity())) {
            closeLoading();
            linear_no.setVisibility(LinearLayout.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);

        } else {
            // Example: page 1 gives "&page=1&type=using", which is appended straight after the
            // token in the request path.
            types = ("&page=" + page + "&type=using");
            // 设置缓存有效期500毫秒
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shareapp.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            closeLoading();
                            // When goLogin returns true the body is not parsed and the list is
                            // left as it was.
                            if (!StringUtils.goLogin(getActivity(),str)) {
                                Gson gson = new Gson();
                                OrderListBean bean = gson.fromJson(str, OrderListBean.class);
                                if ("[]".equals(bean.getData()) || bean.getData() == null || bean.getData().size() == 0)
                                {
                                    linear_no.setVisibility(LinearLayout.VISIBLE);
                                    iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                    tv_text1.setText("您还没有创建订单");
                                    tv_text2.setText("");
                                    tv_text3.setText("");
                                    lv_my_share.setVisibility(View.GONE);
                                    frame.setVisibility(View.GONE);
                                } else {
                                    linear_no.setVisibility(LinearLayout.GONE);
                                    lv_my_share.setVisibility(View.VISIBLE);
                                    frame.setVisibility(View.VISIBLE);
                                    // A fresh adapter is built on each first-page load, replacing
                                    // any list that was appended to earlier.
                                    orderList = bean.getData();
                                    adapter = new MyShareAdapter(getActivity(), orderList, 3);
                                    lv_my_share.setAdapter(adapter);

                                    //红包弹出
                                    if(!SharePreferenceUtils.readFragmentDialog("redDialog",getActivity()).equals(""))
                                    {
                                        // The dialog shows only when a "redDialog" value is
                                        // already stored; on the first successful load the value
                                        // "1" is stored instead, so a later reload, such as a
                                        // pull-to-refresh, shows the dialog.
                                        showDialog();
                                    }else
                                    {
                                        SharePreferenceUtils.saveFragmentDialog("redDialog","1",getActivity());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            closeLoading();
                            ToastUtils.toastShort(getActivity(), "请求出现异常！");
                        }
                    });
        }
    }
    /**
     * Both onDestroy and onStop clear the "redDialog" key, so after the fragment is stopped the
     * next successful load stores the flag again rather than showing the dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferenceUtils.cleanFragmentDialog(getActivity(),"redDialog");
    }
    @Override
    public void onStop() {
        super.onStop();
        SharePreferenceUtils.cleanFragmentDialog(getActivity(),"redDialog");
    }
    // 加载更多
    private void getOrderMsgMore() {
        // With no first page shown (it failed or is still loading) there is nothing to append to,
        // so the first page is loaded instead.
        if (adapter == null) {
            getOrderMsg();
            return;
        }
        // The page is raised before the request; the success and failure callbacks undo this when
        // nothing is added.
        page++;
        // 判读是否有网络连接
        if (!IntenerConnect.WifiOrIntent(getActivity())) {
            closeLoading();
            linear_no.setVisibility(LinearLayout.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            lv_my_share.setVisibility(View.GONE);
        } else {
            // Example: after page 2 has been loaded this builds "&page=3&type=using".
            types = ("&page=" + page + "&type=using");

            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shareapp.example/v5/order/list/" + StringUtils.getToken(getActivity()) + types,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // This empty list is replaced by the parsed data on success; it is
                            // only read after that assignment.
                            List<OrderListBean.Data> orderListmore = new ArrayList<OrderListBean.Data>();
                            String str = responseInfo.result;
                            closeLoading();
                            if (!StringUtils.goLogin(getActivity(),str)) {

                                Gson gson = new Gson();
                                OrderListBean bean = gson.fromJson(str, OrderListBean.class);
                                // A null or empty list means the end has been reached.
                                orderListmore = bean.getData();
                                if (orderListmore == null || orderListmore.size() <= 0) {
                                    XListViewFooters.mHintView.setText("没有更多了");
                                    // Stepping back keeps the same page for the next try: if page
                                    // 3 was empty, page returns to 2 and the next load-more asks
                                    // for 3 again.
                                    page= page-1;
                                } else {
                                    // Rows are appended to the list the adapter was built from,
                                    // and notifyDataSetChanged redraws the view without resetting
                                    // it.
                                    orderList.addAll(orderListmore);
                                    adapter.notifyDataSetChanged();
                                    XListViewFooters.mHintView.setText("查看更多");
                                }
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed request also gives back the page it raised, so the next
                            // load-more asks for the same page again.
                            page= page-1;
                            closeLoading();
                            ToastUtils.toastShort(getActivity(), "请求出现异常！");
                        }
                    });
        }
    }

    /**
     * Stops both list indicators and stamps the header with the refresh time; it does not wait for
     * the network callbacks.
     */
    public void onLoad() {
        lv_my_share.stopRefresh();
        lv_my_share.stopLoadMore();
        lv_my_share.setRefreshTime(getDate.getDate());
    }

    @Override
    public void onRefresh() {
        // After the 2-second delay the request is sent and onLoad runs straight away, so the pull
        // indicator closes while the reply is still pending; the callbacks close the loading
        // dialog.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getOrderMsg();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Same delay pattern as onRefresh, but it appends the next page instead of reloading page 1.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getOrderMsgMore();
                onLoad();
            }
        }, 2000);
    }
    //红包弹窗
    public void showDialog() {
        // Invite text kept in preferences, shown in the dialog body; it is read here and not taken
        // from the server reply.
        final String desc = SharePreferenceUtils.readRedPacketMsg("desc",getActivity());

        Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View redLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.redpacket_dialog, null);
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(redLayout);
        dialog.setCanceledOnTouchOutside(true);

        //frame展示
        frame.setVisibility(View.VISIBLE);

        final TextView tvShare = (TextView) redLayout.findViewById(R.id.tv_shareRed);
        TextView tv_desc = (TextView) redLayout.findViewById(R.id.tv_desc);
        tv_desc.setText(desc);
        tvShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes first, then the bottom popup opens anchored to the share
                // button; building sharePopupwindow shows it at once.
                dialog.dismiss();
                //控制弹出菜单
                new sharePopupwindow(getActivity(), tvShare);
            }
        });
        // Cancel only closes the dialog and keeps the floating button visible, so the user can
        // open it again through iv_redPacketOut.
        final TextView tvCancle = (TextView) redLayout.findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                //Dialog关闭，frame展示
                frame.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Handles the floating red-packet button only; any other view id falls through to the empty
     * default case.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_redPacketOut: {
                final String desc = SharePreferenceUtils.readRedPacketMsg("desc",getActivity());
                // Builds the same dialog as showDialog, in the same order of show() and then
                // setContentView, but leaves frame as it is on both paths.
                Dialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                View redLayout = LayoutInflater.from(getActivity()).inflate(
                        R.layout.redpacket_dialog, null);
                dialog.show();
                dialog.getWindow().setContentView(redLayout);
                dialog.setCanceledOnTouchOutside(true);

                final TextView tvShare = (TextView) redLayout.findViewById(R.id.tv_shareRed);
                TextView tv_desc = (TextView) redLayout.findViewById(R.id.tv_desc);
                tv_desc.setText(desc);
                tvShare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        //控制弹出菜单
                        new sharePopupwindow(getActivity(), tvShare);
                    }
                });
                final TextView tvCancle = (TextView) redLayout.findViewById(R.id.tv_cancle);
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            break;

            default:
                break;
        }

    }
    /**
     * 红包param
     */
    private void SharePacket(final int type){
        // A separate client is used for this request, so the list client's cache setting does not
        // apply to it.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name","快来抢红包啊");
        // The server reply carries the share link and text; the target app is chosen only after
        // the reply arrives, so a failed request shows a toast and shares nothing.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shareapp.example/v2/user/share/" + StringUtils.getToken(getActivity()), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!StringUtils.goLogin(getActivity(), responseInfo.result)) {
                    final String str = responseInfo.result;
                    Gson gson = new Gson();
                    // Both values stay null if the reply lacks "url" or "invite_share_desc",
                    // because the JSONException is caught and the method carries on with the
                    // share.
                    String url = null;
                    String desc = null;
                    RequestFriendBean bean = gson.fromJson(str, RequestFriendBean.class);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        url = jsonObject.getString("url");
                        desc = jsonObject.getString("invite_share_desc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // type picks the target: 1 WeChat chat, 2 WeChat Moments, 3 QQ, 4 Qzone, 5
                    // Alipay, 6 Weibo; any other value does nothing. Each branch checks the
                    // network and then the client app before sending.
                    if (type == 1) {
                        //微信

                        //判断是否联网
                        if (!IntenerConnect.WifiOrIntent(getActivity())) {
                            ToastUtils.toastShort(getActivity(),"请检查您的网络");
                        } else {
                            //判断wx是否安装
                            if (!isWeiboInstalled.isWeixinAvilible(getActivity())) {
                                ToastUtils.toastShort(getActivity(),"请先安装微信客户端");
                            } else {
                                //设置需要分享的图片链接
                                WXWebpageObject webObject = new WXWebpageObject();
                                // The WeChat message is a web page card: the server link is the
                                // target and the same text serves as title and description.
                                webObject.webpageUrl = url;

                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = webObject;
                                msg.title = desc;
                                msg.description = desc;

                                // The thumbnail is a bundled image turned into bytes for
                                // thumbData, not a downloaded picture.
                                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.shuanghongbao);
                                msg.thumbData = Util.bmpToByteArray(thumb, true);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.message = msg;
                                //0代表会话，1代表朋友圈
                                req.scene = 0;
                                api.sendReq(req);
                            }
                        }

                    } else if (type == 2) {

                        //判断是否联网
                        if (!IntenerConnect.WifiOrIntent(getActivity())) {
                            ToastUtils.toastShort(getActivity(),"请检查您的网络");
                        } else {

                            //判断wx是否安装
                            if (!isWeiboInstalled.isWeixinAvilible(getActivity())) {
                                ToastUtils.toastShort(getActivity(),"请先安装微信客户端");
                            } else {

                                //微信朋友圈
                                WXWebpageObject webObjectpyq = new WXWebpageObject();
                                webObjectpyq.webpageUrl = url;
                                WXMediaMessage msgPyq = new WXMediaMessage();
                                msgPyq.mediaObject = webObjectpyq;
                                msgPyq.title = desc;
                                msgPyq.description = desc;

                                Bitmap thumbpyq = BitmapFactory.decodeResource(getResources(), R.mipmap.shuanghongbao);
                                msgPyq.thumbData = Util.bmpToByteArray(thumbpyq, true);
                                SendMessageToWX.Req reqPyq = new SendMessageToWX.Req();
                                reqPyq.message = msgPyq;
                                //0代表会话，1代表朋友圈
                                reqPyq.scene = 1;
                                api.sendReq(reqPyq);

                            }
                        }

                    } else if (type == 3) {
                        //qq
                        //判断是否联网
                        if (!IntenerConnect.WifiOrIntent(getActivity())) {
                            ToastUtils.toastShort(getActivity(), "请检查您的网络");
                        } else {

                            //判断qq是否安装
                            if (!isWeiboInstalled.isQQClientAvailable(getActivity())) {
                                ToastUtils.toastShort(getActivity(), "请先安装QQ客户端");
                            } else {


                                Bundle params = new Bundle();
                                // QQ gets its fields as Bundle keys; the preview image is a fixed
                                // remote URL, not the server reply.
                                params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                                params.putString("title", desc);
                                params.putString("summary", desc);
                                params.putString("targetUrl", url);
                                params.putString("imageUrl", "https://www.shareapp.example/static/images/share_url.png");
                                params.putString("appName", desc);
                                // The outcome comes back through onActivityResult, where
                                // BaseUiListener shows a toast.
                                mTencent.shareToQQ(getActivity(), params, new BaseUiListener());

                            }

                        }

                    } else if (type == 4) {
                        //QQ空间
                        //判断是否联网
                        if (!IntenerConnect.WifiOrIntent(getActivity())) {
                            ToastUtils.toastShort(getActivity(), "请检查您的网络");
                        } else {

                            //判断qq是否安装
                            if (!isWeiboInstalled.isQQClientAvailable(getActivity())) {
                                ToastUtils.toastShort(getActivity(), "请先安装QQ客户端");
                            } else {


                                final Bundle bundle = new Bundle();
                                bundle.putInt("req_type", 1);
                                bundle.putString("title", desc);
                                //分享的消息摘要
                                bundle.putString("summary", desc);
                                //分享内容点击跳转的链接
                                bundle.putString("targetUrl", url);
                                bundle.putString("appName", desc);

                                ArrayList<String> imageUrls = new ArrayList<String>();
                                imageUrls.add("https://www.shareapp.example/static/images/share_url.png");
                                bundle.putStringArrayList("imageUrl", imageUrls);
                                // Qzone takes a list of image URLs under "imageUrl", unlike the
                                // single string used for QQ.
                                mTencent.shareToQzone(getActivity(), bundle, new BaseUiListener());

                            }

                        }

                    } else if (type == 5) {
                        //支付宝
                        //判断是否联网
                        if (!IntenerConnect.WifiOrIntent(getActivity())) {
                            ToastUtils.toastShort(getActivity(),"请检查您的网络");
                        } else {
                            //判断支付宝是否安装
                            if (!isWeiboInstalled.isZFBClientAvailable(getActivity())) {
                                ToastUtils.toastShort(getActivity(),"请先安装支付宝客户端");
                            } else {
                                // The Alipay handle is created anew for each share, unlike the
                                // WeChat handle kept in api.
                                final IAPApi zfbApi = APAPIFactory.createZFBApi(getActivity(), "YOUR_ALIPAY_APP_ID", false);

                                APWebPageObject webPageObject = new APWebPageObject();
                                webPageObject.webpageUrl = url;
                                APMediaMessage webMessage = new APMediaMessage();
                                webMessage.mediaObject = webPageObject;
                                webMessage.title = desc;
                                webMessage.description = desc;
                                webMessage.thumbUrl = "https://www.shareapp.example/static/images/share_url.png";

                                SendMessageToZFB.Req req = new SendMessageToZFB.Req();
                                req.message = webMessage;
                                // The current time in milliseconds gives each request its own
                                // transaction string.
                                req.transaction = String.valueOf(System.currentTimeMillis());
                                zfbApi.sendReq(req);
                            }

                        }

                    } else if (type == 6) {
                        //微博
                        //判断是否联网
                        if (!IntenerConnect.WifiOrIntent(getActivity())) {
                            ToastUtils.toastShort(getActivity(), "请检查您的网络");
                        } else {

                            //判断微博是否安装
                            if (!isWeiboInstalled.isWeiboInstalled(getActivity())) {
                                ToastUtils.toastShort(getActivity(), "请安装新浪微博客户端");
                            } else {
                                // Weibo is handled by WBEntryActivity; the WBType label, link and
                                // text are passed as extras for it to send.
                                Intent intent = new Intent(getActivity(), WBEntryActivity.class);
                                Bundle bundle = new Bundle();
                                //分享的类型
                                bundle.putString("WBType", "交易明细红包");
                                bundle.putString("url", url);
                                bundle.putString("tradedesc", desc);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }

                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Also reached when the network is down, since the connection check comes only
                // after a reply.
                ToastUtils.toastShort(getActivity(),"请求异常");
            }

        });
    }
    /**
     * Passes the QQ result to the Tencent SDK so BaseUiListener can show the matching toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK first; the block below also calls handleResultData for one
        // request code and three result codes.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        // QQ分享结果回调
        if(requestCode == 10100){
            if(resultCode == 10103||
                    resultCode == 10104||
                    resultCode == 11103 ){
                Tencent.handleResultData(data, new BaseUiListener());
            }
        }
    }

    /**
     * Turns QQ and Qzone outcomes into short toasts; it is used for both share calls and for
     * result handling.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.toastShort(getActivity(),"分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.toastShort(getActivity(),"分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.toastShort(getActivity(),"取消分享");
        }
    }
    /**
     * Bottom share menu; the constructor builds and shows a separate PopupWindow held in
     * popupWindow, and that instance is the one dismissed.
     */
    public class sharePopupwindow extends PopupWindow {

        /**
         * The window that is actually shown and dismissed; the outer object itself is never shown.
         */
        public PopupWindow popupWindow;
        View view;

        public sharePopupwindow(Context mContext, View parent) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.share_popupwindow, null);
            // Full width and as tall as its content, so the menu spans the bottom of the screen.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);


            //设置可触
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // A background is set so that outside touches can dismiss the popup; 0x30000000 is a
            // translucent black.
            ColorDrawable dw = new ColorDrawable(0x30000000);
            popupWindow.setBackgroundDrawable(dw);
            // Pinned to the bottom of the window that holds the anchor view; the zero offsets keep
            // it flush with the edge.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));



            // Restores full window opacity on close; every dismiss path passes through here.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    WindowManager.LayoutParams lp = getActivity().getWindow()
                            .getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);

                }
            });

            // Taps above the menu panel close the popup: with ll_popup's top at 600, lifting a
            // finger at y=300 dismisses, at y=700 it does not.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = view.findViewById(R.id.ll_popup).getTop();
                    int y = (int) event.getY();
                    // Only ACTION_UP is checked, and returning true consumes every touch on the
                    // root view, including taps inside the panel.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            popupWindow.dismiss();
                        }
                    }
                    return true;
                }
            });
            // Each of the six rows maps to one SharePacket code, in the order WeChat, Moments, QQ,
            // Qzone, Alipay, Weibo.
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
                    // 弹窗关闭，frame展示
                    frame.setVisibility(View.VISIBLE);
                }
            });

            ll_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //微信好友
                    SharePacket(1);
                    // Dismissing right after SharePacket is fine, because the share runs in the
                    // HTTP callback and not in this click.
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
                    //QQ空间
                    SharePacket(4);
                    popupWindow.dismiss();
                }
            });
            ll_zfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //支付宝
                    SharePacket(5);
                    popupWindow.dismiss();
                }
            });

            ll_wb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //微博
                    SharePacket(6);
                    popupWindow.dismiss();
                }
            });


        }


    }
}
