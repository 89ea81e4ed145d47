/*
 * Delivers push broadcasts the way the system would and checks which screens the app's receiver
 * starts for each message type: web page, goods, order detail and sign-in. deliver() resolves the
 * receiver through the package manager, so the manifest entry is covered too, and calls onReceive
 * directly. setAppRunning fills the ActivityManager process list, which decides whether screens
 * open over the running app or the app is started from the splash. Started activities are taken
 * from the application's queue in the order they were started.
 */
package com.landemex.share.broadcast;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.LogisticsInfoActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.SignActivity;
import com.landemex.share.activity.WebViewActivity;
import com.landemex.share.activity.WelcomeActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message reaches OpenActivityBroadacast, which opens the screen the message names. */
public class PushTest extends ServerTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);

	private static Intent push(String type, String title) {
		// Action and package match the manifest's receiver; type and title are the fields every
		// message carries.
		return new Intent("com.landemex.share.OPEN_ACTIVITY").setPackage("com.landemex.share")
				.putExtra("type", type).putExtra("title", title);
	}

	/** As the system does: the manifest's receiver for the broadcast gets it. */
	private void deliver(Intent intent) throws Exception {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must match; it is created from its class name and given the intent
		// with the application context.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
	}

	private void setAppRunning(boolean running) {
		// Running means one process named after the package; not running means an empty list.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.processName = "com.landemex.share";
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(running ? Collections.singletonList(info) : new ArrayList<>());
	}

	/** The app is running: the main screen and, above it, the web page of the message. */
	@Test
	public void webPageMessageOpensPageOverMainScreen() throws Exception {
		setAppRunning(true);
		deliver(push("url", "春季活动").putExtra("url", "https://m.rental-shop.example/spring.html"));
		// The page is started before the main screen, so the first intent taken is the web page.
		Intent page = shadowApp.getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(NewMainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		WebViewActivity shown = open(WebViewActivity.class, page);
		assertEquals("春季活动", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
		// The opened page shows the message title and loads the message's URL.
		assertEquals("https://m.rental-shop.example/spring.html", shadowOf((android.webkit.WebView) shown.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** A goods message's extra_info, "id,days", opens that goods' detail for those days. */
	@Test
	public void goodsMessageOpensGoodsDetail() throws Exception {
		setAppRunning(true);
		// "3,7" is split at the comma: 3 becomes goods_item_id and 7 becomes days.
		deliver(push("goods", "新品上架").putExtra("extra_info", "3,7"));
		Intent goods = shadowApp.getNextStartedActivity();
		assertEquals(PhoneDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("goods_item_id"));
		assertEquals("7", goods.getStringExtra("days"));
	}

	/** The app is not running: the message starts the app, and the main screen opens the order. */
	@Test
	public void orderMessageStartsAppThenOpensOrder() throws Exception {
		setAppRunning(false);
		// With no advert and the guide already seen, the splash goes straight to the main screen
		// on its timer.
		server.state().remove("start_advert");
		SharePreferenceUtils.saveGuide("isFirst", true, app);
		deliver(push("orderdetail", "已发货").putExtra("order_sn", "SN1001"));
		Intent launch = shadowApp.getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

		// From here the app counts as running, as it would once launched.
		setAppRunning(true);
		// The splash gets the launch intent carrying order_sn, which reaches the order screen by
		// way of the main screen.
		WelcomeActivity welcome = open(WelcomeActivity.class, launch);
		// Up to eight seconds of real time for the splash timer.
		assertTrue(waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null, 8000));
		Intent main = shadowOf(welcome).getNextStartedActivity();
		NewMainActivity shown = open(NewMainActivity.class, main);
		Intent order = shadowOf(shown).getNextStartedActivity();
		assertEquals(LogisticsInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("SN1001", order.getStringExtra("order_sn"));
	}

	/** A sign-in message: logged out, the log-in screen that goes on to sign-in; logged in, the sign-in screen with the server's list. */
	@Test
	public void signInMessageOpensSignInOrLogIn() throws Exception {
		setAppRunning(true);
		deliver(push("signin", "签到"));
		Intent login = shadowApp.getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Logged out, the message opens log-in with a "goSign" extra so sign-in follows log-in.
		assertEquals("goSign", login.getStringExtra("goSign"));

		logIn();
		deliver(push("signin", "签到"));
		// Logged in, the start happens only after the server answers, so it is waited for.
		assertTrue(waitUntil(() -> shadowApp.peekNextStartedActivity() != null));
		SignActivity sign = open(SignActivity.class, shadowApp.getNextStartedActivity());
		// The sign-in screen is started first, then the main screen; the day count comes from the
		// server's list.
		assertEquals(NewMainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertEquals("已签到天数:  2", text(sign, R.id.tv_days));
	}
}
