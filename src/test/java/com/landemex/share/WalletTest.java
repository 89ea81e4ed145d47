/*
 * Drives the wallet screens through real clicks against the StubServer-backed app, then checks
 * both the views and the rows the server holds afterwards. The helpers fromMine and fromWallet
 * open a start screen, click one entry and hand back the next activity, so each test follows the
 * user's path. Asynchronous loads are awaited with waitUntil before any view text is read. Every
 * test except badTokenGoesToLogIn calls logIn first. Tests that need a particular account state
 * write it into SharePreferenceUtils or into server lists before the first screen opens.
 */
package com.landemex.share;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.landemex.share.activity.AddBankCardActivity;
import com.landemex.share.activity.CouPonActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.MyFavourableActivity;
import com.landemex.share.activity.MyNewPurseActivity;
import com.landemex.share.activity.MyPurseActivity;
import com.landemex.share.activity.PayServiceFeeActivity;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.activity.RechangeActivity;
import com.landemex.share.activity.RedPacketActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wallet, bank cards, coupons, red packets and free cards against the stand-in server. */
public class WalletTest extends ServerTestBase {

	/** The screen an entry of the main screen's "mine" tab opens. */
	private static <T extends Activity> T fromMine(int entry, Class<T> type) {
		// The click only records the intent to start an activity, and next turns that started
		// intent into the typed activity the test continues on.
		NewMainActivity main = main(3);
		main.findViewById(entry).performClick();
		return next(main, type);
	}

	/** The screen an entry of the wallet opens. */
	private static <T extends Activity> T fromWallet(int entry, Class<T> type) {
		// The wallet opens directly rather than through the mine tab, because these tests start
		// from its own entries.
		MyNewPurseActivity purse = open(MyNewPurseActivity.class, null);
		purse.findViewById(entry).performClick();
		return next(purse, type);
	}

	/**
	 * Only the latest toast is compared, so an earlier matching toast does not count. Equals is
	 * called on the expected text, so having no toast at all gives false instead of throwing.
	 */
	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purseShowsBalanceAndFeePaymentStaysUnpaid() {
		logIn();
		MyPurseActivity purse = fromMine(R.id.re_balance, MyPurseActivity.class);
		// The balance arrives from the server asynchronously, so the field is empty until the load
		// ends and the asserts must wait for it.
		assertTrue(waitUntil(() -> text(purse, R.id.tv_ShowMoney).length() > 0));
		assertEquals("140.50", text(purse, R.id.tv_ShowMoney));
		assertEquals("花呗押金    1500.00", text(purse, R.id.tv_huabei));
		ListView fees = purse.findViewById(R.id.listView);
		// The seeded account has two service-fee rows. Row 1 is already paid, and row 0 is the
		// unpaid one whose label opens the payment screen.
		assertEquals(2, fees.getAdapter().getCount());
		assertEquals("已支付", text(row(fees, 1), R.id.tv_showLastDay));
		row(fees, 0).findViewById(R.id.tv_showLastDay).performClick();
		PayServiceFeeActivity pay = next(purse, PayServiceFeeActivity.class);
		assertEquals("服务费：￥30.00", text(pay, R.id.tv_money));
		// One payment option is hidden on this screen, so the test picks the other one.
		assertEquals(View.GONE, pay.findViewById(R.id.rb_jd).getVisibility());
		pay.findViewById(R.id.btn_pay).performClick();
		// With no payment method checked, the pay button only shows a toast.
		assertTrue(toast("请选择支付方式"));
		((RadioButton) pay.findViewById(R.id.rb_zfb)).setChecked(true);
		pay.findViewById(R.id.btn_pay).performClick();
		// Even after a method is chosen the payment does not complete, so the fee row on the
		// server must keep paid at "0".
		assertTrue(toast("支付未完成"));
		assertEquals("0", str(server.find("service_fees", "id", "1"), "paid"));
	}

	@Test
	public void rechargeRefusesNoAmountAndStaysUnpaid() {
		logIn();
		MyPurseActivity purse = open(MyPurseActivity.class, null);
		// The recharge button is clicked only after the balance has loaded, because the recharge
		// screen shows that loaded value.
		assertTrue(waitUntil(() -> text(purse, R.id.tv_ShowMoney).length() > 0));
		purse.findViewById(R.id.btn_rechange).performClick();
		RechangeActivity recharge = next(purse, RechangeActivity.class);
		assertEquals("当前余额：140.50", text(recharge, R.id.tv_balance));
		recharge.findViewById(R.id.btn_rechange).performClick();
		// An empty amount is refused before any payment starts.
		assertTrue(toast("请输入充值金额"));
		((EditText) recharge.findViewById(R.id.et_money)).setText("100");
		((RadioButton) recharge.findViewById(R.id.rb_wx)).setChecked(true);
		recharge.findViewById(R.id.btn_rechange).performClick();
		assertTrue(toast("充值未完成"));
		// The server's wallet balance stays at 120.50 after the unfinished recharge; the purse
		// screen shows 140.50, which is not the stored wallet figure.
		assertEquals("120.50", str(server.find("wallets", "user_id", "1"), "balance"));
	}

