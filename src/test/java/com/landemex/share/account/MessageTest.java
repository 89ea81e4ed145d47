package com.landemex.share.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.FeedBackActivity;
import com.landemex.share.activity.FeedBackMsgActivity;
import com.landemex.share.activity.HudongMsgActivity;
import com.landemex.share.activity.LogisticsMsgActivity;
import com.landemex.share.activity.MessageCenterActivity;
import com.landemex.share.activity.NoticeActivity;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.activity.SetActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.landemex.share.account.MineTest.text;
import static com.landemex.share.account.SettingsTest.confirm;
import static com.landemex.share.account.SettingsTest.next;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and the message centre with its four kinds of messages. */
public class MessageTest extends ServerTestBase {

	private static String rowText(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private static ListView loaded(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
		return lv;
	}

	/** The message centre as the personal centre's message icon opens it. */
	private Activity centre() {
		MineTest.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("home", 3);
		Activity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
		assertTrue(waitUntil(() -> "4".equals(text(main, R.id.tv_unreadNum))));
		main.findViewById(R.id.iv_msg).performClick();
		return next(main);
	}

	private static Activity open(Activity centre, int position) {
		ListView lv = (ListView) centre.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return next(centre);
	}

	@Test
	public void feedbackIsSentOnlyWithText() {
		MineTest.logIn();
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.re_feedBack).performClick();
		Activity feedback = next(set);
		assertTrue(feedback instanceof FeedBackActivity);
		View send = feedback.findViewById(R.id.btn_submit);
		assertFalse(send.isEnabled());
		EditText text = (EditText) feedback.findViewById(R.id.et_assess);
		text.setText("客服回复慢");
		text.setText("");
		assertFalse(send.isEnabled());
		feedback.findViewById(R.id.ll3).performClick();
		text.setText("客服回复慢");
		send.performClick();
		assertTrue(waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(feedback.isFinishing());
		assertEquals("客服回复慢/3", str(server.find("feedbacks", "id", "2"), "content") + "/" + str(server.find("feedbacks", "id", "2"), "type"));
	}

	@Test
	public void centreListsTheKindsWithUnreadCountsAndOpensEach() {
		Activity centre = centre();
		ListView lv = (ListView) centre.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
		assertEquals("通知消息", rowText(lv, 0, R.id.tv_title));
		assertEquals("您获得 1 张免费卡", rowText(lv, 0, R.id.tv_context));
		assertEquals("1", rowText(lv, 1, R.id.tv_num));
		assertEquals("希望能增加更多平板机型", rowText(lv, 2, R.id.tv_context));
		Class<?>[] screens = {NoticeActivity.class, HudongMsgActivity.class, FeedBackMsgActivity.class, LogisticsMsgActivity.class};
		for (int i = 0; i < 4; i++) {
			assertTrue(screens[i].isInstance(open(centre, i)));
		}
	}

	@Test
	public void noticesAreReadAndTheUnreadCountFalls() {
		Activity notices = open(centre(), 0);
		ListView lv = loaded(notices, R.id.listView);
		assertEquals("免费卡到账", rowText(lv, 1, R.id.tv_title));
		MineTest.pause();
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		Intent page = shadowOf(notices).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.rental-shop.example/activity/spring", page.getStringExtra("url"));
		assertTrue(waitUntil(() -> "3".equals(SharePreferenceUtils.readUser("unreadmsg", notices))));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		assertTrue(waitUntil(() -> server.find("messages", "id", "2") == null));
	}

	@Test
	public void interactionLogisticsAndFeedbackRecordsAreListedAndDeleted() {
		Activity centre = centre();
		Activity interaction = open(centre, 1);
		ListView lv = loaded(interaction, R.id.listView);
		assertEquals("小山", rowText(lv, 1, R.id.tv_name));
		assertEquals("这台手机续航怎么样？", rowText(lv, 2, R.id.tv_content));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		assertTrue(waitUntil(() -> server.find("messages", "id", "4") == null));
		Activity logistics = open(centre, 3);
		ListView express = (ListView) logistics.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> express.getAdapter().getCount() == 1));
		assertEquals("顺丰速运", rowText(express, 0, R.id.tv_status));
		Activity records = open(centre, 2);
		ListView feedback = loaded(records, R.id.listView);
		assertEquals("意见", rowText(feedback, 1, R.id.tv_name));
		feedback.getOnItemLongClickListener().onItemLongClick(feedback, null, 1, 1);
		confirm();
		assertTrue(waitUntil(() -> server.find("feedbacks", "id", "1") == null));
	}
}
