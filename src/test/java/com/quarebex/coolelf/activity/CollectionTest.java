/*
 * Robolectric tests of a child's collections, built on SocialTestCase's inherited helpers for
 * users, children, works and store rows. collect writes a collect row for the logged-in user's
 * child, and openMyCollections launches the list screen for that child. The list shows two works
 * per row, newest collection first; the tests open and delete from it, check that a reused row
 * view clears its titles, and toggle a work's collection from its detail page, which must wait for
 * each answer before the next tap.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Json;

/** A child's collections: the list, opening one, deleting one, and collecting again from its page. */
public class CollectionTest extends SocialTestCase {
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void collect(Map<String, Object> work) {
		// Each row ties me, my child and the work, the three fields the detail page is expected to
		// write when collecting again.
		server.store().insert("collect", Json.map("user_id", id(me), "child_id", id(myChild), "image_id", id(work)));
	}

	/** The list of my child's collections, opened with the child as the child page's header opens it. */
	private ListView openMyCollections() {
		// Only the id is set, which is all the list screen is given to load.
		ChildInfo child = new ChildInfo();
		child.id = id(myChild);
		Intent intent = new Intent(app(), CollectionListActivity.class).putExtra("authorinfo", child);
		CollectionListActivity screen = Robolectric.buildActivity(CollectionListActivity.class, intent).setup().get();
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void collectionsAreListedOpenedAndDeleted() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> redChild = child("小红", red);
		Map<String, Object> spring = work(redChild, red, "春天");
		Map<String, Object> summer = work(redChild, red, "夏天");
		work(redChild, red, "秋天");
		collect(spring);
		collect(summer);
		final ListView list = openMyCollections();
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two collections share one row, so two collections give one row and four give two.
		waitFor(() -> rows.getCount() == 1);
		View row = rows.getView(0, null, list);
		assertEquals("夏天", text(row, R.id.first_work_title)); // the last collected first
		assertEquals("春天", text(row, R.id.second_work_title));

		row.findViewById(R.id.first_work).performClick();
		// Opening a work passes it on as the "informinfo" extra.
		Intent next = nextStarted();
		assertEquals(CollectionDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id(summer), ((SquareWorkInfo) next.getSerializableExtra("informinfo")).id);

		// A long press on the second work asks for confirmation before deleting.
		row.findViewById(R.id.second_work).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除该条收藏吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> row("collect", "image_id", id(spring)) == null);
		// The server row goes first; the adapter's own list then drops to the one collection left.
		waitFor(() -> ((com.quarebex.coolelf.adapter.CollectListAdapter) rows).getListData().size() == 1);
		assertNotNull(row("collect", "image_id", id(summer)));
	}

	@Test
	public void aReusedRowShowsNoTitleForAnUntitledWork() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> redChild = child("小红", red);
		collect(work(redChild, red, ""));
		collect(work(redChild, red, ""));
		collect(work(redChild, red, "夏天"));
		collect(work(redChild, red, "春天"));
		final ListView list = openMyCollections();
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Collected in the order "", "", 夏天, 春天, the newest-first rows are (春天, 夏天) and then the
		// two untitled works.
		waitFor(() -> rows.getCount() == 2);
		View row = rows.getView(0, null, list);
		assertEquals("春天", text(row, R.id.first_work_title));
		assertEquals("夏天", text(row, R.id.second_work_title));

		// the same row view, scrolled on to the untitled works
		row = rows.getView(1, row, list);
		// Since the old row was passed in for reuse, its titles must be cleared rather than left
		// showing 春天 and 夏天.
		assertEquals("", text(row, R.id.first_work_title));
		assertEquals("", text(row, R.id.second_work_title));
	}

	@Test
	public void aCollectedWorksPageUncollectsAndCollectsIt() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> work = work(child("小红", red), red, "春天");
		collect(work);
		SquareWorkInfo info = new SquareWorkInfo();
		info.id = id(work);
		Intent intent = new Intent(app(), CollectionDetailActivity.class).putExtra("informinfo", info);
		CollectionDetailActivity page = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
		final View decor = page.getWindow().getDecorView();
		// Waits for the work's details to load before any tap.
		waitFor(() -> "春天".equals(text(decor, R.id.inform_author_title)));
		View collection = decor.findViewById(R.id.collection);

		// The work is already collected, so the first tap uncollects it.
		collection.performClick();
		// the count shows blank before and after, so wait for the answer itself before the next click
		waitFor(() -> "deleteCollection".equals(page.method));
		assertNull(row("collect", "image_id", id(work)));
		// A count of zero is shown blank.
		assertEquals("", text(decor, R.id.collectin_count));

		collection.performClick();
		// The second tap collects again, for me and my child.
		waitFor(() -> row("collect", "image_id", id(work), "user_id", id(me), "child_id", id(myChild)) != null);
		waitFor(() -> "1".equals(text(decor, R.id.collectin_count)));
	}

	@Test
	public void aTapOnTheHeaderOfAWorksCommentsLeavesThePageAsItIs() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> work = work(child("小红", red), red, "春天");
		SquareWorkInfo info = new SquareWorkInfo();
		info.id = id(work);
		Intent intent = new Intent(app(), CollectionDetailActivity.class).putExtra("informinfo", info);
		CollectionDetailActivity page = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
		final View decor = page.getWindow().getDecorView();
		waitFor(() -> "春天".equals(text(decor, R.id.inform_author_title)));

		// A tap on position 0 of the comment list leaves the input hint as "按住说话".
		shadowOf((ListView) page.findViewById(R.id.comment_list)).performItemClick(0);
		assertEquals("按住说话", ((EditText) page.findViewById(R.id.inform_input_edit)).getHint().toString());
	}
}
