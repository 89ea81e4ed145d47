/*
 * Checks that share actions hand a title, text and link to the chosen client through a started
 * activity whose package names that client. The goods tests open the goods detail, wait for its
 * data and pick a target in the share popup; the red-packet tests log in, open the trade detail
 * and pass through a dialog to reach the same popup. With the client's package not installed, the
 * goods share shows a toast and starts nothing.
 */
package com.landemex.share.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.TradeDetailActivity;
import com.landemex.share.activity.WBEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing: the goods detail's share button (ShareUtils) and the trade detail's red packet
 * (ShareUtilsNeedUrl) hand the title, text and link to the share stand-ins, which start the client app.
 */
public class ShareTest extends ServerTestBase {
	/**
	 * The link every goods share is expected to carry for goods item 1.
	 */
	private static final String GOODS_URL = "https://www.rental-shop.example/goods/1";
	private final Application app = RuntimeEnvironment.getApplication();

	/** The goods detail, as a goods tile opens it, once its data is shown; then its share sheet's item. */
	private PhoneDetailActivity shareGoods(int item) {
		Intent tile = new Intent(app, PhoneDetailActivity.class).putExtra("goods_item_id", "1").putExtra("color", "黑色");
		PhoneDetailActivity detail = open(PhoneDetailActivity.class, tile);
		TextView name = (TextView) detail.findViewById(R.id.tv_phone_msg);
		// The goods name being shown means the detail's data has loaded before sharing.
		assertTrue(waitUntil(() -> name.getText().length() > 0));
		// relative_right opens the share popup, whose target is then clicked by id.
		detail.findViewById(R.id.relative_right).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return detail;
	}

	@Test
	public void goodsShareReachesWeChat() {
		install("com.tencent.mm");
		Intent sent = shadowOf(shareGoods(R.id.ll_wx)).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("星河手机 X 64G", sent.getStringExtra(Intent.EXTRA_TITLE));
		// Only the start of the text, the goods name, is checked.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("星河手机 X 64G 仅需"));
		assertEquals(GOODS_URL, sent.getStringExtra("url"));
	}

	@Test
	public void goodsShareToWeChatNeedsTheClient() {
		Activity detail = shareGoods(R.id.ll_wx);
		// No client package was installed, so the target is refused with a toast and no activity
		// starts.
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void goodsShareToQQReportsSuccess() {
		install("com.tencent.mobileqq");
		Activity detail = shareGoods(R.id.ll_qq);
		Intent sent = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		// This target takes the link as targetUrl, not url.
		assertEquals(GOODS_URL, sent.getStringExtra("targetUrl"));
		assertTrue(waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void goodsShareToWeiboGoesThroughWBEntryActivity() {
		install("com.sina.weibo");
		Intent entry = shadowOf(shareGoods(R.id.ll_wb)).getNextStartedActivity();
		assertEquals(WBEntryActivity.class.getName(), entry.getComponent().getClassName());
		WBEntryActivity wb = open(WBEntryActivity.class, entry);
		// The entry activity is opened by hand and given up to 15 seconds to finish, a longer wait
		// than elsewhere, before it starts the client.
		assertTrue(waitUntil(wb::isFinishing, 15000));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Intent sent = shadowOf(wb).getNextStartedActivity();
		assertEquals("com.sina.weibo", sent.getPackage());
		assertEquals("星河手机 X 64G", sent.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(GOODS_URL, sent.getStringExtra("url"));
	}

	/** The trade detail's red packet: the link comes from /v2/user/share/, then goes to Alipay. */
	@Test
	public void redPacketShareSendsServersLinkToAlipay() {
		// The class has no @Before, so only these two red-packet tests log in.
		logIn();
		install("com.eg.android.AlipayGphone");
		TradeDetailActivity trade = openRedPacketSheet(R.id.ll_zfb);
		// peekNextStartedActivity leaves the intent queued, so the following
		// getNextStartedActivity still returns it.
		assertTrue(waitUntil(() -> shadowOf(trade).peekNextStartedActivity() != null));
		Intent sent = shadowOf(trade).getNextStartedActivity();
		assertEquals("com.eg.android.AlipayGphone", sent.getPackage());
		// The link comes from one share request recorded by the server.
		assertEquals(1, server.state().getAsJsonArray("shares").size());
		assertTrue(sent.getStringExtra("url").startsWith("https://"));
		assertTrue(sent.getStringExtra(Intent.EXTRA_TITLE).endsWith("快来抢红包啊"));
	}

	/** The log-in lapses while the trade detail is open: sharing sends the user to log in again. */
	@Test
	public void redPacketShareWithLapsedLogInGoesToLogIn() {
		logIn();
		// Item 0 leaves the popup open with no pick, so the token can lapse first.
		TradeDetailActivity trade = openRedPacketSheet(0);
		SharePreferenceUtils.saveUserString("token", "lapsed", app);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wx).performClick();
		// With the saved token replaced, the pick finishes the trade detail and starts
		// LoginActivity.
		assertTrue(waitUntil(() -> trade.isFinishing()));
		Intent next = shadowOf(trade).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	private TradeDetailActivity openRedPacketSheet(int item) {
		TradeDetailActivity trade = open(TradeDetailActivity.class, new Intent(app, TradeDetailActivity.class));
		View packet = trade.findViewById(R.id.iv_redPacketOut);
		// Waits up to two seconds for the red-packet button's parent to be shown before clicking.
		waitUntil(() -> ((View) packet.getParent()).isShown(), 2000);
		packet.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_shareRed).performClick();
		// Resource ids are never 0, so 0 means stopping with the popup open.
		if (item != 0) {
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		}
		return trade;
	}
}
