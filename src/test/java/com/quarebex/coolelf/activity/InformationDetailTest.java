/*
 * Exercises a system message's detail page and the full comment list against the stub server, with
 * comments seeded straight into its comment table. open builds the page from a MessageInfo
 * carrying only an id and a title. comment inserts rows that are always tied to message "2", the
 * id every test opens. Each text send checks the input checkbox before typing, and sends are
 * followed by idling the main looper so any delayed work runs. Voice comments are recorded by
 * holding the input, and they end up as uploaded files in the store.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.MessageInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;
import stubserver.Store;

/** A system message's page: its text, its comments, writing and deleting one, and all comments. */
public class InformationDetailTest extends MessagesTestCase {

	/**
	 * Only id and title are set; the page fetches its comments for that id.
	 */
	private InformationDetailActivity open(String id) {
		MessageInfo info = new MessageInfo();
		info.id = id;
		info.title = "语音评论上线了";
		Intent intent = new Intent(app(), InformationDetailActivity.class).putExtra("MessInfo", info);
		return Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
	}

	/**
	 * Always files the comment under message "2", with the child's realname as user_name and the
	 * current store time as create_time.
	 */
	private Map<String, Object> comment(Map<String, Object> user, Map<String, Object> child, String text) {
		return server.store().insert("comment", Json.map("info_id", "2", "user_id", user.get("id"), "user_name",
				child.get("realname"), "message", text, "child_id", child.get("id"), "create_time", Store.now()));
	}

	/**
	 * Counts the adapter entries of the page's short list, which shows at most five comments.
	 */
	private static int rowCount(InformationDetailActivity screen) {
		return ((ListView) screen.findViewById(R.id.comment_list)).getAdapter().getCount();
	}

	@Test
	public void aTextCommentIsSentAndListed() {
		logIn();
		final InformationDetailActivity screen = open("2");
		// "还没有评论" shows that the comment fetch has answered with no comments.
		waitFor(() -> "还没有评论".equals(((TextView) screen.findViewById(R.id.more)).getText().toString()));

		((CheckBox) screen.findViewById(R.id.inform_input_alternative)).setChecked(true);
		((EditText) screen.findViewById(R.id.inform_input_edit)).setText("真好看");
		screen.findViewById(R.id.inform_comment_send).performClick();
		// Two seconds of looper time let any delayed send run before the store is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows("comment", "info_id", "2").size() == 1);
		Map<String, Object> sent = rows("comment", "info_id", "2").get(0);
		assertEquals("真好看", sent.get("message"));
		assertEquals(id(me), sent.get("user_id"));
		// The comment is stored under both the viewer and the viewer's child.
		assertEquals(id(myChild), sent.get("child_id"));
		// Both the count label and the list refresh after sending.
		waitFor(() -> "评论(1)".equals(((TextView) screen.findViewById(R.id.commentCount)).getText().toString()));
		assertEquals(1, rowCount(screen));
	}

	@Test
	public void twoCommentsSentWithinTwoSecondsAreBothSent() {
		logIn();
		final InformationDetailActivity screen = open("2");
		waitFor(() -> "还没有评论".equals(((TextView) screen.findViewById(R.id.more)).getText().toString()));

		((CheckBox) screen.findViewById(R.id.inform_input_alternative)).setChecked(true);
		((EditText) screen.findViewById(R.id.inform_input_edit)).setText("第一条");
		screen.findViewById(R.id.inform_comment_send).performClick();
		((EditText) screen.findViewById(R.id.inform_input_edit)).setText("第二条");
		screen.findViewById(R.id.inform_comment_send).performClick();
		// The two clicks come with no looper time between them, so both must be sent despite the
		// short interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows("comment", "info_id", "2").size() == 2);
		// The messages are compared as a set, since the order in which rows come back is not
		// checked.
		Set<Object> sent = new HashSet<Object>();
		for (Map<String, Object> row : rows("comment", "info_id", "2")) {
			sent.add(row.get("message"));
		}
		assertEquals(new HashSet<Object>(Arrays.asList("第一条", "第二条")), sent);
	}

