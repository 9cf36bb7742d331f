/*
 * Tests the me tab of MainActivity: the user's name, the child gallery with its trailing add
 * entry, the entries to settings, messages and friends, the red mark for system notices, and the
 * user's own shares. myTab opens the tab by index and returns its fragment. started names the
 * class of the activity a click just launched. The notice test toggles a shared-preferences flag
 * and broadcasts NewMyFragment, which the tab reacts to once the main looper runs.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.ChildrenAddActivity;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.MainChildActivity;
import com.quarebex.coolelf.activity.MessagesTestCase;
import com.quarebex.coolelf.activity.SliderFriendActivity;
import com.quarebex.coolelf.activity.SliderInformationActivity;
import com.quarebex.coolelf.activity.SliderSettingActivity;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.LeftGallery;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

/** The me tab: the user, the children (and adding one), messages, friends, settings, own notices. */
public class MyTabTest extends MessagesTestCase {

	/**
	 * MainActivity reads the static curTab at build time, so it is set before buildActivity; index
	 * 5 is this tab.
	 */
	private MyFragmentSupport.MyFragment myTab() {
		IApplication.curTab = 5;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (MyFragmentSupport.MyFragment) main.getSupportFragmentManager()
				.findFragmentByTag("com.quarebex.coolelf.fragment.MyFragmentSupport$MyFragment");
	}

	/**
	 * Use it only after a click that starts an activity: when none was started, nextStarted gives
	 * null, as the header-row test asserts.
	 */
	private static String started() {
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void theMeTabShowsTheUserAndLeadsToEachScreen() {
		logIn();
		MyFragmentSupport.MyFragment tab = myTab();
		View view = tab.getView();
		assertEquals("user13800000001", ((TextView) view.findViewById(R.id.user_name)).getText().toString());
		final LeftGallery gallery = (LeftGallery) view.findViewById(R.id.gallery);
		// 小明, then the add entry
		waitFor(() -> gallery.getAdapter().getCount() == 2);
		View first = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("小明", ((TextView) first.findViewById(R.id.child_name)).getText().toString());
		// the add entry is the gallery's alone: the main screen's "选择孩子" offers 小明 only
		shadowOf(tab.getActivity()).clickMenuItem(R.id.child_header_icon);
		MainChildActivity choice = Robolectric.buildActivity(MainChildActivity.class, nextStarted()).setup().get();
		assertEquals(1, ((GridView) choice.findViewById(R.id.gridView)).getAdapter().getCount());

		gallery.performItemClick(first, 0, 0);
		Intent child = nextStarted();
		assertEquals(ChildDetailFragmentSupport.class.getName(), child.getComponent().getClassName());
		assertEquals(id(myChild), child.getStringExtra("childId"));
		assertEquals("小明", child.getStringExtra("child_name"));
		// The child's gallery position travels with the intent; -1 as the default tells a missing
		// extra apart from position 0.
		assertEquals(0, child.getIntExtra("curChildPosition", -1));
		// Position 1 is the add entry, just after the only child.
		gallery.performItemClick(null, 1, 1);
		assertEquals(ChildrenAddActivity.class.getName(), started());

		view.findViewById(R.id.my_setting).performClick();
		assertEquals(SliderSettingActivity.class.getName(), started());
		ListView list = tab.mPullRefreshListView.getRefreshableView();
		// Position 1 of the list holds the tab's header row with the messages and friends entries;
		// position 0 is taken by the pull-to-refresh header.
		View header = list.getAdapter().getView(1, null, list);
		header.findViewById(R.id.system_information).performClick();
		assertEquals(SliderInformationActivity.class.getName(), started());
		header.findViewById(R.id.my_friend).performClick();
		assertEquals(SliderFriendActivity.class.getName(), started());
	}

	@Test
	public void aTapOnTheHeaderRowOpensNothing() {
		logIn();
		MyFragmentSupport.MyFragment tab = myTab();
		ListView list = tab.mPullRefreshListView.getRefreshableView();
		// Clicking that same header row as a list item must start no activity.
		list.performItemClick(null, 1, 1);
		assertNull(nextStarted());
	}

	@Test
	public void aUserWithoutChildrenGetsTheAddEntry() {
		loggedInUser("13800000001");
		MyFragmentSupport.MyFragment tab = myTab();
		final LeftGallery gallery = (LeftGallery) tab.getView().findViewById(R.id.gallery);
		// With no child, the gallery holds only the add entry, at position 0.
		waitFor(() -> gallery.getAdapter().getCount() == 1);
		gallery.performItemClick(null, 0, 0);
		assertEquals(ChildrenAddActivity.class.getName(), started());
	}

	@Test
	public void aSystemNoticeMarksTheMessagesEntryUntilItIsOpened() {
		logIn();
		MyFragmentSupport.MyFragment tab = myTab();
		ListView list = tab.mPullRefreshListView.getRefreshableView();
		View header = list.getAdapter().getView(1, null, list);
		View mark = header.findViewById(R.id.system_red_point);
		assertEquals(View.GONE, mark.getVisibility());

		// Saving the flag alone changes nothing on screen; the broadcast makes the tab check it
		// again, and idling the main looper delivers the broadcast before the mark is read.
		SharedPreferencesUtil.getinstance(app()).saveSystemNews(true);
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("NewMyFragment"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, mark.getVisibility());

		// Opening the messages entry both hides the mark and clears the stored flag.
		header.findViewById(R.id.system_information).performClick();
		assertEquals(View.GONE, mark.getVisibility());
		assertEquals(false, SharedPreferencesUtil.getinstance(app()).isHaveSystemNews());
	}

	@Test
	public void thePicturesTheUserSharedAreListed() {
		logIn();
		Map<String, Object> red = user("小红", "13800000002");
		// A push from the user to 小红 about the user's own picture. The row shows the child's name
		// and the title in 《》 followed by the push's content, 《春天》分享.
		Map<String, Object> image = server.store().insert("image", Json.map("owner_id", id(me), "child_id",
				id(myChild), "url", "/Uploads/a.png", "thumb", "/Uploads/a_s.png", "title", "春天"));
		server.store().insert("push", Json.map("get_userid", id(red), "send_userid", id(me), "send_name",
				"user13800000001", "send_child_id", id(myChild), "img_id", id(image), "content",
				Json.map("content", "分享", "child_name", "小明", "img_title", "春天"), "type", "4", "is_show", "0",
				"push_time", String.valueOf(System.currentTimeMillis())));

		final MyFragmentSupport.MyFragment tab = myTab();
		waitFor(() -> tab.informListAdapter.getCount() == 1);
		View row = tab.informListAdapter.getView(0, null, tab.mPullRefreshListView.getRefreshableView());
		assertNotNull(viewWithText(row, "小明"));
		assertNotNull(viewWithText(row, "《春天》分享"));
	}
}
