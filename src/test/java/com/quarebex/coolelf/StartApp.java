package com.quarebex.coolelf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.StartActivity;
import com.quarebex.coolelf.net.BaseRequest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the app from its launcher under Robolectric and prints each screen it reaches, up to the main
 * screen's first tab. Against a running stubs/server when -Dcoolelf.server gives its address, else
 * against one started here. Not part of the test suite: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer own = null;
		if (System.getProperty(BaseRequest.SERVER_PROPERTY) == null) {
			own = StubServer.start(0);
			System.setProperty(BaseRequest.SERVER_PROPERTY, own.url());
		}
		System.out.println("server: " + System.getProperty(BaseRequest.SERVER_PROPERTY));
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		while (!(screen instanceof MainActivity)) {
			System.out.println("screen: " + screen.getClass().getSimpleName());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				// the first launch's guide waits for its button
				screen.findViewById(R.id.guide_start).performClick();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			screen = (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		for (int i = 0; i < 30; i++) { // the tab's first requests answer
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		Fragment tab = ((MainActivity) screen).getSupportFragmentManager().findFragmentById(R.id.main_content);
		System.out.println("screen: MainActivity, tab " + IApplication.curTab + ": " + tab.getClass().getSimpleName());
		if (own != null) {
			own.stop();
		}
	}
}
