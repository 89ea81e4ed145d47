/*
 * Tests the ordering screens under Robolectric against the stub server. A flow is entered the way
 * the app enters it: by opening the goods detail, or by saving the SharePreferenceUtils keys the
 * options dialog writes and building the next screen. The started intents are read through
 * started, and a screen's result is passed back with receiveResult between pause/stop and
 * restart/resume. Many helpers wait on text through shows, which idles the main looper first.
 * Assertions look both at screen text and at the server's live lists (orders, signs, appointments,
 * addresses), which the stub changes as the app posts.
 */
package com.landemex.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.ChoiceDeliveryActivity;
import com.landemex.share.activity.CityActivity;
import com.landemex.share.activity.ConfirmOrderActivity;
import com.landemex.share.activity.ConfirmYuDingOrderActivity;
import com.landemex.share.activity.CouPonGoodsActivity;
import com.landemex.share.activity.CountyActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.activity.PayActivity;
import com.landemex.share.activity.PayYuDingActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.activity.ProvinceActivity;
import com.landemex.share.activity.ShouHuoAddressActivity;
import com.landemex.share.activity.StoreActivity;
import com.landemex.share.activity.YuDingActivity;
import com.landemex.share.activity.YuYueOrYuDingActivity;
import com.landemex.share.fragment.MyShareFragment;
import com.landemex.share.fragment.MyShareUnPayFragment;
import com.landemex.share.listview.XListView;
import com.landemex.share.server.StubServer;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.view.CancelOrderDialog;
import com.landemex.share.view.ChoiceGoodpropertyDialog;
import com.landemex.share.view.MyIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.landemex.share.orders.MyOrdersTest.item;
import static com.landemex.share.orders.MyOrdersTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering: goods options, confirm order with coupon, delivery, stores, reservation and appointment. */
public class OrderingTest extends ServerTestBase {

	/** Logged in, the seed user at this step of the identity check. */
	private JsonObject logIn(String validateStep) {
		// The returned object is the seed user, and the tests rely on the server answering later
		// requests from it. Setting validate_step, or zhima_score elsewhere, changes what the app
		// sees next. "3" lets 立即租用 reach the confirm screen, while "0" sends the user to
		// AuthentActivity.
		JsonObject user = logIn();
		user.addProperty("validate_step", validateStep);
		return user;
	}

	/** Whether a view under root shows text, once the next frame has been laid out. */
	static boolean shows(View root, String text) {
		// Idling 20 ms runs pending layout and posted work, so rows scrolled into view exist
		// before they are searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return withText(root, text) != null;
	}

	/** Opens the goods options from the goods detail, as its "选择商品" row does, once they have loaded. */
	private ChoiceGoodpropertyDialog options(Activity detail) {
		// The term "30天" appears once the dialog's options have loaded; tapping before that would
		// find no rows.
		detail.findViewById(R.id.linear_attribute).performClick();
		ChoiceGoodpropertyDialog dialog = dialog(ChoiceGoodpropertyDialog.class);
		View root = dialog.getWindow().getDecorView();
		assertTrue(waitUntil(() -> withText(root, "30天") != null));
		return dialog;
	}

	private Activity detail(String goodsItemId) {
		// "days" is the term the detail opens with; "goods_item_id" picks the goods.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneDetailActivity.class)
				.putExtra("goods_item_id", goodsItemId).putExtra("days", "30");
		return open(PhoneDetailActivity.class, intent);
	}

