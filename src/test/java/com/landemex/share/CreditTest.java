package com.landemex.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.AuthentFaceActivity;
import com.landemex.share.activity.CreditScoreActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.face.ResultActivity;
import com.landemex.share.face.WaitActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import credit.ccx.com.plug.activity.LivenessActivity;

import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit: the identity check, credit authorisation forms, credit score and records. */
public class CreditTest extends ServerTestBase {
	private static final String PHONE = "13800138000";
	private static final String ID = "110105199003071239";

	private JsonObject login() {
		SharePreferenceUtils.saveUserString("token", server.tokenFor(PHONE), RuntimeEnvironment.getApplication());
		return server.find("users", "phone", PHONE);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity the screen starts. */
	private static Intent next(Activity a) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AuthentActivity fillIdentity(String name, String id) {
		AuthentActivity a = open(AuthentActivity.class, null);
		((TextView) a.findViewById(R.id.et_name)).setText(name);
		((TextView) a.findViewById(R.id.et_card_id)).setText(id);
		a.findViewById(R.id.btn_confirm).performClick();
		return a;
	}

	@Test
	public void identityCheckThroughFaceCheckIsStoredOnTheServer() {
		JsonObject user = login();
		Intent face = next(fillIdentity("张三", ID));
		assertEquals(AuthentFaceActivity.class.getName(), face.getComponent().getClassName());
		assertEquals("1", str(user, "validate_step"));
		assertEquals(ID, str(user, "idcard_no"));

		AuthentFaceActivity faceScreen = open(AuthentFaceActivity.class, face);
		assertEquals("张三", text(faceScreen, R.id.tv_name));
		faceScreen.findViewById(R.id.btn_start).performClick();
		ShadowActivity.IntentForResult liveness = shadowOf(faceScreen).getNextStartedActivityForResult();
		Activity plug = open(LivenessActivity.class, liveness.intent);
		shadowOf(faceScreen).receiveResult(liveness.intent, shadowOf(plug).getResultCode(), shadowOf(plug).getResultIntent());

		Intent result = next(open(WaitActivity.class, shadowOf(faceScreen).getNextStartedActivity()));
		assertEquals("认证成功", text(open(ResultActivity.class, result), R.id.tv_result));
		assertEquals("3", str(user, "validate_step"));
		assertEquals("已认证", text(open(CreditScoreActivity.class, null), R.id.tv_authed));
	}

	@Test
	public void identityFormRefusesAnEmptyNameABadNumberAndANumberOfAnotherUser() {
		login();
		assertNull(shadowOf(fillIdentity("", ID)).getNextStartedActivity());
		assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fillIdentity("张三", "110105199003071230")).getNextStartedActivity());
		assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());

		server.list("users").add(obj("id", "9", "phone", "13900139000", "idcard_no", ID));
		fillIdentity("张三", ID);
		assertTrue(waitUntil(() -> "该身份证号已被其他账号认证".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void faceCheckOfANameTheServerDoesNotHoldFails() {
		JsonObject user = login();
		SharePreferenceUtils.saveUserString("realname", "李四", RuntimeEnvironment.getApplication());
		SharePreferenceUtils.saveUserString("idcard_no", ID, RuntimeEnvironment.getApplication());
		AuthentFaceActivity faceScreen = open(AuthentFaceActivity.class, null);
		faceScreen.findViewById(R.id.btn_start).performClick();
		ShadowActivity.IntentForResult liveness = shadowOf(faceScreen).getNextStartedActivityForResult();
		Activity plug = open(LivenessActivity.class, liveness.intent);
		shadowOf(faceScreen).receiveResult(liveness.intent, shadowOf(plug).getResultCode(), shadowOf(plug).getResultIntent());

		Intent result = next(open(WaitActivity.class, shadowOf(faceScreen).getNextStartedActivity()));
		ResultActivity screen = open(ResultActivity.class, result);
		assertEquals("认证失败", text(screen, R.id.tv_result));
		assertEquals("姓名或身份证号与实名信息不一致", text(screen, R.id.tv_msg));
		assertEquals("", str(user, "validate_step"));
	}

	@Test
	public void aBadTokenSendsTheIdentityFormToLogIn() {
		SharePreferenceUtils.saveUserString("token", "stale", RuntimeEnvironment.getApplication());
		Intent login = next(fillIdentity("张三", ID));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", SharePreferenceUtils.readUser("token", RuntimeEnvironment.getApplication()));
	}
}
