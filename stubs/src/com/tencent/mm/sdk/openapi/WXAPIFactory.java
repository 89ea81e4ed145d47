// Stand-in for the WeChat open SDK's WXAPIFactory (the WeChat client can't be had here): the API it
// gives hands each request to the WeChat client (package com.tencent.mm), as the SDK does. A
// registration goes as a broadcast with the app id ("appId"); a share starts the client with
// Intent.ACTION_SEND, the message's title (EXTRA_TITLE), description (EXTRA_TEXT), its web page's
// link ("url") and the scene ("scene"). The answer is whether the request was handed on.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    private static final String CLIENT = "com.tencent.mm";
    private static final String ACTION_REGISTER = CLIENT + ".REGISTER_APP";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored, unlike the SDK, which verifies the WeChat client's signature when
     * it is true.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(CLIENT).putExtra("appId", id));
                return true;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null) {
                    return false;
                }
                // thumbData is not passed on, and the message is not checked first; the SDK's
                // sendReq returns false when a message fails its checks, such as a thumbnail over
                // its size limit.
                Intent share = new Intent(Intent.ACTION_SEND).setPackage(CLIENT)
                        .putExtra(Intent.EXTRA_TITLE, req.message.title)
                        .putExtra(Intent.EXTRA_TEXT, req.message.description)
                        .putExtra("scene", req.scene);
                if (req.message.mediaObject instanceof WXWebpageObject) {
                    share.putExtra("url", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
                }
                if (!(context instanceof Activity)) {
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(share);
                return true;
            }
        };
    }
}
