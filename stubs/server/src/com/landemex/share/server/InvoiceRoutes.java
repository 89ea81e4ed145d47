package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.landemex.share.server.StubServer.newestFirst;
import static com.landemex.share.server.StubServer.nowText;
import static com.landemex.share.server.StubServer.obj;
import static com.landemex.share.server.StubServer.str;
import static com.landemex.share.server.StubServer.where;

/**
 * Part of the backend stand-in: the user's invoice qualifications (invoice_tpls: status "0" waiting
 * for review, "1" passed, "-2" refused; a review is the backend's work, so only the seed or a test
 * sets it), the orders that can be invoiced (invoice_orders without an order_invoices entry) and the
 * invoices asked for (order_invoices). The id of info/remove/detail is the path's last part.
 */
class InvoiceRoutes implements Routes {
	private static final int PAGE = 10;
	private StubServer s;

	@Override
	public void register(StubServer server) {
		s = server;
		s.route("/v3/invoicetpl/list/", r -> obj("list", s.mine("invoice_tpls", r.user())));
		s.route("/v3/invoicetpl/validlist/", r -> obj("list", where(s.mine("invoice_tpls", r.user()), "status", "1")));
		s.route("/v3/invoicetpl/info/", this::tplInfo);
		s.route("/v3/invoicetpl/save/", this::saveTpl);
		s.route("/v3/invoicetpl/remove/", this::removeTpl);
		s.route("/v3/orderinvoice/available/", r -> obj("lists", r.page(available(r.user()), PAGE)));
		s.route("/v3/orderinvoice/success/", r -> obj("list", r.page(invoices(r.user()), PAGE)));
		s.route("/v3/orderinvoice/detail/", this::orderTotal);
		s.route("/v3/orderinvoice/save/", this::saveInvoice);
		s.route("/v3/orderinvoice/info/", this::invoiceInfo);
	}

	/** {"info": "<{id,status,company_name,...} as text>"}, else status "0". */
	private Object tplInfo(Request r) {
		JsonObject tpl = s.findMine("invoice_tpls", r.user(), "id", r.lastSegment());
		return tpl == null ? obj("status", "0", "msg", "增票资质不存在") : obj("status", "1", "info", tpl.toString());
	}

	/** POST the six fields (and id when editing): {"status":"1","msg","id"}; an edit goes back to review. */
	private Object saveTpl(Request r) {
		JsonObject user = r.user();
		String[] fields = {"company_name", "company_code", "register_addr", "phone", "company_bank", "company_account"};
		for (String f : fields) {
			if (r.param(f).trim().isEmpty()) {
				return obj("status", "0", "msg", "请完善信息");
			}
		}
		JsonObject tpl;
		if (r.param("id").isEmpty()) {
			tpl = obj("id", s.nextId("invoice_tpls"), "user_id", str(user, "id"));
			s.list("invoice_tpls").add(tpl);
		} else if ((tpl = s.findMine("invoice_tpls", user, "id", r.param("id"))) == null) {
			return obj("status", "0", "msg", "增票资质不存在");
		}
		for (String f : fields) {
			tpl.addProperty(f, r.param(f).trim());
		}
		tpl.addProperty("status", "0");
		return obj("status", "1", "msg", "提交成功，等待审核", "id", str(tpl, "id"));
	}

	private Object removeTpl(Request r) {
		JsonObject tpl = s.findMine("invoice_tpls", r.user(), "id", r.lastSegment());
		if (tpl == null) {
			return obj("status", "0", "msg", "增票资质不存在");
		}
		s.list("invoice_tpls").remove(tpl);
		return obj("status", "1", "msg", "删除成功");
	}

