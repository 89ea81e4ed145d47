/*
 * Drives the invoice screens under Robolectric against the stub server and checks two things: what
 * each screen shows, and the rows the server holds in its invoice_tpls and order_invoices lists.
 * Each test logs in through the base class, opens or builds an activity, taps views by id and
 * takes the screens it starts with next, so a whole flow stays in one test. Picker screens are
 * answered with receiveResult instead of being driven. Lists are reloaded through restart, which
 * first lets the app's GET cache run out. The seed holds two qualifications, id 1 approved and id
 * 2 waiting, and several assertions count on that.
 */
package com.landemex.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.landemex.share.activity.AddBillActivity;
import com.landemex.share.activity.AddBillListActivity;
import com.landemex.share.activity.AddBillThroughActivity;
import com.landemex.share.activity.AddBillUoloadActivity;
import com.landemex.share.activity.AddBillUpdateActivity;
import com.landemex.share.activity.AddBillUpdateOrDeleteActivity;
import com.landemex.share.activity.AddBillWaitUpdateActivity;
import com.landemex.share.activity.BillDetailActivity;
import com.landemex.share.activity.BillFirstActivity;
import com.landemex.share.activity.BillSelfActivity;
import com.landemex.share.activity.BillSystemActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.MyBillActivity;
import com.landemex.share.activity.ShouHuoAddressActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoice qualifications (settings) and invoices (my page), from the screens the app opens. */
public class InvoiceTest extends ServerTestBase {

	/**
	 * The whole add flow. The form posts a new template, and the add screen finishes after
	 * starting both the upload screen and the saved-details screen. A gallery photo is attached,
	 * and after the wait screen's confirm all three screens are closed and the reloaded list shows
	 * the new title as waiting.
	 */
	@Test
	public void addQualificationWithPhotoIsListed() throws Exception {
		logIn();
		ActivityController<AddBillListActivity> list = Robolectric.buildActivity(AddBillListActivity.class).setup();
		// Waiting for the seed's first title makes sure the list has loaded before the add button
		// is tapped.
		assertTrue(waitUntil(() -> texts(list.get()).contains("星河科技有限公司")));
		click(list.get(), R.id.tv_add_bill);
		AddBillActivity add = next(list.get(), AddBillActivity.class);
		fill(add, new int[]{R.id.et_system_name, R.id.et_system_code, R.id.et_register_address, R.id.et_register_phone,
				R.id.et_open_bank, R.id.et_bank_code}, "远山数码有限公司", "91310000MA1FL0XX9Q", "上海市徐汇区漕溪北路88号",
				"021-64001234", "建设银行上海分行", "6227001234567890");
		// iv_select ticks the confirmation of the agreement; without it btn_next stops with the
		// toast that the next test checks.
		click(add, R.id.iv_select);
		click(add, R.id.btn_next);
		assertTrue(waitUntil(add::isFinishing));
		// A new template is stored with status "0", the state the list later shows as waiting for
		// review.
		JsonObject tpl = server.find("invoice_tpls", "company_name", "远山数码有限公司");
		assertEquals("0", str(tpl, "status"));
		AddBillUoloadActivity upload = next(add, AddBillUoloadActivity.class);
		AddBillUpdateOrDeleteActivity saved = next(add, AddBillUpdateOrDeleteActivity.class);
		// Masking keeps only the first and last character: an eight-character name shows as its
		// first character, six stars and its last character.
		assertEquals("远******司", text(saved, R.id.et_name));

		// the document photo, picked from the gallery
		click(upload, R.id.iv_copy);
		// The upload screen opens a popup menu; its photo item starts the gallery picker for a
		// result, which is read off the shadow next.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("zizhi", ".png");
		// The app's own PNG resource is copied into a temp file so that the Uri handed back points
		// at a real, readable image.
		Files.copy(new File("src/main/res/mipmap/shangchuanzheng.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// tv_delete turns visible only once a photo has been taken into the upload screen.
		assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_delete).getVisibility());
		click(upload, R.id.btn_next);
		AddBillWaitUpdateActivity wait = next(upload, AddBillWaitUpdateActivity.class);
		// The wait screen fetches the template from the server, so its masked name appears only
		// after that answer.
		assertTrue(waitUntil(() -> "远******司".equals(text(wait, R.id.et_name))));
		click(wait, R.id.btn_sure);
		// Confirming on the wait screen closes the saved-details, upload and wait screens
		// together.
		assertTrue(saved.isFinishing() && upload.isFinishing() && wait.isFinishing());

		// The list reloads only on onRestart, and only after the GET cache has run out.
		restart(list);
		assertTrue(waitUntil(() -> texts(list.get()).contains("远山数码有限公司 | 等待审核")));
	}

