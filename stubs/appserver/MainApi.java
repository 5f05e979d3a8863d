package appserver;

import static appserver.AppServer.fail;
import static appserver.AppServer.obj;
import static appserver.AppServer.ok;
import static appserver.AppServer.toDouble;
import static appserver.AppServer.toInt;
import static appserver.AppServer.url;

import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * App-server stand-in, home area: ads, bulletins, services by type, service details with their
 * evaluations, booking a service (toOrder, makeOrder) and the public repair report (addRepair).
 */
final class MainApi {
	static final int PAGE_SIZE = 10;

	private final AppServer s;

	MainApi(AppServer s) {
		this.s = s;
		s.route("/app/index", this::index);
		s.route("/app/bulletin", this::bulletins);
		s.route("/app/bulletin/detail", this::bulletin);
		s.route("/app/service/listByTypeId", this::services);
		s.route("/app/service/detail/page", this::serviceDetail);
		s.route("/app/booking/toOrder/page", this::toOrder);
		s.route("/app/booking/makeOrder", this::makeOrder);
		s.route("/app/repair/addRepair", this::addRepair);
	}

	/** Ads of the community (a digits-only link is a serviceId) and the service types. */
	private Object index(AppServer.Req r) {
		JSONArray top = new JSONArray(), bottom = new JSONArray(), types = new JSONArray();
		for (JSONObject a : s.where("adverts", "communityId", r.str("communityId"))) {
			JSONObject ad = obj("advertId", a.get("advertId"), "link", a.get("link"), "photo", url(a.get("photo")));
			("top".equals(a.get("position")) ? top : bottom).add(ad);
		}
		for (JSONObject t : s.rows("serviceTypes", t -> true)) {
			types.add(obj("serviceTypeId", t.get("serviceTypeId"), "name", t.get("name"), "photo", url(t.get("photo"))));
		}
		return ok(obj("topAdverts", top, "serviceTypeList", types, "bottomAdverts", bottom));
	}

	/** Bulletins of the community, newest first. */
	private Object bulletins(AppServer.Req r) {
		List<JSONObject> l = s.where("bulletins", "communityId", r.str("communityId"));
		l.sort(Comparator.comparing((JSONObject b) -> b.getString("publishTime"))
				.thenComparingInt(b -> b.getIntValue("newsId")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject b : l) {
			out.add(obj("newsId", b.get("newsId"), "title", b.get("title"), "content", b.get("content"),
					"createTime", b.get("createTime"), "publishTime", b.get("publishTime")));
		}
		return ok(out);
	}

	private Object bulletin(AppServer.Req r) {
		JSONObject b = s.find("bulletins", "newsId", r.str("newsId"));
		if (b == null) {
			return fail("公告不存在");
		}
		return ok(obj("newsId", b.get("newsId"), "title", b.get("title"), "createTime", b.get("createTime"),
				"publishTime", b.get("publishTime"), "content", b.get("content")));
	}

	/** The 15-key service item of the list. */
	JSONObject serviceJson(JSONObject v) {
		JSONObject type = s.find("serviceTypes", "serviceTypeId", v.get("serviceTypeId"));
		return obj("serviceId", v.get("serviceId"), "serviceName", v.get("serviceName"),
				"serviceTypeId", v.get("serviceTypeId"), "serviceTypeName", type == null ? "" : type.get("name"),
				"servicePrice", v.get("servicePrice"), "providerName", v.get("providerName"),
				"providerId", v.get("providerId"), "providerPhone", v.get("providerPhone"),
				"providerStatus", v.get("providerStatus"), "beginTime", v.get("beginTime"),
				"stopTime", v.get("stopTime"), "orderCount", v.get("orderCount"), "photo", url(v.get("photo")),
				"description", v.get("description"), "status", v.get("status"));
	}

	/** Services of a community and type ("0" = all), sorted by price (dire ASC/DESC, default DESC), paged. */
	private Object services(AppServer.Req r) {
		String community = r.str("communityId");
		int type = r.num("typeId", 0);
		List<JSONObject> l = s.rows("services", v -> "1".equals(v.getString("status"))
				&& (community.isEmpty() || community.equals(v.getString("communityId")))
				&& (type == 0 || type == v.getIntValue("serviceTypeId")));
		String key = r.str("sortBy").isEmpty() ? "servicePrice" : r.str("sortBy");
		Comparator<JSONObject> byKey = Comparator.comparingDouble(v -> toDouble(v.get(key)));
		if (!"ASC".equalsIgnoreCase(r.str("dire"))) {
			byKey = byKey.reversed();
		}
		l.sort(byKey.thenComparingInt(v -> v.getIntValue("serviceId")));
		int page = Math.max(1, r.num("page", 1));
		JSONArray content = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(l.size(), page * PAGE_SIZE); i++) {
			content.add(serviceJson(l.get(i)));
		}
		return ok(obj("totalPages", (l.size() + PAGE_SIZE - 1) / PAGE_SIZE, "totalElements", l.size(),
				"page", page, "content", content));
	}

