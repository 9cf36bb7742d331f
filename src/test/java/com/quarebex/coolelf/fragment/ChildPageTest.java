/*
 * Tests a child's page, reached from the me tab's child gallery. The single test seeds the store
 * directly with a child, the user-child link, an album with two images and one follow row. It then
 * opens MainActivity, switches to the me tab, taps the child and builds ChildDetailFragmentSupport
 * from the started intent. It checks the header texts, the album cache in the application, the
 * paired album slots, and the intents for opening an album and editing the child.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AlbumImageGridActivity;
import com.quarebex.coolelf.activity.ChildrenEditActivity;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.view.LeftGallery;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A child's page, opened from the me tab: its header and its albums. */
public class ChildPageTest extends AppTestCase {

	/**
	 * Builds an insertion-ordered map from alternating keys and values; for example row("a", 1,
	 * "b", 2) gives {a=1, b=2}. Each key must be a String, and an odd argument count makes the i +
	 * 1 read go out of bounds.
	 */
	private static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void meTabOpensTheChildPageWithHeaderAndAlbums() {
		Map<String, Object> user = loggedInUser("13800000001");
		// One day past three years ago, so the page shows 3岁 whatever the current date is.
		LocalDate born = LocalDate.now().minusYears(3).minusDays(1);
		// The birthday is written as year-month-day without zero padding, so month three appears
		// as 3 and not 03.
		Map<String, Object> child = server.store().insert("child", row("realname", "小明", "sex", "0",
				"birthday", born.getYear() + "-" + born.getMonthValue() + "-" + born.getDayOfMonth(), "user_face", ""));
		server.store().insert("user_child", row("user_id", user.get("id"), "child_id", child.get("id")));
		Map<String, Object> album = server.store().insert("album", row("title", "春天", "owner_id", user.get("id"),
				"author_id", child.get("id")));
		// Two images in the album; the album's grid below expects exactly this count.
		for (int i = 0; i < 2; i++) {
			server.store().insert("image", row("album_id", album.get("id"), "child_id", child.get("id"),
					"thumb", "/Uploads/none.png"));
		}
		// A single follow row whose follower child is this child, and no row pointing at it, which
		// the header shows as 1 follow and 0 fans.
		server.store().insert("follow", row("user_id", user.get("id"), "owner_id", "9", "user_child_id",
				child.get("id"), "owner_child_id", "8"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_my).performClick();
		final LeftGallery gallery = (LeftGallery) main.findViewById(R.id.gallery);
		// The gallery holds the child plus the add entry, so a count of 2 means the child has
		// loaded; position 0 is the child.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2);
		gallery.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChildDetailFragmentSupport.class.getName(), intent.getComponent().getClassName());

		final ChildDetailFragmentSupport page = Robolectric.buildActivity(ChildDetailFragmentSupport.class, intent)
				.setup().get();
		final View root = page.getWindow().getDecorView();
		waitFor(() -> "小明".equals(text(root, R.id.child_name)));
		assertEquals("小明的个人主页", text(root, R.id.child_title));
		assertEquals("3岁", text(root, R.id.child_age));
		assertEquals("1", text(root, R.id.follow_count));
		assertEquals("0", text(root, R.id.fans_count));
		assertEquals("我的作品集(1)", text(root, R.id.my_album));
		// the albums cached for the other screens hold no "new album" slot
		assertEquals("春天", ((IApplication) page.getApplication()).albumListData.get(0).title);

		// the first slot adds an album, the next ones show the child's albums with their pictures
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter with headers, so the album adapter is
		// unwrapped to count only its own rows. Each row pairs two slots, so the new-album slot
		// and 春天 both sit in row 0, giving a count of 1.
		ListAdapter albums = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, albums.getCount());
		View albumRow = albums.getView(0, null, list);
		assertEquals("新建作品集", text(albumRow, R.id.first_text));
		assertEquals("春天", text(albumRow, R.id.second_text));
		assertEquals(2, ((GridView) albumRow.findViewById(R.id.second_gridview)).getAdapter().getCount());
		// The second slot of the row is the first real album; its click must carry that album's id
		// and the child's name.
		albumRow.findViewById(R.id.second_album).performClick();
		Intent open = shadowOf(page).getNextStartedActivity();
		assertEquals(AlbumImageGridActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(album.get("id"), ((AlbumInfo) open.getSerializableExtra("albumInfo")).id);
		assertEquals("小明", ((AlbumInfo) open.getSerializableExtra("albumInfo")).realname);

		// The edit button passes the child as a ChildInfo under the authorinfo key.
		root.findViewById(R.id.child_edit).performClick();
		Intent edit = shadowOf(page).getNextStartedActivity();
		assertEquals(ChildrenEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(child.get("id"), ((ChildInfo) edit.getSerializableExtra("authorinfo")).id);
	}
}
