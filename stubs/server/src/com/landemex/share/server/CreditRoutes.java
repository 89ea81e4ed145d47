package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static com.landemex.share.server.StubServer.where;

/**
 * Part of the backend stand-in: the identity check (real name and ID number, then the face check
 * whose liveness result the app hands on), kept on the user as realname, idcard_no and
 * validate_step ("0" none, "1" name given, "3" face checked), and the credit score: a base plus
 * the user's credit records (type "1" gained, "0" negative), with the level table.
 */
class CreditRoutes implements Routes {
	private static final int PAGE = 10;
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v3/user/realname/", this::realname);
		s.route("/v3/user/facevalidate/", this::faceValidate);
		s.route("/v3/user/credit/", this::credit);
		s.route("/v4/user/creditlist/", this::creditList);
	}

	/** POST realname, idcard_no: {status:1,msg,validate_step}; status 0 with msg when refused. */
	private Object realname(Request r) {
		JsonObject user = r.user();
		String name = r.param("realname").trim(), card = r.param("idcard_no").trim().toUpperCase();
		if (name.isEmpty() || card.length() != 18) {
			return obj("status", 0, "msg", "请填写真实姓名和身份证号");
		}
		JsonObject holder = s.find("users", "idcard_no", card);
		if (holder != null && holder != user) {
			return obj("status", 0, "msg", "该身份证号已被其他账号认证");
		}
		user.addProperty("realname", name);
		user.addProperty("idcard_no", card);
		user.addProperty("validate_step", "1");
		return obj("status", 1, "msg", "实名信息已提交", "validate_step", "1");
	}

	/**
	 * POST realname, idcard_no, result (the liveness plug-in's {resultcode,result}), delta:
	 * {status:"1",msg,validate_step:"3"} when the name and number are the ones given before and
	 * the liveness check passed; else status "0" with the reason.
	 */
	private Object faceValidate(Request r) {
		JsonObject user = r.user();
		if (str(user, "realname").isEmpty() || !str(user, "realname").equals(r.param("realname").trim())
				|| !str(user, "idcard_no").equalsIgnoreCase(r.param("idcard_no").trim())) {
			return obj("status", "0", "msg", "姓名或身份证号与实名信息不一致");
		}
		int code;
		try {
			code = JsonParser.parseString(r.param("result")).getAsJsonObject().get("resultcode").getAsInt();
		} catch (RuntimeException e) {
			code = -1;
		}
		if (code != 1) {
			return obj("status", "0", "msg", "活体检测未通过");
		}
		user.addProperty("validate_step", "3");
		return obj("status", "1", "msg", "认证成功", "validate_step", "3");
	}

	/**
	 * {status,msg,credit,credit_desc,credit_level:[{credit_min,credit_max}],credit_fumian}.
	 * The personal centre asks for the level table without a token too: it gets the table, credit
	 * "0" and no records.
	 */
	private Object credit(Request r) {
		JsonObject conf = s.state().getAsJsonObject("credit");
		JsonObject user = r.userOrGuest();
		return obj("status", "1", "msg", "", "credit", user == null ? "0" : String.valueOf(credit(s, user)),
				"credit_desc", str(conf, "desc"), "credit_level", conf.getAsJsonArray("levels"),
				"credit_fumian", String.valueOf(records(user, "0").size()));
	}

	/** GET page, type ("0" negative records only; all when not sent): {status,msg,data:[{remark,score,created_at}]}, newest first. */
	private Object creditList(Request r) {
		JsonArray data = new JsonArray();
		for (JsonElement e : r.page(records(r.user(), r.param("type")), PAGE)) {
			JsonObject c = e.getAsJsonObject();
			data.add(obj("remark", str(c, "remark"), "score", str(c, "score"), "created_at", str(c, "created_at")));
		}
		return obj("status", "1", "msg", "", "data", data);
	}

	/** The user's credit score: the base plus the scores of all the user's records. */
	static int credit(StubServer s, JsonObject user) {
		int sum = Integer.parseInt(str(s.state().getAsJsonObject("credit"), "base"));
		for (JsonElement e : s.mine("credit_records", user)) {
			sum += Integer.parseInt(str(e.getAsJsonObject(), "score"));
		}
		return sum;
	}

	/** The user's records of the type ("" any), newest first; none for no user. */
	private JsonArray records(JsonObject user, String type) {
		JsonArray all = user == null ? new JsonArray() : s.mine("credit_records", user);
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : type.isEmpty() ? all : where(all, "type", type)) {
			mine.add(e.getAsJsonObject());
		}
		mine.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
		JsonArray out = new JsonArray();
		mine.forEach(out::add);
		return out;
	}
}
