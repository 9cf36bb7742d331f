/*
 * Exercises album creation two ways: through the main screen's activities tab, whose fragment
 * starts AlbumAddActivity, and directly with a child list set on the IApplication. The screen
 * preselects the first child, a list dialog switches it, and save sends the trimmed name with the
 * chosen child's id. On success the screen finishes, and albumChanged and curChlidIndex are set on
 * the application. The second test covers the two refusals: a blank name is caught before any
 * request, and an unknown child is refused by the server with nothing stored.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.fragment.ActiveFragmentSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Creating an album for one of the user's children: the activities tab's "添加作品集", then
 * AlbumAddActivity (api/addAlbum).
 */
public class AlbumAddTest extends AppTestCase {
	/**
	 * Puts the given children straight into childListData and opens the screen with no intent
	 * extras.
	 */
	private AlbumAddActivity open(ChildInfo... children) {
		IApplication app = (IApplication) RuntimeEnvironment.getApplication();
		app.childListData = new ArrayList<ChildInfo>(Arrays.asList(children));
		return Robolectric.buildActivity(AlbumAddActivity.class).setup().get();
	}

	@Test
	public void albumIsAddedForThePickedChild() {
		Map<String, Object> user = loggedInUser("13800000001");
		ChildInfo first = AlbumFixtures.child(server, user, "小明");
		ChildInfo second = AlbumFixtures.child(server, user, "小红");
		IApplication app = (IApplication) RuntimeEnvironment.getApplication();
		// The list goes through saveLocalJson so MainActivity finds it as saved data. curTab 2 is
		// set before the build so the activities tab's fragment exists to be looked up below.
		app.saveLocalJson("CHILD_LIST_JSON", new ArrayList<ChildInfo>(Arrays.asList(first, second)));
		IApplication.curTab = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the tab's fragment takes the action bar's "添加作品集"
		SherlockFragment tab = (SherlockFragment) main.getSupportFragmentManager()
				.findFragmentByTag(ActiveFragmentSupport.ActiveFragment.class.getName());
		// The fragment's handler is called directly, with a RoboMenuItem wrapped as the Sherlock
		// menu item type it takes.
		tab.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.add_album)));
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumAddActivity.class.getName(), add.getComponent().getClassName());
		AlbumAddActivity screen = Robolectric.buildActivity(AlbumAddActivity.class, add).setup().get();
		TextView childName = (TextView) screen.findViewById(R.id.add_album_child_name_content);
		assertEquals("小明", childName.getText().toString());

		screen.findViewById(R.id.add_album_child_name).performClick();
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
		// Position 1 is the second child in the saved order, so the name switches from 小明 to 小红.
		shadowOf(list).performItemClick(1);
		assertEquals("小红", childName.getText().toString());

		((EditText) screen.findViewById(R.id.add_album_name_content)).setText(" 画画 ");
		// The name was typed with spaces around it; the album stored as 画画 shows the screen trims
		// before sending.
		screen.findViewById(R.id.add_album_save).performClick();
		waitFor(() -> screen.isFinishing());

		Map<String, Object> album = server.store().first("album", "title", "画画");
		assertEquals(user.get("id"), album.get("owner_id"));
		assertEquals(second.id, album.get("author_id"));
		assertTrue(((IApplication) screen.getApplication()).albumChanged);
		// Index 1 matches the dialog position picked above.
		assertEquals(1, IApplication.curChlidIndex);
	}

	@Test
	public void anAlbumNeedsANameAndAChildTheServerKnows() {
		loggedInUser("13800000002");
		ChildInfo gone = new ChildInfo();
		// Id 99 has no child row on the server, so the request for it fails there.
		gone.id = "99";
		gone.realname = "小明";
		AlbumAddActivity screen = open(gone);
		EditText name = (EditText) screen.findViewById(R.id.add_album_name_content);
		name.setText("   ");
		screen.findViewById(R.id.add_album_save).performClick();
		// A name of only spaces is refused before any request, so the toast is already set and is
		// read without waiting.
		assertEquals("请添加作品集名称", ShadowToast.getTextOfLatestToast());

		name.setText("画画");
		screen.findViewById(R.id.add_album_save).performClick();
		// This error comes back from the server, so it is awaited; afterwards no album exists and
		// the screen stays open.
		waitFor(() -> "请选择孩子".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store().all("album").isEmpty());
		assertTrue(!screen.isFinishing());
	}
}
