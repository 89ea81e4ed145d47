package com.landemex.share.server;

import com.google.gson.JsonObject;

import static com.landemex.share.server.StubServer.obj;

/**
 * Part of the backend stand-in: what the H5 pages set through the app (the student's
 * verification step).
 */
class ShareRoutes implements Routes {
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v5/user/studentstepset/", this::stepSet);
	}

	/** POST validate_step, zm_is_authed: kept on the user; {"status":1}, or status 0 without a step. */
	private Object stepSet(Request r) {
		JsonObject user = r.user();
		if (r.param("validate_step").isEmpty()) {
			return obj("status", 0, "msg", "缺少认证步骤");
		}
		user.addProperty("validate_step", r.param("validate_step"));
		user.addProperty("zm_is_authed", r.param("zm_is_authed"));
		return obj("status", 1, "msg", "设置成功");
	}
}
