package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: one request to the stub server, with its query and form
 * (urlencoded or multipart) parameters, uploaded files and the caller's access-token.
 */
public class Request {
	/** The path as the app sent it, trailing slash kept. */
	public final String path;
	private final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	private final StubServer server;

	Request(StubServer server, HttpExchange ex) throws Exception {
		this.server = server;
		path = ex.getRequestURI().getRawPath();
		parseUrlEncoded(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** A parameter from the query or the form; "" when missing. */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The path's last segment, e.g. "5" of "/v3/order/checkreturnview/5" ("" when it ends in "/"). */
	public String lastSegment() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The user the access-token belongs to; a missing or bad token answers "log in again". */
	public JsonObject user() {
		JsonObject u = server.userOf(params.get("access-token"));
		if (u == null) {
			throw new StubServer.LoginRequired();
		}
		return u;
	}

	/** The user of the token, or null for a guest (no token); a bad token answers "log in again". */
	public JsonObject userOrGuest() {
		return param("access-token").isEmpty() ? null : user();
	}

	/** The page asked for (parameter "page", from 1). */
	private int pageNo() {
		return Math.max(1, intParam("page", 1));
	}

	/** Page n (parameter "page", from 1) of the list, size items a page. */
	public JsonArray page(JsonArray all, int size) {
		int from = (pageNo() - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** {page,pagesize,count,pagecount} of the list, size items a page. */
	public JsonObject pager(JsonArray all, int size) {
		return StubServer.obj("page", pageNo(), "pagesize", size, "count", String.valueOf(all.size()),
				"pagecount", (all.size() + size - 1) / size);
	}

	private void parseUrlEncoded(String s) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Parts split on the boundary; headers and body of a part are apart by an empty line. */
	private void parseMultipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attribute(head, "name");
			if (name == null) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (attribute(head, "filename") != null) {
				files.put(name, bytes);
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
