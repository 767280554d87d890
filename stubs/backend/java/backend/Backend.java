// Stand-in for the app's backend: one local HTTP server in place of every placeholder host
// (*.example:9005), the fixed 203.0.113.x addresses and the AMap web API hosts. The JVM proxy
// setting (-Dhttp.proxyHost/-Dhttp.proxyPort) brings each plain-http request here with its absolute
// URL; it is routed by host and path: /<prefix>/script/<Name> to the endpoint of that name, the
// carrier REST and h5_traffic paths, the player's /ups/get.json, *.amap.com to MapApi, chat.* (the
// chat service's contact lists) to Accounts.contacts, and every other GET to the static files.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class Backend {
	/**
	 * A refused request: the answer is errCode 2 with this message, or errCode 1 (the app's
	 * AppApi.TOKEN_ERROR) when the session is not the user's current one.
	 */
	public static final class Fail extends RuntimeException {
		final int code;

		public Fail(String msg) {
			this(2, msg);
		}

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** An answer sent as it is, without the errCode envelope. */
	static final class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Raw(String type, byte[] body) {
			this(200, type, body);
		}

		static Raw text(int status, String text) {
			return new Raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Raw json(Object o) {
			return new Raw("application/json; charset=utf-8", toJson(o).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** JVM-wide key (system properties are shared by every class loader, Robolectric's too). */
	private static final String HOOKS = "backend.stand-in";

	final Store store;
	final Map<String, Function<Req, Object>> api = new HashMap<>();
	private final HttpServer server;

	/**
	 * Starts the server once per JVM on the port of system property backend.port (18905), the
	 * port that surefire's proxy setting names. Tests of every issue call this.
	 */
	public static void ensureStarted() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(HOOKS) == null) {
				Backend b = new Backend(Integer.getInteger("backend.port", 18905));
				Map<String, Function<Object[], Object>> hooks = new HashMap<>();
				hooks.put("smsCode", a -> Accounts.smsCode(b.store, (String) a[0]));
				hooks.put("recordPurchase", a -> {
					Billing.recordPurchase(b.store, (String) a[0], (Integer) a[1]);
					return null;
				});
				hooks.put("approveMerchant", a -> {
					Accounts.approveMerchant(b.store, (Long) a[0]);
					return null;
				});
				hooks.put("publishVersion", a -> b.store.config.getJSONObject("version").put("Version", a[0]));
				hooks.put("lock", a -> b.store);
				System.getProperties().put(HOOKS, hooks);
			}
		}
	}

	/** The SMS code last issued to this phone (no SMS can be sent; tests read it here). */
	public static String smsCode(String phone) {
		return (String) hook("smsCode", phone);
	}

	/** Records a paid purchase for a device id or phone number; only test code calls this. */
	public static void recordPurchase(String imeiOrPhone, int months) {
		hook("recordPurchase", imeiOrPhone, months);
	}

	/** Approves a merchant application (the admin's action); only test code calls this. */
	public static void approveMerchant(long userId) {
		hook("approveMerchant", userId);
	}

	/** Publishes an app version (the admin's action) and returns the one it replaces; only test code calls this. */
	public static String publishVersion(String version) {
		return (String) hook("publishVersion", version);
	}

	@SuppressWarnings("unchecked")
	private static Object hook(String name, Object... args) {
		ensureStarted();
		Map<String, Function<Object[], Object>> hooks = (Map<String, Function<Object[], Object>>) System.getProperties().get(HOOKS);
		synchronized (hooks.get("lock").apply(null)) {
			return hooks.get(name).apply(args);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18905);
		new Backend(port);
		System.out.println("backend stand-in listening on 127.0.0.1:" + port
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	private Backend(int port) {
		store = Store.load();
		Accounts.register(this);
		Traffic.register(this);
		Media.register(this);
		Shops.register(this);
		Services.register(this);
		Billing.register(this);
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in: port " + port, e);
		}
		server.createContext("/", this::handle);
		server.start();
	}

	void api(String name, Function<Req, Object> handler) {
		api.put(name, handler);
	}

	private void handle(HttpExchange ex) throws IOException {
		Raw out;
		try {
			Req r = Req.read(ex);
			if (Boolean.getBoolean("backend.log")) {
				System.out.println("backend stand-in: " + ex.getRequestMethod() + " " + r.host + r.path + " " + r.p);
			}
			synchronized (store) {
				out = route(r);
			}
			if (out == null) {
				out = Raw.text(404, "not found");
			}
		} catch (Req.TooLarge e) {
			out = Raw.text(413, "file too large");
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = Raw.text(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out.body);
		}
	}

	private Raw route(Req r) {
		String path = r.path;
		if (r.host.endsWith("amap.com")) {
			return MapApi.answer(store, r);
		}
		if (path.endsWith("/yd/order/query.do") || path.contains("/rest/")) {
			return Raw.json(Billing.rest(store, r));
		}
		if (path.equals("/ups/get.json")) {
			return Raw.json(Media.ups(store, r));
		}
		if (r.host.startsWith("chat.")) {
			return Raw.json(Accounts.contacts(store, r));
		}
		if (path.endsWith("/h5_traffic/app/api.php")) {
			return Raw.json(Traffic.h5(store, r));
		}
		int i = path.indexOf("/script/");
		if (i >= 0) {
			String name = path.substring(i + 8);
			Function<Req, Object> h = api.get(name);
			return h != null ? Raw.json(call(h, r)) : Files.upload(store, r, name);
		}
		return Files.get(store, r);
	}

	private static JSONObject call(Function<Req, Object> h, Req r) {
		JSONObject res = new JSONObject(true);
		try {
			Object data = h.apply(r);
			res.put("errCode", 0);
			res.put("errMsg", "操作成功");
			if (data != null) {
				res.put("data", data);
			}
		} catch (Fail f) {
			res.put("errCode", f.code);
			res.put("errMsg", f.getMessage());
		}
		res.put("servertime", Store.now());
		return res;
	}

	/** JSON text of o without the internal keys (those starting with '_'). */
	static String toJson(Object o) {
		// The same stored object may appear twice in one answer: written out each time, never as a "$ref".
		return JSON.toJSONString(o, (PropertyFilter) (obj, name, value) -> !name.startsWith("_"),
				SerializerFeature.DisableCircularReferenceDetect);
	}

	/** One request: host, path (slashes collapsed), and the parameters of form, data JSON and query. */
	static final class Req {
		static final class TooLarge extends RuntimeException {
		}

		static final int MAX_UPLOAD = 4 << 20;

		String host;
		String path;
		Map<String, String> query = new HashMap<>();
		final JSONObject p = new JSONObject();
		String fileName;
		byte[] file;

		static Req read(HttpExchange ex) throws IOException {
			Req r = new Req();
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			r.path = uri.getRawPath().replaceAll("/+", "/");
			r.query = form(uri.getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				if (body.length > MAX_UPLOAD) {
					throw new TooLarge();
				}
				r.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
				String data = f.remove("data");
				if (data != null && data.trim().startsWith("{")) {
					r.p.putAll(JSON.parseObject(data));
				}
				f.putAll(r.query);
				f.forEach(r.p::putIfAbsent);
			}
			return r;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				b.write(buf, 0, n);
				if (b.size() > MAX_UPLOAD + 65536) {
					throw new TooLarge();
				}
			}
			return b.toByteArray();
		}

		static Map<String, String> form(String s) {
			Map<String, String> m = new HashMap<>();
			if (s != null && !s.isEmpty()) {
				for (String kv : s.split("&")) {
					int i = kv.indexOf('=');
					String k = i < 0 ? kv : kv.substring(0, i);
					String v = i < 0 ? "" : kv.substring(i + 1);
					m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
				}
			}
			return m;
		}

		private void multipart(byte[] body, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, sep, 0);
			while (at >= 0) {
				int start = at + sep.length + 2;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, sep, start);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2;
				byte[] part = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				String name = attr(head, "name");
				String fn = attr(head, "filename");
				if (fn != null) {
					fileName = fn.substring(Math.max(fn.lastIndexOf('/'), fn.lastIndexOf('\\')) + 1);
					file = part;
				} else if (name != null) {
					p.put(name, new String(part, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static String attr(String head, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		boolean has(String k) {
			return p.containsKey(k) && !s(k).isEmpty();
		}

		String s(String k) {
			Object v = p.get(k);
			return v == null ? "" : String.valueOf(v).trim();
		}

		long l(String k) {
			return (long) d(k);
		}

		int i(String k) {
			return (int) d(k);
		}

		double d(String k) {
			Object v = p.get(k);
			if (v instanceof Number) {
				return ((Number) v).doubleValue();
			}
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** i(k), or def when the key is absent or empty. */
		int i(String k, int def) {
			return has(k) ? i(k) : def;
		}
	}
}
