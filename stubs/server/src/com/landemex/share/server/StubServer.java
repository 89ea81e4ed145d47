package com.landemex.share.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (which can't be had here): a small HTTP server on 127.0.0.1 that
 * answers the paths the app calls (host ignored), each in the JSON shape its caller parses,
 * computed from an in-memory state seeded from seed.json (class path). Areas register their
 * routes through {@link Areas}. Log-in codes are printed to stdout and readable by tests.
 */
public class StubServer {
	private final AtomicInteger busy = new AtomicInteger();

	/** One endpoint: computes the answer (a String or a JsonElement) from the state and the request. */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** Thrown by {@link Request#user()}: answered with what the app takes as "log in again". */
	public static class LoginRequired extends RuntimeException {
	}

	private static StubServer shared;

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();   // phone -> last issued code
	private final Map<String, String> tokens = new HashMap<>();  // token -> user id
	private final SecureRandom random = new SecureRandom();
	private JsonObject state;

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public StubServer(int port) throws Exception {
		reset();
		for (Routes area : Areas.ALL) {
			area.register(this);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		http.start();
		log("listening on " + address());
	}

	/** The one server of this JVM (of this class loader), started on first use on a free port. */
	public static synchronized StubServer shared() throws Exception {
		if (shared == null) {
			shared = new StubServer(0);
		}
		return shared;
	}

	/** Runs the server alone: java ... com.landemex.share.server.StubServer [port] */
	public static void main(String[] args) throws Exception {
		new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		Thread.currentThread().join();
	}

	/** For the system property share.server, e.g. http://127.0.0.1:40123 */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/**
	 * Adds an endpoint; path exactly as the app sends it, e.g. "/v4/home/index/". A path with an id
	 * after it ("/v3/invoicetpl/info/5") goes to the endpoint of its parent ("/v3/invoicetpl/info/").
	 */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** The endpoint registered for the path, for an area that hands some of its requests on to it. */
	Handler handler(String path) {
		return routes.get(path);
	}

	/** The whole in-memory state (seed.json as loaded, changed by posts); tests may change it. */
	public synchronized JsonObject state() {
		return state;
	}

	/** Back to the seed: state reloaded, codes and tokens dropped. */
	public synchronized void reset() throws Exception {
		try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			state = JsonParser.parseReader(in).getAsJsonObject();
		}
		codes.clear();
		tokens.clear();
	}

	// ---- state helpers for the areas ----

	/** The named list of the state (made empty when missing). */
	public JsonArray list(String name) {
		if (!state.has(name) || !state.get(name).isJsonArray()) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	/** The first object of the list whose field equals value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items of the list whose field equals value. */
	public static JsonArray where(JsonArray all, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			if (value.equals(str(e.getAsJsonObject(), field))) {
				out.add(e);
			}
		}
		return out;
	}

	/** The items of the named list that belong to the user (field user_id), in the list's order. */
	public JsonArray mine(String list, JsonObject user) {
		return where(list(list), "user_id", str(user, "id"));
	}

	/** The user's first item of the named list whose field equals value, or null. */
	public JsonObject findMine(String list, JsonObject user, String field, String value) {
		JsonArray found = where(mine(list, user), field, value);
		return found.size() == 0 ? null : found.get(0).getAsJsonObject();
	}

	/** The items of the list in reverse order: the state's lists hold the oldest first, many answers the newest. */
	public static JsonArray newestFirst(JsonArray list) {
		JsonArray out = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			out.add(list.get(i));
		}
		return out;
	}

	/** Now, in seconds since the epoch. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Now as local time "yyyy-MM-dd HH:mm:ss". */
	public static String nowText() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** The epoch second of the local time "HH:mm" on the day ("24:00" is the next midnight). */
	public static long secondsAt(LocalDate day, String hhmm) {
		String[] p = hhmm.split(":");
		return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + (Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60;
	}

	/** One more than the largest numeric "id" of the list. */
	public String nextId(String list) {
		long max = 0;
		for (JsonElement e : list(list)) {
			max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "id")));
		}
		return String.valueOf(max + 1);
	}

	/** A field as text; "" when missing or null. */
	public static String str(JsonObject o, String field) {
		return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
	}

	/** Builds an object from name, value pairs (values: String, Number, Boolean or JsonElement). */
	public static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) pairs[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) pairs[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) pairs[i], (Boolean) v);
			} else {
				o.addProperty((String) pairs[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	// ---- log-in ----

	/** Issues a fresh 6-digit log-in code for the phone and prints it. */
	public synchronized String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		log("log-in code for " + phone + ": " + code);
		return code;
	}

	/** The last code issued for the phone (for tests), or null. */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** Takes the code if it is the one issued for the phone; a code works once. */
	synchronized boolean useCode(String phone, String code) {
		if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	/** A new token for the user with this phone (tests may use it to skip the log-in screen). */
	public synchronized String tokenFor(String phone) {
		JsonObject user = find("users", "phone", phone);
		if (user == null) {
			throw new IllegalArgumentException("no user " + phone);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, str(user, "id"));
		return token;
	}

	/** The token no longer logs anyone in (log-out). */
	synchronized void dropToken(String token) {
		tokens.remove(token);
	}

	synchronized JsonObject userOf(String token) {
		return token == null ? null : find("users", "id", tokens.get(token));
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		busy.incrementAndGet();
		try {
			answer(ex);
		} finally {
			busy.decrementAndGet();
		}
	}

	/** True while no request is being answered. */
	public boolean idle() {
		return busy.get() == 0;
	}

	private void answer(HttpExchange ex) {
		int code = 200;
		String body;
		try {
			Request r = new Request(this, ex);
			Handler h = routes.get(r.path);
			if (h == null) {
				// a path that ends in an id, e.g. /v2/message/cut/12: the route of its parent
				h = routes.get(r.path.substring(0, r.path.lastIndexOf('/', r.path.length() - 2) + 1));
			}
			if (h == null) {
				code = 404;
				body = obj("status", 404, "msg", "no route " + r.path).toString();
			} else {
				Object answer;
				synchronized (this) {
					try {
						answer = h.handle(r);
					} catch (LoginRequired e) {
						answer = obj("status", 200, "message", "登录已失效，请重新登录");
					}
				}
				body = answer.toString();
			}
			log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = obj("status", 500, "msg", String.valueOf(e)).toString();
		}
		try {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void log(String s) {
		System.out.println("[stub-server] " + s);
	}
}
