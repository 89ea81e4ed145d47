/*
 * Walks the after-sale screens against the stub server as a logged-in user: applying for service
 * with a description and at least three photos, a request's detail and progress, the return
 * waybill with a courier and a scanned number, and the return date picker. Picker results are
 * passed by hand: the test takes the intent started for result, opens or answers the child screen,
 * and calls receiveResult on the parent with the child's result code and intent. Each test starts
 * from AfterSaleServiceActivity with a "type" extra ("list" for orders, "apply_list" for requests)
 * or from ReturnApplayActivity with an order number.
 */
package com.landemex.share.orders;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.AfterSaleDetailActivity;
import com.landemex.share.activity.AfterSaleProgressActivity;
import com.landemex.share.activity.AfterSaleServiceActivity;
import com.landemex.share.activity.ReturnApplayActivity;
import com.landemex.share.activity.ReturnCommitActivity;
import com.landemex.share.activity.ReturnTimeActivity;
import com.landemex.share.activity.SaleServiceApplayActivity;
import com.landemex.share.activity.SelectPictureActivity;
import com.landemex.share.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import static com.landemex.share.orders.MyOrdersTest.item;
import static com.landemex.share.orders.MyOrdersTest.rows;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sale service: apply with a description and photos, detail, progress, return waybill, return date. */
public class AfterSaleTest extends ServerTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedIn() {
		// Runs before each test, since every screen here needs a log-in.
		logIn();
	}

	@Test
	public void applyNeedsThreePhotosThenTheRequestIsListed() throws Exception {
		Activity list = open("list");
		ListView orders = (ListView) list.findViewById(R.id.sale_list_view);
		assertTrue(waitUntil(() -> rows(orders) == 2));
		// The second order's right-hand button opens the application form; the request it makes is
		// later checked under order 2024050105.
		item(orders, 1).findViewById(R.id.tv_right).performClick();
		SaleServiceApplayActivity apply = next(list, SaleServiceApplayActivity.class);
		((TextView) apply.findViewById(R.id.et_case)).setText("屏幕闪烁");
		apply.findViewById(R.id.btn_commit_applay).performClick();
		// With no photos picked the form refuses to submit, checked at once.
		assertEquals("请至少选择三张照片！", ShadowToast.getTextOfLatestToast());
		GridView photos = (GridView) apply.findViewById(R.id.sale_grid_view);
		row(photos, 0).findViewById(R.id.child_iv).performClick();
		// The grid's first cell starts the picture picker for result; the intent is kept to hand
		// the result back later.
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		SelectPictureActivity select = open(SelectPictureActivity.class, pick);
		// Three file URIs in one ClipData form a multi-select answer to the picker's own child
		// request; the picker then finishes with its result, which is passed to the form.
		ClipData clip = ClipData.newRawUri("", photo(1));
		clip.addItem(new ClipData.Item(photo(2)));
		clip.addItem(new ClipData.Item(photo(3)));
		Intent picked = new Intent();
		picked.setClipData(clip);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		shadowOf(apply).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// Three photos give four grid cells.
		assertEquals(4, photos.getAdapter().getCount());
		apply.findViewById(R.id.btn_commit_applay).performClick();
		assertTrue(waitUntil(apply::isFinishing));
		// The server held two requests; the new one is the third, with the order number, the
		// description and three images.
		assertEquals(3, server.state().getAsJsonArray("aftersales").size());
		JsonObject made = server.state().getAsJsonArray("aftersales").get(2).getAsJsonObject();
		assertEquals("2024050105 屏幕闪烁 3", str(made, "order_sn") + " " + str(made, "description") + " " + made.getAsJsonArray("imgs").size());
		// After submitting, the form starts the request list, which now shows three rows; the new
		// request's detail shows the address.
		Activity records = open(AfterSaleServiceActivity.class, shadowOf(apply).getNextStartedActivity());
		ListView requests = (ListView) records.findViewById(R.id.sale_list_view);
		assertTrue(waitUntil(() -> rows(requests) == 3));
		item(requests, 2).findViewById(R.id.relative_detail).performClick();
		View d = next(records, AfterSaleDetailActivity.class).getWindow().getDecorView();
		assertTrue(waitUntil(() -> "广东省深圳市南山区科技园南路 88 号".equals(text(d, R.id.tv_address))));
	}

	@Test
	public void recordsShowTheirDetailAndProgress() {
		Activity records = open("apply_list");
		ListView list = (ListView) records.findViewById(R.id.sale_list_view);
		assertTrue(waitUntil(() -> rows(list) == 2));
		View refused = item(list, 1);
		// The second request is the refused one; its detail shows the status, order number, case
		// and name.
		assertEquals("未通过", text(refused, R.id.tv_type));
		refused.findViewById(R.id.relative_detail).performClick();
		Activity detail = next(records, AfterSaleDetailActivity.class);
		View d = detail.getWindow().getDecorView();
		assertTrue(waitUntil(() -> "未通过".equals(text(d, R.id.tv_order_status))));
		assertEquals("2024050108 电池续航短 王小鱿", text(d, R.id.tv_order_sn) + " " + text(d, R.id.tv_case) + " " + text(d, R.id.tv_name));
		// The progress screen is started from the list row, and the first row of its trace gives
		// the reason.
		refused.findViewById(R.id.tv_center).performClick();
		Activity progress = next(records, AfterSaleProgressActivity.class);
		ListView trace = (ListView) progress.findViewById(R.id.progress_list_view);
		assertTrue(waitUntil(() -> trace.getAdapter() != null));
		assertEquals("审核未通过：电池续航在正常范围内", text(row(trace, 0), R.id.tv_address));
	}

	@Test
	public void returnWaybillNeedsACourierAndTakesAScannedNumber() {
		Activity records = open("apply_list");
		ListView list = (ListView) records.findViewById(R.id.sale_list_view);
		assertTrue(waitUntil(() -> rows(list) == 2));
		item(list, 0).findViewById(R.id.tv_right).performClick();
		ReturnCommitActivity waybill = next(records, ReturnCommitActivity.class);
		// Submitting without a courier is refused at once.
		waybill.findViewById(R.id.btn_commit).performClick();
		assertEquals("请选择快递公司！", ShadowToast.getTextOfLatestToast());
		waybill.findViewById(R.id.relative_delivery).performClick();
		Intent courier = shadowOf(waybill).getNextStartedActivityForResult().intent;
		// The courier picker is answered directly with a "name" extra.
		shadowOf(waybill).receiveResult(courier, Activity.RESULT_OK, new Intent().putExtra("name", "顺丰速运"));
		waybill.findViewById(R.id.img_scan).performClick();
		Intent scan = shadowOf(waybill).getNextStartedActivityForResult().intent;
		// CaptureActivity is opened with the scan intent and the number is typed into its manual
		// field; its result goes back to the waybill screen.
		CaptureActivity capture = open(CaptureActivity.class, scan);
		((TextView) capture.findViewById(R.id.et_code)).setText("SF2000000001");
		capture.findViewById(R.id.btn_confirm).performClick();
		shadowOf(waybill).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("SF2000000001", text(waybill.getWindow().getDecorView(), R.id.et_number));
		waybill.findViewById(R.id.btn_commit).performClick();
		confirm();
		JsonObject approved = server.find("aftersales", "id", "1");
		// After the confirm dialog the server sets request 1 to status 40 and stores the courier
		// name and number.
		assertTrue(waitUntil(() -> "40".equals(str(approved, "status"))));
		assertEquals("顺丰速运 SF2000000001", str(approved, "return_express_name") + " " + str(approved, "return_express_no"));
	}

	@Test
	public void returnDateRefusesADayBeforeTodayButTakesNextYearAndIsSent() {
		Calendar today = Calendar.getInstance();
		// Skipped on the first day of the year: yesterday would then fall in the previous year,
		// next would be this year, and next year's 1 January picked below would be today.
		assumeTrue(today.get(Calendar.DAY_OF_YEAR) > 1);
		Activity apply = open(ReturnApplayActivity.class, new Intent(app, ReturnApplayActivity.class).putExtra("order_sn", "2024050105"));
		apply.findViewById(R.id.tv_return_time).performClick();
		Activity time = next(apply, ReturnTimeActivity.class);
		// today now holds yesterday; picking it must raise the "before today" toast.
		today.add(Calendar.DAY_OF_MONTH, -1);
		pick(time, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		assertEquals("时间不能选择在今天以前", ShadowToast.getTextOfLatestToast());
		// Clears the toasts so the null check below proves the next pick raised none.
		ShadowToast.reset();
		int next = today.get(Calendar.YEAR) + 1;
		pick(time, next, Calendar.JANUARY, 1);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Digit images 0 to 9 in order; the fourth year box must show the last digit of next, next
		// % 10.
		int[] digits = {R.mipmap.lin, R.mipmap.yi, R.mipmap.er, R.mipmap.san, R.mipmap.si, R.mipmap.wu, R.mipmap.liu, R.mipmap.qi, R.mipmap.ba, R.mipmap.jiu};
		assertEquals(digits[next % 10], shadowOf(time.findViewById(R.id.tv_year_four).getBackground()).getCreatedFromResId());
		time.findViewById(R.id.tv_confirm).performClick();
		// The date picker's result is handed back to the form, which shows it as next-01-01.
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		assertEquals(next + "-01-01", text(apply, R.id.tv_return_time));
		((TextView) apply.findViewById(R.id.et_reason)).setText("不需要了");
		apply.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitUntil(apply::isFinishing));
		// Submitting stores that date as the order's return_time.
		assertEquals(next + "-01-01", str(server.find("orders", "order_sn", "2024050105"), "return_time"));
	}

	private Activity open(String type) {
		return open(AfterSaleServiceActivity.class, new Intent(app, AfterSaleServiceActivity.class).putExtra("type", type));
	}

	/** A picture file from the app's own placeholder art. */
	private Uri photo(int n) throws Exception {
		File f = new File(app.getCacheDir(), "photo" + n + ".png");
		// REPLACE_EXISTING lets reruns overwrite earlier copies; the source path is relative to
		// the directory the tests run in.
		Files.copy(new File("src/main/res/mipmap/empty_msg.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return Uri.fromFile(f);
	}

	private static void pick(Activity time, int year, int month, int day) {
		time.findViewById(R.id.relative_date).performClick();
		// The date row opens a DatePickerDialog; the latest dialog is taken, set and confirmed.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work the confirm posts, so toasts and views are updated before the
		// caller checks them.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void returnDateTakesAnEarlierPickThatIsStillAfterToday() {
		Activity apply = open(ReturnApplayActivity.class, new Intent(app, ReturnApplayActivity.class).putExtra("order_sn", "2024050105"));
		apply.findViewById(R.id.tv_return_time).performClick();
		Activity time = next(apply, ReturnTimeActivity.class);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A later date is picked first, then tomorrow, to check that a pick earlier than the
		// previous one is still taken while it is after today.
		pick(time, tomorrow.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		pick(time, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		time.findViewById(R.id.tv_confirm).performClick();
		// %tF formats tomorrow as year-month-day, the form the "return_time" result extra uses.
		assertEquals(String.format("%tF", tomorrow), shadowOf(time).getResultIntent().getStringExtra("return_time"));
	}

	@Test
	public void closingTheAddressPickerWithoutAResultKeepsTheApplication() {
		Activity list = open("list");
		ListView orders = (ListView) list.findViewById(R.id.sale_list_view);
		assertTrue(waitUntil(() -> rows(orders) == 2));
		item(orders, 1).findViewById(R.id.tv_right).performClick();
		SaleServiceApplayActivity apply = next(list, SaleServiceApplayActivity.class);
		String shown = text(apply, R.id.tv_address);
		apply.findViewById(R.id.relative_address).performClick();
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		// A cancelled result with no data must leave the shown address as it was.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(shown, text(apply, R.id.tv_address));
	}
}
