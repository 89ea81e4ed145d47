// Stand-in for the Alipay share SDK's IAPApi (the Alipay client can't be had here).
package com.alipay.share.sdk.openapi;

public interface IAPApi {
    boolean sendReq(SendMessageToZFB.Req req);
}
