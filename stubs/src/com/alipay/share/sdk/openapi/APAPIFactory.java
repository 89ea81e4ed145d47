// Stand-in for the Alipay share SDK's APAPIFactory (the Alipay client can't be had here): the API it
// gives hands each share to the Alipay client (package com.eg.android.AlipayGphone), as the SDK does,
// by starting it with Intent.ACTION_SEND, the message's title (EXTRA_TITLE), description
// (EXTRA_TEXT), its web page's link ("url") and thumbnail ("thumbUrl").
package com.alipay.share.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class APAPIFactory {
    private static final String CLIENT = "com.eg.android.AlipayGphone";

    /**
     * appId and checkSignature are ignored in this stub, unlike the SDK, whose API registers and
     * addresses its requests under the app id.
     */
    public static IAPApi createZFBApi(final Context context, String appId, boolean checkSignature) {
        return new IAPApi() {
            public boolean sendReq(SendMessageToZFB.Req req) {
                if (req == null || req.message == null) {
                    return false;
                }
                Intent share = new Intent(Intent.ACTION_SEND).setPackage(CLIENT)
                        .putExtra(Intent.EXTRA_TITLE, req.message.title)
                        .putExtra(Intent.EXTRA_TEXT, req.message.description)
                        .putExtra("thumbUrl", req.message.thumbUrl);
                if (req.message.mediaObject instanceof APWebPageObject) {
                    share.putExtra("url", ((APWebPageObject) req.message.mediaObject).webpageUrl);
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
