// Stand-in for the Weibo SDK's IWeiboHandler: how the answer to a share reaches the app.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
