/*
 * Checks AlbumSelectedActivity, the album picker opened from the main screen's menu. Its rows come
 * from IApplication.albumListData: the first test sets that field directly, and the second has the
 * child page fill it. Rows carry checkboxes of which only one stays checked, starting with the
 * first. A separate row starts AlbumAddActivity for a result, and the confirm button opens the
 * checked album in the grid and finishes the picker. The two static helpers are also used by other
 * album tests.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.fragment.ChildDetailFragmentSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Picking one of the child's albums to open it, from the main screen (AlbumSelectedActivity, AlbumListAdapter). */
public class AlbumSelectTest extends AppTestCase {
	/** The main screen's "作品集". */
	static AlbumSelectedActivity fromMainScreen() {
		// The menu click only records a started intent; the picker is then built from that intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.album_list);
		return Robolectric.buildActivity(AlbumSelectedActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	/** The main screen's "作品集" after the child's page has kept the child's albums for it. */
	static AlbumSelectedActivity afterChildPage(ChildInfo child) {
		IApplication app = (IApplication) RuntimeEnvironment.getApplication();
		// The child page is built only to fill albumListData; the wait ends once the field is
		// non-null, which an empty list also satisfies.
		Robolectric.buildActivity(ChildDetailFragmentSupport.class,
				new Intent().putExtra("childId", child.id).putExtra("child_name", child.realname)).setup();
		waitFor(() -> app.albumListData != null);
		return fromMainScreen();
	}

	@Test
	public void theCheckedAlbumOpensInTheGridAndTheLastRowAddsOne() {
		Map<String, Object> user = loggedInUser("13800000031");
		ChildInfo child = AlbumFixtures.child(server, user, "小明");
		AlbumInfo first = AlbumFixtures.album(server, user, child, "画画");
		AlbumInfo second = AlbumFixtures.album(server, user, child, "手工");
		IApplication app = (IApplication) RuntimeEnvironment.getApplication();
		app.albumListData = new ArrayList<AlbumInfo>(Arrays.asList(first, second));
		AlbumSelectedActivity screen = fromMainScreen();
		ListView list = (ListView) screen.findViewById(R.id.album_list);
		// populateItems lays out the rows so getChildAt can return them, and it is repeated after
		// the click to read the updated boxes.
		shadowOf(list).populateItems();
		CheckBox firstBox = (CheckBox) list.getChildAt(0).findViewById(R.id.home_set_bother_mode);
		CheckBox secondBox = (CheckBox) list.getChildAt(1).findViewById(R.id.home_set_bother_mode);
		assertTrue(firstBox.isChecked());

		// Checking the second box unchecks the first, so one album is selected at a time.
		secondBox.performClick();
		shadowOf(list).populateItems();
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.home_set_bother_mode)).isChecked());
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.home_set_bother_mode)).isChecked());

		screen.findViewById(R.id.add_album_item).performClick();
		// Adding goes through startActivityForResult, so it is read as a started-for-result
		// intent, not a plain start.
		assertEquals(AlbumAddActivity.class.getName(),
				shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Confirming opens the second album, the one checked last, and finishes the picker.
		screen.findViewById(R.id.album_sure).performClick();
		Intent grid = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlbumImageGridActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals(second.id, ((AlbumInfo) grid.getSerializableExtra("albumInfo")).id);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aChildWithoutAlbumsListsNone() {
		Map<String, Object> user = loggedInUser("13800000032");
		ChildInfo child = AlbumFixtures.child(server, user, "小红");
		ListView list = (ListView) afterChildPage(child).findViewById(R.id.album_list);
		// A child with no album rows gives an adapter with no items.
		assertEquals(0, list.getAdapter().getCount());
	}
}
