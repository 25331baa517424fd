package backend;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the customer app's server (the taxi company's back end, which cannot be had), to
 * try the app on this machine. From state kept in memory (Store, seeded from data.json) it
 * answers: POST /&lt;Endpoint&gt;, the app's JSON requests (Api; the endpoint is the RestClient's
 * name without "RestClient", but for the server's spellings CurrentLoaction, HailRecieve and
 * HailPriceRecieve, then the body's "tag" picks the request); POST /login_registration,
 * the form login; GET /pictures/..., /privacy, /terms; GET /maps/api/..., the map web services
 * (Maps); and, for what this project lacks (driver app, operator console, Google's push service,
 * SMS gateway), POST /Driver, /Operator, /push and /Sms (Sides). JSON answers are HTTP 200 with a
 * JSON object, save for the endpoint named in failing (HTTP 500); refusals carry "success": 0.
 */
public final class Backend {
	private final HttpServer server;
	private Store store;
	private Api api;
	private Sides sides;
	private Maps maps;
	private static boolean verbose;
	/** An endpoint ("AdvanceBooking", ...) whose requests fail with HTTP 500, as a server fault would; reset clears it. */
	public volatile String failing;

	private Backend(HttpServer server, Store store) {
		this.server = server;
		use(store);
	}

	private void use(Store store) {
		this.store = store;
		this.api = new Api(store);
		this.sides = new Sides(store, api);
		this.maps = new Maps(store.addresses, store.speedKmh);
	}

	/** Starts again from the seed data: what earlier requests stored is gone. */
	public synchronized void reset() throws Exception {
		use(Store.load());
		failing = null;
	}

	/** Starts the backend on localhost; port 0 takes a free port. */
	public static Backend start(int port) throws Exception {
		Backend b = new Backend(HttpServer.create(new InetSocketAddress("localhost", port), 0), Store.load());
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs on the port of system property customers.port (default 8765) until stopped. */
	public static void main(String[] args) throws Exception {
		verbose = true;
		System.out.println("Backend stand-in on http://localhost:" + start(Integer.getInteger("customers.port", 8765)).port() + "/");
		Thread.currentThread().join();
	}

	private synchronized void handle(HttpExchange ex) {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", ""), log = path;
		try {
			if (path.startsWith("maps/")) {
				send(ex, 200, "application/json; charset=utf-8", maps.serve(path.substring(5), form(ex.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8));
			} else if (ex.getRequestMethod().equals("GET")) {
				byte[] page = store.pages.has(path) ? store.pages.getString(path).getBytes(StandardCharsets.UTF_8) : picture(path);
				send(ex, page == null ? 404 : 200, store.pages.has(path) ? "text/html; charset=utf-8" : page == null ? "text/plain" : "image/jpeg", page == null ? new byte[0] : page);
			} else if (path.equals(failing)) {
				send(ex, 500, "text/plain", new byte[0]);
			} else {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject(form(body)), out;
				log += " " + in.optString("tag");
				switch (path) {
				case "login_registration": out = sides.formLogin(in); break;
				case "push": out = sides.takePushes(in); break;
				case "Sms": out = sides.sms(in); break;
				case "Driver": out = sides.driver(in); break;
				case "Operator": out = sides.operator(in); break;
				default: out = api.call(path, in);
				}
				JSONObject first = out.optJSONArray("posts") != null && out.getJSONArray("posts").length() > 0 ? out.getJSONArray("posts").getJSONObject(0) : out;
				log += " -> success " + first.optString("success", "-") + " " + out.optString("message");
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			log += " ! " + e;
			try {
				send(ex, 200, "application/json; charset=utf-8", fail("server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
				ex.close();
			}
		}
		if (verbose) System.out.println(ex.getRequestMethod() + " /" + log);
	}

	/** An uploaded picture, or for a driver's, the placeholder shipped beside this class. */
	private byte[] picture(String path) throws Exception {
		if (store.pictures.containsKey(path) || !path.matches("pictures/driver_\\d+\\.jpg") || !store.drivers.containsKey(Long.parseLong(path.replaceAll("\\D", ""))))
			return store.pictures.get(path);
		try (InputStream in = Backend.class.getResourceAsStream("driver.jpg")) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Form or query text ("a=1&b=x+y") as a map. */
	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!pair.isEmpty()) m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return m;
	}

	// ---- JSON helpers of every handler

	/** A JSON object from key, value pairs. */
	static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	/** Copies keys from a request, each with its default, whose type is the value's type. */
	static JSONObject take(JSONObject in, JSONObject to, Object... keyDefault) throws JSONException {
		for (int i = 0; i < keyDefault.length; i += 2) {
			String k = (String) keyDefault[i];
			Object d = keyDefault[i + 1];
			to.put(k, d instanceof String ? in.optString(k, (String) d).trim() : d instanceof Double ? in.optDouble(k, (Double) d)
					: d instanceof Long ? in.optLong(k, (Long) d) : in.optInt(k, (Integer) d));
		}
		return to;
	}

	/** Copies keys as they are. */
	static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String k : keys) to.put(k, from.get(k));
		return to;
	}

	/** The usual envelope: {"posts":[...]}. */
	static JSONObject posts(JSONObject entry) throws JSONException {
		return o("posts", new JSONArray().put(entry));
	}

	static JSONObject ok() throws JSONException {
		return o("success", 1);
	}

	/** A refusal, readable where any handler looks: top level and posts[0]. */
	static JSONObject fail(String message) throws JSONException {
		return o("success", 0, "message", message, "posts", new JSONArray().put(o("success", 0, "message", message, "response", message)));
	}
}
