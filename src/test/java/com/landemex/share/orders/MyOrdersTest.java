/*
 * Drives the my-orders screen against the shared test server and checks what each tab lists and
 * what each row button changes in the server's order data. Every test logs in first, opens
 * MyShareActivity on a tab number through orders(), then waits through list() until that tab's
 * ListView holds an exact number of orders. Rows are reached through item(), which skips the
 * list's first position, and server orders are read or edited by id through find(). Requests
 * finish asynchronously, so results are checked through waitUntil conditions rather than right
 * after a click.
 */
package com.landemex.share.orders;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.AssessActivity;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.PayActivity;
import com.landemex.share.activity.PayZuActivity;
import com.landemex.share.activity.ReturnApplayActivity;
import com.landemex.share.fragment.MyShareFragment;
import com.landemex.share.fragment.MyShareReturningFragment;
import com.landemex.share.fragment.MyShareUnPayFragment;
import com.landemex.share.fragment.MyShareUnReceiveFragment;
import com.landemex.share.fragment.MyShareUseringFragment;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.view.CancelOrderDialog;
import com.landemex.share.view.ChoiceDaysDialog;
import com.landemex.share.view.MyIndicator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the list tabs (MyShareActivity) and what each row's buttons do on the server. */
public class MyOrdersTest extends ServerTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each screen opens with a saved log-in.
	 */
	@Before
	public void loggedIn() {
		logIn();
	}

	@Test
	public void tabsListOrdersByStatusAndPage() {
		// Tab 0 lists all orders; its first page must show exactly 10 rows.
		MyShareActivity a = orders(0);
		ListView all = list(a, MyShareFragment.class, 10);
		assertEquals("待收货", text(item(all, 0), R.id.tv_type));
		// Loading the next page takes the all tab from 10 to 12 rows, so the second page holds two
		// orders and the last of them is unpaid.
		loadMore(all);
		assertTrue(waitUntil(() -> rows(all) == 12));
		assertEquals("待付款", text(item(all, 11), R.id.tv_type));
		// One array per status tab with one expected label per row, so each inner array's length
		// is also the row count list() waits for: 2, 3, 2 and 1.
		String[][] tabs = {{"待付款", "待付款"}, {"待收货", "待收货", "待收货"}, {"使用中", "使用中"}, {"退还中"}};
		Class<?>[] fragments = {MyShareUnPayFragment.class, MyShareUnReceiveFragment.class, MyShareUseringFragment.class, MyShareReturningFragment.class};
		// Indicator child 0 is the all tab, so child t + 1 opens status tab t; this matches the
		// type numbers orders() takes, 1 to 4, in the same order as fragments.
		for (int t = 0; t < tabs.length; t++) {
			((MyIndicator) a.findViewById(R.id.indicator)).getChildAt(t + 1).performClick();
			ListView l = list(a, fragments[t], tabs[t].length);
			for (int i = 0; i < tabs[t].length; i++) {
				assertEquals(tabs[t][i], text(item(l, i), R.id.tv_type));
			}
		}
	}

	@Test
	public void pullToRefreshShowsTheServersChange() {
		// Order 106 is one of the two in-use orders; moving it to status 50 on the server should
		// drop it from this tab once the list refreshes.
		ListView using = list(orders(3), MyShareUseringFragment.class, 2);
		find("106").addProperty("order_status", "50");
		pastCache();
		pull(using);
		// After the pull the tab shrinks from 2 rows to 1, and the remaining row is the other
		// in-use order.
		assertTrue(waitUntil(() -> rows(using) == 1));
		assertTrue(text(item(using, 0), R.id.tv_phone_msg).startsWith("远山笔记本 13"));
	}

	@Test
	public void cancelNeedsAReasonThenTheListShowsTheChange() {
		MyShareActivity a = orders(1);
		ListView unpaid = list(a, MyShareUnPayFragment.class, 2);
		// tv_center on an unpaid row opens the cancel dialog; row 1 here is order 101, as the
		// server checks below show.
		item(unpaid, 1).findViewById(R.id.tv_center).performClick();
		Dialog d = dialog(CancelOrderDialog.class);
		ListView reasons = (ListView) d.findViewById(R.id.cancel_list_view);
		// The reason list is filled after the dialog opens, so its adapter must exist before a
		// reason can be picked.
		assertTrue(waitUntil(() -> reasons.getAdapter() != null));
		// Committing before a reason is picked only shows a toast.
		d.findViewById(R.id.btn_commit).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		// row() rather than item(): the reason list has no header position, so index 0 is the
		// first reason.
		row(reasons, 0).findViewById(R.id.linear_btn).performClick();
		d.findViewById(R.id.btn_commit).performClick();
		// Cancelling sets the server status to -1 and stores the picked reason's text as
		// cancel_reason.
		assertTrue(waitUntil(() -> "-1".equals(str(find("101"), "order_status"))));
		assertTrue(waitUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("不想租了", str(find("101"), "cancel_reason"));
		// After cancelling, the screen starts itself again on type 1, the unpaid tab; reopening
		// that intent shows only order 102 left.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("type", -1));
		pastCache();
		ListView again = list(open(MyShareActivity.class, next), MyShareUnPayFragment.class, 1);
		assertTrue(text(item(again, 0), R.id.tv_phone_msg).startsWith("青柚手机 8"));
	}

	@Test
	public void unpaidRowsPayOrFreezeTheDeposit() {
		MyShareActivity a = orders(1);
		ListView unpaid = list(a, MyShareUnPayFragment.class, 2);
		// tv_right on row 1 starts PayActivity and saves the amount to pay, 105.00, under
		// pay_money in the order preferences.
		item(unpaid, 1).findViewById(R.id.tv_right).performClick();
		assertEquals(PayActivity.class.getName(), started(a));
		assertEquals("105.00", SharePreferenceUtils.readOrder("pay_money", app));
		// Row 0 is order 102, whose freeze_amount is not 0 in the server data, so the same button
		// is the freeze action; unpaidRowWithNothingToFreezeIsPaid sets it to 0 and gets the pay
		// action instead.
		View freeze = item(unpaid, 0).findViewById(R.id.tv_right);
		assertEquals("去冻结", ((TextView) freeze).getText().toString());
		freeze.performClick();
		// The freeze click ends in a toast with the R.string.zhifubao text.
		assertTrue(waitUntil(() -> app.getString(R.string.zhifubao).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void buyoutPaysThroughThePaymentStandInWhichAnswersUnpaid() {
		MyShareActivity a = orders(3);
		// tv_center on in-use row 1, order 105, is the buyout action and starts PayZuActivity.
		item(list(a, MyShareUseringFragment.class, 2), 1).findViewById(R.id.tv_center).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayZuActivity.class.getName(), pay.getComponent().getClassName());
		PayZuActivity p = open(PayZuActivity.class, pay);
		// For order 105 the detail test expects a price of 6999.00 and 204.00 remaining; 6999.00 -
		// 204.00 = 6795.00, the amount shown here.
		assertTrue(waitUntil(() -> "￥6795.00".equals(text(p.getWindow().getDecorView(), R.id.tv_money))));
		// The pay attempt answers as not completed: a toast, and the activity is not finishing.
		p.findViewById(R.id.btn_pay).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
	}

	@Test
	public void renewNeedsTermsThenAddsTheDays() {
		MyShareActivity a = orders(3);
		// tv_days on order 105's row opens the renewal dialog, whose three term choices arrive
		// after it opens.
		item(list(a, MyShareUseringFragment.class, 2), 1).findViewById(R.id.tv_days).performClick();
		Dialog d = dialog(ChoiceDaysDialog.class);
		ViewGroup terms = (ViewGroup) d.findViewById(R.id.flow_layout_property);
		assertTrue(waitUntil(() -> terms.getChildCount() == 3));
		// Confirming before a term is picked only shows a toast.
		d.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择租期！", ShadowToast.getTextOfLatestToast());
		// Picking the first term prices the renewal at ￥47.60 in the dialog.
		terms.getChildAt(0).performClick();
		assertEquals("￥47.60", text(d.getWindow().getDecorView(), R.id.tv_money));
		d.findViewById(R.id.btn_confirm).performClick();
		// A confirmed renewal finishes this screen and moves order 105 from 30 days, as the detail
		// test shows, to 37, so the first term adds 7 days.
		assertTrue(waitUntil(a::isFinishing));
		assertEquals("37", str(find("105"), "days"));
		Intent next = shadowOf(a).getNextStartedActivity();
		// The restart intent carries type 3, reopening the in-use tab, where order 105's row then
		// reads 37 days.
		assertEquals(3, next.getIntExtra("type", -1));
		pastCache();
		ListView again = list(open(MyShareActivity.class, next), MyShareUseringFragment.class, 2);
		assertTrue(text(item(again, 1), R.id.tv_phone_msg).contains("37天"));
	}

	@Test
	public void shareSendsTheServersInviteLink() {
		install("com.tencent.mobileqq");
		MyShareActivity a = orders(3);
		// The fragment is looked up first so the red-packet button can be found in its own view;
		// list() here only waits for the two rows.
		Fragment using = fragment(a, MyShareUseringFragment.class);
		list(a, MyShareUseringFragment.class, 2);
		using.getView().findViewById(R.id.iv_redPacketOut).performClick();
		// The red-packet button opens a dialog, whose share entry opens a popup of targets; the
		// client package was installed first so that target is available.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_shareRed).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_qq).performClick();
		assertTrue(waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		// Exactly one share request reaches the server.
		assertEquals(1, server.state().getAsJsonArray("shares").size());
	}

	@Test
	public void returnNeedsAReasonThenTheOrderIsReturning() {
		MyShareActivity a = orders(3);
		// tv_left on in-use row 0, order 106, is the return action; a notice dialog comes first,
		// and only its confirm button leads on.
		item(list(a, MyShareUseringFragment.class, 2), 0).findViewById(R.id.tv_left).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("退还前请恢复出厂设置并备份数据", text(notice.getWindow().getDecorView(), R.id.tv_explain));
		notice.findViewById(R.id.tv_sure).performClick();
		ReturnApplayActivity r = next(a, ReturnApplayActivity.class);
		// An empty reason is refused with a toast.
		r.findViewById(R.id.btn_commit).performClick();
		assertEquals("请填写退还原因！", ShadowToast.getTextOfLatestToast());
		((TextView) r.findViewById(R.id.et_reason)).setText("不需要了");
		r.findViewById(R.id.btn_commit).performClick();
		// The submitted return moves order 106 to status 50 and restarts the order list on type 4,
		// the returning tab.
		assertTrue(waitUntil(r::isFinishing));
		assertEquals("50", str(find("106"), "order_status"));
		assertEquals(4, shadowOf(r).getNextStartedActivity().getIntExtra("type", -1));
	}

	@Test
	public void voidOrderIsDeletedAndReviewIsPosted() {
		MyShareActivity a = orders(0);
		ListView all = list(a, MyShareFragment.class, 10);
		// Row 3 of the all tab is order 109; its tv_right deletes it after the confirm() step,
		// dropping the tab from 10 rows to 9 and removing it from the server.
		item(all, 3).findViewById(R.id.tv_right).performClick();
		confirm();
		assertTrue(waitUntil(() -> rows(all) == 9));
		assertNull(find("109"));
		// Indexes now count in the 9-row list; row 6's tv_right opens AssessActivity, and the
		// review lands on order 105.
		item(all, 6).findViewById(R.id.tv_right).performClick();
		Intent assess = shadowOf(a).getNextStartedActivity();
		assertEquals(AssessActivity.class.getName(), assess.getComponent().getClassName());
		Activity r = open(AssessActivity.class, assess);
		((TextView) r.findViewById(R.id.et_content)).setText("很好用");
		r.findViewById(R.id.btn_commit).performClick();
		// Posting the review raises order 105's commentCounts to 1.
		assertTrue(waitUntil(() -> "1".equals(str(find("105"), "commentCounts"))));
	}

	@Test
	public void leavingWhileMoreIsLoadingLoadsNothingLater() {
		// Built through a controller rather than open(), so the test can take the activity through
		// pause, stop and destroy itself.
		ActivityController<MyShareActivity> c = Robolectric.buildActivity(MyShareActivity.class,
				new Intent(app, MyShareActivity.class).putExtra("type", 1)).setup();
		ListView unpaid = list(c.get(), MyShareUnPayFragment.class, 2);
		// The last adapter position is not an order, since rows() leaves out two positions; it is
		// clicked, and the activity is then destroyed at once.
		row(unpaid, unpaid.getAdapter().getCount() - 1).performClick();
		c.pause().stop().destroy();
		// Lets queued main-thread work run for two seconds after destroy; with no assertion, the
		// test passes as long as nothing throws.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	@Test
	public void loadMoreAfterAFailedFirstPageShowsTheFirstPage() {
		MyShareActivity a;
		// Nothing listens on port 1 of the loopback address, so the all tab's first page request
		// fails and shows the request error toast.
		System.setProperty("share.server", "http://127.0.0.1:1");
		try {
			a = orders(0);
			assertTrue(waitUntil(() -> "请求出现异常！".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// Restored in finally, so a failed wait here cannot leave later requests pointed at
			// the dead address.
			System.setProperty("share.server", server.address());
		}
		// Found directly rather than through list(), which would wait for a row count the failed
		// load never produced.
		ListView all = (ListView) fragment(a, MyShareFragment.class).getView().findViewById(R.id.lv_my_share);
		push(all);
		// After the swipe the tab must show the first page's 10 rows, starting with the same order
		// a normal first load shows.
		assertTrue(waitUntil(() -> rows(all) == 10));
		assertEquals("待收货", text(item(all, 0), R.id.tv_type));
	}

	// ---- helpers ----

	/** My orders on a tab (0 all, 1 unpaid, 2 to receive, 3 in use, 4 returning), as the personal centre opens them. */
	static MyShareActivity orders(int type) {
		return open(MyShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyShareActivity.class).putExtra("type", type));
	}

	/**
	 * Looks up an order in the server's orders list by id; tests read its fields or add properties
	 * to set up what a screen loads, and a deleted order gives null, as the void-order test
	 * expects.
	 */
	static JsonObject find(String id) {
		return server.find("orders", "id", id);
	}

	/**
	 * Returns the first fragment of exactly this class in the support fragment manager; subclasses
	 * do not match, and when there is none the test fails with an AssertionError.
	 */
	static Fragment fragment(FragmentActivity a, Class<?> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getClass() == type) {
				return f;
			}
		}
		throw new AssertionError("no " + type);
	}

	/** The tab's list once it shows n orders. */
	public static ListView list(FragmentActivity a, Class<?> type, int n) {
		// Two waits: first until the tab's fragment has a view, then until its list shows exactly
		// n orders; a list that settles on any other count fails.
		assertTrue(waitUntil(() -> fragment(a, type).getView() != null));
		ListView l = (ListView) fragment(a, type).getView().findViewById(R.id.lv_my_share);
		assertTrue(waitUntil(() -> rows(l) == n));
		return l;
	}

	static int rows(ListView l) {
		// The adapter count less two positions that are not orders, position 0 being the header
		// item() skips: an adapter count of 12 means 10 orders. No adapter gives -1, so a wait for
		// 0 or more rows cannot pass before the adapter is set.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 2;
	}

	/** The i-th order's row as the list makes it (position 0 is the pull-to-refresh header). */
	public static View item(ListView l, int i) {
		return row(l, i + 1);
	}

	/**
	 * Drags down: a press at y 10, ten moves from 50 to 410 in 40-pixel steps, and a release at
	 * 410, 400 pixels in all, then two seconds of main-looper time. Every event uses one timestamp
	 * as both down and event time.
	 */
	static void pull(ListView l) {
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 410; y += 40) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 410, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	@Test
	public void unpaidRowWithNothingToFreezeIsPaid() {
		// Set before the tab opens, so the first load already sees order 102 with freeze_amount 0
		// and row 0's tv_right becomes the pay action.
		find("102").addProperty("freeze_amount", 0);
		MyShareActivity a = orders(1);
		ListView unpaid = list(a, MyShareUnPayFragment.class, 2);
		View pay = item(unpaid, 0).findViewById(R.id.tv_right);
		assertEquals("去付款", ((TextView) pay).getText().toString());
		pay.performClick();
		assertEquals(PayActivity.class.getName(), started(a));
		// Paying saves the order's number under order_sn in the order preferences.
		assertEquals("2024050102", SharePreferenceUtils.readOrder("order_sn", app));
	}

	/** Swipes the list up, as a user asks for more at its end. */
	static void push(ListView l) {
		// Mirror of pull(): a press at y 410, nine moves from 370 up to 50, and a release at 50,
		// 360 pixels upward, then two seconds of looper time.
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 410, 0));
		for (int y = 370; y >= 50; y -= 40) {
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 50, 0));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}
}
