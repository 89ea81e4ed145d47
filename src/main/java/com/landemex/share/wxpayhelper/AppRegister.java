/*
 * On every broadcast it receives, creates a WeChat IWXAPI for the receiving context and registers
 * the app id with it.
 */
package com.landemex.share.wxpayhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		msgApi.registerApp("YOUR_WX_APP_ID");
	}
}
