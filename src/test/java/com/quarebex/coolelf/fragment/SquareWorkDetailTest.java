/*
 * Drives a work's detail pager as the square opens it. open() packs works into an intent and
 * page() hands back a page once its work has arrived from the server. The tests cover the labels,
 * the same-age list, likes, collections, follows, sharing, the comment screen and deleting
 * comments. Two tests put two works in one pager to check that an action on one page reaches only
 * that page's work. someWorks fills the mum, ann and cat fields; the last two tests fill them
 * themselves after logging in.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Json;
import stubserver.Store;

/** A work's page from the square: its details, likes, collections, comments and same-age works. */
public class SquareWorkDetailTest extends SquareTestCase {
	/**
	 * Set by someWorks or by a test before open(); these are the rows as inserted on the server.
	 */
	private Map<String, Object> mum;
	private Map<String, Object> ann;
	private Map<String, Object> cat;

	private void someWorks() {
		mum = user("妈妈");
		ann = child("安安", mum, "2018-05-01");
		cat = work(ann, mum, "小猫");
		// a child of the same age with a work, another one older
		Map<String, Object> dad = user("爸爸");
		work(child("乐乐", dad, "2018-02-02"), dad, "大树");
		work(child("哥哥", dad, "2012-02-02"), dad, "火车");
		// dad's comment on the cat
		server.store().insert("comment", Json.map("image_id", cat.get("id"), "user_id", dad.get("id"),
				"user_name", "爸爸", "message", "画得真好", "owner_name", "乐乐", "create_time", Store.now()));
	}

	/** The pager of the works, on the first one; returns its page. */
	@SafeVarargs
	private final SquareDetailPagerSupport.SquareDetailFragment open(Map<String, Object>... images) {
		// Each bean carries only id and title; the page fetches everything else from the server
		// using the id.
		ArrayList<SquareWorkInfo> list = new ArrayList<SquareWorkInfo>();
		for (Map<String, Object> image : images) {
			SquareWorkInfo info = new SquareWorkInfo();
			info.id = (String) image.get("id");
			info.title = (String) image.get("title");
			list.add(info);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareDetailPagerSupport.class)
				.putExtra("info", list.get(0)).putExtra("arg2", 0).putExtra("list", list);
		// Like the square's own click, the intent carries the first work as "info", index 0 as
		// "arg2" and the whole list.
		return page(Robolectric.buildActivity(SquareDetailPagerSupport.class, intent).setup().get(), 0);
	}

	/** The pager's page i, once its work has arrived. */
	private static SquareDetailPagerSupport.SquareDetailFragment page(android.app.Activity pager, int i) {
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		// FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for
		// position i, or makes one, so calling page() again for a shown page gives that same page.
		final SquareDetailPagerSupport.SquareDetailFragment page = (SquareDetailPagerSupport.SquareDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, i);
		// item is set once the page has the work's details; every later assertion reads it or the
		// views filled from it.
		waitFor(() -> page.item != null);
		return page;
	}

	private String text(SquareDetailPagerSupport.SquareDetailFragment page, int id) {
		return ((TextView) page.disPlayView.findViewById(id)).getText().toString();
	}