	/** A service and the evaluations of its past orders, newest first. */
	private Object serviceDetail(AppServer.Req r) {
		JSONObject v = s.find("services", "serviceId", r.str("serviceId"));
		if (v == null) {
			return fail("服务不存在");
		}
		List<JSONObject> evals = s.where("evaluations", "serviceId", v.get("serviceId"));
		evals.sort(Comparator.comparing((JSONObject e) -> e.getString("evalTime"))
				.thenComparingInt(e -> e.getIntValue("evaluationId")).reversed());
		JSONArray content = new JSONArray();
		for (JSONObject e : evals) {
			JSONObject u = s.user(e.get("userId"));
			String name = u == null ? null : u.getString("petName") != null ? u.getString("petName") : u.getString("name");
			String photo = u == null ? null : url(u.get("photo"));
			content.add(obj("qualityPoint", e.get("qualityPoint"), "attitudePoint", e.get("attitudePoint"),
					"userName", name == null ? "匿名" : name, "userPhoto", photo == null ? "" : photo,
					"evaluationContent", e.get("evalContent"), "evaluationTime", e.get("evalTime")));
		}
		JSONObject model = serviceJson(v);
		return ok(obj("model", model, "comment", obj("totalElements", content.size(), "content", content)));
	}

	private Object toOrder(AppServer.Req r) {
		JSONObject v = s.find("services", "serviceId", r.str("serviceId"));
		if (v == null) {
			return fail("服务不存在");
		}
		return ok(obj("serviceId", v.get("serviceId"), "photo", url(v.get("photo")),
				"servicePrice", v.get("servicePrice"), "serviceName", v.get("serviceName")));
	}

	/**
	 * Creates a service order (status 0 处理中). Contact and address come from the picked address, else
	 * the user's default address, else the user's owner house. The fee is price x number; a price of 0
	 * (费用待估) leaves the fee 0 until the property office sets it.
	 */
	private Object makeOrder(AppServer.Req r) {
		JSONObject u = s.user(r.str("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject v = s.find("services", "serviceId", r.str("serviceId"));
		if (v == null) {
			return fail("服务不存在");
		}
		int number = r.num("number", -1);
		if (number < 0) {
			return fail("数量不正确");
		}
		JSONObject addr = null;
		if (!r.str("addressId").isEmpty()) {
			addr = s.find("addresses", "addressId", r.str("addressId"));
			if (addr == null || !addr.getString("userId").equals(u.getString("userId"))) {
				return fail("地址不存在");
			}
		} else {
			for (JSONObject a : s.where("addresses", "userId", u.get("userId"))) {
				if ("1".equals(a.getString("isDefault"))) {
					addr = a;
				}
			}
		}
		String division = null, address = null, contactName = null, contactPhone = null;
		if (addr != null) {
			division = addr.getString("administrativeDivision");
			address = addr.getString("address");
			contactName = addr.getString("contactName");
			contactPhone = addr.getString("contactPhone");
		} else {
			JSONObject p = s.proprietorOf(u.get("userId"));
			if (p != null) {
				division = s.division(s.community(p.get("communityId")));
				address = s.find("buildings", "buildingId", p.get("buildingId")).getString("name")
						+ s.find("houses", "houseId", p.get("houseId")).getString("houseNumber");
				contactName = u.getString("name");
				contactPhone = u.getString("phone");
			}
		}
		int id = s.nextId("orders", "formId");
		String formNo = "S" + AppServer.today() + String.format("%04d", id);
		s.table("orders").add(obj("formId", id, "formNo", formNo, "userId", u.getIntValue("userId"),
				"serviceId", v.getIntValue("serviceId"), "orderType", r.str("orderType"), "status", 0,
				"serviceNumber", number, "fee", toInt(v.get("servicePrice"), 0) * number,
				"offerDate", r.str("offerDate"), "offerTime", r.str("offerTime"), "message", r.str("message"),
				"addressId", addr == null ? null : addr.get("addressId"), "contactName", contactName,
				"contactPhone", contactPhone, "administrativeDivision", division, "address", address,
				"orderTime", AppServer.now(), "acceptTime", null, "payTime", null, "payWay", "0",
				"evaluationNumber", "0"));
		v.put("orderCount", v.getIntValue("orderCount") + 1);
		return ok(obj("formId", id, "formNo", formNo));
	}

	/** Stores a public repair report with its pictures; it starts as status "0" (未处理). */
	private Object addRepair(AppServer.Req r) {
		JSONObject u = s.user(r.str("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.str("repairDesc").isEmpty()) {
			return fail("内容不能为空");
		}
		JSONObject c = s.community(r.str("communityId"));
		JSONArray images = new JSONArray();
		images.addAll(s.storeAll(r));
		s.table("repairs").add(obj("repairId", s.nextId("repairs", "repairId"), "userId", u.getIntValue("userId"),
				"communityId", c != null ? c.get("communityId") : u.get("communityId"), "uname", r.str("uname"),
				"phone", r.str("phone"), "level", r.str("level").isEmpty() ? "0" : r.str("level"),
				"repairDesc", r.str("repairDesc"), "commitTime", AppServer.now(), "status", "0",
				"images", images, "responses", new JSONArray()));
		return ok();
	}
}
