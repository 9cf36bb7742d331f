/*
 * Exercises the settings screen and the screens it opens against the test's server, the
 * preferences and the push and share SDKs. Each test builds SliderSettingActivity and taps an
 * entry. next() then checks which screen was started, and the test builds that screen itself
 * because Robolectric does not launch it. confirm() answers dialogs, and question() skips loading
 * dialogs so a test can wait for a real prompt. Results are read from preferences, the server
 * store, the cache directory and SDK state.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.net.LoadingDialog;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens it opens. */
public class SettingsTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app);

	/**
	 * Returns the class name of the next started activity. When none was started, getComponent on
	 * null throws, and the test fails.
	 */
	private String next() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Presses the positive button of the latest dialog, then runs the main looper so work posted
	 * by the click is done before the test goes on.
	 */
	private static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog shown last, unless it is a request's loading dialog. */
	private static AlertDialog question() {
		// The latest alert dialog may be the LoadingDialog of a running request, which must not
		// count as the prompt the test waits for.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof LoadingDialog ? null : dialog;
	}

	@Test
	public void logoutForgetsTheUserAndOpensTheLoginChoice() throws Exception {
		loggedInUser("13600000005");
		// Gives the push service an alias for the user so the test can see logout clear it.
		JPushInterface.setAliasAndTags(app, sp.getUserId(), null);
		SliderSettingActivity settings = Robolectric.buildActivity(SliderSettingActivity.class).setup().get();
		settings.findViewById(R.id.home_setting_exit).performClick();
		confirm();
		assertFalse(sp.isLogin());
		assertEquals("", sp.getUserId());
		// The alias is read through reflection from a static field of JPushInterface.
		Field alias = JPushInterface.class.getDeclaredField("alias");
		alias.setAccessible(true);
		assertEquals("", alias.get(null));
		// the new main screen, with the login choice over it (newest first)
		assertEquals(LoginGeneralActivity.class.getName(), next());
		assertEquals(MainActivity.class.getName(), next());
		// Logout also finishes the settings screen.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
		loggedInUser("13600000005");
		// Writes 300 × 1024 = 307200 bytes into the cache directory, so the size label is not 0.0M
		// before clearing.
		File cached = new File(app.getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[300 * 1024]);
		out.close();
		final SliderSettingActivity settings = Robolectric.buildActivity(SliderSettingActivity.class).setup().get();
		final TextView size = (TextView) settings.findViewById(R.id.cacheSize);
		assertFalse("0.0M".equals(size.getText().toString()));
		settings.findViewById(R.id.home_setting_clearCache).performClick();
		confirm();
		// Clearing runs in the background. Once the toast appears, the file is gone and the label
		// has been refreshed.
		waitFor(() -> "清理缓存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertEquals("0.0M", size.getText().toString());
	}

	@Test
	public void aboutOffersTheServersNewerVersion() {
		SliderSettingActivity settings = Robolectric.buildActivity(SliderSettingActivity.class).setup().get();
		settings.findViewById(R.id.home_setting_about).performClick();
		assertEquals(SetAboutActivity.class.getName(), next());
		SetAboutActivity about = Robolectric.buildActivity(SetAboutActivity.class).setup().get();
		// The installed version label reads V1.0. The server's seeded version differs, so checking
		// shows the update dialog with the server's notes.
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.set_about_update).performClick();
		// Polls until a dialog other than a loading dialog appears.
		waitFor(() -> question() != null);
		ShadowAlertDialog update = shadowOf(question());
		assertEquals("更新提示", update.getTitle().toString());
		assertEquals("1.1 版：作品上传更快，新增语音评论。", update.getMessage().toString());

		// the same version as the installed one is no update
		@SuppressWarnings("unchecked")
		Map<String, Object> version = (Map<String, Object>) server.store().seed("version");
		// The server's version record is set to the installed 1.0 for the second check.
		version.put("version", "1.0");
		// Forgets earlier dialogs, so question() can only find one shown by the second check.
		ShadowAlertDialog.reset();
		about.findViewById(R.id.set_about_update).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, question());
	}

	@Test
	public void passwordChangeChecksLocallyThenOnTheServer() {
		Map<String, Object> user = loggedInUser("13600000005");
		SliderSettingActivity settings = Robolectric.buildActivity(SliderSettingActivity.class).setup().get();
		settings.findViewById(R.id.home_setting_security).performClick();
		assertEquals(SetPasswordActivity.class.getName(), next());
		final SetPasswordActivity change = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		EditText old = (EditText) change.findViewById(R.id.input_cur_password);
		EditText fresh = (EditText) change.findViewById(R.id.input_new_password);
		EditText again = (EditText) change.findViewById(R.id.reinput_new_password);
		// A wrong current password is refused at once, since the toast is checked without waiting.
		old.setText("wrong");
		change.findViewById(R.id.reset_over).performClick();
		assertEquals("当前密码输入错误", ShadowToast.getTextOfLatestToast());
		old.setText("secret");
		// Five characters break the 6-to-20 length rule.
		fresh.setText("short");
		change.findViewById(R.id.reset_over).performClick();
		assertEquals("密码长度限于6到20个字符", ShadowToast.getTextOfLatestToast());
		fresh.setText("better1");
		again.setText("better2");
		change.findViewById(R.id.reset_over).performClick();
		assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the three refusals changed the password stored on the server.
		assertEquals("secret", user.get("password"));

		again.setText("better1");
		change.findViewById(R.id.reset_over).performClick();
		waitFor(() -> change.isFinishing());
		// The change reached both the server's user row and the preferences.
		assertEquals("better1", user.get("password"));
		assertEquals("better1", sp.getPassword());
	}

	@Test
	public void shareModesAndBoundPlatformsAreKept() {
		SliderSettingActivity settings = Robolectric.buildActivity(SliderSettingActivity.class).setup().get();
		settings.findViewById(R.id.home_setting_share).performClick();
		assertEquals(SetShareModeActivity.class.getName(), next());
		SetShareModeActivity modes = Robolectric.buildActivity(SetShareModeActivity.class).setup().get();
		((CheckBox) modes.findViewById(R.id.share_email_mode)).performClick();
		assertTrue(sp.isOpenEmail());
		assertFalse(sp.isOpenSMS());
		assertTrue(((CheckBox) Robolectric.buildActivity(SetShareModeActivity.class).setup().get()
				.findViewById(R.id.share_email_mode)).isChecked());

		settings.findViewById(R.id.home_setting_shareperform).performClick();
		assertEquals(SetBoundPlatformActivity.class.getName(), next());
		SetBoundPlatformActivity bound = Robolectric.buildActivity(SetBoundPlatformActivity.class).setup().get();
		final TextView sina = (TextView) bound.findViewById(R.id.shareperform_sina_freeze);
		assertEquals("未绑定", sina.getText().toString());
		// Tapping an unbound platform authorizes it, and the label changes once the SDK reports
		// back.
		sina.performClick();
		waitFor(() -> "已绑定".equals(sina.getText().toString()));
		assertTrue(ShareSDK.getPlatform(app, SinaWeibo.NAME).isValid());
		assertEquals("未绑定", ((TextView) bound.findViewById(R.id.shareperform_tencent_freeze)).getText().toString());
		// Tapping a bound platform asks first; confirming unbinds it and resets the label.
		sina.performClick();
		confirm();
		assertEquals("未绑定", sina.getText().toString());
		assertFalse(ShareSDK.getPlatform(app, SinaWeibo.NAME).isValid());
	}

	@Test
	public void feedbackIsSentFromTheSettings() {
		Map<String, Object> user = loggedInUser("13600000005");
		SliderSettingActivity settings = Robolectric.buildActivity(SliderSettingActivity.class).setup().get();
		settings.findViewById(R.id.home_setting_reback).performClick();
		assertEquals(SliderRebackActivity.class.getName(), next());
		final SliderRebackActivity feedback = Robolectric.buildActivity(SliderRebackActivity.class).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.reback_advice_describe);
		// Text made only of spaces counts as empty.
		text.setText("   ");
		feedback.findViewById(R.id.reback_advice_sure).performClick();
		assertEquals("写些反馈给我们", ShadowToast.getTextOfLatestToast());
		text.setText("希望能按年龄筛选作品");
		// The counter shows the characters left out of 150: the ten-character text leaves 140.
		assertEquals("140/150", ((TextView) feedback.findViewById(R.id.reback_advice_edit_num)).getText().toString());
		feedback.findViewById(R.id.reback_advice_sure).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("感谢您的意见反馈", ShadowToast.getTextOfLatestToast());
		// The first opinion row holds the sender's ID and the text.
		Map<String, Object> opinion = server.store().all("opinion").get(0);
		assertEquals(user.get("id"), opinion.get("user_id"));
		assertEquals("希望能按年龄筛选作品", opinion.get("content"));
	}
}
