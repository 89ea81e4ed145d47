/*
 * Shares a web page to Weibo through the Weibo share SDK, picking the message from the WBType
 * intent extra. Three kinds use a bundled thumbnail and send at once, while the product kind first
 * downloads its share picture on a background AsyncTask and sends from onPostExecute. Each request
 * carries a millisecond timestamp as its transaction id. The Weibo client's answer comes back
 * through handleWeiboResponse, called from onNewIntent or from onCreate when the activity is
 * recreated, and then onResponse shows a toast and finishes. The downloaded picture is kept in a
 * static field that the product builder reads on the main thread after the download.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.landemex.share.R;
import com.landemex.share.utils.ShareUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.UUID;

/** 微博 */
public class WBEntryActivity extends BaseActivity implements IWeiboHandler.Response {
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Static so the background download and the product message builder share it: doInBackground
     * writes it, and onPostExecute, which AsyncTask runs after doInBackground returns, reads it.
     */
    private static Bitmap sharePicBitmap;
    /**
     * Kind of share requested, from the WBType extra, compared against four fixed labels.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbentry);

        // 初始化微博的分享SDK
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册到新浪微博
        mWeiboShareAPI.registerApp();

        // A rebuilt activity may have been started by the Weibo client's reply, so that reply is
        // handled and no new share is sent.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            return;
        }

        // A WBType matching none of the four labels sends no request, so no response arrives and
        // onResponse does not finish the activity.
        type = getIntent().getStringExtra("WBType");
        if (type.equals("邀请好友")) {
            String url = getIntent().getStringExtra("url");
            String desc = getIntent().getStringExtra("desc");
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = getWebObject(url, desc);

            // 发送请求消息到微博
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds is used as the request's transaction id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(WBEntryActivity.this, request);
        } else if (type.equals("我的共享红包")) {
            String url = getIntent().getStringExtra("url");
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = getWebObjectMyShare(url);

            // 发送请求消息到微博
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(WBEntryActivity.this, request);
        } else if (type.equals("交易明细红包")) {
            String url = getIntent().getStringExtra("url");
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = getWebObjectTrade(url);

            // 发送请求消息到微博
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(WBEntryActivity.this, request);
        } else if (type.equals("商品")) {
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("tradedesc");
            String content = getIntent().getStringExtra("content");
            String sharePic = getIntent().getStringExtra("sharePic");

            /*********************************************** 下载分享图片 *********************************************/
            new Task(url, title, content).execute(sharePic);
        }
    }

    /**
     * 下载商品分享图片
     */
    class Task extends AsyncTask<String, Integer, Void> {
        private String title;
        private String content;
        private String url;

        public Task(String url, String title, String content) {
            this.title = title;
            this.content = content;
            this.url = url;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the main thread; the picture's URL is the single argument passed to
            // execute.
            sharePicBitmap = ShareUtils.GetImageInputStream(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // The three-argument builder uses the freshly downloaded sharePicBitmap as the
            // thumbnail.
            weiboMessage.mediaObject = getWebObjectTrade(url, title, content);

            // 发送请求消息到微博
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest(WBEntryActivity.this, request);
        }
    }

    /**
     * 交易明细红包微博分享
     */
    private BaseMediaObject getWebObjectTrade(String url) {
        WebpageObject mediaObject = new WebpageObject();
        // The thumbnail is the bundled share_url image, decoded anew for each message.
        Bitmap picBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_url);
        mediaObject.setThumbImage(picBitmap);
        mediaObject.title = "鱿鱼共享";
        mediaObject.actionUrl = url;
        mediaObject.description = "快来抢红包啊！！！";
        // A random UUID gives each media object a fresh identifier.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.defaultText = "鱿鱼";

        return mediaObject;
    }

    /**
     * 商品微博分享
     */
    private BaseMediaObject getWebObjectTrade(String url, String title, String content) {
        WebpageObject mediaObject = new WebpageObject();
        // The thumbnail is the bitmap Task downloaded, so this builder must run only after
        // doInBackground has finished.
        mediaObject.setThumbImage(sharePicBitmap);
        mediaObject.title = title;
        mediaObject.actionUrl = url;
        mediaObject.description = content;
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.defaultText = "鱿鱼";

        return mediaObject;
    }

    private BaseMediaObject getWebObjectMyShare(String url) {
        WebpageObject mediaObject = new WebpageObject();
        Bitmap picBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_url);
        mediaObject.setThumbImage(picBitmap);
        mediaObject.title = "鱿鱼共享";
        mediaObject.actionUrl = url;
        mediaObject.description = "快来抢红包啊！！！";
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.defaultText = "鱿鱼";

        return mediaObject;
    }

    /**
     * 邀请好友
     * */
    private BaseMediaObject getWebObject(String url, String desc) {
        WebpageObject mediaObject = new WebpageObject();
        Bitmap picBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_url);
        mediaObject.setThumbImage(picBitmap);
        // The invite text goes in the title, and the description stays empty.
        mediaObject.title = desc;
        mediaObject.actionUrl = url;
        mediaObject.description = "";
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.defaultText = "鱿鱼";
        return mediaObject;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 接收微博客户端返回的分享结果，提示后关闭页面。
     *
     * @param baseResp 微博分享结果
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response is ignored and the activity stays open; any non-null one finishes it,
        // and codes other than 0, 1 and 2 close it without a toast.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    ToastUtils.toastShort(WBEntryActivity.this, "分享成功");
                    break;
                case 1:
                    ToastUtils.toastShort(WBEntryActivity.this, "取消分享");
                    break;
                case 2:
                    ToastUtils.toastShort(WBEntryActivity.this, "分享失败");
                    break;
            }
            this.finish();
        }
    }
}
