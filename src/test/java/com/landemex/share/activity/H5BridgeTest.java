package com.landemex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pages call the app through JavaScriptActivity's interface, named "android". */
public class H5BridgeTest extends ServerTestBase {
	private static final String PAGE = "https://m.rental-shop.example/activity/spring.html";

	private static JavaScriptActivity bridge(Activity page) {
		WebView web = (WebView) page.findViewById(R.id.web_view);
		return (JavaScriptActivity) shadowOf(web).getJavascriptInterface("android");
	}

	/** A home banner's page: a guest is sent to log in, and comes back to the page afterwards. */
	@Test
	public void activityPageLogsInThenOpensItself() {
		Intent banner = new Intent(RuntimeEnvironment.getApplication(), HuoDongActivity.class)
				.putExtra("realtitle", "春季活动").putExtra("url", PAGE).putExtra("title", "春季活动");
		HuoDongActivity page = open(HuoDongActivity.class, banner);
		bridge(page).loginToAction();
		Intent login = nextIntent(page);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(PAGE, login.getStringExtra("url"));

		logIn();
		bridge(page).loginToAction();
		Intent again = nextIntent(page);
		assertEquals(HuoDongActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(PAGE, again.getStringExtra("url"));
	}

	/** The rental agreement page's "agree" closes the page and opens the order confirmation. */
	@Test
	public void protocolPageConfirmsOrder() {
		ProtocolActivity page = open(ProtocolActivity.class, new Intent().putExtra("title", "租赁协议").putExtra("url", PAGE));
		bridge(page).goConfirmOrder();
		assertTrue(page.isFinishing());
		assertEquals(ConfirmOrderActivity.class.getName(), nextIntent(page).getComponent().getClassName());
	}

	/** The activity and agreement pages keep their own site's links; another site opens in the browser, without the interface. */
	@Test
	public void linkToAnotherSiteOpensInTheBrowser() {
		for (Class<? extends JavaScriptActivity> type : new Class[]{HuoDongActivity.class, ProtocolActivity.class}) {
			JavaScriptActivity page = open(type, new Intent().putExtra("url", PAGE));
			WebView web = (WebView) page.findViewById(R.id.web_view);
			assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.rental-shop.example/activity/rules.html"));
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/win.html"));
			Intent browser = nextIntent(page);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("https://elsewhere.example/win.html", browser.getDataString());
		}
	}

	/** A page names goods and a store; bad data is refused with the app's toast. */
	@Test
	public void pageOpensGoodsAndStores() {
		HuoDongActivity page = open(HuoDongActivity.class, new Intent().putExtra("url", PAGE));
		bridge(page).goGoodsDetail("{\"goods_item_id\":\"1\",\"color\":\"黑色\"}");
		Intent goods = nextIntent(page);
		assertEquals(PhoneDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1", goods.getStringExtra("goods_item_id"));
		assertEquals("黑色", goods.getStringExtra("color"));

		bridge(page).goStore("{\"city_id\":\"2\",\"city_name\":\"杭州\"}");
		Intent store = nextIntent(page);
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("杭州", store.getStringExtra("city_name"));

		bridge(page).goGoodsDetail("not json");
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
	}

	/** The Zhima page, opened from the personal centre at step 3, sets step 4 on the server. */
	@Test
	public void zhimaPageSetsVerificationStep() {
		ProtocolActivity page = openZhimaPage();
		logIn();
		bridge(page).getToAuthent();
		assertEquals(AuthentActivity.class.getName(), nextIntent(page).getComponent().getClassName());
		JsonObject user = server.find("users", "phone", "13800138000");
		assertEquals("4", user.get("validate_step").getAsString());
		assertEquals("1", user.get("zm_is_authed").getAsString());
	}

	/** With a lapsed log-in the server refuses the step, and no screen opens. */
	@Test
	public void stepIsNotSetWithoutLogIn() {
		ProtocolActivity page = openZhimaPage();
		SharePreferenceUtils.saveUserString("token", "lapsed", page);
		bridge(page).getToAuthent();
		waitUntil(() -> false, 1000);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertNull(server.find("users", "phone", "13800138000").get("validate_step"));
	}

	private static ProtocolActivity openZhimaPage() {
		SharePreferenceUtils.saveYuDingString("comeFrom", "studentProtocol", RuntimeEnvironment.getApplication());
		return open(ProtocolActivity.class, new Intent().putExtra("title", "芝麻信用"));
	}
}
