/*
 * Tests the pager that shows an author's works one after another. open builds
 * AuthorWorkDetailPagerFragment from an intent that holds a single SquareWorkInfo, as both the
 * opened work and the list, at position 0, and returns its ViewPager. The first test seeds two
 * works of one child and one work of another child, then checks that the pager grows to that
 * child's two works only. The second opens an id with no work behind it and expects a toast.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorWorkDetailPagerFragment;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An author's works, page after page (from the author's page), and a work that is gone. */
public class AuthorWorksTest extends SquareTestCase {
	/**
	 * Only id and title are filled in, so whatever else the page shows has to come from the
	 * server. The list starts with this one work.
	 */
	private ViewPager open(String id, String title) {
		SquareWorkInfo info = new SquareWorkInfo();
		info.id = id;
		info.title = title;
		ArrayList<SquareWorkInfo> list = new ArrayList<SquareWorkInfo>();
		list.add(info);
		AuthorWorkDetailPagerFragment pager = Robolectric.buildActivity(AuthorWorkDetailPagerFragment.class,
				new Intent().putExtra("info", info).putExtra("arg2", 0).putExtra("list", list)).setup().get();
		return (ViewPager) pager.findViewById(R.id.pager);
	}

	@Test
	public void anAuthorsWorkShowsAndItsNextWorkFollowsInThePager() {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum, "2018-05-01");
		work(ann, mum, "小猫");
		Map<String, Object> dog = work(ann, mum, "小狗");
		Map<String, Object> dad = user("爸爸");
		work(child("乐乐", dad, "2018-02-02"), dad, "大树");

		final ViewPager vp = open((String) dog.get("id"), "小狗");
		// instantiateItem returns the fragment the state adapter already holds for position 0 once
		// setup has run, rather than a new one.
		final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment page = (AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, 0);
		// The pager starts with the single work from the intent and grows to 2 once the author's
		// other work arrives.
		waitFor(() -> vp.getAdapter().getCount() == 2);
		assertEquals("小狗", ((TextView) page.disPlayView.findViewById(R.id.inform_author_title)).getText().toString());
		// 安安 has two works (小猫 and 小狗), so the count is 2; 乐乐's 大树 is not counted.
		assertEquals("2个作品", ((TextView) page.disPlayView.findViewById(R.id.inform_auther_workcount)).getText().toString());
		// the next page is 安安's older work, not the other child's
		vp.setCurrentItem(1);
		final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment next = (AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, 1);
		waitFor(() -> "小猫".equals(((TextView) next.disPlayView.findViewById(R.id.inform_author_title)).getText().toString()));
		assertEquals(2, vp.getAdapter().getCount());
	}

	@Test
	public void aWorkThatIsGoneSaysSo() {
		// This test seeds no rows, so id 77 matches no work in the store.
		open("77", "旧作品");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("作品不存在", ShadowToast.getTextOfLatestToast());
	}
}
