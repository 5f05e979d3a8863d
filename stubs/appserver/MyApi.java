package appserver;

import static appserver.AppServer.fail;
import static appserver.AppServer.failWithData;
import static appserver.AppServer.obj;
import static appserver.AppServer.ok;
import static appserver.AppServer.url;

import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * App-server stand-in, "my" area: community list and binding, SMS codes, login by phone, points,
 * owner certification with buildings and houses, delivery addresses and personal data.
 */
final class MyApi {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final int POINTS_PAGE = 20;

	private final AppServer s;
	private final Random random = new Random();

	MyApi(AppServer s) {
		this.s = s;
		s.route("/app/bind/community/community/list", this::communities);
		s.route("/app/bind/community", this::bindCommunity);
		s.route("/app/bind/phone/sendVerifyCode", r -> sendCode(r.str("phone")));
		s.route("/app/bind/phone", this::bindPhone);
		s.route("/app/points/totalPoints", r -> ok(s.points(r.str("userId"))));
		s.route("/app/points/detailList", this::pointsDetail);
		s.route("/app/my/sendPhoneCode", r -> sendCode(r.str("mobile")));
		s.route("/app/my/authenticate", this::authenticate);
		s.route("/app/query_building1", this::buildings);
		s.route("/app/query_house1", this::houses);
		s.route("/app/my/address/index/page1", this::addresses);
		s.route("/app/my/address/add", r -> saveAddress(r, false));
		s.route("/app/my/address/edit", r -> saveAddress(r, true));
		s.route("/app/my/address/delete", this::deleteAddress);
		s.route("/app/my/updateUserInfo", this::updateUserInfo);
	}

	/** {communityId, name, propertyPhone, city{name}, county{name}}. */
	JSONObject communityJson(JSONObject c) {
		JSONObject county = s.find("counties", "countyId", c.get("countyId"));
		JSONObject city = s.find("cities", "cityId", county.get("cityId"));
		return obj("communityId", c.get("communityId"), "name", c.get("name"), "propertyPhone", c.get("propertyPhone"),
				"city", obj("cityId", city.get("cityId"), "name", city.get("name")),
				"county", obj("countyId", county.get("countyId"), "name", county.get("name")));
	}

