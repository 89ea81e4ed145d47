/*
 * Shows a bottom popup of six share targets when a RelativeLayout is tapped, then shares a link
 * from the server to the target the user picks. sharePhone only installs the click listener. Each
 * tap builds a sharePopupwindow, and each target row calls SharePacket with a type code from 1 to
 * 6 and then dismisses the popup. SharePacket recreates the static WeChat and Tencent instances,
 * POSTs to the given url plus a token, and reads "url" and "invite_share_desc" from the JSON
 * reply. It then branches on the type: WeChat chat (1), WeChat timeline (2), QQ (3), Qzone (4),
 * Alipay (5), or WBEntryActivity for Weibo (6).
 */
package com.landemex.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.landemex.share.R;
import com.landemex.share.activity.WBEntryActivity;
import com.landemex.share.bean.RequestFriendBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.wxpayhelper.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtilsNeedUrl {
    /**
     * Shared by every call. SharePacket overwrites it before each request, and the callback for
     * types 1 and 2 reads it, so it holds the instance from the latest call.
     */
    private static IWXAPI api;   //这里的api 是在向微信发送消息
    /**
     * Like api, this is replaced on every SharePacket call and read only by the QQ and Qzone
     * branches (types 3 and 4).
     */
    private static Tencent mTencent;

    /**
     * Nothing is shown until the layout is tapped. Calling this again replaces the listener, so
     * there is one popup per tap rather than one per call.
     */
    public static void sharePhone(final Activity context, final String url, final RelativeLayout relativeLayout, final String name) {
        //点击分享  弹出窗口选择分享到哪个平台

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The constructor shows the popup itself, so no reference needs to be kept here.
                new sharePopupwindow(context, relativeLayout, url, name);
            }
        });
    }


    /*红包*/
    private static void SharePacket(final int type, final String url, final Activity context) {
        //第一个参数是上下文 ， 第二个是在微信开发平台注册时获得的 appid
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true); //这里的api 是在向微信发送消息
        //把应用注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        //QQ分享 第一个参数是在腾讯开放平台注册的申请的appid 第二个是上下文
         mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

        // The request address is url with the token string appended directly, with no separator
        // added here. The body carries a single "name" field.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams(); //请求参数
        params.addBodyParameter("name", "快来抢红包啊");
        http.send(HttpRequest.HttpMethod.POST, url + StringUtils.getToken(context), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The share flow continues only when StringUtils.goLogin returns false for the
                // response body. Otherwise that helper handles the reply.
                if (!StringUtils.goLogin(context, responseInfo.result)) {

                    String result = responseInfo.result;
                    Log.e("----描述", result);
                    // This local shadows the url parameter, so from here on url means the link
                    // returned by the server, not the request address.
                    String url=null;
                    String trdesc=null;
                    Gson gson = new Gson();
                    RequestFriendBean redpacket=gson.fromJson(result, RequestFriendBean.class);
                    JSONObject mJsonObject = null;
                    // getString throws on a missing key. If "url" is present but
                    // "invite_share_desc" is not, url is set and trdesc stays null. Either way,
                    // execution continues to the branches below.
                    try {
                        mJsonObject = new JSONObject(result);
                        url=mJsonObject.getString("url");
                        trdesc=mJsonObject.getString("invite_share_desc");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                        /*拿到对应的item点击事件*/
                if (type == 1) {
                    // Every branch runs the same two guards in this order, network and then the
                    // target client. On failure it shows a toast and returns before any message is
                    // built.
                    if (!IntenerConnect.WifiOrIntent(context)) {
                        ToastUtils.toastShort(context, "请检查您的网络");
                        return;
                    }

                    if (!isWeiboInstalled.isWeixinAvilible(context)) {
                        ToastUtils.toastShort(context, "请先安装微信客户端");
                        return;
                    }
                   //初始化一个webpageobject,填写url
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();

                    // The shared page is the link taken from the reply, and the title and
                    // description both reuse the invite text.
                    wxWebpageObject.webpageUrl = url;
                    //用webpageobject 初始化一个wxmediamessage 对象 填写消息的标题，
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                    msg.title = trdesc;
                    msg.description = trdesc;

                    // The thumbnail comes from a local mipmap and is converted to bytes for
                    // thumbData. This step is identical in types 1 and 2.
                    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.shuanghongbao);
                    //Util.bmpToByteArray 这个工具类是在wxpayhelper 看下简单的工具类
                    msg.thumbData = Util.bmpToByteArray(thumb, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    //构造一个req
                    req.message = msg;

                    // WXSceneSession sends the link to a chat. This scene is the only difference
                    // from type 2.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    //调用api的这个方法，将数据发送到微信
                    api.sendReq(req);

                } else if (type== 2) {
                    if (!IntenerConnect.WifiOrIntent(context)) {
                        ToastUtils.toastShort(context, "请检查您的网络");
                        return;
                    }

                    if (!isWeiboInstalled.isWeixinAvilible(context)) {
                        ToastUtils.toastShort(context, "请先安装微信客户端");
                        return;
                    }
                    //初始化一个webpageobject,填写url
                    WXWebpageObject wxWebpageObject1 = new WXWebpageObject();

                    wxWebpageObject1.webpageUrl = url;
                    //用webpageobject 初始化一个wxmediamessage 对象 填写消息的标题，
                    WXMediaMessage msg1 = new WXMediaMessage(wxWebpageObject1);
                    msg1.title = trdesc;
                    msg1.description = trdesc;

                    Bitmap thumb1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.shuanghongbao);
                    //Util.bmpToByteArray 这个工具类是在wxpayhelper 看下简单的工具类
                    msg1.thumbData = Util.bmpToByteArray(thumb1, true);
                    SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                    //构造一个req
                    req1.message = msg1;

                    // WXSceneTimeline posts to the timeline. Apart from this scene, the message is
                    // built exactly as in type 1.
                    req1.scene = SendMessageToWX.Req.WXSceneTimeline;
                    //调用api的这个方法，将数据发送到微信
                    api.sendReq(req1);
                } else if (type == 3) {
                    if (!IntenerConnect.WifiOrIntent(context)) {
                        ToastUtils.toastShort(context, "请检查您的网络");
                        return;
                    }
                    if (!isWeiboInstalled.isQQClientAvailable(context)) {
                        ToastUtils.toastShort(context, "请先安装QQ客户端");
                        return;
                    }

                    // The QQ bundle uses the QQShare key constants. The invite text fills title,
                    // summary and app name, and the preview image is a fixed remote address.
                    final Bundle params = new Bundle();
                    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    params.putString(QQShare.SHARE_TO_QQ_TITLE, trdesc);

                    params.putString(QQShare.SHARE_TO_QQ_SUMMARY, trdesc);

                    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);

                    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "https://share.example/static/images/share_url.png");

                    params.putString(QQShare.SHARE_TO_QQ_APP_NAME, trdesc);
                    // The outcome arrives through BaseUiListener, which shows a toast for
                    // completion, error or cancel.
                    mTencent.shareToQQ(context, params, new BaseUiListener(context));

                } else if (type == 4) {
                    if (!IntenerConnect.WifiOrIntent(context)) {
                        ToastUtils.toastShort(context, "请检查您的网络");
                        return;
                    }
                    if (!isWeiboInstalled.isQQClientAvailable(context)) {
                        ToastUtils.toastShort(context, "请先安装QQ客户端");
                        return;
                    }

                    final Bundle params = new Bundle();
                    // The Qzone bundle is keyed by plain strings rather than QQShare constants,
                    // and it passes the image as a list with one entry.
                    params.putInt("req_type", 1);
                    params.putString("title", trdesc);
                    params.putString("summary", trdesc);
                    params.putString("targetUrl", url);
                    params.putString("appName", trdesc);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add("https://share.example/static/images/share_url.png");
                    params.putStringArrayList("imageUrl", imageUrls);

                    mTencent.shareToQzone(context, params, new BaseUiListener(context));
                } else if (type == 5) {
                    if (!IntenerConnect.WifiOrIntent(context)) {
                        ToastUtils.toastShort(context, "请检查您的网络");
                        return;
                    }
                    if (!isWeiboInstalled.isZFBClientAvailable(context)) {
                        ToastUtils.toastShort(context, "请先安装支付宝客户端");
                        return;
                    }

                    // 1、初始化open api
                    IAPApi api = APAPIFactory.createZFBApi(context, "YOUR_ALIPAY_APP_ID", false);

                    //2、初始化webpage对象
                    APWebPageObject webPage = new APWebPageObject();
                    // The Alipay instance is a local created on each share, unlike the static
                    // WeChat field.
                    webPage.webpageUrl = url;

                    // 3、creat message
                    APMediaMessage webMessage = new APMediaMessage();
                    webMessage.mediaObject = webPage;
                    webMessage.title = trdesc;
                    webMessage.description = trdesc;
                    webMessage.thumbUrl= "https://share.example/static/images/share_url.png";


                    SendMessageToZFB.Req req = new SendMessageToZFB.Req();
                    req.message = webMessage;
                    // The transaction id is the current time in milliseconds, so two sends within
                    // the same millisecond would share an id.
                    req.transaction = String.valueOf(System.currentTimeMillis()); // 事务ID
                    api.sendReq(req);
                } else if (type == 6) {
                    if (!IntenerConnect.WifiOrIntent(context)) {
                        ToastUtils.toastShort(context, "请检查您的网络");
                        return;
                    }
                    if (!isWeiboInstalled.isWeiboInstalled(context)) {
                        ToastUtils.toastShort(context, "请安装新浪微博客户端");
                        return;
                    }
                    // Weibo sharing is delegated to WBEntryActivity, which reads the "WBType",
                    // "url" and "tradedesc" extras.
                    Intent intent = new Intent(context, WBEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("WBType", "交易明细红包");
                    bundle.putString("url", url);
                    bundle.putString("tradedesc", trdesc);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                    }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The only reaction to a failed request is a toast. The popup has already been
                // dismissed by the row handler.
                ToastUtils.toastShort(context, "请求异常");
            }
        });

    }

    /**
     * Inflates share_popupwindow into an inner PopupWindow that spans the full width and is pinned
     * to the bottom of parent. While it is open, the activity window is dimmed. Every path out of
     * the popup goes through dismiss, and the dismiss listener restores full brightness.
     */
    public static class sharePopupwindow extends PopupWindow {
        public PopupWindow popupWindow;
        View view;
        public sharePopupwindow(final Activity context, View parent,final String url,String name) {
            view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.share_popupwindow, null);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可获得焦点
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // 0x30000000 is a mostly transparent black background behind the popup content.
            ColorDrawable dw = new ColorDrawable(0x30000000);
            popupWindow.setBackgroundDrawable(dw);
            // 显示窗口
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
            view.startAnimation(animation);
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_bottom_in_2));
            // Dims the host activity to 70% alpha. Only the dismiss listener below undoes this, so
            // every exit must call dismiss.
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.alpha = 0.7f;
            context.getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = context.getWindow()
                            .getAttributes();
                    lp.alpha = 1f;
                    context.getWindow().setAttributes(lp);
                }
            });
            // 点击屏幕或点击取消按钮 窗体消失
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches above the top of ll_popup count as taps on the empty area. For
                    // example, with ll_popup's top at 400px, lifting the finger at y=150 dismisses
                    // the popup, and lifting at y=500 does not.
                    int height = view.findViewById(R.id.ll_popup)
                            .getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            popupWindow.dismiss();
                        }
                    }

                    // Returning true consumes every touch on the root view, including ones that do
                    // not dismiss.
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
            ll_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses right after starting the request. The request and its callback use
                    // only context, so they finish after the popup is gone.
                    SharePacket(1, url,context);
                    popupWindow.dismiss();
                }
            });

            ll_pyq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(2,url,context);
                    popupWindow.dismiss();
                }
            });

            ll_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(3,url,context);
                    popupWindow.dismiss();
                }
            });

            ll_kj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(4,url,context);
                    popupWindow.dismiss();
                }
            });

            ll_zfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(5,url,context);
                    popupWindow.dismiss();
                }
            });

            ll_wb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePacket(6,url,context);
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Reports QQ and Qzone share results as short toasts on the activity passed in.
     */
    private static class BaseUiListener implements  IUiListener {
        private Context context;
        public BaseUiListener(Activity context){
            this.context=context;
        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.toastShort(context,"分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.toastShort(context,"分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.toastShort(context,"取消分享");
        }
    }


}
