/*
 * Opens AlbumImageGridActivity on an album seeded through AlbumFixtures, next to another child's
 * album whose picture must never appear. The tests check paging, order, opening, deleting and the
 * empty case. Pictures arrive newest first in pages of 30, and an upload row saved through DBUtil
 * is listed ahead of them and does not open. The private scroll and refresh listeners are taken by
 * reflection and called directly, as a scroll and a pull release would. Deletions are checked both
 * in the store and in the grid's adapter.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An album's pictures: local uploads first, then the server's pages of 30 (AlbumImageGridActivity). */
public class AlbumBrowseTest extends AppTestCase {
	/**
	 * Set by prepare and read by open() and the tests, so prepare must run before either.
	 */
	private AlbumInfo album;

	/**
	 * Kept so a test can drive the lifecycle further, as the pause and resume after deletions do.
	 */
	private ActivityController<AlbumImageGridActivity> controller;

	/** The album with pictures p1..pN on the server, beside another child's album. */
	private void prepare(int pictures) {
		Map<String, Object> user = loggedInUser("13800000021");
		album = AlbumFixtures.album(server, user, AlbumFixtures.child(server, user, "小明"), "画画");
		AlbumInfo other = AlbumFixtures.album(server, user, AlbumFixtures.child(server, user, "小红"), "手工");
		AlbumFixtures.image(server, other, "别人的");
		// Pictures are inserted p1 first and pN last, so with newest first the grid shows pN at
		// position 0.
		for (int i = 1; i <= pictures; i++) {
			AlbumFixtures.image(server, album, "p" + i);
		}
	}

	private AlbumImageGridActivity open(int pictures) {
		prepare(pictures);
		return open();
	}

	private AlbumImageGridActivity open() {
		// The album is the only extra, passed as a Serializable under albumInfo.
		controller = Robolectric.buildActivity(AlbumImageGridActivity.class, new Intent().putExtra("albumInfo", album));
		return controller.setup().get();
	}

