/*
 * Tests the picture page AlbumImageDetailFragmentSupport against the stub server. picture() seeds
 * a logged-in user, a default child, an album and a picture with one like and one comment by
 * another user, and fills the fields. open() then builds the page from those rows and waits for
 * the comment count, so picture() must run first. sendText and contextMenu drive the comment box
 * and the long-press menu of the comments. The main looper is advanced by hand wherever the page
 * delays its work.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AlbumFixtures;
import com.quarebex.coolelf.activity.AlbumImageBigActivity;
import com.quarebex.coolelf.activity.PictureFixtures;
import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.Json;
import stubserver.Upload;

/**
 * A picture's page (AlbumImageDetailFragmentSupport): its pictures, likes and comments
 * (api3/getAlbumImageDetail), comments in text, reply and voice, deleting a comment, the picture
 * or its place in the square, sharing it.
 */
public class PictureDetailTest extends AppTestCase {
	/**
	 * Filled by picture(). open() reads album, so every test calls picture() before open().
	 */
	private Map<String, Object> user;
	private AlbumInfo album;
	private Map<String, Object> picture;

	/** A picture of the user's album with a like and a comment of another user. */
	private void picture() {
		user = loggedInUser("13800000041");
		ChildInfo child = AlbumFixtures.child(server, user, "小明");
		SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).saveDefultChild(child.id);
		album = AlbumFixtures.album(server, user, child, "画画");
		picture = AlbumFixtures.image(server, album, "太阳");
		// Another user writes the like and the comment, so the seeded comment is not the logged-in
		// user's own: it gets a reply hint and no delete item.
		Map<String, Object> friend = server.store().insert("user", Json.map("username", "阿姨", "mobile", "1"));
		server.store().insert("like", Json.map("image_id", picture.get("id"), "user_id", friend.get("id"),
				"user_name", "阿姨", "child_id", "", "create_time", "1700000000"));
		// parent_id "0" makes it a top-level comment, the same value that a fresh comment from the
		// page gets.
		server.store().insert("comment", Json.map("image_id", picture.get("id"), "user_id", friend.get("id"),
				"message", "真好看", "parent_id", "0", "owner_name", "阿姨", "child_id", "",
				"create_time", "1700000000"));
	}

	/**
	 * Wraps each store row in an ImageInfo and starts the page at index 0 of that list, together
	 * with the album from picture().
	 */
	private AlbumImageDetailFragmentSupport open(Map<String, Object>... rows) {
		ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
		for (Map<String, Object> row : rows) {
			list.add(AlbumFixtures.info(row));
		}
		Intent intent = new Intent().putExtra("list", list).putExtra("album", album).putExtra("cur", 0);
		AlbumImageDetailFragmentSupport screen = Robolectric.buildActivity(AlbumImageDetailFragmentSupport.class,
				intent).setup().get();
		// The label starts with 评论( only once the detail request has answered, so tests read
		// loaded counts and rows.
		waitFor(() -> text(screen, R.id.comment_count).startsWith("评论("));
		return screen;
	}

	/**
	 * Gives "" while the view is missing, so the waitFor conditions can poll it without a null
	 * check.
	 */
	private static String text(AlbumImageDetailFragmentSupport screen, int id) {
		View view = screen.findViewById(id);
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	private static ListView comments(AlbumImageDetailFragmentSupport screen) {
		return (ListView) screen.findViewById(R.id.comment_list);
	}

	/** Text mode, the words, send; the comment leaves 2 s later. */
	private static void sendText(AlbumImageDetailFragmentSupport screen, String words) {
		CheckBox textMode = (CheckBox) screen.findViewById(R.id.inform_input_alternative);
		// The page starts in voice mode, with the hold-to-talk hint, and the box toggles. A click
		// on an already checked box would switch back to voice, so it is clicked only when
		// unchecked.
		if (!textMode.isChecked()) {
			textMode.performClick();
		}
		((EditText) screen.findViewById(R.id.inform_input_edit)).setText(words);
		screen.findViewById(R.id.inform_comment_send).performClick();
		// Advances the main looper's clock by the two seconds the send waits; without this the
		// comment never leaves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void thePageShowsThePictureAndATextCommentIsAdded() {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);
		assertEquals("太阳", text(screen, R.id.inform_author_title));
		assertEquals("收到的赞(1)", text(screen, R.id.fav_count));
		assertEquals("评论(1)", text(screen, R.id.comment_count));
		// Two rows for one comment: position 0 is the header row, as the long-press test shows.
		assertEquals(2, comments(screen).getAdapter().getCount());

		sendText(screen, "我也喜欢[em1]");
		waitFor(() -> "评论(2)".equals(text(screen, R.id.comment_count)));
		Map<String, Object> sent = server.store().first("comment", "message", "我也喜欢[em1]");
		assertEquals(picture.get("id"), sent.get("image_id"));
		assertEquals(user.get("id"), sent.get("user_id"));
		assertEquals("0", sent.get("parent_id"));
	}

	@Test
	public void aTappedCommentOfSomeoneElseIsAnswered() {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);
		Map<String, Object> theirs = server.store().first("comment", "message", "真好看");

		// Position 1, the first row after the header, is 阿姨's comment. Tapping it turns the input
		// into a reply, with her name in the hint.
		shadowOf(comments(screen)).performItemClick(1);
		assertEquals("回复阿姨:", ((EditText) screen.findViewById(R.id.inform_input_edit)).getHint().toString());
		((EditText) screen.findViewById(R.id.inform_input_edit)).setText("谢谢");
		screen.findViewById(R.id.inform_comment_send).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> server.store().first("comment", "message", "谢谢") != null);

		Map<String, Object> answer = server.store().first("comment", "message", "谢谢");
		// A reply records both the comment it answers and that comment's writer.
		assertEquals(theirs.get("id"), answer.get("parent_id"));
		assertEquals(theirs.get("user_id"), answer.get("to_user_id"));
	}

	@Test
	public void onlyTheWritersOwnCommentHasADeleteItem() throws Exception {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);
		sendText(screen, "我的");
		waitFor(() -> "评论(2)".equals(text(screen, R.id.comment_count)));
		ListView list = comments(screen);

		// The new comment is listed first, at 1, which pushes 阿姨's comment to 2; her row's menu
		// stays empty.
		assertEquals(0, contextMenu(screen, list, 2).size());
		ContextMenu mine = contextMenu(screen, list, 1);
		assertEquals("删除", mine.getItem(0).getTitle().toString());
		// Running the first item's action deletes the comment through the server. The count drops
		// back to 1 and only the writer's own row goes.
		mine.performIdentifierAction(mine.getItem(0).getItemId(), 0);
		waitFor(() -> "评论(1)".equals(text(screen, R.id.comment_count)));
		assertNull(server.store().first("comment", "message", "我的"));
		assertNotNull(server.store().first("comment", "message", "真好看"));
	}

	@Test
	public void aLongPressOnTheHeaderRowBuildsNoMenu() throws Exception {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);
		assertEquals(0, contextMenu(screen, comments(screen), 0).size());
	}

	@Test
	public void theFaceDeleteKeyTakesALoneClosingBracket() {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);
		// One click leaves voice mode, so the text box and the faces grid are in use.
		screen.findViewById(R.id.inform_input_alternative).performClick();
		EditText edit = (EditText) screen.findViewById(R.id.inform_input_edit);
		// With "a]" and the cursor after the bracket, the last cell of the faces grid acts as the
		// delete key. A bracket with no opening one before it goes as a single character, leaving
		// "a".
		edit.setText("a]");
		edit.setSelection(2);
		GridView faces = (GridView) ((ViewGroup) screen.findViewById(R.id.add_tool)).getChildAt(0);
		faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0);
		assertEquals("a", edit.getText().toString());
	}

	/** The menu a long press on row position builds. */
	private static ContextMenu contextMenu(Context context, ListView list, int position) throws Exception {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position - 1);
		ContextMenu menu = ReflectionHelpers.callConstructor(
				Class.forName("com.android.internal.view.menu.ContextMenuBuilder").asSubclass(ContextMenu.class),
				ClassParameter.from(Context.class, context));
		list.createContextMenu(menu);
		return menu;
	}

	@Test
	public void aVoiceCommentIsRecordedWhileHeldAndSent() throws Exception {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);
		EditText holdToTalk = (EditText) screen.findViewById(R.id.inform_input_edit);
		assertEquals("按住说话", holdToTalk.getHint().toString());

		long down = SystemClock.uptimeMillis();
		holdToTalk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The press is held for 2.1 seconds of real time. Thread.sleep does not move the looper's
		// clock; idleFor does that afterwards, for the delayed send.
		Thread.sleep(2100);
		holdToTalk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "评论(2)".equals(text(screen, R.id.comment_count)));

		// first() is only a fallback. The loop keeps the last row that where() returns for the
		// picture, which after the seeded text comment is the voice comment.
		Map<String, Object> voice = server.store().first("comment", "image_id", picture.get("id"));
		for (Map<String, Object> c : server.store().where("comment", "image_id", picture.get("id"))) {
			voice = c;
		}
		// The voice field holds the upload path that the stub gave the recording.
		assertTrue(((String) voice.get("voice")).startsWith("/Uploads/"));
		assertEquals(user.get("id"), voice.get("user_id"));
	}

	@Test
	public void aCancelledHoldToTalkStopsTheRecording() {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);
		EditText holdToTalk = (EditText) screen.findViewById(R.id.inform_input_edit);
		long down = SystemClock.uptimeMillis();
		holdToTalk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The record view is shown from ACTION_DOWN on.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.record).getVisibility());

		// the page takes the gesture over: the recording ends unsent
		holdToTalk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		assertEquals(View.GONE, screen.findViewById(R.id.record).getVisibility());
		assertEquals("", holdToTalk.getText().toString());
	}

	@Test
	public void theShownPictureIsSharedToWechatAndItsMoments() throws Exception {
		picture();
		// An 80 by 60 red JPEG is uploaded to the stub store. It becomes both the picture's url
		// and its one image_list entry, so the pager has a real image to decode.
		File sun = PictureFixtures.jpeg(app().getCacheDir(), "sun.jpg", 80, 60, Color.RED);
		String path = server.store().saveUpload(new Upload("file", "sun.jpg", Files.readAllBytes(sun.toPath())));
		picture.put("url", path);
		picture.put("image_list", Arrays.asList(Json.map("image_list_id", "1", "url", path, "thumb", path)));
		AlbumImageDetailFragmentSupport screen = open(picture);
		HackyViewPager pictures = (HackyViewPager) screen.findViewById(R.id.vp);
		waitFor(() -> pictures.getChildCount() > 0
				&& ((ImageViewWithProgressbar) pictures.getChildAt(0)).imageView.getDrawable() != null);

		// each sheet finds the picture that the page showed
		int[] buttons = { R.id.wechat_share, R.id.wechat_circle };
		String[] done = { "微信朋友分享成功", "微信朋友圈分享成功" };
		// Each round opens a fresh ShareDialogActivity from the share button, builds it from the
		// started intent and clicks the i-th target. The matching toast in done confirms that
		// share.
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.share).performClick();
			Intent sheet = shadowOf(screen).getNextStartedActivity();
			assertEquals(ShareDialogActivity.class.getName(), sheet.getComponent().getClassName());
			Robolectric.buildActivity(ShareDialogActivity.class, sheet).setup().get().findViewById(buttons[i])
					.performClick();
			// Copied into a local because the lambda needs an effectively final value.
			String toast = done[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void thePictureIsDeletedFromTheMenuAfterTheQuestion() {
		picture();
		AlbumImageDetailFragmentSupport screen = open(picture);

		// Selects options item 103 and confirms the dialog it raises; the page finishes once the
		// deletion has gone through.
		shadowOf(screen).clickMenuItem(103);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> screen.isFinishing());

		assertNull(server.store().first("image", "id", picture.get("id")));
		// The seeded comment belonged to this picture, so an empty comment table shows that its
		// comments went with it. The application flag deletPicture is set as well.
		assertTrue(server.store().all("comment").isEmpty());
		assertTrue(((IApplication) screen.getApplication()).deletPicture);
	}

	@Test
	public void aPictureInTheSquareIsTakenBack() {
		picture();
		// Marks the picture as shown in the square, which makes the page show broadcast_status.
		// picture is the store's own row, so the server's change to "0" shows in it.
		picture.put("square", "1");
		AlbumImageDetailFragmentSupport screen = open(picture);
		View cancel = screen.findViewById(R.id.broadcast_status);
		assertEquals(View.VISIBLE, cancel.getVisibility());

		cancel.performClick();
		waitFor(() -> cancel.getVisibility() == View.GONE);
		assertEquals("0", picture.get("square"));
	}

	@Test
	public void theNextOlderPictureOfTheAlbumFollowsOnTheRight() {
		picture();
		Map<String, Object> newer = AlbumFixtures.image(server, album, "月亮");
		// Only the newer picture, 月亮, is passed in. The page adds the album's older 太阳 as the
		// second entry of its pager.
		AlbumImageDetailFragmentSupport screen = open(newer);
		HackyViewPager pager = (HackyViewPager) screen.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 2);

		pager.setCurrentItem(1);
		waitFor(() -> "太阳".equals(((ImageInfo) ((AlbumImageDetailFragmentSupport.MyAdapter) pager.getAdapter())
				.informInfoList.get(1)).title));
	}

	@Test
	public void aPressedPictureOpensFullScreenAndThePageFollowsItsPaging() {
		picture();
		// Two entries in image_list. The paths need not exist, since only the tap and the paging
		// are checked.
		picture.put("image_list", Arrays.asList(
				Json.map("image_list_id", "1", "url", "/Uploads/a.jpg", "thumb", "/Uploads/a.jpg"),
				Json.map("image_list_id", "2", "url", "/Uploads/b.jpg", "thumb", "/Uploads/b.jpg")));
		AlbumImageDetailFragmentSupport screen = open(picture);
		HackyViewPager pictures = (HackyViewPager) screen.findViewById(R.id.vp);
		waitFor(() -> pictures.getChildCount() > 0);

		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point with no time between them make a tap, which starts
		// AlbumImageBigActivity with the whole image_list.
		pictures.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pictures.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent big = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlbumImageBigActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) big.getSerializableExtra("list")).size());

		AlbumImageBigActivity full = Robolectric.buildActivity(AlbumImageBigActivity.class, big).setup().get();
		((HackyViewPager) full.findViewById(R.id.inform_show_bigimg)).setCurrentItem(1);
		// Paging the full-screen view to 1 and draining the looper moves the page's own pager to 1
		// too.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pictures.getCurrentItem());
	}
}
