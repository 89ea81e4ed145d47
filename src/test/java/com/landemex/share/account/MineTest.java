package com.landemex.share.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.*;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre (the mine tab of the main screen). */
public class MineTest extends ServerTestBase {

	static void logIn() {
		SharePreferenceUtils.saveUserString("token", server.tokenFor("13800138000"), RuntimeEnvironment.getApplication());
	}

	/** A user's pause before the next tap: the app's GET answers are cached for 500 ms. */
	static void pause() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Activity mineTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("home", 3);
		return Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
	}

	@Test
	public void showsProfileCreditAndCountsAndEveryEntryOpensItsScreen() {
		server.state().add("wallets", new com.google.gson.JsonArray());
		server.list("wallets").add(com.landemex.share.server.StubServer.obj("user_id", "1", "balance", "88.5", "beans", "30"));
		server.state().add("credit_records", new com.google.gson.JsonArray());
		server.list("credit_records").add(com.landemex.share.server.StubServer.obj("user_id", "1", "type", "1", "score", "+20"));
		int base = server.state().has("credit") ? server.state().getAsJsonObject("credit").get("base").getAsInt() : 0;
		logIn();
		Activity a = mineTab();
		assertTrue(waitUntil(() -> "小鱿".equals(text(a, R.id.tv_login)) && "30个可使用".equals(text(a, R.id.tv_you_yu_dou_num))));
		assertEquals("我的积分  " + (base + 20) + "  >", text(a, R.id.tv_myscore));
		assertEquals("￥ 88.50", text(a, R.id.tv_balance));
		assertEquals("已认证", text(a, R.id.tv_is_or_authentication));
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
			assertEquals(((Class<?>) e[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aStaleTokenLeadsToLogIn() {
		SharePreferenceUtils.saveUserString("token", "stale", RuntimeEnvironment.getApplication());
		Activity a = mineTab();
		assertTrue(waitUntil(() -> a.isFinishing()));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SharePreferenceUtils.readUser("token", a));
	}

	@Test
	public void guestIsSentToLogIn() {
		Activity a = mineTab();
		a.findViewById(R.id.re_waitpay).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
