/*
 * Tests the search screen as reached from MainActivity's search option. openFromTheMainScreen
 * checks that the option starts SearchTabsActivity and builds that screen into the screen field
 * from the started intent. It then idles the main looper so the pager's pages are attached, and
 * page() finds a page's fragment by the tag FragmentPagerAdapter gives it. Each test seeds users,
 * children and works, types into a page's search box and presses the search button beside it.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.SearchTabsActivity;
import com.quarebex.coolelf.activity.SocialTestCase;
import com.quarebex.coolelf.activity.SquareWorkDetailActivity;
import com.quarebex.coolelf.bean.AuthorInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The search screen, opened from the main screen: authors by name and the square's works by title. */
public class SearchTest extends SocialTestCase {
	/**
	 * Set by openFromTheMainScreen; page() reads it, so that call must come first.
	 */
	private SearchTabsActivity screen;

	private void openFromTheMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onOptionsItemSelected(R.id.main_search);
		Intent search = nextStarted();
		assertEquals(SearchTabsActivity.class.getName(), search.getComponent().getClassName());
		screen = Robolectric.buildActivity(SearchTabsActivity.class, search).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The search button beside the search box of the action bar. */
	private static View searchButton(View box) {
		// The button is a sibling of the box, so it is found through the box's parent.
		return ((View) box.getParent()).findViewById(R.id.search_start);
	}

	/** The fragment of page i (0: authors, 1: works). */
	private Object page(int i) {
		// android:switcher:<pager id>:<position> is the tag that FragmentPagerAdapter gives each
		// page it adds.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	@Test
	public void authorsAreFoundByNameAndOpened() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> redChild = child("小红", red);
		child("小红花", user("花花妈"));
		child("小蓝", user("蓝蓝妈"));
		openFromTheMainScreen();
		SearchAuthorFragmentSupport.SearchAuthorFragment authors = (SearchAuthorFragmentSupport.SearchAuthorFragment) page(0);

		// 小绿 matches no child's name, so the page only shows the toast.
		authors.search_content.setText("小绿");
		searchButton(authors.search_content).performClick();
		waitFor(() -> "抱歉,没有要搜索的用户了".equals(ShadowToast.getTextOfLatestToast()));

		// 小红 matches 小红 and 小红花 by part of the name, and not 小蓝. Both come back, 小红 first.
		authors.search_content.setText("小红");
		searchButton(authors.search_content).performClick();
		final ListView list = authors.mPullRefreshListView.getRefreshableView();
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		assertEquals("小红", ((AuthorInfo) rows.getItem(0)).child_name);
		assertEquals("小红花", ((AuthorInfo) rows.getItem(1)).child_name);

		// Position 1 is row 0, after the list's header. The started intent carries that child's id
		// and the id of its parent user.
		list.performItemClick(rows.getView(0, null, list), 1, 0);
		Intent next = nextStarted();
		assertEquals(AuthorUserDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id(redChild), next.getStringExtra("child_id"));
		assertEquals(id(red), next.getStringExtra("user_id"));
	}

	@Test
	public void worksOfTheSquareAreFoundByTitleAndOpened() {
		logIn();
		Map<String, Object> red = user("红红妈");
		Map<String, Object> redChild = child("小红", red);
		Map<String, Object> spring = work(redChild, red, "春天的花");
		work(redChild, red, "夏天");
		work(redChild, red, "春游").put("square", "0"); // not shown in the square
		openFromTheMainScreen();

		// Switching to the works tab marks its button selected, and its page at index 1 takes the
		// search.
		screen.findViewById(R.id.search_work).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.findViewById(R.id.search_work).isSelected());
		SearchWorkFragmentSupport.SearchWorkFragment works = (SearchWorkFragmentSupport.SearchWorkFragment) page(1);
		// 春 is in both 春天的花 and 春游, yet only 春天的花 is found because 春游 is out of the square; 夏天
		// does not match.
		works.search_content.setText("春");
		searchButton(works.search_content).performClick();
		final GridView grid = works.mPullRefreshGridView.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("春天的花", ((ImageInfo) grid.getAdapter().getItem(0)).title);

		// The grid has no header, so position 0 is the first work, whose id the detail screen
		// receives.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent next = nextStarted();
		assertEquals(SquareWorkDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id(spring), ((SquareWorkInfo) next.getSerializableExtra("info")).id);
	}
}
