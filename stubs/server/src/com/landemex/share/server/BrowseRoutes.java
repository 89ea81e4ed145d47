package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static com.landemex.share.server.StubServer.now;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.secondsAt;
import static com.landemex.share.server.StubServer.str;
import static com.landemex.share.server.StubServer.where;

/**
 * Part of the backend stand-in: browsing. A category's goods, the short-rent list, a goods' detail
 * (price by rental days, gifts, seckill state, the stores that have it), its comments with likes
 * and replies, and the seckill sessions by day with their "remind me" sign-ups.
 */
class BrowseRoutes implements Routes {
	private static final int COMMENT_PAGE = 3, REPLY_PAGE = 5, SHORT_RENT_PAGE = 5;
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v4/goods/categorylist/", r -> categoryList(r.lastSegment()));
		s.route("/v3/advertise/shortrent/", this::shortRent);
		s.route("/v4/goods/view/", this::goodsView);
		s.route("/v2/goods/commentlist/", this::commentList);
		s.route("/v2/goods/commentview/", r -> obj("data", replies(r)));
		s.route("/v2/comment/praise/", this::praise);
		s.route("/v4/home/secondkill/", this::secondKill);
		s.route("/v4/goods/sknotify/", this::skNotify);
	}

	/** [{name, goods:[{goods_item_id,color,days,goods_name,goods_imgs,price,facade}]}]: the category, then its sub-categories. */
	private JsonArray categoryList(String id) {
		List<JsonObject> rows = new ArrayList<>();
		rows.add(s.find("categories", "id", id));
		for (JsonElement e : s.list("categories")) {
			if (id.equals(str(e.getAsJsonObject(), "pid"))) {
				rows.add(e.getAsJsonObject());
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : rows) {
			JsonArray goods = new JsonArray();
			for (JsonElement e : s.list("goods")) {
				JsonObject g = e.getAsJsonObject();
				if (c != null && str(c, "id").equals(str(g, "category_id"))) {
					JsonObject d = detailOf(g);
					goods.add(obj("goods_item_id", str(g, "goods_item_id"), "color", str(g, "color"),
							"days", str(d, "days"), "goods_name", str(g, "name"), "goods_imgs", str(g, "pic"),
							"price", str(g, "price"), "facade", number(str(d, "facade"))));
				}
			}
			if (goods.size() > 0) {
				out.add(obj("name", str(c, "name"), "goods", goods));
			}
		}
		return out;
	}

	/** {data:[{goods_item_id,color,goods_name,market_price,price,ad_img}]}, page by page. */
	private JsonObject shortRent(Request r) {
		JsonArray all = new JsonArray();
		for (JsonElement id : s.list("short_rent")) {
			JsonObject g = s.find("goods", "goods_item_id", id.getAsString());
			if (g != null) {
				all.add(obj("goods_item_id", str(g, "goods_item_id"), "color", str(g, "color"), "goods_name", str(g, "name"),
						"market_price", str(g, "market_price"), "price", str(g, "price"), "ad_img", str(g, "pic")));
			}
		}
		return obj("data", r.page(all, SHORT_RENT_PAGE));
	}

	/** The goods' extra detail from goods_details; an empty object when it has none. */
	private JsonObject detailOf(JsonObject goods) {
		JsonObject d = s.find("goods_details", "goods_item_id", str(goods, "goods_item_id"));
		return d == null ? new JsonObject() : d;
	}

	private static int number(String v) {
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	/** {goods_info, stages, sk_status, store}: the daily price is the one for the asked days, else the goods' own. */
	private Object goodsView(Request r) {
		JsonObject g = s.find("goods", "goods_item_id", r.lastSegment());
		if (g == null) {
			return "{}";
		}
		JsonObject d = detailOf(g);
		String price = str(g, "price"), lowest = price;
		JsonArray tiers = new JsonArray();
		for (JsonElement e : d.has("rents") ? d.getAsJsonArray("rents") : new JsonArray()) {
			JsonObject rent = e.getAsJsonObject();
			if (str(rent, "days").equals(r.param("days"))) {
				price = str(rent, "price");
			}
			if (new BigDecimal(str(rent, "price")).compareTo(new BigDecimal(lowest)) < 0) {
				lowest = str(rent, "price");
			}
			tiers.add("租满" + str(rent, "days") + "天  " + str(rent, "price") + "元/天");
		}
		JsonArray imgs = d.has("imgs") ? d.getAsJsonArray("imgs") : new JsonArray();
		if (imgs.size() == 0) {
			imgs.add(str(g, "pic"));
		}
		JsonObject info = obj("goods_imgs", imgs, "goods_name", str(g, "name"), "price", price,
				"rent_num", str(d, "rent_num"), "introduct", str(d, "introduct"), "packages", str(d, "packages"),
				"facade", number(str(d, "facade")), "share_url", "https://www.rental-shop.example/goods/" + str(g, "goods_item_id"),
				"share_title", str(g, "name"), "share_content", str(g, "name") + " 仅需" + price + "元/天",
				"share_pic", imgs.get(0).getAsString(), "gifts", d.has("gifts") ? d.get("gifts") : new JsonArray());
		JsonObject out = obj("goods_info", info);
		if (tiers.size() > 0) {
			JsonArray first = new JsonArray();
			first.add(obj("sub_title", "信用免押金", "description", str(d, "deposit") + "元"));
			first.add(obj("sub_title", "首月租金", "description", month(price) + "元"));
			first.add(obj("sub_title", "次月起租金", "description", month(lowest) + "元/月"));
			out.add("stages", obj("first", obj("title", "租金说明", "content", first),
					"service", obj("title", "租金服务费", "content", str(d, "service_fee") + "元/月",
							"tips", "租金服务费按月收取，用于设备维护和保险。"),
					"last", obj("title", "阶梯租金", "content", tiers)));
		}
		JsonObject store = storeOf(g);
		if (store != null) {
			out.add("store", store);
		}
		JsonObject sk = skStatus(g);
		if (sk != null) {
			out.add("sk_status", sk);
		}
		return out;
	}

	/** The stores whose "goods" hold the goods: how many, and the first with its region; null when none. */
	private JsonObject storeOf(JsonObject g) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.list("stores")) {
			JsonArray goods = e.getAsJsonObject().getAsJsonArray("goods");
			if (goods != null && goods.contains(new JsonPrimitive(str(g, "goods_item_id")))) {
				found.add(e);
			}
		}
		if (found.size() == 0) {
			return null;
		}
		JsonObject first = found.get(0).getAsJsonObject();
		return obj("all", found.size() + "家门店有货", "name", str(first, "name"), "address", str(first, "address"),
				"province_id", str(first, "province_id"), "city_id", str(first, "city_id"), "area_id", str(first, "area_id"),
				"city_name", str(s.find("regions", "id", str(first, "city_id")), "name"),
				"area_name", str(s.find("regions", "id", str(first, "area_id")), "name"));
	}

	private static String month(String dailyPrice) {
		return new BigDecimal(dailyPrice).multiply(BigDecimal.valueOf(30)).setScale(2).toPlainString();
	}

	/** Today's seckill of the goods: is_sk 2 once its session ended, else 1 with the session's times; null when none. */
	private JsonObject skStatus(JsonObject goods) {
		long now = now();
		for (JsonObject session : sessions()) {
			for (JsonElement e : session.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				if (str(item, "goods_item_id").equals(str(goods, "goods_item_id"))) {
					long begin = secondsAt(LocalDate.now(), str(session, "start")), end = secondsAt(LocalDate.now(), str(session, "end"));
					boolean ended = now >= end;
					return obj("is_sk", ended ? 2 : 1, "old_price", str(goods, "price"), "sk_price", str(item, "sk_price"),
							"begin_time", begin, "end_time", end, "now_time", now, "sk_desc", ended ? "本场秒杀已结束" : "");
				}
			}
		}
		return null;
	}

	/**
	 * {data:[{id,goods_item_id,username,...,praise_num,praise_status,reply_num,reply}]}: the caller's
	 * likes by token, a guest's by uuid. A comment posted from the app (user_id: a user's id or
	 * "guest:<uuid>") is shown under the user's phone, or as a guest. A bad token answers "log in again".
	 */
	private JsonObject commentList(Request r) {
		JsonObject user = r.userOrGuest();
		JsonArray all = new JsonArray();
		for (JsonElement e : s.list("goods_comments")) {
			JsonObject c = e.getAsJsonObject();
			if (!str(c, "goods_item_id").equals(r.lastSegment())) {
				continue;
			}
			int praises = 0;
			boolean mine = false;
			for (JsonElement p : s.list("comment_praises")) {
				JsonObject praise = p.getAsJsonObject();
				if (str(praise, "comment_id").equals(str(c, "id"))) {
					praises++;
					mine |= user != null ? str(user, "id").equals(str(praise, "user_id"))
							: !r.param("uuid").isEmpty() && r.param("uuid").equals(str(praise, "uuid"));
				}
			}
			JsonObject author = s.find("users", "id", str(c, "user_id"));
			String name = c.has("username") ? str(c, "username") : author != null ? str(author, "phone") : "游客";
			all.add(obj("id", str(c, "id"), "goods_item_id", str(c, "goods_item_id"), "username", name,
					"user_portrait", c.has("user_portrait") ? str(c, "user_portrait") : "https://img.rental-shop.example/user/default.png",
					"content", str(c, "content"), "created_at", str(c, "created_at"), "score_desc", str(c, "score"),
					"comment_imgs", c.has("imgs") ? c.get("imgs") : new JsonArray(),
					"share_time", c.has("share_time") ? str(c, "share_time") : "0",
					"share_model", str(c, "share_model"), "praise_num", praises, "praise_status", mine ? "1" : "0",
					"reply_num", String.valueOf(where(s.list("comment_replies"), "comment_id", str(c, "id")).size()), "reply", str(c, "reply")));
		}
		return obj("data", r.page(all, COMMENT_PAGE));
	}

	/** The replies of a comment, page by page: [{username,user_portrait,floor,content,created_at,reply}]. */
	private JsonArray replies(Request r) {
		JsonArray all = where(s.list("comment_replies"), "comment_id", r.lastSegment());
		JsonArray out = new JsonArray();
		for (int i = 0; i < all.size(); i++) {
			JsonObject reply = all.get(i).getAsJsonObject();
			out.add(obj("username", str(reply, "username"), "user_portrait", str(reply, "user_portrait"),
					"floor", String.valueOf(i + 1), "content", str(reply, "content"),
					"created_at", str(reply, "created_at"), "reply", str(reply, "reply")));
		}
		return r.page(out, REPLY_PAGE);
	}

	/** POST item_id (and uuid for a guest): {status,msg}; status 1 when the like is new. */
	private JsonObject praise(Request r) {
		JsonObject user = r.userOrGuest();
		String uuid = user == null ? r.param("uuid") : "", userId = str(user, "id");
		if (s.find("goods_comments", "id", r.param("item_id")) == null || (user == null && uuid.isEmpty())) {
			return obj("status", 0, "msg", "评论不存在");
		}
		for (JsonElement e : s.list("comment_praises")) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "comment_id").equals(r.param("item_id")) && str(p, "user_id").equals(userId) && str(p, "uuid").equals(uuid)) {
				return obj("status", 0, "msg", "您已经赞过了");
			}
		}
		s.list("comment_praises").add(obj("comment_id", r.param("item_id"), "user_id", userId, "uuid", uuid));
		return obj("status", 1, "msg", "点赞成功");
	}

	// ---- seckill ----

	/** The daily sessions by start time. */
	private List<JsonObject> sessions() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.list("seckill")) {
			out.add(e.getAsJsonObject());
		}
		LocalDate today = LocalDate.now();
		out.sort((a, b) -> Long.compare(secondsAt(today, str(a, "start")), secondsAt(today, str(b, "start"))));
		return out;
	}

	/**
	 * {datagroup:[{datagroup:"yyyy-MM-dd"}] (today and the next two days), seckill, ready}. On the
	 * day of "date" (local midnight in seconds; today when absent) "seckill" is the running session,
	 * else the next; "ready" the session after it (the next day's first when it was the last).
	 */
	private JsonObject secondKill(Request r) {
		JsonObject user = s.userOf(r.param("access-token"));
		LocalDate today = LocalDate.now();
		LocalDate day = r.param("date").isEmpty() ? today
				: Instant.ofEpochSecond(Long.parseLong(r.param("date"))).atZone(ZoneId.systemDefault()).toLocalDate();
		JsonArray groups = new JsonArray();
		for (int i = 0; i < 3; i++) {
			groups.add(obj("datagroup", today.plusDays(i).toString()));
		}
		List<JsonObject> sessions = sessions();
		if (sessions.isEmpty()) {
			return obj("datagroup", groups);
		}
		long now = now();
		int current = 0;
		while (current < sessions.size() - 1 && secondsAt(day, str(sessions.get(current), "end")) <= now) {
			current++;
		}
		LocalDate readyDay = current + 1 < sessions.size() ? day : day.plusDays(1);
		JsonObject ready = sessions.get((current + 1) % sessions.size());
		return obj("datagroup", groups, "seckill", session(sessions.get(current), day, user),
				"ready", session(ready, readyDay, user));
	}

	/** {startTimeStr,endTimeStr,now,data:[{id,sid,pic,goods_item_id,days,term,old_price,sk_price,name,num_all,num_killed,killed_rate,is_sk,color,notify_status,notify_num}]}. */
	private JsonObject session(JsonObject session, LocalDate day, JsonObject user) {
		long start = secondsAt(day, str(session, "start")), end = secondsAt(day, str(session, "end"));
		JsonArray data = new JsonArray();
		for (JsonElement e : session.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject g = s.find("goods", "goods_item_id", str(item, "goods_item_id"));
			JsonObject stock = s.find("seckill_stock", "sk_id", str(item, "id"));
			if (g == null || stock == null) {
				continue;
			}
			int all = number(str(stock, "num_all")), killed = number(str(stock, "num_killed")), notified = 0;
			boolean mine = false;
			for (JsonElement n : s.list("seckill_notify")) {
				if (str(n.getAsJsonObject(), "sk_id").equals(str(item, "id"))) {
					notified++;
					mine |= user != null && str(user, "id").equals(str(n.getAsJsonObject(), "user_id"));
				}
			}
			data.add(obj("id", str(item, "id"), "sid", str(session, "id"), "pic", str(g, "pic"),
					"goods_item_id", str(g, "goods_item_id"), "days", str(item, "days"),
					"term", str(session, "start") + "-" + str(session, "end") + " 租期" + str(item, "days") + "天",
					"old_price", str(g, "price"), "sk_price", str(item, "sk_price"), "name", str(g, "name"),
					"num_all", String.valueOf(all), "num_killed", String.valueOf(killed),
					"killed_rate", (all == 0 ? 0 : killed * 100 / all) + "%", "is_sk", killed >= all ? "0" : "1",
					"color", str(g, "color"), "notify_status", mine ? "1" : "0", "notify_num", String.valueOf(notified)));
		}
		return obj("startTimeStr", String.valueOf(start), "endTimeStr", String.valueOf(end),
				"now", String.valueOf(now()), "data", data);
	}

	/** POST goods_item_id, sk_id: signs the user up for the reminder (status 1) or, when signed up, off (status 0). */
	private JsonObject skNotify(Request r) {
		JsonObject user = r.user();
		if (s.find("seckill_stock", "sk_id", r.param("sk_id")) == null) {
			return obj("status", "2", "msg", "秒杀不存在");
		}
		JsonArray notify = s.list("seckill_notify");
		for (int i = 0; i < notify.size(); i++) {
			JsonObject n = notify.get(i).getAsJsonObject();
			if (str(n, "sk_id").equals(r.param("sk_id")) && str(n, "user_id").equals(str(user, "id"))) {
				notify.remove(i);
				return obj("status", "0", "msg", "已取消提醒");
			}
		}
		notify.add(obj("sk_id", r.param("sk_id"), "user_id", str(user, "id")));
		return obj("status", "1", "msg", "设置成功，开抢前会提醒您");
	}
}