	@Test
	public void aRecreatedPageShowsTheSameMessage() {
		logIn();
		MessageInfo info = new MessageInfo();
		info.id = "2";
		info.title = "语音评论上线了";
		Intent intent = new Intent(app(), InformationDetailActivity.class).putExtra("MessInfo", info);
		ActivityController<InformationDetailActivity> controller = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup();
		// recreate destroys the activity and rebuilds it from the same intent, so the title must
		// come back from the MessInfo extra.
		controller.recreate();
		assertEquals("语音评论上线了", ((TextView) controller.get().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		logIn();
		InformationDetailActivity screen = open("2");
		((CheckBox) screen.findViewById(R.id.inform_input_alternative)).setChecked(true);
		screen.findViewById(R.id.inform_comment_send).performClick();
		// Three seconds pass the two-second wait used above, so a late send would already have
		// reached the store.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("写点什么", ShadowToast.getTextOfLatestToast());
		assertTrue(rows("comment", "info_id", "2").isEmpty());
	}

	@Test
	public void onlyOnesOwnCommentIsDeleted() {
		logIn();
		Map<String, Object> red = user("小红", "13800000002");
		// Looks up 小红's child by realname in the store. This comment is inserted first, so it is
		// the older of the two.
		Map<String, Object> others = comment(red, rows("child", "realname", "小红的孩子").get(0), "小红说");
		comment(me, myChild, "我说");
		final InformationDetailActivity screen = open("2");
		waitFor(() -> rowCount(screen) == 2);

		// the newest comment first: mine
		ListView list = (ListView) screen.findViewById(R.id.comment_list);
		// The listener is called with a null view for position 0; choosing menu item 1 afterwards
		// deletes that row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		screen.onContextItemSelected(new RoboMenuItem(1));
		waitFor(() -> rowCount(screen) == 1);
		assertEquals(1, rows("comment", "info_id", "2").size());
		assertEquals("小红说", rows("comment", "info_id", "2").get(0).get("message"));

		// Called directly with the viewer's id and the other user's comment id, the delete is
		// refused and the row is kept.
		screen.deleteComment(false, "2", id(me), id(others));
		waitFor(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows("comment", "info_id", "2").size());
	}

	@Test
	public void fiveCommentsOrMoreOpenTheWholeList() {
		logIn();
		// Six comments, one more than the five the page shows.
		for (int i = 1; i <= 6; i++) {
			comment(me, myChild, "第" + i + "条");
		}
		final InformationDetailActivity screen = open("2");
		waitFor(() -> "查看更多".equals(((TextView) screen.findViewById(R.id.more)).getText().toString()));
		// The page lists five comments and offers "查看更多" for the rest.
		assertEquals(5, rowCount(screen));

		screen.findViewById(R.id.more).performClick();
		Intent next = nextStarted();
		assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
		final CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, next).setup().get();
		// The full list's adapter holds the six comments plus two entries that are not comments.
		waitFor(() -> all.commentList.getRefreshableView().getAdapter().getCount() == 6 + 2);
		// Index 1 is the first comment after the leading entry, and with the newest first it is
		// 第6条.
		assertNotNull(viewWithText(all.commentList.getRefreshableView().getAdapter().getView(1, null,
				all.commentList.getRefreshableView()), "第6条"));
	}

	@Test
	public void aVoiceCommentIsUploadedFromTheMessageAndFromTheWholeList() throws Exception {
		logIn();
		// Five comments are enough for "查看更多" here too, so the full list can be opened.
		for (int i = 1; i <= 5; i++) {
			comment(me, myChild, "第" + i + "条");
		}
		final InformationDetailActivity screen = open("2");
		waitFor(() -> "查看更多".equals(((TextView) screen.findViewById(R.id.more)).getText().toString()));
		holdToRecord(screen.findViewById(R.id.inform_input_edit));
		// The recording is saved as a sixth comment.
		waitFor(() -> rows("comment", "info_id", "2").size() == 6);

		screen.findViewById(R.id.more).performClick();
		CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, nextStarted()).setup().get();
		holdToRecord(all.findViewById(R.id.inform_input_edit));
		waitFor(() -> rows("comment", "info_id", "2").size() == 7);
		// Rows 5 and 6 are the two voice comments, coming after the five seeded rows in insertion
		// order. Each voice path minus the "/Uploads/" prefix names its stored upload, which must
		// hold at least 44 bytes.
		for (Map<String, Object> voice : rows("comment", "info_id", "2").subList(5, 7)) {
			assertTrue(server.store().upload(((String) voice.get("voice")).substring("/Uploads/".length())).length >= 44);
		}
	}
}
