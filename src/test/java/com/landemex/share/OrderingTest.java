package com.landemex.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landemex.share.activity.ConfirmOrderActivity;
import com.landemex.share.activity.CouPonGoodsActivity;
import com.landemex.share.activity.PayActivity;
import com.landemex.share.listview.XListView;
import com.landemex.share.server.StubServer;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.view.ChoiceGoodpropertyDialog;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering: goods options, confirm order with coupon, delivery, stores, reservation and appointment. */
public class OrderingTest extends ServerTestBase {

	private JsonObject logIn(String validateStep) {
		SharePreferenceUtils.saveUserString("token", server.tokenFor("13800138000"), RuntimeEnvironment.getApplication());
		JsonObject user = server.find("users", "phone", "13800138000");
		user.addProperty("validate_step", validateStep);
		return user;
	}

	/** The first shown view under root whose text is text, or null. */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a view under root shows text, once the next frame has been laid out. */
	static boolean shows(View root, String text) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return withText(root, text) != null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the goods options from the goods detail, as its "选择商品" row does, once they have loaded. */
	private ChoiceGoodpropertyDialog options(Activity detail) {
		detail.findViewById(R.id.linear_attribute).performClick();
		ChoiceGoodpropertyDialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ChoiceGoodpropertyDialog) {
				dialog = (ChoiceGoodpropertyDialog) d;
			}
		}
		View root = dialog.getWindow().getDecorView();
		assertTrue(waitUntil(() -> withText(root, "30天") != null));
		return dialog;
	}

	private Activity detail(String goodsItemId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneDetailActivity.class)
				.putExtra("goods_item_id", goodsItemId).putExtra("days", "30");
		return Robolectric.buildActivity(PhoneDetailActivity.class, intent).setup().get();
	}

	/** The next activity of this type the activity started, or null. */
	static Intent started(Activity from, Class<?> type) {
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (type.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	/** The confirm screen as the goods options open it: goods 1, 90 days, the screen-insurance service. */
	private ActivityController<ConfirmOrderActivity> confirmOrder() {
		SharePreferenceUtils.saveOrderString("goods_item_id", "1", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveYuDingString("term_id", "2", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveYuDingString("service_id", "11,", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveOrderString("order_sns", "", RuntimeEnvironment.getApplication());
		ActivityController<ConfirmOrderActivity> c = Robolectric.buildActivity(ConfirmOrderActivity.class).setup();
		assertTrue(waitUntil(() -> text(c.get(), R.id.tv_phone_msg).startsWith("星河手机 X 64G")));
		return c;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void confirmOrderTakesTheDefaultAddressAndACouponThenPays() {
		logIn("3");
		server.list("addresses").add(StubServer.obj("id", "7", "user_id", "1", "consigneeName", "小鱿", "consigneePhone", "13800138000",
				"province_name", "广东省", "city_name", "深圳市", "area_name", "南山区", "consigneeAddress", "科技园南区 8 号", "isdefault", "1"));
		ActivityController<ConfirmOrderActivity> c = confirmOrder();
		ConfirmOrderActivity confirm = c.get();
		assertTrue(waitUntil(() -> text(confirm, R.id.tv_address).equals("广东省深圳市南山区科技园南区 8 号")));
		assertEquals("￥3.15/天", text(confirm, R.id.tv_money));
		assertEquals("￥109.50", text(confirm, R.id.tv_pay)); // 30 days of 3.15 and the 15.00 service

		confirm.findViewById(R.id.relative_coupon).performClick();
		Intent pick = started(confirm, CouPonGoodsActivity.class);
		assertEquals("1", pick.getStringExtra("goods_item_id"));
		CouPonGoodsActivity coupons = Robolectric.buildActivity(CouPonGoodsActivity.class, pick).setup().get();
		XListView list = (XListView) coupons.findViewById(R.id.listView);
		assertTrue(waitUntil(() -> shows(list, "新人租机券")));
		assertEquals(3, list.getAdapter().getCount()); // with the list's header and footer
		list.performItemClick(null, 1, 1);
		c.pause().stop();
		shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		c.restart().resume();
		assertEquals("-￥10.00", text(confirm, R.id.tv_coupon));
		assertTrue(waitUntil(() -> text(confirm, R.id.tv_pay).equals("￥99.50")));

		confirm.findViewById(R.id.btn_confirm).performClick();
		Intent pay = started(confirm, PayActivity.class);
		PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("应付金额：￥99.50", text(payActivity, R.id.tv_pay_money));
		payActivity.findViewById(R.id.btn_pay).performClick();
		assertEquals("未支付", text(payActivity, R.id.tv_pay_state));
	}

	@Test
	public void confirmOrderWithoutAnAddressIsRefused() {
		logIn("3");
		ConfirmOrderActivity confirm = confirmOrder().get();
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.relative_add_address).getVisibility());
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择地址！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(confirm, PayActivity.class));
	}

	@Test
	public void couponPickerListsTheCouponsTheGoodsCannotUse() {
		logIn("3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouPonGoodsActivity.class).putExtra("goods_item_id", "1");
		CouPonGoodsActivity coupons = Robolectric.buildActivity(CouPonGoodsActivity.class, intent).setup().get();
		XListView list = (XListView) coupons.findViewById(R.id.listView);
		assertTrue(waitUntil(() -> shows(list, "新人租机券")));
		coupons.findViewById(R.id.ll_invalid_favour).performClick();
		assertTrue(waitUntil(() -> shows(list, "平板专享券") && shows(list, "春节租机券"))); // other goods; expired
		coupons.findViewById(R.id.relative_return).performClick();
		assertEquals("null", shadowOf(coupons).getResultIntent().getStringExtra("coupon_id"));
	}

	@Test
	public void goodsOptionsPriceFollowsTheChoiceAndLeadToTheOrder() {
		logIn("3");
		Activity detail = detail("1");
		ChoiceGoodpropertyDialog dialog = options(detail);
		View root = dialog.getWindow().getDecorView();
		assertEquals("星河手机 X 64G", text(root, R.id.tv_phone_name));
		withText(root, "128G").performClick();
		assertTrue(waitUntil(() -> "星河手机 X 128G".equals(text(root, R.id.tv_phone_name))));
		assertTrue(text(root, R.id.tv_rent_money).contains("4.20"));
		withText(root, "90天").performClick();
		assertTrue(text(root, R.id.tv_rent_money).contains("3.78"));
		withText(root, "立即租用").performClick();
		assertTrue(started(detail, ConfirmOrderActivity.class) != null);
		assertTrue(SharePreferenceUtils.readOrder("goods_item_id", detail).startsWith("2"));
		assertEquals("2", SharePreferenceUtils.readYuDing("term_id", detail));
	}
}
