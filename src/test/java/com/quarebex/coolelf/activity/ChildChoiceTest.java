/*
 * Checks the two child pickers against a child list cached from getChilds. The @Before step seeds
 * two children linked to the user, fetches them through ItotemNetLib, stores them with
 * setChildListData and then clears childListData, so each screen must read the saved copy.
 * ChildSelectedActivity returns the chosen child as a result. MainChildActivity, opened from the
 * main screen's child icon, saves the choice as the default child in SharedPreferencesUtil and
 * sends a Refresh_Child_Face local broadcast.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.net.ItotemNetLib;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Choosing the current child from the cached child list (getChilds). */
public class ChildChoiceTest extends AppTestCase {
	private IApplication app;

	@Before
	public void twoChildrenCached() throws Exception {
		Map<String, Object> user = loggedInUser("13800000001");
		for (String name : new String[] { "小明", "小红" }) {
			// The link below reads child.get("id") after insert, so it relies on insert putting
			// the new id into this same map.
			Map<String, Object> child = new LinkedHashMap<String, Object>();
			child.put("realname", name);
			child.put("sex", "0");
			child.put("user_face", "/Uploads/" + name + ".png");
			server.store().insert("child", child);
			Map<String, Object> link = new LinkedHashMap<String, Object>();
			link.put("user_id", user.get("id"));
			link.put("child_id", child.get("id"));
			server.store().insert("user_child", link);
		}
		app = (IApplication) RuntimeEnvironment.getApplication();
		// as the me tab keeps the answer of getChilds; a new process finds it in the local JSON
		app.setChildListData(ItotemNetLib.getInstance(app).getChilds((String) user.get("id")).data);
		// Clearing the in-memory list leaves only the saved copy, as a new process would find it.
		app.childListData = null;
	}

	private static String text(AdapterView<?> list, int position, int id) {
		// Builds the row through the adapter with no recycled view, so text can be read without
		// laying out the list.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void uploadPickerAnswersTheChosenChild() {
		ChildSelectedActivity screen = Robolectric.buildActivity(ChildSelectedActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("小红的作品", text(list, 1, R.id.child_name));
		// Position 1 is 小红. The screen must finish with result code 12322 and that child under
		// childInfo, and update curChlidIndex and childChanged.
		list.performItemClick(null, 1, 1);
		assertTrue(screen.isFinishing());
		assertEquals(12322, shadowOf(screen).getResultCode());
		assertEquals("小红", ((ChildInfo) shadowOf(screen).getResultIntent().getSerializableExtra("childInfo")).realname);
		assertEquals(1, IApplication.curChlidIndex);
		assertTrue(app.childChanged);
	}

	@Test
	public void mainScreenGridMakesTheChosenChildTheDefault() {
		final boolean[] told = new boolean[1];
		// The receiver only records that a Refresh_Child_Face broadcast arrived.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0] = true;
			}
		}, new IntentFilter(SharedPreferencesUtil.Refresh_Child_Face));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.child_header_icon);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MainChildActivity.class.getName(), open.getComponent().getClassName());
		MainChildActivity screen = Robolectric.buildActivity(MainChildActivity.class, open).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridView);
		assertEquals("小明", text(grid, 0, R.id.child_name));
		grid.performItemClick(null, 1, 1);
		// Idling the main looper delivers the local broadcast and runs any posted work before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app);
		// childListData was cleared in @Before, so reading it here relies on the screens having
		// filled it again; the default id must be the second child's.
		assertEquals(app.childListData.get(1).id, sp.getChildDefaultId());
		assertEquals("小红", sp.getChildName());
		// endsWith allows whatever the app puts in front of the server path.
		assertTrue(sp.getChildFace().endsWith("/Uploads/小红.png"));
		assertTrue(told[0]);
	}
}
