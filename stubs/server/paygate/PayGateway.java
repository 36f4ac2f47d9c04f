// Stands in for the payment gateway of the pay SDK (com.garrefen.paysdk, PayConfig's S030 to S042), which can't be had.
// It speaks the SDK's plain form POST with JSON replies {"code", "msg", ...} ("0" done, "1" refused with msg, "2" not
// paid) and serves the gateway's own plain pages: Alipay (S032), UnionPay (S036) and the card authorisation page (S033),
// each with one link to the return URL the SDK watches for. Orders (amount in fen, route, time) are read from the bus
// backend stand-in; the cards are kept per member (the order's member, or userIdentifier = the member's mobile).
// It is billing: every payment is answered as not paid (S034 code "2") until a test's own call marks the order paid.
package paygate;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayGateway {

	static final long PAY_MINUTES = 15; // 下单后的支付时限
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	// 卡 BIN：前缀, 支付渠道 (1 工商银行, 2 银联, 3 建设银行), 卡种 (同 S033 的 cardType：0 信用卡, 1 储蓄卡)
	static final String[][] BINS = {{"622202", "1", "1"}, {"625330", "1", "0"}, {"621700", "3", "1"}, {"436742", "3", "0"}, {"62", "2", "1"}, {"", "2", "0"}};
	static final String[] BANKS = {"", "工商银行", "银联", "建设银行"};
	// 支付方式控制，"1" 关闭：支付宝、银联在收银台各有一行，不再列入“其他支付方式”
	static final Map<String, Object> PAY_CONTROL = m("id", "1", "alipay", "1", "weixin", "0", "sjbank", "0", "weixinsdk", "0", "serviceObject", "bus100",
			"unionPay", "1", "ccb", "0", "icbc", "0", "quickPay", "0");

	private static PayGateway running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final Map<String, List<Map<String, String>>> cards = new HashMap<>(); // member mobile -> cards (cardState "1" bound, "0" awaiting authorisation)
	private final Map<String, String[]> sms = new HashMap<>(); // packageId -> {code, orderNo, bindingCardId}
	private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code sent
	private final Map<String, String> tried = new HashMap<>(); // orderNo -> channel of the last attempt
	private final Map<String, String> paid = new HashMap<>(); // orderNo -> pay time
	private int seq;

	/** Starts the stand-in on 127.0.0.1 with a free port (once; later calls return the running one). */
	public static synchronized PayGateway start() {
		if (running == null) {
			running = new PayGateway();
		}
		return running;
	}

	private PayGateway() {
		try {
			http = BackendServer.loopback("pay-gateway", this::serve);
		} catch (Exception e) {
			throw new IllegalStateException("pay gateway stand-in can't start", e);
		}
	}

	/** The base URL for PayConfig (system property paysdk.url), without a trailing slash. */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		synchronized (PayGateway.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	/** The last pay SMS code "sent" to this phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Marks an order paid here and in the backend stand-in (a test's own call only). */
	public synchronized boolean markPaid(String orderNo) {
		if (BackendServer.start().order(orderNo) == null) {
			return false;
		}
		paid.put(orderNo, LocalDateTime.now().format(TIME));
		return BackendServer.start().markPaid(orderNo);
	}

	/** Forgets cards, codes and payments. */
	public synchronized void reset() {
		for (Map<?, ?> c : new Map<?, ?>[] {cards, sms, lastCodes, tried, paid}) {
			c.clear();
		}
		seq = 0;
	}

	// ---------------------------------------------------------------- wire

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		Object reply;
		try {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			synchronized (this) {
				reply = dispatch(path.substring(path.lastIndexOf('/') + 1).replace(".do", ""), q, "GET".equals(ex.getRequestMethod()));
			}
			if (reply == null) {
				status = 404;
				reply = "no such page: " + path;
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (reply instanceof String ? "text/html" : "application/json") + ";charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body == null ? new String[0] : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private Object dispatch(String name, Map<String, String> q, boolean get) throws Exception {
		switch (name) {
			case "S030": return payHome(q);
			case "S031": return judgeCard(q);
			case "S032": return payPage(q, "5", "支付宝支付", "/payment/alipay/aliPay.do");
			case "S033": return bindCard(q, get);
			case "S034": return status(p(q, "orderNo"));
			case "S035": return cards(p(q, "userIdentifier")).remove(byId(p(q, "userIdentifier"), p(q, "bindingCardId"))) ? ok("解绑成功") : fail("银行卡不存在");
			case "S036": return payPage(q, "2", "银联支付", "/payment/unionPayment/dealFrontRcvMsg.do");
			case "S037": return sendSms(q);
			case "S038": return weChatArgs(q);
			case "S039": return ok("", "bindings", views(bound(member(q)), false));
			case "S040": return verifyPay(q);
			case "S041": return boundCard(q);
			case "S042": return myCards(p(q, "userIdentifier"));
			case "P011": return signed(q);
			case "aliPay":
			case "dealFrontRcvMsg": return html("返回商户", "订单 " + p(q, "orderNo") + " 已返回商户", null, null);
			default: return null;
		}
	}

	// ---------------------------------------------------------------- orders

	/** S030: the order as the cashier shows it, with the member's bound card and the pay channels. */
	private Map<String, Object> payHome(Map<String, String> q) {
		String no = p(q, "orderNo"), err = payable(no);
		if (err != null) {
			return fail(err);
		}
		Map<String, Object> o = BackendServer.start().order(no);
		int coupon = BackendServer.start().couponFen(no, p(q, "hid")); // hid：会员选用的优惠券（其 did），从实付里扣掉
		List<Map<String, String>> bound = bound(member(q));
		return ok("", "orderId", o.get("orderId"), "orderNo", no, "orderAmt", yuan(o.get("totPrice")), "settleAmt", yuan(Integer.parseInt(String.valueOf(o.get("settleAmount"))) - coupon),
				"orderTimeout", String.valueOf(left(o)), "tips", "", "destination", o.get("sendStationName") + "-" + o.get("endPortName"),
				"couponType", p(q, "produceType"), "count", o.get("billNum"), "startDesc", o.get("sendDate") + " " + o.get("sendTime"),
				"couponAmt", yuan(coupon), "binding", bound.isEmpty() ? m() : view(bound.get(0)), "activities", new ArrayList<>(),
				"payControl", PAY_CONTROL);
	}

	/** Why an order can't be paid now, or null. */
	private String payable(String no) {
		Map<String, Object> o = BackendServer.start().order(no);
		if (o == null) {
			return "订单不存在";
		}
		if (paid.containsKey(no)) {
			return "订单已支付";
		}
		if (!"0".equals(o.get("orderStateNew")) && !"P1".equals(o.get("orderState"))) {
			return "订单已失效";
		}
		return left(o) > 0 ? null : "订单已超时";
	}

	/** Milliseconds left to pay. */
	private static long left(Map<String, Object> o) {
		LocalDateTime end = LocalDateTime.parse(String.valueOf(o.get("orderTime")), TIME).plusMinutes(PAY_MINUTES);
		return Math.max(0, Duration.between(LocalDateTime.now(), end).toMillis());
	}

	/** S034 (and S040's answer): not paid ("2") unless a test marked the order paid. */
	private Map<String, Object> status(String no) {
		Map<String, Object> r = paid.containsKey(no) ? ok("支付成功", "payTime", paid.get(no)) : m("code", "2", "msg", "未支付");
		r.putAll(m("orderNo", no, "payType", tried.get(no), "payChannel", tried.get(no)));
		return r;
	}

	/** S032 / S036: the gateway's pay page for an order; its one link returns to the merchant (it pays nothing). */
	private Object payPage(Map<String, String> q, String channel, String title, String back) {
		String no = p(q, "orderNo"), err = payable(no);
		if (err == null) {
			tried.put(no, channel);
		}
		return html(title, err != null ? err : p(q, "orderInfo") + "，订单 " + no + "，应付 ¥" + yuan(BackendServer.start().order(no).get("settleAmount")),
				baseUrl() + back + "?orderNo=" + no, "返回商户");
	}

	/** S038: the arguments of a WeChat pay request. */
	private Map<String, Object> weChatArgs(Map<String, String> q) throws Exception {
		String no = p(q, "orderNo"), err = payable(no);
		if (err != null) {
			return fail(err);
		}
		tried.put(no, "4");
		String prepay = "wx" + LocalDateTime.now().format(STAMP) + (++seq), nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = new BigInteger(1, MessageDigest.getInstance("MD5").digest(("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay
				+ "&timestamp=" + time).getBytes(StandardCharsets.UTF_8))).toString(16).toUpperCase();
		return ok("", "partnerid", "1900000109", "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time, "sign", sign);
	}

	// ---------------------------------------------------------------- cards

	/** S031: judges a card number (bank and kind) and tells whether the order's member has it bound. */
	private Map<String, Object> judgeCard(Map<String, String> q) {
		if (member(q) == null) {
			return fail("订单不存在");
		}
		Map<String, String> card = find(member(q), p(q, "cardNo"), p(q, "payChannel"));
		String[] bin = card != null ? new String[] {"", card.get("bindChannel"), card.get("cardType")} : bin(digits(p(q, "cardNo")));
		if (bin == null) {
			return fail("卡号有误，请核对");
		}
		Map<String, Object> r = card != null ? view(card) : ok("", "cardNo", mask(digits(p(q, "cardNo"))), "cardState", "0");
		r.putAll(m("isCredit", bin[2], "payChannel", bin[1], "authState", "11"));
		return r;
	}

	/** S033: binds a card to the order's member, awaiting the cardholder's consent on the authorisation page (GET). */
	private Object bindCard(Map<String, String> q, boolean get) {
		Map<String, String> card = byId(null, p(q, "token"));
		if (card == null) {
			String mobile = member(q), no = digits(p(q, "cardNo")), phone = digits(p(q, "phone"));
			String[] bin = bin(no);
			if (mobile == null || bin == null) {
				return fail(mobile == null ? "订单不存在" : "卡号有误，请核对");
			}
			if (phone.length() != 11) {
				return fail("请输入银行预留手机号");
			}
			if ("0".equals(bin[2]) && (p(q, "cvv2").length() != 3 || p(q, "validDate").isEmpty())) {
				return fail("请填写信用卡有效期和CVV2");
			}
			card = find(mobile, no, bin[1]);
			if (card == null) {
				card = new HashMap<>(Map.of("bindingCardId", "C" + (++seq), "bindChannel", bin[1], "cardName", BANKS[Integer.parseInt(bin[1])], "cardNo", no,
						"cardType", bin[2], "cardState", "0"));
				cards(mobile).add(card);
			}
			card.putAll(Map.of("phone", phone, "validDate", p(q, "validDate")));
		}
		if (get) {
			return html("银行卡授权", card.get("cardName") + mask(card.get("cardNo")) + "，预留手机 " + card.get("phone").substring(7) + "，同意开通快捷支付",
					baseUrl() + "/payment/P/P011.do?bindingCardId=" + card.get("bindingCardId"), "同意并签约");
		}
		Map<String, Object> r = view(card);
		if (!"1".equals(card.get("cardState"))) {
			r.put("url", baseUrl() + "/payment/S/S033.do?token=" + card.get("bindingCardId"));
		}
		return r;
	}

	/** P011: the cardholder agreed on the authorisation page: the card is bound. */
	private String signed(Map<String, String> q) {
		Map<String, String> card = byId(null, p(q, "bindingCardId"));
		if (card != null) {
			card.put("cardState", "1");
		}
		return html("银行卡授权", card == null ? "银行卡不存在" : "签约成功", null, null);
	}

	/** S041: the order's member's bound card with this number. */
	private Map<String, Object> boundCard(Map<String, String> q) {
		Map<String, String> card = find(member(q), p(q, "cardNo"), p(q, "payChannel"));
		return card != null && "1".equals(card.get("cardState")) ? view(card) : fail("银行卡未签约");
	}

	/** S042: a member's bound cards, credit and debit. */
	private Map<String, Object> myCards(String mobile) {
		List<Map<String, String>> credits = new ArrayList<>(), debits = new ArrayList<>();
		for (Map<String, String> c : bound(mobile)) {
			("0".equals(c.get("cardType")) ? credits : debits).add(c);
		}
		return ok("", "credits", views(credits, true), "debits", views(debits, true));
	}

	/** S037: sends a pay code to the bound card's phone. */
	private Map<String, Object> sendSms(Map<String, String> q) {
		String no = p(q, "orderNo"), err = payable(no);
		Map<String, String> card = byId(member(q), p(q, "bindingCardId"));
		if (err != null || card == null || !"1".equals(card.get("cardState"))) {
			return fail(err != null ? err : "银行卡未签约");
		}
		String code = String.format("%06d", random.nextInt(1000000)), pkg = "K" + (++seq);
		sms.put(pkg, new String[] {code, no, card.get("bindingCardId")});
		lastCodes.put(card.get("phone"), code);
		return ok("验证码已发送至尾号" + card.get("phone").substring(7) + "的手机，请注意查收", "authId", "", "bingdingCardId", card.get("bindingCardId"),
				"packageId", pkg, "request_sno", "R" + seq, "submitTime", LocalDateTime.now().format(STAMP));
	}

	/** S040: checks the pay code; the payment itself is answered as S034 does (not paid). */
	private Map<String, Object> verifyPay(Map<String, String> q) {
		String[] s = sms.get(p(q, "packageId"));
		if (s == null || !s[1].equals(p(q, "orderNo"))) {
			return fail("请先获取验证码");
		}
		if (!s[0].equals(p(q, "smsCode"))) {
			return fail("短信验证码错误");
		}
		sms.remove(p(q, "packageId"));
		tried.put(s[1], byId(member(q), s[2]).get("bindChannel"));
		return status(s[1]);
	}

	private String member(Map<String, String> q) {
		return BackendServer.start().memberMobile(p(q, "orderNo"));
	}

	private List<Map<String, String>> cards(String mobile) {
		return cards.computeIfAbsent(String.valueOf(mobile), k -> new ArrayList<>());
	}

	private List<Map<String, String>> bound(String mobile) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : cards(mobile)) {
			if ("1".equals(c.get("cardState"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** The member's card (any member's if mobile is null) with this id, or null. */
	private Map<String, String> byId(String mobile, String id) {
		for (List<Map<String, String>> list : mobile == null ? cards.values() : List.of(cards(mobile))) {
			for (Map<String, String> c : list) {
				if (c.get("bindingCardId").equals(id)) {
					return c;
				}
			}
		}
		return null;
	}

	/** The member's card whose number is, or ends with, the digits given (a full number, last four or masked), or null. */
	private Map<String, String> find(String mobile, String cardNo, String channel) {
		String d = digits(cardNo);
		for (Map<String, String> c : cards(mobile)) {
			if (!d.isEmpty() && c.get("cardNo").endsWith(d) && (channel.isEmpty() || channel.equals(c.get("bindChannel")))) {
				return c;
			}
		}
		return null;
	}

	/** {prefix, channel, cardType} for a card number, or null if it isn't one. */
	private static String[] bin(String no) {
		for (String[] b : BINS) {
			if (no.length() >= 16 && no.length() <= 19 && no.startsWith(b[0])) {
				return b;
			}
		}
		return null;
	}

	/** A card as the SDK reads it (CardBindInfo, or MyBankCardItemInfo with cardType): the number masked to its last four. */
	private static Map<String, Object> view(Map<String, String> c) {
		String phone = c.get("phone");
		return ok("", "bindChannel", c.get("bindChannel"), "bindingCardId", c.get("bindingCardId"), "cardName", c.get("cardName"), "cardNo", mask(c.get("cardNo")),
				"cardState", c.get("cardState"), "changeChannel", "", "imgSrc", "", "phone", phone.substring(0, 3) + "****" + phone.substring(7));
	}

	private static List<Object> views(List<Map<String, String>> list, boolean withType) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : list) {
			Map<String, Object> v = view(c);
			if (withType) {
				v.put("cardType", "0".equals(c.get("cardType")) ? "信用卡" : "储蓄卡");
			}
			out.add(v);
		}
		return out;
	}

	// ---------------------------------------------------------------- helpers

	private static String mask(String no) {
		return "(" + no.substring(Math.max(0, no.length() - 4)) + ")";
	}

	private static String digits(String s) {
		return s.replaceAll("\\D", "");
	}

	/** Fen to the SDK's "12.00". */
	private static String yuan(Object fen) {
		int f = Integer.parseInt(String.valueOf(fen));
		return String.format("%d.%02d", f / 100, f % 100);
	}

	private static String p(Map<String, String> q, String key) {
		return q.getOrDefault(key, "");
	}

	private static String html(String title, String text, String link, String linkText) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p>"
				+ (link == null ? "" : "<p><a href=\"" + link + "\">" + linkText + "</a></p>") + "</body></html>";
	}

	private static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> r = m("code", "0", "msg", msg);
		r.putAll(m(kv));
		return r;
	}

	private static Map<String, Object> fail(String msg) {
		return m("code", "1", "msg", msg);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}
}
