/*
 * Takes a phone number through the registration screens up to the child step, and checks the
 * toasts that stop registration early. The code screen reads the verification code from the SMS
 * content provider. The test registers Inbox under the "sms" authority and then notifies the inbox
 * URI so the screen queries it. The screens pass their results on through preferences or the next
 * intent, which the test takes from the application shadow.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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

/** Registration by phone: number, SMS code, nickname and password, up to the child steps. */
public class RegisterTest extends AppTestCase {
	/**
	 * The number the first test registers and the second test marks as already taken.
	 */
	private static final String TEL = "13900000002";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app);

	/** The phone's SMS inbox: one message, the one the test last received. */
	public static class Inbox extends QueryProvider {
		/**
		 * Set by the test before the provider is registered. It is static because Robolectric
		 * creates the provider instance itself.
		 */
		static String body;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any query, whatever its URI or selection, gets one row whose single body column
			// holds the current message.
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			cursor.addRow(new Object[] { body });
			return cursor;
		}
	}

	/**
	 * Takes the next activity started anywhere in the app off the recorded list, or returns null
	 * when none is left.
	 */
	private Intent nextIntent() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Builds the phone screen, types the number and taps next. The outcome appears later, either
	 * as a finishing screen or as a toast.
	 */
	private RegisterPhoneActivity enterPhone(String tel) {
		RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.phone_register_phonenum)).setText(tel);
		phone.findViewById(R.id.next_step).performClick();
		return phone;
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void phoneNumberCodeFromSmsAndPasswordLeadToTheChildStep() {
		final RegisterPhoneActivity phone = enterPhone(TEL);
		waitFor(() -> phone.isFinishing());
		Intent toCode = nextIntent();
		assertEquals(RegisterAuthCodeActivity.class.getName(), toCode.getComponent().getClassName());
		assertEquals(TEL, toCode.getStringExtra("phone"));

		RegisterAuthCodeActivity code = Robolectric.buildActivity(RegisterAuthCodeActivity.class, toCode).setup().get();
		// the SMS with the code arrives and fills the field
		Inbox.body = "【酷精灵】您的验证码是" + server.lastCode(TEL) + "，三分钟内有效";
		// Registers Inbox for the sms authority; the change notification that follows makes the
		// code screen query it.
		Robolectric.setupContentProvider(Inbox.class, "sms");
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		// The code field is filled in the background from the message body, so the test waits
		// until it equals the server's last code.
		waitFor(() -> server.lastCode(TEL).equals(((EditText) code.findViewById(R.id.input_auth_code)).getText().toString()));
		code.findViewById(R.id.next_step).performClick();
		waitFor(() -> code.isFinishing());
		assertEquals(RegisterCodeSettingActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals(TEL, sp.getUserName());
		assertEquals(server.lastCode(TEL), sp.getAuthCode());

		// Built without an intent, after the code screen saved the number and the code into
		// preferences.
		RegisterCodeSettingActivity setting = Robolectric.buildActivity(RegisterCodeSettingActivity.class).setup().get();
		type(setting, R.id.user_name, "小画家的妈妈");
		type(setting, R.id.code_setting_input, "pass1234");
		type(setting, R.id.code_setting_input_too, "pass1234");
		// Valid input starts the child step at once and leaves the password and nickname in
		// preferences.
		setting.findViewById(R.id.next_step).performClick();
		assertEquals(RegisterChildAddInfo.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals("pass1234", sp.getPassword());
		assertEquals("小画家的妈妈", sp.getUserNameRegister());
	}

	@Test
	public void takenNumberWrongCodeAndBadPasswordsStopRegistration() {
		Map<String, Object> taken = new LinkedHashMap<String, Object>();
		taken.put("mobile", TEL);
		// A user row with this number makes the server report the number as taken.
		server.store().insert("user", taken);
		final RegisterPhoneActivity phone = enterPhone(TEL);
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.isFinishing());
		// No code was sent to the taken number.
		assertNull(server.lastCode(TEL));
		// A seven-digit number is refused on the phone with an immediate toast.
		enterPhone("1390000");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		// A code exists on the server for a second number, and the code screen is opened directly
		// with that number as its phone extra.
		server.store().newCode("13900000003");
		Intent toCode = new Intent(app, RegisterAuthCodeActivity.class).putExtra("phone", "13900000003");
		final RegisterAuthCodeActivity code = Robolectric.buildActivity(RegisterAuthCodeActivity.class, toCode).setup().get();
		// Types a code that must differ from the real one: 000000, or 111111 when the real code
		// happens to be 000000.
		type(code, R.id.input_auth_code, "000000".equals(server.lastCode("13900000003")) ? "111111" : "000000");
		code.findViewById(R.id.next_step).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(code.isFinishing());
		// a new code is sent on request
		code.findViewById(R.id.retake).performClick();
		waitFor(() -> "等待获取验证码中...".equals(ShadowToast.getTextOfLatestToast()));

		RegisterCodeSettingActivity setting = Robolectric.buildActivity(RegisterCodeSettingActivity.class).setup().get();
		// A five-character password is refused before the empty repeat field is considered.
		type(setting, R.id.user_name, "papa");
		type(setting, R.id.code_setting_input, "12345");
		setting.findViewById(R.id.next_step).performClick();
		assertEquals("密码输入至少六位", ShadowToast.getTextOfLatestToast());
		type(setting, R.id.code_setting_input, "123456");
		type(setting, R.id.code_setting_input_too, "123457");
		setting.findViewById(R.id.next_step).performClick();
		assertEquals("两次填写密码不一致", ShadowToast.getTextOfLatestToast());
		// Nothing was taken off the started-activity list during this test, so null means no
		// screen was started at all.
		assertNull(nextIntent());
	}
}
