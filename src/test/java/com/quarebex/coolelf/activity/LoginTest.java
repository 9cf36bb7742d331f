/*
 * Tests the login choice screen, account login, and sign-in through QQ and Sina Weibo. It checks
 * the activities each step starts and what SharedPreferencesUtil saves. Users are inserted
 * straight into the stub server's user table. next pops the next started activity, so each
 * assertion sees only what the preceding click started. A finishing login screen marks a
 * successful sign-in.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login choice, login with account and password, and sign-in with QQ or Sina Weibo. */
public class LoginTest extends AppTestCase {
	/**
	 * Shared with next, which reads started activities from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app);

	/**
	 * Every user made here has username "papa" and the same invitation code; only the mobile
	 * number and password vary.
	 */
	private Map<String, Object> user(String mobile, String password) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("username", "papa");
		u.put("password", password);
		u.put("mobile", mobile);
		u.put("invitation_code", "ABC123");
		return server.store().insert("user", u);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next one, and it
	 * returns null when none is left.
	 */
	private String next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Login is validated on click: empty fields are refused with a toast at once, while a complete
	 * form waits for the server.
	 */
	private LoginActivity loginWith(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void accountLoginFromTheLoginChoiceOpensTheMainScreen() {
		Map<String, Object> u = user("13800000001", "secret1");
		LoginGeneralActivity choice = Robolectric.buildActivity(LoginGeneralActivity.class).setup().get();
		choice.findViewById(R.id.login_register).performClick();
		assertEquals(RegisterPhoneActivity.class.getName(), next());
		choice.findViewById(R.id.kujingling).performClick();
		assertEquals(LoginActivity.class.getName(), next());
		LoginActivity links = Robolectric.buildActivity(LoginActivity.class).setup().get();
		links.findViewById(R.id.login_register).performClick();
		assertEquals(RegisterPhoneActivity.class.getName(), next());
		links.findViewById(R.id.login_forget_pass).performClick();
		assertEquals(LoginForgetPasswordActivity.class.getName(), next());

		final LoginActivity login = loginWith("13800000001", "secret1");
		// The screen finishes only after a successful answer.
		waitFor(() -> login.isFinishing());
		assertTrue(sp.isLogin());
		assertEquals(u.get("id"), sp.getUserId());
		assertEquals("papa", sp.getUserName1());
		// The password is kept exactly as typed.
		assertEquals("secret1", sp.getPassword());
		assertEquals(MainActivity.class.getName(), next());
	}

	@Test
	public void wrongOrMissingCredentialsKeepTheUserOut() {
		user("13800000001", "secret1");
		final LoginActivity login = loginWith("13800000001", "wrong");
		// A wrong password gets a toast from the server's answer and leaves the screen open.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sp.isLogin());
		assertFalse(login.isFinishing());

		loginWith("", "secret1");
		// There is no wait here, because an empty field is caught before any request is sent.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		loginWith("13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(sp.isLogin());
	}

	@Test
	public void platformSignInMakesOneUserPerPlatformAccount() {
		final LoginGeneralActivity qq = Robolectric.buildActivity(LoginGeneralActivity.class).setup().get();
		// QQ sign-in completes without user input and creates a user whose from column is "3" and
		// whose username is "QQ_user".
		qq.findViewById(R.id.qq).performClick();
		waitFor(() -> qq.isFinishing());
		assertTrue(sp.isLogin());
		assertEquals(MainActivity.class.getName(), next());
		List<Map<String, Object>> qqUsers = server.store().where("user", "from", "3");
		assertEquals(1, qqUsers.size());
		assertEquals(qqUsers.get(0).get("id"), sp.getUserId());
		assertEquals("QQ_user", qqUsers.get(0).get("username"));

		// the same QQ account signs in as the same user; Sina Weibo gives another one
		sp.saveLogin(false);
		final LoginGeneralActivity again = Robolectric.buildActivity(LoginGeneralActivity.class).setup().get();
		again.findViewById(R.id.qq).performClick();
		waitFor(() -> again.isFinishing());
		// There is still one QQ user: the same account is found again rather than duplicated.
		assertEquals(1, server.store().where("user", "from", "3").size());
		final LoginGeneralActivity sina = Robolectric.buildActivity(LoginGeneralActivity.class).setup().get();
		sina.findViewById(R.id.sina).performClick();
		waitFor(() -> sina.isFinishing());
		// Sina Weibo creates its own user, with from "1", and that user becomes the logged-in one.
		assertEquals(1, server.store().where("user", "from", "1").size());
		assertEquals(server.store().where("user", "from", "1").get(0).get("id"), sp.getUserId());
	}

	@Test
	public void platformSignInFromRegistrationLeavesNoWaitingDialogBehind() {
		// Runs the same check for the QQ and tencent buttons of the registration screen.
		for (int platform : new int[] { R.id.qq, R.id.tencent }) {
			final RegisterPhoneActivity register = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
			register.findViewById(platform).performClick();
			waitFor(() -> register.isFinishing());
			// the answer came before the half second after which the dialog would appear
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Dialog latest = ShadowDialog.getLatestDialog();
			// The check passes if there is no dialog at all, or if the latest one is not showing.
			assertTrue(latest == null || !latest.isShowing());
		}
	}
}
