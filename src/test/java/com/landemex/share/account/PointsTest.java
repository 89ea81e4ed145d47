/*
 * Drives the points screens end to end against the stub server: daily sign-in, exchanging points
 * for a free card, the exchange and bean records, the too-few refusal, the invite page, and a
 * refresh after an empty first page. Each test seeds server state first (a wallet balance,
 * score-change rows), then logs in, walks the UI by clicking and opening the activities that were
 * started, and polls with waitUntil because the screens load asynchronously. Assertions check both
 * what the screen shows and what the server stored, so a change that updates only one side fails.
 */
package com.landemex.share.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.RequestFriendActivity;
import com.landemex.share.activity.SignActivity;
import com.landemex.share.activity.YouYuBeanActivity;
import com.landemex.share.activity.YouYuDouActivity;
import com.landemex.share.activity.YouYuDouChangeRecordActivity;
import com.landemex.share.listview.XListView;
import com.landemex.share.sign.DPCManager;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in from the home tab; points and invites from the personal centre. */
public class PointsTest extends ServerTestBase {

	/** Logged in, the personal centre once its counts are in, then the entry with this id. */
	private static <T extends Activity> T fromMine(int entry, Class<T> type) {
		// The beans label ending in "个可使用" shows that the personal centre's counts have arrived;
		// clicking an entry before that would race the load.
		logIn();
		Activity main = main(3);
		assertTrue(waitUntil(() -> text(main, R.id.tv_you_yu_dou_num).endsWith("个可使用")));
		main.findViewById(entry).performClick();
		return next(main, type);
	}

	/**
	 * Overwrites the beans balance of user 1's wallet in the server state; tests call it before
	 * fromMine, so the first load already sees the new balance.
	 */
	private static void wallet(String beans) {
		server.find("wallets", "user_id", "1").addProperty("beans", beans);
	}