	/**
	 * The form checks locally in order: missing fields first, then the unread agreement. Neither
	 * failure posts anything or closes the screen.
	 */
	@Test
	public void addQualificationRefusesEmptyFieldsAndUnreadAgreement() {
		logIn();
		AddBillActivity add = open(AddBillActivity.class, null);
		click(add, R.id.btn_next);
		assertEquals("请确认单位名称是否正确", ShadowToast.getTextOfLatestToast());
		fill(add, new int[]{R.id.et_system_name, R.id.et_system_code, R.id.et_register_address, R.id.et_register_phone,
				R.id.et_open_bank, R.id.et_bank_code}, "远山数码有限公司", "91310000MA1FL0XX9Q", "上海市", "021-64001234", "建设银行", "6227001234567890");
		click(add, R.id.btn_next);
		assertEquals("请阅读增票资质确认书", ShadowToast.getTextOfLatestToast());
		// Two is the seed's count, so neither tap reached the server.
		assertEquals(2, server.list("invoice_tpls").size());
		assertFalse(add.isFinishing());
	}

	/**
	 * Without logIn no token is saved, so the add button leads to LoginActivity instead of the
	 * form.
	 */
	@Test
	public void addQualificationAsksToLogInWithoutToken() {
		AddBillListActivity list = open(AddBillListActivity.class, null);
		click(list, R.id.tv_add_bill);
		assertEquals(LoginActivity.class.getName(), started(list));
	}