	/** Communities of a city ("北京市" or "北京"), sorted by county so each county's run is contiguous. */
	private Object communities(AppServer.Req r) {
		String city = r.str("cityName");
		List<JSONObject> l = s.rows("communities", c -> {
			JSONObject county = s.find("counties", "countyId", c.get("countyId"));
			String name = s.find("cities", "cityId", county.get("cityId")).getString("name");
			return city.isEmpty() || name.equals(city) || name.equals(city + "市");
		});
		l.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("countyId"))
				.thenComparingInt(c -> c.getIntValue("communityId")));
		JSONArray out = new JSONArray();
		for (JSONObject c : l) {
			out.add(communityJson(c));
		}
		return ok(out);
	}

	private Object bindCommunity(AppServer.Req r) {
		return s.community(r.str("communityId")) == null ? fail("小区不存在") : ok();
	}

	/**
	 * Makes a random 6-digit code, remembers it per phone and "sends" it: the SMS gateway is not rebuilt, so
	 * the code goes to the console only. The reply's data (read by the client) is empty, never the code.
	 */
	private Object sendCode(String phone) {
		if (!PHONE.matcher(phone).matches()) {
			return failWithData("请输入正确的手机号码");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		s.db().getJSONObject("smsCodes").put(phone, code);
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		return ok();
	}

	/** The typed code must be the one sent to that phone. */
	private boolean codeMatches(String phone, String code) {
		return !code.isEmpty() && code.equals(s.db().getJSONObject("smsCodes").getString(phone));
	}

	private JSONObject findOrCreateUser(String phone) {
		JSONObject u = s.find("users", "phone", phone);
		if (u == null) {
			u = obj("userId", s.nextId("users", "userId"), "phone", phone, "petName", null, "name", null,
					"sex", null, "photo", null, "communityId", null);
			s.table("users").add(u);
		}
		return u;
	}

	/** The full user object of the login reply; proprietorId is 0 (never null) for a non-owner. */
	JSONObject userJson(JSONObject u) {
		JSONObject p = s.proprietorOf(u.get("userId"));
		JSONObject c = s.community(u.get("communityId"));
		JSONObject proprietor = null;
		if (p != null) {
			JSONObject b = s.find("buildings", "buildingId", p.get("buildingId"));
			JSONObject h = s.find("houses", "houseId", p.get("houseId"));
			proprietor = obj("proprietorId", p.get("proprietorId"), "community", communityJson(s.community(p.get("communityId"))),
					"building", obj("buildingId", b.get("buildingId"), "name", b.get("name")),
					"house", obj("houseId", h.get("houseId"), "houseNumber", h.get("houseNumber")));
		}
		return obj("userId", u.get("userId"), "name", u.get("name"), "sex", u.get("sex"), "photo", url(u.get("photo")),
				"petName", u.get("petName"), "phone", u.get("phone"), "proprietorId", p == null ? 0 : p.get("proprietorId"),
				"community", c == null ? null : communityJson(c), "proprietor", proprietor);
	}

	/** Login: the code must match; finds or creates the user by phone; 成为会员 points on the first bind. */
	private Object bindPhone(AppServer.Req r) {
		String phone = r.str("phone");
		if (!PHONE.matcher(phone).matches()) {
			return fail("请输入正确的手机号码");
		}
		if (!codeMatches(phone, r.str("verifyCode"))) {
			return fail("验证码错误");
		}
		JSONObject u = findOrCreateUser(phone);
		JSONObject c = s.community(r.str("communityId"));
		if (c != null) {
			u.put("communityId", c.get("communityId"));
		}
		if (!s.hasEvent(u.get("userId"), 5)) {
			s.award(u.get("userId"), 5, "绑定手机");
		}
		return ok(userJson(u));
	}

	/** Total and history (newest first) of a user's points; unknown users get 0 and no events. */
	private Object pointsDetail(AppServer.Req r) {
		String userId = r.str("userId");
		List<JSONObject> l = s.where("pointEvents", "userId", userId);
		l.sort(Comparator.comparingInt((JSONObject e) -> e.getIntValue("id")).reversed());
		int page = Math.max(1, r.num("currentPage", 1));
		JSONArray elements = new JSONArray();
		for (int i = (page - 1) * POINTS_PAGE; i < Math.min(l.size(), page * POINTS_PAGE); i++) {
			JSONObject e = l.get(i);
			elements.add(obj("id", e.get("id"), "changePoints", e.get("changePoints"), "event", e.get("event"),
					"points", e.get("points"), "operate", e.get("operate"), "eventTime", e.get("eventTime"),
					"remark", e.get("remark")));
		}
		return ok(obj("totalPoint", s.points(userId), "pointDetailList", obj("currentPage", page,
				"totalPages", (l.size() + POINTS_PAGE - 1) / POINTS_PAGE, "totalElements", l.size(), "elements", elements)));
	}

	/** Owner certification: checks the code, finds/creates the user by mobile, creates/updates the owner. */
	private Object authenticate(AppServer.Req r) {
		String mobile = r.str("mobile");
		if (!codeMatches(mobile, r.str("code"))) {
			return fail("验证码错误");
		}
		JSONObject c = s.community(r.str("communityId"));
		if (c == null) {
			return fail("请选择小区");
		}
		JSONObject b = s.find("buildings", "buildingId", r.str("buildingId"));
		if (b == null || !b.getString("communityId").equals(c.getString("communityId"))) {
			return fail("请选择楼栋");
		}
		JSONObject h = s.find("houses", "houseId", r.str("houseId"));
		if (h == null || !h.getString("buildingId").equals(b.getString("buildingId"))) {
			return fail("请选择门牌号");
		}
		JSONObject u = findOrCreateUser(mobile);
		u.put("communityId", c.get("communityId"));
		JSONObject p = s.proprietorOf(u.get("userId"));
		if (p == null) {
			p = obj("proprietorId", s.nextId("proprietors", "proprietorId"), "userId", u.get("userId"));
			s.table("proprietors").add(p);
		}
		p.put("communityId", c.get("communityId"));
		p.put("buildingId", b.get("buildingId"));
		p.put("houseId", h.get("houseId"));
		p.put("mobile", mobile);
		return ok(obj("proprietorId", p.get("proprietorId"), "userId", u.get("userId")));
	}

	private Object buildings(AppServer.Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject b : s.where("buildings", "communityId", r.str("communityId"))) {
			out.add(obj("buildingId", b.get("buildingId"), "name", b.get("name")));
		}
		return ok(out);
	}

	private Object houses(AppServer.Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject h : s.where("houses", "buildingId", r.str("buildingId"))) {
			out.add(obj("houseId", h.get("houseId"), "houseNumber", h.get("houseNumber")));
		}
		return ok(out);
	}

	/** A user's addresses, the default one first. */
	private Object addresses(AppServer.Req r) {
		List<JSONObject> l = s.where("addresses", "userId", r.str("userId"));
		l.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("isDefault")))
				.thenComparingInt(a -> a.getIntValue("addressId")));
		JSONArray out = new JSONArray();
		for (JSONObject a : l) {
			out.add(obj("addressId", a.get("addressId"), "administrativeDivision", a.get("administrativeDivision"),
					"address", a.get("address"), "contactName", a.get("contactName"),
					"contactPhone", a.get("contactPhone"), "isDefault", a.get("isDefault")));
		}
		return ok(out);
	}

	/** Add (添加收货地址 points) or edit (owner checked); isDefault=1 clears the user's other defaults. */
	private Object saveAddress(AppServer.Req r, boolean edit) {
		JSONObject u = s.user(r.str("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject a;
		if (edit) {
			a = s.find("addresses", "addressId", r.str("addressId"));
			if (a == null || !a.getString("userId").equals(u.getString("userId"))) {
				return fail("地址不存在");
			}
		} else {
			a = obj("addressId", s.nextId("addresses", "addressId"), "userId", u.get("userId"));
			s.table("addresses").add(a);
		}
		String isDefault = "1".equals(r.str("isDefault")) ? "1" : "0";
		if (isDefault.equals("1")) {
			for (JSONObject other : s.where("addresses", "userId", u.get("userId"))) {
				other.put("isDefault", "0");
			}
		}
		a.put("administrativeDivision", r.str("administrativeDivision"));
		a.put("address", r.str("address"));
		a.put("contactName", r.str("contactName"));
		a.put("contactPhone", r.str("contactPhone"));
		a.put("isDefault", isDefault);
		if (!edit) {
			s.award(u.get("userId"), 4, "添加收货地址");
		}
		return ok();
	}

	private Object deleteAddress(AppServer.Req r) {
		JSONObject a = s.find("addresses", "addressId", r.str("addressId"));
		if (a == null || !a.getString("userId").equals(r.str("userId"))) {
			return fail("删除失败");
		}
		s.table("addresses").remove(a);
		return ok();
	}

	/**
	 * Personal data: petName, name, sex, community (by name) and an optional photo file (field "photo",
	 * else the first file). 完善个人资料 points the first time. Replies the photo URL (new or old).
	 */
	private Object updateUserInfo(AppServer.Req r) {
		JSONObject u = s.user(r.str("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		for (String k : new String[] { "petName", "name", "sex" }) {
			if (r.get(k) != null) {
				u.put(k, r.str(k));
			}
		}
		JSONObject c = s.find("communities", "name", r.str("communityName"));
		if (c != null) {
			u.put("communityId", c.get("communityId"));
		}
		AppServer.Upload photo = null;
		for (AppServer.Upload f : r.files) {
			if (photo == null || "photo".equals(f.field) && !"photo".equals(photo.field)) {
				photo = f;
			}
		}
		if (photo != null) {
			u.put("photo", s.store(photo));
		}
		if (!s.hasEvent(u.get("userId"), 3)) {
			s.award(u.get("userId"), 3, "完善个人资料");
		}
		return ok(obj("photo", url(u.get("photo"))));
	}
}
