// Stand-in for the Alipay share SDK's APAPIFactory: the API it gives accepts every share request,
// as the SDK does when the Alipay client takes it.
package com.alipay.share.sdk.openapi;

import android.content.Context;

public class APAPIFactory {
    public static IAPApi createZFBApi(Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            public boolean sendReq(SendMessageToZFB.Req req) {
                return req != null && req.message != null;
            }
        };
    }
}
