package com.quarebex.coolelf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.net.ItotemNetLib;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;
import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh stub server on a free port for each test, with coolelf.server
 * pointing the app at it, and the app's process-wide state as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty(BaseRequest.SERVER_PROPERTY, server.url());
		Field lib = ItotemNetLib.class.getDeclaredField("mLib");
		lib.setAccessible(true);
		lib.set(null, null);
		// a new process has no local receivers of an earlier test's screens
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
		IApplication.curTab = 1;
		IApplication.curChlidIndex = 0;
		IApplication.isFromOrgani = false;
		IApplication.mMultiPhotoSlectorDataSource.clear();
		IApplication.mPhotoForCropDataSource.clear();
	}

	@After
	public void stopServer() throws InterruptedException {
		// requests still under way answer now, while this test's app is there to take the answer
		ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 500 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
		System.clearProperty(BaseRequest.SERVER_PROPERTY);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper until condition holds, while background requests go on. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in 10 s");
	}

	/** A user on the server, logged in on the phone as LoginActivity leaves it. */
	protected Map<String, Object> loggedInUser(String mobile) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("username", "user" + mobile);
		user.put("password", "secret");
		user.put("mobile", mobile);
		user.put("invitation_code", "INV" + mobile);
		server.store().insert("user", user);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		sp.saveLogin(true);
		sp.saveUserId((String) user.get("id"));
		sp.saveUserName(mobile);
		sp.saveUserName1((String) user.get("username"));
		sp.savePassword("secret");
		return user;
	}

	/** A child of the user on the server. */
	protected Map<String, Object> child(String name, Map<String, Object> user) {
		Map<String, Object> child = server.store().insert("child", Json.map("realname", name, "sex", "1",
				"birthday", "2018-05-01", "grade", "大班", "user_face", ""));
		server.store().insert("user_child", Json.map("user_id", user.get("id"), "child_id", child.get("id")));
		return child;
	}

	protected static String id(Map<String, Object> row) {
		return (String) row.get("id");
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The next screen started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Holds a finger on a hold-to-talk box for 2.2 s, then lets pass the 2 s the screens wait to send. */
	protected static void holdToRecord(View box) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Thread.sleep(2200);
		box.dispatchTouchEvent(MotionEvent.obtain(down, down + 2200, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A content provider of the phone's (contacts, SMS, pictures) that only answers queries. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
