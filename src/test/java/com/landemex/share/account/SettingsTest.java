/*
 * Covers the settings screen opened from the personal centre: cache size and clearing, the about
 * and personal info pages, changing the bound phone number with a code sent to the new number,
 * refusing bad or taken numbers, and logging out. Every test goes through settings(), which logs
 * in, waits for the profile name on the mine tab and clicks the settings icon. Phone-code and
 * log-out steps are asynchronous, so their toasts are polled, while input checks made on the
 * screen itself are asserted right after the click.
 */
package com.landemex.share.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.activity.AboutUsActivity;
import com.landemex.share.activity.InputNewPhoneActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.PersonalInfoActivity;
import com.landemex.share.activity.PhoneChangeActivity;
import com.landemex.share.activity.SetActivity;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.landemex.share.server.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, reached from the personal centre: cache, about, personal info, phone change, log-out. */
public class SettingsTest extends ServerTestBase {

	/** Logged in, the mine tab loaded the profile, then the settings icon. */
	private Activity settings() {
		logIn();
		Activity main = main(3);
		// The user's name on the mine tab shows the profile has loaded; the settings icon is
		// clicked only after that.
		assertTrue(waitUntil(() -> "小鱿".equals(text(main, R.id.tv_login))));
		main.findViewById(R.id.iv_setting).performClick();
		return next(main, SetActivity.class);
	}

	@Test
	public void clearsCacheAndOpensAboutAndPersonalInfo() throws Exception {
		// A 4096-byte file in the cache dir makes the size label read 4096 / 1024 = 4.0KB.
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img").toPath(), new byte[4096]);
		Activity set = settings();
		assertEquals("4.0KB", text(set, R.id.tv_cachesize));
		set.findViewById(R.id.re_cleanCache).performClick();
		// After the confirm dialog the cache dir must be empty and the size label hidden.
		confirm();
		assertEquals(0, set.getCacheDir().listFiles().length);
		assertEquals(View.INVISIBLE, set.findViewById(R.id.tv_cachesize).getVisibility());
		// About and personal info are both started from the settings activity, each taken in turn
		// with next.
		set.findViewById(R.id.re_aboutus).performClick();
		Activity about = next(set, AboutUsActivity.class);
		assertEquals("客服电话 400-000-0000", text(about, R.id.tv_phone));
		set.findViewById(R.id.re_personinfo).performClick();
		Activity info = next(set, PersonalInfoActivity.class);
		assertEquals("姓名：王小鱿", text(info, R.id.tv_realname));
	}

	@Test
	public void changesPhoneWithTheCodeSentToTheNewNumber() {
		Activity set = settings();
		set.findViewById(R.id.re_changePhone).performClick();
		Activity change = next(set, PhoneChangeActivity.class);
		// The bound number shows only its first three and last four digits.
		assertEquals("当前绑定手机号：138****8000", text(change, R.id.tv_phone));
		change.findViewById(R.id.btn_change).performClick();
		Activity input = next(change, InputNewPhoneActivity.class);
		((EditText) input.findViewById(R.id.et_newPhone)).setText("13912345678");
		input.findViewById(R.id.tv_getCode).performClick();
		assertTrue(waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// The code is read from the first stored phone_codes entry, so this relies on no code
		// having been stored before the click.
		String code = str(server.list("phone_codes").get(0).getAsJsonObject(), "code");
		((EditText) input.findViewById(R.id.et_code)).setText(code);
		input.findViewById(R.id.btn_changephone).performClick();
		assertTrue(waitUntil(() -> "手机号更换成功，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		// Success opens the log-in screen and stores the new number on user 1.
		assertEquals(LoginActivity.class.getName(), started(input));
		assertEquals("13912345678", str(server.find("users", "id", "1"), "phone"));
	}

	@Test
	public void refusesABadOrTakenNumber() {
		Activity set = settings();
		set.findViewById(R.id.re_changePhone).performClick();
		Activity change = next(set, PhoneChangeActivity.class);
		change.findViewById(R.id.btn_change).performClick();
		Activity input = next(change, InputNewPhoneActivity.class);
		((EditText) input.findViewById(R.id.et_newPhone)).setText("23800138000");
		// A number starting with 2 is refused on the spot, with no wait and no request.
		input.findViewById(R.id.tv_getCode).performClick();
		assertEquals("请确认手机号输入正确", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.et_newPhone)).setText("13800138000");
		input.findViewById(R.id.tv_getCode).performClick();
		// 13800138000 is the logged-in user's own number, so the server answers that it is taken;
		// no code row is stored for either attempt.
		assertTrue(waitUntil(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, server.list("phone_codes").size());
	}

	@Test
	public void logsOut() {
		Activity set = settings();
		// btn_back is the log-out button here; after the confirm dialog the token is cleared to ""
		// and log-in opens with the "logout" extra.
		set.findViewById(R.id.btn_back).performClick();
		confirm();
		assertTrue(waitUntil(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", SharePreferenceUtils.readUser("token", set));
		Intent login = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("logout", login.getStringExtra("logout"));
	}
}
