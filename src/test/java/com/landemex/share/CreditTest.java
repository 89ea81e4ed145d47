/*
 * Drives the credit screens against the stub server behind the test base: the two-step identity
 * check (form, then face check through the liveness plug-in), the three credit authorisation
 * forms, the score screen and its two record lists. Robolectric records started activities instead
 * of launching them, so each test reads the started intent and opens the next screen itself,
 * feeding results back by hand where a screen waits for one. Server-side effects are checked
 * through the user object returned by logIn and through the server's lists.
 */
package com.landemex.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.AuthentFaceActivity;
import com.landemex.share.activity.BadCreditMsgActivity;
import com.landemex.share.activity.CreditAuthFamilyActivity;
import com.landemex.share.activity.CreditAuthorizeActivity;
import com.landemex.share.activity.CreditJobDetailActivity;
import com.landemex.share.activity.CreditListActivity;
import com.landemex.share.activity.CreditScoreActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.face.ResultActivity;
import com.landemex.share.face.WaitActivity;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import credit.ccx.com.plug.activity.LivenessActivity;

import java.io.File;
import java.time.Duration;

import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit: the identity check, credit authorisation forms, credit score and records. */
public class CreditTest extends ServerTestBase {
	/**
	 * A well-formed identity number used by every form; the tests make it invalid by changing only
	 * its last digit or by cutting the last digit off.
	 */
	private static final String ID = "110105199003071239";

	/**
	 * Opens a fresh identity form, fills name and number and submits; the activity is returned so
	 * the caller can see what it started.
	 */
	private static AuthentActivity fillIdentity(String name, String id) {
		AuthentActivity a = open(AuthentActivity.class, null);
		((TextView) a.findViewById(R.id.et_name)).setText(name);
		((TextView) a.findViewById(R.id.et_card_id)).setText(id);
		a.findViewById(R.id.btn_confirm).performClick();
		return a;
	}

	@Test
	public void identityCheckThroughFaceCheckIsStoredOnTheServer() {
		// The user object returned by logIn is read again after each step, so the checks below see
		// the server's changes to it.
		JsonObject user = logIn();
		Intent face = nextIntent(fillIdentity("张三", ID));
		assertEquals(AuthentFaceActivity.class.getName(), face.getComponent().getClassName());
		// Submitting the form alone moves validate_step to "1" and stores the number; the face
		// check later raises it to "3".
		assertEquals("1", str(user, "validate_step"));
		assertEquals(ID, str(user, "idcard_no"));

		AuthentFaceActivity faceScreen = open(AuthentFaceActivity.class, face);
		assertEquals("张三", text(faceScreen, R.id.tv_name));
		assertEquals("认证成功", text(faceCheck(faceScreen), R.id.tv_result));
		assertEquals("3", str(user, "validate_step"));
		// The score screen then reports the account as verified.
		assertEquals("已认证", text(open(CreditScoreActivity.class, null), R.id.tv_authed));
	}

