/*
 * Tests the square's ads against the stub server. The first test opens the square, clicks the
 * first ad, checks SquareAdActivity's works and description, and then opens a work's page in
 * SquareAdDeatailPagerSupport. The second opens that pager directly and comments, likes, collects
 * and follows from it. The third covers an ad with no page and an ad the server does not know.
 * Pages are taken from the pager's FragmentStatePagerAdapter with instantiateItem and read once
 * their imageInfoItem has loaded.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.SquareAdActivity;
import com.quarebex.coolelf.adapter.SquareAdDetailAdapter;
import com.quarebex.coolelf.bean.SquareAdInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;

/** An ad of the square: its page with the works it names, and a work's page from there. */
public class SquareAdTest extends SquareTestCase {
	@Test
	public void anAdOpensItsPageWithItsWorksAndAWorkFromThere() {
		// the seeded ad "小小画家作品展" shows the works of user 9001
		Map<String, Object> school = server.store().insert("user", Json.map("id", "9001", "username", "画室"));
		Map<String, Object> ann = child("安安", school, "2018-05-01");
		work(ann, school, "海边");
		work(ann, school, "森林");
		// 妈妈's work 大树 is outside the ad, so it must not appear among the ad's works.
		Map<String, Object> other = user("妈妈");
		work(child("乐乐", other, "2018-02-02"), other, "大树");
		SquareFragmentSupport.SquareFragment square = openSquare();

		ViewPager ads = (ViewPager) square.disPlayView.findViewById(R.id.vp);
		ads.getChildAt(0).performClick();
		Intent adIntent = nextStarted();
		assertEquals(SquareAdActivity.class.getName(), adIntent.getComponent().getClassName());
		// The ad passes 9001, the id the user was inserted with, as its ad_url.
		assertEquals("9001", ((SquareAdInfo) adIntent.getSerializableExtra("info")).ad_url);

		SquareAdActivity adPage = Robolectric.buildActivity(SquareAdActivity.class, adIntent).setup().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) adPage
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		final SquareAdDetailAdapter works = (SquareAdDetailAdapter) ((android.widget.HeaderViewListAdapter) list
				.getAdapter()).getWrappedAdapter();
		// The works arrive asynchronously: two of them, 海边 and 森林, and not 大树.
		waitFor(() -> works.listData.size() > 0);
		assertEquals(2, works.listData.size());
		assertEquals("本月画展：小画家们的新作都在这里。", ((TextView) adPage.findViewById(R.id.describe)).getText().toString());

		View row = works.getView(0, null, list);
		// Row 0 shows 森林, the later work, first; its second_work view opens the pager.
		assertEquals("森林", ((TextView) row.findViewById(R.id.first_work_title)).getText().toString());
		row.findViewById(R.id.second_work).performClick();
		Intent workIntent = nextStarted();
		assertEquals(SquareAdDeatailPagerSupport.class.getName(), workIntent.getComponent().getClassName());

		SquareAdDeatailPagerSupport pager = Robolectric.buildActivity(SquareAdDeatailPagerSupport.class, workIntent)
				.setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		// Page 1 is the second work of the row, 海边. instantiateItem returns that page's fragment
		// without the pager having to lay it out.
		final SquareAdDeatailPagerSupport.SquareAdDetailFragment page = (SquareAdDeatailPagerSupport.SquareAdDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, 1);
		waitFor(() -> page.imageInfoItem.username != null);
		assertEquals("海边", ((TextView) page.disPlayView.findViewById(R.id.inform_author_title)).getText().toString());
		assertEquals("安安", ((TextView) page.disPlayView.findViewById(R.id.inform_auther)).getText().toString());
		// With no comments yet, the count label shows the empty-state invitation instead of a
		// number.
		assertEquals("还没有评论，快来抢沙发吧~~",
				((TextView) page.disPlayView.findViewById(R.id.comment_count)).getText().toString());
	}

	@Test
	public void anAdsWorkIsCommentedLikedCollectedAndFollowed() {
		Map<String, Object> school = server.store().insert("user", Json.map("id", "9001", "username", "画室"));
		Map<String, Object> sea = work(child("安安", school, "2018-05-01"), school, "海边");
		Map<String, Object> me = logIn("13800000001", "小明");
		SquareWorkInfo info = new SquareWorkInfo();
		info.id = (String) sea.get("id");
		java.util.ArrayList<SquareWorkInfo> list = new java.util.ArrayList<SquareWorkInfo>();
		// The pager's list holds just this one work, opened at its page 0.
		list.add(info);
		SquareAdDeatailPagerSupport pager = Robolectric.buildActivity(SquareAdDeatailPagerSupport.class,
				new Intent().putExtra("info", info).putExtra("list", list)).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		final SquareAdDeatailPagerSupport.SquareAdDetailFragment page = (SquareAdDeatailPagerSupport.SquareAdDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, 0);
		waitFor(() -> page.imageInfoItem.username != null);

		// text input, a comment, send: it goes out two seconds later
		((android.widget.CheckBox) page.disPlayView.findViewById(R.id.inform_input_alternative)).setChecked(true);
		((android.widget.EditText) page.disPlayView.findViewById(R.id.inform_input_edit)).setText("真好看");
		// Text mode is set with setChecked rather than a click, so the box ends up checked
		// whatever its start. Idling three seconds covers the two-second delay of the send.
		page.disPlayView.findViewById(R.id.inform_comment_send).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		waitFor(() -> server.store().first("comment", "image_id", sea.get("id")) != null);
		Map<String, Object> comment = server.store().first("comment", "image_id", sea.get("id"));
		assertEquals("真好看", comment.get("message"));
		assertEquals(me.get("id"), comment.get("user_id"));
		// Once the comment is stored, the page's count label reads 共有1条.
		waitFor(() -> "共有1条".equals(((TextView) page.disPlayView.findViewById(R.id.comment_count)).getText().toString()));

		// the page's heart, collect and follow buttons
		page.disPlayView.findViewById(R.id.fav).performClick();
		page.disPlayView.findViewById(R.id.collection).performClick();
		page.disPlayView.findViewById(R.id.foucs_tab).performClick();
		// The three clicks send separate requests. The wait holds until a like, a collect and a
		// follow by the logged-in user are all stored.
		waitFor(() -> server.store().first("like", "image_id", sea.get("id")) != null
				&& server.store().first("collect", "image_id", sea.get("id")) != null
				&& server.store().first("follow", "owner_id", me.get("id")) != null);
	}

	@Test
	public void anAdWithoutAPageOpensNothingAndAnUnknownAdSaysSo() {
		SquareFragmentSupport.SquareFragment square = openSquareWithOneWork();
		ViewPager ads = (ViewPager) square.disPlayView.findViewById(R.id.vp);
		// The second ad is shown and the pager's last child clicked. That ad has no page, so no
		// activity starts.
		ads.setCurrentItem(1);
		ads.getChildAt(ads.getChildCount() - 1).performClick();
		assertNull(nextStarted());

		SquareAdInfo gone = new SquareAdInfo();
		gone.title = "旧广告";
		// An ad_url for which the stub has no ad; the screen answers with the toast 没有这个广告.
		gone.ad_url = "404";
		Robolectric.buildActivity(SquareAdActivity.class,
				new Intent().putExtra("info", gone)).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有这个广告", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Seeds a single work by 安安 before the square is opened.
	 */
	private SquareFragmentSupport.SquareFragment openSquareWithOneWork() {
		Map<String, Object> mum = user("妈妈");
		work(child("安安", mum, "2018-05-01"), mum, "小猫");
		return openSquare();
	}
}
