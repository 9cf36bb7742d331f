/*
 * Sends JPush broadcasts to the app's receiver and checks what it does with them. A received
 * notice saves its type, sets the new-message flags and sends the app's own broadcasts. An opened
 * notice starts the screen for a type: SliderInformationActivity for "2", and for "3" MainActivity
 * on tab 4. The opened intent's own extras take precedence, and without them the last saved type
 * decides.
 */
package com.quarebex.coolelf.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.MessagesTestCase;
import com.quarebex.coolelf.activity.SliderInformationActivity;
import com.quarebex.coolelf.utils.BroadcastConstants;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** Push notices: the JPush broadcasts turned into the saved type, the app's broadcasts and a screen. */
public class MyReceiverTest extends MessagesTestCase {

	/**
	 * Delivers an intent with the JPush extras as a JSON string and notification id 7, then idles
	 * the main looper so the receiver has run before the test checks anything.
	 */
	private static void push(String action, String extras) {
		Intent intent = new Intent(action).setPackage(app().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app().sendBroadcast(intent);
		// Without this idle, the broadcast would still be queued when the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Actions of every broadcast the app sent, as recorded by the application's shadow, including
	 * the pushes themselves.
	 */
	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void aSystemNoticeIsMarkedAndOpensTheMessages() {
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"2\"}");
		assertEquals("2", sp.getOpenContent());
		assertTrue(sp.isHaveSystemNews());
		assertTrue(app().getSharedPreferences("newMsg", Context.MODE_PRIVATE).getBoolean("hasNew", false));
		assertTrue(broadcasts().contains(BroadcastConstants.BROADCAST_NEWMSG));
		assertTrue(broadcasts().contains(BroadcastConstants.BROADCAST_NEWMSG_SYSTEM_VIEW));

		// No extras here, so the saved type "2" picks the system messages screen, and opening it
		// clears both flags.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		Intent next = nextStarted();
		assertEquals(SliderInformationActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(sp.isHaveSystemNews());
		assertFalse(app().getSharedPreferences("newMsg", Context.MODE_PRIVATE).getBoolean("hasNew", true));
	}

	@Test
	public void aFriendNoticeOpensTheFriendsTabAndABadOneKeepsTheLastType() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"3\"}");
		// A notice that is not JSON leaves the saved type at "3" instead of clearing or replacing
		// it.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "not json");
		assertEquals("3", SharedPreferencesUtil.getinstance(app()).getOpenContent());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Type "3" opens the main screen with curTab set to 4.
		assertEquals(4, IApplication.curTab);
	}

	@Test
	public void anOpenedNoticeOpensTheScreenOfItsOwnTypeNotTheLastReceived() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"2\"}");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"3\"}");

		// The saved type is "3" from the last notice, yet this opened notice's own type "2"
		// decides the screen.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"2\"}");
		assertEquals(SliderInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