	private static GridView grid(AlbumImageGridActivity screen) {
		// The adapter sits on the inner GridView that the pull-to-refresh wrapper holds, not on
		// the wrapper itself.
		return ((PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	private static String title(GridView grid, int position) {
		// Reads the adapter's item rather than a drawn row, so the title can be checked at any
		// position, laid out or not.
		return ((ImageInfo) grid.getAdapter().getItem(position)).title;
	}

	@Test
	public void picturesComeNewestFirstThirtyAtATimeAndOpenTheirPage() {
		AlbumImageGridActivity screen = open(35);
		GridView grid = grid(screen);
		// 35 pictures with a first page of 30 means p35 down to p6.
		waitFor(() -> grid.getAdapter().getCount() == 30);
		assertEquals("画画", ((TextView) screen.findViewById(R.id.album_title)).getText().toString());
		assertEquals("p35", title(grid, 0));

		// scrolled to the last picture, the next pull loads page 2 below the first
		PullToRefreshGridView pull = (PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_grid);
		// onScroll with first 20, visible 10 and total 30 puts the last visible item at 29, the
		// end of page 1; the idle state after it reports that scrolling stopped there.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		scroll.onScroll(grid, 20, 10, 30);
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		PullToRefreshBase.OnRefreshListener<GridView> released = ReflectionHelpers.getField(pull, "mOnRefreshListener");
		released.onRefresh(pull);
		waitFor(() -> grid.getAdapter().getCount() == 35);
		// Page 2 holds the remaining five, appended after page 1: positions 30 to 34 are p5 down
		// to p1.
		assertEquals("p5", title(grid, 30));
		assertEquals("p1", title(grid, 34));
		// one more pull finds no more and keeps them
		released.onRefresh(pull);
		waitFor(() -> "已查看全部作品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(35, grid.getAdapter().getCount());

		// a tapped picture opens its page with the whole list to swipe through
		shadowOf(grid).performItemClick(31);
		// Position 31 is p4. The detail page receives that index as cur, all 35 items as list, and
		// the album.
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlbumImageDetailFragmentSupport.class.getName(), detail.getComponent().getClassName());
		assertEquals(31, detail.getIntExtra("cur", -1));
		assertEquals(35, ((ArrayList<?>) detail.getSerializableExtra("list")).size());
		assertEquals(album.id, ((AlbumInfo) detail.getSerializableExtra("album")).id);
	}

	/** Two pictures on the server and one upload still running, shown first. */
	private AlbumImageGridActivity openWithAnUpload() {
		prepare(2);
		ImageInfo uploading = new ImageInfo();
		uploading.album_id = album.id;
		// thumb is a JSON array holding one local path, and state -1 is the value this test gives
		// a running upload.
		uploading.thumb = "[\"/sdcard/coolelf/a.jpg\"]";
		uploading.title = "上传中";
		uploading.state = -1;
		DBUtil.setImageInfo(RuntimeEnvironment.getApplication(), uploading);
		AlbumImageGridActivity screen = open();
		// Three rows are the upload plus p2 and p1; the wait is on the grid's own count.
		waitFor(() -> grid(screen).getCount() == 3);
		return screen;
	}

	@Test
	public void anUploadingPictureComesFirstAndDoesNotOpen() {
		AlbumImageGridActivity screen = openWithAnUpload();
		GridView grid = grid(screen);
		assertEquals("上传中", title(grid, 0));
		assertEquals("p2", title(grid, 1));

		shadowOf(grid).performItemClick(0);
		// Tapping the upload starts nothing, while position 1, p2, opens the detail page.
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(grid).performItemClick(1);
		assertEquals(AlbumImageDetailFragmentSupport.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void picturesAreDeletedByALongPressOrOnTheirPage() {
		AlbumImageGridActivity screen = open(3);
		GridView grid = grid(screen);
		waitFor(() -> grid.getCount() == 3);

		// Position 1 is p2 in the order p3, p2, p1; the dialog's positive button confirms the
		// delete.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().first("image", "title", "p2"));
		assertEquals("p3", title(grid, 0));
		assertEquals("p1", title(grid, 1));

		// the picture page deletes p3 and p1, and the grid reloads on return
		server.store().delete("image", (String) server.store().first("image", "title", "p3").get("id"));
		server.store().delete("image", (String) server.store().first("image", "title", "p1").get("id"));
		((IApplication) screen.getApplication()).deletPicture = true;
		// pause then resume runs the return path, after which the grid must reach zero items.
		controller.pause().resume();
		waitFor(() -> grid.getCount() == 0);
	}

	@Test
	public void aPictureDeletedBesideAnUploadLeavesTheUploadAndTheOtherPictures() {
		AlbumImageGridActivity screen = openWithAnUpload();
		GridView grid = grid(screen);

		// Position 1 is p2 because the upload holds position 0; afterwards the upload stays first
		// and p1 moves up.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store().first("image", "title", "p2"));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("上传中", title(grid, 0));
		assertEquals("p1", title(grid, 1));
	}

	@Test
	public void anEmptyAlbumAsksForPicturesOnlyTheFirstTime() {
		AlbumImageGridActivity screen = open(0);
		// An empty first load shows a dialog whose message contains 暂无作品.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("暂无作品"));
		assertEquals(0, grid(screen).getAdapter().getCount());

		// Both shadows are cleared so the second activity's toast and dialog are not confused with
		// the first one's.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		AlbumImageGridActivity again = Robolectric.buildActivity(AlbumImageGridActivity.class,
				new Intent().putExtra("albumInfo", album)).setup().get();
		// A second open of the same album gets the toast 已最近更新 and no dialog, so the empty-album
		// prompt is shown only on the first open.
		waitFor(() -> "已最近更新".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, grid(again).getAdapter().getCount());
	}
}
