/*
 * Walks the three password-reset screens in order: the number, the SMS code and the new password.
 * Each screen is built from the intent that the one before it started, so the order cannot change.
 * The first test checks the stored password, the login saved in SharedPreferencesUtil and the
 * start of MainActivity. The second checks the number screen's refusals.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password: the number, the SMS code, the new password, then logged in with it. */
public class PasswordResetTest extends AppTestCase {
	private static final String TEL = "13700000004";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Fills in the number and presses next. It returns without waiting, because the server's reply
	 * arrives later.
	 */
	private LoginForgetPasswordActivity askCode(String tel) {
		LoginForgetPasswordActivity ask = Robolectric.buildActivity(LoginForgetPasswordActivity.class).setup().get();
		((EditText) ask.findViewById(R.id.phone_num)).setText(tel);
		ask.findViewById(R.id.next_step).performClick();
		return ask;
	}

	@Test
	public void codeAndNewPasswordResetItAndLogIn() {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("username", "mama");
		user.put("password", "forgotten");
		user.put("mobile", TEL);
		server.store().insert("user", user);

		final LoginForgetPasswordActivity ask = askCode(TEL);
		// The number screen finishes only after the server accepts the number and sends a code.
		waitFor(() -> ask.isFinishing());
		Intent toCode = shadowOf(app).getNextStartedActivity();
		assertEquals(TEL, toCode.getStringExtra("phone"));
		final LoginForgetPassword1Activity code = Robolectric.buildActivity(LoginForgetPassword1Activity.class, toCode)
				.setup().get();
		((EditText) code.findViewById(R.id.input_auth_code)).setText("12");
		code.findViewById(R.id.next_step).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) code.findViewById(R.id.input_auth_code)).setText(server.lastCode(TEL));
		code.findViewById(R.id.next_step).performClick();
		waitFor(() -> code.isFinishing());

		Intent toPassword = shadowOf(app).getNextStartedActivity();
		assertEquals(FindPassWordActivity.class.getName(), toPassword.getComponent().getClassName());
		final FindPassWordActivity reset = Robolectric.buildActivity(FindPassWordActivity.class, toPassword).setup().get();
		((EditText) reset.findViewById(R.id.code_setting_input)).setText("newpass1");
		((EditText) reset.findViewById(R.id.code_setting_input_too)).setText("newpass2");
		reset.findViewById(R.id.next_step).performClick();
		// The mismatch is caught before any request is made, so the toast is checked without
		// waiting.
		assertEquals("两次填写密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.code_setting_input_too)).setText("newpass1");
		reset.findViewById(R.id.next_step).performClick();
		waitFor(() -> reset.isFinishing());

		// The assertion reads the map that was inserted, so the server's password change must show
		// in that same map.
		assertEquals("newpass1", user.get("password"));
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app);
		assertTrue(sp.isLogin());
		assertEquals(user.get("id"), sp.getUserId());
		assertEquals("newpass1", sp.getPassword());
		// Once the reset is done, the user is logged in with the new password and MainActivity is
		// started.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownNumberGetsNoCode() {
		LoginForgetPasswordActivity ask = askCode(TEL);
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ask.isFinishing());
		// "137" is too short, so it is refused locally and the toast can be checked at once.
		askCode("137");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
	}
}
