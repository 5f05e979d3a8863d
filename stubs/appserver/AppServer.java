package appserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend server (the real one can't be had), written from the app's callers
 * and the HTTP contracts in the area catalogs. It keeps its state in memory, seeded on every start
 * from {@code stubs/appserver/seed.json} (system property {@code appserver.seed}), and computes every
 * reply from that state and the request.
 *
 * <p>The app reaches it as an HTTP proxy ({@code http(s).proxyHost/Port} = 127.0.0.1:port): a small
 * socket front answers {@code CONNECT} (then speaks TLS with the keystore from {@code appserver.keystore},
 * default {@code target/appserver.p12}, password {@code changeit}) and pipes every request, one per
 * connection, to an internal {@link HttpServer} that routes by path whatever the host. The area
 * handlers ({@link MainApi}, {@link MyApi}, {@link NeighborsApi}, {@link PayApi}, {@link RepairApi})
 * register their routes here and use the helpers below.
 *
 * <p>Replies are HTTP 200, {@code application/json;charset=UTF-8}, {@code {"msg":"success",...}} or a
 * handled error {@code {"msg":"<readable Chinese text>"}}. Unknown paths answer 404. Uploaded files are
 * served back at {@code /upload/<name>}, as are the seed pictures in {@code stubs/appserver/files/}.
 */
public final class AppServer {

	/** Public base of the URLs handed to the app (the app's image loader fetches them through the proxy). */
	static final String UPLOAD_BASE = "http://api.example/upload/";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	/** A route handler: returns the reply object (see {@link #ok}, {@link #fail}). */
	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** An uploaded file part (every part with a filename, whatever its field name). */
	static final class Upload {
		final String field, fileName, contentType;
		final byte[] data;
		String stored;

		Upload(String field, String fileName, String contentType, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** A parsed request: query string plus form or multipart body. */
	static final class Req {
		final Map<String, String> params = new LinkedHashMap<>();
		final List<Upload> files = new ArrayList<>();

		/** The raw value, null when absent. */
		String get(String k) {
			return params.get(k);
		}

		/** The trimmed value, "" when absent. */
		String str(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		/** The value as an integer, {@code def} when absent or not a number. */
		int num(String k, int def) {
			return toInt(params.get(k), def);
		}
	}

	private final JSONObject db;
	private final Path filesDir;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "appserver");
		t.setDaemon(true);
		return t;
	});
	private HttpServer internal;
	private ServerSocket front;
	private SSLContext tls;

	private AppServer(JSONObject db, Path filesDir) {
		this.db = db;
		this.filesDir = filesDir;
	}

	// ------------------------------------------------------------------ public API

	/** Starts a fresh server (state re-read from the seed file) on 127.0.0.1:port; 0 picks a free port. */
	public static AppServer start(int port) throws IOException {
		Path seed = Paths.get(System.getProperty("appserver.seed", "stubs/appserver/seed.json")).toAbsolutePath();
		String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
		JSONObject db = JSON.parseObject(text, Feature.OrderedField);
		db.put("counters", new JSONObject());
		db.put("smsCodes", new JSONObject());
		db.put("trades", new JSONObject());
		AppServer s = new AppServer(db, seed.getParent().resolve("files"));
		new MainApi(s);
		new MyApi(s);
		new NeighborsApi(s);
		new PayApi(s);
		new RepairApi(s);
		s.front = new ServerSocket();
		s.front.setReuseAddress(true);
		s.front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		s.internal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.internal.createContext("/", s::dispatch);
		s.internal.setExecutor(s.pool);
		s.internal.start();
		Thread accept = new Thread(s::acceptLoop, "appserver-front");
		accept.setDaemon(true);
		accept.start();
		return s;
	}

	/** The proxy port the app is pointed at. */
	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
		}
		for (Socket so : sockets) {
			closeQuietly(so);
		}
		internal.stop(0);
		pool.shutdownNow();
	}

	/** The live in-memory state (tables of the seed file plus counters, smsCodes, trades). */
	public JSONObject db() {
		return db;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.parseInt(System.getProperty("appserver.port", "8080"));
		AppServer s = start(port);
		System.out.println("app-server stand-in on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ helpers for the area handlers

	void route(String path, Route r) {
		routes.put(path, r);
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject(true);
		o.put("msg", "success");
		o.put("data", "");
		return o;
	}

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("msg", "success");
		o.put("data", data);
		return o;
	}

	static JSONObject fail(String msg) {
		JSONObject o = new JSONObject(true);
		o.put("msg", msg);
		return o;
	}

	/** An error that still carries {@code data}, for the callers that read it before msg. */
	static JSONObject failWithData(String msg) {
		JSONObject o = fail(msg);
		o.put("data", "");
		return o;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	JSONArray table(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			db.put(name, a);
		}
		return a;
	}

	List<JSONObject> rows(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : table(table)) {
			if (p.test((JSONObject) o)) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** Rows whose {@code key} has the same text as {@code value} (so "1" matches 1). */
	List<JSONObject> where(String table, String key, Object value) {
		String v = String.valueOf(value);
		return rows(table, r -> v.equals(String.valueOf(r.get(key))));
	}

	/** The first row whose {@code key} matches {@code value}; null when none or value is empty. */
	JSONObject find(String table, String key, Object value) {
		if (value == null || String.valueOf(value).trim().isEmpty()) {
			return null;
		}
		List<JSONObject> l = where(table, key, String.valueOf(value).trim());
		return l.isEmpty() ? null : l.get(0);
	}

	/** Allocates the next id of a table from its counter (started after the largest seeded id). */
	int nextId(String table, String idKey) {
		JSONObject counters = db.getJSONObject("counters");
		Integer last = counters.getInteger(table);
		if (last == null) {
			last = 0;
			for (Object o : table(table)) {
				last = Math.max(last, toInt(((JSONObject) o).get(idKey), 0));
			}
		}
		counters.put(table, last + 1);
		return last + 1;
	}

	static String now() {
		return LocalDateTime.now(ZONE).format(TIME);
	}

	static String today() {
		return LocalDateTime.now(ZONE).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** The absolute URL of a stored or seeded file; null stays null, absolute URLs stay as they are. */
	static String url(Object file) {
		if (file == null || String.valueOf(file).isEmpty()) {
			return null;
		}
		String f = String.valueOf(file);
		return f.startsWith("http://") || f.startsWith("https://") ? f : UPLOAD_BASE + f;
	}

	static int toInt(Object v, int def) {
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(String.valueOf(v).trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	static double toDouble(Object v) {
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Keeps an uploaded file and returns its stored name (served at /upload/name). */
	String store(Upload u) {
		String ext = ".jpg";
		String sniffed = sniff(u.data);
		if (sniffed != null) {
			ext = sniffed.equals("image/png") ? ".png" : sniffed.equals("image/gif") ? ".gif" : ".jpg";
		} else if (u.fileName != null && u.fileName.toLowerCase(Locale.ROOT).matches(".*\\.(png|gif|jpe?g)$")) {
			ext = u.fileName.substring(u.fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT);
		}
		u.stored = "up" + nextId("uploads", "id") + ext;
		uploads.put(u.stored, u);
		return u.stored;
	}

	/** Stores every uploaded file of the request, in order, and returns their names. */
	List<String> storeAll(Req r) {
		List<String> names = new ArrayList<>();
		for (Upload u : r.files) {
			names.add(store(u));
		}
		return names;
	}

	JSONObject user(Object userId) {
		return find("users", "userId", userId);
	}

	JSONObject community(Object communityId) {
		return find("communities", "communityId", communityId);
	}

	/** "北京市朝阳区富贵园": city + county + community name. */
	String division(JSONObject community) {
		JSONObject county = find("counties", "countyId", community.get("countyId"));
		JSONObject city = find("cities", "cityId", county.get("cityId"));
		return city.getString("name") + county.getString("name") + community.getString("name");
	}

	/** The owner record of a user, or null. */
	JSONObject proprietorOf(Object userId) {
		return find("proprietors", "userId", userId);
	}

	/** The user's total points (sum of the points events). */
	int points(Object userId) {
		int total = 0;
		for (JSONObject e : where("pointEvents", "userId", userId)) {
			int n = toInt(e.get("changePoints"), 0);
			total += "1".equals(String.valueOf(e.get("operate"))) ? n : -n;
		}
		return total;
	}

	/** Points per event (the app's rules page lists the events; the amounts are this server's choice). */
	static int pointsFor(int event) {
		switch (event) {
		case 1: return 50; // 评价订单
		case 2: return 10; // 发帖/评论/点赞
		case 3: return 50; // 完善个人资料
		case 4: return 20; // 添加收货地址
		case 5: return 100; // 成为会员
		default: return 0;
		}
	}

	/** Records a points event: operate 1 adds {@code amount}, operate 0 spends it. */
	void pointsEvent(Object userId, int event, int amount, int operate, String remark) {
		int total = points(userId) + (operate == 1 ? amount : -amount);
		table("pointEvents").add(obj("id", nextId("pointEvents", "id"), "userId", toInt(userId, 0),
				"changePoints", amount, "event", event, "points", total, "operate", operate,
				"eventTime", now(), "remark", remark));
	}

	/** Awards the standard amount of an event (1..5). */
	void award(Object userId, int event, String remark) {
		pointsEvent(userId, event, pointsFor(event), 1, remark);
	}

	boolean hasEvent(Object userId, int event) {
		for (JSONObject e : where("pointEvents", "userId", userId)) {
			if (toInt(e.get("event"), 0) == event) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ routing (internal HttpServer)

	private static final Pattern SLASHES = Pattern.compile("/{2,}");

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = SLASHES.matcher(ex.getRequestURI().getPath()).replaceAll("/");
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			if (path.startsWith("/upload/")) {
				serveFile(ex, path.substring("/upload/".length()));
				return;
			}
			Route route = routes.get(path);
			String glued = null;
			if (route == null) {
				// AndBase appends GET params without "?": /app/my/post/delete1userId=1&postId=2
				String best = null;
				for (String k : routes.keySet()) {
					if (path.startsWith(k) && path.substring(k.length()).contains("=")
							&& (best == null || k.length() > best.length())) {
						best = k;
					}
				}
				if (best != null) {
					route = routes.get(best);
					glued = rawRemainder(ex.getRequestURI().getRawPath(), best);
				}
			}
			if (route == null) {
				send(ex, 404, "application/json;charset=UTF-8", json(fail("接口不存在")));
				return;
			}
			Req r = new Req();
			if (glued != null) {
				parseForm(glued, r.params);
			}
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			parseBody(ex, r);
			Object reply;
			synchronized (this) {
				reply = route.handle(r);
			}
			send(ex, 200, "application/json;charset=UTF-8", json(reply));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8", json(fail("服务器错误")));
		}
	}

	/** The raw (still encoded) part of the path after the route, without a leading "?" or "&". */
	private static String rawRemainder(String rawPath, String route) {
		String collapsed = SLASHES.matcher(rawPath).replaceAll("/");
		String rest = collapsed.length() > route.length() ? collapsed.substring(route.length()) : "";
		while (rest.startsWith("?") || rest.startsWith("&")) {
			rest = rest.substring(1);
		}
		return rest;
	}

	private static byte[] json(Object reply) {
		return JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] data = null;
		Upload u = uploads.get(name);
		if (u != null) {
			data = u.data;
		} else if (name.matches("[A-Za-z0-9._-]+") && Files.isRegularFile(filesDir.resolve(name))) {
			data = Files.readAllBytes(filesDir.resolve(name));
		}
		if (data == null) {
			send(ex, 404, "application/json;charset=UTF-8", json(fail("文件不存在")));
			return;
		}
		String type = sniff(data);
		if (type == null && u != null && u.contentType != null && u.contentType.startsWith("image/")) {
			type = u.contentType;
		}
		if (type == null) {
			String n = name.toLowerCase(Locale.ROOT);
			type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
					: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		}
		send(ex, 200, type, data);
	}

	private static String sniff(byte[] d) {
		if (d.length >= 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			return "image/png";
		}
		if (d.length >= 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (d.length >= 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
			return "image/gif";
		}
		return null;
	}

	// ------------------------------------------------------------------ request parsing

	/** Parses {@code k=v&...} (URL-encoded, UTF-8) into {@code into}; later values win. */
	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(urlDecode(k), urlDecode(v));
		}
	}

	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static final Pattern PERCENT = Pattern.compile("%[0-9A-Fa-f]{2}");

	/** Multipart text values may arrive percent-encoded (some AndBase versions encode them). */
	static String maybeDecode(String s) {
		if (s == null || !PERCENT.matcher(s).find()) {
			return s;
		}
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int i = 0; i < s.length(); ) {
				int c = s.codePointAt(i);
				if (c == '%' && i + 2 < s.length() && PERCENT.matcher(s.substring(i, i + 3)).matches()) {
					b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
				b.writeBytes(c == '+' ? new byte[] { ' ' } : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8));
				i += Character.charCount(c);
			}
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return s;
		}
	}

	private static void parseBody(HttpExchange ex, Req r) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length == 0) {
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (lower.startsWith("multipart/form-data")) {
			parseMultipart(body, headerParam(type, "boundary"), r);
		} else if (type == null || lower.startsWith("application/x-www-form-urlencoded")
				|| lower.startsWith("text/plain")) {
			parseForm(new String(body, StandardCharsets.UTF_8).trim(), r.params);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		if (boundary == null) {
			return;
		}
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			return;
		}
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			if (body[pos] == '\r') {
				pos++;
			}
			if (pos < body.length && body[pos] == '\n') {
				pos++;
			}
			int end = indexOf(body, next, pos);
			if (end < 0) {
				end = body.length;
			}
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			if (split >= 0 && split <= end) {
				String headers = new String(body, pos, split - pos, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, split + 4, end);
				String disposition = null, ctype = null;
				for (String h : headers.split("\r\n")) {
					int c = h.indexOf(':');
					if (c < 0) {
						continue;
					}
					String hn = h.substring(0, c).trim().toLowerCase(Locale.ROOT);
					if (hn.equals("content-disposition")) {
						disposition = h.substring(c + 1).trim();
					} else if (hn.equals("content-type")) {
						ctype = h.substring(c + 1).trim();
					}
				}
				String name = maybeDecode(headerParam(disposition, "name"));
				String fileName = headerParam(disposition, "filename");
				if (fileName != null) {
					if (content.length > 0 || !fileName.isEmpty()) {
						r.files.add(new Upload(name, maybeDecode(fileName), ctype, content));
					}
				} else if (name != null) {
					r.params.put(name, maybeDecode(new String(content, StandardCharsets.UTF_8)));
				}
			}
			pos = end + next.length;
		}
	}

	/** A parameter of a header value such as {@code form-data; name="a"; filename="b"}. */
	static String headerParam(String header, String key) {
		if (header == null) {
			return null;
		}
		int i = 0;
		int n = header.length();
		while (i < n) {
			int semi = i;
			boolean quoted = false;
			while (semi < n && (quoted || header.charAt(semi) != ';')) {
				if (header.charAt(semi) == '"') {
					quoted = !quoted;
				}
				semi++;
			}
			String part = header.substring(i, semi).trim();
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = part.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
			i = semi + 1;
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ proxy front (CONNECT + TLS, pipe)

	private void acceptLoop() {
		while (!front.isClosed()) {
			try {
				Socket c = front.accept();
				sockets.add(c);
				pool.execute(() -> serveConnection(c));
			} catch (IOException e) {
				// closed
			} catch (RuntimeException e) {
				// pool shut down
			}
		}
	}

	private void serveConnection(Socket client) {
		Socket upstream = null;
		Socket tlsSocket = null;
		try {
			client.setSoTimeout(60000);
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			byte[] head = readHead(in);
			if (head == null) {
				return;
			}
			String first = new String(head, StandardCharsets.ISO_8859_1);
			if (first.regionMatches(true, 0, "CONNECT ", 0, 8)) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(client, null, client.getPort(), true); // this form also works with Robolectric's provider (Conscrypt)
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				tlsSocket = ssl;
				sockets.add(ssl);
				in = ssl.getInputStream();
				out = ssl.getOutputStream();
				head = readHead(in);
				if (head == null) {
					return;
				}
			}
			upstream = new Socket(Proxy.NO_PROXY);
			upstream.setSoTimeout(60000);
			sockets.add(upstream);
			upstream.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), internal.getAddress().getPort()));
			OutputStream up = upstream.getOutputStream();
			up.write(rewriteHead(head));
			up.flush();
			final InputStream fromClient = in;
			final Socket upSocket = upstream;
			pool.execute(() -> {
				try {
					fromClient.transferTo(upSocket.getOutputStream());
				} catch (IOException e) {
					// the exchange is over
				}
			});
			upstream.getInputStream().transferTo(out);
			out.flush();
		} catch (Exception e) {
			// broken connection or failed handshake: drop it
		} finally {
			if (upstream != null) {
				closeQuietly(upstream);
				sockets.remove(upstream);
			}
			if (tlsSocket != null) {
				closeQuietly(tlsSocket);
				sockets.remove(tlsSocket);
			}
			closeQuietly(client);
			sockets.remove(client);
		}
	}

	private synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream k = new FileInputStream(System.getProperty("appserver.keystore", "target/appserver.p12"))) {
				ks.load(k, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			tls = c;
		}
		return tls;
	}

	/** Reads a request head up to the blank line, byte by byte (nothing beyond it is consumed). */
	private static byte[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		int state = 0;
		while ((c = in.read()) >= 0) {
			b.write(c);
			if (c == '\n') {
				if (state == 1) {
					return b.toByteArray();
				}
				state = 1;
			} else if (c != '\r') {
				state = 0;
			}
			if (b.size() > 65536) {
				throw new IOException("request head too large");
			}
		}
		return b.size() == 0 ? null : b.toByteArray();
	}

	/**
	 * Origin-form target with every byte a URI can't hold percent-encoded (raw UTF-8 in queries), and
	 * {@code Connection: close}, so each connection carries one exchange and clients never hang.
	 */
	static byte[] rewriteHead(byte[] head) {
		String text = new String(head, StandardCharsets.ISO_8859_1);
		String[] lines = text.split("\r?\n");
		String line = lines[0];
		int s1 = line.indexOf(' ');
		int s2 = line.lastIndexOf(' ');
		String method = s1 < 0 ? line : line.substring(0, s1);
		String version = s2 > s1 ? line.substring(s2 + 1) : "HTTP/1.1";
		String target = s2 > s1 ? line.substring(s1 + 1, s2) : (s1 < 0 ? "/" : line.substring(s1 + 1));
		if (target.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) {
			int slash = target.indexOf('/', target.indexOf("://") + 3);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < target.length(); i++) {
			char c = target.charAt(i);
			boolean badPercent = c == '%' && !(i + 2 < target.length()
					&& PERCENT.matcher(target.substring(i, i + 3)).matches());
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0 || badPercent) {
				t.append('%').append(String.format("%02X", (int) c & 0xff));
			} else {
				t.append(c);
			}
		}
		StringBuilder out = new StringBuilder(method).append(' ').append(t).append(' ').append(version).append("\r\n");
		for (int i = 1; i < lines.length; i++) {
			String h = lines[i];
			if (h.isEmpty()) {
				continue;
			}
			String n = h.contains(":") ? h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT) : "";
			if (n.equals("connection") || n.equals("proxy-connection") || n.equals("keep-alive")) {
				continue;
			}
			out.append(h).append("\r\n");
		}
		out.append("Connection: close\r\n\r\n");
		return out.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}
}