	@Test
	public void signsInTodayOnceAndMarksIt() {
		logIn();
		Activity home = main(1);
		home.findViewById(R.id.re_msg).performClick();
		// The sign-in screen is started asynchronously after the click, so the test waits until
		// some activity has been started before taking it with next.
		assertTrue(waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
		Activity sign = next(home, SignActivity.class);
		// Built without zero padding, so a single-digit month or day appears as one digit; this is
		// the key checked with isDecorBG, which must be false before signing and true after.
		String today = LocalDate.now().getYear() + "-" + LocalDate.now().getMonthValue() + "-" + LocalDate.now().getDayOfMonth();
		assertFalse(DPCManager.getInstance().isDecorBG(today));
		sign.findViewById(R.id.btn_sign).performClick();
		// The day count rises to 3 and the toast reports 5 beans; the closing checks expect
		// exactly 3 sign-in rows and a balance of 355, so the second click must add neither a row
		// nor beans.
		assertTrue(waitUntil(() -> "已签到天数:  3".equals(text(sign, R.id.tv_days))));
		assertEquals("签到成功，获得5鱿鱼豆", ShadowToast.getTextOfLatestToast());
		assertTrue(DPCManager.getInstance().isDecorBG(today));
		assertEquals("今日已签到", text(sign, R.id.btn_sign));
		// A second click on the same day must only show the already-signed toast.
		sign.findViewById(R.id.btn_sign).performClick();
		assertTrue(waitUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, server.list("signins").size());
		assertEquals("355", str(server.find("wallets", "user_id", "1"), "beans"));
	}

	@Test
	public void exchangesPointsForAFreeCardAndListsTheRecords() {
		wallet("150");
		// Ten earlier exchange rows for user 1 fill the record list, so that loadMore has one more
		// row to bring in.
		for (int i = 1; i <= 10; i++) {
			server.list("score_changes").add(obj("id", String.valueOf(i), "user_id", "1", "remark", "兑换免费卡", "before", "0",
					"nums", "100", "result", "0", "created_at", "1780000000", "active_id", "0"));
		}
		Activity dou = fromMine(R.id.LL_you_yu_dou, YouYuDouActivity.class);
		assertTrue(waitUntil(() -> "150".equals(text(dou, R.id.tv_dou))));
		// The exchange costs 100, so a balance of 150 leaves 50, which is checked on screen and in
		// the record row "-100  余 50".
		assertEquals("100 鱿鱼豆", text(dou, R.id.tv_dou_num));
		// pastCache is called before the exchange, as it is before the refresh in the last test,
		// wherever the next load must show changed server data.
		pastCache();
		dou.findViewById(R.id.btn_exchange).performClick();
		confirm();
		assertTrue(waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()) && "50".equals(text(dou, R.id.tv_dou))));
		// The card made by the exchange is looked up as id 6 and must belong to user 1 with the
		// exchange remark.
		assertEquals("1/鱿鱼豆兑换", str(server.find("free_cards", "id", "6"), "user_id") + "/" + str(server.find("free_cards", "id", "6"), "remark"));
		dou.findViewById(R.id.tv_exchange_record).performClick();
		Activity records = next(dou, YouYuDouChangeRecordActivity.class);
		XListView lv = (XListView) records.findViewById(R.id.listView);
		// Twelve adapter items on the first page; row 1 holds the newest record, the exchange just
		// made.
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12));
		assertEquals("-100  余 50", text(row(lv, 1), R.id.tv_nums));
		loadMore(lv);
		// loadMore must add exactly one item, 13 in all.
		assertTrue(waitUntil(() -> lv.getAdapter().getCount() == 13));
		// The bean record screen is opened from the same exchange screen; the first child of its
		// first group must be the -100 exchange.
		dou.findViewById(R.id.tv_dou_record).performClick();
		Activity beans = next(dou, YouYuBeanActivity.class);
		ExpandableListView months = (ExpandableListView) beans.findViewById(R.id.expanListview);
		assertTrue(waitUntil(() -> months.getExpandableListAdapter() != null));
		assertEquals("-100", text(months.getExpandableListAdapter().getChildView(0, 0, false, null, months), R.id.tv_nums));
	}

	@Test
	public void tooFewPointsAreRefused() {
		wallet("60");
		Activity dou = fromMine(R.id.LL_you_yu_dou, YouYuDouActivity.class);
		assertTrue(waitUntil(() -> "60".equals(text(dou, R.id.tv_dou))));
		dou.findViewById(R.id.btn_exchange).performClick();
		// Checked right after the click, without waiting: 60 is below the cost of 100, so the
		// screen refuses by itself and no score change reaches the server.
		assertEquals("鱿鱼豆不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.list("score_changes").size());
	}

	@Test
	public void invitesShowTheLinkAsQrCodeTheFriendsAndShare() {
		Activity invite = fromMine(R.id.LL_request_friend, RequestFriendActivity.class);
		ListView friends = (ListView) invite.findViewById(R.id.listview);
		// More than two items means the friend list has loaded; row 1 holds the first friend.
		assertTrue(waitUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 2));
		assertEquals("阿青", text(row(friends, 1), R.id.tv_name));
		assertNotNull(((ImageView) invite.findViewById(R.id.iv_twoCode)).getDrawable());
		// The invite link is both drawn as the QR image and saved in the user preferences under
		// "codeurl".
		assertEquals("https://www.rental-shop.example/invite?from=1", SharePreferenceUtils.readUser("codeurl", invite));
		// With no client installed the first share icon shows the install toast; once the package
		// is installed, the second icon's share reports success.
		invite.findViewById(R.id.iv_wx).performClick();
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mobileqq");
		invite.findViewById(R.id.iv_qq).performClick();
		assertTrue(waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void refreshAfterAnEmptyFirstPageListsTheRecords() {
		logIn();
		YouYuDouChangeRecordActivity records = open(YouYuDouChangeRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YouYuDouChangeRecordActivity.class).putExtra("title", "兑换记录"));
		// The first load finds no records, so the empty view is shown.
		assertTrue(waitUntil(() -> records.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
		server.list("score_changes").add(obj("id", "1", "user_id", "1", "remark", "兑换免费卡", "before", "150",
				"nums", "100", "result", "50", "created_at", "1780000000", "active_id", "0"));
		pastCache();
		records.onRefresh();
		// Idles the main looper for two seconds so the refresh's posted work runs before the
		// adapter is polled.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		XListView lv = (XListView) records.findViewById(R.id.listView);
		// One record gives three adapter items, and the empty view must be hidden again.
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));
		assertEquals("-100  余 50", text(row(lv, 1), R.id.tv_nums));
		assertEquals(View.GONE, records.findViewById(R.id.ll_empty).getVisibility());
	}
}
