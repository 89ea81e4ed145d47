// Stand-in for the QQ open SDK's Tencent (the QQ client can't be had here): a QQ or Qzone share is
// handed to the QQ client (package com.tencent.mobileqq) by starting it with Intent.ACTION_SEND and
// the share's Bundle as extras, and reports back at once, on the main thread, with onComplete and a
// JSONObject whose "ret" is 0.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String CLIENT = "com.tencent.mobileqq";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /** The stand-in answers directly, so no activity result is ever its own. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
    }

    private static void share(Activity activity, Bundle params, final IUiListener listener) {
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(CLIENT).putExtras(params));
        // onComplete is posted at once, before the user has shared or cancelled; the SDK reports
        // the actual outcome, onCancel and onError included, only when QQ returns through
        // onActivityResultData.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }
}