	@Test
	public void rechargeRefusesAPointAlone() {
		logIn();
		MyPurseActivity purse = open(MyPurseActivity.class, null);
		assertTrue(waitUntil(() -> text(purse, R.id.tv_ShowMoney).length() > 0));
		purse.findViewById(R.id.btn_rechange).performClick();
		RechangeActivity recharge = next(purse, RechangeActivity.class);
		((EditText) recharge.findViewById(R.id.et_money)).setText(".");
		// A lone "." is treated as no amount at all, giving the same toast as an empty field
		// instead of failing to parse.
		recharge.findViewById(R.id.btn_rechange).performClick();
		assertTrue(toast("请输入充值金额"));
		assertEquals("120.50", str(server.find("wallets", "user_id", "1"), "balance"));
	}

	@Test
	public void newPurseShowsCountsAndBankCards() {
		logIn();
		MyNewPurseActivity purse = fromMine(R.id.LL_mypurse, MyNewPurseActivity.class);
		ListView cards = purse.findViewById(R.id.listView);
		// The adapter is set only when the load finishes, so its presence marks that every count
		// below has been filled in.
		assertTrue(waitUntil(() -> cards.getAdapter() != null));
		assertEquals("120.50", text(purse, R.id.tv_balance));
		assertEquals("2", text(purse, R.id.tv_freecard_num));
		assertEquals("3", text(purse, R.id.tv_redpacket_num));
		assertEquals("2", text(purse, R.id.tv_discount_num));
		assertEquals("350", text(purse, R.id.tv_youyudou_num));
		// A bank card row shows only the last four digits of the seeded card.
		assertEquals("5678", text(row(cards, 0), R.id.tv_bank_cardId));
	}

