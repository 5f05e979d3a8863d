package appserver;

import static appserver.AppServer.enc;
import static appserver.AppServer.fail;
import static appserver.AppServer.money;
import static appserver.AppServer.obj;
import static appserver.AppServer.ok;
import static appserver.AppServer.toDouble;
import static appserver.AppServer.toInt;
import static appserver.AppServer.url;

import java.util.Comparator;
import java.util.List;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * App-server stand-in, payments: property and water bills and their payment orders, service orders
 * (list, details, evaluation) and the Alipay / WeChat order requests. Nothing is marked paid when the
 * app asks to pay: a trade is paid only when this server's own data says so.
 *
 * <p>Service order states as the app shows them: 0 处理中, 1 已受理 (fee set, payable), 2 completed
 * (待评价 / 已完成 by evaluationNumber), 3 已关闭. A paid service order becomes status 2 with payTime
 * and payWay "1" (online): the app shows payTime and payWay only on completed orders and offers
 * payment only on status 1. exchangePercentage is "0.5": at most half of a fee can be paid with points
 * (the only value for which the app's two formulas agree).
 */
final class PayApi {
	private final AppServer s;
	private final Random random = new Random();

	PayApi(AppServer s) {
		this.s = s;
		s.route("/app/payproperty/index", this::index);
		s.route("/app/payproperty/savePropertyOrder", this::saveOrder);
		s.route("/app/payproperty/orderItem", this::orderItem);
		s.route("/app/alipay/pay", this::alipay);
		s.route("/app/wx/pay", this::wxpay);
		s.route("/app/my/order/list", this::orders);
		s.route("/app/my/order/detail/page", this::orderDetail);
		s.route("/app/my/order/evaluate/add", this::evaluate);
	}

	// ------------------------------------------------------------------ property and water fees

	private JSONObject billJson(JSONObject b) {
		return obj("propertycostId", b.get("propertycostId"), "billStartDate", b.get("billStartDate"),
				"billEndDate", b.get("billEndDate"), "paymentStatus", b.get("paymentStatus"),
				"paymentMethod", b.get("paymentMethod"), "propertyFee", b.get("propertyFee"),
				"paymentTime", b.get("paymentTime"), "pushTime", b.get("pushTime"), "payableMonth", b.get("payableMonth"));
	}

	private JSONObject waterJson(JSONObject w, Object proprietorId) {
		return obj("waterId", w.get("waterId"), "proprietorId", proprietorId, "levelDate", w.get("levelDate"),
				"thismonthRecord", w.get("thismonthRecord"), "lastmonthRecord", w.get("lastmonthRecord"),
				"waterRecord", w.get("waterRecord"), "waterFee", w.get("waterFee"), "paymentStatus", w.get("paymentStatus"),
				"paymentMethod", w.get("paymentMethod"), "paymentTime", w.get("paymentTime"),
				"importTime", w.get("importTime"), "pushTime", w.get("pushTime"));
	}

	private JSONObject propertyOrderJson(JSONObject o) {
		return obj("propertyorderId", o.get("propertyorderId"), "orderId", o.get("orderId"),
				"proprietorId", o.get("proprietorId"), "paymentStatus", o.get("paymentStatus"),
				"paymentMethod", o.get("paymentMethod"), "totalFee", o.get("totalFee"), "paymentTime", o.get("paymentTime"),
				"createTime", o.get("createTime"), "paymentType", o.get("paymentType"), "invoice", o.get("invoice"));
	}

	/** Bills (property or water) of a house that are still unpaid, oldest first. */
	private List<JSONObject> unpaid(String table, Object houseId, String sortKey) {
		List<JSONObject> l = s.rows(table, b -> String.valueOf(houseId).equals(b.getString("houseId"))
				&& "0".equals(b.getString("paymentStatus")));
		l.sort(Comparator.comparing((JSONObject b) -> b.getString(sortKey)));
		return l;
	}

	/** The owner's unpaid property and water bills (oldest first), totals and paid payment orders (records). */
	private Object index(AppServer.Req r) {
		JSONObject p = s.find("proprietors", "proprietorId", r.str("proprietorId"));
		if (p == null) {
			return fail("业主不存在");
		}
		JSONArray bills = new JSONArray(), waters = new JSONArray(), orders = new JSONArray();
		double billTotal = 0, waterTotal = 0;
		for (JSONObject b : unpaid("propertyCosts", p.get("houseId"), "billStartDate")) {
			bills.add(billJson(b));
			billTotal += toDouble(b.get("propertyFee"));
		}
		for (JSONObject w : unpaid("waterBills", p.get("houseId"), "levelDate")) {
			waters.add(waterJson(w, p.get("proprietorId")));
			waterTotal += toDouble(w.get("waterFee"));
		}
		List<JSONObject> paid = s.rows("propertyOrders", o -> p.getString("houseId").equals(o.getString("houseId"))
				&& "1".equals(o.getString("paymentStatus")));
		paid.sort(Comparator.comparing((JSONObject o) -> o.getString("paymentTime"))
				.thenComparingInt(o -> o.getIntValue("propertyorderId")).reversed());
		for (JSONObject o : paid) {
			orders.add(propertyOrderJson(o));
		}
		return ok(obj("propertyCostTotalPrice", money(billTotal), "waterTotalPrice", money(waterTotal),
				"propertyCostList", bills, "waterList", waters, "propertyOrderList", orders));
	}

	/** Creates an unpaid payment order for the listed bills ("11,12,"; paymentType 1 property, 2 water). */
	private Object saveOrder(AppServer.Req r) {
		JSONObject p = s.find("proprietors", "proprietorId", r.str("proprietorId"));
		if (p == null) {
			return fail("业主不存在");
		}
		boolean water = "2".equals(r.str("paymentType"));
		String table = water ? "waterBills" : "propertyCosts";
		JSONArray items = new JSONArray();
		double total = 0;
		for (String id : r.str("tableList").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			JSONObject b = s.find(table, water ? "waterId" : "propertycostId", id.trim());
			if (b == null || !b.getString("houseId").equals(p.getString("houseId"))
					|| !"0".equals(b.getString("paymentStatus"))) {
				return fail("账单不存在或已缴费");
			}
			items.add(b.get(water ? "waterId" : "propertycostId"));
			total += toDouble(b.get(water ? "waterFee" : "propertyFee"));
		}
		if (items.isEmpty()) {
			return fail("请选择缴费账单");
		}
		int id = s.nextId("propertyOrders", "propertyorderId");
		String orderId = "P" + AppServer.today() + String.format("%04d", id);
		s.table("propertyOrders").add(obj("propertyorderId", id, "orderId", orderId, "proprietorId", p.get("proprietorId"),
				"houseId", p.get("houseId"), "paymentType", water ? "2" : "1", "totalFee", money(total),
				"invoice", "2".equals(r.str("invoice")) ? "2" : "1", "paymentStatus", "0", "paymentMethod", "",
				"createTime", AppServer.now(), "paymentTime", "", "items", items));
		return ok(obj("orderId", orderId, "propertyorderId", id, "totalFee", money(total)));
	}

	/** One payment order and the bills it covers. */
	private Object orderItem(AppServer.Req r) {
		JSONObject o = s.find("propertyOrders", "propertyorderId", r.str("propertyorderId"));
		if (o == null) {
			return fail("订单不存在");
		}
		boolean water = "2".equals(o.getString("paymentType"));
		JSONArray bills = new JSONArray(), waters = new JSONArray();
		for (Object id : o.getJSONArray("items")) {
			if (water) {
				waters.add(waterJson(s.find("waterBills", "waterId", id), o.get("proprietorId")));
			} else {
				bills.add(billJson(s.find("propertyCosts", "propertycostId", id)));
			}
		}
		return ok(obj("propertyOrder", propertyOrderJson(o), "orderIdList", bills, "waterList", waters));
	}

	// ------------------------------------------------------------------ payment requests

	/**
	 * Checks a trade (payType 1: service order formNo; 2: property order orderId) and remembers it under
	 * {@code key}; returns an error reply, or null when the trade is fine.
	 */
	private JSONObject remember(String key, String payType, String tradeNo, AppServer.Req r) {
		JSONObject order;
		Object userId;
		String subject;
		if ("1".equals(payType)) {
			order = s.find("orders", "formNo", tradeNo);
			if (order == null) {
				return fail("订单不存在");
			}
			if (order.getIntValue("status") != 1) {
				return fail("该订单当前不能付款");
			}
			userId = order.get("userId");
			JSONObject v = s.find("services", "serviceId", order.get("serviceId"));
			subject = v == null ? "服务订单" : v.getString("serviceName");
		} else {
			order = s.find("propertyOrders", "orderId", tradeNo);
			if (order == null) {
				return fail("订单不存在");
			}
			if ("1".equals(order.getString("paymentStatus"))) {
				return fail("订单已支付");
			}
			JSONObject p = s.find("proprietors", "proprietorId", order.get("proprietorId"));
			userId = p == null ? null : p.get("userId");
			subject = "2".equals(order.getString("paymentType")) ? "水费" : "物业费";
		}
		int points = Math.max(0, r.num("points", 0));
		if (points > 0 && (userId == null || points > s.points(userId))) {
			return fail("积分不足");
		}
		if (r.str("totalFee").isEmpty() || toDouble(r.str("totalFee")) < 0) {
			return fail("金额不正确");
		}
		s.db().getJSONObject("trades").put(key, obj("tradeNo", tradeNo, "payType", "1".equals(payType) ? "1" : "2",
				"points", points, "totalFee", money(toDouble(r.str("totalFee"))), "subject", subject,
				"userId", userId));
		return null;
	}

	/** Answers the Alipay orderInfo string; the trade stays unpaid. */
	private Object alipay(AppServer.Req r) {
		String tradeNo = r.str("out_trade_no");
		JSONObject error = remember(tradeNo, r.str("payType"), tradeNo, r);
		if (error != null) {
			return error;
		}
		JSONObject t = s.db().getJSONObject("trades").getJSONObject(tradeNo);
		// The orderInfo built here carries no sign or sign_type parameter, unlike the string a
		// real server hands to Alipay's app payment, which Alipay requires to be signed with the
		// merchant's key.
		String orderInfo = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8"
				+ "&timestamp=" + enc(AppServer.now()) + "&out_trade_no=" + enc(tradeNo)
				+ "&total_amount=" + enc(t.getString("totalFee")) + "&subject=" + enc(t.getString("subject"));
		return ok(orderInfo);
	}

	private String hex(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(Character.forDigit(random.nextInt(16), 16));
		}
		return b.toString();
	}

	/** Answers a WeChat prepay order; the trade stays unpaid. */
	private Object wxpay(AppServer.Req r) {
		String prepayId = "wx" + hex(30);
		JSONObject error = remember(prepayId, r.str("payType"), r.str("billId"), r);
		if (error != null) {
			return error;
		}
		// The prepayId and paySign here are random hex. A real server gets the prepayId from
		// WeChat Pay's unified order call and computes paySign over the pay parameters with the
		// merchant key, so the WeChat SDK can verify it.
		return ok(obj("orderId", r.str("billId"), "totalFee", r.str("totalFee"),
				"payDTO", obj("prepayId", prepayId, "paySign", hex(32).toUpperCase(),
						"timeSign", String.valueOf(System.currentTimeMillis() / 1000), "nonceStr", hex(16),
						"partnerId", "1900000109", "package1", "Sign=WXPay")));
	}

	// ------------------------------------------------------------------ service orders

	private JSONObject service(JSONObject order) {
		JSONObject v = s.find("services", "serviceId", order.get("serviceId"));
		return v == null ? new JSONObject() : v;
	}

	/** All of the user's service orders, newest first (the app filters by state itself). */
	private Object orders(AppServer.Req r) {
		List<JSONObject> l = s.where("orders", "userId", r.str("userId"));
		l.sort(Comparator.comparing((JSONObject o) -> o.getString("orderTime"))
				.thenComparingInt(o -> o.getIntValue("formId")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject o : l) {
			JSONObject v = service(o);
			out.add(obj("formId", o.get("formId"), "formNo", o.get("formNo"), "status", o.get("status"),
					"servicePhoto", url(v.get("photo")), "serviceName", v.get("serviceName"),
					"servicePrice", v.get("servicePrice"), "serviceNumber", o.get("serviceNumber"),
					"evaluationNumber", o.get("evaluationNumber"), "fee", o.get("fee"), "orderTime", o.get("orderTime")));
		}
		return ok(out);
	}

	private Object orderDetail(AppServer.Req r) {
		JSONObject o = s.find("orders", "formId", r.str("formId"));
		if (o == null) {
			return fail("订单不存在");
		}
		JSONObject v = service(o);
		JSONObject e = s.find("evaluations", "formId", o.get("formId"));
		JSONObject formEvaluation = e == null ? null : obj("qualityPoint", e.get("qualityPoint"),
				"attitudePoint", e.get("attitudePoint"), "evalContent", e.get("evalContent"), "evalTime", e.get("evalTime"));
		String offer = (o.getString("offerDate") + " " + o.getString("offerTime")).trim();
		return ok(obj("formId", o.get("formId"), "formNo", o.get("formNo"), "exchangePercentage", "0.5",
				"fee", o.get("fee"), "status", o.get("status"), "evaluationNumber", o.get("evaluationNumber"),
				"serviceName", v.get("serviceName"), "servicePrice", v.get("servicePrice"),
				"servicePhoto", url(v.get("photo")), "serviceNumber", o.get("serviceNumber"),
				"orderTime", o.get("orderTime"), "offerTime", offer, "message", o.get("message"),
				"contactName", o.get("contactName"), "contactPhone", o.get("contactPhone"),
				"administrativeDivision", o.get("administrativeDivision"), "address", o.get("address"),
				"acceptTime", o.get("acceptTime"), "payTime", o.get("payTime"), "payWay", o.get("payWay"),
				"formEvaluation", formEvaluation));
	}

	/** Evaluates a completed order (points 0..10): evaluationNumber "1", 评价订单 points. */
	private Object evaluate(AppServer.Req r) {
		JSONObject o = s.find("orders", "formId", r.str("formId"));
		if (o == null || !o.getString("userId").equals(r.str("userId"))) {
			return fail("订单不存在");
		}
		if (o.getIntValue("status") != 2) {
			return fail("订单未完成,不能评价");
		}
		if ("1".equals(o.getString("evaluationNumber"))) {
			return fail("您已经评价过了");
		}
		s.table("evaluations").add(obj("evaluationId", s.nextId("evaluations", "evaluationId"), "formId", o.get("formId"),
				"userId", o.get("userId"), "serviceId", o.get("serviceId"),
				"qualityPoint", Math.max(0, Math.min(10, toInt(r.get("qualityPoint"), 0))),
				"attitudePoint", Math.max(0, Math.min(10, toInt(r.get("attitudePoint"), 0))),
				"evalContent", r.str("evalContent"), "evalTime", AppServer.now()));
		o.put("evaluationNumber", "1");
		s.award(o.get("userId"), 1, "评价订单");
		return ok();
	}
}