	/** The user's orders with no invoice yet: [{id,order_sn,address_id,goods_img,goods_name,attr,market_price,price,pay_amount}]. */
	private JsonArray available(JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.mine("invoice_orders", user)) {
			JsonObject o = e.getAsJsonObject();
			if (s.find("order_invoices", "order_id", str(o, "id")) == null) {
				JsonObject g = s.find("goods", "goods_item_id", str(o, "goods_item_id"));
				out.add(obj("id", str(o, "id"), "order_sn", str(o, "order_sn"), "address_id", str(o, "address_id"),
						"goods_img", str(g, "pic"), "goods_name", str(g, "name"), "attr", str(o, "attr"),
						"market_price", str(g, "market_price"), "price", str(g, "price"), "pay_amount", str(o, "pay_amount")));
			}
		}
		return out;
	}

	/** The user's invoices, newest first: [{id,created_at,status,type,title,invoice_sn,pay_amount}]. */
	private JsonArray invoices(JsonObject user) {
		JsonArray out = new JsonArray();
		for (JsonElement e : newestFirst(s.mine("order_invoices", user))) {
			out.add(invoiceView(e.getAsJsonObject()));
		}
		return out;
	}

	private JsonObject invoiceView(JsonObject inv) {
		JsonObject order = s.find("invoice_orders", "id", str(inv, "order_id"));
		return obj("id", str(inv, "id"), "created_at", str(inv, "created_at"), "status", str(inv, "status"),
				"type", "20".equals(str(inv, "type")) ? "增值税专用发票" : "普通发票", "title", str(inv, "title"),
				"invoice_sn", str(inv, "invoice_sn"), "pay_amount", str(order, "pay_amount"));
	}

	/** {"total": what the order paid}, else status "0". */
	private Object orderTotal(Request r) {
		JsonObject order = s.findMine("invoice_orders", r.user(), "id", r.lastSegment());
		return order == null ? obj("status", "0", "msg", "订单不存在") : obj("total", str(order, "pay_amount"));
	}

	/**
	 * POST order_id, invoice_tpl_id ("0": a person), title, type (10 ordinary, 20 value-added),
	 * user_phone, address_id: {"status":"1","msg"} once the invoice is asked for, else status "0" and
	 * the reason.
	 */
	private Object saveInvoice(Request r) {
		JsonObject user = r.user();
		JsonObject order = s.findMine("invoice_orders", user, "id", r.param("order_id"));
		String tplId = r.param("invoice_tpl_id");
		JsonObject tpl = s.findMine("invoice_tpls", user, "id", tplId);
		if (order == null || s.find("order_invoices", "order_id", str(order, "id")) != null) {
			return obj("status", "0", "msg", "该订单不能申请发票");
		}
		if (!"0".equals(tplId) && (tpl == null || !"1".equals(str(tpl, "status")))) {
			return obj("status", "0", "msg", "请选择已通过审核的发票抬头");
		}
		if (!"10".equals(r.param("type")) && !"20".equals(r.param("type"))) {
			return obj("status", "0", "msg", "请选择发票类型");
		}
		if (!r.param("user_phone").trim().matches("1\\d{10}")) {
			return obj("status", "0", "msg", "请输入正确的收票人手机号");
		}
		String title = tpl == null ? r.param("title") : str(tpl, "company_name");
		s.list("order_invoices").add(obj("id", s.nextId("order_invoices"), "user_id", str(user, "id"),
				"order_id", str(order, "id"), "invoice_tpl_id", tplId, "title", title, "type", r.param("type"),
				"user_phone", r.param("user_phone").trim(), "address_id", r.param("address_id"),
				"status", "开票中", "invoice_sn", "",
				"created_at", nowText()));
		return obj("status", "1", "msg", "申请成功");
	}

	/** {"info": "<{status,invoice_sn,pay_amount,type,title,created_at} as text>"}, else status "0". */
	private Object invoiceInfo(Request r) {
		JsonObject inv = s.findMine("order_invoices", r.user(), "id", r.lastSegment());
		return inv == null ? obj("status", "0", "msg", "发票不存在") : obj("status", "1", "info", invoiceView(inv).toString());
	}
}
