// Stands in for the bus100 backend, the remote API server the app talks to, which can't be had.
// It serves every <name>.do URL of ApiUrls/UrlConfig in the app's own protocol: a form POST whose `param` is the
// query string RSA-encrypted with the server's public key, answered by {"result": <the reply JSON
// {"is_success","error","response"} RSA-encrypted with the app's public key>}. Every reply is computed from the
// request and the server's in-memory state; the fixed data (places, stations, lines, texts, config) is
// stubs/backend/data.json, the server's halves of the keys stubs/backend/keys.properties.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class BackendServer {

	static final String DIR = "stubs/backend/";
	/**
	 * Indexed by certificate type number 1 to 6, as certificateSupports does with
	 * Integer.parseInt; slot 0 only pads the array so the numbers line up.
	 */
	static final String[] CERT_NAMES = {"", "身份证", "护照", "港澳通行证", "台胞证", "军官证", "其他"};
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Ten minutes in milliseconds (600000), added to the send time to make a code's expiry.
	 */
	static final long CODE_LIFE = 10 * 60 * 1000;

	private static BackendServer running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final PrivateKey serverKey;
	private final PublicKey appKey;
	private final HttpServer http;

	private Map<String, Object> data;
	private final Map<String, Map<String, Object>> counties = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> stations = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> ports = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> members = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>(); // device -> mId
	private final Map<String, String> readTimes = new HashMap<>(); // device -> lastReadTime
	private final Map<String, String[]> codes = new HashMap<>(); // mobile/type -> {code, expiry}
	/**
	 * Mobile -> the last code sent of any type, kept only for lastSmsCode().
	 */
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private final Map<String, TreeSet<Integer>> taken = new HashMap<>(); // bus -> sold seat numbers
	private final List<Map<String, Object>> feedbacks = new ArrayList<>();
	/**
	 * One counter for member ids, rider ids and order numbers, so no two of them share a number
	 * until reset() sets it back to 0.
	 */
	private int seq;

	/** Starts the stand-in on 127.0.0.1 with a free port (once; later calls return the running one). */
	public static synchronized BackendServer start() {
		if (running == null) {
			running = new BackendServer();
		}
		return running;
	}

	private BackendServer() {
		try {
			Properties keys = new Properties();
			try (Reader r = Files.newBufferedReader(Paths.get(DIR + "keys.properties"))) {
				keys.load(r);
			}
			KeyFactory kf = KeyFactory.getInstance("RSA");
			serverKey = kf.generatePrivate(new PKCS8EncodedKeySpec(b64(keys.getProperty("server_private_key"))));
			appKey = kf.generatePublic(new X509EncodedKeySpec(b64(keys.getProperty("app_public_key"))));
			reset();
			// reset() runs before the listener exists, so the first request already sees the data.
			http = loopback("bus100-backend", this::serve);
		} catch (Exception e) {
			throw new IllegalStateException("bus100 backend stand-in can't start", e);
		}
	}

	/** An HTTP server on 127.0.0.1 with a free port, on daemon threads (the stand-ins must not keep a JVM alive). */
	public static HttpServer loopback(String name, HttpHandler handler) throws Exception {
		// Port 0 lets the system pick a free port; baseUrl() reads the chosen one back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		}));
		Thread starter = new Thread(server::start); // a daemon thread starts it, so the dispatcher is a daemon too
		starter.setDaemon(true);
		starter.start();
		// Waiting for the starter means the server is listening once start() returns.
		starter.join();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		// Only this instance is forgotten, so the next start() builds a fresh server.
		synchronized (BackendServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** The last SMS code "sent" to this mobile (any type), or null. */
	public synchronized String lastSmsCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** A copy of an order as the app sees it (totPrice in fen, route, state, passengers), or null. */
	public synchronized Map<String, Object> order(String orderId) {
		// clean() gives a deep copy, so a caller can't change the stored order and never sees the
		// `_` fields.
		return orders.containsKey(orderId) ? clean(orders.get(orderId)) : null;
	}

	/** The mobile of the member who placed an order (the pay gateway stand-in keeps cards per member), or null. */
	public synchronized String memberMobile(String orderId) {
		Map<String, Object> o = orders.get(orderId);
		return o == null ? null : s(members.get(s(o.get("_mId"))).get("mobile"));
	}

	/** The money (fen) of the order's member's coupon `did` if discountList would offer it for the order's total, else 0. */
	public synchronized int couponFen(String orderId, String did) {
		// Goes through discountList, so validity and the spend limit are checked exactly as the
		// app sees them. totPrice is already in fen.
		Map<String, String> q = Map.of("type", "available", "price", s(orders.containsKey(orderId) ? orders.get(orderId).get("totPrice") : 0), "phone", s(memberMobile(orderId)));
		for (Map<String, Object> c : list(map(discountList(q).response).get("data"))) {
			if (c.get("did").equals(did)) {
				// Coupon money is in yuan: "5.5" gives 550.
				return (int) Math.round(Double.parseDouble(s(c.get("money"))) * 100);
			}
		}
		return 0;
	}

	/** The feedback stored so far. */
	public synchronized List<Map<String, Object>> feedbacks() {
		return clean(feedbacks);
	}

	/** Sets one entry of the app config in memory (until reset()), as the backend's operators would; returns the old value. */
	public synchronized Object config(String key, Object value) {
		return map(data.get("config")).put(key, value);
	}

	/** Marks an unpaid order paid (a test's own call only): tickets issued, or a presell order starts robbing. */
	public synchronized boolean markPaid(String orderId) {
		Map<String, Object> o = orders.get(orderId);
		if (o == null) {
			return false;
		}
		// A presell order goes P1 -> P2. Removing orderStateNew takes it out of every check for
		// "0".
		if ("P1".equals(o.get("orderState"))) {
			o.put("orderState", "P2");
			o.remove("orderStateNew");
			o.put("orderStateString", "待出票");
			return true;
		}
		if (!"0".equals(o.get("orderStateNew"))) {
			return false;
		}
		// Six digits, zero-padded (42 -> "000042"). All tickets of the order share it.
		String pwd = String.format("%06d", random.nextInt(1000000));
		o.putAll(m("orderState", "4", "orderStateNew", "4", "orderStateString", "购票成功", "tckPassword", pwd));
		for (Map<String, Object> c : list(o.get("detailList"))) {
			// Ticket number and QR code are "<orderId>-<seat>".
			String no = orderId + "-" + c.get("seatNO");
			c.putAll(m("isAllowRefund", "1", "isAllowChange", "1", "tckPassword", pwd, "qrCode", no, "tckNo", no));
		}
		flags(o);
		return true;
	}

	/** Forgets members, orders, codes and feedback, and reads data.json again. */
	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try (Reader r = Files.newBufferedReader(Paths.get(DIR + "data.json"))) {
			// norm() turns whole numbers into Long, so s() prints "3" rather than "3.0", which i()
			// could not parse.
			data = (Map<String, Object>) norm(gson.fromJson(r, Object.class));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Map<?, ?> c : new Map<?, ?>[] {counties, stations, ports, members, sessions, readTimes, codes, lastCodes, orders, taken}) {
			c.clear();
		}
		feedbacks.clear();
		seq = 0;
		// Each county gets its city's id and name as `_` fields, so stationsIn() and fromCity()
		// can match by city. clean() keeps these fields from the app.
		for (Map<String, Object> p : list(data.get("provinces"))) {
			for (Map<String, Object> c : list(p.get("cities"))) {
				for (Map<String, Object> k : list(c.get("counties"))) {
					k.putAll(m("_cityId", c.get("cityId"), "_cityName", c.get("cityName")));
					counties.put(s(k.get("countyId")), k);
				}
			}
		}
		for (Map<String, Object> st : list(data.get("stations"))) {
			stations.put(s(st.get("stationId")), st);
		}
		for (Map<String, Object> p : list(data.get("ports"))) {
			ports.put(s(p.get("portName")), p);
		}
		for (Map<String, Object> d : list(data.get("members"))) {
			// Members from data.json count as having set their password.
			Map<String, Object> mem = newMember(s(d.get("mobile")), s(d.get("password")), true);
			mem.putAll(m("proName", d.get("proName"), "certNo", d.get("certNo"), "_coupons", d.get("coupons")));
			for (Map<String, Object> r : list(d.get("riders"))) {
				Map<String, Object> rider = new LinkedHashMap<>(r);
				rider.put("mfId", "F" + (100000 + ++seq));
				list(mem.get("_riders")).add(rider);
			}
		}
		for (Map<String, Object> n : list(data.get("notices"))) { // notices are dated back from today
			// sendTime must have the same text format as lastReadTime, because the two are
			// compared as strings.
			n.put("sendTime", LocalDate.now().minusDays(((Number) n.remove("daysAgo")).longValue()) + " " + n.remove("time"));
		}
	}

	// ---------------------------------------------------------------- wire

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// The last path segment without ".do", e.g. "/x/login.do" gives "login".
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
		// Downloads are plain files under DIR, neither decrypted nor encrypted.
		if (path.startsWith("/download/")) { // the new version's package (config url): a file of the data folder
			byte[] file = Files.readAllBytes(Paths.get(DIR + path.substring(1)));
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			ex.close();
			return;
		}
		int status = 200;
		byte[] out;
		try {
			Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// With no `param`, every handler reads "" for each key.
			Map<String, String> q = query(form.containsKey("param") ? rsa(Cipher.DECRYPT_MODE, serverKey, b64(form.get("param"))) : "");
			Reply reply;
			// Handlers and the public accessors share this lock, so the pool's threads never touch
			// the maps at the same time.
			synchronized (this) {
				reply = dispatch(name, q);
			}
			if (reply == null) {
				status = 404;
				out = ("no such API: " + name).getBytes(StandardCharsets.UTF_8);
			} else {
				Map<String, Object> body = m("is_success", reply.ok ? 1 : 0, "error", reply.ok ? "" : reply.error);
				Object resp = clean(reply.response);
				// ok(null), or a reply that cleans to an empty map, sends no "response" key.
				if (resp != null && !(resp instanceof Map && ((Map<?, ?>) resp).isEmpty())) {
					body.put("response", resp);
				}
				byte[] plain = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
				String result = Base64.getEncoder().encodeToString(rsaBytes(Cipher.ENCRYPT_MODE, appKey, plain));
				out = gson.toJson(m("result", result)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Any exception becomes a 500 with its text, unencrypted.
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			// A pair without a name (no '=' or '=' first) is dropped.
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** `&k1=v1&k2=v2`, values raw: a piece that doesn't start with `name=` belongs to the value before it. */
	static Map<String, String> query(String text) {
		Map<String, String> q = new HashMap<>();
		String key = null;
		// The -1 keeps trailing empty pieces. Values are not URL-decoded: "a=1&b=x&y" gives b =
		// "x&y".
		for (String piece : text.split("&", -1)) {
			Matcher mt = Pattern.compile("^([A-Za-z_][A-Za-z0-9_]*)=").matcher(piece);
			if (mt.find()) {
				key = mt.group(1);
				q.put(key, piece.substring(mt.end()));
			} else if (key != null) {
				q.put(key, q.get(key) + "&" + piece);
			}
		}
		return q;
	}

	private static byte[] b64(String s) {
		// The MIME decoder skips line breaks in the key text and in `param`.
		return Base64.getMimeDecoder().decode(s.trim());
	}

	private static String rsa(int mode, Key key, byte[] in) throws Exception {
		return new String(rsaBytes(mode, key, in), StandardCharsets.UTF_8);
	}

	/** RSA/ECB/PKCS1Padding block by block: key-size blocks of cipher text, key size - 11 of plain text. */
	private static byte[] rsaBytes(int mode, Key key, byte[] in) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		int size = ((RSAKey) key).getModulus().bitLength() / 8;
		// PKCS#1 padding takes 11 bytes. With a 2048-bit key, 600 plain bytes become three
		// 245-byte blocks and 768 cipher bytes; decryption reads 256-byte blocks.
		int block = mode == Cipher.ENCRYPT_MODE ? size - 11 : size;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i += block) {
			out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
		}
		return out.toByteArray();
	}

	static class Reply {
		boolean ok;
		String error;
		Object response;
	}

	static Reply ok(Object response) {
		Reply r = new Reply();
		r.ok = true;
		r.response = response;
		return r;
	}

	static Reply fail(String error) {
		return fail(error, null);
	}

	static Reply fail(String error, Object response) {
		Reply r = new Reply();
		r.error = error;
		r.response = response;
		return r;
	}

	private Reply dispatch(String name, Map<String, String> q) {
		switch (name) {
			case "initVerify": return initVerify(q);
			case "startCityList": return startCityList(q);
			case "hotCitys": return hotCitys();
			case "fromCity": return fromCity(q);
			case "endPortList": return endPortList(q);
			case "historyOrders": return historyOrders(q);
			case "pullShifts": return pullShifts(q);
			case "realData": return realData(q);
			case "confirmOrder": return confirmOrder(q);
			case "cancelOrder": return cancelOrder(q);
			// Cancel moves an unpaid presell order from P1 to P6; abandon moves it from P2 to P4.
			case "cancelPresellOrder": return presellState(q, "P1", "P6", "已取消");
			case "abandonPresellOrder": return presellState(q, "P2", "P4", "已退款");
			case "deleteOrder": return deleteOrder(q);
			case "orderDetail":
			case "robOrderDetail": return orders.containsKey(p(q, "orderId")) ? ok(orders.get(p(q, "orderId"))) : fail("订单不存在");
			case "pullOrders": return pullOrders(q);
			case "noTravelTicketList": return orderPage(q, notTravelled(member(q)));
			case "travelOrder": return ok(m("total", s(notTravelled(member(q)).size()), "pageNo", "1", "pageCount", "1", "orderList", notTravelled(member(q))));
			case "todayStroke": return todayStroke(q);
			case "orderShift": return orderShift(q);
			case "refundInfo":
			case "refundTckAll": return refund(q, false);
			case "refundAll":
			case "refundAllConfirm": return refund(q, true);
			case "pullChangeShifts": return pullChangeShifts(q);
			case "confirmChange": return confirmChange(q);
			case "discountList": return discountList(q);
			case "presellList": return presellList(q);
			case "presellStation": return presellStation(q);
			case "login": return login(q);
			case "sendSms":
			case "verifyCode": return sendSms(q);
			case "register": return register(q);
			// flag "1" means the mobile is already registered.
			case "checkMobile": return ok(m("flag", byMobile(p(q, "mobile")) != null ? "1" : "0", "origin", "1"));
			case "isSetPwd":
			case "verifyPass": return isSetPwd(q);
			case "recoverPassword": return recoverPassword(q);
			case "modifyPassword": return modifyPassword(q);
			case "modifyMobile": return modifyMobile(q);
			case "modifyInfo": return modifyInfo(q);
			case "userActive": return userActive(q);
			case "pullFriend": return pullFriend(q);
			case "addFriend":
			case "modifyFriend": return saveFriend(q);
			case "deleteFriend": return deleteFriend(q);
			case "certificateSupports": return certificateSupports(q);
			case "feedback": return feedback(q);
			case "pullMsgs": return pullMsgs(q);
			case "msgDetail": return msgDetail(q);
			case "about": return ok(m("content", text("about")));
			case "disclaimer": return ok(m("content", text("disclaimer")));
			case "registerProtocol":
			case "protocol": return ok(m("content", text("protocol")));
			default: return null;
		}
	}

	// ---------------------------------------------------------------- config, places, notices

	private Reply initVerify(Map<String, String> q) {
		Map<String, Object> cfg = map(data.get("config"));
		String key = p(q, "key");
		if (!key.isEmpty()) {
			// With a key, only that config entry is sent.
			return cfg.containsKey(key) ? ok(m(key, json(cfg.get(key)))) : fail("没有此配置项");
		}
		String last = p(q, "lastReadTime");
		if (!last.isEmpty()) {
			readTimes.put(device(q), last);
		}
		int count = 0;
		for (Map<String, Object> n : list(data.get("notices"))) {
			// Counts notices newer than the given read time, or all of them when none is given.
			// This works because both times use the same text format.
			count += last.isEmpty() || s(n.get("sendTime")).compareTo(last) > 0 ? 1 : 0;
		}
		Map<String, Object> r = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : cfg.entrySet()) {
			// Keys starting with "load" are withheld, except loadProperties.
			if (!e.getKey().startsWith("load") || e.getKey().equals("loadProperties")) {
				r.put(e.getKey(), json(e.getValue()));
			}
		}
		// The url is served by the /download/ branch of serve().
		r.put("url", baseUrl() + cfg.get("url")); // a path on the stand-in itself
		r.put("count", count);
		Map<String, Object> mem = member(q);
		if (mem != null) {
			r.putAll(m("mId", mem.get("mId"), "isSetPsw", Boolean.TRUE.equals(mem.get("_pwdSet")) ? "1" : "0"));
		}
		return ok(r);
	}

	private Reply startCityList(Map<String, String> q) {
		List<Object> provinces = new ArrayList<>();
		for (Map<String, Object> p : list(data.get("provinces"))) {
			if (!p(q, "provinceId").isEmpty() && !p(q, "provinceId").equals(p.get("provinceId"))) {
				continue;
			}
			List<Object> cities = new ArrayList<>();
			for (Map<String, Object> c : list(p.get("cities"))) {
				List<Object> cs = new ArrayList<>();
				for (Map<String, Object> k : list(c.get("counties"))) {
					int n = stationsIn(s(k.get("countyId"))).size();
					// Counties without stations are left out, and so are cities and provinces left
					// empty.
					if (n > 0) {
						cs.add(m("countyId", k.get("countyId"), "countyName", k.get("countyName"), "pinyin", k.get("pinyin"), "pinyinPrefix", k.get("pinyinPrefix"),
								"staCount", s(n), "maxBookDays", s(map(data.get("config")).get("bookDays")), "minBookDays", "0"));
					}
				}
				if (!cs.isEmpty()) {
					cities.add(m("cityId", c.get("cityId"), "cityName", c.get("cityName"), "pinyin", c.get("pinyin"), "pinyinPrefix", c.get("pinyinPrefix"), "countyList", cs));
				}
			}
			if (!cities.isEmpty()) {
				provinces.add(m("provinceId", p.get("provinceId"), "provinceName", p.get("provinceName"), "cityList", cities));
			}
		}
		return ok(m("provinceList", provinces));
	}

	private Reply hotCitys() {
		List<Object> hot = new ArrayList<>();
		for (Map<String, Object> k : counties.values()) {
			if (Boolean.TRUE.equals(k.get("hot")) && !stationsIn(s(k.get("countyId"))).isEmpty()) {
				hot.add(m("countyId", k.get("countyId"), "countyName", k.get("countyName"), "pinyin", k.get("pinyin"), "pinyinPrefix", k.get("pinyinPrefix")));
			}
		}
		return ok(m("hotCitys", hot));
	}

	/** The departure county for a located city: by name, else the one with the nearest station. */
	private Reply fromCity(Map<String, String> q) {
		// Drops one trailing 市, 区 or 县, so "X市" matches "X".
		String name = p(q, "cityName").replaceAll("[市区县]$", "");
		Map<String, Object> found = null;
		double best = Double.MAX_VALUE;
		for (Map<String, Object> st : stations.values()) {
			Map<String, Object> k = counties.get(s(st.get("countyId")));
			// A name match wins at the first station met. Otherwise the station nearest in squared
			// degrees wins, and (0, 0) counts as no location.
			if (!name.isEmpty() && (s(k.get("countyName")).startsWith(name) || s(k.get("_cityName")).startsWith(name))) {
				found = k;
				break;
			}
			try {
				double lat = Double.parseDouble(p(q, "lat")), lon = Double.parseDouble(p(q, "lon"));
				double d = Math.pow(lat - Double.parseDouble(s(st.get("lat"))), 2) + Math.pow(lon - Double.parseDouble(s(st.get("lon"))), 2);
				if ((lat != 0 || lon != 0) && d < best) {
					best = d;
					found = k;
				}
			} catch (NumberFormatException e) {
				// no location: by name only
			}
		}
		if (found == null) {
			return fail("当前城市暂未开通");
		}
		Map<String, Object> county = m("countyId", found.get("countyId"), "countyName", found.get("countyName"), "pinyin", found.get("pinyin"), "pinyinPrefix", found.get("pinyinPrefix"));
		// The found county is sent both as the city and as its only county.
		return ok(m("city", m("cityId", found.get("countyId"), "cityName", found.get("countyName"), "pinyin", found.get("pinyin"),
				"pinyinPrefix", found.get("pinyinPrefix"), "countyList", Collections.singletonList(county))));
	}

	/** Destinations reachable from the stations of a county (or city), grouped by pinyin initial. */
	private Reply endPortList(Map<String, String> q) {
		Map<String, Map<String, Object>> reach = new LinkedHashMap<>();
		for (Map<String, Object> st : stationsIn(p(q, "cityId"))) {
			for (Map<String, Object> line : lines(s(st.get("stationId")), "")) {
				for (Map<String, Object> stop : list(line.get("stops"))) {
					Map<String, Object> port = ports.get(s(stop.get("port")));
					Map<String, Object> e = reach.get(s(stop.get("port")));
					if (e == null) {
						e = m("id", port.get("portId"), "portName", port.get("portName"), "price", s(stop.get("price")), "pinyin", port.get("pinyin"),
								"pinyinPrefix", port.get("pinyinPrefix"), "startStationName", st.get("stationName"), "sendTimes", "", "_hot", port.get("hot"));
						reach.put(s(stop.get("port")), e);
					}
					// A port keeps the lowest price over all lines that reach it, and the sorted
					// union of their departure times.
					e.put("price", s(Math.min(i(e.get("price")), i(stop.get("price")))));
					Set<String> times = new TreeSet<>(csv(s(e.get("sendTimes"))));
					for (Object t : (List<?>) line.get("times")) {
						times.add(s(t));
					}
					e.put("sendTimes", String.join(",", times));
				}
			}
		}
		List<Object> hot = new ArrayList<>();
		Map<String, List<Object>> groups = new TreeMap<>();
		for (Map<String, Object> e : reach.values()) {
			if (Boolean.TRUE.equals(e.get("_hot"))) {
				hot.add(e);
			}
			// Grouped by the first pinyin letter, upper-cased, so every reached port needs a
			// non-empty pinyin.
			groups.computeIfAbsent(s(e.get("pinyin")).substring(0, 1).toUpperCase(), g -> new ArrayList<>()).add(e);
		}
		List<Object> all = new ArrayList<>();
		for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
			all.add(m("prefix", g.getKey(), "portList", g.getValue()));
		}
		return ok(m("hotEndPortList", hot, "endPortList", all));
	}

	private Reply pullMsgs(Map<String, String> q) {
		List<Map<String, Object>> msgs = new ArrayList<>();
		// A default before any notice makes every notice newer than the read time.
		String last = readTimes.getOrDefault(device(q), "2000-01-01 00:00:00");
		for (Map<String, Object> n : list(data.get("notices"))) {
			msgs.add(notice(n, last));
		}
		msgs.sort(Comparator.comparing((Map<String, Object> n) -> s(n.get("sendTime"))).reversed());
		return ok(page(msgs, q, "msgList", 15));
	}

	private Reply msgDetail(Map<String, String> q) {
		for (Map<String, Object> n : list(data.get("notices"))) {
			if (s(n.get("msgId")).equals(p(q, "msgId"))) {
				return ok(notice(n, readTimes.getOrDefault(device(q), "2000-01-01 00:00:00")));
			}
		}
		return fail("消息不存在");
	}

	private Map<String, Object> notice(Map<String, Object> n, String lastReadTime) {
		Map<String, Object> r = new LinkedHashMap<>(n);
		r.putAll(m("brandId", "85", "brandName", data.get("brandName"), "isShow", "1", "lastReadTime", lastReadTime));
		return r;
	}

	private Reply feedback(Map<String, String> q) {
		if (p(q, "content").trim().isEmpty()) {
			return fail("请输入反馈内容");
		}
		feedbacks.add(m("content", p(q, "content"), "mId", p(q, "mId"), "mobile", p(q, "mobile"), "time", now()));
		return ok(null);
	}

	// ---------------------------------------------------------------- shifts

	/** Every shift of the lines on a date (one per departure time and stop), with the seats left on its bus. */
	private List<Map<String, Object>> shifts(String date, boolean bookableOnly) {
		List<Map<String, Object>> out = new ArrayList<>();
		LocalDate day;
		try {
			day = LocalDate.parse(date);
		} catch (Exception e) {
			return out;
		}
		// Bookable dates run from today up to, but not including, today + bookDays. With bookDays
		// 10 that is today and the next 9 days.
		if (bookableOnly && (day.isBefore(LocalDate.now()) || !day.isBefore(LocalDate.now().plusDays(i(map(data.get("config")).get("bookDays")))))) {
			return out;
		}
		for (Map<String, Object> line : list(data.get("lines"))) {
			Map<String, Object> st = stations.get(s(line.get("stationId")));
			Map<String, Object> k = counties.get(s(st.get("countyId")));
			List<Map<String, Object>> stops = list(line.get("stops"));
			String end = s(stops.get(stops.size() - 1).get("port"));
			List<Object> portList = new ArrayList<>();
			for (Map<String, Object> stop : stops) {
				portList.add(m("id", ports.get(s(stop.get("port"))).get("portId"), "name", stop.get("port"), "portName", stop.get("port")));
			}
			for (Object t : (List<?>) line.get("times")) {
				String time = s(t);
				// One bus per line, date and departure time ("<lineId>_yyyyMMdd_HHmm"). Every stop
				// of that departure sells from the same seats.
				String bus = line.get("lineId") + "_" + date.replace("-", "") + "_" + time.replace(":", "");
				int left = i(line.get("seats")) - seats(bus).size();
				for (int n = 0; n < stops.size(); n++) {
					Map<String, Object> stop = stops.get(n);
					LocalTime arrive = LocalTime.parse(time).plusMinutes(i(stop.get("minutes")));
					// Crossing midnight: 23:30 plus 45 minutes is 1455 >= 1440, so the arrival
					// reads "次日00:15".
					boolean nextDay = LocalTime.parse(time).toSecondOfDay() / 60 + i(stop.get("minutes")) >= 24 * 60;
					out.add(m("shiftId", bus + "_" + n, "_bus", bus, "_seats", line.get("seats"), "_checkPort", st.get("checkPort"),
							"cityId", k.get("countyId"), "cityName", k.get("countyName"), "stationId", st.get("stationId"), "stationName", st.get("stationName"),
							"stationAddr", st.get("address"), "stationTel", st.get("tel"), "stationLat", st.get("lat"), "stationLon", st.get("lon"),
							"shiftNum", line.get("code") + time.replace(":", ""), "sendDate", date, "sendTime", time, "busType", line.get("busType"),
							"leftSeatNum", s(Math.max(left, 0)), "maxSellNum", s(line.get("maxSell")), "price", s(stop.get("price")), "approvePrice", s(stop.get("price")),
							"lineId", line.get("lineId"), "lineName", st.get("stationName") + "-" + end, "kilometer", s(stop.get("km")), "runTime", s(stop.get("minutes")),
							"portId", ports.get(s(stop.get("port"))).get("portId"), "portName", stop.get("port"), "endPortName", end, "companyName", line.get("company"),
							"portStationCode", ports.get(s(stop.get("port"))).get("portId"), "providerId", "1",
							"expectArriveTime", (nextDay ? "次日" : "") + arrive.toString(), "isFlow", "0", "isExpressway", line.get("expressway"),
							"isTakeForPassword", "0", "portList", portList));
				}
			}
		}
		out.sort(Comparator.comparing((Map<String, Object> x) -> s(x.get("sendTime"))));
		return out;
	}

	/** The shift named by shiftId, or by station, date, shift number, stop (and time, line) as the app's beans give them. */
	private Map<String, Object> findShift(Map<String, String> q, boolean bookableOnly) {
		String id = p(q, "shiftId");
		String[] parts = id.split("_");
		// A four-part shiftId carries its date as yyyyMMdd. For other ids the date comes from
		// sendDate.
		String date = parts.length == 4 && parts[1].length() == 8
				? parts[1].substring(0, 4) + "-" + parts[1].substring(4, 6) + "-" + parts[1].substring(6) : p(q, "sendDate");
		String station = p(q, "stationId").isEmpty() ? p(q, "stationID") : p(q, "stationId");
		for (Map<String, Object> sh : shifts(date, bookableOnly)) {
			// Without a shiftId, every empty field matches anything (see is()).
			if (!id.isEmpty() ? id.equals(sh.get("shiftId")) : is(sh, "stationId", station) && is(sh, "shiftNum", p(q, "shiftNum"))
					&& is(sh, "portName", p(q, "portName")) && is(sh, "sendTime", p(q, "sendTime")) && is(sh, "lineId", p(q, "lineID"))) {
				return sh;
			}
		}
		return null;
	}

	private static boolean is(Map<String, Object> m, String key, String value) {
		return value.isEmpty() || value.equals(s(m.get(key)));
	}

	/** The filters of the shift list: station ids, companies, departure-time ranges, expressway, remaining only. */
	private static void filter(List<Map<String, Object>> shifts, Map<String, String> q) {
		List<String> stationIds = csv(p(q, "stationIds")), companies = csv(p(q, "companyNames"));
		List<int[]> ranges = new ArrayList<>();
		for (String range : csv(p(q, "sendTimes"))) {
			// A range is its first two H:mm times in minutes, start included and end excluded:
			// "06:00-12:00" is [360, 720). A range with fewer than two times is ignored.
			Matcher mt = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(range);
			List<Integer> t = new ArrayList<>();
			while (mt.find()) {
				t.add(Integer.parseInt(mt.group(1)) * 60 + Integer.parseInt(mt.group(2)));
			}
			if (t.size() >= 2) {
				ranges.add(new int[] {t.get(0), t.get(1)});
			}
		}
		shifts.removeIf(sh -> {
			int t = LocalTime.parse(s(sh.get("sendTime"))).toSecondOfDay() / 60;
			boolean inRange = ranges.isEmpty();
			for (int[] r : ranges) {
				inRange |= t >= r[0] && t < r[1];
			}
			return !inRange || !stationIds.isEmpty() && !stationIds.contains(s(sh.get("stationId")))
					|| !companies.isEmpty() && !companies.contains(s(sh.get("companyName")))
					|| "1".equals(p(q, "isExpressway")) && !"1".equals(sh.get("isExpressway"))
					|| "1".equals(p(q, "showRemainOnly")) && "0".equals(sh.get("leftSeatNum"));
		});
	}

	private static List<Object> companies(List<Map<String, Object>> shifts) {
		Set<String> names = new LinkedHashSet<>();
		for (Map<String, Object> sh : shifts) {
			names.add(s(sh.get("companyName")));
		}
		List<Object> out = new ArrayList<>();
		for (String n : names) {
			out.add(m("companyName", n, "companyNameStr", n));
		}
		return out;
	}

	private Reply pullShifts(Map<String, String> q) {
		List<Map<String, Object>> all = shifts(p(q, "sendDate"), true);
		Set<String> from = new LinkedHashSet<>();
		for (Map<String, Object> st : stationsIn(p(q, "cityId").isEmpty() ? p(q, "cityName") : p(q, "cityId"))) {
			from.add(s(st.get("stationId")));
		}
		all.removeIf(sh -> !from.contains(s(sh.get("stationId"))) || !is(sh, "portName", p(q, "portName")));
		Map<String, Object> stationList = new LinkedHashMap<>();
		for (Map<String, Object> sh : all) {
			stationList.put(s(sh.get("stationId")), m("stationId", sh.get("stationId"), "stationName", sh.get("stationName"), "stationAddr", sh.get("stationAddr"),
					"stationTel", sh.get("stationTel"), "stationLat", sh.get("stationLat"), "stationLon", sh.get("stationLon")));
		}
		// The company and station lists are built before filtering, so choices the filter hides
		// still show.
		List<Object> companyList = companies(all);
		filter(all, q);
		Map<String, Object> r = page(all, q, "shiftList", 15);
		r.putAll(m("companyList", companyList, "stationList", new ArrayList<>(stationList.values())));
		return ok(r);
	}

	/** Live seats and prices of one shift: a price per ticket type, insurance, charge. */
	private Reply realData(Map<String, String> q) {
		Map<String, Object> sh = findShift(q, true);
		if (sh == null) {
			return fail("班次不存在或已停售");
		}
		Map<String, Object> ins = map(data.get("insurance")), charge = map(data.get("charge"));
		List<Object> prices = new ArrayList<>();
		for (Map<String, Object> t : list(data.get("ticketTypes"))) {
			// Prices are in fen, truncated: 3550 at 50 percent is 1775.
			prices.add(m("tckTypeId", t.get("tckTypeId"), "tckTypeName", t.get("tckTypeName"), "price", s(i(sh.get("price")) * i(t.get("percent")) / 100),
					"insureFee", ins.get("fee"), "charge", m("chargeFee", s(charge.get("chargeFee")), "chargeType", charge.get("chargeType"), "description", charge.get("description"))));
		}
		return ok(m("chargeFee", s(charge.get("chargeFee")), "insurFee", s(ins.get("fee")), "insurCode", ins.get("code"), "insurName", ins.get("name"),
				"leftSeatNum", sh.get("leftSeatNum"), "maxSellNum", sh.get("maxSellNum"), "price", sh.get("price"), "seats", "", "isSelSeats", "0", "prices", prices,
				"protocol", text("buyProtocol"), "remind", text("remind"), "insureProtocol", text("insureProtocol"), "insureCompany", ins.get("company"),
				"isInsureFlag", ins.get("flag"), "insureDefault", ins.get("default")));
	}

	// ---------------------------------------------------------------- orders

	private Reply confirmOrder(Map<String, String> q) {
		Map<String, Object> mem = member(q);
		if (mem == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> ps = list(gson.fromJson(p(q, "passenger").isEmpty() ? "[]" : p(q, "passenger"), List.class));
		if (ps.isEmpty()) {
			return fail("请添加乘车人");
		}
		// A request with startStationIds, or with an endPortName but no shiftId, is a presell
		// (rob-ticket) order.
		if (!p(q, "startStationIds").isEmpty() || p(q, "shiftId").isEmpty() && !p(q, "endPortName").isEmpty()) {
			return presellOrder(q, mem, ps);
		}
		for (Map<String, Object> o : orders.values()) {
			// Each member may have only one unpaid ordinary order, and it is returned with the
			// error.
			if (o.get("_mId").equals(mem.get("mId")) && "0".equals(o.get("orderStateNew")) && !s(o.get("orderId")).contains("PS")) {
				return fail("您有未支付的订单，请先支付或取消", m("order", o));
			}
		}
		Map<String, Object> sh = findShift(q, true);
		if (sh == null) {
			return fail("班次不存在或已停售");
		}
		if (ps.size() > i(sh.get("maxSellNum"))) {
			return fail("每单最多购买" + sh.get("maxSellNum") + "张票");
		}
		if (ps.size() > i(sh.get("leftSeatNum"))) {
			return fail("余票不足");
		}
		Map<String, Object> ins = map(data.get("insurance"));
		int charge = i(map(data.get("charge")).get("chargeFee")), total = 0, insured = 0;
		// "B" + today as yyyyMMdd + seq padded to five digits.
		String id = "B" + LocalDate.now().toString().replace("-", "") + String.format("%05d", ++seq);
		List<Object> detail = new ArrayList<>();
		for (Map<String, Object> c : ps) {
			Map<String, Object> type = list(data.get("ticketTypes")).get(0);
			for (Map<String, Object> t : list(data.get("ticketTypes"))) {
				// The first ticket type is the default. A match by name or id replaces it, and the
				// last match wins.
				type = t.get("tckTypeName").equals(c.get("tckType")) || t.get("tckTypeId").equals(c.get("tckType")) ? t : type;
			}
			int price = i(sh.get("price")) * i(type.get("percent")) / 100;
			boolean insure = Boolean.TRUE.equals(c.get("isCheckbox")) || "1".equals(s(c.get("insureStatus")));
			int seat = take(s(sh.get("_bus")), i(sh.get("_seats")));
			// Each ticket adds its price, the charge and the insurance fee if insured. Two tickets
			// at 3000 with charge 100, one of them insured at 200, give 6400.
			total += price + charge + (insure ? i(ins.get("fee")) : 0);
			insured += insure ? i(ins.get("fee")) : 0;
			detail.add(m("id", s(c.get("id")), "certType", s(c.get("certType")), "certNO", s(c.get("certNO")), "tckName", s(c.get("tckName")),
					"tckMobile", s(c.get("tckMobile")), "tckType", type.get("tckTypeName"), "price", s(price), "discountPrice", s(price), "discount", "",
					"chargeFee", s(charge), "insurFee", s(insure ? i(ins.get("fee")) : 0), "insurCode", insure ? ins.get("code") : "",
					"insureStatus", insure ? "1" : "0", "insurStatus", insure ? "1" : "0", "insurCompany", insure ? ins.get("company") : "",
					"seatNO", s(seat), "seatStr", seat + "号", "tckPassword", "", "qrCode", "", "tckNo", "", "status", "0", "statusNew", "3",
					"isRefund", "0", "isAllowRefund", "0", "isAllowChange", "0", "checkPort", sh.get("_checkPort"), "_bus", sh.get("_bus"), "_seat", seat));
		}
		Map<String, Object> o = m("orderId", id, "subOrderId", id + "01", "billNum", s(ps.size()), "smsRemind", text("smsRemind"), "protocol", text("buyProtocol"),
				"totPrice", s(total), "settleAmount", s(total), "discountAmount", "0", "orderTime", now(), "orderState", "0", "orderStateNew", "0",
				"orderStateString", "等待支付", "sendStationName", sh.get("stationName"), "endPortName", sh.get("portName"), "sendCityId", sh.get("cityId"),
				"sendCityName", sh.get("cityName"), "name", p(q, "name").isEmpty() ? mem.get("proName") : p(q, "name"),
				"mobile", p(q, "mobile").isEmpty() ? mem.get("mobile") : p(q, "mobile"), "tckPassword", "", "isAllowRefund", "0", "isAllowChange", "0",
				"insurFee", s(insured), "insurStatus", insured > 0 ? "1" : "0", "insurCompany", insured > 0 ? ins.get("company") : "",
				"isPassby", sh.get("portName").equals(sh.get("endPortName")) ? "0" : "1", "payType", p(q, "payTypeName"), "detailList", detail,
				"_mId", mem.get("mId"), "_shift", sh.get("shiftId"), "_bus", sh.get("_bus"));
		for (String k : new String[] {"stationId", "sendDate", "sendTime", "busType", "lineName", "shiftNum", "stationLat", "stationLon", "stationTel",
				"stationAddr", "kilometer", "runTime", "expectArriveTime", "isExpressway", "companyName", "portList"}) {
			o.put(k, sh.get(k));
		}
		orders.put(id, o);
		return ok(m("orderId", id, "payUrl", "", "order", o));
	}

	/** A rob-ticket order: any of the chosen stations, state P1 until paid; a seat costs what the rob form charges, the last listed station's price. */
	private Reply presellOrder(Map<String, String> q, Map<String, Object> mem, List<Map<String, Object>> ps) {
		List<Map<String, Object>> listed = list(map(presellStation(q).response).get("endPortList"));
		// Each listed station shows its lowest price to the port; the last station's price is
		// charged for every passenger.
		int price = listed.isEmpty() ? 0 : i(listed.get(listed.size() - 1).get("price"));
		List<String> names = new ArrayList<>();
		for (String sid : csv(p(q, "startStationIds"))) {
			if (lines(sid, p(q, "endPortName")).isEmpty()) {
				return fail("所选车站没有到" + p(q, "endPortName") + "的班次");
			}
			names.add(s(stations.get(sid).get("stationName")));
		}
		if (names.isEmpty()) {
			return fail("请选择出发车站");
		}
		// Dates compare as yyyy-MM-dd strings.
		if (p(q, "sendDate").compareTo(LocalDate.now().toString()) < 0) {
			return fail("出发日期不正确");
		}
		String id = "PS" + LocalDate.now().toString().replace("-", "") + String.format("%05d", ++seq);
		List<Object> detail = new ArrayList<>();
		for (Map<String, Object> c : ps) {
			detail.add(m("id", s(c.get("id")), "certType", s(c.get("certType")), "certNO", s(c.get("certNO")), "tckName", s(c.get("tckName")),
					"tckMobile", s(c.get("tckMobile")), "tckType", "全票", "price", s(price), "discountPrice", s(price), "status", "0", "statusNew", "3",
					"chargeFee", s(map(data.get("charge")).get("chargeFee")), "isRefund", "0", "isAllowRefund", "0", "isAllowChange", "0"));
		}
		Map<String, Object> o = m("orderId", id, "sendCityId", p(q, "cityId"), "sendCityName", p(q, "startCityName"), "sendStationName", String.join(",", names),
				"endPortName", p(q, "endPortName"), "sendDate", p(q, "sendDate"), "sendTime", p(q, "startSendTime") + "-" + p(q, "endSendTime"),
				"billNum", s(ps.size()), "totPrice", s(price * ps.size()), "settleAmount", s(price * ps.size()), "discountAmount", "0", "orderTime", now(),
				"orderState", "P1", "orderStateNew", "0", "orderStateString", "待支付", "name", mem.get("proName"), "mobile", p(q, "mobile").isEmpty() ? mem.get("mobile") : p(q, "mobile"),
				"isAllowRefund", "0", "isAllowChange", "0", "payType", p(q, "payTypeName"), "detailList", detail, "_mId", mem.get("mId"));
		orders.put(id, o);
		return ok(m("orderId", id, "payUrl", "", "order", o));
	}

	/** The member's order named in the request (null if none, or another member's). */
	private Map<String, Object> own(Map<String, String> q) {
		Map<String, Object> o = orders.get(p(q, "orderId")), mem = member(q);
		return o == null || mem != null && !mem.get("mId").equals(o.get("_mId")) ? null : o;
	}

	private Reply cancelOrder(Map<String, String> q) {
		Map<String, Object> o = own(q);
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"0".equals(o.get("orderStateNew"))) {
			return fail("订单已支付或已失效，不能取消");
		}
		for (Map<String, Object> c : list(o.get("detailList"))) {
			seats(s(c.get("_bus"))).remove(i(c.get("_seat")));
		}
		o.putAll(m("orderState", "5", "orderStateNew", "5", "orderStateString", "已取消"));
		return ok(null);
	}

	/** Cancel (P1 unpaid) or give up (P2 robbing, refunded) a presell order. */
	private Reply presellState(Map<String, String> q, String from, String to, String text) {
		Map<String, Object> o = own(q);
		if (o == null || !from.equals(o.get("orderState"))) {
			return fail(o == null ? "订单不存在" : "当前订单状态不能进行此操作");
		}
		o.putAll(m("orderState", to, "orderStateString", text));
		o.remove("orderStateNew");
		// Only a cancelled order (P6) is hidden from the lists.
		o.put("_deleted", "P6".equals(to));
		return ok(null);
	}

	private Reply deleteOrder(Map<String, String> q) {
		Map<String, Object> o = own(q);
		if (o == null) {
			return fail("订单不存在");
		}
		// An order may be deleted when it is cancelled, a presell order in P4 to P8, or past its
		// date. A paid order may also be deleted once all its tickets are refunded. It is only
		// hidden.
		boolean done = "5".equals(o.get("orderStateNew")) || s(o.get("orderState")).matches("P[4-8]") || s(o.get("sendDate")).compareTo(LocalDate.now().toString()) < 0;
		boolean allRefunded = "4".equals(o.get("orderStateNew"));
		for (Map<String, Object> c : list(o.get("detailList"))) {
			allRefunded &= "1".equals(c.get("isRefund"));
		}
		if (!done && !allRefunded) {
			return fail("该订单不能删除");
		}
		o.put("_deleted", true);
		return ok(null);
	}

	private List<Map<String, Object>> ordersOf(Map<String, Object> mem, boolean presell) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : orders.values()) {
			if (mem != null && o.get("_mId").equals(mem.get("mId")) && !Boolean.TRUE.equals(o.get("_deleted")) && s(o.get("orderId")).contains("PS") == presell) {
				// Inserting at the front turns insertion order into newest first. Presell orders
				// are told apart by "PS" in their id.
				out.add(0, o);
			}
		}
		return out;
	}

	/** The member's orders made between the two dates (either order), newest first, optionally of one state. */
	private Reply pullOrders(Map<String, String> q) {
		String a = p(q, "orderDateStart"), b = p(q, "orderDateEnd");
		// The bounds are swapped if given in reverse. orderTime's first 10 characters are its
		// date.
		String from = a.compareTo(b) <= 0 ? a : b, to = a.compareTo(b) <= 0 ? b : a;
		List<Map<String, Object>> list = ordersOf(member(q), false);
		list.removeIf(o -> {
			String day = s(o.get("orderTime")).substring(0, 10);
			return !from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0 || !is(o, "orderStateNew", p(q, "orderState"));
		});
		return orderPage(q, list);
	}

	private Reply orderPage(Map<String, String> q, List<Map<String, Object>> list) {
		Map<String, Object> r = page(list, q, "orderList", 10);
		// In order pages the counts go out as strings.
		r.replaceAll((k, v) -> v instanceof Integer ? s(v) : v);
		return ok(r);
	}

	/** Paid orders not yet travelled (a ticket left, departure today or later), soonest first. */
	private List<Map<String, Object>> notTravelled(Map<String, Object> mem) {
		List<Map<String, Object>> list = ordersOf(mem, false);
		list.removeIf(o -> {
			boolean ticket = false;
			for (Map<String, Object> c : list(o.get("detailList"))) {
				ticket |= !"1".equals(c.get("isRefund"));
			}
			return !ticket || !"4".equals(o.get("orderStateNew")) || s(o.get("sendDate")).compareTo(LocalDate.now().toString()) < 0;
		});
		list.sort(Comparator.comparing((Map<String, Object> o) -> s(o.get("sendDate")) + s(o.get("sendTime"))));
		return list;
	}

	/** Today's tickets of the member, grouped by departure time. */
	private Reply todayStroke(Map<String, String> q) {
		String today = LocalDate.now().toString();
		Map<String, List<Object>> byTime = new TreeMap<>();
		for (Map<String, Object> o : notTravelled(member(q))) {
			for (Map<String, Object> c : list(o.get("detailList"))) {
				Map<String, Object> moved = map(c.get("orderChangeTicket"));
				// A changed ticket is listed under its new shift's date and time.
				String date = moved != null ? s(moved.get("sendDate")) : s(o.get("sendDate")), time = moved != null ? s(moved.get("sendTime")) : s(o.get("sendTime"));
				if (!today.equals(date) || "1".equals(c.get("isRefund"))) {
					continue;
				}
				byTime.computeIfAbsent(time, t -> new ArrayList<>()).add(m("orderId", o.get("orderId"), "suborderId", o.get("subOrderId"), "detailId", c.get("seatNO"),
						"idcardNo", c.get("certNO"), "name", o.get("name"), "mobile", o.get("mobile"), "detailName", c.get("tckName"), "detailMobile", c.get("tckMobile"),
						"startName", o.get("sendCityName"), "endPortName", o.get("endPortName"), "startId", o.get("sendCityId"), "stationId", o.get("stationId"),
						"sendStationName", o.get("sendStationName"), "ticketType", c.get("tckType"), "isTakeTicket", "0", "ticketPassword", c.get("tckPassword"),
						"qrCode", c.get("qrCode"), "chargeFee", c.get("chargeFee"), "discountPrice", c.get("discountPrice"), "price", c.get("price"),
						"totalPrice", o.get("totPrice"), "isAllowRefund", c.get("isAllowRefund"), "isAllowChange", c.get("isAllowChange"), "sendDate", date,
						"sendTime", time, "seatNo", c.get("seatNO"), "seatStr", c.get("seatStr"), "lineName", o.get("lineName"), "checkPort", c.get("checkPort"),
						"shiftNumber", moved != null ? moved.get("shiftNumber") : o.get("shiftNum"), "isMessage", "1"));
			}
		}
		List<Object> data = new ArrayList<>();
		int total = 0;
		for (Map.Entry<String, List<Object>> e : byTime.entrySet()) {
			data.add(m("sendTime", e.getKey(), "data", e.getValue()));
			total += e.getValue().size();
		}
		return ok(m("total", s(total), "sendDate", today, "data", data));
	}

	private Reply historyOrders(Map<String, String> q) {
		Map<String, Object> routes = new LinkedHashMap<>();
		for (Map<String, Object> o : ordersOf(member(q), false)) {
			Map<String, Object> port = ports.get(s(o.get("endPortName")));
			routes.putIfAbsent(o.get("sendCityId") + "/" + o.get("endPortName"), m("startCityId", o.get("sendCityId"), "startCityName", o.get("sendCityName"),
					"endPortId", port == null ? "" : port.get("portId"), "endPortName", o.get("endPortName")));
		}
		return ok(m("data", new ArrayList<>(routes.values())));
	}

	private Reply orderShift(Map<String, String> q) {
		Map<String, Object> o = orders.get(p(q, "orderId"));
		Map<String, Object> sh = o == null ? null : findShift(Collections.singletonMap("shiftId", s(o.get("_shift"))), false);
		return sh == null ? fail("订单不存在") : ok(m("shiftList", Collections.singletonList(sh)));
	}

	/** The order's passengers named by seat numbers that may still be refunded (or changed). */
	private static List<Map<String, Object>> chosen(Map<String, Object> o, String seatNos, String allowKey) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : list(o.get("detailList"))) {
			if (csv(seatNos).contains(s(c.get("seatNO"))) && "1".equals(c.get(allowKey))) {
				out.add(c);
			}
		}
		return out;
	}

	/** The refund of some seats: the fee (a percentage of the ticket price, fen) and what comes back; or does it. */
	private Reply refund(Map<String, String> q, boolean confirm) {
		Map<String, Object> o = own(q);
		List<Map<String, Object>> ps = o == null ? new ArrayList<>() : chosen(o, p(q, "seatNos"), "isAllowRefund");
		if (ps.isEmpty()) {
			return fail(o == null ? "订单不存在" : "没有可退的车票");
		}
		int fee = 0, back = 0;
		for (Map<String, Object> c : ps) {
			// The fee is truncated per ticket: 3000 at 10 percent gives a fee of 300 and 2700
			// back.
			int f = i(c.get("price")) * i(data.get("refundPercent")) / 100;
			fee += f;
			back += i(c.get("price")) - f;
			if (confirm) {
				seats(s(c.get("_bus"))).remove(i(c.get("_seat")));
				c.putAll(m("isRefund", "1", "statusNew", "1", "isAllowRefund", "0", "isAllowChange", "0"));
			}
		}
		if (confirm) {
			flags(o);
			return ok(null);
		}
		return ok(m("refundFee", back, "refundDiscountFee", 0, "refundChargeFee", s(fee)));
	}

	private Reply pullChangeShifts(Map<String, String> q) {
		Map<String, Object> o = orders.get(p(q, "orderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		List<Map<String, Object>> list = shifts(p(q, "sendDate"), true);
		// Same station and end port, but never the order's current bus.
		list.removeIf(sh -> !sh.get("stationId").equals(o.get("stationId")) || !sh.get("portName").equals(o.get("endPortName")) || sh.get("_bus").equals(o.get("_bus")));
		List<Object> companyList = companies(list);
		filter(list, q);
		return ok(m("shiftList", list, "companyList", companyList));
	}

	/** Moves the chosen passengers to another shift of the same route: a new seat, status 5 / statusNew 2. */
	private Reply confirmChange(Map<String, String> q) {
		Map<String, Object> o = own(q);
		if (o == null || !"4".equals(o.get("orderStateNew"))) {
			return fail(o == null ? "订单不存在" : "该订单不能改签");
		}
		Map<String, String> f = new HashMap<>(q);
		// A blank shiftId makes findShift match on the order's station and port, plus the
		// request's date, time and shift number.
		f.put("shiftId", "");
		f.put("stationId", s(o.get("stationId")));
		f.put("portName", s(o.get("endPortName")));
		Map<String, Object> sh = findShift(f, true);
		if (sh == null) {
			return fail("班次不存在或已停售");
		}
		int done = 0, failed = 0;
		List<Object> results = new ArrayList<>();
		for (Map<String, Object> c : chosen(o, p(q, "seatNos"), "isAllowChange")) {
			String bus = s(sh.get("_bus"));
			// A passenger fails alone if they are already on that bus or it is full.
			if (bus.equals(c.get("_bus")) || seats(bus).size() >= i(sh.get("_seats"))) {
				failed++;
				results.add(m("name", c.get("tckName"), "idCard", c.get("certNO"), "originSeatNum", c.get("seatNO"), "newSeatNum", "", "flag", 0));
				continue;
			}
			// The old seat is freed before the new one is taken.
			seats(s(c.get("_bus"))).remove(i(c.get("_seat")));
			int seat = take(bus, i(sh.get("_seats")));
			c.putAll(m("_bus", bus, "_seat", seat, "status", "5", "statusNew", "2", "isAllowChange", "0"));
			c.put("orderChangeTicket", m("id", o.get("orderId") + "-" + c.get("seatNO"), "orderId", o.get("orderId"), "orderDetailId", c.get("seatNO"),
					"shiftNumber", sh.get("shiftNum"), "sendDate", sh.get("sendDate"), "sendTime", sh.get("sendTime"), "companyName", sh.get("companyName"),
					"busType", sh.get("busType"), "via", sh.get("portName"), "price", sh.get("price"), "kilometer", sh.get("kilometer"), "runTime", sh.get("runTime"),
					"isExpressway", sh.get("isExpressway"), "isPassby", sh.get("portName").equals(sh.get("endPortName")) ? "0" : "1", "ticketNo", c.get("tckNo"),
					"seatStr", seat + "号", "seatNo", s(seat), "changeTime", now(), "remarks", "改签"));
			results.add(m("name", c.get("tckName"), "idCard", c.get("certNO"), "originSeatNum", c.get("seatNO"), "newSeatNum", s(seat), "flag", 1));
			done++;
		}
		flags(o);
		return ok(m("successCount", s(done), "failCount", s(failed), "resultList", results));
	}

	/** The order may be refunded / changed while one of its passengers may. */
	private static void flags(Map<String, Object> o) {
		String refund = "0", change = "0";
		for (Map<String, Object> c : list(o.get("detailList"))) {
			refund = "1".equals(c.get("isAllowRefund")) ? "1" : refund;
			change = "1".equals(c.get("isAllowChange")) ? "1" : change;
		}
		o.putAll(m("isAllowRefund", refund, "isAllowChange", change));
	}

	private TreeSet<Integer> seats(String bus) {
		return taken.computeIfAbsent(bus, b -> new TreeSet<>());
	}

	/** Sells the lowest free seat of a bus. */
	private int take(String bus, int capacity) {
		int seat = 1;
		// Callers check for room first. On a full bus this would hand out capacity + 1.
		while (seats(bus).contains(seat) && seat <= capacity) {
			seat++;
		}
		seats(bus).add(seat);
		return seat;
	}

	private Reply discountList(Map<String, String> q) {
		boolean available = "available".equals(p(q, "type"));
		// Only the whole-fen part of the price counts; limitedprice is in yuan, so it is compared
		// after multiplying by 100.
		int price = p(q, "price").matches("\\d+(\\.\\d+)?") ? (int) Double.parseDouble(p(q, "price")) : 0;
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss"));
		List<Object> out = new ArrayList<>();
		Map<String, Object> mem = byMobile(p(q, "phone"));
		for (Map<String, Object> d : list(data.get("coupons"))) {
			if (mem == null || !list(mem.get("_coupons")).contains(d.get("did"))) {
				continue; // not this member's coupon
			}
			// Coupon times must use the "yyyy/MM/dd HH:mm:ss" text format, because they are
			// compared as strings.
			boolean valid = s(d.get("endtime")).compareTo(now) >= 0 && s(d.get("starttime")).compareTo(now) <= 0;
			if (available && (!valid || Double.parseDouble(s(d.get("limitedprice"))) * 100 > price)) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<>(d); // type 1: unused (none is spent here); the app tells an expired one by its endtime
			c.putAll(m("endtimes", s(d.get("endtime")).substring(0, 10).replace('/', '-'), "type", 1, "phone", p(q, "phone")));
			out.add(c);
		}
		return ok(m("pageNo", 1, "pageCount", 1, "discountremarks", text("discountRemarks"), "data", out));
	}

	private Reply presellList(Map<String, String> q) {
		Map<String, Object> texts = map(data.get("texts"));
		return ok(m("orderList", ordersOf(member(q), true), "protocol", texts.get("presellProtocol"), "remind", texts.get("presellRemind"), "embedContent", texts.get("presellEmbed")));
	}

	private Reply presellStation(Map<String, String> q) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> st : stationsIn(p(q, "cityId"))) {
			int price = Integer.MAX_VALUE;
			Set<String> times = new TreeSet<>();
			for (Map<String, Object> line : lines(s(st.get("stationId")), p(q, "endPortName"))) {
				price = Math.min(price, stopPrice(line, p(q, "endPortName")));
				for (Object t : (List<?>) line.get("times")) {
					times.add(s(t));
				}
			}
			if (price < Integer.MAX_VALUE) {
				Map<String, Object> k = counties.get(s(st.get("countyId")));
				out.add(m("id", st.get("stationId"), "startCityId", k.get("countyId"), "startCityName", k.get("countyName"), "startStationId", st.get("stationId"),
						"startStationName", st.get("stationName"), "endPortName", p(q, "endPortName"), "price", s(price), "sendTimes", String.join(",", times)));
			}
		}
		return ok(m("endPortList", out));
	}

	// ---------------------------------------------------------------- members

	private Map<String, Object> byMobile(String mobile) {
		for (Map<String, Object> mem : members.values()) {
			if (mem.get("mobile").equals(mobile)) {
				return mem;
			}
		}
		return null;
	}

	private static String device(Map<String, String> q) {
		return p(q, "imei").isEmpty() ? p(q, "diu") : p(q, "imei");
	}

	/** The member named by mId, or (many beans send none) the one last signed in on this device. */
	private Map<String, Object> member(Map<String, String> q) {
		// An mId in the request wins over the device's session.
		return members.get(p(q, "mId").isEmpty() ? sessions.getOrDefault(device(q), "") : p(q, "mId"));
	}

	private Map<String, Object> newMember(String mobile, String password, boolean pwdSet) {
		Map<String, Object> mem = m("mId", "M" + (100000 + ++seq), "mobile", mobile, "status", "1", "proName", "", "certNo", "", "cerType", "1",
				"lastLoginTime", now(), "_pwd", password, "_pwdSet", pwdSet, "_riders", new ArrayList<>());
		members.put(s(mem.get("mId")), mem);
		return mem;
	}

	private Reply signedIn(Map<String, String> q, Map<String, Object> mem) {
		sessions.put(device(q), s(mem.get("mId")));
		mem.put("lastLoginTime", now());
		String mobile = s(mem.get("mobile"));
		// Without a name the mobile is masked: "13812345678" shows as "138****5678".
		String display = s(mem.get("proName")).isEmpty() ? mobile.substring(0, 3) + "****" + mobile.substring(7) : s(mem.get("proName"));
		return ok(m("mId", mem.get("mId"), "status", mem.get("status"), "proName", mem.get("proName"), "mobile", mobile, "certNo", mem.get("certNo"),
				"logoPic", "", "displayName", display, "isNotify", "1", "cerType", mem.get("cerType"), "userName", mobile, "levName", "普通会员",
				"lastLoginTime", mem.get("lastLoginTime")));
	}

	private boolean codeOk(String mobile, String code, String... types) {
		for (String t : types) {
			String[] c = codes.get(mobile + "/" + t);
			// A code may be used again until it expires or a new code of the same type replaces
			// it.
			if (c != null && c[0].equals(code) && Long.parseLong(c[1]) > System.currentTimeMillis()) {
				return true;
			}
		}
		return false;
	}

	/** No SMS leaves: the code is kept for lastSmsCode(). Types 1 login, 2 register, 3 change phone, 4 find password. */
	private Reply sendSms(Map<String, String> q) {
		String mobile = p(q, "mobile"), type = p(q, "type").isEmpty() ? "2" : p(q, "type");
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		Map<String, Object> mem = byMobile(mobile);
		// Type 3 refuses any registered mobile. Type 2 refuses only members who have set a
		// password, so a fast account can still register.
		if ("3".equals(type) && mem != null || "2".equals(type) && mem != null && Boolean.TRUE.equals(mem.get("_pwdSet"))) {
			return fail("该手机号已注册");
		}
		if ("4".equals(type) && mem == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile + "/" + type, new String[] {code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
		lastCodes.put(mobile, code);
		return ok(m("flag", 1, "origin", "1"));
	}

	private Reply login(Map<String, String> q) {
		String mobile = p(q, "loginName");
		Map<String, Object> mem = byMobile(mobile);
		if (!p(q, "verifyCode").isEmpty()) {
			if (!codeOk(mobile, p(q, "verifyCode"), "1")) {
				return fail("验证码错误或已过期", m("status", ""));
			}
		} else if (mem != null && !p(q, "password").equals(mem.get("_pwd"))) {
			return fail("密码错误", m("status", mem.get("status")));
		} else if (p(q, "password").isEmpty()) {
			return fail("请输入密码", m("status", ""));
		}
		return mem == null ? fail("该手机号未注册", m("status", "0", "mobile", mobile)) : signedIn(q, mem);
	}

	private Reply register(Map<String, String> q) {
		String mobile = p(q, "mobile");
		Map<String, Object> mem = byMobile(mobile);
		// A login code (type 1) is accepted here as well.
		if (!codeOk(mobile, p(q, "verifyCode"), "2", "1")) {
			return fail("验证码错误或已过期");
		}
		if (p(q, "password").isEmpty()) {
			return fail("请输入密码");
		}
		if (mem != null && Boolean.TRUE.equals(mem.get("_pwdSet"))) {
			return fail("该手机号已注册");
		}
		if (mem == null) {
			mem = newMember(mobile, "", false);
		}
		mem.putAll(m("_pwd", p(q, "password"), "_pwdSet", true));
		return signedIn(q, mem);
	}

	/** Fast activation: signs up (or in) a mobile with the client-made password, which counts as not set. */
	private Reply userActive(Map<String, String> q) {
		Map<String, Object> mem = byMobile(p(q, "mobile"));
		if (!p(q, "mobile").matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		if (mem == null) {
			mem = newMember(p(q, "mobile"), p(q, "password"), false);
		} else if (!Boolean.TRUE.equals(mem.get("_pwdSet"))) {
			// A password already set by the member is kept.
			mem.put("_pwd", p(q, "password"));
		}
		return signedIn(q, mem);
	}

	private Reply isSetPwd(Map<String, String> q) {
		Map<String, Object> mem = byMobile(p(q, "mobile"));
		// flag "1" means no password is set.
		return mem == null ? fail("该手机号未注册") : ok(m("flag", Boolean.TRUE.equals(mem.get("_pwdSet")) ? "0" : "1"));
	}

	private Reply recoverPassword(Map<String, String> q) {
		Map<String, Object> mem = byMobile(p(q, "mobile"));
		if (mem == null) {
			return fail("该手机号未注册");
		}
		if (!codeOk(p(q, "mobile"), p(q, "verifyCode"), "4", "1")) {
			return fail("验证码错误或已过期");
		}
		if (p(q, "newPassword").isEmpty()) {
			return fail("请输入新密码");
		}
		mem.putAll(m("_pwd", p(q, "newPassword"), "_pwdSet", true));
		return ok(null);
	}

	/** Checks the old password; a fast account (no password set) also takes its default, last 6 digits + "@84100". */
	private Reply modifyPassword(Map<String, String> q) {
		Map<String, Object> mem = member(q);
		if (mem == null) {
			return fail("请先登录");
		}
		String old = p(q, "oldPassword"), mobile = s(mem.get("mobile"));
		// For "13812345678" the default is "345678@84100".
		boolean fastDefault = !Boolean.TRUE.equals(mem.get("_pwdSet")) && old.equals(mobile.substring(mobile.length() - 6) + "@84100");
		if (!old.equals(mem.get("_pwd")) && !fastDefault) {
			return fail("原密码错误");
		}
		if (p(q, "newPassword").isEmpty()) {
			return fail("请输入新密码");
		}
		mem.putAll(m("_pwd", p(q, "newPassword"), "_pwdSet", true));
		return signedIn(q, mem);
	}

	private Reply modifyMobile(Map<String, String> q) {
		Map<String, Object> mem = member(q);
		if (mem == null) {
			return fail("请先登录");
		}
		if (!p(q, "pwd").equals(mem.get("_pwd"))) {
			return fail("登录密码错误");
		}
		if (byMobile(p(q, "mobile")) != null) {
			return fail("该手机号已注册");
		}
		if (!codeOk(p(q, "mobile"), p(q, "verifyCode"), "3")) {
			return fail("验证码错误或已过期");
		}
		mem.put("mobile", p(q, "mobile"));
		return ok(null);
	}

	private Reply modifyInfo(Map<String, String> q) {
		Map<String, Object> mem = member(q);
		if (mem == null) {
			return fail("请先登录");
		}
		mem.putAll(m("proName", p(q, "proName"), "certNo", p(q, "certNo"), "cerType", p(q, "certType").isEmpty() ? "1" : p(q, "certType")));
		return ok(null);
	}

	// ---------------------------------------------------------------- riders

	private Set<String> certTypes(String stationId) {
		Map<String, Object> st = stations.get(stationId);
		Set<String> types = new LinkedHashSet<>();
		// An unknown station accepts all six certificate types.
		for (Object t : st == null ? List.of("1", "2", "3", "4", "5", "6") : (List<?>) st.get("certTypes")) {
			types.add(s(t));
		}
		return types;
	}

	private Reply certificateSupports(Map<String, String> q) {
		List<Object> out = new ArrayList<>();
		for (String t : certTypes(p(q, "stationId"))) {
			out.add(m("idcardType", t, "idcardTypeName", CERT_NAMES[Integer.parseInt(t)]));
		}
		return ok(out);
	}

	private Reply pullFriend(Map<String, String> q) {
		Map<String, Object> mem = member(q);
		if (mem == null) {
			return fail("请先登录");
		}
		Set<String> types = certTypes(p(q, "stationId"));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> r : list(mem.get("_riders"))) {
			Map<String, Object> f = new LinkedHashMap<>(r);
			f.put("canSelected", types.contains(s(r.get("mfCertType"))) ? "1" : "0");
			out.add(f);
		}
		return ok(m("friendList", out));
	}

	/** Adds a rider, or with mfId edits one; the same certificate twice is refused. */
	private Reply saveFriend(Map<String, String> q) {
		Map<String, Object> mem = member(q);
		if (mem == null) {
			return fail("请先登录");
		}
		if (p(q, "mfName").isEmpty() || p(q, "mfCertNo").isEmpty()) {
			return fail("请填写乘车人姓名和证件号码");
		}
		Map<String, Object> rider = null;
		for (Map<String, Object> r : list(mem.get("_riders"))) {
			// Another rider with the same certificate number and type blocks the save. The rider
			// being edited, matched by mfId, does not.
			if (r.get("mfCertNo").equals(p(q, "mfCertNo")) && r.get("mfCertType").equals(p(q, "mfCertType")) && !r.get("mfId").equals(p(q, "mfId"))) {
				return fail("该乘车人已存在");
			}
			rider = r.get("mfId").equals(p(q, "mfId")) ? r : rider;
		}
		if (rider == null && !p(q, "mfId").isEmpty()) {
			return fail("乘车人不存在");
		}
		if (rider == null) {
			rider = m("mfId", "F" + (100000 + ++seq));
			list(mem.get("_riders")).add(rider);
		}
		rider.putAll(m("mfName", p(q, "mfName"), "mfCertNo", p(q, "mfCertNo"), "mfMobile", p(q, "mfMobile"), "mfCertType", p(q, "mfCertType")));
		return ok(null);
	}

	private Reply deleteFriend(Map<String, String> q) {
		Map<String, Object> mem = member(q);
		if (mem == null) {
			return fail("请先登录");
		}
		return list(mem.get("_riders")).removeIf(r -> r.get("mfId").equals(p(q, "mfId"))) ? ok(null) : fail("乘车人不存在");
	}

	// ---------------------------------------------------------------- helpers

	/** The stations of a county, or of a city (by id or name). */
	private List<Map<String, Object>> stationsIn(String place) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> st : stations.values()) {
			Map<String, Object> k = counties.get(s(st.get("countyId")));
			if (!place.isEmpty() && (place.equals(k.get("countyId")) || place.equals(k.get("_cityId")) || place.equals(k.get("countyName")) || place.equals(k.get("_cityName")))) {
				out.add(st);
			}
		}
		return out;
	}

	/** The lines from a station (that stop at a port, if one is given). */
	private List<Map<String, Object>> lines(String stationId, String port) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> line : list(data.get("lines"))) {
			if (line.get("stationId").equals(stationId) && (port.isEmpty() || stopPrice(line, port) < Integer.MAX_VALUE)) {
				out.add(line);
			}
		}
		return out;
	}

	private static int stopPrice(Map<String, Object> line, String port) {
		for (Map<String, Object> stop : list(line.get("stops"))) {
			if (stop.get("port").equals(port)) {
				return i(stop.get("price"));
			}
		}
		// MAX_VALUE means the line does not stop at the port.
		return Integer.MAX_VALUE;
	}

	private String text(String key) {
		return s(map(data.get("texts")).get(key));
	}

	/** Config values the app reads as JSON text (objects, arrays) go as strings. */
	private Object json(Object value) {
		return value instanceof Map || value instanceof List ? gson.toJson(value) : value;
	}

	/** One page of a list: total, pageNo, pageCount and the page's items under `key`. */
	private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> q, String key, int defaultSize) {
		// pageNo is at least 1, and a page past the end is empty. pageCount rounds up: 31 items at
		// 15 per page give 3.
		int no = Math.max(1, p(q, "pageNo").matches("\\d+") ? Integer.parseInt(p(q, "pageNo")) : 1);
		int size = p(q, "pageSize").matches("\\d+") && Integer.parseInt(p(q, "pageSize")) > 0 ? Integer.parseInt(p(q, "pageSize")) : defaultSize;
		List<Object> items = new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)));
		return m("total", all.size(), "pageNo", no, "pageCount", (all.size() + size - 1) / size, key, items);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Keys and values alternate. A key must be a String, and an odd count throws.
		for (int n = 0; n < kv.length; n += 2) {
			m.put((String) kv[n], kv[n + 1]);
		}
		return m;
	}

	static String p(Map<String, String> q, String key) {
		return q.get(key) == null ? "" : q.get(key);
	}

	static String s(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static int i(Object o) {
		return s(o).isEmpty() ? 0 : Integer.parseInt(s(o));
	}

	static List<String> csv(String text) {
		List<String> out = new ArrayList<>();
		for (String piece : text.split(",")) {
			if (!piece.trim().isEmpty()) {
				out.add(piece.trim());
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Object o) {
		return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
	}

	/** JSON as read by Gson, with whole numbers as Long and mutable maps and lists. */
	static Object norm(Object o) {
		if (o instanceof Double) {
			double d = (Double) o;
			// 2.0 becomes 2L; 2.5 stays a Double.
			return d == Math.rint(d) ? (Object) (long) d : o;
		}
		if (o instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<>();
			((Map<?, ?>) o).forEach((k, v) -> out.put(s(k), norm(v)));
			return out;
		}
		if (o instanceof List) {
			List<Object> out = new ArrayList<>();
			((List<?>) o).forEach(v -> out.add(norm(v)));
			return out;
		}
		return o;
	}

	/** What the app may see: a deep copy without the server's own `_` fields, null values or empty objects. */
	@SuppressWarnings("unchecked")
	static <T> T clean(T o) {
		if (o instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				Object v = clean(e.getValue());
				// Null values and maps left empty after cleaning are dropped. Empty lists are
				// kept.
				if (!s(e.getKey()).startsWith("_") && v != null && !(v instanceof Map && ((Map<?, ?>) v).isEmpty())) {
					out.put(s(e.getKey()), v);
				}
			}
			return (T) out;
		}
		if (o instanceof List) {
			List<Object> out = new ArrayList<>();
			for (Object v : (List<?>) o) {
				out.add(clean(v));
			}
			return (T) out;
		}
		return o;
	}
}
