/*
 * Stand-in for the app's backend (stub server): the account endpoints. Login, verification codes
 * by SMS and e-mail (generated, kept, printed to the log as "code for <tel>: <code>" since no SMS
 * leaves this server), registration, third-party login, password reset and change, the user's
 * profile and face picture, the version check and feedback.
 *
 * Tables: "user" (id, username, password, mobile, email, user_face, address, invitation_code,
 * invite_uid, point, user_type, mobile_valid, email_valid, create_time, last_login_time, and
 * from/uid for a third-party account), "child" (ChildInfo field names), "user_child" (user_id,
 * child_id), "opinion" (user_id, content, create_time).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Accounts {
	private Accounts() {
	}

	static void register(StubServer s) {
		final Store db = s.store();
		// mobiles whose reset code was checked by forgetPassword; resetPassword needs one
		final Set<String> resetAllowed = new HashSet<>();

		s.on("/api/login", r -> {
			String name = r.param("username", "");
			String password = r.param("password", "");
			for (Map<String, Object> u : db.all("user")) {
				boolean named = name.equals(u.get("username")) || name.equals(u.get("mobile"))
						|| name.equals(u.get("email"));
				if (named && !name.isEmpty() && password.equals(u.get("password"))) {
					u.put("last_login_time", Store.now());
					return Json.ok(user(u));
				}
			}
			// the app reads data right after parsing, so a refusal still carries an object
			Map<String, Object> answer = Json.fail("用户名或密码错误");
			answer.put("data", new LinkedHashMap<>());
			return answer;
		});

		s.on("/api/sendCode", r -> {
			String tel = r.param("tel", "");
			if (tel.isEmpty()) {
				return Json.fail("请输入手机号");
			}
			// check=1: the code resets a password, so the number must belong to a user
			if ("1".equals(r.param("check")) && db.first("user", "mobile", tel) == null) {
				return Json.fail("该手机号未注册");
			}
			db.newCode(tel);
			return Json.ok(new LinkedHashMap<>());
		});

		s.on("/api/sendEmailCode", r -> {
			String email = r.param("email", "");
			if (email.isEmpty()) {
				return Json.fail("请输入邮箱");
			}
			db.newCode(email);
			return Json.ok(new LinkedHashMap<>());
		});

		s.on("/api/checkTelCode", r -> {
			if (!codeMatches(db, r.param("tel", ""), r.param("code"))) {
				return Json.fail("验证码错误");
			}
			return Json.ok(new LinkedHashMap<>());
		});

		// status 0 when neither the number nor the address is taken yet (registration goes on)
		s.on("/api/checkTelEmail", r -> {
			String tel = r.param("tel", "");
			String email = r.param("email", "");
			if (!tel.isEmpty() && db.first("user", "mobile", tel) != null) {
				return Json.fail("该手机号已注册");
			}
			if (!email.isEmpty() && db.first("user", "email", email) != null) {
				return Json.fail("该邮箱已注册");
			}
			return Json.ok(new LinkedHashMap<>());
		});

		s.on("/api3/register", r -> {
			String mobile = r.param("mobile", "");
			if (mobile.isEmpty()) {
				return Json.fail("请输入手机号");
			}
			if (!codeMatches(db, mobile, r.param("code"))) {
				return Json.fail("验证码错误");
			}
			if (db.first("user", "mobile", mobile) != null) {
				return Json.fail("该手机号已注册");
			}
			String inviteUid = "";
			String invitCode = r.param("invit_code", "");
			if (!invitCode.isEmpty()) {
				Map<String, Object> inviter = db.first("user", "invitation_code", invitCode);
				if (inviter == null) {
					return Json.fail("邀请码不存在");
				}
				inviteUid = (String) inviter.get("id");
			}
			Map<String, Object> child = null;
			String childId = r.param("child_id", "");
			if (!childId.isEmpty()) {
				child = db.first("child", "id", childId);
				if (child == null) {
					return Json.fail("孩子不存在");
				}
			}
			Map<String, Object> u = newUser(db, r.param("username", ""), r.param("user_face", ""));
			u.put("password", r.param("password", ""));
			u.put("mobile", mobile);
			u.put("email", r.param("email", ""));
			u.put("invite_uid", inviteUid);
			u.put("mobile_valid", "1");
			if (!r.param("from", "").isEmpty()) {
				u.put("from", r.param("from"));
				u.put("uid", r.param("uid", ""));
			}
			db.insert("user", u);
			db.dropCode(mobile);
			if (child == null && !r.param("child_name", "").isEmpty()) {
				child = db.insert("child", Json.map("realname", r.param("child_name"), "sex", r.param("child_sex", ""),
						"birthday", r.param("child_birthday", ""), "user_face", r.param("child_face", ""),
						"create_time", Store.now()));
				Children.withAlbum(db, u.get("id"), child);
			}
			Map<String, Object> data = user(u);
			if (child != null) {
				db.insert("user_child", Json.map("user_id", u.get("id"), "child_id", child.get("id")));
				data.put("child_id", child.get("id"));
				data.put("child_name", child.get("realname"));
				data.put("child_face", child.get("user_face"));
				data.put("child_sex", child.get("sex"));
				data.put("child_birthday", child.get("birthday"));
			}
			return Json.ok(data);
		});

		// finds the user of a platform account (from: 1 Sina Weibo, 2 Tencent Weibo, 3 QQ), or makes one
		s.on("/api/thirdLogin", r -> {
			String from = r.param("from", "");
			String uid = r.param("uid", "");
			if (from.isEmpty() || uid.isEmpty()) {
				return Json.fail("缺少第三方账号");
			}
			Map<String, Object> found = null;
			for (Map<String, Object> u : db.where("user", "from", from)) {
				if (uid.equals(u.get("uid"))) {
					found = u;
				}
			}
			if (found == null) {
				found = newUser(db, r.param("name", ""), r.param("user_face", ""));
				found.put("mobile", "");
				found.put("email", "");
				found.put("from", from);
				found.put("uid", uid);
				db.insert("user", found);
			}
			found.put("last_login_time", Store.now());
			return Json.ok(user(found));
		});

		// checks the reset code sent to tel (nosend=1: no new code is sent)
		s.on("/api/forgetPassword", r -> {
			String tel = r.param("tel", "");
			if (db.first("user", "mobile", tel) == null) {
				return Json.fail("该手机号未注册");
			}
			if (!codeMatches(db, tel, r.param("code"))) {
				return Json.fail("验证码错误");
			}
			db.dropCode(tel);
			resetAllowed.add(tel);
			return Json.ok(new LinkedHashMap<>());
		});

		s.on("/api/resetPassword", r -> {
			String mobile = r.param("mobile", "");
			Map<String, Object> u = db.first("user", "mobile", mobile);
			if (u == null) {
				return Json.fail("该手机号未注册");
			}
			if (!resetAllowed.remove(mobile)) {
				return Json.fail("请先验证手机号");
			}
			u.put("password", r.param("password", ""));
			return Json.ok(new LinkedHashMap<>());
		});

		s.on("/api/editPassword", r -> {
			Map<String, Object> u = db.first("user", "id", r.param("user_id", ""));
			if (u == null) {
				return Json.fail("用户不存在");
			}
			if (!r.param("oldpassword", "").equals(u.get("password"))) {
				return Json.fail("当前密码输入错误");
			}
			u.put("password", r.param("password", ""));
			return Json.ok(new LinkedHashMap<>());
		});

		s.on("/api/getUser", r -> {
			Map<String, Object> u = db.first("user", "id", r.param("id", ""));
			if (u == null) {
				return Json.fail("用户不存在");
			}
			return Json.ok(withChildren(db, u));
		});

		// changes the fields sent with a value
		s.on("/api/editUser", r -> {
			Map<String, Object> u = db.first("user", "id", r.param("user_id", ""));
			if (u == null) {
				return Json.fail("用户不存在");
			}
			for (String field : new String[] { "username", "address", "user_face" }) {
				if (!r.param(field, "").isEmpty()) {
					u.put(field, r.param(field));
				}
			}
			return Json.ok(withChildren(db, u));
		});

		s.on("/api/editEmail", r -> {
			Map<String, Object> u = db.first("user", "id", r.param("user_id", ""));
			if (u == null) {
				return Json.fail("用户不存在");
			}
			String email = r.param("email", "");
			Map<String, Object> other = db.first("user", "email", email);
			if (email.isEmpty() || other != null && other != u) {
				return Json.fail(email.isEmpty() ? "请输入邮箱" : "该邮箱已注册");
			}
			u.put("email", email);
			return Json.ok(user(u));
		});

		// stores the picture; with user_id it also becomes that user's face
		s.on("/api/uploadFace", r -> {
			Upload file = r.file("file");
			if (file == null && !r.files().isEmpty()) {
				file = r.files().get(0);
			}
			if (file == null) {
				return Json.fail("没有上传文件");
			}
			String path = db.saveUpload(file);
			Map<String, Object> u = db.first("user", "id", r.param("user_id", ""));
			if (u != null) {
				u.put("user_face", path);
			}
			return Json.ok(Json.map("user_face", path));
		});

		// {version, url, text} from the seed file's "version"
		s.on("/api/version", r -> {
			Object version = db.seed("version");
			if (version == null) {
				return Json.fail("暂无版本信息");
			}
			return Json.ok(version);
		});

		s.on("/api/addOpinion", r -> {
			String content = r.param("content", "");
			if (content.trim().isEmpty()) {
				return Json.fail("写些反馈给我们");
			}
			return Json.ok(db.insert("opinion", Json.map("user_id", r.param("user_id", ""), "content", content,
					"create_time", Store.now())));
		});
	}

	private static boolean codeMatches(Store db, String key, String code) {
		String sent = db.lastCode(key);
		return sent != null && sent.equals(code == null ? null : code.trim());
	}

	/** A user row not yet stored, with a new invitation code; the caller fills it and inserts it. */
	private static Map<String, Object> newUser(Store db, String username, String face) {
		String code;
		do {
			code = db.randomCode(6);
		} while (db.first("user", "invitation_code", code) != null);
		String now = Store.now();
		return Json.map("username", username, "user_face", face, "address", "", "invitation_code", code,
				"invite_uid", "", "point", "0", "user_type", "0", "mobile_valid", "0", "email_valid", "0",
				"create_time", now, "last_login_time", now);
	}

	/** The user as the app's beans read it (LoginInfo, RegisterInfo, UserInfo): all but the password. */
	static Map<String, Object> user(Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<>(row);
		m.remove("password");
		return m;
	}

	/** The user with "childlist": the child rows linked to it in "user_child" (UserInfo). */
	static Map<String, Object> withChildren(Store db, Map<String, Object> row) {
		List<Map<String, Object>> children = new ArrayList<>();
		for (Map<String, Object> link : db.where("user_child", "user_id", row.get("id"))) {
			Map<String, Object> child = db.first("child", "id", link.get("child_id"));
			if (child != null) {
				children.add(child);
			}
		}
		Map<String, Object> m = user(row);
		m.put("childlist", children);
		return m;
	}
}
