/*
 * Walks the last step of registration through real activities, then reads the server store and the
 * shared preferences to see what was saved. passwordSet fills the preferences as the code screen
 * leaves them, completes the password screen and returns the intent for the child screen. open
 * checks which class an intent names before building that activity. One test registers with a new
 * child; the other searches an existing child by its ID and joins it.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The child steps of registration: the first child, or a child joined by its ID. */
public class RegisterChildTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The phone checked its code and set nickname and password; returns the child screen it opens. */
	private Intent passwordSet(String mobile) {
		// The number and a fresh server code are the two values the code screen stores in
		// preferences; the password screen is then built without any extras.
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app);
		sp.saveUserName(mobile);
		sp.saveAuthCode(server.store().newCode(mobile));
		Activity setting = Robolectric.buildActivity(RegisterCodeSettingActivity.class).setup().get();
		((EditText) setting.findViewById(R.id.user_name)).setText("妈妈");
		((EditText) setting.findViewById(R.id.code_setting_input)).setText("secret1");
		((EditText) setting.findViewById(R.id.code_setting_input_too)).setText("secret1");
		setting.findViewById(R.id.next_step).performClick();
		// The password screen starts the child screen straight away, and the application shadow
		// records that start.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RegisterChildAddInfo.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Fails at once if the intent names a different screen, then creates, starts and resumes the
	 * named one.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void registersWithTheFirstChild() {
		final RegisterChildAddInfo screen = open(RegisterChildAddInfo.class, passwordSet("13900000001"));
		((EditText) screen.findViewById(R.id.add_child_name)).setText("小红");
		screen.findViewById(R.id.add_child_sex).performClick();
		// The first item of the sex dialog is stored as "0" on the server, as checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		screen.findViewById(R.id.add_child_birthday).performClick();
		// The month is zero-based, so 0 gives January and the server stores the birthday as
		// 2016-1-20.
		ChildrenAddTest.pickDate(2016, 0, 20);
		screen.findViewById(R.id.add_child_save).performClick();
		// Saving waits on a server reply, and the screen finishes only after it has been answered.
		waitFor(() -> screen.isFinishing());

		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> user = server.store().first("user", "mobile", "13900000001");
		assertEquals("妈妈", user.get("username"));
		Map<String, Object> child = server.store().first("child", "realname", "小红");
		assertEquals("0", child.get("sex"));
		assertEquals("2016-1-20", child.get("birthday"));
		// The new child gets its own default album, whose author is the child, and user_child
		// links the user to that child.
		Map<String, Object> album = server.store().first("album", "id", child.get("default_album_id"));
		assertEquals(child.get("id"), album.get("author_id"));
		assertEquals(child.get("id"), server.store().first("user_child", "user_id", user.get("id")).get("child_id"));
		// The phone also keeps the login: the user ID, the default child and the logged-in flag.
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app);
		assertEquals(user.get("id"), sp.getUserId());
		assertEquals(child.get("id"), sp.getChildDefaultId());
		assertTrue(sp.isLogin());
	}

	@Test
	public void registersByJoiningAChildByItsId() {
		// The child already exists on the server with a code for the user to join by.
		Map<String, Object> child = server.store().insert("child", new java.util.LinkedHashMap<String, Object>(
				Map.of("realname", "小刚", "sex", "0", "birthday", "2014-6-1", "user_face", "", "code", "AB12CD")));
		RegisterChildAddInfo first = open(RegisterChildAddInfo.class, passwordSet("13900000002"));
		first.findViewById(R.id.child_id_layout).performClick();
		final RegisterChildInviteCode search = open(RegisterChildInviteCode.class, shadowOf(app).getNextStartedActivity());

		((EditText) search.findViewById(R.id.add_child_id)).setText("ZZZZZZ");
		// An unknown ID only shows a toast and leaves the search screen open.
		search.findViewById(R.id.search).performClick();
		waitFor(() -> "你搜索的小画家ID不存在".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.add_child_id)).setText("ab12cd");
		// The same code typed in lower case still finds the child.
		search.findViewById(R.id.search).performClick();
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		final RegisterChildCodeAdd add = open(RegisterChildCodeAdd.class, shadowOf(search).getNextStartedActivity());
		// The join screen shows the found child's name, with sex "0" shown as the label checked
		// here.
		assertEquals("小刚", ((TextView) add.findViewById(R.id.add_child_name)).getText().toString());
		assertEquals("男", ((TextView) add.findViewById(R.id.add_child_sex_content)).getText().toString());
		add.findViewById(R.id.add_child_save).performClick();
		waitFor(() -> add.isFinishing());

		Map<String, Object> user = server.store().first("user", "mobile", "13900000002");
		assertEquals(child.get("id"), server.store().first("user_child", "user_id", user.get("id")).get("child_id"));
		// Joining links the user to the existing child and adds no second child row.
		assertEquals(1, server.store().all("child").size());
		assertTrue(SharedPreferencesUtil.getinstance(app).isLogin());
	}
}
