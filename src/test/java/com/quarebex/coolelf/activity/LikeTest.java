/*
 * Tests the likers list and liking from the collection list, with like, collect and work rows
 * seeded into the stub server's store. Each screen is built by Robolectric from an intent carrying
 * a bean. The tests then check both the row views and the like and follow rows the app writes.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.LikeInfo;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;
import stubserver.Store;

/** Liking and unliking a work, and the list of who liked it. */
public class LikeTest extends SocialTestCase {
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void likersOfAWorkAreListedAndCanBeFollowedAndOpened() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> redChild = child("小红", red);
		Map<String, Object> mine = work(myChild, me, "我的画");
		// 红红妈 likes the viewer's work through her child 小红.
		server.store().insert("like", Json.map("image_id", id(mine), "user_id", id(red), "user_name", "红红妈",
				"child_id", id(redChild), "create_time", Store.now()));
		// the work's page hands on its like list; the screen asks the server for the work's likes
		LikeInfo shown = new LikeInfo();
		// Only image_id is set; the screen loads the likes itself.
		shown.image_id = id(mine);
		ArrayList<LikeInfo> likes = new ArrayList<LikeInfo>();
		likes.add(shown);
		Intent intent = new Intent(app(), FavListActivity.class).putExtra("likelist", likes);
		FavListActivity screen = Robolectric.buildActivity(FavListActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.like_list);
		// One row, for the single like row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("红红妈", text(row, R.id.inform_auther));
		// The grade label ends in 岁, an age in years.
		assertTrue(text(row, R.id.inform_auther_grade).endsWith("岁"));
		assertEquals("关注", text(row, R.id.foucs_name));

		row.findViewById(R.id.foucs_tab).performClick();
		// The follow label flips at once; the follow row is written when the request is answered.
		assertEquals("已关注", text(row, R.id.foucs_name));
		waitFor(() -> row("follow", "owner_child_id", id(myChild), "user_child_id", id(redChild)) != null);

		// Position 0 is the first row, since this list has no header.
		list.performItemClick(row, 0, 0);
		Intent next = nextStarted();
		assertEquals(AuthorUserDetailActivity.class.getName(), next.getComponent().getClassName());
		// The started page receives the liker's child id and user id.
		assertEquals(id(redChild), next.getStringExtra("child_id"));
		assertEquals(id(red), next.getStringExtra("user_id"));
	}

	@Test
	public void aCollectedWorkIsLikedAndUnliked() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> work = work(child("小红", red), red, "春天");
		// The collect row puts the work in the viewer's collection, which the screen loads by the
		// child id in authorinfo.
		server.store().insert("collect", Json.map("user_id", id(me), "child_id", id(myChild), "image_id", id(work)));
		ChildInfo child = new ChildInfo();
		child.id = id(myChild);
		Intent intent = new Intent(app(), CollectionListActivity.class).putExtra("authorinfo", child);
		CollectionListActivity screen = Robolectric.buildActivity(CollectionListActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter to add headers, so the count is taken from
		// the wrapped adapter.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		// With no likes, the count shows empty text rather than "0".
		assertEquals("", text(row, R.id.first_fav_count));

		row.findViewById(R.id.first_fav).performClick();
		// The count updates on click, before the server answers.
		assertEquals("1", text(row, R.id.first_fav_count));
		waitFor(() -> row("like", "image_id", id(work), "user_id", id(me), "child_id", id(myChild)) != null);
		// The like carries the logged-in user's name, user13800000001.
		assertNotNull(row("like", "user_name", "user13800000001"));

		// A second click on a liked work unlikes it: the count goes back to empty and the like row
		// is deleted.
		row.findViewById(R.id.first_fav).performClick();
		assertEquals("", text(row, R.id.first_fav_count));
		waitFor(() -> row("like", "image_id", id(work)) == null);
	}
}
