// Stand-in for the Weibo SDK's WeiboShareSDK (the Weibo client can't be had here): the API it gives
// hands each share to the Weibo client (package com.sina.weibo) by starting it with
// Intent.ACTION_SEND, the shared object's title (EXTRA_TITLE), description (EXTRA_TEXT) and link
// ("url"); when the sending activity is an IWeiboHandler.Response, it answers on the main thread
// with errCode 0 (OK), as the Weibo client does when it returns to the app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.BaseMediaObject;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return true;
            }

            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                BaseMediaObject shared = request.multiMessage.mediaObject;
                activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
                        .putExtra(Intent.EXTRA_TITLE, shared.title).putExtra(Intent.EXTRA_TEXT, shared.description)
                        .putExtra("url", shared.actionUrl));
                // Success is posted at once, before the user has shared anything; the SDK reports
                // the real outcome, cancel or failure included, only once Weibo returns to the app
                // and handleWeiboResponse is called.
                if (activity instanceof IWeiboHandler.Response) {
                    final IWeiboHandler.Response handler = (IWeiboHandler.Response) activity;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            BaseResponse response = new BaseResponse();
                            response.errCode = 0;
                            handler.onResponse(response);
                        }
                    });
                }
                return true;
            }

            /** The stand-in answers from sendRequest, so an intent never holds its answer. */
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
