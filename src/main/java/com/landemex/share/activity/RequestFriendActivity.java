/*
 * Shows an invite-friends screen. On start it posts the user's token to the invite endpoint, turns
 * the returned invite URL into a QR code, shows that code in an ImageView and caches it as a JPEG
 * on external storage, and fills a list of invite records. When there is no network it shows the
 * cached JPEG instead. Each share icon first checks connectivity and that the target client is
 * installed, then sends the invite URL and description to WeChat chat, WeChat timeline, QQ, Qzone,
 * Alipay or a Weibo activity. Scrolling for more pages goes through onLoadMore, which shares the
 * pager counter and allList with the adapter.
 */
package com.landemex.share.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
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
import com.landemex.share.adapter.RequestFriendAdapter;
import com.landemex.share.bean.RequestFriendBean;
import com.landemex.share.bean.RequestFriendListBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.helper.ZXingUtils;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.listview.XListViewFooterss;
import com.landemex.share.listview.XOnLoadListview;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.wxpayhelper.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestFriendActivity extends BaseActivity implements View.OnClickListener,XOnLoadListview.IXListViewListener{
    private TextView tvTitle;
    private TextView tv_rule;
    private ImageView iv_twoCode;
    private ImageView ivWX;
    private ImageView ivPYQ;
    private ImageView ivQQ;
    private ImageView ivKJ;
    private ImageView ivZFB;
    private ImageView ivWB;
    /**
     * Trimmed invite URL that is encoded into the QR image and saved in preferences under the key
     * "codeurl".
     */
    private String twoCodeUrl;
    private XOnLoadListview listview;
    /**
     * Page number of the last page that returned data. onLoadMore increments it before each
     * request and decrements it again when that page is empty or the request fails, so a later
     * attempt asks for the same page again.
     */
    private int pager=1;
    /**
     * Backing list handed to the adapter. The first request clears it and refills it, and each
     * load-more page appends to it before notifyDataSetChanged is called.
     */
    private List<RequestFriendListBean> allList = new ArrayList<>();
    /**
     * Created only in the first request's success handler, and only when the response holds at
     * least one record.
     */
    private RequestFriendAdapter adapter;
    private ProgressDialog dialog;
    private LinearLayout ll_record;
    private IWXAPI api;
    /**
     * Invite link taken from the response and sent as the target URL by every share branch; it
     * stays null until a request succeeds.
     */
    private String url;
    /**
     * Share text taken from the first response and used as the title, description or app name in
     * the share branches.
     */
    private String desc;
    private Tencent mTencent;
    private BitmapUtils bitmapUtils;
    /**
     * Runs the load-more request after a 2000 ms delay. onDestroy removes its pending callbacks so
     * a queued request does not start after the screen is gone.
     */
    private Handler mHandler;
    private ScrollView scrollview;
    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_friend);
        // Used only in the offline branch, to display the cached QR file from its path.
        bitmapUtils = new BitmapUtils(this);
        mHandler = new Handler();
        //微信分享
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        // Registration has to happen before onClick calls api.sendReq for either WeChat branch.
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        //qq分享
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", this);
        //注意dialog初始化要放如oncreate方法内部；
        dialog = new ProgressDialog(this);
        // initView assigns listview, so it must run before the two listview calls below.
        initView();
        //设置是否有加载更多
        listview.setPullLoadEnable(true);
        //设置加载更多的监听器
        listview.setXOnLoadListViewListener(this);
        // Pairs with removeActivity in onDestroy.
        ActivityManager.getInstance().addActivity(this);
        //请求网络
        getRequestFriend();
        mHandler = new Handler();
        // Turns on crash capture in the Umeng analytics SDK.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RequestFriendActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page-view that onPageStart opened in onResume, so the time between the two
        // calls is counted for this screen.
        MobclickAgent.onPageEnd("RequestFriendActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the views and routes clicks on the back area, the six share icons and the rule text to
     * onClick, which dispatches on the view id.
     */
    private void initView() {
        RelativeLayout relative_return = (RelativeLayout)findViewById(R.id.relative_return);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText("赚租金");
        iv_twoCode = (ImageView)findViewById(R.id.iv_twoCode);
        ivWX = (ImageView)findViewById(R.id.iv_wx);
        ivPYQ = (ImageView)findViewById(R.id.iv_pyq);
        ivQQ = (ImageView)findViewById(R.id.iv_qq);
        ivKJ = (ImageView)findViewById(R.id.iv_GKJ);
        ivZFB = (ImageView)findViewById(R.id.iv_zfb);
        ivWB = (ImageView)findViewById(R.id.iv_wb);
        tv_rule = (TextView)findViewById(R.id.tv_rule);
        listview = (XOnLoadListview)findViewById(R.id.listview);
        ll_record = (LinearLayout)findViewById(R.id.ll_record);
        ll = (LinearLayout)findViewById(R.id.ll);
        scrollview = (ScrollView)findViewById(R.id.scrollview);
        relative_return.setOnClickListener(this);
        ivWX.setOnClickListener(this);
        ivPYQ.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivKJ.setOnClickListener(this);
        ivZFB.setOnClickListener(this);
        ivWB.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        // Starts the scroll view at its top.
        scrollview.smoothScrollTo(0, 0);
    }

    /*
    请求网络
     */
    private void getRequestFriend() {
        //判断网心情况
        boolean isConnect  = IntenerConnect.WifiOrIntent(this);
        // Offline, no request is made and no dialog is shown. Only the JPEG that saveBimapCode
        // wrote at the same path is displayed, and if that file is missing the QR view stays
        // empty.
        if (!isConnect) {
            //没有连接
            String codeUrl = Environment.getExternalStorageDirectory().toString()
                    + "/youyu/code/"
                    +"landemex.jpg"  ;
            File file = new File(codeUrl);
            if (file.exists()) {
                //缓存中有扫码的图片；
                bitmapUtils.display(iv_twoCode, codeUrl);
            }
        }else {
            //加载dialog
            dialogReq(this, "加载中...", true);
            // The token is appended to the path and no page parameter is sent, so this asks for
            // the first page. The loading dialog opened above is closed in both callbacks.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST
                    , "https://www.sharing-service.example/v2/user/myinvite/"+ StringUtils.getToken(this)
                    , null
                    , new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Closing the dialog comes before the early return, so it does not
                            // stay up when the response sends the user to login.
                            closeLoading();
                            //先去看序列化解析的时候有没有数据，没有就去登录；有的话接着执行序列化解析
                            boolean goLogin = StringUtils.goLogin(RequestFriendActivity.this,responseInfo.result);
                            if (goLogin){

                                return;
                            }
                            //判断token是否过期；
                            final boolean login = StringUtils.goLogin(RequestFriendActivity.this, responseInfo.result);
                            if (!login){
                                String newStr = responseInfo.result;
                                Gson gson = new Gson();
                                // Gson maps the whole response body onto RequestFriendBean. The
                                // description and URL read from it back the share buttons.
                                RequestFriendBean bean = gson.fromJson(newStr,RequestFriendBean.class);
                                desc = bean.getInvite_share_desc();
                                url = bean.getInvite_url();
                                twoCodeUrl = bean.getInvite_url().toString().trim();

                                //把二维码的url存起来
                                SharePreferenceUtils.saveUserString("codeurl",twoCodeUrl,RequestFriendActivity.this);
                                //生成二维码
                                Bitmap qr = ZXingUtils.createQRImage(twoCodeUrl,iv_twoCode.getWidth(), iv_twoCode.getHeight());
                                // The QR bitmap is generated at the ImageView's current laid-out
                                // width and height.
                                iv_twoCode.setImageBitmap(qr);
                                // Caching the image lets the offline branch show the same code on
                                // a later launch.
                                saveBimapCode(qr);
                                //显示邀请记录
                                if (bean.getData().size()>0){
                                    ll_record.setVisibility(View.VISIBLE);
                                    // The records are turned back into text with toString, parsed
                                    // into a JsonArray, and each element is mapped to
                                    // RequestFriendListBean. The result therefore depends on
                                    // getData's toString producing JSON array text.
                                    newStr = bean.getData().toString();
                                    List<RequestFriendListBean> list = new ArrayList<>();
                                    JsonParser parser = new JsonParser();
                                    JsonArray jsonArray =  parser.parse(newStr).getAsJsonArray();
                                    for (JsonElement obj:jsonArray) {
                                        RequestFriendListBean listBean = gson.fromJson(obj,RequestFriendListBean.class);
                                        list.add(listBean);
                                    }
                                    //添加list设置adapter
                                    allList.clear();
                                    // Clearing before adding makes a repeated first request
                                    // replace the list rather than append to it. The new adapter
                                    // holds allList itself, which onLoadMore later appends to.
                                    allList.addAll(list);
                                    adapter = new RequestFriendAdapter(RequestFriendActivity.this,allList);
                                    listview.setAdapter(adapter);
                                }else {
                                    // With no records the record section is hidden and no adapter
                                    // is created.
                                    ll_record.setVisibility(View.GONE);
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // On failure the dialog is closed and a toast is shown. The QR view
                            // and the list keep whatever they showed before.
                            closeLoading();
                            ToastUtils.toastShort(RequestFriendActivity.this,"网络请求异常");
                        }
                    });
        }
    }


    /**
     * Every share branch repeats two guards, a network check and then a check that the client is
     * installed. A failed guard shows a toast and breaks out of the switch before anything is
     * sent. params is used only by the QQ branch.
     */
    @Override
    public void onClick(View v) {
        boolean isConnect;
        boolean isWeiXin;
        Bundle params = new Bundle();
        switch (v.getId()) {
            case R.id.relative_return:
                //回到主页面
                iv_twoCode.setDrawingCacheEnabled(false);
                finish();
                break;
            case R.id.iv_wx:
                isConnect = IntenerConnect.WifiOrIntent(this);
                if (!isConnect){
                    ToastUtils.toastShort(this,"请检查您的网络");
                    break;
                }
                isWeiXin = isWeiboInstalled.isWeixinAvilible(this);
                if (!isWeiXin) {
                    ToastUtils.toastShort(this,"请先安装微信客户端");
                    break;
                }
                // The WeChat message carries url as the webpage and desc as both title and
                // description. Its thumbnail is the share_url mipmap turned into bytes by
                // Util.bmpToByteArray.
                WXWebpageObject webObject = new WXWebpageObject();
                webObject.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = webObject;
                msg.title = desc;
                msg.description = desc;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.share_url);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // WXSceneSession sends to a chat. The iv_pyq branch below is the same except for
                // its scene.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                break;
            case R.id.iv_pyq:
                isConnect = IntenerConnect.WifiOrIntent(this);
                if (!isConnect){
                    ToastUtils.toastShort(this,"请检查您的网络");
                    break;
                }
                isWeiXin = isWeiboInstalled.isWeixinAvilible(this);
                if (!isWeiXin) {
                    ToastUtils.toastShort(this,"请先安装微信客户端");
                    break;
                }
                WXWebpageObject webObjectpyq = new WXWebpageObject();
                webObjectpyq.webpageUrl = url;
                WXMediaMessage msgPyq = new WXMediaMessage();
                msgPyq.mediaObject = webObjectpyq;
                msgPyq.title = desc;
                msgPyq.description = desc;
                Bitmap thumbPyq = BitmapFactory.decodeResource(getResources(), R.mipmap.share_url);
                msgPyq.thumbData = Util.bmpToByteArray(thumbPyq, true);
                SendMessageToWX.Req reqPyq = new SendMessageToWX.Req();
                reqPyq.message = msgPyq;
                // WXSceneTimeline posts to the timeline instead of a chat.
                reqPyq.scene = SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(reqPyq);
                break;
            case R.id.iv_qq:
                isConnect = IntenerConnect.WifiOrIntent(this);
                if (!isConnect) {
                    ToastUtils.toastShort(this, "请检查您的网络");
                    break;
                }
                boolean isQQ = isWeiboInstalled.isQQClientAvailable(this);
                if (!isQQ) {
                    ToastUtils.toastShort(this, "请先安装QQ客户端");
                    break;
                }
                // QQ gets the image as a remote URL string rather than as bitmap bytes, and desc
                // is reused as the app name.
                params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString("title", desc);
                params.putString("targetUrl", url);
                params.putString("imageUrl", "https://www.sharing-service.example/static/images/share_url.png");
                params.putString("appName", desc);
                // The share result comes back through onActivityResult, which hands it to a
                // BaseUiListener for the toast.
                mTencent.shareToQQ(RequestFriendActivity.this, params, new BaseUiListener());
                break;
            case R.id.iv_GKJ:
                isConnect = IntenerConnect.WifiOrIntent(this);
                if (!isConnect){
                    ToastUtils.toastShort(this,"请检查您的网络");
                    break;
                }
                boolean QQ = isWeiboInstalled.isQQClientAvailable(this);
                if (!QQ){
                    ToastUtils.toastShort(this,"请先安装QQ客户端");
                    break;
                }
                Bundle bundle = new Bundle();
                // Unlike the QQ branch, the Qzone bundle passes imageUrl as a list holding one
                // URL.
                bundle.putInt("req_type", 1);
                bundle.putString("title", desc); // 标题
                bundle.putString("targetUrl", url); // 跳转URL
                bundle.putString("appName", desc); // 应用名称
                ArrayList<String> imgs = new ArrayList<String>();
                imgs.add("https://www.sharing-service.example/static/images/share_url.png");
                bundle.putStringArrayList("imageUrl", imgs);
                mTencent.shareToQzone(RequestFriendActivity.this, bundle, new BaseUiListener());
                break;
            case R.id.iv_zfb:
                isConnect = IntenerConnect.WifiOrIntent(this);
                if (!isConnect) {
                    ToastUtils.toastShort(this, "请检查您的网络");
                    break;
                }
                boolean isZFB = isWeiboInstalled.isZFBClientAvailable(this);
                if (!isZFB) {
                    ToastUtils.toastShort(this, "请先安装支付宝客户端");
                    break;
                }
                // A fresh Alipay API object is created on each click. Its thumbnail comes from a
                // remote URL, as in the QQ branches.
                IAPApi iapApi = APAPIFactory.createZFBApi(this, "ALIPAY_APP_ID_PLACEHOLDER", false);
                APWebPageObject webPageObject = new APWebPageObject();
                webPageObject.webpageUrl = url;
                APMediaMessage webMessage = new APMediaMessage();
                webMessage.mediaObject = webPageObject;
                webMessage.title = desc;
                webMessage.thumbUrl = "https://www.sharing-service.example/static/images/share_url.png";
                SendMessageToZFB.Req reqZfb = new SendMessageToZFB.Req();
                reqZfb.message = webMessage;
                // The current time in milliseconds gives each request its own transaction id.
                reqZfb.transaction = String.valueOf(System.currentTimeMillis());
                iapApi.sendReq(reqZfb);
                break;
            case R.id.iv_wb:
                isConnect = IntenerConnect.WifiOrIntent(this);
                if (!isConnect) {
                    ToastUtils.toastShort(this, "请检查您的网络");
                    break;
                }
                boolean isWeiBo = isWeiboInstalled.isWeiboInstalled(this);
                if (!isWeiBo) {
                    ToastUtils.toastShort(this, "请安装新浪微博客户端");
                    break;
                } else {
                    // Weibo sharing is delegated to WBEntryActivity, which receives the share
                    // type, url and desc as extras.
                    Intent intent = new Intent(this, WBEntryActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("WBType", "邀请好友");
                    bundle1.putString("url", url);
                    bundle1.putString("desc", desc);
                    intent.putExtras(bundle1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_rule:
                // Opens ProtocolActivity with the agreement title as its only extra.
                Intent intent = new Intent(this,ProtocolActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("title","邀请注册协议");
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
        }
    }

    //保存二维码图片
    private void saveBimapCode(Bitmap qr) {
        //判断文件夹是否存在,
        String path = Environment.getExternalStorageDirectory().toString() + "/youyu/code/";
        // Creates the whole directory chain on first use so the FileOutputStream below can open
        // the file.
        File temp = new File(path);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        // The file name is fixed, so each call overwrites the previous code. This is the same path
        // the offline branch reads.
        File codeimage = new File(Environment
                .getExternalStorageDirectory().toString()
                + "/youyu/code/"
                +"landemex.jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(codeimage));
            // Writes JPEG at quality 100. flush and close then push the buffered bytes to the
            // file.
            qr.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including a queued load-more
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Turns QQ and Qzone share callbacks into short toasts for completion, error and cancel. It
     * keeps no state, so a new instance is created for each share and each result.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.toastShort(RequestFriendActivity.this,"分享成功");

        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.toastShort(RequestFriendActivity.this,"分享失败");

        }

        @Override
        public void onCancel() {
            ToastUtils.toastShort(RequestFriendActivity.this,"取消分享");

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the Tencent SDK first. For request code 10100 with
        // one of the three listed result codes, handleResultData is then called as well.
        Tencent.onActivityResultData(requestCode,resultCode,data,new RequestFriendActivity.BaseUiListener());
        // QQ分享的请求码与结果码
        if(requestCode == 10100) {
            if(resultCode == 10103 || resultCode == 10104 || resultCode== 11103) {
                com.tencent.tauth.Tencent.handleResultData(data, new RequestFriendActivity.BaseUiListener());
            }
        }
    }

    /**
     * Ends the footer's loading state.
     */
    public void onLoad() {
        listview.stopLoadMore();
    }

    /**
     * Increments pager before scheduling, and the delayed request reads pager when it runs. For
     * example, with pager at 1 the runnable asks for page 2 after 2000 ms.
     */
    @Override
    public void onLoadMore() {
        pager++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST
                        , "https://www.sharing-service.example/v2/user/myinvite/"+ StringUtils.getToken(RequestFriendActivity.this)+"&page="+pager
                        , null
                        , new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The response is handled like the first request, except that desc
                                // is not updated and the QR code is regenerated and saved again.
                                boolean goLogin = StringUtils.goLogin(RequestFriendActivity.this,responseInfo.result);
                                if (goLogin){
                                    return;
                                }
                                //判断token是否过期；
                                final boolean login = StringUtils.goLogin(RequestFriendActivity.this, responseInfo.result);
                                if (!login){
                                    String newStr = responseInfo.result;
                                    Gson gson = new Gson();
                                    RequestFriendBean bean = gson.fromJson(newStr,RequestFriendBean.class);
                                    url = bean.getInvite_url();
                                    twoCodeUrl = bean.getInvite_url().toString().trim();

                                    //把二维码的url存起来
                                    SharePreferenceUtils.saveUserString("codeurl",twoCodeUrl,RequestFriendActivity.this);
                                    //生成二维码
                                    Bitmap qr = ZXingUtils.createQRImage(twoCodeUrl,iv_twoCode.getWidth(), iv_twoCode.getHeight());
                                    iv_twoCode.setImageBitmap(qr);
                                    saveBimapCode(qr);
                                    //显示邀请记录
                                    if (bean.getData().size()>0){
                                        ll_record.setVisibility(View.VISIBLE);
                                        newStr = bean.getData().toString();
                                        List<RequestFriendListBean> list = new ArrayList<>();
                                        JsonParser parser = new JsonParser();
                                        JsonArray jsonArray =  parser.parse(newStr).getAsJsonArray();
                                        for (JsonElement obj:jsonArray) {
                                            RequestFriendListBean listBean = gson.fromJson(obj,RequestFriendListBean.class);
                                            list.add(listBean);
                                        }
                                        //添加list设置adapter
                                        allList.addAll(list);
                                        // The new records are appended to allList, and the
                                        // existing adapter is told to redraw.
                                        adapter.notifyDataSetChanged();
                                    }else {
                                        // An empty page rolls pager back and disables the footer
                                        // through static fields on the list view and footer
                                        // classes. The footer hint then reads that there is no
                                        // more data.
                                        ToastUtils.toastShort(RequestFriendActivity.this, "没有更多数据了");
                                        pager--;
                                        //加载中用footView；
                                        XOnLoadListview.mFooterView.setEnabled(false);
                                        XListViewFooterss.mHintView.setText("没有更多了");
                                    }
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                ToastUtils.toastShort(RequestFriendActivity.this,"网络请求异常");
                                // A failed request also rolls pager back, so the next scroll asks
                                // for the same page.
                                pager--;
                            }
                        });
                // send is asynchronous, so the footer stops loading right after the request goes
                // out, before any response arrives.
                onLoad();
            }
        }, 2000);

    }

    /**
     * Each call builds a default Configuration and applies it to the resources before returning
     * them. Every resource lookup, including the thumbnail decode in the WeChat branches,
     * therefore sees the default font scale.
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

}