	/**
	 * Editing the approved qualification id 1 stores the new bank and also puts its status back to
	 * "0", waiting for review.
	 */
	@Test
	public void editQualificationGoesBackToReview() {
		logIn();
		AddBillThroughActivity through = open(AddBillThroughActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddBillThroughActivity.class).putExtra("id", "1"));
		assertTrue(waitUntil(() -> "星河科技有限公司".equals(text(through, R.id.et_name))));
		click(through, R.id.btn_update);
		AddBillUpdateActivity update = next(through, AddBillUpdateActivity.class);
		fill(update, new int[]{R.id.et_bank}, "中国银行北京分行");
		click(update, R.id.btn_next);
		// The update screen posts first and starts the wait screen only when the answer arrives,
		// so the test waits for a started activity before taking it.
		assertTrue(waitUntil(() -> shadowOf(update).peekNextStartedActivity() != null));
		AddBillWaitUpdateActivity wait = next(update, AddBillWaitUpdateActivity.class);
		// The wait screen masks the bank the same way as names: an eight-character bank shows its
		// first and last character with six stars between.
		assertTrue(waitUntil(() -> "中******行".equals(text(wait, R.id.et_bank))));
		JsonObject tpl = server.find("invoice_tpls", "id", "1");
		assertEquals("中国银行北京分行", str(tpl, "company_bank"));
		assertEquals("0", str(tpl, "status"));
	}

	/**
	 * Row 0 is the approved seed and row 1 the waiting one. Unlike the wait screen, the detail
	 * screen shows the tax code and the account number in full. Deleting row 1 through the confirm
	 * dialog closes its screen, removes id 2 from the server and drops it from the reloaded list.
	 */
	@Test
	public void qualificationsOpenFromTheListAndADeletedOneLeavesIt() {
		logIn();
		ActivityController<AddBillListActivity> list = Robolectric.buildActivity(AddBillListActivity.class).setup();
		assertTrue(waitUntil(() -> texts(list.get()).contains("星河科技有限公司 | 已通过审核 | 青柚网络有限公司 | 等待审核")));
		clickItem(list.get().findViewById(R.id.listView_system), 0);
		AddBillThroughActivity passed = next(list.get(), AddBillThroughActivity.class);
		assertTrue(waitUntil(() -> "已通过审核".equals(text(passed, R.id.tv_uditing))));
		assertEquals("91110108MA01ABCD2X", text(passed, R.id.et_code));
		assertEquals("6225880123456789", text(passed, R.id.et_bank_code));
		clickItem(list.get().findViewById(R.id.listView_system), 1);
		AddBillThroughActivity through = next(list.get(), AddBillThroughActivity.class);
		assertTrue(waitUntil(() -> "等待审核".equals(text(through, R.id.tv_uditing))));
		click(through, R.id.btn_delete);
		// confirm answers the delete dialog that btn_delete opened.
		confirm();
		assertTrue(waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(through.isFinishing());
		assertNull(server.find("invoice_tpls", "id", "2"));
		restart(list);
		assertTrue(waitUntil(() -> !texts(list.get()).contains("青柚网络有限公司") && texts(list.get()).contains("星河科技有限公司")));
	}

	/**
	 * The default tab lists orders that can still be invoiced, and one seeded order is not among
	 * them. ll_OpenedBill switches to the invoiced tab, and the row's detail link opens
	 * BillDetailActivity, which shows status, number, amount, type and title.
	 */
	@Test
	public void invoiceListsAndDetail() {
		logIn();
		MyBillActivity bills = open(MyBillActivity.class, null);
		assertTrue(waitUntil(() -> texts(bills).contains("星河手机 X 64G") && texts(bills).contains("云帆平板 10")));
		// This order is listed on neither the to-invoice tab nor the lines checked here, so it is
		// not open for an invoice.
		assertFalse(texts(bills).contains("远山笔记本 13"));
		click(bills, R.id.ll_OpenedBill);
		assertTrue(waitUntil(() -> texts(bills).contains("发票号:04400170001")));
		withText(bills.getWindow().getDecorView(), "发票详情").performClick();
		BillDetailActivity detail = next(bills, BillDetailActivity.class);
		assertTrue(waitUntil(() -> texts(detail).contains("开票状态: 已开票 | 发票号:04400170001 | 实付金额: 204.00 | 发票类型: 普通发票 | 发票抬头: 个人")));
	}

	/**
	 * A personal invoice for the first listed order. The first screen shows that order's amount,
	 * 105.00. The server row for order 101 gets the title "个人" and type "10", and after a reload
	 * the order has left the to-invoice list.
	 */
	@Test
	public void requestPersonalInvoice() {
		logIn();
		ActivityController<MyBillActivity> bills = Robolectric.buildActivity(MyBillActivity.class).setup();
		assertTrue(waitUntil(() -> texts(bills.get()).contains("星河手机 X 64G")));
		withText(bills.get().getWindow().getDecorView(), "申请发票").performClick();
		BillFirstActivity first = next(bills.get(), BillFirstActivity.class);
		assertTrue(waitUntil(() -> "105.00".equals(text(first, R.id.tv_money))));
		click(first, R.id.tv_self);
		BillSelfActivity self = next(first, BillSelfActivity.class);
		fill(self, new int[]{R.id.et_phone}, "13800138000");
		click(self, R.id.btn_sure);
		// A successful request closes both the personal form and the first screen.
		assertTrue(waitUntil(() -> self.isFinishing() && first.isFinishing()));
		JsonObject invoice = server.find("order_invoices", "order_id", "101");
		assertEquals("个人", str(invoice, "title"));
		assertEquals("10", str(invoice, "type"));
		restart(bills);
		assertTrue(waitUntil(() -> !texts(bills.get()).contains("星河手机 X 64G") && texts(bills.get()).contains("云帆平板 10")));
	}

	/**
	 * Only approved titles are offered, so the waiting seed title is missing from the list.
	 * Picking row 0, a phone number and a second address stores template 1 and address 2 on order
	 * 102.
	 */
	@Test
	public void requestCompanyInvoiceWithApprovedTitle() {
		logIn();
		BillSystemActivity system = openSystem();
		assertTrue(waitUntil(() -> texts(system).contains("星河科技有限公司")));
		assertFalse(texts(system).contains("青柚网络有限公司"));
		clickItem(system.findViewById(R.id.listView), 0);
		fill(system, new int[]{R.id.et_phone}, "13800138000");
		// another address, as the address list hands it back
		click(system, R.id.re_address);
		// The extras mimic the address list's answer: the address text and its id.
		shadowOf(system).receiveResult(shadowOf(system).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("address", "上海市徐汇区漕溪北路88号").putExtra("id", "2"));
		click(system, R.id.btn_sure);
		assertTrue(waitUntil(system::isFinishing));
		JsonObject invoice = server.find("order_invoices", "order_id", "102");
		assertEquals("星河科技有限公司", str(invoice, "title"));
		assertEquals("1", str(invoice, "invoice_tpl_id"));
		assertEquals("2", str(invoice, "address_id"));
	}

	/**
	 * With no title picked the request still goes out, and the server's refusal text is shown as a
	 * toast. The screen stays open and no invoice row is stored.
	 */
	@Test
	public void companyInvoiceWithoutTitleShowsServerReason() {
		logIn();
		BillSystemActivity system = openSystem();
		assertTrue(waitUntil(() -> texts(system).contains("星河科技有限公司")));
		fill(system, new int[]{R.id.et_phone}, "13800138000");
		click(system, R.id.btn_sure);
		assertTrue(waitUntil(() -> "请选择已通过审核的发票抬头".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(system.isFinishing());
		assertNull(server.find("order_invoices", "order_id", "102"));
	}

	/**
	 * tv_next on the invoice list opens the qualification that the profile names, first the
	 * approved seed. Removing that template from the server's live list and reloading the profile
	 * makes the system screen's tv_addbill open the waiting one.
	 */
	@Test
	public void qualificationButtonsOpenTheOneTheProfileNames() {
		logIn();
		Activity main = mineTab();
		click(main, R.id.LL_bill);
		MyBillActivity bills = next(main, MyBillActivity.class);
		click(bills, R.id.tv_next);
		AddBillThroughActivity passed = next(bills, AddBillThroughActivity.class);
		assertTrue(waitUntil(() -> "星河科技有限公司 已通过审核".equals(text(passed, R.id.et_name) + " " + text(passed, R.id.tv_uditing))));
		// This removes the element from the server's own list, so the next profile load no longer
		// sees the approved template.
		server.list("invoice_tpls").remove(0);
		// Without letting the cache run out, mineTab would reuse the profile answered before the
		// removal.
		pastCache();
		mineTab();
		BillSystemActivity system = openSystem();
		click(system, R.id.tv_addbill);
		AddBillThroughActivity waiting = next(system, AddBillThroughActivity.class);
		assertTrue(waitUntil(() -> "青柚网络有限公司 等待审核".equals(text(waiting, R.id.et_name) + " " + text(waiting, R.id.tv_uditing))));
	}

	/**
	 * The session is made stale just before the address list opens. The address list then finishes
	 * on its own, and its result, whatever it set, is handed back to the personal form. The form
	 * must keep its address and stay open.
	 */
	@Test
	public void personalInvoiceStaysWhenTheAddressListSendsToLogIn() {
		logIn();
		BillFirstActivity first = open(BillFirstActivity.class, new Intent(RuntimeEnvironment.getApplication(), BillFirstActivity.class)
				.putExtra("order_id", "102").putExtra("order_sn", "201805030102").putExtra("address_id", "1"));
		assertTrue(waitUntil(() -> "180.00".equals(text(first, R.id.tv_money))));
		click(first, R.id.tv_self);
		BillSelfActivity self = next(first, BillSelfActivity.class);
		String address = text(self, R.id.tv_getaddress);
		click(self, R.id.re_address);
		Intent pick = shadowOf(self).getNextStartedActivityForResult().intent;
		SharePreferenceUtils.saveUserString("token", "stale", RuntimeEnvironment.getApplication()); // the session ran out meanwhile
		ShouHuoAddressActivity addresses = open(ShouHuoAddressActivity.class, pick);
		assertTrue(waitUntil(addresses::isFinishing));
		// The result code and intent are copied from what the address screen set when it finished,
		// as the framework would deliver them.
		shadowOf(self).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals(address, text(self, R.id.tv_getaddress));
		assertFalse(self.isFinishing());
	}

	/** The personal centre (the main screen's mine tab) once the profile is in. */
	private static Activity mineTab() {
		// The nickname in tv_login appears only once the profile request has answered, so callers
		// act on a loaded screen.
		Activity main = main(3);
		assertTrue(waitUntil(() -> "小鱿".equals(text(main, R.id.tv_login))));
		return main;
	}

	/** BillSystemActivity for order 102, reached from the invoice request screen as CanOpBillAdapter opens it. */
	private BillSystemActivity openSystem() {
		// The extras are the ones the to-invoice list passes for order 102.
		BillFirstActivity first = open(BillFirstActivity.class, new Intent(RuntimeEnvironment.getApplication(), BillFirstActivity.class)
				.putExtra("order_id", "102").putExtra("order_sn", "201805030102").putExtra("address_id", "1"));
		// The amount showing proves the order loaded before tv_system is tapped.
		assertTrue(waitUntil(() -> "180.00".equals(text(first, R.id.tv_money))));
		click(first, R.id.tv_system);
		return next(first, BillSystemActivity.class);
	}

	/** Back from a screen on top: the app's GET cache (500 ms) runs out, then onRestart reloads. */
	private static void restart(ActivityController<?> c) {
		// Without this the GET issued from onRestart could be answered from the cache and show the
		// old rows.
		pastCache();
		// This is the lifecycle of coming back from a screen on top; restart is the step that runs
		// onRestart and its reload.
		c.pause().stop().restart().start().resume();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void clickItem(ListView list, int position) {
		// The row view is taken at the same position, and the position doubles as the item id.
		list.performItemClick(row(list, position), position, position);
	}

	private static void fill(Activity a, int[] ids, String... values) {
		// ids and values are paired by index. With fewer values than ids the loop throws
		// ArrayIndexOutOfBoundsException, and extra values are ignored.
		for (int i = 0; i < ids.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(values[i]);
		}
	}

}
