/*
 * Robolectric tests of browsing against the stub server held by the base class: the category tab,
 * the goods detail with its tabs and comments, replies, the short-rent list and seckill. Each test
 * opens a screen, polls with waitUntil until server data has reached the views, then checks texts,
 * list counts and the Intent of the next started activity. Tests edit server.list tables before
 * opening a screen to shape a case, and read them afterwards to check what the app wrote. Helpers
 * such as main, detail and secKill return only after their data arrives, so their asserts fail the
 * test when the answer does not come.
 */
package com.landemex.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.ImagePagerActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.ReplyActivity;
import com.landemex.share.activity.SecKillActivity;
import com.landemex.share.activity.StoreActivity;
import com.landemex.share.fragment.ClassifyFragment;
import com.landemex.share.fragment.GoodsShowFragment;
import com.landemex.share.fragment.PrivacyProtectFragment;
import com.landemex.share.fragment.ProductTypeFragment;
import com.landemex.share.kefu.LoginKeFuActivity;
import com.landemex.share.listview.XListViewFooter;
import com.landemex.share.listview.XListViewFooters;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.view.ChoiceGoodpropertyDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: the category tab, the short-rent list, the goods detail with its comments, seckill. */
public class BrowseTest extends ServerTestBase {

	/** The main screen as the app starts it, once the home tab has the server's data. */
	private static NewMainActivity main() {
		// The user preference getHomeData turning to "1" is taken as the point where the home
		// tab's data has arrived; the helper returns only after that.
		NewMainActivity main = open(NewMainActivity.class, null);
		assertTrue(waitUntil(() -> "1".equals(SharePreferenceUtils.readUser("getHomeData", main))));
		return main;
	}

	@Test
	public void homeTileOpensItsCategoryPageAndGoodsOpenTheirDetail() {
		NewMainActivity main = main();
		// The tablet tile switches to the category tab on page 1 of a four-page pager, and the
		// pager may be built after the click, so its adapter is polled.
		main.findViewById(R.id.ll_ipd).performClick();
		assertTrue(waitUntil(() -> ClassifyFragment.shop_pager.getAdapter() != null
				&& ClassifyFragment.shop_pager.getAdapter().getCount() == 4));
		assertEquals(1, ClassifyFragment.shop_pager.getCurrentItem());
		assertEquals("平板", ClassifyFragment.shop_pager.getAdapter().getPageTitle(1));
		assertTrue(main.findViewById(R.id.tv_classify).isSelected());
		Fragment classify = main.getSupportFragmentManager().findFragmentByTag("classify");
		// A one-slot array lets the polling lambda hand back the list it finds, since a lambda can
		// only capture effectively final locals.
		ListView[] list = new ListView[1];
		assertTrue(waitUntil(() -> {
			for (Fragment f : classify.getChildFragmentManager().getFragments()) {
				// Child fragments appear over time, so each poll rescans them for the one whose
				// type argument is 2 and whose view has been created.
				if (f instanceof ProductTypeFragment && f.getArguments().getInt("type") == 2 && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.listView);
				}
			}
			return list[0] != null && list[0].getAdapter() != null;
		}));
		View row = row(list[0], 0);
		assertEquals("平板", text(row, R.id.tv_title));
		GridView grid = (GridView) row.findViewById(R.id.grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		// Cell 1 of the two-cell grid is the second tablet; clicking it must start the detail for
		// goods item 5.
		View cell = row(grid, 1);
		assertEquals("云帆平板 mini", text(cell, R.id.tv_name));
		grid.performItemClick(cell, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("goods_item_id"));
		// Nothing else leaves the category tab here, so the home tab being selected afterwards
		// shows that onNewIntent alone switched it.
		main.onNewIntent(new Intent().putExtra("home", 1)); // a screen that starts the main screen on its home tab
		assertTrue(main.findViewById(R.id.tv_home).isSelected());
	}

