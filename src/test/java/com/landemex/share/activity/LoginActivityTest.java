/*
 * Logs in through LoginActivity with the code the stub server issues for a phone number, and
 * checks the refusals for an empty or a wrong code. Getting a code is asynchronous and reported by
 * a toast; server.codeFor returns the issued code so the test can type it.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.widget.EditText;

import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.ServerTestBase;
import com.landemex.share.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Log in with a phone number and the code the server issued for it. */
public class LoginActivityTest extends ServerTestBase {
	private static final String PHONE = "13900001111";

	@Test
	public void codeFromServerLogsInAndSavesToken() {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("logout", "logout"));
		((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
		login.findViewById(R.id.tv_get_code).performClick();
		assertTrue(waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) login.findViewById(R.id.et_code)).setText(server.codeFor(PHONE));
		login.findViewById(R.id.btn_login).performClick();
		// A non-empty saved token marks a finished log-in; the success toast and the main screen
		// follow.
		assertTrue(waitUntil(() -> !"".equals(SharePreferenceUtils.readUser("token", login))));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(NewMainActivity.class.getName(), started(login));
	}

	@Test
	public void emptyOrWrongCodeIsRefused() {
		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
		login.findViewById(R.id.btn_login).performClick();
		// An empty code is refused at once, before any code has been requested.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.tv_get_code).performClick();
		assertTrue(waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// Picks whichever of two six-digit strings differs from the issued code, so the wrong code
		// can never match by chance.
		String wrong = server.codeFor(PHONE).equals("000000") ? "111111" : "000000";
		((EditText) login.findViewById(R.id.et_code)).setText(wrong);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A refused code leaves the saved token empty.
		assertEquals("", SharePreferenceUtils.readUser("token", login));
	}
}