	/** The next activity of this type the activity started, or null. */
	static Intent started(Activity from, Class<?> type) {
		// Each call takes one intent off the started queue. Intents of other types are skipped and
		// cannot be found again, and the method returns null once the queue is empty.
		for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (type.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	/** The confirm screen as the goods options open it: goods 1, 90 days, the screen-insurance service. */
	private ActivityController<ConfirmOrderActivity> confirmOrder() {
		// term_id "2" is the 90-day term; service_id keeps the trailing-comma form the dialog
		// saves; order_sns is cleared so no earlier order is carried in.
		SharePreferenceUtils.saveOrderString("goods_item_id", "1", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveYuDingString("term_id", "2", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveYuDingString("service_id", "11,", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveOrderString("order_sns", "", RuntimeEnvironment.getApplication());
		ActivityController<ConfirmOrderActivity> c = Robolectric.buildActivity(ConfirmOrderActivity.class).setup();
		// The goods line shows once the confirm screen's load has answered.
		assertTrue(waitUntil(() -> text(c.get(), R.id.tv_phone_msg).startsWith("星河手机 X 64G")));
		return c;
	}

	@Test
	public void orderPlacedFromTheGoodsDetailWaitsUnpaidInMyOrdersAndIsCancelledThere() {
		// The flow from the goods detail to the order list. The options pick 90 days, the charger
		// and the screen service, and confirm shows ￥158.50. A coupon takes 50.00 off, leaving
		// ￥108.50. Confirming opens Alipay for the deposit freeze, and the new order appears
		// unpaid in both the all-orders tab and the unpaid tab. Cancelling it from its detail with
		// the first reason sets order_status to "-1" on the server.
		logIn("3");
		// With the Alipay package installed, confirming hands the freeze to it instead of stopping
		// short.
		install("com.eg.android.AlipayGphone");
		Activity detail = detail("1");
		View options = options(detail).getWindow().getDecorView();
		withText(options, "90天").performClick();
		ListView rows = (ListView) options.findViewById(R.id.goods_property_list_view);
		// The accessories and services sit at the end of the list, so the last row is selected to
		// bring them into view.
		rows.setSelection(rows.getCount() - 1); // scrolled down to the accessories and the services
		assertTrue(shows(rows, "配件"));
		withText(options, "快充充电器 ￥49.00").performClick();
		withText(options, "碎屏保障  |  15.00").performClick();
		withText(options, "立即租用").performClick();
		// The confirm screen is built from the exact intent the dialog started, with its extras.
		ActivityController<ConfirmOrderActivity> c = Robolectric.buildActivity(ConfirmOrderActivity.class, started(detail, ConfirmOrderActivity.class)).setup();
		ConfirmOrderActivity confirm = c.get();
		assertTrue(waitUntil(() -> text(confirm, R.id.tv_address).equals("广东省深圳市南山区科技园南路 88 号"))); // the seed user's default
		// Worked: 30 × 3.15 = 94.50 rent, plus 49.00 for the charger and 15.00 for the service,
		// gives 158.50.
		assertTrue(waitUntil(() -> text(confirm, R.id.tv_pay).equals("￥158.50"))); // 30 days of 3.15, the 49.00 charger, the 15.00 service

		confirm.findViewById(R.id.relative_coupon).performClick();
		Intent pick = started(confirm, CouPonGoodsActivity.class);
		CouPonGoodsActivity coupons = open(CouPonGoodsActivity.class, pick);
		XListView list = (XListView) coupons.findViewById(R.id.listView);
		assertTrue(waitUntil(() -> shows(list, "新人租机券")));
		// Position 1 is the first coupon, after the list's pull-to-refresh header, which takes
		// position 0.
		list.performItemClick(null, 1, 1);
		// The result is delivered while the screen is stopped, and the restart/resume that follows
		// is where the confirm screen applies it. 158.50 − 50.00 = 108.50.
		c.pause().stop();
		shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		c.restart().resume();
		assertTrue(waitUntil(() -> text(confirm, R.id.tv_pay).equals("￥108.50")));

		confirm.findViewById(R.id.btn_confirm).performClick(); // Huabei freezes the whole deposit: Alipay opens
		Intent freeze = nextIntent(confirm);
		JsonObject order = server.list("orders").get(server.list("orders").size() - 1).getAsJsonObject();
		// The freeze link carries the newest order's order_sn and the amount 3999.
		assertTrue(freeze.getDataString().contains("order_sn=" + StubServer.str(order, "order_sn") + "&amount=3999"));
		MyShareActivity orders = open(MyShareActivity.class, null); // all orders, then the unpaid tab
		View row = item(list(orders, MyShareFragment.class, 10), 0);
		assertEquals("待付款 ￥3.15/天 ￥108.50", text(row, R.id.tv_type) + " " + text(row, R.id.tv_money) + " " + text(row, R.id.tv_shi_pay));
		((MyIndicator) orders.findViewById(R.id.indicator)).getChildAt(1).performClick();
		ListView unpaid = list(orders, MyShareUnPayFragment.class, 3);
		assertEquals("￥108.50", text(item(unpaid, 0), R.id.tv_shi_pay));
		// Position 1 again skips the header at position 0.
		unpaid.performItemClick(item(unpaid, 0), 1, 1);
		Activity detailOfOrder = next(orders, MyShareDetailActivity.class);
		assertTrue(waitUntil(() -> "待付款".equals(text(detailOfOrder, R.id.tv_orderSatus))));
		detailOfOrder.findViewById(R.id.tv_left).performClick();
		Dialog cancel = dialog(CancelOrderDialog.class);
		ListView reasons = (ListView) cancel.findViewById(R.id.cancel_list_view);
		assertTrue(waitUntil(() -> reasons.getAdapter() != null));
		row(reasons, 0).findViewById(R.id.linear_btn).performClick();
		cancel.findViewById(R.id.btn_commit).performClick();
		// The server sets the order's status to "-1" when the cancel is handled, so the test waits
		// on the stored order.
		assertTrue(waitUntil(() -> "-1".equals(StubServer.str(order, "order_status"))));
	}

	/**
	 * With every address removed, the confirm screen shows its add-address row and refuses the
	 * order locally: a toast, and PayActivity never starts.
	 */
	@Test
	public void confirmOrderWithoutAnAddressIsRefused() {
		logIn("3");
		server.list("addresses").asList().clear();
		ConfirmOrderActivity confirm = confirmOrder().get();
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.relative_add_address).getVisibility());
		confirm.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择地址！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(confirm, PayActivity.class));
	}

	@Test
	@Config(qualifiers = "h640dp") // room for the three rows
	public void couponPickerListsTheCouponsTheGoodsCannotUse() {
		logIn("3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouPonGoodsActivity.class).putExtra("goods_item_id", "1");
		CouPonGoodsActivity coupons = open(CouPonGoodsActivity.class, intent);
		XListView list = (XListView) coupons.findViewById(R.id.listView);
		assertTrue(waitUntil(() -> shows(list, "新人租机券")));
		coupons.findViewById(R.id.ll_invalid_favour).performClick();
		assertTrue(waitUntil(() -> shows(list, "平板专享券") && shows(list, "国庆租机券") && shows(list, "春季租机券"))); // other goods, expired, used
		coupons.findViewById(R.id.relative_return).performClick();
		assertEquals("null", shadowOf(coupons).getResultIntent().getStringExtra("coupon_id"));
	}

	@Test
	public void couponPickerWithARunOutSessionStaysUp() {
		// A stale token makes the coupon request fail with a network-error toast, while the picker
		// stays open. The confirm screen in badTokenSendsTheOrderToLogIn finishes instead.
		SharePreferenceUtils.saveUserString("token", "stale", RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouPonGoodsActivity.class).putExtra("goods_item_id", "1");
		CouPonGoodsActivity coupons = open(CouPonGoodsActivity.class, intent);
		assertTrue(waitUntil(() -> "网络请求异常".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(coupons.isFinishing());
	}

	/**
	 * A guest who taps 立即租用 is sent to LoginActivity. A user at validate_step "0" is sent to
	 * AuthentActivity.
	 */
	@Test
	public void goodsOptionsSendAGuestToLogInAndAnUnverifiedUserToTheIdentityCheck() {
		Activity detail = detail("1");
		withText(options(detail).getWindow().getDecorView(), "立即租用").performClick();
		assertTrue(started(detail, LoginActivity.class) != null);

		logIn("0");
		detail = detail("1");
		withText(options(detail).getWindow().getDecorView(), "立即租用").performClick();
		assertTrue(started(detail, AuthentActivity.class) != null);
	}

	@Test
	public void goodsOptionsOfAGoodsOutOfStockAreRefused() {
		logIn("3");
		// Goods 7 has no stock, so the tap only shows the stock toast.
		Activity detail = detail("7");
		withText(options(detail).getWindow().getDecorView(), "立即租用").performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(detail, ConfirmOrderActivity.class));
	}

	@Test
	public void goodsOptionsOfAReservableGoodsLeadToTheReservation() {
		// With a credit score set, goods 4 shows 立即预订. The tap saves the goods id and its price in
		// the YuDing preferences before opening the reservation screen.
		logIn("3").addProperty("zhima_score", "650");
		Activity detail = detail("4");
		withText(options(detail).getWindow().getDecorView(), "立即预订").performClick();
		assertTrue(started(detail, YuYueOrYuDingActivity.class) != null);
		assertEquals("4", SharePreferenceUtils.readYuDing("goods_item_id", detail));
		assertEquals("3288.00", SharePreferenceUtils.readYuDing("price", detail));
	}

	@Test
	public void appointmentIsPostedAndListed() throws Exception {
		logIn("3");
		Activity detail = detail("3");
		// Posting the appointment both shows a dialog with btn_ok and stores goods 3 as the
		// server's first appointment.
		withText(options(detail).getWindow().getDecorView(), "立即预约").performClick();
		assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null));
		assertEquals("3", StubServer.str(server.list("appointments").get(0).getAsJsonObject(), "goods_item_id"));

		YuDingActivity list = open(YuDingActivity.class, null);
		finishRequests(); // the reservations tab's first load answers before the tap, as a user sees it
		list.findViewById(R.id.linear_yu_yue).performClick();
		assertTrue(waitUntil(() -> shows(list.findViewById(R.id.lv_my_share), "青柚手机 8")));
	}

	@Test
	public void badTokenSendsTheOrderToLogIn() {
		SharePreferenceUtils.saveUserString("token", "expired", RuntimeEnvironment.getApplication());
		// With an expired token the confirm screen closes itself, tells the user the log-in has
		// expired and opens LoginActivity.
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, null);
		assertTrue(waitUntil(confirm::isFinishing));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(started(confirm, LoginActivity.class) != null);
	}

	@Test
	public void deliveryWayIsPickedFromTheCouriers() {
		logIn("3");
		ChoiceDeliveryActivity delivery = open(ChoiceDeliveryActivity.class, null);
		ListView list = (ListView) delivery.findViewById(R.id.choice_list_view);
		assertTrue(waitUntil(() -> shows(list, "京东物流")));
		// The result carries the chosen courier's id and name, here the second row's "2" and
		// "中通快递".
		list.performItemClick(null, 1, 1);
		Intent result = shadowOf(delivery).getResultIntent();
		assertEquals("2", result.getStringExtra("id"));
		assertEquals("中通快递", result.getStringExtra("name"));
	}

	@Test
	public void storesAreListedByTheRegionChosenThroughProvinceCityAndDistrict() {
		// Opens on a city with an empty area, so every store in the city is listed, two in the
		// seed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("province_id", "44")
				.putExtra("city_id", "4403").putExtra("area_id", "").putExtra("city_name", "深圳市").putExtra("area_name", "");
		ActivityController<StoreActivity> c = Robolectric.buildActivity(StoreActivity.class, intent).setup();
		StoreActivity stores = c.get();
		assertTrue(waitUntil(() -> shows(stores.findViewById(R.id.store_list_view), "福田中心店")));
		assertEquals("共2家门店", text(stores, R.id.tv_total_store));

		stores.findViewById(R.id.relative_area).performClick();
		// The region is picked through three screens; each pickArea taps a row and returns the
		// intent for the next screen, and the county's leads back to StoreActivity.
		Activity province = open(ProvinceActivity.class, started(stores, ProvinceActivity.class));
		Activity city = open(CityActivity.class, pickArea(province, "浙江省", CityActivity.class));
		Activity county = open(CountyActivity.class, pickArea(city, "杭州市", CountyActivity.class));
		Intent district = pickArea(county, "西湖区", StoreActivity.class);
		// The district intent carries the whole path: province, city and county ids and the
		// county's name.
		assertEquals("33/3301/330106/西湖区", district.getStringExtra("province_id") + "/" + district.getStringExtra("city_id") + "/"
				+ district.getStringExtra("county_id") + "/" + district.getStringExtra("county_name"));
		// newIntent delivers the choice to the running store screen, which reloads for that
		// district.
		c.newIntent(district);
		assertTrue(waitUntil(() -> shows(stores.findViewById(R.id.store_list_view), "西湖文化广场店")));
		assertEquals("共1家门店", text(stores, R.id.tv_total_store));
		assertEquals("杭州市西湖区", text(stores, R.id.tv_area));
		// The city list's first row, "全部", answers with county_id "0" and the province's name as
		// city_name.
		Intent wholeProvince = pickArea(city, "全部", StoreActivity.class); // the city list's first row
		assertEquals("0/浙江省", wholeProvince.getStringExtra("county_id") + "/" + wholeProvince.getStringExtra("city_name"));
	}

	/** The reservation screen as the goods options open it for goods 4 and 30 days; its preview places the reservation. */
	private ActivityController<YuYueOrYuDingActivity> reservation() {
		// goods 4 with term 1, as the options dialog saves them; the button shows the 99.00
		// deposit once the screen has loaded.
		SharePreferenceUtils.saveYuDingString("goods_item_id", "4", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveYuDingString("term_id", "1", RuntimeEnvironment.getApplication());
		ActivityController<YuYueOrYuDingActivity> c = Robolectric.buildActivity(YuYueOrYuDingActivity.class).setup();
		assertTrue(waitUntil(() -> text(c.get(), R.id.btn_confirm).equals("订金99.00")));
		return c;
	}

	/**
	 * The reservation flow. Building the screen already places an order with reserve_status "1" on
	 * the default address. Picking another address moves the order to address 3. Confirming is
	 * refused until the lease protocol is agreed and signed, and paying then leaves the pay screen
	 * showing "未支付".
	 */
	@Test
	public void reservationIsPlacedSignedAndPaid() {
		logIn("3");
		// deepCopy keeps the second address separate, so changing its id and street leaves address
		// 1 as it was.
		JsonObject other = server.find("addresses", "id", "1").deepCopy(); // a second address that takes orders
		other.addProperty("id", "3");
		other.addProperty("consigneeAddress", "海德三道 1 号");
		server.list("addresses").asList().add(1, other);
		// The protocol state is static and outlives the screens, so it is reset to not agreed
		// before the screen is built.
		ConfirmYuDingOrderActivity.getProtocolState(false); // not agreed yet, as in a fresh start
		ActivityController<YuYueOrYuDingActivity> c = reservation();
		YuYueOrYuDingActivity screen = c.get();
		// The preview adds the order last, so the newest element is the one it placed.
		JsonObject order = server.list("orders").get(server.list("orders").size() - 1).getAsJsonObject(); // the one the preview placed
		assertEquals("1", StubServer.str(order, "reserve_status"));
		assertTrue(waitUntil(() -> "1".equals(StubServer.str(order, "address_id")))); // the default address
		assertEquals("广东省深圳市南山区科技园南路 88 号", text(screen, R.id.tv_address));

		screen.findViewById(R.id.relative_address).performClick();
		Intent pick = started(screen, ShouHuoAddressActivity.class);
		ShouHuoAddressActivity addresses = open(ShouHuoAddressActivity.class, pick);
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		assertTrue(waitUntil(() -> shows(list, "广东省深圳市南山区海德三道 1 号")));
		// Row 1 is the copy inserted at index 1 of the server's list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		c.pause().stop();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		c.restart().resume();
		assertEquals("广东省深圳市南山区海德三道 1 号", text(screen, R.id.tv_address));
		// The screen sends the new address to the server, so the stored order follows the choice.
		assertTrue(waitUntil(() -> "3".equals(StubServer.str(order, "address_id"))));
		screen.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请勾选同意上述协议，即可下单！", ShadowToast.getTextOfLatestToast());

		View protocols = screen.findViewById(R.id.list_view_protocol);
		assertTrue(waitUntil(() -> shows(protocols, "《租赁服务协议》")));
		((View) withText(protocols, "《租赁服务协议》").getParent()).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertTrue(waitUntil(() -> server.list("signs").size() == 1));
		assertEquals("4", StubServer.str(server.list("signs").get(0).getAsJsonObject(), "goods_item_id"));

		screen.findViewById(R.id.btn_confirm).performClick();
		PayYuDingActivity pay = open(PayYuDingActivity.class, started(screen, PayYuDingActivity.class));
		assertEquals("订单号：" + StubServer.str(order, "order_sn"), text(pay, R.id.tv_order_sn));
		assertEquals("应付金额：￥99.00", text(pay, R.id.tv_pay_money));
		pay.findViewById(R.id.btn_pay).performClick();
		// The pay tap ends with the state "未支付", since no payment completes here.
		assertTrue(waitUntil(() -> "未支付".equals(text(pay, R.id.tv_pay_state))));
	}

	@Test
	public void aNewReservationScreenAsksAgainForTheProtocols() {
		logIn("3");
		YuYueOrYuDingActivity first = reservation().get();
		View protocols = first.findViewById(R.id.list_view_protocol);
		assertTrue(waitUntil(() -> shows(protocols, "《租赁服务协议》")));
		((View) withText(protocols, "《租赁服务协议》").getParent()).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertTrue(waitUntil(() -> server.list("signs").size() == 1));
		first.finish();

		// Letting the cache run out makes the second screen load from the server rather than reuse
		// the first screen's answers.
		pastCache();
		YuYueOrYuDingActivity again = reservation().get();
		assertTrue(waitUntil(() -> "广东省深圳市南山区科技园南路 88 号".equals(text(again, R.id.tv_address))));
		assertTrue(waitUntil(() -> shows(again.findViewById(R.id.list_view_protocol), "《租赁服务协议》")));
		again.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请勾选同意上述协议，即可下单！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started(again, PayYuDingActivity.class));
	}

	@Test
	public void reservationCreditNeedsAuthorisationFirst() {
		// The score shows "0" at first, and the popup's credit item opens ProtocolActivity on the
		// authorise URL. Once the server user has a score, the same tap shows 650 and the credit
		// type.
		JsonObject user = logIn("3");
		YuYueOrYuDingActivity screen = reservation().get();
		assertEquals("0", text(screen, R.id.tv_zhima));
		screen.findViewById(R.id.relative_zhima).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_zhima).performClick();
		assertTrue(waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent authorise = started(screen, ProtocolActivity.class);
		assertTrue(authorise.getStringExtra("AuthTypeUrl").contains("/credit/authorize"));

		user.addProperty("zhima_score", "650"); // authorised on that page
		screen.findViewById(R.id.relative_zhima).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_zhima).performClick();
		assertTrue(waitUntil(() -> text(screen, R.id.tv_zhima).equals("650")));
		assertEquals("芝麻信用", text(screen, R.id.tv_type_detail));
	}

