/*
 * Base activity whose @JavascriptInterface methods can be called by page script once an instance
 * is registered with a WebView; each one turns a page event into navigation to a native screen.
 * Several methods read a "comeFrom" flag or the stored token from SharePreferenceUtils to pick the
 * target, and they finish singleton activities held in static fields of other screens.
 * sameSiteClient supplies a WebViewClient that keeps same-host pages inside the WebView and sends
 * other hosts to an external viewer.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.DialogLoading;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 与app 交互
 */
public class JavaScriptActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 网页客户端：只有与 url 同一站点的网页留在本页（可调用下面的接口），其他站点交给浏览器打开。
	 */
	protected WebViewClient sameSiteClient(String url) {
		final String host = Uri.parse(url).getHost();
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String next) {
				if (TextUtils.equals(host, Uri.parse(next).getHost())) {
					return false;
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(next)));
				return true;
			}
		};
	}

	/**
	 * 跳转确认订单
	 */
	@JavascriptInterface
	public void goConfirmOrder() {
		// Any existing order, protocol or authentication screen is closed first, so the screen
		// opened next is not stacked on top of an old instance.
		if (ConfirmOrderActivity.confirmOrderActivity != null) {
			ConfirmOrderActivity.confirmOrderActivity.finish();
		}
		if (ProtocolActivity.protocolActivity != null) {
			ProtocolActivity.protocolActivity.finish();
		}
		if (AuthentActivity.authentActivity != null) {
			AuthentActivity.authentActivity.finish();
		}
		// The "comeFrom" flag is cleared before navigating, so it applies to one call only; any
		// later call without a new flag falls through to ConfirmOrderActivity.
		if (SharePreferenceUtils.readYuDing("comeFrom", JavaScriptActivity.this).equals("ConfirmYuDingOrderActivity")) {
			SharePreferenceUtils.saveYuDingString("comeFrom", "", JavaScriptActivity.this);
			startActivity(new Intent(JavaScriptActivity.this, YuYueOrYuDingActivity.class));
		} else if (SharePreferenceUtils.readYuDing("comeFrom", this).equals("studentProtocol")) {
			SharePreferenceUtils.saveYuDingString("comeFrom", "", this);
			startActivity(new Intent(this, AuthentActivity.class));
		} else {
			startActivity(new Intent(JavaScriptActivity.this, ConfirmOrderActivity.class));
		}
	}

	/**
	 * 请求跳转验证学生信息
	 */
	@JavascriptInterface
	public void getToAuthent() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Reports step 4 together with the authorised flag to the server; AuthentActivity is
		// opened only when the response contains status 1.
		params.addBodyParameter("validate_step", "4");
		params.addBodyParameter("zm_is_authed", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.share-host.example/v5/user/studentstepset/" + StringUtils.getToken(JavaScriptActivity.this), params,
				 new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// Dismisses the shared wait dialog from DialogLoading whenever the request
						// succeeds, whatever the status value.
						DialogLoading.dismissWaitDialog();
						try {
							JSONObject object = new JSONObject(result);
							if (object.has("status")) {
								if (object.getInt("status") == 1) {
									startActivity(new Intent(JavaScriptActivity.this, AuthentActivity.class));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
	
					}
				});
	}

	/**
	 * 从协议界面跳转到认证界面
	 */
	@JavascriptInterface
	public void studentGoJump() {
		if (ProtocolActivity.protocolActivity != null) {
			ProtocolActivity.protocolActivity.finish();
		}
		// Stores step "3" locally before opening authentication, then closes this page.
		SharePreferenceUtils.saveUserString("validate_step", "3", this);
		startActivity(new Intent(this, AuthentActivity.class));
		finish();
	}

	/**
	 * 跳转到商铺列表
	 */
	@JavascriptInterface
	public void goStore(String data) {
		String province_id = "";
		String city_id = "";
		String area_id = "";
		String city_name = "";
		String area_name = "";
		// A null argument or "{}" leaves every id and name as an empty string, so the store list
		// opens unfiltered.
		if (data != null && !"{}".equals(data)) {
			JSONObject object;
			try {
				object = new JSONObject(data);
				province_id = StringUtils.jsonToString(object, "province_id");
				city_id = StringUtils.jsonToString(object, "city_id");
				area_id = StringUtils.jsonToString(object, "area_id");
				city_name = StringUtils.jsonToString(object, "city_name");
				area_name = StringUtils.jsonToString(object, "area_name");
			} catch (JSONException e) {
				Intent intent0 = new Intent(this, StoreActivity.class);
				intent0.putExtra("province_id", province_id);
				intent0.putExtra("city_id", city_id);
				intent0.putExtra("area_id", area_id);
				intent0.putExtra("city_name", city_name);
				intent0.putExtra("area_name", area_name);
				startActivity(intent0);
			}
		}

		Intent intent = new Intent(this, StoreActivity.class);
		intent.putExtra("province_id", province_id);
		intent.putExtra("city_id", city_id);
		intent.putExtra("area_id", area_id);
		intent.putExtra("city_name", city_name);
		intent.putExtra("area_name", area_name);
		startActivity(intent);
	}

	/**
	 * 跳转到商品详情
	 */
	@JavascriptInterface
	public void goGoodsDetail(String data) {
		String goods_item_id = "";
		String color = "";
		if (data != null && !"{}".equals(data)) {
			JSONObject object;
			try {
				object = new JSONObject(data);
				// If parsing fails, a toast is shown and the details screen still opens, using
				// whatever fields were read before the exception.
				goods_item_id = StringUtils.jsonToString(object, "goods_item_id");
				color = StringUtils.jsonToString(object, "color");
			} catch (JSONException e) {
				ToastUtils.toastShort(this, "参数错误");
			}
		}
		Intent intent = new Intent(this, PhoneDetailActivity.class);
		intent.putExtra("goods_item_id", goods_item_id);
		intent.putExtra("color", color);
		startActivity(intent);
	}

	/**
	 * 登录之后跳入共享查看H5活动页面
	 */
	@JavascriptInterface
	public void loginToAction() {
		// An empty token sends the user to login with the stored "action" url; otherwise the
		// activity page opens directly with the same url.
		if (TextUtils.isEmpty(StringUtils.getToken(JavaScriptActivity.this))) {
			Intent intent = new Intent(JavaScriptActivity.this, LoginActivity.class);
			intent.putExtra("url", SharePreferenceUtils.readUser("action", JavaScriptActivity.this));
			startActivity(intent);
		} else {
			Intent intentHuoDong = new Intent(JavaScriptActivity.this, HuoDongActivity.class);
			intentHuoDong.putExtra("url", SharePreferenceUtils.readUser("action", JavaScriptActivity.this));
			startActivity(intentHuoDong);
		}
	}
	
	@JavascriptInterface
	public void yiBaoPaySuccess() {
		Intent intent = new Intent();
		intent.setClass(JavaScriptActivity.this, MyShareActivity.class);
		startActivity(intent);
		finish();
	}

	@JavascriptInterface
	public void paySuccessful() {
		// Sets the "payFinishReturn" flag to "1" and opens MyShareActivity with type 0. Unlike
		// yiBaoPaySuccess, this page stays open.
		SharePreferenceUtils.saveOrderString("payFinishReturn", "1", this);
		Intent intent = new Intent(this, MyShareActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent);
	}

}
