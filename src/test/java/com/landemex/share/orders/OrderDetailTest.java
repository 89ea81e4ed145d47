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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.landemex.share.orders.MyOrdersTest.list;
import static com.landemex.share.orders.MyOrdersTest.row;
import static com.landemex.share.orders.MyOrdersTest.text;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order details, rent and trade records, logistics, and a comment on the goods. */
public class OrderDetailTest extends ServerTestBase {
	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		SharePreferenceUtils.saveUserString("token", server.tokenFor("13800138000"), app);
	}

	@Test
	public void detailShowsTheOrderAndTheActionsItsStateAllows() {
		MyShareActivity a = open(3);
		ListView using = list(a, MyShareUseringFragment.class, 2);
		using.performItemClick(row(using, 1), 2, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("2024050105", i.getStringExtra("order_sn"));
		Activity d = Robolectric.buildActivity(MyShareDetailActivity.class, i).setup().get();
		assertTrue(waitUntil(() -> "使用中".equals(text(d.getWindow().getDecorView(), R.id.tv_orderSatus))));
		View v = d.getWindow().getDecorView();
		assertEquals("远山笔记本 13\n灰色 30天\n6999.00", text(v, R.id.tv_phone_msg));
		assertEquals("王小鱿", text(v, R.id.tv_name));
		assertEquals("￥204.00", text(v, R.id.tv_remain));
		assertEquals("退还申请 买断 去评价", text(v, R.id.tv_left) + " " + text(v, R.id.tv_center) + " " + text(v, R.id.tv_right));
		assertEquals(View.VISIBLE, v.findViewById(R.id.tv_days).getVisibility());
		d.findViewById(R.id.relative_address).performClick();
		assertEquals(LogisticsInfoActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logisticsShowsTheCourierAndItsTraceNewestFirst() {
		MyShareActivity a = open(2);
		row(list(a, MyShareUnReceiveFragment.class, 3), 1).findViewById(R.id.tv_right).performClick();
		Activity l = Robolectric.buildActivity(LogisticsInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		View v = l.getWindow().getDecorView();
		assertTrue(waitUntil(() -> "顺丰速运".equals(text(v, R.id.tv_kdSystem))));
		assertEquals("已发货 SF1000000104", text(v, R.id.tv_status) + " " + text(v, R.id.tv_kdNumber));
		ListView trace = (ListView) l.findViewById(R.id.listview);
		assertEquals(2, trace.getAdapter().getCount());
		assertEquals("【杭州】已发往西湖区营业点", text(trace.getAdapter().getView(0, null, trace), R.id.tv_address));
	}

	@Test
	public void rentRecordsAndTheOrderTab() {
		MyShareActivity a = open(4);
		row(list(a, MyShareReturningFragment.class, 1), 0).findViewById(R.id.tv_right).performClick();
		Activity p = Robolectric.buildActivity(PhoneTradeDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView records = (ListView) p.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 3));
		assertEquals("￥66.00", text(records.getAdapter().getView(1, null, records), R.id.tv_money));
		p.findViewById(R.id.tv_orderDetail).performClick();
		assertTrue(waitUntil(() -> "退还中".equals(text(p.getWindow().getDecorView(), R.id.tv_orderSatus))));
		assertEquals(View.VISIBLE, p.findViewById(R.id.scroll).getVisibility());
	}

	@Test
	public void tradeDetailGroupsPaidOrdersAndTopUpsByMonth() {
		Activity t = Robolectric.buildActivity(TradeDetailActivity.class, new Intent(app, TradeDetailActivity.class)).setup().get();
		ExpandableListView orders = (ExpandableListView) t.findViewById(R.id.Exlistview);
		assertTrue(waitUntil(() -> orders.getExpandableListAdapter() != null));
		assertEquals(1, orders.getExpandableListAdapter().getGroupCount());
		assertEquals(7, orders.getExpandableListAdapter().getChildrenCount(0));
		t.findViewById(R.id.tv_trade).performClick();
		ExpandableListView topUps = (ExpandableListView) t.findViewById(R.id.ChanargeExlistview);
		assertTrue(waitUntil(() -> topUps.getExpandableListAdapter() != null));
		assertEquals("2024年04月", text(topUps.getExpandableListAdapter().getGroupView(0, false, null, topUps), R.id.tv_group_time));
	}

	@Test
	public void aBadTokenSendsToLogIn() {
		SharePreferenceUtils.saveUserString("token", "stale", app);
		Activity d = Robolectric.buildActivity(MyShareDetailActivity.class,
				new Intent(app, MyShareDetailActivity.class).putExtra("order_sn", "2024050105")).setup().get();
		assertTrue(waitUntil(() -> d.isFinishing()));
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SharePreferenceUtils.readUser("token", app));
	}

	@Test
	public void commentOnGoodsRefusesAnEmptyOne() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NetFriendStoryFragment comments = new NetFriendStoryFragment("6", new HeightViewPager(host), 800);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
		comments.getView().findViewById(R.id.iv_pinglun).performClick();
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		c.findViewById(R.id.btn_fabu_comment).performClick();
		assertEquals("请写评论内容！", ShadowToast.getTextOfLatestToast());
		((TextView) c.findViewById(R.id.ed_write_comment)).setText("屏幕很清晰");
		c.findViewById(R.id.btn_fabu_comment).performClick();
		assertTrue(waitUntil(() -> c.isFinishing()));
		JsonArray all = server.state().getAsJsonArray("goods_comments");
		JsonObject posted = all.get(all.size() - 1).getAsJsonObject();
		assertEquals("6 屏幕很清晰", str(posted, "goods_item_id") + " " + str(posted, "content"));
	}

	private MyShareActivity open(int type) {
		return Robolectric.buildActivity(MyShareActivity.class, new Intent(app, MyShareActivity.class).putExtra("type", type)).setup().get();
	}
}