	@Test
	public void reservationsAreListedAndCancelled() {
		logIn("3");
		// The reservation screen's preview places a new reservation, so the list holds it beside
		// the seed one.
		reservation();
		YuDingActivity yuDing = open(YuDingActivity.class, null);
		ListView list = (ListView) yuDing.findViewById(R.id.lv_my_share);
		assertTrue(waitUntil(() -> shows(list, "￥99.00")));
		assertTrue(shows(list, "￥3.15/天") && shows(list, "￥83.50")); // the seed reservation, at its term's rent
		// Index 0 is the header, so index 1 is the first data row, the newest reservation, still
		// waiting for its deposit.
		View row = list.getChildAt(1); // the newest reservation, after the pull-to-refresh header
		assertEquals("付订金", text(row, R.id.tv_type));
		row.findViewById(R.id.tv_center).performClick();
		Dialog cancel = dialog(CancelOrderDialog.class);
		ListView reasons = (ListView) cancel.findViewById(R.id.cancel_list_view);
		assertTrue(waitUntil(() -> shows(reasons, "不想租了")));
		((View) withText(reasons, "不想租了").getParent()).performClick();
		pastCache(); // the user's pause before the tap, so the list reloads from the server
		cancel.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitUntil(() -> "预订已取消".equals(ShadowToast.getTextOfLatestToast())));
		// The cancel starts a new list screen, which shows the reservation as void.
		YuDingActivity again = next(yuDing, YuDingActivity.class);
		assertTrue(waitUntil(() -> shows(again.findViewById(R.id.lv_my_share), "已作废")));
	}

	/** Taps the region row with this name and answers the screen it starts. */
	private static Intent pickArea(Activity area, String name, Class<?> next) {
		// Two kinds of region list are handled. Rows with their own click listener on
		// relative_content are clicked directly. Plain rows go through performItemClick, with the
		// child's index standing in as the position. That index matches the adapter position only
		// while the list shows its first row at the top.
		View list = area.findViewById(R.id.list_view);
		assertTrue(waitUntil(() -> shows(list, name)));
		View row = (View) withText(list, name).getParent();
		if (row.getId() == R.id.relative_content && row.hasOnClickListeners()) {
			row.performClick();
		} else {
			ListView l = (ListView) list;
			l.performItemClick(row, l.indexOfChild((View) row.getParent()), 0);
		}
		return started(area, next);
	}

	@Test
	public void goodsOptionsPriceFollowsTheChoiceAndLeadToTheOrder() {
		logIn("3");
		Activity detail = detail("1");
		ChoiceGoodpropertyDialog dialog = options(detail);
		View root = dialog.getWindow().getDecorView();
		assertEquals("星河手机 X 64G", text(root, R.id.tv_phone_name));
		withText(root, "90天").performClick();
		assertEquals("黑色,64G,90天,", text(detail, R.id.tv_attribute));
		withText(root, "128G").performClick();
		assertTrue(waitUntil(() -> "星河手机 X 128G".equals(text(root, R.id.tv_phone_name))));
		assertTrue(text(root, R.id.tv_rent_money).contains("3.78")); // the 90-day term kept
		withText(root, "立即租用").performClick();
		assertTrue(started(detail, ConfirmOrderActivity.class) != null);
		// goods_item_id may be followed by accessory ids after a comma, as in "1,101", so only its
		// start is checked.
		assertTrue(SharePreferenceUtils.readOrder("goods_item_id", detail).startsWith("2"));
		assertEquals("2", SharePreferenceUtils.readYuDing("term_id", detail));
	}

	@Test
	public void aDistrictWithoutStoresNoLongerShowsTheLastDistrictsStores() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("province_id", "44")
				.putExtra("city_id", "4403").putExtra("area_id", "").putExtra("city_name", "深圳市").putExtra("area_name", "");
		ActivityController<StoreActivity> c = Robolectric.buildActivity(StoreActivity.class, intent).setup();
		StoreActivity stores = c.get();
		assertTrue(waitUntil(() -> shows(stores.findViewById(R.id.store_list_view), "福田中心店")));
		c.newIntent(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("province_id", "44")
				.putExtra("city_id", "4403").putExtra("county_id", "440306").putExtra("city_name", "深圳市").putExtra("county_name", "宝安区"));
		assertTrue(waitUntil(() -> "共0家门店".equals(text(stores, R.id.tv_total_store))));
		assertTrue(withText(stores.findViewById(R.id.store_list_view), "福田中心店") == null);
	}

	@Test
	public void goodsOptionsSaveTheChosenAccessoryAndEachServiceOnce() {
		// Tapping 立即租用 twice must not add the accessory or the service a second time. Goods 1 and
		// accessory 101 are stored as "1,101", and the service is saved once with its trailing
		// comma.
		logIn("0"); // not verified: 立即租用 opens the identity check and the options stay open
		Activity detail = detail("1");
		View options = options(detail).getWindow().getDecorView();
		ListView rows = (ListView) options.findViewById(R.id.goods_property_list_view);
		rows.setSelection(rows.getCount() - 1); // scrolled down to the accessories and the services
		assertTrue(shows(rows, "配件"));
		withText(options, "快充充电器 ￥49.00").performClick();
		withText(options, "碎屏保障  |  15.00").performClick();
		withText(options, "立即租用").performClick();
		withText(options, "立即租用").performClick(); // back from the identity check, tapped again
		assertEquals("1,101", SharePreferenceUtils.readOrder("goods_item_id", detail));
		assertEquals("11,", SharePreferenceUtils.readYuDing("service_id", detail));
	}
}