	@Test
	public void identityFormRefusesAnEmptyNameABadNumberAndANumberOfAnotherUser() {
		logIn();
		// A refused form starts no activity and shows a toast naming the problem.
		assertNull(shadowOf(fillIdentity("", ID)).getNextStartedActivity());
		assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fillIdentity("张三", "110105199003071230")).getNextStartedActivity());
		assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());

		// Another account already holding the same number makes the server refuse it; that reply
		// comes asynchronously, hence the wait.
		server.list("users").add(obj("id", "9", "phone", "13900139000", "idcard_no", ID));
		fillIdentity("张三", ID);
		assertTrue(waitUntil(() -> "该身份证号已被其他账号认证".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void faceCheckOfANameTheServerDoesNotHoldFails() {
		JsonObject user = logIn();
		// The stored real name differs from the one the server holds for this user, so the face
		// check of name and number fails.
		SharePreferenceUtils.saveUserString("realname", "李四", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveUserString("idcard_no", ID, RuntimeEnvironment.getApplication());
		ResultActivity screen = faceCheck(open(AuthentFaceActivity.class, null));
		assertEquals("认证失败", text(screen, R.id.tv_result));
		assertEquals("姓名或身份证号与实名信息不一致", text(screen, R.id.tv_msg));
		// A failed check leaves validate_step empty.
		assertEquals("", str(user, "validate_step"));
	}

	@Test
	public void aBadTokenSendsTheIdentityFormToLogIn() {
		// A stale token is rejected on submit; the form sends the user to login and the stored
		// token then reads as an empty string.
		SharePreferenceUtils.saveUserString("token", "stale", RuntimeEnvironment.getApplication());
		Intent login = nextIntent(fillIdentity("张三", ID));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", SharePreferenceUtils.readUser("token", RuntimeEnvironment.getApplication()));
	}

	/** The face check as the face screen runs it: the liveness plug-in's answer handed back, then the wait screen's result. */
	private static ResultActivity faceCheck(AuthentFaceActivity faceScreen) {
		faceScreen.findViewById(R.id.btn_start).performClick();
		// The liveness plug-in is started for a result; its request is taken here so it can be
		// answered below.
		ShadowActivity.IntentForResult liveness = shadowOf(faceScreen).getNextStartedActivityForResult();
		shadowOf(faceScreen).getNextStartedActivity(); // the same start, off the list of all starts that nextIntent() reads
		// The plug-in is opened by hand and its result code and intent are handed back to the face
		// screen as if it had finished.
		Activity plug = open(LivenessActivity.class, liveness.intent);
		shadowOf(faceScreen).receiveResult(liveness.intent, shadowOf(plug).getResultCode(), shadowOf(plug).getResultIntent());
		// That result makes the face screen start the wait screen, which starts the result screen;
		// each is opened by hand in turn.
		return open(ResultActivity.class, nextIntent(open(WaitActivity.class, shadowOf(faceScreen).getNextStartedActivity())));
	}

	/** The score screen as the personal centre's score entry opens it. */
	private static CreditScoreActivity scoreScreen() {
		// The point extra is empty, as the personal centre passes it; the screen counts as loaded
		// once its record-count text has arrived.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditScoreActivity.class).putExtra("point", "");
		CreditScoreActivity a = open(CreditScoreActivity.class, intent);
		assertTrue(waitUntil(() -> text(a, R.id.tv_backNum).endsWith("条记录")));
		return a;
	}

	/** The rows the list shows: its own rows, headers and footers left out. */
	private static int rows(ListView list) {
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter; the
		// wrapped adapter counts only data rows, and a list without adapter counts as 0.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String row(ListView list, int i, int id) {
		// getView without a recycled view builds a fresh row for data index i, so rows off screen
		// can be read too.
		View v = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void loadMore(XListView.IXListViewListener screen) {
		// Calls the screen's load-more callback directly instead of scrolling, then runs two
		// seconds of main-looper time so the work it posted with a delay runs.
		screen.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void creditScoreShowsTheLevelOfTheScoreAndTheNegativeRecords() {
		logIn();
		CreditScoreActivity a = scoreScreen();
		// The logged-in user has three negative records.
		assertEquals("3条记录", text(a, R.id.tv_backNum));
		// Only the level band that holds the score has a background; the band below it has none.
		assertNotNull(a.findViewById(R.id.tv_status4).getBackground()); // 630 lies in 601-650
		assertNull(a.findViewById(R.id.tv_status3).getBackground());
		// The info text opens a dialog explaining how the score is made.
		a.findViewById(R.id.tv_CreditInfo).performClick();
		TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.tv_credit_detail);
		assertTrue(desc.getText().toString().startsWith("信用分由基础分和信用记录组成"));
	}

	@Test
	public void creditRecordsArePagedNewestFirst() {
		logIn();
		CreditScoreActivity score = scoreScreen();
		score.findViewById(R.id.dashboardview).performClick();
		CreditListActivity a = open(CreditListActivity.class, shadowOf(score).getNextStartedActivity());
		assertEquals("积分详情", text(a, R.id.tv_title));
		ListView list = a.findViewById(R.id.expanListview);
		// The first page holds 10 records, newest first; a second load adds 2 for 12 in all, and a
		// third reports the end with a toast.
		assertTrue(waitUntil(() -> rows(list) == 10));
		assertEquals("2024-05-20 10:00:00", row(list, 0, R.id.tv_time));
		assertEquals("+10", row(list, 0, R.id.tv_score));
		loadMore(a);
		assertTrue(waitUntil(() -> rows(list) == 12));
		assertEquals("2024-01-05 10:00:00", row(list, 11, R.id.tv_time));
		loadMore(a);
		assertTrue(waitUntil(() -> "已经到底啦".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void negativeRecordsListOnlyNegativeOnesOnEveryPage() {
		JsonObject user = logIn();
		// Ten more negative records with score -5 each raise the count from 3 to 13; their
		// created_at values differ, so each has its own time.
		for (int i = 0; i < 10; i++) {
			server.list("credit_records").add(obj("id", String.valueOf(100 + i), "user_id", str(user, "id"), "type", "0",
					"remark", "逾期归还租赁设备", "score", "-5", "created_at", "2023-01-1" + i + " 10:00:00"));
		}
		CreditScoreActivity score = scoreScreen();
		assertEquals("13条记录", text(score, R.id.tv_backNum));
		score.findViewById(R.id.ll_backMsg).performClick();
		BadCreditMsgActivity a = open(BadCreditMsgActivity.class, shadowOf(score).getNextStartedActivity());
		ListView list = a.findViewById(R.id.listView);
		// The list pages 10 and then 3; the first row is one of the three earlier records, not one
		// of the ten added here, so these sort after them.
		assertTrue(waitUntil(() -> rows(list) == 10));
		assertEquals("逾期未付租金", row(list, 0, R.id.tv_remark));
		loadMore(a);
		assertTrue(waitUntil(() -> rows(list) == 13));
		// Every one of the 13 scores must start with a minus sign.
		for (int i = 0; i < 13; i++) {
			assertTrue(row(list, i, R.id.tv_score).startsWith("-"));
		}
	}

	/** Taps the row, then the choice and the confirm word of the dialog it opens. */
	private static void choose(Activity a, int row, int choice, int confirm) {
		// The row opens a dialog; the choice and the confirm control are then found in the latest
		// dialog, so the order row, choice, confirm matters.
		a.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		dialog.findViewById(confirm).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the photo slot, "从相册选择" in its pop-up, and hands back a picture from the gallery. */
	private static void pickPhoto(CreditAuthorizeActivity a, int slot) throws Exception {
		a.findViewById(slot).performClick();
		// The photo pop-up is the latest one the application shadow has seen.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The album choice must start ACTION_PICK for a result.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A new empty file is created in the cache folder and its file URI handed back with
		// RESULT_OK as the gallery's answer.
		File photo = File.createTempFile("photo", ".jpg", a.getCacheDir());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	private static CreditAuthorizeActivity authorizeForm(int identity) throws Exception {
		CreditAuthorizeActivity a = open(CreditAuthorizeActivity.class, null);
		// The identity choice comes first: ll_1 picks student and ll_2 non-student, which decides
		// whether a student card photo is needed.
		choose(a, R.id.re_select_income, identity, R.id.tv_sure);
		type(a, R.id.et_name, "张三");
		type(a, R.id.et_CardID, ID);
		type(a, R.id.et_phonePsw, "123456");
		type(a, R.id.et_address, "北京市朝阳区");
		// All three id photos are filled; for a non-student this completes the form.
		pickPhoto(a, R.id.iv_face_photo);
		pickPhoto(a, R.id.iv_back_photo);
		pickPhoto(a, R.id.iv_half_photo);
		return a;
	}

	@Test
	public void creditAuthorisationOfANonStudentGoesOnToTheJobDetails() throws Exception {
		CreditAuthorizeActivity a = authorizeForm(R.id.ll_2);
		assertEquals("非学生", text(a, R.id.et_shenfen_type));
		// For a non-student the student-card section is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_student).getVisibility());
		a.findViewById(R.id.iv_phone_tishi).performClick(); // how to get the service password, by carrier
		View help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Choosing a carrier in the help pop-up turns its label green and leaves the other
		// carrier's label black.
		help.findViewById(R.id.ll_union).performClick();
		assertEquals(a.getResources().getColor(R.color.green), ((TextView) help.findViewById(R.id.tv_union)).getCurrentTextColor());
		assertEquals(a.getResources().getColor(R.color.black_3), ((TextView) help.findViewById(R.id.tv_move)).getCurrentTextColor());
		help.findViewById(R.id.btn_OK).performClick();
		a.findViewById(R.id.btn_next).performClick();
		// A complete non-student form goes on to the job details.
		assertEquals(CreditJobDetailActivity.class.getName(), started(a));
	}

	@Test
	public void creditAuthorisationRefusesABadNumberAndAStudentWithoutStudentCard() throws Exception {
		CreditAuthorizeActivity a = authorizeForm(R.id.ll_1);
		a.findViewById(R.id.btn_next).performClick();
		// A student without a student card photo is refused with the generic incomplete-form
		// toast.
		assertEquals("请完善信息再进行操作", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_CardID, "110105199003071230");
		// The number is checked as it is typed: a wrong last digit shows an error text at once,
		// without pressing next.
		assertEquals("身份证号码错误", text(a, R.id.tv_idcard));
		type(a, R.id.et_CardID, ID);
		pickPhoto(a, R.id.iv_student_card);
		// A picked student card shows its delete button.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_delete_student).getVisibility());
		a.findViewById(R.id.btn_next).performClick();
		// A complete student form skips the job details and goes straight to the family contacts.
		assertEquals(CreditAuthFamilyActivity.class.getName(), started(a));
	}

	@Test
	public void creditAuthorisationRefusesANumberCutShort() throws Exception {
		CreditAuthorizeActivity a = authorizeForm(R.id.ll_2);
		type(a, R.id.et_CardID, ID.substring(0, 17)); // the last digit deleted again
		a.findViewById(R.id.btn_next).performClick();
		// A 17-digit number counts as incomplete and gets the same toast as a missing field.
		assertEquals("请完善信息再进行操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jobDetailsNeedEveryFieldAndTakeTheIncomeFromTheDialog() {
		CreditJobDetailActivity a = open(CreditJobDetailActivity.class, null);
		// Only the work time is filled, so next is refused.
		type(a, R.id.et_workTime, "3年");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请完善信息再进行操作", ShadowToast.getTextOfLatestToast());
		// Option ll_5 in the income dialog is the top income band; its text is copied into the
		// income field.
		choose(a, R.id.re, R.id.ll_5, R.id.tv_sure);
		assertEquals("8000以上", text(a, R.id.et_job_income));
		type(a, R.id.et_workSystem, "某科技公司");
		type(a, R.id.et_system_phone, "01088886666");
		type(a, R.id.et_system_address, "北京市海淀区");
		// With every field filled, next goes on to the family contacts.
		a.findViewById(R.id.btn_next).performClick();
		assertEquals(CreditAuthFamilyActivity.class.getName(), started(a));
	}

	@Test
	public void familyDetailsNeedBothContacts() {
		CreditAuthFamilyActivity a = open(CreditAuthFamilyActivity.class, null);
		// The family relation and the friend relation each come from their own dialog with its own
		// confirm control.
		choose(a, R.id.re_family, R.id.ll_2, R.id.tv_sure);
		assertEquals("配偶", text(a, R.id.tv_family_type));
		choose(a, R.id.re_friend, R.id.ll_friend3, R.id.tv_sure_friend);
		assertEquals("朋友", text(a, R.id.tv_friend_type));
		type(a, R.id.et_father_name, "李梅");
		type(a, R.id.et_father_phone, "13900000001");
		type(a, R.id.et_friend_name, "王五");
		a.findViewById(R.id.btn_next).performClick();
		// Lacking only the friend's phone is enough to refuse.
		assertEquals("请完善信息再进行操作", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_friend_phone, "13900000002");
		a.findViewById(R.id.btn_next).performClick();
		// With both contacts complete the form accepts and answers with a toast.
		assertEquals("等待下一步操作", ShadowToast.getTextOfLatestToast());
	}
}
