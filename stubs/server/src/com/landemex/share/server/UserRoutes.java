package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.landemex.share.server.StubServer.newestFirst;
import static com.landemex.share.server.StubServer.now;
import static com.landemex.share.server.StubServer.nowText;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static com.landemex.share.server.StubServer.where;

/**
 * Part of the backend stand-in: the account area. Personal centre (profile, credit, counts,
 * recommended goods), log-out and phone change, addresses and the region lists, feedback,
 * messages, daily sign-in, points (鱿鱼豆) and friend invites.
 * The profile is the user's entry in "profiles" under the fields kept on the user itself (the
 * identity check keeps realname, idcard_no and validate_step there); balance and points are the
 * "balance" and "beans" of the user's wallet (state list "wallets", the wallet area's); the credit
 * score is the base of "credit" plus the user's "credit_records", as the credit area counts it.
 */
class UserRoutes implements Routes {
	private static final String[] MESSAGE_NAMES = {"通知消息", "互动消息", "反馈记录", "物流消息"};
	private static final SecureRandom RANDOM = new SecureRandom();
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v3/user/profile/", r -> profile(r.user()));
		s.route("/v5/user/getuserinfo/", r -> obj("realname", str(profile(r.user()), "realname"), "phone", str(r.user(), "phone")));
		s.route("/v4/user/home/", r -> home(r.user()));
		s.route("/v5/goods/show/", r -> recommend());
		s.route("/v2/user/logout/", this::logout);
		s.route("/v2/user/chgphonecode/", this::phoneCode);
		s.route("/v2/user/chgphoneverify/", this::changePhone);
		s.route("/v3/user/address/", r -> addresses(r.user()));
		s.route("/v2/user/addressadd/", r -> saveAddress(r, null));
		s.route("/v2/user/addressupdate/", r -> saveAddress(r, address(r)));
		s.route("/v2/user/addressdelete/", this::deleteAddress);
		s.route("/v2/user/addressdefault/", this::defaultAddress);
		s.route("/v3/system/store_address/", this::regions);
		s.route("/v2/feedback/write/", this::feedback);
		s.route("/v2/message/home/", r -> messageHome(r.user()));
		s.route("/v2/message/list/", this::messages);
		s.route("/v2/message/cut/", this::deleteMessage);
		s.route("/v4/user/signin/", r -> signIn(r.user()));
		s.route("/v3/user/scoretofreecard/", r -> exchange(r.user()));
		s.route("/v2/user/scorelist/", r -> scoreList(r.user()));
		s.route("/v3/user/scorechange/", this::scoreChanges);
		s.route("/v2/user/myinvite/", this::invites);
	}

	// ---- personal centre ----

	private JsonObject profileOf(JsonObject user) {
		JsonObject p = s.find("profiles", "user_id", str(user, "id"));
		if (p == null) {
			p = obj("user_id", str(user, "id"), "validate_step", "0");
			s.list("profiles").add(p);
		}
		return p;
	}

	/**
	 * The fields of the User bean: the profile entry, then the user's own fields, balance and score
	 * of the wallet, the credit score; is_authed "1" once the identity check is done (step 3 or 4);
	 * the invoice qualification the bill screens open (the invoice area's invoice_tpls): "ok" and the
	 * first passed one, else "check" and the last one waiting or refused, else "add".
	 */
	private JsonObject profile(JsonObject user) {
		JsonObject out = profileOf(user).deepCopy();
		out.remove("user_id");
		for (Map.Entry<String, JsonElement> e : user.entrySet()) {
			out.add(e.getKey(), e.getValue());
		}
		JsonObject wallet = WalletRoutes.walletOf(s, user);
		out.addProperty("balance", str(wallet, "balance"));
		out.addProperty("score", str(wallet, "beans"));
		out.addProperty("credit", String.valueOf(CreditRoutes.credit(s, user)));
		out.addProperty("is_authed", str(out, "validate_step").matches("[34]") ? "1" : "0");
		JsonObject tpl = null;
		for (JsonElement t : s.mine("invoice_tpls", user)) {
			tpl = tpl != null && "1".equals(str(tpl, "status")) ? tpl : t.getAsJsonObject();
		}
		String status = str(tpl, "status");
		out.addProperty("invoice_tpl_next", tpl == null ? "add" : "1".equals(status) ? "ok" : "check");
		out.addProperty("invoice_tpl_id", str(tpl, "id"));
		out.addProperty("invoice_tpl_status", tpl == null ? "未添加" : "1".equals(status) ? "已通过审核" : "-2".equals(status) ? "未通过审核" : "等待审核");
		return out;
	}

	/** Counts for the personal centre's badges, and the points a free card costs. */
	private JsonObject home(JsonObject user) {
		JsonObject rules = s.state().getAsJsonObject("score_rules");
		int unpay = 0;
		for (JsonElement o : s.mine("orders", user)) {
			unpay += "0".equals(str(o.getAsJsonObject(), "order_status")) && str(o.getAsJsonObject(), "reserve_status").matches("0?") ? 1 : 0;
		}
		return WalletRoutes.usable(s, user, obj("unpay", String.valueOf(unpay), "unreceive", count("orders", user, "order_status", "1", "20", "30"),
				"using", count("orders", user, "order_status", "40"), "returning", count("orders", user, "order_status", "50", "60"),
				"order_appoint", String.valueOf(s.mine("appointments", user).size()),
				"order_reserve", count("orders", user, "reserve_status", "1", "2"),
				"unread", String.valueOf(unread(s, user)),
				"redpapper_share_before", str(s.state(), "redpapper_share_before"), "score", str(WalletRoutes.walletOf(s, user), "beans"),
				"freecard_by_score", str(rules, "freecard_by_score"), "is_employee", "1".equals(str(profileOf(user), "is_employee")) ? "1" : "0"));
	}

	private String count(String list, JsonObject user, String field, String... values) {
		int n = 0;
		for (String v : values) {
			n += where(s.mine(list, user), field, v).size();
		}
		return String.valueOf(n);
	}

	/** [{id,goods_name,goods_imgs,color,price,facade,days}] of the goods the personal centre recommends. */
	private JsonArray recommend() {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("mine_recommend")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject g = s.find("goods", "goods_item_id", str(item, "goods_item_id"));
			if (g != null) {
				out.add(obj("id", str(g, "goods_item_id"), "goods_name", str(g, "name"), "goods_imgs", str(g, "pic"),
						"color", str(g, "color"), "price", str(g, "price"), "facade", str(item, "facade"), "days", str(item, "days")));
			}
		}
		return out;
	}

	// ---- log-out, phone change ----

	private Object logout(Request r) {
		r.user();
		s.dropToken(r.param("access-token"));
		return obj("status", "1", "msg", "退出成功");
	}

	/** POST phone: a 4-digit code for the new number (printed), unless the number is bad or taken. */
	private Object phoneCode(Request r) {
		JsonObject user = r.user();
		String phone = r.param("phone").trim();
		if (!phone.matches("1\\d{10}")) {
			return obj("status", "0", "msg", "请输入正确的手机号码");
		}
		if (s.find("users", "phone", phone) != null) {
			return obj("status", "0", "msg", "该手机号已被注册");
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		s.list("phone_codes").add(obj("user_id", str(user, "id"), "phone", phone, "code", code));
		StubServer.log("phone-change code for " + phone + ": " + code);
		return obj("status", "1", "msg", "验证码已发送");
	}

	/** POST phone, code: the user's phone becomes the new number when the code is the one sent to it. */
	private Object changePhone(Request r) {
		JsonObject user = r.user();
		JsonArray codes = s.list("phone_codes");
		for (int i = codes.size() - 1; i >= 0; i--) {
			JsonObject c = codes.get(i).getAsJsonObject();
			if (str(c, "user_id").equals(str(user, "id")) && str(c, "phone").equals(r.param("phone"))
					&& str(c, "code").equals(r.param("code"))) {
				codes.remove(i);
				user.addProperty("phone", r.param("phone"));
				return obj("status", "1", "msg", "手机号更换成功，请重新登录");
			}
		}
		return obj("status", "0", "msg", "验证码错误");
	}

	// ---- addresses and regions ----

	/** The user's addresses as AddressBean: region names and area_flag (false where the area takes no orders). */
	private JsonArray addresses(JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.mine("addresses", user)) {
			out.add(named(s, e.getAsJsonObject()));
		}
		return out;
	}

	/** A copy of the address-book row a as AddressBean: region names and area_flag. */
	static JsonObject named(StubServer s, JsonObject a) {
		JsonObject area = s.find("regions", "id", str(a, "area"));
		JsonObject o = a.deepCopy();
		o.remove("user_id");
		o.addProperty("province_name", str(s.find("regions", "id", str(a, "province")), "name"));
		o.addProperty("city_name", str(s.find("regions", "id", str(a, "city")), "name"));
		o.addProperty("area_name", str(area, "name"));
		o.addProperty("area_flag", !"0".equals(str(area, "ordering")));
		return o;
	}

	/** The user's address named by the parameter id, or null. */
	private JsonObject address(Request r) {
		return s.findMine("addresses", r.user(), "id", r.param("id").trim());
	}

	/** Add (a == null) or update: name, an 11-digit phone and a province > city > area chain are required. */
	private Object saveAddress(Request r, JsonObject a) {
		JsonObject user = r.user();
		String province = r.param("province").trim(), city = r.param("city").trim(), area = r.param("area").trim();
		String msg = r.param("consigneeName").trim().isEmpty() ? "请填写收货人姓名"
				: !r.param("consigneePhone").trim().matches("1\\d{10}") ? "请正确填写手机号"
				: !isChild(province, "0") || !isChild(city, province) || !isChild(area, city) ? "请选择地址"
				: r.param("consigneeAddress").trim().isEmpty() ? "请填写详细地址" : null;
		if (msg != null || (a == null && !r.param("id").isEmpty())) {
			return obj("status", "0", "msg", msg != null ? msg : "地址不存在");
		}
		boolean add = a == null;
		if (add) {
			a = obj("id", s.nextId("addresses"), "user_id", str(user, "id"), "isdefault", s.mine("addresses", user).size() == 0 ? "1" : "0");
			s.list("addresses").add(a);
		}
		for (String f : new String[]{"consigneeName", "consigneePhone", "standbyPhone", "consigneeAddress"}) {
			a.addProperty(f, r.param(f).trim());
		}
		a.addProperty("province", province);
		a.addProperty("city", city);
		a.addProperty("area", area);
		return obj("status", "1", "msg", add ? "添加成功" : "修改成功", "id", str(a, "id"));
	}

	private boolean isChild(String id, String parent) {
		JsonObject region = s.find("regions", "id", id);
		return region != null && parent.equals(str(region, "pid"));
	}

	private Object deleteAddress(Request r) {
		JsonObject a = address(r);
		if (a == null) {
			return obj("status", "0", "msg", "地址不存在");
		}
		s.list("addresses").remove(a);
		return obj("status", "1", "msg", "删除成功");
	}

	private Object defaultAddress(Request r) {
		JsonObject a = address(r);
		if (a == null) {
			return obj("status", "0", "msg", "地址不存在");
		}
		for (JsonElement o : s.mine("addresses", r.user())) {
			o.getAsJsonObject().addProperty("isdefault", o == a ? "1" : "0");
		}
		return obj("status", "1", "msg", "已设为默认地址");
	}

	/**
	 * {"area":[{id,province}]} with no parameters, [{id,city}] for province_id, [{id,area}] for
	 * province_id and city_id; a city or area list starts with "全部" (id 0), the whole province or
	 * city, as the store search takes it; {} when the level is empty.
	 */
	private Object regions(Request r) {
		String parent = !r.param("city_id").isEmpty() ? r.param("city_id") : !r.param("province_id").isEmpty() ? r.param("province_id") : "0";
		String key = !r.param("city_id").isEmpty() ? "area" : !r.param("province_id").isEmpty() ? "city" : "province";
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("regions")) {
			JsonObject region = e.getAsJsonObject();
			if (parent.trim().equals(str(region, "pid"))) {
				out.add(obj("id", Integer.parseInt(str(region, "id")), key, str(region, "name")));
			}
		}
		if (out.size() == 0) {
			return "{}";
		}
		if (!"province".equals(key)) {
			JsonArray all = new JsonArray();
			all.add(obj("id", 0, key, "全部"));
			all.addAll(out);
			out = all;
		}
		return obj("area", out);
	}

	// ---- feedback and messages ----

	/** POST name, content, phone, email, type (1-4): the feedback is kept for the logged-in user. */
	private Object feedback(Request r) {
		String content = r.param("content").trim();
		if (content.isEmpty()) {
			return obj("status", "0", "msg", "请填写反馈内容");
		}
		JsonObject user = r.user();
		String now = String.valueOf(now());
		s.list("feedbacks").add(obj("id", s.nextId("feedbacks"), "name", r.param("name"), "user_id", str(user, "id"),
				"phone", r.param("phone"), "email", r.param("email"), "type", r.param("type"), "content", content,
				"remark", "", "status", "0", "created_at", now, "updated_at", now, "read", "1"));
		return obj("status", "1", "msg", "提交成功");
	}

	/** The user's messages of one kind, newest first: type 2 is the feedback, the others the state list "messages". */
	private JsonArray messagesOf(JsonObject user, String type) {
		JsonArray mine = s.mine("2".equals(type) ? "feedbacks" : "messages", user);
		return newestFirst("2".equals(type) ? mine : where(mine, "type", type));
	}

	/** Unread messages of all kinds (for /v2/message/count_unread/ and the personal centre). */
	static int unread(StubServer s, JsonObject user) {
		int n = 0;
		for (String list : new String[]{"messages", "feedbacks"}) {
			n += where(s.mine(list, user), "read", "0").size();
		}
		return n;
	}

	/** The four kinds in the order the message centre opens them: [{type,name,unread,all,last}]. */
	private JsonArray messageHome(JsonObject user) {
		JsonArray out = new JsonArray();
		for (int t = 0; t < 4; t++) {
			JsonArray list = messagesOf(user, String.valueOf(t));
			JsonObject row = obj("type", String.valueOf(t), "name", MESSAGE_NAMES[t], "unread", String.valueOf(where(list, "read", "0").size()),
					"all", String.valueOf(list.size()));
			if (list.size() > 0) {
				JsonObject last = list.get(0).getAsJsonObject().deepCopy();
				if (t != 2) {
					last.addProperty("updated_at", str(last, "created_at"));
				}
				row.add("last", last);
			}
			out.add(row);
		}
		return out;
	}

	/** GET type, page: {data:[...]} ten a page, newest first; the messages listed count as read. */
	private Object messages(Request r) {
		JsonArray page = r.page(messagesOf(r.user(), r.param("type").trim()), 10);
		for (JsonElement e : page) {
			e.getAsJsonObject().addProperty("read", "1");
		}
		return obj("data", page);
	}

	/** POST /v2/message/cut/{id}, type: deletes one of the user's messages of that kind. */
	private Object deleteMessage(Request r) {
		String list = "2".equals(r.param("type").trim()) ? "feedbacks" : "messages";
		JsonObject m = s.findMine(list, r.user(), "id", r.lastSegment());
		if (m == null) {
			return obj("status", "0", "msg", "消息不存在");
		}
		s.list(list).remove(m);
		return obj("status", "1", "msg", "删除成功");
	}

	// ---- sign-in and points ----

	/** Signs today in once, with the points of score_rules.sign_score. */
	private Object signIn(JsonObject user) {
		String today = LocalDate.now().toString();
		if (HomeRoutes.signedToday(s, user)) {
			return obj("status", "0", "msg", "今日已签到");
		}
		String score = str(s.state().getAsJsonObject("score_rules"), "sign_score");
		long now = now();
		s.list("signins").add(obj("id", s.nextId("signins"), "user_id", str(user, "id"), "sign_date", today,
				"signin_time", String.valueOf(now), "created_at", nowText(),
				"remark", "签到奖励", "score", score));
		addBeans(user, Integer.parseInt(score), "签到奖励");
		return obj("status", "1", "msg", "签到成功，获得" + score + "鱿鱼豆");
	}

	/** Changes the user's points and logs the change; the new balance. */
	private int addBeans(JsonObject user, int nums, String remark) {
		JsonObject wallet = WalletRoutes.walletOf(s, user);
		int result = Integer.parseInt(str(wallet, "beans")) + nums;
		wallet.addProperty("beans", String.valueOf(result));
		s.list("score_logs").add(obj("id", s.nextId("score_logs"), "user_id", str(user, "id"), "remark", remark,
				"nums", (nums > 0 ? "+" : "") + nums, "created_at", String.valueOf(now())));
		return result;
	}

	/** Points for a free card (score_rules.freecard_by_score): the card joins the user's free cards. */
	private Object exchange(JsonObject user) {
		int price = Integer.parseInt(str(s.state().getAsJsonObject("score_rules"), "freecard_by_score"));
		int before = Integer.parseInt(str(WalletRoutes.walletOf(s, user), "beans"));
		if (before < price) {
			return obj("status", "0", "msg", "鱿鱼豆不足");
		}
		int result = addBeans(user, -price, "兑换免费卡");
		String now = String.valueOf(now());
		s.list("score_changes").add(obj("id", s.nextId("score_changes"), "user_id", str(user, "id"), "remark", "兑换免费卡",
				"before", String.valueOf(before), "nums", String.valueOf(price), "result", String.valueOf(result),
				"created_at", now, "active_id", "0"));
		s.list("free_cards").add(obj("id", s.nextId("free_cards"), "user_id", str(user, "id"), "days", "1",
				"remark", "鱿鱼豆兑换", "status", "1", "created_at", now,
				"expired_at", String.valueOf(Long.parseLong(now) + 90L * 24 * 3600)));
		return obj("status", "1", "msg", "兑换成功");
	}

	/** The user's point changes by month, newest first: [{month,list:[{remark,nums,created_at}]}]. */
	private JsonArray scoreList(JsonObject user) {
		Map<String, JsonArray> months = new LinkedHashMap<>();
		for (JsonElement e : newestFirst(s.mine("score_logs", user))) {
			JsonObject log = e.getAsJsonObject();
			String month = new SimpleDateFormat("yyyy年MM月").format(new Date(Long.parseLong(str(log, "created_at")) * 1000));
			months.computeIfAbsent(month, k -> new JsonArray()).add(obj("remark", str(log, "remark"),
					"nums", str(log, "nums"), "created_at", str(log, "created_at")));
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonArray> e : months.entrySet()) {
			out.add(obj("month", e.getKey(), "list", e.getValue()));
		}
		return out;
	}

	/** {data:[...],pager:{page,pagesize,count,pagecount}}: the user's exchanges, ten a page, newest first. */
	private Object scoreChanges(Request r) {
		JsonArray all = newestFirst(s.mine("score_changes", r.user()));
		return obj("data", r.page(all, 10), "pager", r.pager(all, 10));
	}

	/** {invite_url,invite_qrimg,invite_share_desc,data:[...]}: the user's invite link and the friends who came by it, ten a page. */
	private Object invites(Request r) {
		JsonObject user = r.user();
		JsonArray all = s.mine("invites", user);
		String url = str(s.state(), "invite_base_url") + str(user, "id");
		return obj("invite_url", url, "invite_qrimg", "", "invite_share_desc", str(s.state(), "invite_share_desc"),
				"data", r.page(all, 10));
	}
}
