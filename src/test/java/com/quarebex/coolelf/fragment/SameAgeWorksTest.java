/*
 * Tests the same-age pages of square works. The first test goes from a work's detail pager through
 * its same-age list to SquareSameAgeDetailPagerSupport. The second opens that pager directly and
 * loads a second batch of the list, and the third opens SquareWorkDetailActivity as the search
 * does. Pages are fetched with instantiateItem on the pager's FragmentStatePagerAdapter, which
 * returns the fragment for a position at once. Each test waits for the fragment's item before
 * reading its views.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.SquareWorkDetailActivity;
import com.quarebex.coolelf.adapter.SquareSameWorkAdapter;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The works of children as old as a work's author: their pages, one after another. */
public class SameAgeWorksTest extends SquareTestCase {
	@Test
	public void aSameAgeWorkOpensItsPageWhichLeadsToTheNextOne() {
		Map<String, Object> mum = user("妈妈");
		// 安安 is born 2018-05-01 and 乐乐 2018-02-02. The cat belongs to 安安, the two other works to
		// 乐乐.
		Map<String, Object> ann = child("安安", mum, "2018-05-01");
		Map<String, Object> cat = work(ann, mum, "小猫");
		Map<String, Object> dad = user("爸爸");
		Map<String, Object> lele = child("乐乐", dad, "2018-02-02");
		work(lele, dad, "大树");
		work(lele, dad, "小河");

		// the cat's page lists 乐乐's works; the first opens the same-age pages
		SquareWorkInfo info = new SquareWorkInfo();
		// Only the id is filled in. The page loads the rest itself, which the wait for page.item
		// covers.
		info.id = (String) cat.get("id");
		ArrayList<SquareWorkInfo> one = new ArrayList<SquareWorkInfo>();
		one.add(info);
		SquareDetailPagerSupport detail = Robolectric.buildActivity(SquareDetailPagerSupport.class,
				new Intent().putExtra("info", info).putExtra("list", one)).setup().get();
		ViewPager vp = (ViewPager) detail.findViewById(R.id.pager);
		final SquareDetailPagerSupport.SquareDetailFragment page = (SquareDetailPagerSupport.SquareDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, 0);
		waitFor(() -> page.item != null);
		SquareSameWorkAdapter same = (SquareSameWorkAdapter) ((HeaderViewListAdapter) page.sameWorkListView
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		// Row 0 of the wrapped adapter is built and its first_work view clicked. The started
		// intent carries 安安's id as same_age_child_id.
		same.getView(0, null, page.sameWorkListView.getRefreshableView()).findViewById(R.id.first_work).performClick();
		Intent intent = nextStarted();
		assertEquals(SquareSameAgeDetailPagerSupport.class.getName(), intent.getComponent().getClassName());
		assertEquals(ann.get("id"), ((SquareWorkInfo) intent.getSerializableExtra("info")).same_age_child_id);

		SquareSameAgeDetailPagerSupport pager = Robolectric.buildActivity(SquareSameAgeDetailPagerSupport.class,
				intent).setup().get();
		final ViewPager sameVp = (ViewPager) pager.findViewById(R.id.pager);
		final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment first = (SquareSameAgeDetailPagerSupport.SquareSameDetailFragment) ((FragmentStatePagerAdapter) sameVp
				.getAdapter()).instantiateItem(sameVp, 0);
		waitFor(() -> first.item != null);
		// The first same-age page shows 小河, 乐乐's later work, ahead of 大树.
		assertEquals("小河", ((TextView) first.disPlayView.findViewById(R.id.inform_author_title)).getText().toString());
		assertEquals("乐乐", ((TextView) first.disPlayView.findViewById(R.id.inform_auther)).getText().toString());
		// the next same-age work joins the pager as a page of its own
		assertEquals(2, sameVp.getAdapter().getCount());
	}

	@Test
	public void aSameAgeWorkOfTheFirstBatchStillOpensOnceTheNextBatchHasArrived() {
		Map<String, Object> dad = user("爸爸");
		Map<String, Object> tree = work(child("乐乐", dad, "2018-02-02"), dad, "大树");
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum, "2018-05-01");
		// Eight works, 画1 to 画8, for 安安, the same-age child, so the list needs two requests: six,
		// then two.
		for (int i = 1; i <= 8; i++) {
			work(ann, mum, "画" + i);
		}
		SquareWorkInfo info = new SquareWorkInfo();
		info.id = (String) tree.get("id");
		// same_age_child_id is set by hand here, to the value the first test saw the detail page
		// pass.
		info.same_age_child_id = (String) ann.get("id");
		ArrayList<SquareWorkInfo> one = new ArrayList<SquareWorkInfo>();
		one.add(info);
		SquareSameAgeDetailPagerSupport pager = Robolectric.buildActivity(SquareSameAgeDetailPagerSupport.class,
				new Intent().putExtra("info", info).putExtra("list", one)).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment page = (SquareSameAgeDetailPagerSupport.SquareSameDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, 0);
		waitFor(() -> page.item != null);
		// 安安's works: six come with the page, the other two when the list's end is reached
		final SquareSameWorkAdapter same = (SquareSameWorkAdapter) ((HeaderViewListAdapter) page.sameWorkListView
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(6, same.listData.size());
		// Asks for the next batch directly, as reaching the end of the list would.
		page.getSameAgeChildList();
		waitFor(() -> same.listData.size() == 8);

		// the first entry of the list still opens the first work shown, 画8
		ListView list = page.sameWorkListView.getRefreshableView();
		// Position and id are both the header count plus one. After the second batch the entry
		// there must still open 画8, the last work made.
		int p = list.getHeaderViewsCount() + 1;
		list.performItemClick(null, p, p);
		Intent opened = nextStarted();
		assertEquals(SquareWorkDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The opened screen receives the work itself, read here by its title.
		assertEquals("画8", ((SquareWorkInfo) opened.getSerializableExtra("info")).title);
	}

	@Test
	public void aWorkFromTheSearchOpensItsDetailScreen() {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> cat = work(child("安安", mum, "2018-05-01"), mum, "小猫");
		SquareWorkInfo info = new SquareWorkInfo();
		info.id = (String) cat.get("id");
		// Only the work's id is passed, with isCount true. The screen fetches the rest and shows
		// the title inside 《》.
		final SquareWorkDetailActivity screen = Robolectric.buildActivity(SquareWorkDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SquareWorkDetailActivity.class).putExtra("info", info)
						.putExtra("isCount", true)).setup().get();
		final TextView title = (TextView) screen.findViewById(R.id.inform_author_title);
		waitFor(() -> "《小猫》".equals(title.getText().toString()));
		assertEquals("安安", ((TextView) screen.findViewById(R.id.inform_auther)).getText().toString());
	}
}
