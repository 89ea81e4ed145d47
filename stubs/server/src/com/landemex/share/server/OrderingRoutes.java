package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.landemex.share.server.StubServer.newestFirst;
import static com.landemex.share.server.StubServer.now;
import static com.landemex.share.server.StubServer.nowText;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;

/**
 * Part of the backend stand-in: ordering. The goods options (colour, capacity, rental term,
 * accessories, services), the order preview with the default address and a coupon, the order
 * placed (or an unpaid one changed) as its preview prices it, the coupons usable for goods,
 * couriers, stores by region, appointments, reservations (placed by their preview), the credit
 * score a reservation uses and the rental protocol's self-sign.
 * Users may carry validate_step, zhima_score, xiaobai_score and credit_amount ("0" when missing).
 */
class OrderingRoutes implements Routes {
	private static final String[] BUTTON = {"", "立即租用", "立即预约", "立即预订"};
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v4/goods/attribute/", this::attributes);
		s.route("/v3/order/appoint/", this::appoint);
		s.route("/v3/order/appointlist/", this::appointList);
		s.route("/v3/user/addressgetdefault/", this::defaultAddress);
		StubServer.Handler orderView = s.handler("/v3/order/view/"); // an order's detail (the orders area)
		s.route("/v3/order/view/", r -> r.param("order_sn").isEmpty() ? orderPreview(r) : orderView.handle(r));
		s.route("/v3/order/ordercoupon/", this::orderCoupons);
		s.route("/v3/order/submit/", this::submit);
		s.route("/v3/system/express/", r -> s.list("express"));
		s.route("/v3/system/store/", this::stores);
		s.route("/v4/order/preorderreserve/", this::reserve);
		s.route("/v5/order/getusercreditscore/", this::creditScore);
		s.route("/v5/eqb/selfSign/", this::selfSign);
	}

	private JsonObject goods(String id) {
		return s.find("goods", "goods_item_id", id);
	}

	private JsonObject option(String id) {
		return s.find("goods_options", "goods_item_id", id);
	}

	private static int num(JsonObject o, String field) {
		String v = str(o, field);
		return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
	}

	private static double money(JsonObject o, String field) {
		String v = str(o, field);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static String fmt(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** The rental term of this id, else the one of these days, else the first. */
	static JsonObject term(StubServer s, String id, String days) {
		JsonObject t = s.find("lease_terms", "id", id);
		if (t == null) {
			t = s.find("lease_terms", "days", days);
		}
		return t != null ? t : s.list("lease_terms").get(0).getAsJsonObject();
	}

	/** The day rent of the goods for a term: its price times the term's rate. */
	static double rent(JsonObject goods, JsonObject term) {
		return Math.round(money(goods, "price") * money(term, "rate") * 100) / 100.0;
	}

	/** 0 when the other variant v can't be had now, else the goods' way (1 rent, 2 appoint, 3 reserve). */
	private int display(JsonObject v, String current) {
		JsonObject o = option(str(v, "goods_item_id"));
		int way = num(o, "display");
		return way == 1 && num(o, "inventory") == 0 && !str(v, "goods_item_id").equals(current) ? 0 : way;
	}

	private static String userField(JsonObject user, String field) {
		return str(user, field).isEmpty() ? "0" : str(user, field);
	}

	/**
	 * GET /v4/goods/attribute/{goods_item_id}?days: the goods with its rows of options. A colour or
	 * capacity chip points at the variant of the same model that has it; a term carries its rent.
	 */
	private Object attributes(Request r) {
		String id = r.lastSegment();
		JsonObject g = goods(id), o = option(id);
		if (g == null || o == null) {
			return obj("status", 0, "msg", "商品不存在");
		}
		JsonObject user = r.userOrGuest();
		int way = num(o, "display");
		JsonArray attr = new JsonArray();
		for (String[] row : new String[][]{{"颜色", "color"}, {"容量", "capacity"}}) {
			Map<String, JsonObject> byValue = new LinkedHashMap<>();
			for (JsonElement e : s.list("goods_options")) {
				JsonObject v = e.getAsJsonObject();
				if (!str(v, "model").equals(str(o, "model"))) {
					continue;
				}
				JsonObject vg = goods(str(v, "goods_item_id"));
				String value = "color".equals(row[1]) ? str(vg, "color") : str(v, "capacity");
				String other = "color".equals(row[1]) ? str(v, "capacity") : str(vg, "color");
				String mine = "color".equals(row[1]) ? str(o, "capacity") : str(g, "color");
				if (!byValue.containsKey(value) || other.equals(mine)) {
					byValue.put(value, vg);
				}
			}
			JsonArray items = new JsonArray();
			for (Map.Entry<String, JsonObject> e : byValue.entrySet()) {
				String vid = str(e.getValue(), "goods_item_id");
				items.add(obj("name", e.getKey(), "goods_item_id", vid, "select", vid.equals(id) ? 1 : 0,
						"display", display(e.getValue(), id), "remark", BUTTON[way], "price", str(e.getValue(), "market_price")));
			}
			attr.add(obj("title", row[0], "items", items));
		}
		String chosenTerm = str(term(s, "", r.param("days")), "id");
		JsonArray terms = new JsonArray();
		for (JsonElement e : s.list("lease_terms")) {
			JsonObject t = e.getAsJsonObject();
			terms.add(obj("id", str(t, "id"), "name", str(t, "name"), "days", str(t, "days"),
					"rent_price", fmt(rent(g, t)), "select", str(t, "id").equals(chosenTerm) ? 1 : 0,
					"display", way, "remark", BUTTON[way]));
		}
		attr.add(obj("title", "租期", "items", terms));
		JsonArray parts = new JsonArray();
		for (JsonElement e : s.list("accessories")) {
			JsonObject a = e.getAsJsonObject();
			parts.add(obj("goods_item_id", str(a, "id"), "name", str(a, "name") + " ￥" + str(a, "price"),
					"select", 0, "display", 1));
		}
		parts.add(obj("goods_item_id", "0", "name", "不需要", "select", 1, "display", 1));
		attr.add(obj("title", "配件", "items", parts));
		JsonArray services = new JsonArray();
		for (JsonElement e : s.list("goods_services")) {
			services.add(e);
		}
		return obj("status", 1, "goods_thumb", str(g, "pic"), "goods_item_id", id, "goods_name", str(g, "name"),
				"color", str(g, "color"), "price", fmt(rent(g, term(s, chosenTerm, ""))),
				"official_price", str(g, "market_price"), "validate_step", userField(user, "validate_step"),
				"is_zhima", money(user, "zhima_score") > 0 ? 1 : 0, "inventory", num(o, "inventory"),
				"goods_imgs", imgs(g), "attr", attr,
				"service", services.size() == 0 ? new JsonObject() : obj("title", "增值服务", "items", services));
	}

	private static JsonArray imgs(JsonObject g) {
		JsonArray a = new JsonArray();
		a.add(str(g, "pic"));
		return a;
	}

	/** The colour, capacity and name of a goods, as a list row shows them. */
	private String attribute(JsonObject g) {
		return str(g, "color") + " " + str(option(str(g, "goods_item_id")), "capacity");
	}

	/** POST goods_item_id ("main[,accessory...]"): the user asks to be told when the goods comes. */
	private Object appoint(Request r) {
		JsonObject user = r.user();
		JsonObject g = goods(r.param("goods_item_id").split(",")[0]);
		if (g == null) {
			return obj("status", 0, "msg", "商品不存在");
		}
		s.list("appointments").add(obj("id", Integer.parseInt(s.nextId("appointments")), "user_id", str(user, "id"),
				"phone", str(user, "phone"), "goods_item_id", str(g, "goods_item_id"),
				"market_price", str(g, "market_price"), "status", "0",
				"created_at", String.valueOf(now()), "attribute", attribute(g),
				"color", str(g, "color"), "img", str(g, "pic"), "goods_name", str(g, "name"), "price", str(g, "price")));
		return obj("status", 1, "msg", "预约成功");
	}

	/** GET page: {data:[appointment...]} of the user, newest first, 10 a page. */
	private Object appointList(Request r) {
		return obj("data", r.page(newestFirst(s.mine("appointments", r.user())), 10));
	}

	/**
	 * The user's default address (isdefault "1") in the fields of AddressBean, or {} when none; a
	 * region name it lacks is the name of its region id (province, city, area) in "regions".
	 */
	private Object defaultAddress(Request r) {
		for (JsonElement e : s.mine("addresses", r.user())) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			if ("1".equals(str(a, "isdefault"))) {
				for (String level : new String[]{"province", "city", "area"}) {
					if (str(a, level + "_name").isEmpty()) {
						a.addProperty(level + "_name", str(s.find("regions", "id", str(a, level)), "name"));
					}
				}
				return a;
			}
		}
		return "{}";
	}

	/** A coupon of the user, unused and not expired, for the goods' category (or any). */
	private static boolean usable(JsonObject c, JsonObject user, JsonObject goods) {
		return str(user, "id").equals(str(c, "user_id")) && "1".equals(str(c, "status"))
				&& Long.parseLong(str(c, "expired_at")) > now()
				&& (str(c, "category_id").isEmpty() || str(c, "category_id").equals(str(goods, "category_id")));
	}

	/** GET /v3/order/ordercoupon/{goods_item_id}?type: {data:[coupon...]}, type 1 usable, 0 the user's others. */
	private Object orderCoupons(Request r) {
		JsonObject user = r.user();
		JsonObject g = goods(r.lastSegment().split(",")[0]);
		boolean wanted = "1".equals(r.param("type"));
		JsonArray out = new JsonArray();
		for (JsonElement e : s.mine("coupons", user)) {
			if (usable(e.getAsJsonObject(), user, g) == wanted) {
				out.add(e);
			}
		}
		return obj("data", out);
	}

	/** The order's money: rent of the term, accessories, services and the coupon taken off the first month. */
	private static final class Priced {
		JsonObject goods, term;
		double rent, parts, services, coupon, credit;
		JsonArray accessories = new JsonArray();

		double firstCharge() {
			return Math.max(0, rent * Math.min(30, Integer.parseInt(str(term, "days"))) - coupon);
		}

		/** The deposit less the credit amount in whole yuan, as the confirm page's Huabei bar spans it. */
		int freezable() {
			return Math.max(0, (int) money(goods, "market_price") - (int) credit);
		}
	}

	/** Prices goods_item_id ("main[,accessory...]"), term_id, service_id ("id,id,", each option once) and coupon_id. */
	private Priced price(JsonObject user, String goodsIds, String termId, String serviceIds, String couponId) {
		Priced p = new Priced();
		String[] ids = goodsIds.split(",");
		p.goods = goods(ids[0]);
		if (p.goods == null) {
			return null;
		}
		p.term = term(s, termId, "");
		p.rent = rent(p.goods, p.term);
		p.credit = money(user, "credit_amount");
		for (int i = 1; i < ids.length; i++) {
			JsonObject a = s.find("accessories", "id", ids[i]);
			if (a != null) {
				p.accessories.add(obj("name", str(a, "name"), "price", str(a, "price")));
				p.parts += money(a, "price");
			}
		}
		List<String> chosen = Arrays.asList(serviceIds.split(","));
		for (JsonElement e : s.list("goods_services")) {
			for (JsonElement d : e.getAsJsonObject().getAsJsonArray("data")) {
				if (chosen.contains(str(d.getAsJsonObject(), "id"))) {
					p.services += money(d.getAsJsonObject(), "price");
				}
			}
		}
		JsonObject c = s.find("coupons", "id", couponId);
		if (c != null && usable(c, user, p.goods)) {
			p.coupon = money(c, "amount");
		}
		return p;
	}

	/**
	 * GET goods_item_id, term_id, service_id, coupon_id (the choice the goods options saved): the
	 * order's preview, its deposit less the user's credit amount and the first month to pay.
	 */
	private Object orderPreview(Request r) {
		JsonObject user = r.user();
		Priced p = price(user, r.param("goods_item_id"), r.param("term_id"), r.param("service_id"), r.param("coupon_id"));
		if (p == null) {
			return "{}";
		}
		JsonObject g = p.goods;
		JsonArray data = new JsonArray();
		data.add(obj("market", "押金", "amount", str(g, "market_price"), "desc", "信用额度可抵￥" + userField(user, "credit_amount")));
		data.add(obj("market", "首期租金", "amount", fmt(p.firstCharge()), "desc", p.coupon > 0 ? "优惠券已抵￥" + fmt(p.coupon) : ""));
		data.add(obj("market", "增值服务", "amount", fmt(p.services), "desc", ""));
		return obj("goods_thumb", str(g, "pic"), "name", str(g, "name"), "attribute1", str(g, "color"),
				"attribute2", str(option(str(g, "goods_item_id")), "capacity"), "attribute3", str(p.term, "name"),
				"official_price", str(g, "market_price"), "price", fmt(p.rent),
				"credit_score", userField(user, "zhima_score"), "accessories", p.accessories, "data", data,
				"credit_amount", userField(user, "credit_amount"), "deposit", str(g, "market_price"),
				"first_charge", fmt(p.firstCharge()), "service_fee", fmt(p.services), "allow_freezen", "1");
	}

	/**
	 * POST the preview's goods_item_id, term_id, service_id and coupon_id, address_id, freeze_amount
	 * (the deposit's part Huabei freezes) and order_sn ("" a new order, else the unpaid one to change):
	 * the order unpaid, priced as its preview, the rest of the deposit paid with the first charge;
	 * {status, msg, order_sn, warning}.
	 */
	private Object submit(Request r) {
		JsonObject user = r.user();
		Priced p = price(user, r.param("goods_item_id"), r.param("term_id"), r.param("service_id"), r.param("coupon_id"));
		JsonObject address = s.findMine("addresses", user, "id", r.param("address_id"));
		JsonObject order = r.param("order_sn").isEmpty() ? obj("order_status", "0", "reserve_status", "0")
				: s.findMine("orders", user, "order_sn", r.param("order_sn"));
		if (p == null || address == null || !"0".equals(str(order, "order_status")) || !"0".equals(str(order, "reserve_status"))) {
			return obj("status", 0, "msg", p == null ? "商品不存在" : address == null ? "请选择地址！" : "订单当前状态不能修改");
		}
		if (!order.has("id")) {
			String id = s.nextId("orders");
			for (String[] f : new String[][]{{"id", id}, {"order_sn", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id},
					{"user_id", str(user, "id")}, {"other_type", "0"}, {"return_status", "0"}, {"changeterm", "0"},
					{"commentCounts", "0"}, {"sell_status", "0"}, {"created_at", nowText()}}) {
				order.addProperty(f[0], f[1]);
			}
			order.addProperty("signing_time", 0);
			s.list("orders").add(order);
		}
		int huabei = Math.max(0, Math.min(r.intParam("freeze_amount", 0), p.freezable()));
		for (String f : new String[]{"term_id", "service_id", "coupon_id", "address_id"}) {
			order.addProperty(f, r.param(f));
		}
		order.addProperty("goods_item_id", str(p.goods, "goods_item_id"));
		order.addProperty("days", str(p.term, "days"));
		order.addProperty("price", fmt(p.rent));
		order.addProperty("freeze_amount", huabei);
		order.addProperty("freeze_status", huabei > 0 ? "0" : "1");
		order.addProperty("pay_amount", fmt(p.freezable() - huabei + p.firstCharge() + p.services + p.parts));
		order.add("accessories", p.accessories);
		order.add("address", address.deepCopy());
		return obj("status", 1, "msg", "下单成功", "order_sn", str(order, "order_sn"), "warning", str(order, "warning"));
	}

	private static boolean inRegion(JsonObject store, Request r) {
		for (String level : new String[]{"province_id", "city_id", "area_id"}) {
			String want = r.param(level);
			if (!want.isEmpty() && !"0".equals(want) && !want.equals(str(store, level))) {
				return false;
			}
		}
		return true;
	}

	/** POST province_id, city_id, area_id ("" or "0": all), page: {store:{pager:{count},data}}, store {} when none. */
	private Object stores(Request r) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.list("stores")) {
			if (inRegion(e.getAsJsonObject(), r)) {
				found.add(e);
			}
		}
		if (found.size() == 0) {
			return obj("store", new JsonObject());
		}
		return obj("store", obj("pager", obj("count", found.size(), "page", r.intParam("page", 1)),
				"data", r.page(found, 10)));
	}


	private static final String[] CREDIT = {"不授权", "芝麻信用", "小白信用"};

	private static String score(JsonObject user, String creditType) {
		return "1".equals(creditType) ? userField(user, "zhima_score")
				: "2".equals(creditType) ? userField(user, "xiaobai_score") : "0";
	}

	/** POST credit_type (1 zhima, 2 xiaobai): status 1 and the score when the user has authorised it, else status 0 and the page that authorises it. */
	private Object creditScore(Request r) {
		JsonObject user = r.user();
		String type = r.param("credit_type");
		if (Double.parseDouble(score(user, type)) > 0) {
			return obj("status", 1, "score", score(user, type));
		}
		return obj("status", 0, "msg", "请先授权" + CREDIT["2".equals(type) ? 2 : 1],
				"url", "https://www.rental-shop.example/credit/authorize?type=" + type);
	}

	/**
	 * POST goods_item_id, term_id, address_id, credit_type: places (or updates) the user's
	 * reservation of this goods and term, deposit unpaid (reserve_status 1), with a copy of the
	 * address, and answers its preview with its order_sn.
	 */
	private Object reserve(Request r) {
		JsonObject user = r.user();
		Priced p = price(user, r.param("goods_item_id"), r.param("term_id"), "", "");
		if (p == null) {
			return "{}";
		}
		JsonObject g = p.goods;
		String gid = str(g, "goods_item_id");
		double deposit = money(option(gid), "reserve_price");
		JsonObject order = null;
		for (JsonElement e : s.mine("orders", user)) {
			JsonObject o = e.getAsJsonObject();
			if ("1".equals(str(o, "reserve_status")) && gid.equals(str(o, "goods_item_id"))
					&& str(p.term, "id").equals(str(o, "term_id"))) {
				order = o;
			}
		}
		if (order == null) {
			String id = s.nextId("orders");
			order = obj("id", id, "order_sn", "R" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id,
					"user_id", str(user, "id"), "goods_item_id", gid, "term_id", str(p.term, "id"),
					"reserve_status", "1", "order_status", "0", "other_type", "0",
					"created_at", nowText());
			s.list("orders").add(order);
		}
		JsonObject address = s.find("addresses", "id", r.param("address_id"));
		if (address != null) {
			order.add("address", address.deepCopy());
		}
		String creditType = r.param("credit_type");
		for (Object[] f : new Object[][]{{"goods_name", str(g, "name")}, {"attribute", attribute(g)},
				{"img", str(g, "pic")}, {"market_price", str(g, "market_price")}, {"price", fmt(p.rent)},
				{"days", str(p.term, "days")}, {"reserve_amount", fmt(deposit + p.parts)},
				{"address_id", r.param("address_id")}, {"credit_type", creditType}}) {
			order.addProperty((String) f[0], (String) f[1]);
		}
		JsonArray data = new JsonArray();
		data.add(obj("market", "订金", "amount", fmt(deposit), "desc", "到货后抵扣租金"));
		data.add(obj("market", "日租金", "amount", fmt(p.rent), "desc", str(p.term, "name")));
		JsonArray read = new JsonArray();
		for (JsonElement e : s.list("protocols")) {
			read.add(e);
		}
		int credit = "1".equals(creditType) ? 1 : "2".equals(creditType) ? 2 : 0;
		return obj("goods", obj("goods_thumb", str(g, "pic"), "name", str(g, "name"), "attribute", attribute(g) + " " + str(p.term, "name"),
				"official_price", str(g, "market_price"), "price", fmt(p.rent)),
				"credit_score", score(user, creditType), "reserve_price", fmt(deposit), "total_amount", fmt(deposit + p.parts),
				"accessories", p.accessories, "data", data, "goods_item_id", gid, "days", str(p.term, "days"),
				"credit_name", CREDIT[credit], "read", read, "order_sn", str(order, "order_sn"));
	}

	/** POST goods_item_id, days, id: the user signs the rental protocol for this goods and term. */
	private Object selfSign(Request r) {
		JsonObject user = r.user();
		s.list("signs").add(obj("id", s.nextId("signs"), "user_id", str(user, "id"),
				"goods_item_id", r.param("goods_item_id"), "days", r.param("days"),
				"signed_at", String.valueOf(now())));
		return obj("status", 1, "msg", "签署成功");
	}
}
