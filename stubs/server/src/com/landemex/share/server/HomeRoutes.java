package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.Set;

import static com.landemex.share.server.StubServer.now;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.secondsAt;
import static com.landemex.share.server.StubServer.str;
import static com.landemex.share.server.StubServer.where;

/**
 * Part of the backend stand-in: the splash advert, the home page (banners, category tiles,
 * seckill, recommended goods), its pop-up image, and the sign-in state the home page shows.
 */
class HomeRoutes implements Routes {
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v3/advertise/startadvert/", r -> startAdvert());
		s.route("/v4/home/index/", r -> obj("banner", banners(), "category", categories(),
				"secondkill", seckill(), "recommend", recommend()));
		s.route("/v2/home/index/", r -> obj("title", str(s.state(), "home_title"), "banner", banners(),
				"category", categories(), "recommend", recommendedGoods()));
		s.route("/v2/system/indexactiveimg/", r -> activeImage());
		s.route("/v2/message/count_unread/", r -> obj("signin_today", signedToday(s, r.user()) ? "1" : "0",
				"unread", String.valueOf(UserRoutes.unread(s, r.user()))));
		s.route("/v4/user/signinlist/", r -> signinList(r.user()));
	}

	/** {name,type,goods_item_id,ad_img,color,url}, or {} when the state holds no launch advert. */
	private Object startAdvert() {
		JsonElement a = s.state().get("start_advert");
		if (a == null || !a.isJsonObject()) {
			return "{}";
		}
		JsonObject ad = a.getAsJsonObject();
		JsonObject goods = s.find("goods", "goods_item_id", str(ad, "goods_item_id"));
		return obj("name", str(ad, "name"), "type", str(ad, "type"),
				"goods_item_id", goods == null ? "0" : str(goods, "goods_item_id"),
				"ad_img", str(ad, "ad_img"), "color", str(goods, "color"), "url", str(ad, "url"));
	}

	/** [{ad_img,url,goods_item_id,color,name,title}]: a goods banner takes its name and colour from the goods. */
	private JsonArray banners() {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("banners")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject goods = s.find("goods", "goods_item_id", str(b, "goods_item_id"));
			String name = goods != null ? str(goods, "name") : str(b, "name");
			out.add(obj("ad_img", str(b, "ad_img"), "url", str(b, "url"),
					"goods_item_id", goods == null ? "0" : str(goods, "goods_item_id"),
					"color", str(goods, "color"), "name", name,
					"title", str(b, "title").isEmpty() ? name : str(b, "title")));
		}
		return out;
	}

	/** Top categories [{id,name,url}] (url: the tile's icon). */
	private JsonArray categories() {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "pid").isEmpty() || "0".equals(str(c, "pid"))) {
				out.add(obj("id", str(c, "id"), "name", str(c, "name"), "url", str(c, "icon")));
			}
		}
		return out;
	}

	/**
	 * The running session of today (else the next one): {startTimeStr,endTimeStr,now} in epoch
	 * seconds and data [{id,sid,pic,goods_item_id,days,old_price,sk_price,color}]; data is [] when
	 * no session is left today.
	 */
	private JsonObject seckill() {
		long now = now();
		JsonObject best = null;
		long bestStart = 0, bestEnd = 0;
		for (JsonElement e : s.list("seckill")) {
			JsonObject session = e.getAsJsonObject();
			long start = secondsAt(LocalDate.now(), str(session, "start"));
			long end = secondsAt(LocalDate.now(), str(session, "end"));
			if (now < end && (best == null || start < bestStart)) {
				best = session;
				bestStart = start;
				bestEnd = end;
			}
		}
		JsonArray data = new JsonArray();
		if (best != null) {
			for (JsonElement e : best.getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject goods = s.find("goods", "goods_item_id", str(item, "goods_item_id"));
				if (goods != null) {
					data.add(obj("id", str(item, "id"), "sid", str(best, "id"), "pic", str(goods, "pic"),
							"goods_item_id", str(goods, "goods_item_id"), "days", str(item, "days"),
							"old_price", str(goods, "price"), "sk_price", str(item, "sk_price"),
							"color", str(goods, "color")));
				}
			}
		}
		return obj("startTimeStr", String.valueOf(bestStart), "endTimeStr", String.valueOf(bestEnd),
				"now", String.valueOf(now), "data", data);
	}

	/** The recommend sections [{pic,data:[{goods_item_id,color,pic,name,price}]}]. */
	private JsonArray recommend() {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("recommend")) {
			JsonObject section = e.getAsJsonObject();
			JsonArray data = new JsonArray();
			for (JsonElement id : section.getAsJsonArray("goods")) {
				JsonObject g = s.find("goods", "goods_item_id", id.getAsString());
				if (g != null) {
					data.add(obj("goods_item_id", str(g, "goods_item_id"), "color", str(g, "color"),
							"pic", str(g, "pic"), "name", str(g, "name"), "price", str(g, "price")));
				}
			}
			out.add(obj("pic", str(section, "pic"), "data", data));
		}
		return out;
	}

	/** The goods of all recommend sections once each, as the older home page lists them. */
	private JsonArray recommendedGoods() {
		Set<String> ids = new LinkedHashSet<>();
		for (JsonElement e : s.list("recommend")) {
			for (JsonElement id : e.getAsJsonObject().getAsJsonArray("goods")) {
				ids.add(id.getAsString());
			}
		}
		JsonArray out = new JsonArray();
		for (String id : ids) {
			JsonObject g = s.find("goods", "goods_item_id", id);
			if (g != null) {
				out.add(obj("goods_item_id", id, "color", str(g, "color"), "goods_name", str(g, "name"),
						"market_price", str(g, "market_price"), "price", str(g, "price"), "ad_img", str(g, "pic")));
			}
		}
		return out;
	}

	/** {"start_img_info": "<{ad_img,url,name} as text>"}; "" when the state holds none. */
	private JsonObject activeImage() {
		JsonElement img = s.state().get("active_img");
		return obj("start_img_info", img == null || !img.isJsonObject() ? "" : img.toString());
	}

	/** Whether the user has signed in today (the user area's sign-in checks it too). */
	static boolean signedToday(StubServer s, JsonObject user) {
		return where(s.mine("signins", user), "sign_date", LocalDate.now().toString()).size() > 0;
	}

	/** {is_signin_today,today_allcount,my_sign_score,my_sign_count,list:[{id,remark,user_id,created_at,signin_time,sign_date}]}. */
	private JsonObject signinList(JsonObject user) {
		int todayAll = where(s.list("signins"), "sign_date", LocalDate.now().toString()).size(), score = 0;
		JsonArray mine = s.mine("signins", user);
		for (JsonElement e : mine) {
			score += Integer.parseInt(str(e.getAsJsonObject(), "score"));
		}
		return obj("is_signin_today", signedToday(s, user) ? "1" : "0", "today_allcount", String.valueOf(todayAll),
				"my_sign_score", String.valueOf(score), "my_sign_count", String.valueOf(mine.size()), "list", mine);
	}
}
