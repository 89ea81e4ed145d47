/*
 * Checks the main screen against the stub server in three cases. Logged in, the home tab shows the
 * server's first category and first goods and sets the sign badge. With an expired token it
 * returns to LoginActivity and clears the token. Without a log-in, the home data still fills the
 * second recommend section.
 */
package com.landemex.share;

import android.content.Intent;
import android.widget.ImageView;

import com.landemex.share.activity.LoginActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's home tab with the server's data, and a stale log-in. */
public class MainActivityTest extends ServerTestBase {

	@Test
	public void homeTabShowsServerCategoriesGoodsAndSignState() {
		logIn();
		NewMainActivity main = main(1);
		// The names are read from the server's seed rather than written out, so the test follows
		// the seed.
		String category = server.list("categories").get(0).getAsJsonObject().get("name").getAsString();
		String goods = server.list("goods").get(0).getAsJsonObject().get("name").getAsString();
		assertTrue(waitUntil(() -> texts(main).contains(goods)));
		assertTrue(texts(main).contains(category));
		ImageView badge = main.findViewById(R.id.iv_msg_num);
		// The badge gets its background only after the sign state answers, and the drawable must
		// be the one made from R.mipmap.weiqiandao.
		assertTrue(waitUntil(() -> badge.getBackground() != null));
		assertEquals(R.mipmap.weiqiandao, shadowOf(badge.getBackground()).getCreatedFromResId());
	}

	@Test
	public void badTokenSendsToLogInAgain() {
		SharePreferenceUtils.saveUserString("token", "expired", RuntimeEnvironment.getApplication());
		NewMainActivity main = main(1);
		Intent[] next = new Intent[1];
		// Each poll takes the next started intent off the queue, so other started screens are
		// dropped until LoginActivity appears. The one-element array lets the lambda hand the
		// match out.
		assertTrue(waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(LoginActivity.class.getName())));
		assertEquals("logout", next[0].getStringExtra("logout"));
		assertEquals("", SharePreferenceUtils.readUser("token", main));
	}

	@Test
	public void homeTabNamesTheFirstTileOfTheSecondSection() {
		NewMainActivity main = main(1);
		// The "getHomeData" preference reads "1" once the home data has been handled, which marks
		// the screen as loaded.
		assertTrue(waitUntil(() -> "1".equals(SharePreferenceUtils.readUser("getHomeData", main))));
		assertEquals("云帆平板 10", text(main, R.id.tv_type_two_one)); // goods 4, first of the seed's second recommend section
		assertEquals("3.50", text(main, R.id.tv_type_two_one_price));
	}
}
