/*
 * ProbeActivity is a bare BaseActivity that logs each showSuccess, showNoData and showErrorText
 * call together with its inherited method field. run builds such a screen, starts a NetSycTask on
 * it for a method and parameters, and waits until the first call is logged. The tests check a
 * parsed user reaching showSuccess, and a server refusal or a stopped server reaching
 * showErrorText. A last test checks the login flags SharedPreferencesUtil saves and reads.
 */
package com.quarebex.coolelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.quarebex.coolelf.bean.UserInfo;
import com.quarebex.coolelf.net.NetTask;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A screen's NetSycTask: request, parsed answer and the answer's route back to the screen. */
public class NetSycTaskTest extends AppTestCase {
	/** A screen that records what its requests answer. */
	public static class ProbeActivity extends BaseActivity {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void loadXml() {
			setContentView(new View(this));
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {
		}

		@Override
		public void init() {
		}

		@Override
		public void setData() {
		}

		@Override
		public void onClick(int id) {
		}

		@Override
		public boolean onOptionsItemSelected(int itemId) {
			return false;
		}

		@Override
		public void showSuccess(Object contents) {
			// The payload is cast to UserInfo, so only requests that answer with a user, such as
			// getUser, can succeed on this screen.
			calls.add(method + " success " + ((UserInfo) contents).username);
		}

		@Override
		public void showNoData() {
			calls.add(method + " no data");
		}

		@Override
		public void showErrorText(String errorStr) {
			calls.add(method + " error " + errorStr);
		}
	}

	private ProbeActivity run(String method, String... params) {
		final ProbeActivity screen = Robolectric.buildActivity(ProbeActivity.class).setup().get();
		// NetSycTask is an inner class of the screen, so it is created through the screen
		// instance.
		screen.new NetSycTask(screen, method, false).execute(params);
		// This returns once any of the three callbacks has logged, or fails after 10 s.
		waitFor(() -> !screen.calls.isEmpty());
		return screen;
	}

	@Test
	public void answerReachesTheScreenParsed() {
		Map<String, Object> user = loggedInUser("13800000001");
		// The id is the one the server store assigned in loggedInUser.
		ProbeActivity screen = run("getUser", (String) user.get("id"));
		assertEquals("[getUser success user13800000001]", screen.calls.toString());
	}

	@Test
	public void refusalAndUnreachableServerReachShowErrorText() {
		// No user 99 exists on this test's fresh server, so the server's refusal message reaches
		// showErrorText unchanged.
		ProbeActivity screen = run("editPassword", "99", "new", "old");
		assertEquals("[editPassword error 用户不存在]", screen.calls.toString());

		// With the server stopped the request cannot connect, and the screen gets
		// NetTask.NET_ERROR instead of a server message.
		server.stop();
		screen = run("getUser", "1");
		assertEquals("[getUser error " + NetTask.NET_ERROR + "]", screen.calls.toString());
	}

	@Test
	public void loginStateIsReadUnderTheKeysItIsSavedUnder() {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		// This is a fresh app, so no login is saved yet.
		assertFalse(sp.getLoginState());
		sp.saveLogin(true);
		sp.saveNews(true);
		assertTrue(sp.isLogin() && sp.getLoginState());
		// SliderInformationActivity clears the same flag in the "newMsg" preferences
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("newMsg", 0)
				.getBoolean("hasNew", false));
	}
}
