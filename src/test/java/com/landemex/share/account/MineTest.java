/*
 * Robolectric tests of the personal centre, opened on the main screen's tab 3 against the stub
 * server. One test seeds wallet and credit tables, then checks the profile texts and that each
 * entry starts its screen. Others cover a rejected token, a refresh that cannot reach the server,
 * leaving before the answers arrive, and a guest's click.
 */
package com.landemex.share.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.*;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static com.landemex.share.server.StubServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The personal centre (the mine tab of the main screen). */
public class MineTest extends ServerTestBase {

	@Test
	public void showsProfileCreditAndCountsAndEveryEntryOpensItsScreen() {
		// The wallet and credit tables are created fresh, with one row each for user 1.
		server.state().add("wallets", new JsonArray());
		server.list("wallets").add(obj("user_id", "1", "balance", "88.5", "beans", "30"));
		server.state().add("credit_records", new JsonArray());
		server.list("credit_records").add(obj("user_id", "1", "type", "1", "score", "+20"));
		// The score shown is the server's base credit, or 0 when it has none, plus the one +20
		// record; with a base of 600 the line would read 我的积分  620  >.
		int base = server.state().has("credit") ? server.state().getAsJsonObject("credit").get("base").getAsInt() : 0;
		logIn();
		Activity a = main(3);
		// Name and bean count come from different answers, so both are polled.
		assertTrue(waitUntil(() -> "小鱿".equals(text(a, R.id.tv_login)) && "30个可使用".equals(text(a, R.id.tv_you_yu_dou_num))));
		assertEquals("我的积分  " + (base + 20) + "  >", text(a, R.id.tv_myscore));
		// A balance of 88.5 is shown with two decimals after the yen sign and a space.
		assertEquals("￥ 88.50", text(a, R.id.tv_balance));
		assertEquals("已认证", text(a, R.id.tv_is_or_authentication));
		assertEquals("2张可使用/3个可使用", text(a, R.id.tv_coupon_num) + "/" + text(a, R.id.tv_redpacket_num));
		// Each pair is a view id and the activity its click must start; the clicks run in order on
		// one screen, and several entries lead to MyShareActivity.
		Object[][] entries = {{R.id.tv_login, PersonalInfoActivity.class}, {R.id.re_waitpay, MyShareActivity.class},
				{R.id.re_useing, MyShareActivity.class}, {R.id.re_reserve, YuDingActivity.class},
				{R.id.re_customer_service, AfterSaleServiceActivity.class}, {R.id.ll_allOrder, MyShareActivity.class},
				{R.id.re_balance, MyPurseActivity.class}, {R.id.ll_coupon, CouPonActivity.class},
				{R.id.re_redpacket, RedPacketActivity.class}, {R.id.LL_you_yu_dou, YouYuDouActivity.class},
				{R.id.LL_mypurse, MyNewPurseActivity.class}, {R.id.LL_opera, OperationActivity.class},
				{R.id.LL_request_friend, RequestFriendActivity.class}, {R.id.LL_bill, MyBillActivity.class},
				{R.id.iv_msg, MessageCenterActivity.class}, {R.id.iv_setting, SetActivity.class},
				{R.id.tv_myscore, CreditScoreActivity.class}, {R.id.tv_is_or_authentication, AuthentActivity.class}};
		for (Object[] e : entries) {
			a.findViewById((Integer) e[0]).performClick();
			assertEquals(((Class<?>) e[1]).getName(), started(a));
		}
	}

	@Test
	public void aStaleTokenLeadsToLogIn() {
		// The server rejects this token, so the screen must finish, start log-in and clear the
		// token to an empty string.
		SharePreferenceUtils.saveUserString("token", "stale", RuntimeEnvironment.getApplication());
		Activity a = main(3);
		assertTrue(waitUntil(() -> a.isFinishing()));
		assertEquals(LoginActivity.class.getName(), started(a));
		assertEquals("", SharePreferenceUtils.readUser("token", a));
	}

	@Test
	public void pullToRefreshStopsWhenTheServerCannotBeReached() throws Exception {
		Activity a = main(3);
		SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.myself_swipe);
		// The listener is private to SwipeRefreshLayout, so reflection reads it and the test fires
		// onRefresh itself instead of a pull gesture.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// The share.server property is pointed at a closed port and restored in finally, so later
		// tests reach the stub again.
		System.setProperty("share.server", "http://127.0.0.1:1"); // nothing answers
		try {
			refresh.setRefreshing(true); // a pull shows the spinner, then starts the refresh
			((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
			// The spinner must stop even though the request fails.
			assertTrue(waitUntil(() -> !refresh.isRefreshing()));
		} finally {
			System.setProperty("share.server", server.address());
		}
	}

	@Test
	public void leavingBeforeTheAnswersComeShowsNothingLater() throws Exception {
		logIn();
		synchronized (server) { // the server answers only once the user has left
			Robolectric.buildActivity(NewMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)
					.putExtra("home", 3)).setup().pause().stop().destroy();
		}
		// The held answers arrive only after destroy; the test passes if handling them throws
		// nothing.
		finishRequests();
	}

	@Test
	public void guestIsSentToLogIn() {
		Activity a = main(3);
		// A guest's click on pending payment starts log-in instead of the orders screen.
		a.findViewById(R.id.re_waitpay).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
	}
}