	private static PhoneDetailActivity detail(String goodsItemId, String days) {
		// Colour and rental days travel as extras; days decides the prices the detail shows, as
		// the 7-day test checks.
		Intent intent = new Intent().putExtra("goods_item_id", goodsItemId).putExtra("color", "黑色").putExtra("days", days);
		PhoneDetailActivity detail = open(PhoneDetailActivity.class, intent);
		// The goods name filling in marks the detail response as rendered.
		assertTrue(waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_phone_msg).length() > 0));
		return detail;
	}

	@Test
	public void aDetailOpenedOnTopLeavesTheFirstDetailItsOwnGoods() {
		logIn();
		PhoneDetailActivity first = detail("1", "30");
		// Two details of different goods stay open at once; the later one must not overwrite state
		// the first uses, so the first's attribute dialog still names goods 1.
		detail("3", "30");
		first.findViewById(R.id.linear_attribute).performClick();
		// The dialog is fetched by its class after the click; its content loads on its own, hence
		// the wait on its name.
		View options = dialog(ChoiceGoodpropertyDialog.class).getWindow().getDecorView();
		assertTrue(waitUntil(() -> text(options, R.id.tv_phone_name).length() > 0));
		assertEquals("星河手机 X 64G", text(options, R.id.tv_phone_name));
		// The message argument puts the actual attribute text in the failure report.
		assertTrue(text(first, R.id.tv_attribute), text(first, R.id.tv_attribute).startsWith("黑色,64G"));
	}

	@Test
	public void goodsDetailShowsThePriceForTheDaysGiftsAndTabs() {
		// Seven days selects the price set checked below; the tiers list holds 3 rows and the
		// gifts list 2 before any click.
		PhoneDetailActivity detail = detail("1", "7");
		View root = detail.getWindow().getDecorView();
		assertEquals("星河手机 X 64G", text(root, R.id.tv_phone_msg));
		assertEquals("5.00", text(root, R.id.tv_price));
		assertEquals("150.00元", text(root, R.id.tv_month));
		assertEquals("87.00元/月", text(root, R.id.tv_time));
		ListView tiers = (ListView) root.findViewById(R.id.list_view);
		assertEquals(3, tiers.getAdapter().getCount());
		ListView gifts = (ListView) root.findViewById(R.id.gift_list_view);
		assertEquals(2, gifts.getAdapter().getCount());
		View first = row(gifts, 0);
		assertEquals("钢化膜X1", text(first, R.id.tv_content));
		// Clicking the first gift row adds a row to the gift list, taking its count from 2 to 3.
		first.findViewById(R.id.linear).performClick();
		assertEquals(3, gifts.getAdapter().getCount());
		// The image inside the rent-info block opens a dialog rather than a screen.
		root.findViewById(R.id.linear_rent_msg).findViewById(R.id.iv_image).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TabLayout tabs = (TabLayout) root.findViewById(R.id.tabLayout);
		assertEquals("物品介绍", tabs.getTabAt(0).getText());
		assertEquals("网友故事", tabs.getTabAt(2).getText());
		tabs.getTabAt(1).select();
		// Tab 1 creates its fragment lazily and pageWeb returns null until that WebView has been
		// given HTML, so the wait covers both.
		assertTrue(waitUntil(() -> pageWeb(detail, 1) != null));
		// The packing list arrives as HTML passed to loadDataWithBaseURL, so its text is searched
		// in the recorded data.
		assertTrue(shadowOf(pageWeb(detail, 1)).getLastLoadDataWithBaseURL().data.contains("充电器"));
		// 物品属性框（另一页面）选定颜色后调用 setColor：换成该颜色的物品
		detail.setColor("2", "白色", "30");
		// The colour change reloads through the server, so the new goods name is polled before the
		// attribute line is checked.
		assertTrue(waitUntil(() -> "星河手机 X 128G".equals(text(root, R.id.tv_phone_msg))));
		assertEquals("白色", text(root, R.id.tv_attribute));
	}

	/** The WebView of the detail's tab page (0 goods, 1 packing list) once it has loaded. */
	private static WebView pageWeb(PhoneDetailActivity detail, int position) {
		// Fragments are matched by exact class: position 0 means GoodsShowFragment and any other
		// position PrivacyProtectFragment; only the first match with a view is looked at.
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == (position == 0 ? GoodsShowFragment.class : PrivacyProtectFragment.class) && f.getView() != null) {
				WebView web = (WebView) f.getView().findViewById(R.id.web_view);
				// A WebView that has not yet received data counts as not loaded, which lets
				// callers poll this method.
				return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : web;
			}
		}
		return null;
	}

	/** The comments tab of the goods detail, once its first page has come. */
	private static ListView comments(PhoneDetailActivity detail) {
		((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(2).select();
		// Tab 2 is the comments tab; its list is looked up right after the selection, and its
		// adapter is set once the first page arrives.
		ListView list = (ListView) detail.findViewById(R.id.net_friend_list);
		assertTrue(waitUntil(() -> list != null && list.getAdapter() != null));
		return list;
	}

	@Test
	public void guestReadsTheCommentsPageByPage() {
		// No log-in is done here; instead a device uuid is seeded in the device_msg preferences
		// before the detail opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("device_msg", 0).edit().putString("uuid", "guest-seed-1").commit();
		PhoneDetailActivity detail = detail("1", "30");
		ListView list = comments(detail);
		// The first page brings 3 comments; one click on the button brings a fourth, and a further
		// click finds nothing and changes the button text.
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("139****1111", text(row, R.id.tv_user_name));
		assertEquals("2", text(row, R.id.tv_zan_count));
		TextView more = (TextView) detail.findViewById(R.id.btn);
		more.performClick();
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 4));
		more.performClick();
		assertTrue(waitUntil(() -> "没有更多了".equals(more.getText().toString())));
		// Liking the second comment as a guest must still reach the server, whose praise table
		// then holds 4 rows.
		row(list, 1).findViewById(R.id.linear_zan).performClick();
		assertTrue(waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(4, server.list("comment_praises").size());
	}

	@Test
	public void loggedInUserReadsCommentsAndTheirRepliesPageByPage() {
		logIn();
		PhoneDetailActivity detail = detail("1", "30");
		ListView list = comments(detail);
		View row = row(list, 0);
		// A logged-in user sees the same like count plus a reply count of 7 on the first comment.
		assertEquals("2", text(row, R.id.tv_zan_count));
		assertEquals("7", text(row, R.id.tv_replay_count));
		row.findViewById(R.id.linear_pinglun).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The started Intent is opened as a real ReplyActivity so that its own requests run.
		ReplyActivity reply = open(ReplyActivity.class, intent);
		ListView replies = (ListView) reply.findViewById(R.id.lv_replay);
		// The adapter count includes a header and a footer view around the rows, so 5 + 2 means
		// the first five replies, and row 1 is the first reply.
		assertTrue(waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 5 + 2));
		View first = row(replies, 1);
		assertEquals("1#", text(first, R.id.tv_lou));
		assertEquals("请问是全新的吗？", text(first, R.id.tv_content));
		assertEquals("鱿鱼回复：是全新机，请放心。", text(first, R.id.tv_shop_replay)); // as the comment list heads it
		((View) XListViewFooters.mHintView.getParent().getParent()).performClick();
		// Advancing the main looper two seconds lets delayed work posted after the footer click
		// run before the next page is polled for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The second page adds 2 replies, 7 in all; the third click finds none and the footer hint
		// changes.
		assertTrue(waitUntil(() -> replies.getAdapter().getCount() == 7 + 2));
		((View) XListViewFooters.mHintView.getParent().getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitUntil(() -> "没有更多了".equals(XListViewFooters.mHintView.getText().toString())));
		reply.findViewById(R.id.btn_submit).performClick();
		// Submitting with an empty reply box is refused at once with a toast, which is checked
		// without waiting.
		assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailOpensBigPhotosShareTheHelpDeskAndItsStores() {
		logIn();
		PhoneDetailActivity detail = detail("1", "30");
		// The banner pager is the first child of the cycle-viewpager fragment's view.
		ViewGroup pager = (ViewGroup) ((ViewGroup) detail.getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content).getView()).getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The child whose left edge equals the pager's scroll offset is the page on screen,
			// and only that one is clicked.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		Intent photos = shadowOf(detail).getNextStartedActivity();
		Activity big = open(ImagePagerActivity.class, photos);
		// The photo viewer opens on the first of three photos.
		assertEquals("1/3", text(big.getWindow().getDecorView(), R.id.indicator));
		detail.findViewById(R.id.relative_right).performClick();
		// The share button shows a popup window, not a new screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		detail.findViewById(R.id.tv_service).performClick();
		// For a logged-in user the help-desk button opens the help-desk screen, which reports that
		// the goods being viewed were sent.
		Activity helpDesk = next(detail, LoginKeFuActivity.class);
		assertEquals("已连接客服，正在咨询的物品已发送", text(helpDesk.getWindow().getDecorView(), R.id.tv_msg));
		detail.findViewById(R.id.linear_store).performClick(); // 2 stores have it, the first in Nanshan
		assertEquals("深圳市南山区", text(next(detail, StoreActivity.class), R.id.tv_area));
	}

	@Test
	public void guestAskingTheHelpDeskIsSentToLogIn() {
		// Without logIn, the same button starts the log-in screen instead.
		PhoneDetailActivity detail = detail("3", "30");
		detail.findViewById(R.id.tv_service).performClick();
		assertEquals(LoginActivity.class.getName(), started(detail));
	}

	@Test
	public void shortRentTabPagesWithRefreshAndLoadMore() {
		NewMainActivity main = main();
		main.findViewById(R.id.tv_short_rent).performClick();
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("shortrent").getView().findViewById(R.id.listView);
		// The count includes a header and a footer around the rows: 5 + 2 means five goods, with
		// row 1 the first of them.
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2));
		assertEquals("晨光音箱", text(row(list, 1), R.id.tv_name));
		list.performItemClick(null, 1, 1);
		assertEquals("9", shadowOf(main).getNextStartedActivity().getStringExtra("goods_item_id"));
		View footer = (View) XListViewFooter.mHintView.getParent().getParent();
		// Each footer click, followed by advancing the looper, loads the next page: one more row,
		// then on the next click the toast saying the end is reached.
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 6 + 2));
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitUntil(() -> "已经到底啦".equals(ShadowToast.getTextOfLatestToast())));
		// Removing the server's first short-rent row makes the refreshed page distinguishable from
		// the one already loaded.
		server.list("short_rent").remove(0);
		// The touches drag from y 100 to 1500, a 1400-pixel pull down, which the list takes as
		// pull-to-refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 1500, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After the refresh the list is back to five rows starting with the next item, so a
		// refresh replaces the loaded pages instead of appending to them.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 5 + 2
				&& "晨光手表 2".equals(text(row(list, 1), R.id.tv_name))));
	}

	/** The seckill screen as the home page's seckill row opens it, once its sessions have come. */
	private static SecKillActivity secKill() {
		// Seckill is reached from the home page's row; the helper returns once the upcoming list
		// has built 2 row views.
		NewMainActivity main = main();
		main.findViewById(R.id.re_next).performClick();
		SecKillActivity secKill = next(main, SecKillActivity.class);
		ListView ready = (ListView) secKill.findViewById(R.id.listView_end);
		assertTrue(waitUntil(() -> ready.getAdapter() != null && ready.getChildCount() == 2));
		return secKill;
	}

	@Test
	public void secKillShowsDaysSessionsAndTakesARemindMe() {
		logIn();
		// Verification step 3 lets remind-me go through; step 0 sends the user to the identity
		// check, as the next test shows.
		SharePreferenceUtils.saveUserString("validate_step", "3", RuntimeEnvironment.getApplication());
		SecKillActivity secKill = secKill();
		ViewGroup days = (ViewGroup) secKill.findViewById(R.id.ll_time);
		assertEquals(3, days.getChildCount());
		// The first day tab shows today's date in ISO year-month-day form.
		assertEquals(LocalDate.now().toString(), ((TextView) days.getChildAt(0)).getText().toString());
		ListView running = (ListView) secKill.findViewById(R.id.listView_start);
		// The two running sessions are read together, so the check holds whichever order the
		// sold-out and open ones come in.
		String states = text(running.getChildAt(0), R.id.tv_seckill) + text(running.getChildAt(1), R.id.tv_seckill);
		assertTrue(states, states.contains("已抢光") && states.contains("立即秒杀"));
		ListView ready = (ListView) secKill.findViewById(R.id.listView_end);
		TextView remind = (TextView) ready.getChildAt(0).findViewById(R.id.tv_notif);
		int before = server.list("seckill_notify").size();
		// The reminder count is read before the click so that the row rebuilt below can be
		// compared against it plus one.
		int count = Integer.parseInt(text(ready.getChildAt(0), R.id.tv_num));
		remind.performClick();
		assertTrue(waitUntil(() -> "取消提醒".equals(remind.getText().toString())));
		// Each reminder adds one row to the server's seckill_notify table.
		assertEquals(before + 1, server.list("seckill_notify").size());
		View back = row(ready, 0); // the row scrolled away and back keeps the reminder and its count
		assertEquals("取消提醒", text(back, R.id.tv_notif));
		assertEquals(String.valueOf(count + 1), text(back, R.id.tv_num));
		days.getChildAt(1).performClick();
		// The second day tab swaps the header for the not-yet-started text.
		assertTrue(waitUntil(() -> "即将开始，做好准备了吗".equals(text(secKill.getWindow().getDecorView(), R.id.tv_one))));
		// Clicking a running session starts its detail with 30 rental days.
		running.performItemClick(running.getChildAt(0), 0, 0);
		Intent detail = shadowOf(secKill).getNextStartedActivity();
		assertEquals(PhoneDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("30", detail.getStringExtra("days"));
	}

	@Test
	public void remindMeSendsGuestsToLogInAndUnverifiedUsersToTheIdentityCheck() {
		SecKillActivity guest = secKill();
		ListView ready = (ListView) guest.findViewById(R.id.listView_end);
		// A guest's click starts the log-in screen.
		ready.getChildAt(0).findViewById(R.id.tv_notif).performClick();
		assertEquals(LoginActivity.class.getName(), started(guest));
		// The same activity and row are clicked again after logIn, so log-in and verification step
		// are checked at click time, not when the row was built.
		logIn();
		SharePreferenceUtils.saveUserString("validate_step", "0", RuntimeEnvironment.getApplication());
		ready.getChildAt(0).findViewById(R.id.tv_notif).performClick();
		assertEquals(AuthentActivity.class.getName(), started(guest));
		assertEquals(3, server.list("seckill_notify").size());
	}

	@Test
	public void goodsWhoseSeckillEndedShowItAndTheirPrice() {
		JsonObject morning = server.list("seckill").get(0).getAsJsonObject();
		// Ending the first seckill session at 00:00 makes it over for goods 3 by the time its
		// detail loads, which then shows the ended notice and the regular price block.
		morning.addProperty("end", "00:00");
		PhoneDetailActivity detail = detail("3", "30");
		assertEquals("本场秒杀已结束", text(detail.getWindow().getDecorView(), R.id.tv_miao));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.relative_price).getVisibility());
		assertEquals("2.80", text(detail.getWindow().getDecorView(), R.id.tv_price));
	}

	@Test
	public void commentsWithAnExpiredTokenSendTheUserToLogIn() {
		// The server rejects this token; selecting the comments tab makes the detail finish, start
		// log-in and clear the stored token to an empty string.
		SharePreferenceUtils.saveUserString("token", "expired", RuntimeEnvironment.getApplication());
		PhoneDetailActivity detail = detail("1", "30");
		((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(2).select();
		assertTrue(waitUntil(detail::isFinishing));
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", SharePreferenceUtils.readUser("token", detail));
	}

	@Test
	public void shortRentTabEmptyAtFirstFillsOnRefreshAndItsRowsOpen() throws Exception {
		// A deep copy keeps the rows so they can be restored after the screen has loaded an empty
		// first page.
		JsonArray ids = server.list("short_rent").deepCopy();
		server.list("short_rent").asList().clear(); // nothing to rent short yet
		NewMainActivity main = main();
		main.findViewById(R.id.tv_short_rent).performClick();
		ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("shortrent").getView().findViewById(R.id.listView);
		// The empty first page is handled before the rows return, so only the refresh can show
		// them.
		finishRequests(); // the empty first page has come
		server.list("short_rent").addAll(ids);
		// The same 1400-pixel pull down as in the other short-rent test, this time refreshing an
		// empty list.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 1500, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2));
		// Rows loaded by a refresh from empty still start the detail for their own goods.
		list.performItemClick(null, 1, 1);
		assertEquals("9", shadowOf(main).getNextStartedActivity().getStringExtra("goods_item_id"));
	}
}
