package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static com.landemex.share.server.StubServer.now;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static com.landemex.share.server.StubServer.where;

/**
 * Part of the backend stand-in: the wallet (balance, deposits, service fees, pay methods), bank
 * cards with their card-BIN look-up, coupons, red packets (with lock / unlock for use) and free
 * cards. Items past their expired_at (epoch seconds) count as expired.
 */
class WalletRoutes implements Routes {
	private static final int PAGE = 10;
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v3/user/wallet/", r -> wallet(r.user()));
		s.route("/v5/user/bankcardlist/", r -> obj("status", "1", "data", newWallet(r.user()).toString()));
		s.route("/v5/user/cardbin/", this::cardBin);
		s.route("/v5/user/bindbankcard/", this::bindCard);
		s.route("/v3/user/coupon/", r -> obj("data", r.page(coupons(s, r.user(), "1".equals(r.param("type"))
				? Arrays.asList("1") : Arrays.asList("2", "3")), PAGE)));
		s.route("/v2/user/redpapper/", this::redPackets);
		s.route("/v2/order/lockred/", r -> lockRed(r, "1", "2", "已申请使用该红包", "该红包不可使用"));
		s.route("/v2/order/unlockred/", r -> lockRed(r, "2", "1", "已取消使用该红包", "该红包未申请使用"));
		s.route("/v2/user/freecard/", this::freeCards);
	}

	/** The user's items of a list, each a copy whose status counts expiry (see {@link #status}). */
	private static JsonArray mine(StubServer s, JsonObject user, String list, List<String> statuses, String expiredStatus) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.mine(list, user)) {
			String status = status(e.getAsJsonObject(), expiredStatus);
			if (statuses.contains(status)) {
				JsonObject copy = e.getAsJsonObject().deepCopy();
				copy.addProperty("status", status);
				out.add(copy);
			}
		}
		return out;
	}

	/** The stored status, or expiredStatus for a not yet used item whose expired_at (if any) has passed. */
	private static String status(JsonObject o, String expiredStatus) {
		String status = str(o, "status");
		boolean open = status.equals("0") || status.equals("1") || status.equals("2");
		String expiry = str(o, "expired_at");
		boolean past = !expiry.isEmpty() && Long.parseLong(expiry) < now();
		return open && past ? expiredStatus : status;
	}

	/** The user's wallet (an empty one is kept for a user who has none); the user area's balance and points. */
	static JsonObject walletOf(StubServer s, JsonObject user) {
		JsonObject w = s.find("wallets", "user_id", str(user, "id"));
		if (w == null) {
			w = obj("user_id", str(user, "id"), "balance", "0.00", "giving", "0.00", "beans", "0");
			s.list("wallets").add(w);
		}
		return w;
	}

	/**
	 * {balance,giving,service_fee,cash:[{name,price}],servicefee:[{id,name,remark,order_sn,is_show,desc}],list:{...}}:
	 * service_fee sums the unpaid fees; a paid fee has is_show 0; list holds the offered pay methods.
	 */
	private JsonObject wallet(JsonObject user) {
		JsonObject w = walletOf(s, user);
		JsonArray cash = new JsonArray();
		for (JsonElement e : s.mine("deposits", user)) {
			cash.add(obj("name", str(e.getAsJsonObject(), "name"), "price", str(e.getAsJsonObject(), "price")));
		}
		JsonArray fees = new JsonArray();
		double unpaid = 0;
		for (JsonElement e : s.mine("service_fees", user)) {
			JsonObject f = e.getAsJsonObject();
			boolean paid = "1".equals(str(f, "paid"));
			unpaid += paid ? 0 : Double.parseDouble(str(f, "amount"));
			fees.add(obj("id", Integer.parseInt(str(f, "id")), "name", str(f, "name"),
					"remark", paid ? "已支付" : "待支付", "order_sn", str(f, "order_sn"),
					"is_show", paid ? 0 : 1, "desc", "支付 ￥" + str(f, "amount")));
		}
		JsonElement methods = s.state().get("pay_methods");
		return obj("balance", str(w, "balance"), "giving", str(w, "giving"),
				"service_fee", String.format("%.2f", unpaid), "cash", cash, "servicefee", fees,
				"list", methods != null && methods.isJsonObject() ? methods : new JsonObject());
	}

	/** out with freecard, redpapper and coupon: how many of each the user can use now (expired ones left out), as their lists count them. */
	static JsonObject usable(StubServer s, JsonObject user, JsonObject out) {
		out.addProperty("freecard", String.valueOf(freeCards(s, user, "1").size()));
		out.addProperty("redpapper", String.valueOf(redPackets(s, user, "1").size()));
		out.addProperty("coupon", String.valueOf(coupons(s, user, Arrays.asList("1")).size()));
		return out;
	}

	/** {balance,freecard,redpapper,coupon,beans,bankcard:[{name,type,card_no}]}: counts of what is usable now. */
	private JsonObject newWallet(JsonObject user) {
		JsonObject w = walletOf(s, user);
		JsonArray cards = new JsonArray();
		for (JsonElement e : s.mine("bank_cards", user)) {
			JsonObject c = e.getAsJsonObject();
			cards.add(obj("name", str(c, "name"), "type", str(c, "type"), "card_no", str(c, "card_no")));
		}
		return usable(s, user, obj("balance", str(w, "balance"), "beans", str(w, "beans"), "bankcard", cards));
	}

	/** The card BIN whose digits start the card number (spaces ignored), or null. */
	private JsonObject bin(String cardno) {
		String digits = cardno.replace(" ", "");
		for (JsonElement e : s.list("card_bins")) {
			if (digits.length() >= 6 && digits.startsWith(str(e.getAsJsonObject(), "bin"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** POST cardno: {"status":"1","data":{type,bank}}, or status "0" for an unknown card. */
	private Object cardBin(Request r) {
		r.user();
		JsonObject bin = bin(r.param("cardno"));
		return bin == null ? obj("status", "0", "msg", "暂不支持该银行卡")
				: obj("status", "1", "data", obj("type", str(bin, "type"), "bank", str(bin, "bank")));
	}

	/** POST cardno, phone, type, bankname: binds the card to the user; {"status":"1"|"0","msg"}. */
	private Object bindCard(Request r) {
		JsonObject user = r.user();
		String digits = r.param("cardno").replace(" ", "");
		JsonObject bin = bin(digits);
		if (!digits.matches("\\d{16,19}") || bin == null) {
			return obj("status", "0", "msg", "请输入正确的银行卡号");
		}
		if (!r.param("phone").trim().matches("1\\d{10}")) {
			return obj("status", "0", "msg", "请输入正确的手机号");
		}
		if (s.findMine("bank_cards", user, "card_no", digits) != null) {
			return obj("status", "0", "msg", "该银行卡已绑定");
		}
		s.list("bank_cards").add(obj("id", s.nextId("bank_cards"), "user_id", str(user, "id"),
				"name", str(bin, "bank"), "type", str(bin, "type"), "card_no", digits, "phone", r.param("phone").trim()));
		return obj("status", "1", "msg", "绑定成功");
	}

	/** Coupons: status 1 usable, 2 used, 3 expired. */
	private static JsonArray coupons(StubServer s, JsonObject user, List<String> statuses) {
		return mine(s, user, "coupons", statuses, "3");
	}

	/** Red packets of a tab: active 1 is 0 not activated, 1 usable, 2 applied for use; else 3 used, 4 expired. */
	private static JsonArray redPackets(StubServer s, JsonObject user, String active) {
		return mine(s, user, "red_packets", "1".equals(active) ? Arrays.asList("0", "1", "2") : Arrays.asList("3", "4"), "4");
	}

	/** GET active, page: {activenums,voidnums,data:[{id,status,amount,created_at,expired_at,used_at}]}. */
	private Object redPackets(Request r) {
		JsonObject user = r.user();
		return obj("activenums", String.valueOf(redPackets(s, user, "1").size()),
				"voidnums", String.valueOf(redPackets(s, user, "3").size()),
				"data", r.page(redPackets(s, user, r.param("active")), PAGE));
	}

	/**
	 * POST id: a red packet of the user in status from goes to status to; applying for one puts
	 * the one applied for before back to usable. {"status":"1"|"0","msg"}.
	 */
	private Object lockRed(Request r, String from, String to, String done, String refused) {
		JsonObject user = r.user();
		JsonObject red = s.findMine("red_packets", user, "id", r.param("id").trim());
		if (red == null || !from.equals(status(red, "4"))) {
			return obj("status", "0", "msg", refused);
		}
		if ("2".equals(to)) {
			for (JsonElement o : where(s.mine("red_packets", user), "status", "2")) {
				o.getAsJsonObject().addProperty("status", "1");
			}
		}
		red.addProperty("status", to);
		return obj("status", "1", "msg", done);
	}

	/** Free cards of a tab: active 1 valid, 2 not activated, 3 used or expired. */
	private static JsonArray freeCards(StubServer s, JsonObject user, String active) {
		return mine(s, user, "free_cards", "3".equals(active) ? Arrays.asList("3", "4") : Arrays.asList(active), "4");
	}

	/** GET active, page: {activenums,noactivenums,voidnums,data:[{days,remark,status,created_at,expired_at}]}. */
	private Object freeCards(Request r) {
		JsonObject user = r.user();
		return obj("activenums", String.valueOf(freeCards(s, user, "1").size()),
				"noactivenums", String.valueOf(freeCards(s, user, "2").size()),
				"voidnums", String.valueOf(freeCards(s, user, "3").size()),
				"data", r.page(freeCards(s, user, r.param("active")), PAGE));
	}
}
