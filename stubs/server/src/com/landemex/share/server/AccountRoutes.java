/*
 * Registers two log-in routes: an eleven-digit phone starting with 1 gets a code, and a valid code
 * logs in, adding any unknown phone as a user.
 */
package com.landemex.share.server;

import com.google.gson.JsonObject;

import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;

/**
 * Part of the backend stand-in: log-in by phone number and a code the server issues for it (the
 * code is printed to the server's stdout instead of being sent by SMS). An unknown number gets a
 * new user, as a first log-in does.
 */
class AccountRoutes implements Routes {
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v2/user/logincode/", this::sendCode);
		s.route("/v2/user/login/", this::login);
	}

	/** POST phone: {"status":"1","msg":...} when a code was issued, else status "0". */
	private Object sendCode(Request r) {
		String phone = r.param("phone").trim();
		if (!phone.matches("1\\d{10}")) {
			return obj("status", "0", "msg", "请输入正确的手机号码");
		}
		s.issueCode(phone);
		return obj("status", "1", "msg", "验证码已发送");
	}

	/** POST phone, code: {"status":"1","msg","access_token","id","phone","nickname"}, else status "0". */
	private Object login(Request r) {
		String phone = r.param("phone").trim();
		if (!s.useCode(phone, r.param("code").trim())) {
			return obj("status", "0", "msg", "验证码错误");
		}
		JsonObject user = s.find("users", "phone", phone);
		if (user == null) {
			user = obj("id", s.nextId("users"), "phone", phone, "nickname", "用户" + phone.substring(7));
			s.list("users").add(user);
		}
		return obj("status", "1", "msg", "登录成功", "access_token", s.tokenFor(phone),
				"id", str(user, "id"), "phone", phone, "nickname", str(user, "nickname"));
	}
}
