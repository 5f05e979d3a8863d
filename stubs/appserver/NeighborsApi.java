package appserver;

import static appserver.AppServer.fail;
import static appserver.AppServer.failWithData;
import static appserver.AppServer.obj;
import static appserver.AppServer.ok;
import static appserver.AppServer.url;

import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * App-server stand-in, neighbours' circle: post types, posts by type (filtered by the viewer's
 * community), likes and comments, my posts, deleting and publishing a post with pictures.
 */
final class NeighborsApi {
	static final int PAGE_SIZE = 10;

	private final AppServer s;

	NeighborsApi(AppServer s) {
		this.s = s;
		s.route("/app/post/PostTypeList", this::postTypes);
		s.route("/app/post/index1", this::posts);
		s.route("/app/post/postClick1", this::click);
		s.route("/app/my/post/list/page1", this::myPosts);
		s.route("/app/my/post/delete1", this::delete);
		s.route("/app/post/addPost", this::addPost);
	}

	private Object postTypes(AppServer.Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject t : s.rows("postTypes", t -> true)) {
			out.add(obj("typeId", t.get("typeId"), "typeName", t.get("typeName")));
		}
		return ok(obj("postTypeList", out));
	}

	/** A post as the lists read it; isClick is "1" when {@code viewer} liked it. */
	private JSONObject postJson(JSONObject p, String viewer) {
		JSONObject author = s.user(p.get("userId"));
		JSONObject type = s.find("postTypes", "typeId", p.get("typeId"));
		List<JSONObject> evals = s.where("postEvaluations", "postId", p.get("postId"));
		evals.sort(Comparator.comparingInt(e -> e.getIntValue("evaluationId")));
		JSONArray evalJson = new JSONArray();
		int likes = 0, comments = 0;
		String isClick = "0";
		for (JSONObject e : evals) {
			boolean like = "1".equals(e.getString("evalType"));
			if (like) {
				likes++;
				if (e.getString("userId").equals(viewer)) {
					isClick = "1";
				}
			} else {
				comments++;
			}
			JSONObject u = s.user(e.get("userId"));
			evalJson.add(obj("evaluationId", e.get("evaluationId"), "evalType", e.get("evalType"),
					"content", like ? "" : e.get("content"), "evalTime", e.get("evalTime"),
					"user", obj("userId", e.get("userId"), "petName", u == null ? null : u.get("petName"))));
		}
		JSONArray images = new JSONArray();
		if (p.getJSONArray("images") != null) {
			for (Object i : p.getJSONArray("images")) {
				images.add(obj("image", url(i)));
			}
		}
		String photo = author == null ? null : url(author.get("photo"));
		return obj("postId", p.get("postId"), "userId", p.get("userId"), "typeId", p.get("typeId"),
				"title", p.get("title") == null ? "" : p.get("title"), "content", p.get("content"),
				"communityId", p.get("communityId"), "postTime", p.get("postTime"), "status", p.get("status"),
				"countClick", likes, "countComment", comments, "isClick", isClick,
				"postType", obj("typeId", p.get("typeId"), "typeName", type == null ? "" : type.get("typeName")),
				"user", obj("userId", p.get("userId"), "photo", photo == null ? "" : photo,
						"petName", author == null ? null : author.get("petName")),
				"postEvaluations", evalJson, "postImages", images);
	}

	/** Newest first, one page of PAGE_SIZE; a page past the end is empty. */
	private JSONObject page(List<JSONObject> l, int page, int size, String viewer) {
		l.sort(Comparator.comparing((JSONObject p) -> p.getString("postTime"))
				.thenComparingInt(p -> p.getIntValue("postId")).reversed());
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) {
			out.add(postJson(l.get(i), viewer));
		}
		return ok(obj("currentPage", page, "totalPages", (l.size() + size - 1) / size, "postList", out));
	}

	/** Posts of a type ("0" = all) in the viewer's community (all communities when the viewer is unknown). */
	private Object posts(AppServer.Req r) {
		String viewer = r.str("userId");
		JSONObject u = s.user(viewer);
		String community = u == null || u.get("communityId") == null ? null : u.getString("communityId");
		int type = r.num("postTypeId", 0);
		List<JSONObject> l = s.rows("posts", p -> "1".equals(p.getString("status"))
				&& (community == null || community.equals(p.getString("communityId")))
				&& (type == 0 || type == p.getIntValue("typeId")));
		return page(l, Math.max(1, r.num("currentPage", 1)), PAGE_SIZE, viewer);
	}

	/** Like (evalType 1, once per user) or comment (evalType 0); both earn 发帖/评论/点赞 points. */
	private Object click(AppServer.Req r) {
		JSONObject u = s.user(r.str("userid"));
		if (u == null) {
			return failWithData("用户不存在");
		}
		JSONObject p = s.find("posts", "postId", r.str("PostId"));
		if (p == null) {
			return failWithData("帖子不存在");
		}
		boolean like = !"0".equals(r.str("evalType"));
		if (like) {
			for (JSONObject e : s.where("postEvaluations", "postId", p.get("postId"))) {
				if ("1".equals(e.getString("evalType")) && e.getString("userId").equals(u.getString("userId"))) {
					return failWithData("您已经赞过了");
				}
			}
		} else if (r.str("content").isEmpty()) {
			return failWithData("内容不能为空");
		}
		s.table("postEvaluations").add(obj("evaluationId", s.nextId("postEvaluations", "evaluationId"),
				"postId", p.get("postId"), "userId", u.get("userId"), "evalType", like ? "1" : "0",
				"content", like ? "" : r.str("content"), "evalTime", AppServer.now()));
		s.award(u.get("userId"), 2, like ? "点赞" : "评论");
		return ok();
	}

	/** All of the user's own posts on page 1 (the app only ever asks for page 1); later pages are empty. */
	private Object myPosts(AppServer.Req r) {
		String userId = r.str("userId");
		List<JSONObject> l = s.where("posts", "userId", userId.isEmpty() ? "-" : userId);
		return page(l, Math.max(1, r.num("currentPage", 1)), Math.max(1, l.size()), userId);
	}

	/** Deletes an own post with its likes and comments. */
	private Object delete(AppServer.Req r) {
		JSONObject p = s.find("posts", "postId", r.str("postId"));
		if (p == null || !p.getString("userId").equals(r.str("userId"))) {
			return fail("删除失败");
		}
		s.table("posts").remove(p);
		s.table("postEvaluations").removeAll(s.where("postEvaluations", "postId", p.get("postId")));
		return ok();
	}

	/** Publishes a post (multipart: userId, communityId, typeId, content, title, any number of files). */
	private Object addPost(AppServer.Req r) {
		JSONObject u = s.user(r.str("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (s.find("postTypes", "typeId", r.str("typeId")) == null) {
			return fail("请选择帖子类型");
		}
		if (r.str("content").isEmpty()) {
			return fail("内容不能为空");
		}
		JSONObject c = s.community(r.str("communityId"));
		JSONArray images = new JSONArray();
		images.addAll(s.storeAll(r));
		s.table("posts").add(obj("postId", s.nextId("posts", "postId"), "userId", u.get("userId"),
				"typeId", r.num("typeId", 0), "title", r.str("title"), "content", r.str("content"),
				"communityId", c != null ? c.get("communityId") : u.get("communityId"),
				"postTime", AppServer.now(), "status", "1", "images", images));
		s.award(u.get("userId"), 2, "发帖");
		return ok();
	}
}
