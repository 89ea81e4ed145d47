/*
 * Covers feedback sending and the message centre. The centre is reached from the mine tab's
 * message icon after the unread badge loads, and each of its four rows opens its own kind of
 * message list. The helpers centre, kind and loaded each wait on server-loaded data before
 * clicking or reading, so the steps must run in that order. Deletes go through a long click plus a
 * confirm and are checked against the server's messages or feedbacks list. One test points the app
 * at an unreachable server to cover the failed first load and the pull to refresh.
 */
package com.landemex.share.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback and the message centre with its four kinds of messages. */
public class MessageTest extends ServerTestBase {

	private static ListView loaded(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// A count above two is required, so the list holds at least one real record beyond the two
		// extra adapter rows.
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
		return lv;
	}

	/** The message centre as the personal centre's message icon opens it. */
	private Activity centre() {
		logIn();
		Activity main = main(3);
		// The unread badge is waited for before clicking, so the centre opens with data already
		// loaded; the seeded account has 4 unread messages.
		assertTrue(waitUntil(() -> "4".equals(text(main, R.id.tv_unreadNum))));
		main.findViewById(R.id.iv_msg).performClick();
		return next(main, MessageCenterActivity.class);
	}

	/** The screen of the kind of messages in this row of the centre. */
	private static Activity kind(Activity centre, int position, Class<? extends Activity> type) {
		ListView lv = (ListView) centre.findViewById(R.id.listview);
		// The centre always shows four kinds, so rows are clicked only after all four are listed.
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
		lv.performItemClick(row(lv, position), position, position);
		return next(centre, type);
	}

	@Test
	public void feedbackIsSentOnlyWithText() {
		logIn();
		Activity set = open(SetActivity.class, null);
		set.findViewById(R.id.re_feedBack).performClick();
		Activity feedback = next(set, FeedBackActivity.class);
		View send = feedback.findViewById(R.id.btn_submit);
		// The submit button starts disabled. Typing and then clearing must disable it again, so
		// the button follows the current text and not whether text was ever typed.
		assertFalse(send.isEnabled());
		EditText text = (EditText) feedback.findViewById(R.id.et_assess);
		text.setText("客服回复慢");
		text.setText("");
		assertFalse(send.isEnabled());
		// This chooses the feedback type stored as "2"; the later record lists it under that
		// button's label.
		feedback.findViewById(R.id.ll2).performClick();
		text.setText("客服回复慢");
		send.performClick();
		assertTrue(waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(feedback.isFinishing());
		// One feedback is seeded, so the new one gets id 2 and is stored with type 2 for user 1.
		assertEquals("客服回复慢/2/1", str(server.find("feedbacks", "id", "2"), "content") + "/" + str(server.find("feedbacks", "id", "2"), "type")
				+ "/" + str(server.find("feedbacks", "id", "2"), "user_id"));
		ListView records = loaded(kind(centre(), 2, FeedBackMsgActivity.class), R.id.listView);
		assertEquals("体验", text(row(records, 1), R.id.tv_name)); // the newest, under the button it was sent with
	}

	@Test
	public void centreListsTheKindsWithUnreadCounts() {
		Activity centre = centre();
		ListView lv = (ListView) centre.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
		assertEquals("通知消息", text(row(lv, 0), R.id.tv_title));
		// Each kind's row previews the latest message of that kind.
		assertEquals("您获得 1 张免费卡", text(row(lv, 0), R.id.tv_context));
		// Row 1 carries an unread count of 1.
		assertEquals("1", text(row(lv, 1), R.id.tv_num));
		assertEquals("希望能增加更多平板机型", text(row(lv, 2), R.id.tv_context));
	}

	@Test
	public void noticesAreReadAndTheUnreadCountFalls() {
		Activity notices = kind(centre(), 0, NoticeActivity.class);
		ListView lv = loaded(notices, R.id.listView);
		assertEquals("免费卡到账", text(row(lv, 1), R.id.tv_title));
		pastCache();
		lv.performItemClick(row(lv, 2), 2, 2);
		Intent page = shadowOf(notices).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.rental-shop.example/activity/spring", page.getStringExtra("url"));
		// Opening one notice drops the stored unread count from 4 to 3, and the item's link opens
		// in ProtocolActivity.
		assertTrue(waitUntil(() -> "3".equals(SharePreferenceUtils.readUser("unreadmsg", notices))));
		// Calling the long-click listener directly on position 1 deletes the first notice after
		// confirming, which is message 2 on the server.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		assertTrue(waitUntil(() -> server.find("messages", "id", "2") == null));
	}

	@Test
	public void interactionsComeOnRefreshAfterAFailedFirstLoadAndCanBeDeleted() {
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HudongMsgActivity.class).putExtra("types", "1");
		// Port 1 on the loopback address gives a refused connection, so the first load fails with
		// a request-error toast. The finally block restores the server address even if that wait
		// fails, so later tests are not affected.
		System.setProperty("share.server", "http://127.0.0.1:1"); // the connection drops: nothing answers
		HudongMsgActivity interaction;
		try {
			interaction = open(HudongMsgActivity.class, intent);
			assertTrue(waitUntil(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setProperty("share.server", server.address());
		}
		// The loading dialog must be dismissed after the failure and not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		interaction.onRefresh(); // pulled down once the connection is back
		// The refresh is asynchronous; idling the main looper for two seconds lets its delayed
		// posts run before the list is awaited.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ListView lv = loaded(interaction, R.id.listView);
		assertEquals("小山", text(row(lv, 1), R.id.tv_name));
		// Long-clicking the first interaction and confirming deletes message 4 on the server.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		assertTrue(waitUntil(() -> server.find("messages", "id", "4") == null));
	}

	@Test
	public void interactionLogisticsAndFeedbackRecordsAreListedAndDeleted() {
		Activity centre = centre();
		Activity interaction = kind(centre, 1, HudongMsgActivity.class);
		ListView lv = loaded(interaction, R.id.listView);
		assertEquals("小山", text(row(lv, 1), R.id.tv_name));
		assertEquals("这台手机续航怎么样？", text(row(lv, 2), R.id.tv_content));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		assertTrue(waitUntil(() -> server.find("messages", "id", "4") == null));
		// The same centre instance opens each kind in turn, and each click is followed by next on
		// that centre.
		Activity logistics = kind(centre, 3, LogisticsMsgActivity.class);
		ListView express = (ListView) logistics.findViewById(R.id.listview);
		// The logistics list has no extra rows, so its count is exactly the single seeded
		// shipment.
		assertTrue(waitUntil(() -> express.getAdapter().getCount() == 1));
		assertEquals("顺丰速运", text(row(express, 0), R.id.tv_status));
		Activity records = kind(centre, 2, FeedBackMsgActivity.class);
		ListView feedback = loaded(records, R.id.listView);
		assertEquals("意见", text(row(feedback, 1), R.id.tv_name));
		// Deleting the first feedback record removes feedback 1, the seeded one.
		feedback.getOnItemLongClickListener().onItemLongClick(feedback, null, 1, 1);
		confirm();
		assertTrue(waitUntil(() -> server.find("feedbacks", "id", "1") == null));
	}

}
