package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.landemex.share.server.StubServer.newestFirst;
import static com.landemex.share.server.StubServer.now;
import static com.landemex.share.server.StubServer.nowText;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static com.landemex.share.server.StubServer.where;

/**
 * Part of the backend stand-in: my orders (lists by type, detail, cancel, delete, freeze, renew,
 * buyout, return, logistics, rent records, comments), the after-sale requests and the share link.
 * An order row takes its goods' name, picture and prices from "goods" (a reservation's day price is
 * its term's rent); its amount is the day price x days. A day price or amount the order keeps (a
 * placed order keeps both) comes first.
 */
class OrdersRoutes implements Routes {
	private static final int PAGE_SIZE = 10;
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v5/order/list/", this::list);
		s.route("/v3/order/view/", r -> view(r));
		s.route("/v2/system/cancelreason/", r -> s.list("cancel_reasons"));
		s.route("/v3/order/cancel/", this::cancel);
		s.route("/v3/order/orderreservecancel/", this::cancelReserve);
		s.route("/v2/order/remove/", this::remove);
		s.route("/v2/order/freezeurl/", this::freezeUrl);
		s.route("/v3/order/preorderterm/", this::terms);
		s.route("/v3/order/changeorderterm/", this::changeTerm);
		s.route("/v3/order/buyout/", this::buyout);
		s.route("/v3/order/returnapply/", this::returnApply);
		s.route("/v2/order/trace/", this::trace);
		s.route("/v2/user/orderdetail/", this::records);
		s.route("/v2/user/order/", this::paidOrders);
		s.route("/v2/user/charge/", this::charges);
		s.route("/v2/user/share/", this::share);
		s.route("/v2/comment/writegoods/", this::commentGoods);
		s.route("/v2/comment/writeorder/", this::commentOrder);
		s.route("/v1/advertise/commonadv/", this::advert);
		s.route("/v3/order/aftersalelist/", this::afterSaleList);
		s.route("/v3/order/checkreturn/", this::checkReturn);
		s.route("/v3/order/checkreturnview/", this::afterSaleView);
		s.route("/v3/order/checkreturnprocess/", this::afterSaleProcess);
		s.route("/v3/order/cancelaftersale/", r -> removeAfterSale(r, "0", "已取消申请"));
		s.route("/v3/order/checkreturndel/", r -> removeAfterSale(r, "20,60", "删除成功"));
	}

	// ---- orders ----

	/** type "" all, unpay, unreceive, using, returning, unpayreserve; {pages:[...],data:[rows]}. */
	private Object list(Request r) {
		JsonObject user = r.user();
		String type = r.param("type");
		JsonArray all = new JsonArray();
		for (JsonElement o : newestFirst(s.mine("orders", user))) {
			if (ofType(o.getAsJsonObject(), type)) {
				all.add(row(o.getAsJsonObject()));
			}
		}
		JsonArray pager = new JsonArray();
		pager.add(r.pager(all, PAGE_SIZE));
		return obj("pages", pager, "data", r.page(all, PAGE_SIZE));
	}

	private static boolean ofType(JsonObject o, String type) {
		String status = str(o, "order_status");
		boolean reserve = !"0".equals(str(o, "reserve_status"));
		switch (type) {
			case "unpay":
				return !reserve && "0".equals(status);
			case "unreceive":
				return Arrays.asList("1", "20", "30").contains(status);
			case "using":
				return "40".equals(status);
			case "returning":
				return Arrays.asList("50", "60").contains(status);
			case "unpayreserve":
				return reserve;
			default:
				return true;
		}
	}

	/** One row as OrderListBean.Data reads it. */
	private JsonObject row(JsonObject o) {
		JsonObject goods = goodsOf(o);
		JsonObject row = o.deepCopy();
		row.remove("address");
		row.addProperty("goods_name", str(goods, "name"));
		row.addProperty("img", str(goods, "pic"));
		row.addProperty("market_price", str(goods, "market_price"));
		row.addProperty("price", dayPrice(o).toPlainString());
		row.addProperty("attribute", attribute(o));
		row.addProperty("pay_amount", payAmount(o).toPlainString());
		row.addProperty("remain_amount", payAmount(o).subtract(amount(o, "reserve_amount")).toPlainString());
		row.addProperty("reserve_amount", amount(o, "reserve_amount").toPlainString());
		JsonObject a = address(o);
		row.addProperty("address_id", str(a, "id"));
		row.addProperty("address_info", str(a, "province_name") + str(a, "city_name") + str(a, "area_name") + str(a, "consigneeAddress"));
		for (String f : new String[]{"return_remark", "order_comment_desc", "warning", "prompt", "link", "credit_type", "express_name", "express_no"}) {
			row.addProperty(f, str(o, f));
		}
		return row;
	}

	/** GET order_sn: the detail as MyShareDetailActivity / PhoneTradeDetailActivity read it; "{}" when not the user's. */
	private Object view(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		if (o == null) {
			return "{}";
		}
		JsonObject goods = goodsOf(o);
		JsonObject row = row(o);
		JsonObject a = address(o);
		JsonObject view = obj("goods", obj("goods_thumb", str(goods, "pic"), "name", str(goods, "name"),
						"attribute", attribute(o), "market_price", str(goods, "market_price"), "price", str(row, "price")),
				"address_info", obj("id", str(a, "id"), "consigneeName", str(a, "consigneeName"),
						"consigneePhone", str(a, "consigneePhone"), "consigneeAddress", str(row, "address_info")),
				"color", str(goods, "color"));
		for (String f : new String[]{"id", "order_sn", "other_type", "signing_time", "created_at", "freeze_status", "freeze_amount",
				"return_status", "order_comment_desc", "is_zmjh", "zmjh_status", "commentCounts", "reserve_status", "reserve_amount",
				"remain_amount", "pay_amount", "changeterm", "sell_status", "is_invoiced", "warning", "goods_item_id", "order_status",
				"return_remark", "prompt"}) {
			if (row.has(f)) {
				view.add(f, row.get(f));
			}
		}
		if (!"0".equals(str(o, "reserve_status"))) {
			JsonArray money = new JsonArray();
			money.add(obj("market", "订金", "amount", str(row, "reserve_amount")));
			money.add(obj("market", "尾款", "amount", str(row, "remain_amount"), "desc", "收货前支付"));
			view.add("data", money);
		}
		return view;
	}

	/** POST order_sn, remark: an unpaid order is void (-1), a paid one waits for its refund (-2). */
	private Object cancel(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		String status = str(o, "order_status");
		if (o == null || !Arrays.asList("0", "1", "20", "30").contains(status) || !"0".equals(str(o, "reserve_status"))) {
			return obj("status", 0, "msg", "订单当前状态不能取消");
		}
		o.addProperty("order_status", "0".equals(status) ? "-1" : "-2");
		o.addProperty("cancel_reason", r.param("remark"));
		return obj("status", 1, "msg", "0".equals(status) ? "订单已取消" : "取消申请已提交，订金与租金将原路退回");
	}

	/** POST order_sn, remark: an unpaid reservation is void (-1), one with its deposit paid waits for the refund (-2). */
	private Object cancelReserve(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		String reserve = str(o, "reserve_status");
		if (o == null || !Arrays.asList("1", "2").contains(reserve)) {
			return obj("status", 0, "msg", "预订当前状态不能取消");
		}
		o.addProperty("reserve_status", "1".equals(reserve) ? "-1" : "-2");
		o.addProperty("cancel_reason", r.param("remark"));
		return obj("status", 1, "msg", "预订已取消");
	}

	/** POST order_sn: a void or finished order leaves the list. */
	private Object remove(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		if (o == null || !("-1".equals(str(o, "order_status")) || "80".equals(str(o, "order_status")) || "-1".equals(str(o, "reserve_status")))) {
			return obj("status", 0, "msg", "订单当前状态不能删除");
		}
		s.list("orders").remove(o);
		return obj("status", 1, "msg", "订单已删除");
	}

	/** POST order_sn: the deposit-freeze page of an unpaid order; "" when nothing is to be frozen. */
	private Object freezeUrl(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		if (o == null || !"0".equals(str(o, "order_status"))) {
			return obj("status", 0, "msg", "订单当前状态不能支付");
		}
		boolean freeze = "0".equals(str(o, "freeze_status")) && amount(o, "freeze_amount").signum() > 0;
		return obj("status", 1, "msg", "", "wapFreezeUrl", freeze ? "https://mapi.alipay.example/freeze?order_sn="
				+ str(o, "order_sn") + "&amount=" + amount(o, "freeze_amount").toPlainString() : "");
	}

	/** POST order_sn: the renewal terms of an order in use, each priced at the goods' daily price. */
	private Object terms(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		if (o == null || !"40".equals(str(o, "order_status")) || !"1".equals(str(o, "changeterm"))) {
			return obj("status", 0, "msg", "该订单不能续租");
		}
		JsonObject goods = goodsOf(o);
		JsonArray rates = new JsonArray();
		for (JsonElement e : s.list("rent_terms")) {
			JsonObject t = e.getAsJsonObject();
			rates.add(obj("id", str(t, "id"), "name", str(t, "name"), "days", str(t, "days"),
					"rent_price", "￥" + amount(goods, "price").multiply(new BigDecimal(str(t, "days"))).setScale(2).toPlainString()));
		}
		return obj("status", 1, "msg", "请选择续租天数", "data", obj("goods_thumb", str(goods, "pic"),
				"name", str(goods, "name") + "\n" + attribute(o), "price", "￥" + str(goods, "price") + "/天",
				"order_sn", str(o, "order_sn"), "prompt", "续租天数将加到当前租期之后", "goods_rate", rates));
	}

	/** POST order_sn, term_id: the term's days are added to the order. */
	private Object changeTerm(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		JsonObject term = s.find("rent_terms", "id", r.param("term_id"));
		if (o == null || !"40".equals(str(o, "order_status")) || !"1".equals(str(o, "changeterm"))) {
			return obj("status", 0, "msg", "该订单不能续租");
		}
		if (term == null) {
			return obj("status", 0, "msg", "请选择租期");
		}
		o.addProperty("days", String.valueOf(Integer.parseInt(str(o, "days")) + Integer.parseInt(str(term, "days"))));
		return obj("status", 1, "msg", "续租成功，租期已延长" + str(term, "days") + "天");
	}

	/** GET order_sn: what is left to pay to keep the device (market price less the rent). */
	private Object buyout(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		String status = str(o, "order_status");
		if (o == null || !("40".equals(status) || (Arrays.asList("50", "60").contains(status) && "1".equals(str(o, "sell_status"))))) {
			return obj("status", 0, "msg", "该订单不能买断");
		}
		BigDecimal left = amount(goodsOf(o), "market_price").subtract(payAmount(o)).max(BigDecimal.ZERO);
		return obj("status", 1, "msg", "", "buyout_amount", left.setScale(2).toPlainString());
	}

	/** POST order_sn, remark, return_time: an order in use goes to returning (50). */
	private Object returnApply(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		if (o == null || !"40".equals(str(o, "order_status")) || !"0".equals(str(o, "return_status"))) {
			return obj("status", 0, "msg", "该订单不能退还");
		}
		if (r.param("remark").trim().isEmpty()) {
			return obj("status", 0, "msg", "请填写退还原因");
		}
		o.addProperty("order_status", "50");
		o.addProperty("return_status", "1");
		o.addProperty("return_reason", r.param("remark"));
		o.addProperty("return_time", r.param("return_time"));
		return obj("status", 1, "msg", "退还申请已提交");
	}

	/** GET order_sn: {data_order_info:{...}, data_trace:[{remark,created_at}]} newest first; "{}" when not the user's. */
	private Object trace(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("order_sn"));
		if (o == null) {
			return "{}";
		}
		JsonArray trace = new JsonArray();
		for (JsonElement e : where(s.list("order_traces"), "order_sn", str(o, "order_sn"))) {
			trace.add(obj("remark", str(e.getAsJsonObject(), "remark"), "created_at", str(e.getAsJsonObject(), "created_at")));
		}
		return obj("data_order_info", obj("order_status_name", statusName(o), "express_name", str(o, "express_name"),
				"express_no", str(o, "express_no"), "express_tele", str(o, "express_tele"), "goods_item_pic", str(goodsOf(o), "pic")),
				"data_trace", newestFirst(trace));
	}

	private static String statusName(JsonObject o) {
		switch (str(o, "order_status")) {
			case "0":
				return "待付款";
			case "1":
				return "待发货";
			case "20":
			case "30":
				return "已发货";
			case "40":
				return "使用中";
			case "50":
			case "60":
				return "退还中";
			case "80":
				return "已完成";
			case "-2":
				return "取消中";
			default:
				return "已作废";
		}
	}

	/** GET sn, page: the rent paid on one order {data:[{desc,amount,created_at}]}. */
	private Object records(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "order_sn", r.param("sn"));
		JsonArray all = o == null ? new JsonArray() : where(s.list("order_records"), "order_sn", str(o, "order_sn"));
		return obj("data", r.page(all, PAGE_SIZE));
	}

	/** GET: the user's paid orders by month [{time,data:[{id,order_sn,goods_imgs,name,pay_amount,created_at}]}]. */
	private Object paidOrders(Request r) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : newestFirst(s.mine("orders", r.user()))) {
			JsonObject o = e.getAsJsonObject();
			if (!Arrays.asList("0", "-1").contains(str(o, "order_status"))) {
				JsonObject goods = goodsOf(o);
				rows.add(obj("id", str(o, "id"), "order_sn", str(o, "order_sn"), "goods_imgs", str(goods, "pic"),
						"name", str(goods, "name"), "pay_amount", payAmount(o).toPlainString(), "created_at", str(o, "created_at")));
			}
		}
		return byMonth(rows);
	}

	/** GET: the user's top-ups by month [{time,data:[{desc,amount,created_at}]}]. */
	private Object charges(Request r) {
		return byMonth(s.mine("charges", r.user()));
	}

	private static JsonArray byMonth(JsonArray rows) {
		Map<String, JsonArray> months = new LinkedHashMap<>();
		for (JsonElement e : rows) {
			String at = str(e.getAsJsonObject(), "created_at");
			months.computeIfAbsent(at.substring(0, 4) + "年" + at.substring(5, 7) + "月", k -> new JsonArray()).add(e);
		}
		JsonArray out = new JsonArray();
		months.forEach((time, data) -> out.add(obj("time", time, "data", data)));
		return out;
	}

	/** POST name: the user's invitation link to share; the share is counted. */
	private Object share(Request r) {
		JsonObject user = r.user();
		s.list("shares").add(obj("user_id", str(user, "id"), "name", r.param("name"), "created_at", nowText()));
		String url = "https://www.rental-shop.example/invite?uid=" + str(user, "id");
		return obj("status", 1, "msg", "", "url", url, "invite_url", url,
				"invite_share_desc", str(user, "nickname") + "邀你来租手机：" + r.param("name"));
	}

	/** GET advid: {status:"1",data:{url,ad_img_url,title}}, status "0" when there is none. */
	private Object advert(Request r) {
		JsonObject ad = s.find("common_adverts", "advid", r.param("advid"));
		if (ad == null) {
			return obj("status", "0");
		}
		return obj("status", "1", "data", obj("url", str(ad, "url"), "ad_img_url", str(ad, "ad_img_url"), "title", str(ad, "title")));
	}

	// ---- comments ----

	/** POST goods_item_id, content (URL-encoded by the app), re_id for a reply; a guest sends uuid instead of a token. */
	private Object commentGoods(Request r) {
		JsonObject user = r.userOrGuest();
		String author = user != null ? str(user, "id") : "guest:" + r.param("uuid");
		String content = decode(r.param("content"));
		if (content.trim().isEmpty()) {
			return obj("status", 0, "msg", "请写评论内容！");
		}
		if (s.find("goods", "goods_item_id", r.param("goods_item_id")) == null) {
			return obj("status", 0, "msg", "商品不存在");
		}
		String at = String.valueOf(now());
		if (!r.param("re_id").isEmpty()) { // a reply to the comment re_id (ReplyActivity)
			s.list("comment_replies").add(obj("id", s.nextId("comment_replies"), "comment_id", r.param("re_id"),
					"username", str(r.user(), "nickname"), "user_portrait", "", "content", content, "created_at", at, "reply", ""));
			return obj("status", 1, "msg", "回复成功");
		}
		s.list("goods_comments").add(obj("id", s.nextId("goods_comments"), "goods_item_id", r.param("goods_item_id"),
				"user_id", author, "content", content, "created_at", at));
		return obj("status", 1, "msg", "评论成功");
	}

	/** POST order_id, content: the order's review; the order no longer asks for one. */
	private Object commentOrder(Request r) {
		JsonObject o = s.findMine("orders", r.user(), "id", r.param("order_id"));
		if (o == null || !"0".equals(str(o, "commentCounts"))) {
			return obj("status", 0, "msg", "该订单不能评价");
		}
		if (r.param("content").trim().isEmpty()) {
			return obj("status", 0, "msg", "请写评价内容！");
		}
		o.addProperty("commentCounts", "1");
		s.list("order_comments").add(obj("order_id", str(o, "id"), "content", r.param("content"), "created_at", nowText()));
		return obj("status", 1, "msg", "评价成功");
	}

	// ---- after-sale ----

	/** GET type: "list" the orders in use that may ask for after-sale service, "apply_list" the requests made. */
	private Object afterSaleList(Request r) {
		JsonObject user = r.user();
		JsonArray out = new JsonArray();
		if ("list".equals(r.param("type"))) {
			for (JsonElement o : where(newestFirst(s.mine("orders", user)), "order_status", "40")) {
				out.add(afterSaleRow(o.getAsJsonObject(), null));
			}
		} else {
			for (JsonElement a : s.mine("aftersales", user)) {
				out.add(afterSaleRow(s.findMine("orders", user, "order_sn", str(a.getAsJsonObject(), "order_sn")), a.getAsJsonObject()));
			}
		}
		return obj("status", 1, "aftersale_info", out);
	}

	private JsonObject afterSaleRow(JsonObject o, JsonObject a) {
		JsonObject goods = goodsOf(o);
		return obj("order_sn", str(o, "order_sn"), "goods_item_id", str(o, "goods_item_id"), "order_id", str(o, "id"),
				"goods_img", str(goods, "pic"), "goods_name", str(goods, "name") + " " + attribute(o),
				"price", "￥" + str(goods, "price") + "/天", "status", str(a, "status"), "aftersale_id", str(a, "id"),
				"not_pass_reason", str(a, "not_pass_reason"), "other_type", str(o, "other_type"),
				"address_info", addressOf(a == null ? null : str(a, "address_id"), o));
	}

	/** POST step 1 (order_id, goods_item_id, address_id, description, img_num, file1..): a new request;
	 * step 2 (aftersale_id, return_express_name, return_express_no): an approved request's device is on its way back. */
	private Object checkReturn(Request r) {
		JsonObject user = r.user();
		if ("2".equals(r.param("step"))) {
			JsonObject a = s.findMine("aftersales", user, "id", r.param("aftersale_id"));
			if (a == null || !"30".equals(str(a, "status"))) {
				return obj("status", 0, "msg", "该申请当前不能填写运单");
			}
			if (r.param("return_express_name").trim().isEmpty() || r.param("return_express_no").trim().isEmpty()) {
				return obj("status", 0, "msg", "请填写快递公司和运单号");
			}
			a.addProperty("status", "40");
			a.addProperty("return_express_name", r.param("return_express_name"));
			a.addProperty("return_express_no", r.param("return_express_no"));
			a.getAsJsonArray("trace").add(obj("remark", "设备已寄回：" + r.param("return_express_name") + " "
					+ r.param("return_express_no"), "created_at", String.valueOf(now())));
			return obj("status", 1, "msg", "运单已提交");
		}
		JsonObject o = s.findMine("orders", user, "id", r.param("order_id"));
		String description = decode(r.param("description"));
		if (o == null || !"40".equals(str(o, "order_status"))) {
			return obj("status", 0, "msg", "该订单不能申请售后");
		}
		if (description.trim().isEmpty()) {
			return obj("status", 0, "msg", "请描述问题！");
		}
		String id = s.nextId("aftersales");
		JsonArray imgs = new JsonArray();
		for (int i = 1; i <= r.intParam("img_num", 0); i++) {
			if (r.files.containsKey("file" + i)) {
				imgs.add("https://img.rental-shop.example/aftersale/" + id + "-" + i + ".png");
			}
		}
		JsonArray trace = new JsonArray();
		String at = String.valueOf(now());
		trace.add(obj("remark", "提交售后申请", "created_at", at));
		s.list("aftersales").add(obj("id", id, "user_id", str(user, "id"), "order_sn", str(o, "order_sn"), "status", "0",
				"description", description, "not_pass_reason", "", "address_id", r.param("address_id"), "imgs", imgs,
				"created_at", at, "trace", trace));
		return obj("status", 1, "msg", "售后申请已提交");
	}

	/** GET /v3/order/checkreturnview/<id>: {status:1,aftersale_info:{order_sn,goods_img,goods_name,price,description,status,address_info,imgs}}. */
	private Object afterSaleView(Request r) {
		JsonObject user = r.user();
		JsonObject a = s.findMine("aftersales", user, "id", r.lastSegment());
		if (a == null) {
			return obj("status", 0, "msg", "售后申请不存在");
		}
		JsonObject info = afterSaleRow(s.findMine("orders", user, "order_sn", str(a, "order_sn")), a);
		info.addProperty("description", str(a, "description"));
		info.add("imgs", a.get("imgs"));
		return obj("status", 1, "aftersale_info", info);
	}

	/** GET /v3/order/checkreturnprocess/<id>: {aftersale_trace_info:[{remark,created_at}]} newest first. */
	private Object afterSaleProcess(Request r) {
		JsonObject a = s.findMine("aftersales", r.user(), "id", r.lastSegment());
		return obj("aftersale_trace_info", a == null ? new JsonArray() : newestFirst(a.getAsJsonArray("trace")));
	}

	/** POST aftersale_id: removes the user's request when its status is one of statuses. */
	private Object removeAfterSale(Request r, String statuses, String msg) {
		JsonObject a = s.findMine("aftersales", r.user(), "id", r.param("aftersale_id"));
		if (a == null || !Arrays.asList(statuses.split(",")).contains(str(a, "status"))) {
			return obj("status", 0, "msg", "该申请当前不能操作");
		}
		s.list("aftersales").remove(a);
		return obj("status", 1, "msg", msg);
	}

	// ---- helpers ----

	private JsonObject goodsOf(JsonObject o) {
		JsonObject g = s.find("goods", "goods_item_id", str(o, "goods_item_id"));
		return g == null ? new JsonObject() : g;
	}

	private String attribute(JsonObject o) {
		return str(goodsOf(o), "color") + " " + str(o, "days") + "天";
	}

	/**
	 * The day price the order keeps; else a reservation's is the rent of the term it holds (term_id,
	 * else its days), an order's its goods' price.
	 */
	private BigDecimal dayPrice(JsonObject o) {
		return o.has("price") ? amount(o, "price") : "0".equals(str(o, "reserve_status")) ? amount(goodsOf(o), "price")
				: BigDecimal.valueOf(OrderingRoutes.rent(goodsOf(o), OrderingRoutes.term(s, str(o, "term_id"), str(o, "days")))).setScale(2);
	}

	private BigDecimal payAmount(JsonObject o) {
		return o.has("pay_amount") ? amount(o, "pay_amount") : dayPrice(o).multiply(new BigDecimal(str(o, "days"))).setScale(2);
	}

	private static BigDecimal amount(JsonObject o, String field) {
		String v = str(o, field);
		return v.isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal(v).setScale(2);
	}

	/** The order's delivery address: its own "address", else the state's "order_address". */
	private JsonObject address(JsonObject o) {
		JsonElement a = o != null && o.has("address") ? o.get("address") : s.state().get("order_address");
		return a == null || !a.isJsonObject() ? new JsonObject() : a.getAsJsonObject();
	}

	/** The address with that id from "addresses" (the address book, with its region names), else the order's. */
	private JsonObject addressOf(String id, JsonObject o) {
		JsonObject a = id == null || id.isEmpty() ? null : s.find("addresses", "id", id);
		return a != null ? UserRoutes.named(s, a) : address(o).deepCopy();
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