	@Test
	public void theWorksPageShowsItAndLetsTheUserLikeAndCollectIt() {
		someWorks();
		Map<String, Object> me = logIn("13800000001", "小明");
		final SquareDetailPagerSupport.SquareDetailFragment page = open(cat);

		assertEquals("小猫", text(page, R.id.inform_author_title));
		assertEquals("安安", text(page, R.id.inform_auther));
		// 安安 has one work, the cat.
		assertEquals("1个作品", text(page, R.id.inform_auther_workcount));
		// The one comment is dad's, inserted by someWorks.
		assertEquals("共有1条", text(page, R.id.comment_count));
		// only 乐乐 is as old as 安安
		com.quarebex.coolelf.adapter.SquareSameWorkAdapter same = (com.quarebex.coolelf.adapter.SquareSameWorkAdapter) ((android.widget.HeaderViewListAdapter) page.sameWorkListView
				.getRefreshableView().getAdapter()).getWrappedAdapter();
		// The same-age list sits inside a pull-to-refresh list with headers, so its adapter is
		// reached through the HeaderViewListAdapter. It holds only 大树: not 安安's own cat, and not
		// 火车, whose child was born in 2012.
		assertEquals(1, same.listData.size());
		assertEquals("大树", ((SquareWorkInfo) same.listData.get(0)).title);

		page.disPlayView.findViewById(R.id.fav).performClick();
		// Unlike the square row, the count here is waited for, since it shows only after the
		// server answers.
		waitFor(() -> "1".equals(text(page, R.id.fav_count)));
		assertNotNull(server.store().first("like", "user_id", me.get("id")));
		page.disPlayView.findViewById(R.id.collection).performClick();
		waitFor(() -> "1".equals(text(page, R.id.collectin_count)));
		assertEquals(cat.get("id"), server.store().first("collect", "user_id", me.get("id")).get("image_id"));

		page.disPlayView.findViewById(R.id.foucs_tab).performClick();
		waitFor(() -> server.store().first("follow", "user_child_id", ann.get("id")) != null);
		// The follow links the work's child to the logged-in user's default child, which logIn
		// stored in the preferences.
		assertEquals(page.spUtile.getChildDefaultId(),
				server.store().first("follow", "user_child_id", ann.get("id")).get("owner_child_id"));
		page.disPlayView.findViewById(R.id.share).performClick();
		Intent share = nextStarted();
		assertEquals(com.quarebex.coolelf.activity.ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		// Sharing hands the work to the share screen as an ImageInfo under "photo".
		assertEquals("小猫", ((com.quarebex.coolelf.bean.ImageInfo) share.getSerializableExtra("photo")).title);

		// liked, collected and followed the next time the page opens
		SquareDetailPagerSupport.SquareDetailFragment again = open(cat);
		// A fresh pager reads these flags from the server, which proves that the like, collect and
		// follow calls were stored.
		assertEquals("1", again.item.is_liked);
		assertEquals("1", again.item.is_collect);
		assertEquals("1", again.item.is_follow);
	}

	@Test
	public void commentsOpenTheCommentScreenAndOnlyOwnCommentsCanBeDeleted() {
		someWorks();
		logIn("13800000001", "小明");
		SquareDetailPagerSupport.SquareDetailFragment page = open(cat);

		// another's comment: the comment screen opens to answer it
		((ListView) page.disPlayView.findViewById(R.id.comment_list)).performItemClick(null, 0, 0);
		// A click on the first comment, dad's, opens the comment screen with that comment under
		// "cinfo" so the user can answer it.
		Intent answer = nextStarted();
		assertEquals(SquareMoreCommentActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("画得真好", ((com.quarebex.coolelf.bean.CommentaryInfo) answer.getSerializableExtra("cinfo")).message);
		// the input line opens it to write a new one
		page.disPlayView.findViewById(R.id.inform_input_edit).performClick();
		Intent write = nextStarted();
		assertEquals(SquareMoreCommentActivity.class.getName(), write.getComponent().getClassName());
		// Without "cinfo", the comment screen writes a new comment.
		assertEquals(null, write.getSerializableExtra("cinfo"));

		// no delete entry on another's comment, one on the user's own
		final java.util.List<String> added = new ArrayList<String>();
		// A ContextMenu made by a dynamic proxy: it records the last argument of each add call,
		// which is the entry's title, and does nothing else.
		android.view.ContextMenu menu = (android.view.ContextMenu) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { android.view.ContextMenu.class },
				(proxy, m, args) -> {
					if (m.getName().equals("add")) {
						added.add(String.valueOf(args[args.length - 1]));
					}
					return null;
				});
		// The menu listener reads the comment at onLongClickPosition, here dad's.
		page.onLongClickPosition = 0;
		new SquareCommentContextMenuListener(page).onCreateContextMenu(menu, null, null);
		// added is shared by both calls, so being empty here means dad's comment got no entry.
		assertTrue(added.isEmpty());
		// Making the comment the logged-in user's own is enough to make the same menu offer 删除.
		page.item.comment_list.get(0).user_id = page.spUtile.getUserId();
		new SquareCommentContextMenuListener(page).onCreateContextMenu(menu, null, null);
		assertEquals("[删除]", added.toString());
	}

	@Test
	public void aCommentDeletedOnOnePageStaysOnTheOtherPage() {
		// The user logs in before the works exist, because the comments below are written in this
		// user's name.
		Map<String, Object> me = logIn("13800000002", "小明");
		mum = user("妈妈");
		ann = child("安安", mum, "2018-05-01");
		cat = work(ann, mum, "小猫");
		Map<String, Object> dog = work(ann, mum, "小狗");
		for (Map<String, Object> work : Arrays.asList(cat, dog)) {
			// Each work gets one comment by the user, 喜欢小猫 and 喜欢小狗, so either one could be
			// deleted.
			server.store().insert("comment", Json.map("image_id", work.get("id"), "user_id", me.get("id"),
					"user_name", "小明", "message", "喜欢" + work.get("title"), "owner_name", "小明", "create_time", Store.now()));
		}
		// the user turns to the second work; the first page stays loaded
		SquareDetailPagerSupport.SquareDetailFragment first = open(cat, dog);
		((ViewPager) first.getActivity().findViewById(R.id.pager)).setCurrentItem(1);
		// Both pages are loaded at this point, and each has a comment of the user's that can be
		// deleted.
		SquareDetailPagerSupport.SquareDetailFragment second = page(first.getActivity(), 1);

		// a long press on its comment and 删除 in the menu; the first page, offered the choice first,
		// keeps its comment
		ListView comments = (ListView) second.disPlayView.findViewById(R.id.comment_list);
		// A long press on the second page's first comment opens its menu as an AlertDialog.
		comments.getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		// After 删除, dog's only comment is gone from the server, while cat's stays at one.
		waitFor(() -> server.store().where("comment", "image_id", dog.get("id")).isEmpty());
		assertEquals(1, server.store().where("comment", "image_id", cat.get("id")).size());
	}

	@Test
	public void aWorkLikedAfterSwipingToTheNextWorkAndBackIsTheWorkShown() {
		final Map<String, Object> me = logIn("13800000003", "小明");
		mum = user("妈妈");
		ann = child("安安", mum, "2018-05-01");
		cat = work(ann, mum, "小猫");
		Map<String, Object> dog = work(ann, mum, "小狗");
		SquareDetailPagerSupport.SquareDetailFragment first = open(cat, dog);

		// a leftward swipe on the work's last picture turns to the next work; the user comes back
		View picture = first.imageViewPager.getChildAt(0);
		// A drag of 100 px to the left within 100 ms, from x=200 to x=100, on the work's only
		// picture; that picture is also its last, so the outer pager turns instead.
		long t = SystemClock.uptimeMillis();
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50, 0));
		ViewPager works = (ViewPager) first.getActivity().findViewById(R.id.pager);
		assertEquals(1, works.getCurrentItem());
		// The second page is given time to load the dog before the user turns back, so the like
		// below comes after that load.
		page(first.getActivity(), 1);
		works.setCurrentItem(0);

		// the like goes to the work on the page, the cat
		first.disPlayView.findViewById(R.id.fav).performClick();
		waitFor(() -> server.store().first("like", "user_id", me.get("id")) != null);
		// The like row names the cat, the work on page 0, and not the dog that loaded last.
		assertEquals(cat.get("id"), server.store().first("like", "user_id", me.get("id")).get("image_id"));
	}
}
