/*
 * Robolectric tests of the comments screen of 小红's work, built on SocialTestCase's helpers.
 * redWork seeds the work, comment seeds top-level comments, and open launches the screen with the
 * work and the current comment count, either ready to type or, with hideInput, in voice mode.
 * Tests type, pick faces, send, load more, answer, delete and record, then check the newest-first
 * rows and the comment rows in the store. Sending goes out two seconds after the tap, so send
 * idles the main looper that long; the voice tests hold the button with a real sleep.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;
import stubserver.Store;

/** The comments of a work: text with faces, answers, more pages, deleting one's own, and voice. */
public class CommentTest extends SocialTestCase {
	/**
	 * Set by redWork and open; every test calls redWork before open.
	 */
	private Map<String, Object> red;
	private Map<String, Object> redChild;
	private Map<String, Object> work;
	private SquareMoreCommentActivity screen;
	private ListView list;

	/** 小红's work, opened on its comments screen (hideInput: opened to read, in voice mode). */
	private void open(boolean hideInput) {
		SquareWorkInfo info = new SquareWorkInfo();
		info.id = id(work);
		info.title = "春天";
		info.url = (String) work.get("url");
		info.child_name = "小红";
		// The count passed is every comment row in the store, all of which these tests put on this
		// one work.
		Intent intent = new Intent(app(), SquareMoreCommentActivity.class).putExtra("info", info)
				.putExtra("comment_count", server.store().all("comment").size()).putExtra("hideInput", hideInput);
		screen = Robolectric.buildActivity(SquareMoreCommentActivity.class, intent).setup().get();
		list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private void redWork() {
		logIn();
		red = user("红红妈");
		redChild = child("小红", red);
		work = work(redChild, red, "春天");
	}

	private Map<String, Object> comment(Map<String, Object> user, Map<String, Object> child, String message) {
		// parent_id "0" marks a top-level comment, and each gets Store.now() as its create time.
		return server.store().insert("comment", Json.map("image_id", id(work), "user_id", id(user), "user_name",
				child.get("realname"), "message", message, "voice", "", "parent_id", "0", "owner_name",
				child.get("realname"), "child_id", id(child), "create_time", Store.now()));
	}

	private ListAdapter rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private CommentaryInfo item(int i) {
		return (CommentaryInfo) rows().getItem(i);
	}

	private EditText input() {
		return (EditText) screen.findViewById(R.id.inform_input_edit);
	}

	/** Taps send; the screen sends the comment two seconds later. */
	private void send() {
		screen.findViewById(R.id.inform_comment_send).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the point (10, 10) lies inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void aTextCommentWithAFaceIsSentAndShownWithThePicture() {
		redWork();
		open(false);
		input().append("好看");
		screen.findViewById(R.id.emojicon_text_alternative).performClick();
		GridView faces = (GridView) ((ViewGroup) screen.findViewById(R.id.add_tool)).getChildAt(0);
		// Face cell 2 inserts "[em3]" after the typed text.
		faces.performItemClick(faces.getAdapter().getView(2, null, faces), 2, 2);
		assertEquals("好看[em3]", input().getText().toString());

		send();
		// Expects one row whose id is "1", the first comment id the store gives out.
		waitFor(() -> rows().getCount() == 1 && "1".equals(item(0).id));
		assertNotNull(row("comment", "image_id", id(work), "message", "好看[em3]", "user_id", id(me), "child_id",
				id(myChild), "parent_id", "0", "owner_name", "小明"));
		TextView shown = (TextView) rows().getView(0, null, list).findViewById(R.id.describe);
		assertEquals("好看[em3]", shown.getText().toString());
		// The face code is drawn as one image span while the text stays as written.
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
	}

	@Test
	public void twoTextCommentsSentWithinTwoSecondsAreBothSentOnce() {
		redWork();
		open(false);
		input().setText("第一条");
		// The first tap is not idled, so both sends come out of the one two-second wait below.
		screen.findViewById(R.id.inform_comment_send).performClick();
		input().setText("第二条");
		send();
		// Both texts must reach the store as separate comments.
		waitFor(() -> server.store().all("comment").size() == 2);
		assertNotNull(row("comment", "message", "第一条"));
		assertNotNull(row("comment", "message", "第二条"));
	}

	@Test
	public void theFaceDeleteKeyAfterAPlainBracketRemovesOneCharacter() {
		redWork();
		open(false);
		input().setText("好]");
		input().setSelection(2);
		screen.findViewById(R.id.emojicon_text_alternative).performClick();
		GridView faces = (GridView) ((ViewGroup) screen.findViewById(R.id.add_tool)).getChildAt(0);
		// The last face cell is the delete key.
		int delete = faces.getAdapter().getCount() - 1;
		faces.performItemClick(faces.getAdapter().getView(delete, null, faces), delete, delete);
		// With the cursor after "]" and no face code before it, delete removes just that one
		// character.
		assertEquals("好", input().getText().toString());
	}

	@Test
	public void commentsWithLooseBracketsAreShownAsWritten() {
		redWork();
		comment(red, redChild, "好:]看[em3]");
		comment(red, redChild, "等等[哦");
		open(true);
		// Rows are newest first, so "等等[哦" comes before "好:]看[em3]".
		waitFor(() -> rows().getCount() == 2);
		assertEquals("等等[哦", ((TextView) rows().getView(0, null, list).findViewById(R.id.describe)).getText().toString());
		TextView face = (TextView) rows().getView(1, null, list).findViewById(R.id.describe);
		assertEquals("好:]看[em3]", face.getText().toString());
		// Only "[em3]" becomes an image; the loose ":]" and "[哦" stay as text.
		assertEquals(1, ((Spanned) face.getText()).getSpans(0, face.length(), ImageSpan.class).length);
	}

	@Test
	public void moreCommentsLoadPageByPageAndAnyOneCanBeAnswered() {
		redWork();
		for (int i = 1; i <= 25; i++) {
			comment(red, redChild, "第" + i + "条");
		}
		open(false);
		// The first page holds the 20 newest comments, "第25条" down to "第6条".
		waitFor(() -> rows().getCount() == 20);
		assertEquals("第25条", item(0).message);
		screen.getCommentList(false, "20"); // what pulling the list's end does
		waitFor(() -> rows().getCount() == 25);
		assertEquals("第1条", item(24).message);

		// the 22nd row (after the list's header) answers that comment
		list.performItemClick(rows().getView(21, null, list), 22, 0);
		// Adapter row 21 of the 25 newest-first rows is "第4条", at list position 22 behind the
		// header; picking it sets the hint to its child's name.
		assertEquals("回复小红:", input().getHint().toString());
		input().setText("谢谢");
		send();
		final Map<String, Object> answered = row("comment", "message", "第4条");
		waitFor(() -> row("comment", "message", "谢谢") != null);
		Map<String, Object> answer = row("comment", "message", "谢谢");
		// The answer points at the answered comment and at that comment's user, child and child
		// name.
		assertEquals(answered.get("id"), answer.get("parent_id"));
		assertEquals(id(red), answer.get("to_user_id"));
		assertEquals(id(redChild), answer.get("to_child_id"));
		assertEquals("小红", answer.get("to_user_name"));
	}

	@Test
	public void oneDeletesOnlyOnesOwnComment() {
		redWork();
		comment(red, redChild, "红的");
		comment(me, myChild, "我的");
		open(true);
		waitFor(() -> rows().getCount() == 2);
		// long press on the newest comment, 小明's own, then "删除"
		list.getOnItemLongClickListener().onItemLongClick(list, rows().getView(0, null, list), 1, 0);
		// Menu item 1 is the delete choice, acting on the comment just long-pressed.
		screen.onContextItemSelected(new RoboMenuItem(1));
		waitFor(() -> rows().getCount() == 1);
		assertNull(row("comment", "message", "我的"));
		// Only my comment goes; 红红妈's stays.
		assertEquals("红的", item(0).message);
	}

	@Test
	public void aVoiceCommentIsRecordedUploadedAndShown() throws Exception {
		redWork();
		open(true);
		EditText holdToTalk = input();
		// Opened with hideInput, the input starts as the hold-to-talk button.
		assertEquals("按住说话", holdToTalk.getHint().toString());
		touch(holdToTalk, MotionEvent.ACTION_DOWN);
		// A real hold of 2.1 seconds, just over the two-second minimum that the short-voice test
		// sees refused.
		Thread.sleep(2100);
		touch(holdToTalk, MotionEvent.ACTION_UP);
		// Lets the delayed send run before waiting for the uploaded row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows().getCount() == 1 && "1".equals(item(0).id));
		String voice = item(0).voice;
		assertTrue(voice, voice.startsWith("/Uploads/"));
		// The voice path names an upload the store holds.
		assertNotNull(server.store().upload(voice.substring("/Uploads/".length())));
		assertNotNull(row("comment", "image_id", id(work), "voice", voice, "user_id", id(me)));
	}

	@Test
	public void anEmptyTextOrAShortVoiceSendsNothing() throws Exception {
		redWork();
		open(false);
		input().setText("   ");
		send();
		// Text of spaces only is refused.
		assertEquals("写点什么", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.inform_input_alternative).performClick(); // to voice
		touch(input(), MotionEvent.ACTION_DOWN);
		touch(input(), MotionEvent.ACTION_UP);
		// Pressing and releasing at once is under two seconds and is refused.
		assertEquals("录音时间至少需要两秒", ShadowToast.getTextOfLatestToast());
		// Idles past the send delay and sleeps briefly, so any background send would already have
		// reached the store.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(200);
		assertTrue(server.store().all("comment").isEmpty());
		assertEquals(0, rows().getCount());
	}
}
