// Stand-in for the WeChat open SDK's WXAPIFactory: the API it gives accepts every registration and
// share request, as the SDK does when the WeChat client takes the request.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                return req != null && req.message != null;
            }
        };
    }
}