	@Test
	public void bindBankCardThenListedInWallet() {
		logIn();
		// The binding screen checks this stored step. "3" lets binding go ahead, while
		// bindBankCardRefusesBadInput writes "0" to be refused.
		SharePreferenceUtils.saveUserString("validate_step", "3", RuntimeEnvironment.getApplication());
		AddBankCardActivity add = fromWallet(R.id.re_add_bank, AddBankCardActivity.class);
		type(add, R.id.et_card, "6222020200112233");
		// The field regroups the digits into blocks of four as each key is appended, which is why
		// type feeds it one character at a time.
		assertEquals("6222 0202 0011 2233", text(add, R.id.et_card));
		// The card type comes from a server look-up keyed on the typed number, so it appears
		// asynchronously and must be awaited before submitting.
		assertTrue(waitUntil(() -> text(add, R.id.tv_card_type).equals("储蓄卡/工商银行")));
		type(add, R.id.et_card_phone, "13912345678");
		add.findViewById(R.id.btn_next).performClick();
		// Success both shows a toast and finishes the screen.
		assertTrue(waitUntil(() -> toast("绑定成功")));
		assertTrue(add.isFinishing());
		// The server stores the card number without the display spaces.
		assertEquals("13912345678", str(server.find("bank_cards", "card_no", "6222020200112233"), "phone"));
		// The wallet list is read again only after pastCache, so the reopened screen fetches a
		// list that includes the new card. It should then hold two rows, with the new card after
		// the seeded one.
		pastCache();
		MyNewPurseActivity again = open(MyNewPurseActivity.class, null);
		ListView cards = again.findViewById(R.id.listView);
		assertTrue(waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2));
		assertEquals("工商银行", text(row(cards, 1), R.id.tv_bank_name));
	}

	@Test
	public void bindBankCardAfterReadingTheCardList() {
		logIn();
		SharePreferenceUtils.saveUserString("validate_step", "3", RuntimeEnvironment.getApplication());
		// The controller is kept so the test can drive the lifecycle by hand, as though the user
		// came back from the started screen.
		ActivityController<AddBankCardActivity> c = Robolectric.buildActivity(AddBankCardActivity.class).setup();
		AddBankCardActivity add = c.get();
		add.findViewById(R.id.relative_question).performClick();
		// The help entry only starts ProtocolActivity; the test stays on the binding screen.
		assertEquals(ProtocolActivity.class.getName(), started(add));
		// Returning through pause, stop, restart and resume must leave the form usable, so the
		// binding below must still succeed.
		c.pause().stop().restart().start().resume(); // back from the list of cards
		type(add, R.id.et_card, "6222020200112233");
		assertTrue(waitUntil(() -> text(add, R.id.tv_card_type).equals("储蓄卡/工商银行")));
		type(add, R.id.et_card_phone, "13912345678");
		add.findViewById(R.id.btn_next).performClick();
		assertTrue(waitUntil(() -> toast("绑定成功")));
		assertEquals("13912345678", str(server.find("bank_cards", "card_no", "6222020200112233"), "phone"));
	}

	/** Types the text a key at a time, as the card number field expects. */
	private static void type(Activity a, int id, String text) {
		// Each append is a separate edit, so any text watcher on the field runs once per
		// character, as it would for real key presses.
		for (char c : text.toCharArray()) {
			((EditText) a.findViewById(id)).append(String.valueOf(c));
		}
	}

	@Test
	public void bindBankCardRefusesBadInput() {
		logIn();
		// With step "0", the wallet's add-card entry refuses with a toast instead of opening the
		// binding screen, so the screen is then opened directly.
		SharePreferenceUtils.saveUserString("validate_step", "0", RuntimeEnvironment.getApplication());
		MyNewPurseActivity purse = open(MyNewPurseActivity.class, null);
		purse.findViewById(R.id.re_add_bank).performClick();
		assertTrue(toast("实名认证后才可添加银行卡"));
		AddBankCardActivity add = open(AddBankCardActivity.class, null);
		// An empty card number is refused first, before the phone is looked at.
		add.findViewById(R.id.btn_next).performClick();
		assertTrue(toast("请输入正确的银行卡号"));
		type(add, R.id.et_card, "9999990000000000");
		// Seven digits are not a valid phone number, so the phone check fails here while the card
		// check is still pending.
		type(add, R.id.et_card_phone, "1391234");
		add.findViewById(R.id.btn_next).performClick();
		assertTrue(toast("请输入正确的手机号"));
		// A number the card-BIN look-up does not know leaves the card type empty and is refused.
		type(add, R.id.et_card_phone, "5678");
		// The phone now reads "13912345678", so only the card number can be refused at this point.
		add.findViewById(R.id.btn_next).performClick();
		assertTrue(toast("请输入正确的银行卡号"));
		// Only the seeded card remains, showing that none of the refused attempts reached the
		// server.
		assertEquals(1, server.list("bank_cards").size());
	}

	@Test
	public void couponsByTypeAndPaged() {
		logIn();
		// Nine valid coupons are added with ids 10 to 18 for user 1, making eleven valid ones with
		// the seeded ones, so a single page cannot hold them all.
		for (int i = 0; i < 9; i++) {
			server.list("coupons").add(obj("id", String.valueOf(10 + i), "user_id", "1", "name", "满减券" + i,
					"amount", "5", "expired_at", "2082931200", "desc", "任意订单可用", "status", "1"));
		}
		CouPonActivity coupons = fromWallet(R.id.ll_discount, CouPonActivity.class);
		ListView list = coupons.findViewById(R.id.listView);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		// Two adapter rows are not coupons and are subtracted. The first page then holds 10 of the
		// 11 valid coupons, and the seeded one sorts first at row 1.
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertEquals("新人租机券", text(row(list, 1), R.id.tv_coupon_type));
		loadMore(list);
		// Loading more adds the eleventh coupon, 10 + 1 = 11.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() - 2 == 11));
		coupons.findViewById(R.id.ll_invalid_favour).performClick();
		// The invalid tab replaces the list with the account's two invalid coupons.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() - 2 == 2));
		assertEquals("国庆租机券", text(row(list, 1), R.id.tv_coupon_type));
		// Rows in the invalid tab show the status image.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_status).getVisibility());
	}

	@Test
	public void redPacketsLockAndUnlock() {
		logIn();
		RedPacketActivity red = fromWallet(R.id.ll_redpacket, RedPacketActivity.class);
		ListView list = red.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		assertEquals("有效(3)", text(red, R.id.tv_valid_num));
		assertEquals("无效(2)", text(red, R.id.tv_invalid_num));
		assertEquals("￥ 5.00", text(row(list, 1), R.id.tv_money));
		row(list, 1).findViewById(R.id.tv_use).performClick();
		assertTrue(waitUntil(() -> toast("已申请使用该红包")));
		// Using a packet sets its status to "2" on the server, and tapping the same row again sets
		// it back to "1".
		assertEquals("2", str(server.find("red_packets", "id", "1"), "status"));
		row(list, 1).findViewById(R.id.tv_use).performClick();
		assertTrue(waitUntil(() -> toast("已取消使用该红包")));
		assertEquals("1", str(server.find("red_packets", "id", "1"), "status"));
		red.findViewById(R.id.ll_invalid_favour).performClick();
		// The invalid tab lists the two invalid packets counted in the header.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() - 2 == 2));
	}

	@Test
	public void aRecycledRowOfAnInactivePacketLocksNothing() {
		logIn();
		RedPacketActivity red = fromWallet(R.id.ll_redpacket, RedPacketActivity.class);
		ListView list = red.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		// A row view bound to position 1 is reused for position 3, the way the list recycles views
		// while scrolling.
		View recycled = row(list, 1);
		// After rebinding, the view shows the ¥10.00 packet at position 3, which is not usable.
		list.getAdapter().getView(3, recycled, list);
		assertEquals("￥ 10.00", text(recycled, R.id.tv_money));
		recycled.findViewById(R.id.tv_use).performClick();
		// The overload with 1000 waits a bounded time and returns false when no apply toast
		// appears, so the click must not act for the packet the view was first bound to.
		assertFalse(waitUntil(() -> toast("已申请使用该红包"), 1000));
		// Packet 1, which the recycled view first showed, keeps status "1".
		assertEquals("1", str(server.find("red_packets", "id", "1"), "status"));
	}

	@Test
	public void freeCardsInThreeTabs() {
		logIn();
		MyFavourableActivity cards = fromWallet(R.id.ll_freecard, MyFavourableActivity.class);
		ListView list = cards.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		assertEquals("未激活(1)", text(cards, R.id.tv_weijihuo_num));
		// The default tab lists two cards, while the not-activated count shows one.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("一天租金", text(row(list, 1), R.id.tv_date));
		cards.findViewById(R.id.ll_weijihuo).performClick();
		// The not-activated tab lists its single card.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() - 2 == 1));
		assertEquals("2天租金", text(row(list, 1), R.id.tv_date));
		cards.findViewById(R.id.ll_invalid_favour).performClick();
		assertTrue(waitUntil(() -> list.getAdapter().getCount() - 2 == 2));
	}

	@Test
	public void freeCardsLoadMoreWithAStaleTokenGoesToLogIn() {
		logIn();
		MyFavourableActivity cards = fromWallet(R.id.ll_freecard, MyFavourableActivity.class);
		ListView list = cards.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		// The first page loaded with the valid token. Only the next page request carries the
		// replaced token, so the rejection comes on load-more.
		SharePreferenceUtils.saveUserString("token", "expired", RuntimeEnvironment.getApplication());
		loadMore(list);
		// A rejected token finishes the screen and starts the login screen.
		assertTrue(waitUntil(cards::isFinishing));
		assertEquals(LoginActivity.class.getName(), started(cards));
	}

	@Test
	public void badTokenGoesToLogIn() {
		// No logIn here: the stored token alone is rejected on the first load.
		SharePreferenceUtils.saveUserString("token", "expired", RuntimeEnvironment.getApplication());
		CouPonActivity coupons = open(CouPonActivity.class, null);
		assertTrue(waitUntil(coupons::isFinishing));
		assertEquals(LoginActivity.class.getName(), started(coupons));
	}

	@Test
	public void redPacketsTappingTheShownTabDoesNotLoadAPageTwice() {
		logIn();
		// Ten usable packets (ids 10 to 19) plus the three seeded valid ones give 13, so the list
		// needs a second page.
		for (int i = 0; i < 10; i++) {
			server.list("red_packets").add(obj("id", String.valueOf(10 + i), "user_id", "1", "status", "1", "amount", "1.00",
					"created_at", "1709251200", "expired_at", "2098483200", "used_at", ""));
		}
		RedPacketActivity red = fromWallet(R.id.ll_redpacket, RedPacketActivity.class);
		ListView list = red.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> list.getAdapter() != null));
		// The first page holds 10, and loading more brings 10 + 3 = 13.
		assertEquals(10, list.getAdapter().getCount() - 2);
		loadMore(list);
		assertTrue(waitUntil(() -> list.getAdapter().getCount() - 2 == 13));
		// Tapping the tab that is already shown must not reset paging. If it did, the next
		// load-more would fetch the second page again and duplicate three rows.
		red.findViewById(R.id.ll_valid).performClick();
		loadMore(list);
		// With all 13 loaded, load-more only shows the end-of-list toast and the count stays 13.
		assertTrue(waitUntil(() -> toast("已经到底啦")));
		assertEquals(13, list.getAdapter().getCount() - 2);
	}
}
