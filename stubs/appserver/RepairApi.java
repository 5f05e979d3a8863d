package appserver;

import static appserver.AppServer.fail;
import static appserver.AppServer.obj;
import static appserver.AppServer.ok;
import static appserver.AppServer.url;

import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * App-server stand-in, repair records and complaints: my repairs (by status 0, 1, 2) with the staff
 * responses, filing a complaint with pictures, my complaints with the office's replies. Responses and
 * status changes come only from the server side (seed data or a test editing {@link AppServer#db()}).
 */
final class RepairApi {
	private final AppServer s;

	RepairApi(AppServer s) {
		this.s = s;
		s.route("/app/my/repair/list/page", this::repairs);
		s.route("/app/my/repair/detail/page", this::repair);
		s.route("/app/complaint/complaintSave", this::saveComplaint);
		s.route("/app/my/complaint/list/page", this::complaints);
		s.route("/app/my/complaint/detail/page", this::complaint);
	}

	private String communityName(Object communityId) {
		JSONObject c = s.community(communityId);
		return c == null ? "" : c.getString("name");
	}

	private JSONArray images(JSONObject row) {
		JSONArray out = new JSONArray();
		if (row.getJSONArray("images") != null) {
			for (Object i : row.getJSONArray("images")) {
				out.add(url(i));
			}
		}
		return out;
	}

	/** The user's repairs ordered by status 0, 1, 2 (the list shows a header per run), newest first within. */
	private Object repairs(AppServer.Req r) {
		List<JSONObject> l = s.where("repairs", "userId", r.str("userId").isEmpty() ? "-" : r.str("userId"));
		l.sort(Comparator.comparing((JSONObject x) -> x.getString("status"))
				.thenComparing(Comparator.comparing((JSONObject x) -> x.getString("commitTime"))
						.thenComparingInt(x -> x.getIntValue("repairId")).reversed()));
		JSONArray out = new JSONArray();
		for (JSONObject x : l) {
			out.add(obj("repairId", x.get("repairId"), "userName", x.get("uname"), "description", x.get("repairDesc"),
					"communityName", communityName(x.get("communityId")), "commitTime", x.get("commitTime"),
					"status", x.getString("status")));
		}
		return ok(out);
	}

	private Object repair(AppServer.Req r) {
		JSONObject x = s.find("repairs", "repairId", r.str("repairId"));
		if (x == null || !x.getString("userId").equals(r.str("userId"))) {
			return fail("报修记录不存在");
		}
		JSONArray responses = new JSONArray();
		for (Object o : x.getJSONArray("responses")) {
			JSONObject resp = (JSONObject) o;
			responses.add(obj("response", resp.get("response"), "responseTime", resp.get("responseTime")));
		}
		return ok(obj("model", obj("repairId", x.get("repairId"), "commitTime", x.get("commitTime"),
				"description", x.get("repairDesc"), "communityName", communityName(x.get("communityId")),
				"status", x.getString("status"), "userName", x.get("uname"), "phone", x.get("phone"),
				"level", x.get("level"), "images", images(x)), "repairResponseList", responses));
	}

	/** Stores a complaint (dealStatus "0") with every uploaded picture. */
	private Object saveComplaint(AppServer.Req r) {
		JSONObject u = s.user(r.str("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.str("content").isEmpty()) {
			return fail("内容不能为空");
		}
		JSONObject c = s.community(r.str("communityId"));
		JSONArray images = new JSONArray();
		images.addAll(s.storeAll(r));
		s.table("complaints").add(obj("complaintId", s.nextId("complaints", "complaintId"), "userId", u.get("userId"),
				"communityId", c != null ? c.get("communityId") : u.get("communityId"), "uname", r.str("uname"),
				"phone", r.str("phone"), "content", r.str("content"), "createTime", AppServer.now(),
				"dealStatus", "0", "images", images, "responses", new JSONArray()));
		return ok();
	}

	/** All of the user's complaints, newest first. */
	private Object complaints(AppServer.Req r) {
		List<JSONObject> l = s.where("complaints", "userId", r.str("userId").isEmpty() ? "-" : r.str("userId"));
		l.sort(Comparator.comparing((JSONObject x) -> x.getString("createTime"))
				.thenComparingInt(x -> x.getIntValue("complaintId")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject x : l) {
			out.add(obj("complaintId", x.get("complaintId"), "content", x.get("content"),
					"communityId", x.get("communityId"), "createTime", x.get("createTime"),
					"dealStatus", x.getString("dealStatus")));
		}
		return ok(out);
	}

	private Object complaint(AppServer.Req r) {
		JSONObject x = s.find("complaints", "complaintId", r.str("complaintId"));
		if (x == null || !x.getString("userId").equals(r.str("userId"))) {
			return fail("投诉记录不存在");
		}
		JSONArray responses = new JSONArray();
		for (Object o : x.getJSONArray("responses")) {
			JSONObject resp = (JSONObject) o;
			responses.add(obj("responseTime", resp.get("responseTime"), "responseContent", resp.get("responseContent")));
		}
		return ok(obj("model", obj("complaintId", x.get("complaintId"), "content", x.get("content"),
				"createTime", x.get("createTime"), "dealStatus", x.getString("dealStatus"), "images", images(x)),
				"complaintResponseList", responses));
	}
}
