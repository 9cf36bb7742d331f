/*
 * Drives the author page and the fans and follows lists under Robolectric against the stub server.
 * Rows are seeded straight into the server's store, and each test checks both the screens and the
 * rows the app writes back. The red family fields are filled by redFamily at the start of a test
 * and are read afterwards by the follow helper and the assertions. Each test logs in first, so the
 * viewer is me with myChild. Every wait polls the UI or the store until the asynchronous requests
 * have answered.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AuthorInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;

/** An author's page (a child with its works) with the follow button, and the follows and fans lists. */
public class FollowTest extends SocialTestCase {
	/**
	 * Set only by redFamily; it stays null in any test that does not call redFamily first.
	 */
	private Map<String, Object> red;
	private Map<String, Object> redChild;

	private void redFamily() {
		red = user("红红妈");
		redChild = child("小红", red);
	}

	/**
	 * Writes the follow row directly rather than through the app, so a list can load already
	 * holding fans. Only the two child ids are stored, with no owner_id or user_id.
	 */
	private void follows(Map<String, Object> follower, Map<String, Object> followed) {
		server.store().insert("follow", Json.map("owner_child_id", follower.get("id"), "user_child_id",
				followed.get("id")));
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if root does not contain it.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The pull-to-refresh list wraps its adapter to add header rows, so unwrapping gives a count
	 * of data rows only. A list without headers would fail the cast.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void authorPageShowsTheChildAndItsWorksAndFollows() {
		logIn();
		redFamily();
		work(redChild, red, "春天");
		work(redChild, red, "夏天");
		Intent intent = new Intent(app(), AuthorUserDetailActivity.class).putExtra("child_id", id(redChild))
				.putExtra("user_id", id(red));
		// setup runs the full create, start and resume cycle, which sends the page's requests;
		// their answers arrive later, hence the waits.
		final AuthorUserDetailActivity page = Robolectric.buildActivity(AuthorUserDetailActivity.class, intent)
				.setup().get();
		final TextView status = (TextView) page.findViewById(R.id.fri_status);
		// "加关注" appears once the follow state has loaded and the viewer does not yet follow this
		// child.
		waitFor(() -> "加关注".equals(status.getText().toString()));
		assertEquals("2", text(page.getWindow().getDecorView(), R.id.fri_work));
		assertEquals("北京", text(page.getWindow().getDecorView(), R.id.fri_address));
		ListView works = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Works are grouped three to a row, so two works fill one row, and a fourth work would
		// make two rows.
		assertEquals(1, rows(works).getCount()); // one row of three works

		status.performClick();
		// The click's request must be answered before the button reads "已关注" and the follower
		// count is refreshed.
		waitFor(() -> "已关注".equals(status.getText().toString()));
		assertEquals("1", text(page.getWindow().getDecorView(), R.id.fri_fllower));
		// The follow row records both sides by child and by user: the viewer's child and user as
		// owner, and the author's as user.
		assertNotNull(row("follow", "owner_child_id", id(myChild), "user_child_id", id(redChild), "owner_id",
				id(me), "user_id", id(red)));
	}

	@Test
	public void followsAndFansListOpenTheirAuthorsAndFollowAsTheViewer() {
		logIn();
		redFamily();
		Map<String, Object> blue = child("小蓝", user("蓝蓝妈"));
		// Gives 小红 two fans: the viewer's own child and 小蓝.
		follows(myChild, redChild);
		follows(blue, redChild);
		AuthorInfo redAuthor = new AuthorInfo();
		redAuthor.child_id = id(redChild);
		redAuthor.user_id = id(red);
		redAuthor.child_name = "小红";

		// 小红's fans, seen by 小明: 小明 itself (followed) and 小蓝, whom 小明 may follow
		Intent intent = new Intent(app(), AuthorFollowActivity.class).putExtra("authorinfo", redAuthor)
				.putExtra("type", "0");
		// Type "0" asks for the fans of the child in authorinfo.
		AuthorFollowActivity fans = Robolectric.buildActivity(AuthorFollowActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) fans.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Two rows, one for each follow row that points at 小红.
		waitFor(() -> rows(list).getCount() == 2);
		// Building the row view straight from the adapter lets the test click it without a
		// laid-out list.
		View blueRow = rows(list).getView(1, null, list);
		assertEquals("关注", text(blueRow, R.id.foucs_name));
		blueRow.findViewById(R.id.foucs_tab).performClick();
		// The label flips at once on click, before the server answers; the row check below waits
		// for the request.
		assertEquals("已关注", text(blueRow, R.id.foucs_name));
		waitFor(() -> row("follow", "owner_child_id", id(myChild), "user_child_id", id(blue)) != null);
		// The new follow belongs to the viewer, not to the author whose fans are listed.
		assertNull(row("follow", "owner_child_id", id(redChild), "user_child_id", id(blue)));

		// a row opens that child's page (the list's first row is its header)
		list.performItemClick(blueRow, 2, 0);
		// Only the component and the child_id extra of the started intent are relied on here.
		Intent next = nextStarted();
		assertEquals(AuthorUserDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id(blue), next.getStringExtra("child_id"));

		// 小明's follows: 小红 and now 小蓝
		AuthorInfo mine = new AuthorInfo();
		mine.child_id = id(myChild);
		mine.user_id = id(me);
		mine.child_name = "小明";
		// Type "1" asks for the follows of the child in authorinfo, here the viewer's own child.
		intent = new Intent(app(), AuthorFollowActivity.class).putExtra("authorinfo", mine).putExtra("type", "1");
		AuthorFollowActivity followed = Robolectric.buildActivity(AuthorFollowActivity.class, intent).setup().get();
		final ListView list2 = ((PullToRefreshListView) followed.findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
		// The viewer now follows 小红 from the seeding and 小蓝 from the click above.
		waitFor(() -> rows(list2).getCount() == 2);
		// The title is the authorinfo child_name followed by "的关注".
		assertEquals("小明的关注", followed.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void anUnknownChildIsRefused() {
		logIn();
		// No child with id "99" exists in the store, so the page's load is refused with a toast.
		Intent intent = new Intent(app(), AuthorUserDetailActivity.class).putExtra("child_id", "99")
				.putExtra("user_id", "99");
		Robolectric.buildActivity(AuthorUserDetailActivity.class, intent).setup();
		waitFor(() -> "孩子不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
