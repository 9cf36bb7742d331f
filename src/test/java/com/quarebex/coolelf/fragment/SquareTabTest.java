/*
 * Checks the square tab on the main screen against works seeded on the server: the ad banner, the
 * paged list of works shown two per row, liking from a row, and opening a work's details. Each
 * test seeds users, children and works through the helpers of SquareTestCase, then calls
 * openSquare. openSquare returns only once the first page has arrived, so the assertions run
 * against loaded data.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.util.Map;

import org.junit.Test;

/** The square tab: the ads from the server over the works, two per row, page by page. */
public class SquareTabTest extends SquareTestCase {
	@Test
	public void mainScreenShowsTheSquaresAdsAndNewestWorks() {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum, "2018-05-01");
		// work() gives each work a larger create_time than the one before, so 画12 is the newest
		// and 画1 the oldest.
		for (int i = 1; i <= 12; i++) {
			work(ann, mum, "画" + i);
		}
		SquareFragmentSupport.SquareFragment square = openSquare();

		// the seeded ads in the banner over the list
		ViewPager ads = (ViewPager) square.disPlayView.findViewById(R.id.vp);
		// The banner pager's adapter holds one page per ad, and the server has two.
		assertEquals(2, ads.getAdapter().getCount());
		// the first page: ten works, newest first, two per row
		assertEquals(10, square.squareListAdapter.listData.size());
		// Ten works at two per row make five rows, so the adapter's count is rows while listData
		// holds works.
		assertEquals(5, square.squareListAdapter.getCount());
		ListView list = square.mPullRefreshListView.getRefreshableView();
		View row = square.squareListAdapter.getView(0, null, list);
		// Row 0 shows listData entries 0 and 1 side by side: 画12 first and 画11 second, because the
		// list is sorted newest first.
		assertEquals("画12", ((TextView) row.findViewById(R.id.first_work_title)).getText().toString());
		assertEquals("画11", ((TextView) row.findViewById(R.id.second_work_title)).getText().toString());
		// The author line is the child's name, two spaces, then the age the bean itself carries,
		// so the test does not depend on today's date.
		assertEquals("安安  " + ((SquareWorkInfo) square.squareListAdapter.listData.get(0)).age,
				((TextView) row.findViewById(R.id.first_work_author)).getText().toString());

		// pulling up brings the second page after the first
		square.mIsUp = true;
		// With mIsUp set, the call asks for page mPage and appends it instead of replacing the
		// list, so the size goes from 10 to 12.
		square.getSquareWork(square.mPage);
		waitFor(() -> square.squareListAdapter.listData.size() == 12);
		// The last of the twelve is the oldest work, 画1, which came in on the second page.
		assertEquals("画1", ((SquareWorkInfo) square.squareListAdapter.listData.get(11)).title);
	}

	@Test
	public void theHeartOfAWorkInTheListLikesItAndTakesTheLikeBack() {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> cat = work(child("安安", mum, "2018-05-01"), mum, "小猫");
		Map<String, Object> me = logIn("13800000001", "小明");
		final SquareFragmentSupport.SquareFragment square = openSquare();
		View row = square.squareListAdapter.getView(0, null, square.mPullRefreshListView.getRefreshableView());
		final TextView count = (TextView) row.findViewById(R.id.first_fav_count);

		row.findViewById(R.id.first_fav).performClick();
		// The count changes as soon as the heart is clicked, before the server has answered; only
		// the like row is waited for.
		assertEquals("1", count.getText().toString());
		waitFor(() -> server.store().first("like", "image_id", cat.get("id")) != null);
		assertEquals(me.get("id"), server.store().first("like", "image_id", cat.get("id")).get("user_id"));

		row.findViewById(R.id.first_fav).performClick();
		// A second click takes the like back, and the count is left empty rather than showing
		// zero.
		assertEquals("", count.getText().toString());
		waitFor(() -> server.store().first("like", "image_id", cat.get("id")) == null);
	}

	@Test
	public void theAdsTakeTurnsInTheBanner() {
		Map<String, Object> mum = user("妈妈");
		work(child("安安", mum, "2018-05-01"), mum, "小猫");
		SquareFragmentSupport.SquareFragment square = openSquare();
		final ViewPager ads = (ViewPager) square.disPlayView.findViewById(R.id.vp);
		// The banner starts on the first ad and then moves to the second by itself.
		assertEquals(0, ads.getCurrentItem());
		// every five seconds the next ad
		waitFor(() -> ads.getCurrentItem() == 1);
	}

	@Test
	public void aWorkOpensItsDetailsWithTheWholeList() {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum, "2018-05-01");
		work(ann, mum, "小猫");
		work(ann, mum, "小狗");
		SquareFragmentSupport.SquareFragment square = openSquare();
		View row = square.squareListAdapter.getView(0, null, square.mPullRefreshListView.getRefreshableView());

		// Row 0 holds 小狗 first and 小猫 second, so this click opens 小猫.
		row.findViewById(R.id.second_work).performClick();
		android.content.Intent detail = nextStarted();
		assertEquals(SquareDetailPagerSupport.class.getName(), detail.getComponent().getClassName());
		// arg2 is the clicked work's index in listData: 小狗 is 0 and 小猫 is 1.
		assertEquals(1, detail.getIntExtra("arg2", -1));
		assertEquals("小猫", ((SquareWorkInfo) detail.getSerializableExtra("info")).title);
		assertEquals(2, ((java.util.List<?>) detail.getSerializableExtra("list")).size());
		// Only the detail screen was started, and nothing else.
		assertNull(nextStarted());
	}
}
