/*
 * Stand-in for the app's backend (stub server): the public square endpoints. The ads (seeded,
 * table "ad": SquareAdInfo fields; an ad's ad_url names the user whose square works its page
 * shows), the square's works page by page, a work's details (from the square, an ad, an author's
 * works or the same-age works), and the works of children of the same age.
 *
 * A work (bean SquareWorkInfo) is built from an "image" row with square = "1" (Pictures makes
 * them) plus its child ("child" row of author_id/child_id), its user ("user" row of owner_id), and
 * the social tables (Social.java): "like" and "collect" (image_id, user_id, child_id), "comment"
 * (image_id, ...) and "follow" (owner_child_id follows user_child_id). Likes, collections and
 * follows are seen by the requesting user (user_id) and its current child (child_id).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Square {
	/** Works per page of the square when the app sends no limit. */
	static final int PAGE = 10;
	/** Same-age works that come with a work's details (the first page of api/sameAgeChild). */
	static final int SAME_AGE_PAGE = 6;

	private Square() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		// the ads whose ad_status is not "0", as SquareAdInfo
		s.on("/api/getSquareAd", r -> {
			List<Map<String, Object>> ads = new ArrayList<>();
			for (Map<String, Object> ad : db.all("ad")) {
				if (!"0".equals(ad.get("ad_status"))) {
					ads.add(new LinkedHashMap<>(ad));
				}
			}
			return Json.ok(ads);
		});

		// the square's works, newest first, page by page
		s.on("/api3/getSquare", r -> {
			List<Map<String, Object>> page = Store.page(squareWorks(db), r.intParam("page", 1),
					r.intParam("limit", PAGE));
			return Json.ok(works(db, page, r.param("user_id", ""), r.param("child_id", "")));
		});

		// a work of the square, with its neighbours in the square's order
		s.on("/api3/getImageDetail", r -> detail(db, r, squareWorks(db)));

		// a work of an ad's page, with its neighbours among that ad's works
		s.on("/api3/getInstitutionDetail", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			return detail(db, r, image == null ? new ArrayList<>() : ownerWorks(db, image.get("owner_id")));
		});

		// a work from its author's works, with its neighbours among that child's works
		s.on("/api3/getUserInfoDetail", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			return detail(db, r, image == null ? new ArrayList<>() : childWorks(db, childOf(image)));
		});

		// a work from the same-age works of same_age_child_id, with its neighbours there
		s.on("/api3/getSameAgeDetail", r -> {
			String sameAs = r.param("same_age_child_id", "");
			Object answer = detail(db, r, sameAgeWorks(db, sameAs));
			Object work = ((Map<?, ?>) answer).get("data");
			if (work instanceof Map) {
				putSameAs(work, sameAs);
			}
			return answer;
		});

		// the square works of the other children as old as child_id (same_age_child_id: child_id)
		s.on("/api/sameAgeChild", r -> {
			String childId = r.param("child_id", "");
			List<Map<String, Object>> page = Store.page(sameAgeWorks(db, childId), r.intParam("page", 1),
					r.intParam("limit", SAME_AGE_PAGE));
			return Json.ok(sameAs(works(db, page, "", ""), childId));
		});

		// an ad's page (GET): the ad whose ad_url is user_id, with one page of its works in "list"
		s.on("/index/institutionAjax", r -> {
			String url = r.param("user_id", "");
			Map<String, Object> ad = url.isEmpty() ? null : db.first("ad", "ad_url", url);
			if (ad == null) {
				return Json.fail("没有这个广告");
			}
			Map<String, Object> data = new LinkedHashMap<>(ad);
			data.put("list", works(db, Store.page(ownerWorks(db, url), r.intParam("page", 1), PAGE), "", ""));
			return Json.ok(data);
		});
	}

	/** The answer of a detail endpoint: the work of image_id seen by user_id, or a refusal. */
	private static Object detail(Store db, Request r, List<Map<String, Object>> order) {
		Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
		if (image == null) {
			return Json.fail("作品不存在");
		}
		String childId = r.param("child_id", "");
		Map<String, Object> work = work(db, image, r.param("user_id", ""), childId);
		int limit = r.intParam("limit", 5);
		List<Map<String, Object>> comments = Social.comments(db, image.get("id"));
		work.put("comment_list", comments.subList(0, Math.min(limit, comments.size())));
		work.put("like_list", Social.likes(db, image.get("id"), childId));
		work.put("image_list", imageList(image));
		work.put("same_age_list", sameAs(works(db,
				Store.page(sameAgeWorks(db, childOf(image)), 1, SAME_AGE_PAGE), "", ""), childOf(image)));
		work.put("up_id", "0");
		work.put("next_id", "0");
		for (int i = 0; i < order.size(); i++) {
			if (order.get(i).get("id").equals(image.get("id"))) {
				if (i > 0) {
					work.put("up_id", order.get(i - 1).get("id"));
					work.put("up_child_name", childName(db, order.get(i - 1)));
				}
				if (i + 1 < order.size()) {
					Map<String, Object> next = order.get(i + 1);
					work.put("next_id", next.get("id"));
					work.put("next_child_name", childName(db, next));
					work.put("next_title", str(next.get("title")));
				}
			}
		}
		return Json.ok(work);
	}

	/** Marks same-age works with the child they are as old as (their pages page through its list). */
	private static List<Map<String, Object>> sameAs(List<Map<String, Object>> works, String childId) {
		for (Map<String, Object> work : works) {
			work.put("same_age_child_id", childId);
		}
		return works;
	}

	@SuppressWarnings("unchecked")
	private static void putSameAs(Object work, String childId) {
		((Map<String, Object>) work).put("same_age_child_id", childId);
	}

	/** The image rows shown in the square, newest first (then highest id first). */
	static List<Map<String, Object>> squareWorks(Store db) {
		List<Map<String, Object>> rows = db.where("image", "square", "1");
		Collections.sort(rows, NEWEST_FIRST);
		return rows;
	}

	/** The square works of one user (an ad's works: its ad_url is that user's id). */
	static List<Map<String, Object>> ownerWorks(Store db, Object ownerId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : squareWorks(db)) {
			if (String.valueOf(ownerId).equals(str(row.get("owner_id")))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The square works of one child. */
	static List<Map<String, Object>> childWorks(Store db, Object childId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : squareWorks(db)) {
			if (String.valueOf(childId).equals(childOf(row))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The square works of the children (other than childId) whose age equals childId's. */
	static List<Map<String, Object>> sameAgeWorks(Store db, String childId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		Map<String, Object> child = db.first("child", "id", childId);
		String age = child == null ? "" : age(child);
		if (age.isEmpty()) {
			return rows;
		}
		for (Map<String, Object> row : squareWorks(db)) {
			Map<String, Object> other = db.first("child", "id", childOf(row));
			if (other != null && !childId.equals(other.get("id")) && age.equals(age(other))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The works of the rows, as the user userId sees them. */
	static List<Map<String, Object>> works(Store db, List<Map<String, Object>> rows, String userId) {
		return works(db, rows, userId, "");
	}

	/** The works of the rows, as the user userId with its child childId sees them. */
	static List<Map<String, Object>> works(Store db, List<Map<String, Object>> rows, String userId, String childId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			list.add(work(db, row, userId, childId));
		}
		return list;
	}

	/** A work as the user userId sees it (any of its children). */
	static Map<String, Object> work(Store db, Map<String, Object> image, String userId) {
		return work(db, image, userId, "");
	}

	/**
	 * One work (SquareWorkInfo) from an image row: the picture's fields, its child (author,
	 * child_name, child_face, age, author_grade, image_count), its user (username, user_face), the
	 * counts of likes, collections and comments, whether userId (with childId, when one is sent)
	 * liked it and collected it, and whether childId follows the work's child (is_follow) or is
	 * followed by it (is_fans).
	 */
	static Map<String, Object> work(Store db, Map<String, Object> image, String userId, String childId) {
		Map<String, Object> w = new LinkedHashMap<>();
		for (String field : new String[] { "id", "title", "describe", "url", "thumb", "voice", "voice_time",
				"owner_id", "album_id", "tag_id", "big_width", "big_height", "agency" }) {
			w.put(field, str(image.get(field)));
		}
		String workChild = childOf(image);
		w.put("child_id", workChild);
		w.put("author_id", workChild);
		w.put("create_time", time(image.get("create_time")));
		w.put("works_time", w.get("create_time"));
		Map<String, Object> child = db.first("child", "id", workChild);
		String name = child == null ? "" : str(child.get("realname"));
		w.put("author", name);
		w.put("child_name", name);
		w.put("realname", name);
		w.put("child_face", child == null ? "" : str(child.get("user_face")));
		w.put("age", child == null ? "" : age(child));
		w.put("author_grade", child == null ? "" : str(child.get("grade")));
		w.put("child_grade", w.get("author_grade"));
		w.put("image_count", String.valueOf(childWorks(db, workChild).size()));
		Map<String, Object> user = db.first("user", "id", image.get("owner_id"));
		w.put("username", user == null ? "" : str(user.get("username")));
		w.put("user_face", user == null ? "" : str(user.get("user_face")));
		w.put("user_type", user == null ? "" : str(user.get("user_type")));
		w.put("image_list_count", String.valueOf(imageList(image).size()));

		String likes = String.valueOf(likes(db, image.get("id")).size());
		String liked = flag(!userId.isEmpty() && has(db, "like", image.get("id"), userId, childId));
		w.put("like_count", likes);
		w.put("likeCount", likes);
		w.put("is_liked", liked);
		w.put("isLike", liked);
		String collects = String.valueOf(db.where("collect", "image_id", image.get("id")).size());
		String collected = flag(!userId.isEmpty() && has(db, "collect", image.get("id"), userId, childId));
		w.put("collect_count", collects);
		w.put("collectCount", collects);
		w.put("is_collect", collected);
		w.put("isCollect", collected);
		w.put("comment_count", String.valueOf(comments(db, image.get("id")).size()));
		w.put("is_follow", flag(Social.followsChild(db, childId, workChild)));
		w.put("is_fans", flag(Social.followsChild(db, workChild, childId)));
		return w;
	}

	/** The child a picture belongs to: child_id, else author_id. */
	static String childOf(Map<String, Object> image) {
		String child = str(image.get("child_id"));
		return child.isEmpty() ? str(image.get("author_id")) : child;
	}

	/** The work's pictures (ImageInfoList): the row's own image_list, else the picture itself. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> imageList(Map<String, Object> image) {
		Object own = image.get("image_list");
		if (own instanceof List && !((List<?>) own).isEmpty()) {
			return (List<Map<String, Object>>) own;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		list.add(Json.map("image_list_id", image.get("id"), "url", str(image.get("url")), "thumb",
				str(image.get("thumb"))));
		return list;
	}

	/** The likes of a picture (LikeInfo), with each liker's face. */
	static List<Map<String, Object>> likes(Store db, Object imageId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> like : db.where("like", "image_id", imageId)) {
			Map<String, Object> m = new LinkedHashMap<>(like);
			Map<String, Object> user = db.first("user", "id", like.get("user_id"));
			if (!m.containsKey("user_face") && user != null) {
				m.put("user_face", str(user.get("user_face")));
			}
			list.add(m);
		}
		return list;
	}

	/** The comments of a picture (CommentaryInfo), newest first. */
	static List<Map<String, Object>> comments(Store db, Object imageId) {
		List<Map<String, Object>> list = db.where("comment", "image_id", imageId);
		Collections.reverse(list);
		return list;
	}

	/** Whether userId (with childId, when not empty) has a row of the table for the picture. */
	private static boolean has(Store db, String table, Object imageId, String userId, String childId) {
		for (Map<String, Object> row : db.where(table, "image_id", imageId)) {
			if (userId.equals(str(row.get("user_id"))) && (childId.isEmpty() || childId.equals(str(row.get("child_id"))))) {
				return true;
			}
		}
		return false;
	}

	private static String childName(Store db, Map<String, Object> image) {
		Map<String, Object> child = db.first("child", "id", childOf(image));
		return child == null ? "" : str(child.get("realname"));
	}

	/** A child's age in years ("5岁") from its birthday "yyyy-M-d", or "" without one. */
	static String age(Map<String, Object> child) {
		String birthday = str(child.get("birthday"));
		if (birthday.length() < 4) {
			return "";
		}
		try {
			Calendar now = Calendar.getInstance();
			String[] parts = birthday.split("\\D+");
			int years = now.get(Calendar.YEAR) - Integer.parseInt(parts[0]);
			if (parts.length >= 3) {
				int month = Integer.parseInt(parts[1]);
				int day = Integer.parseInt(parts[2]);
				int thisMonth = now.get(Calendar.MONTH) + 1;
				if (month > thisMonth || month == thisMonth && day > now.get(Calendar.DAY_OF_MONTH)) {
					years--;
				}
			}
			return Math.max(years, 0) + "岁";
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** A create_time in seconds since 1970 as "yyyy-MM-dd HH:mm"; other text as it is. */
	static String time(Object seconds) {
		String text = str(seconds);
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(text) * 1000));
		} catch (NumberFormatException e) {
			return text;
		}
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	private static long number(Object o) {
		try {
			return Long.parseLong(str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static final Comparator<Map<String, Object>> NEWEST_FIRST = new Comparator<Map<String, Object>>() {
		@Override
		public int compare(Map<String, Object> a, Map<String, Object> b) {
			int byTime = Long.compare(number(b.get("create_time")), number(a.get("create_time")));
			return byTime != 0 ? byTime : Long.compare(number(b.get("id")), number(a.get("id")));
		}
	};
}
