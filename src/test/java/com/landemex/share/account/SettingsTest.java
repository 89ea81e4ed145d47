package com.landemex.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.AboutUsActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.PersonalInfoActivity;
import com.landemex.share.activity.SetActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.landemex.share.account.MineTest.text;
import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, reached from the personal centre: cache, about, personal info, phone change, log-out. */
public class SettingsTest extends ServerTestBase {

	/** The next screen the activity started, built as the app would build it. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Class<?> forName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks the "sure" word of the latest service_layout dialog. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.getWindow().getDecorView().findViewById(R.id.tv_sure).performClick();
	}

	/** Logged in, the mine tab loaded the profile, then the settings icon. */
	private Activity settings() {
		MineTest.logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("home", 3);
		Activity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
		assertTrue(waitUntil(() -> "小鱿".equals(text(main, R.id.tv_login))));
		main.findViewById(R.id.iv_setting).performClick();
		return next(main);
	}

	@Test
	public void clearsCacheAndOpensAboutAndPersonalInfo() throws Exception {
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img").toPath(), new byte[4096]);
		Activity set = settings();
		assertEquals("4.0KB", text(set, R.id.tv_cachesize));
		set.findViewById(R.id.re_cleanCache).performClick();
		confirm();
		assertEquals(0, set.getCacheDir().listFiles().length);
		assertEquals(View.INVISIBLE, set.findViewById(R.id.tv_cachesize).getVisibility());
		set.findViewById(R.id.re_aboutus).performClick();
		Activity about = next(set);
		assertTrue(about instanceof AboutUsActivity);
		assertEquals("客服电话 400-000-0000", text(about, R.id.tv_phone));
		set.findViewById(R.id.re_personinfo).performClick();
		Activity info = next(set);
		assertTrue(info instanceof PersonalInfoActivity);
		assertEquals("姓名：王小鱿", text(info, R.id.tv_realname));
	}

	@Test
	public void changesPhoneWithTheCodeSentToTheNewNumber() {
		Activity set = settings();
		set.findViewById(R.id.re_changePhone).performClick();
		Activity change = next(set);
		assertEquals("当前绑定手机号：138****38000", text(change, R.id.tv_phone));
		change.findViewById(R.id.btn_change).performClick();
		Activity input = next(change);
		((EditText) input.findViewById(R.id.et_newPhone)).setText("13912345678");
		input.findViewById(R.id.tv_getCode).performClick();
		assertTrue(waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		String code = str(server.list("phone_codes").get(0).getAsJsonObject(), "code");
		((EditText) input.findViewById(R.id.et_code)).setText(code);
		input.findViewById(R.id.btn_changephone).performClick();
		assertTrue(waitUntil(() -> "手机号更换成功，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(LoginActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13912345678", str(server.find("users", "id", "1"), "phone"));
	}

	@Test
	public void refusesABadOrTakenNumber() {
		Activity set = settings();
		set.findViewById(R.id.re_changePhone).performClick();
		Activity change = next(set);
		change.findViewById(R.id.btn_change).performClick();
		Activity input = next(change);
		((EditText) input.findViewById(R.id.et_newPhone)).setText("23800138000");
		input.findViewById(R.id.tv_getCode).performClick();
		assertEquals("请确认手机号输入正确", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.et_newPhone)).setText("13800138000");
		input.findViewById(R.id.tv_getCode).performClick();
		assertTrue(waitUntil(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, server.list("phone_codes").size());
	}

	@Test
	public void logsOut() {
		Activity set = settings();
		set.findViewById(R.id.btn_back).performClick();
		confirm();
		assertTrue(waitUntil(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", SharePreferenceUtils.readUser("token", set));
		Intent login = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("logout", login.getStringExtra("logout"));
	}
}
