/*
 * Checks the screens reached from an order against the shared test server: the order detail, the
 * logistics trace, the rent records with their order tab, the monthly trade detail, and posting a
 * comment on goods. Tests reuse MyOrdersTest's orders(), list() and item() to reach a row, follow
 * the activity it starts, and wait for the asynchronously loaded text. One test points the server
 * address at a closed port to make the first load fail, then restores it in finally.
 */
package com.landemex.share.orders;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.CommentActivity;
import com.landemex.share.activity.LogisticsInfoActivity;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.activity.PhoneTradeDetailActivity;
import com.landemex.share.activity.TradeDetailActivity;
import com.landemex.share.fragment.MyShareReturningFragment;
import com.landemex.share.fragment.MyShareUnReceiveFragment;
import com.landemex.share.fragment.MyShareUseringFragment;
import com.landemex.share.fragment.NetFriendStoryFragment;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.viewpager.HeightViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.landemex.share.orders.MyOrdersTest.item;
import static com.landemex.share.orders.MyOrdersTest.list;
import static com.landemex.share.orders.MyOrdersTest.orders;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order details, rent and trade records, logistics, and a comment on the goods. */
public class OrderDetailTest extends ServerTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedIn() {
		logIn();
	}

	@Test
	public void detailShowsTheOrderAndTheActionsItsStateAllows() {
		MyShareActivity a = orders(3);
		ListView using = list(a, MyShareUseringFragment.class, 2);
		using.performItemClick(item(using, 1), 2, 2);
		// Position 2 with id 2 is item 1 shifted down by the header; the click starts the detail
		// for order 2024050105.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("2024050105", i.getStringExtra("order_sn"));
		Activity d = open(MyShareDetailActivity.class, i);
		// The status text is waited on first, so the order has loaded before the other fields are
		// read.
		assertTrue(waitUntil(() -> "使用中".equals(text(d.getWindow().getDecorView(), R.id.tv_orderSatus))));
		View v = d.getWindow().getDecorView();
		assertEquals("远山笔记本 13\n灰色 30天\n6999.00", text(v, R.id.tv_phone_msg));
		assertEquals("王小鱿", text(v, R.id.tv_name));
		assertEquals("￥204.00", text(v, R.id.tv_remain));
		// An in-use order offers return, buyout and review on its three buttons, and the renewal
		// button tv_days is visible.
		assertEquals("退还申请 买断 去评价", text(v, R.id.tv_left) + " " + text(v, R.id.tv_center) + " " + text(v, R.id.tv_right));
		assertEquals(View.VISIBLE, v.findViewById(R.id.tv_days).getVisibility());
		// The address row leads to the logistics screen.
		d.findViewById(R.id.relative_address).performClick();
		assertEquals(LogisticsInfoActivity.class.getName(), started(d));
	}

	@Test
	public void logisticsShowsTheCourierAndItsTraceNewestFirst() {
		MyShareActivity a = orders(2);
		// tv_right on to-receive row 1 opens that order's logistics screen.
		item(list(a, MyShareUnReceiveFragment.class, 3), 1).findViewById(R.id.tv_right).performClick();
		Activity l = next(a, LogisticsInfoActivity.class);
		View v = l.getWindow().getDecorView();
		assertTrue(waitUntil(() -> "顺丰速运".equals(text(v, R.id.tv_kdSystem))));
		assertEquals("已发货 SF1000000104", text(v, R.id.tv_status) + " " + text(v, R.id.tv_kdNumber));
		// The trace list has no header, so its two entries start at position 0, which holds the
		// expected first step.
		ListView trace = (ListView) l.findViewById(R.id.listview);
		assertEquals(2, trace.getAdapter().getCount());
		assertEquals("【杭州】已发往西湖区营业点", text(row(trace, 0), R.id.tv_address));
	}

	@Test
	public void rentRecordsAndTheOrderTab() {
		MyShareActivity a = orders(4);
		// tv_right on the only returning order opens its rent records.
		item(list(a, MyShareReturningFragment.class, 1), 0).findViewById(R.id.tv_right).performClick();
		Activity p = next(a, PhoneTradeDetailActivity.class);
		ListView records = (ListView) p.findViewById(R.id.listview);
		// Three records are expected, and row 1's amount is ￥66.00.
		assertTrue(waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 3));
		assertEquals("￥66.00", text(row(records, 1), R.id.tv_money));
		// tv_orderDetail switches the same activity to the order view, which loads the status and
		// shows the scroll view.
		p.findViewById(R.id.tv_orderDetail).performClick();
		assertTrue(waitUntil(() -> "退还中".equals(text(p.getWindow().getDecorView(), R.id.tv_orderSatus))));
		assertEquals(View.VISIBLE, p.findViewById(R.id.scroll).getVisibility());
	}

	@Test
	public void rentRecordsStartAtTheFirstPageWhenItFailedBeforeALoadMore() {
		for (int i = 2; i <= 12; i++) { // 12 records: a full first page and one more
			// Adds eleven records, instalments 2 to 12 of order 2024050107, each with the same
			// amount and time.
			server.list("order_records").add(obj("order_sn", "2024050107", "desc", "第" + i + "期租金", "amount", "66.00",
					"created_at", "2024-05-08 10:00:00"));
		}
		Intent intent = new Intent(app, PhoneTradeDetailActivity.class).putExtra("order_sn", "2024050107");
		System.setProperty("share.server", "http://127.0.0.1:1"); // the connection drops: nothing answers
		PhoneTradeDetailActivity p;
		try {
			p = open(PhoneTradeDetailActivity.class, intent);
			// The failed first load shows the network error toast.
			assertTrue(waitUntil(() -> "网络请求异常！".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setProperty("share.server", server.address());
		}
		ListView records = (ListView) p.findViewById(R.id.listview);
		p.onLoadMore(); // the "load more" footer tapped once the connection is back
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 12));
		// The load must start from the first page: row 1 holds the first-instalment record, not
		// one of those added above.
		assertEquals("首期租金", text(row(records, 1), R.id.tv_desc));
	}

	@Test
	public void tradeDetailGroupsPaidOrdersAndTopUpsByMonth() {
		Activity t = open(TradeDetailActivity.class, new Intent(app, TradeDetailActivity.class));
		ExpandableListView orders = (ExpandableListView) t.findViewById(R.id.Exlistview);
		assertTrue(waitUntil(() -> orders.getExpandableListAdapter() != null));
		// Paid orders fall into one month group with seven children.
		assertEquals(1, orders.getExpandableListAdapter().getGroupCount());
		assertEquals(7, orders.getExpandableListAdapter().getChildrenCount(0));
		// tv_trade switches to the top-up list, a separate ExpandableListView whose adapter is set
		// when its own data arrives.
		t.findViewById(R.id.tv_trade).performClick();
		ExpandableListView topUps = (ExpandableListView) t.findViewById(R.id.ChanargeExlistview);
		assertTrue(waitUntil(() -> topUps.getExpandableListAdapter() != null));
		// The group view is built straight from the adapter, with no view to reuse, to read group
		// 0's month title.
		assertEquals("2024年04月", text(topUps.getExpandableListAdapter().getGroupView(0, false, null, topUps), R.id.tv_group_time));
	}

	@Test
	public void aBadTokenSendsToLogIn() {
		// A token the server does not accept replaces the saved one before the detail opens.
		SharePreferenceUtils.saveUserString("token", "stale", app);
		Activity d = open(MyShareDetailActivity.class, new Intent(app, MyShareDetailActivity.class).putExtra("order_sn", "2024050105"));
		// The detail finishes, starts LoginActivity and empties the saved token.
		assertTrue(waitUntil(() -> d.isFinishing()));
		assertEquals(LoginActivity.class.getName(), started(d));
		assertEquals("", SharePreferenceUtils.readUser("token", app));
	}

	@Test
	public void commentOnGoodsRefusesAnEmptyOne() {
		// A bare FragmentActivity, opened with no intent, hosts the comment fragment, built with
		// goods id 6.
		FragmentActivity host = open(FragmentActivity.class, null);
		NetFriendStoryFragment comments = new NetFriendStoryFragment("6", new HeightViewPager(host), 800);
		// commitNow adds the fragment synchronously, so getView() below is already set.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
		comments.getView().findViewById(R.id.iv_pinglun).performClick();
		CommentActivity c = next(host, CommentActivity.class);
		// An empty comment is refused with a toast.
		c.findViewById(R.id.btn_fabu_comment).performClick();
		assertEquals("请写评论内容！", ShadowToast.getTextOfLatestToast());
		((TextView) c.findViewById(R.id.ed_write_comment)).setText("屏幕很清晰");
		c.findViewById(R.id.btn_fabu_comment).performClick();
		assertTrue(waitUntil(() -> c.isFinishing()));
		// The newest entry of goods_comments carries the fragment's goods id, 6, and the posted
		// text.
		JsonArray all = server.state().getAsJsonArray("goods_comments");
		JsonObject posted = all.get(all.size() - 1).getAsJsonObject();
		assertEquals("6 屏幕很清晰", str(posted, "goods_item_id") + " " + str(posted, "content"));
	}

	@Test
	public void unpaidDetailWithNothingToFreezeOffersPayment() {
		// freeze_amount 0 on order 102 makes the unpaid detail offer payment, as the matching
		// list-row test in MyOrdersTest does.
		server.find("orders", "id", "102").addProperty("freeze_amount", 0);
		Activity d = open(MyShareDetailActivity.class, new Intent(app, MyShareDetailActivity.class).putExtra("order_sn", "2024050102"));
		assertTrue(waitUntil(() -> "待付款".equals(text(d.getWindow().getDecorView(), R.id.tv_orderSatus))));
		assertEquals("取消订单 去付款", text(d, R.id.tv_center) + " " + text(d, R.id.tv_right));
	}
}
