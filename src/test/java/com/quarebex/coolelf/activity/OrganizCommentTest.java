/*
 * Drives the comment activity for organisation "1" on the stub server: posting text and voice
 * comments, and deleting a comment through the long-press context menu. Each test checks the
 * assn_comment rows in the store. The list adapter's count is compared with the number of comments
 * plus two. Deletion runs in a fixed order: a long click on a position, then building a context
 * menu on the pull-refresh wrapper, then selecting its item.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quarebex.coolelf.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;

/** An organisation's discussion: its comments, a text or voice comment, and deleting one's own. */
public class OrganizCommentTest extends OrganisationsTestCase {
	/**
	 * Opens the activity with the assn_id and assn_title extras; the title also sets the action
	 * bar text.
	 */
	private OrganizCommentActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizCommentActivity.class);
		intent.putExtra("assn_id", "1");
		intent.putExtra("assn_title", "春天的颜色");
		return Robolectric.buildActivity(OrganizCommentActivity.class, intent).setup().get();
	}

	/** The platform's context menu, as a long press builds it. */
	private static ContextMenu menu(Context context) throws Exception {
		// ContextMenuBuilder is a hidden platform class, reached here by reflection; each call
		// returns an empty menu for createContextMenu to fill.
		return (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
				.getConstructor(Context.class).newInstance(context);
	}

	private List<Map<String, Object>> comments() {
		return server.store().where("assn_comment", "assn_id", "1");
	}

	@Test
	public void aTextCommentIsPostedAndShownFirst() {
		Map<String, Object> mum = user("妈妈");
		server.store().insert("assn_comment", Json.map("assn_id", "1", "user_id", mum.get("id"), "child_id", "",
				"child_name", "乐乐", "message", "好漂亮", "voice", "", "create_time", "100"));
		logIn("13800000003", "安安");
		final OrganizCommentActivity page = open();
		assertEquals("春天的颜色讨论区", page.getSupportActionBar().getTitle().toString());
		final ListView list = (ListView) page.findViewById(android.R.id.list);
		// One seeded comment gives an adapter count of 1 + 2.
		waitFor(() -> list.getAdapter().getCount() == 1 + 2);

		// the box switches to text input; an empty text is refused
		((CheckBox) page.findViewById(R.id.inform_input_alternative)).setChecked(true);
		page.findViewById(R.id.inform_comment_send).performClick();
		assertEquals("写点什么", ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.inform_input_edit)).setText("我也参加[em1]");
		page.findViewById(R.id.inform_comment_send).performClick();
		// Advancing the main looper clock by two seconds lets work that the send delays actually
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> comments().size() == 2);
		// The new row comes after the seeded one in the store. A parent_id of "0" marks a comment
		// that is not a reply, and child_name comes from the current child that logIn saved.
		Map<String, Object> mine = comments().get(1);
		assertEquals("我也参加[em1]", mine.get("message"));
		assertEquals("0", mine.get("parent_id"));
		assertEquals("安安", mine.get("child_name"));
		assertEquals(1 + 3, list.getAdapter().getCount());
	}

	@Test
	public void aVoiceCommentIsRecordedWhileHeldAndUploaded() throws Exception {
		logIn("13800000004", "安安");
		final OrganizCommentActivity page = open();
		EditText input = (EditText) page.findViewById(R.id.inform_input_edit);
		// An unchecked box means the input is in voice mode.
		assertFalse(((CheckBox) page.findViewById(R.id.inform_input_alternative)).isChecked());

		holdToRecord(input);
		waitFor(() -> comments().size() == 1);
		// The stored voice value is an upload path; removing the "/Uploads/" prefix gives the key
		// used to read its bytes.
		String voice = (String) comments().get(0).get("voice");
		assertTrue(voice.startsWith("/Uploads/"));
		assertTrue(server.store().upload(voice.substring("/Uploads/".length())).length >= 44);
	}

	@Test
	public void onlyOnesOwnCommentCanBeDeleted() throws Exception {
		Map<String, Object> me = logIn("13800000005", "安安");
		String myChild = com.quarebex.coolelf.utils.SharedPreferencesUtil.getInstance().getChildDefaultId();
		server.store().insert("assn_comment", Json.map("assn_id", "1", "user_id", "99", "child_id", "77",
				"child_name", "乐乐", "message", "第一", "voice", "", "create_time", "100"));
		server.store().insert("assn_comment", Json.map("assn_id", "1", "user_id", me.get("id"), "child_id",
				myChild, "child_name", "安安", "message", "第二", "voice", "", "create_time", "101"));
		final OrganizCommentActivity page = open();
		final ListView list = (ListView) page.findViewById(android.R.id.list);
		// Two comments give an adapter count of 2 + 2.
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);

		// a long press on the other child's comment offers nothing; on one's own, deleting
		View wrapper = page.findViewById(R.id.pull_refresh_list);
		// Position 1 holds the newer comment (create_time 101), which is one's own; position 2
		// holds the older one by user 99. The long click picks the item that the menu built next
		// will act on.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		ContextMenu menu = menu(page);
		wrapper.createContextMenu(menu);
		assertEquals(0, menu.size());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		menu = menu(page);
		wrapper.createContextMenu(menu);
		assertEquals("删除", menu.getItem(0).getTitle().toString());

		// Menu.FIRST is the id of the delete item offered for one's own comment.
		page.onContextItemSelected(new RoboMenuItem(Menu.FIRST));
		waitFor(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals(1, comments().size());
		assertEquals("第一", comments().get(0).get("message"));
	}

	@Test
	public void afterTheSecondPageOnesOwnCommentOnTheFirstIsDeleted() throws Exception {
		Map<String, Object> me = logIn("13800000006", "安安");
		String myChild = com.quarebex.coolelf.utils.SharedPreferencesUtil.getInstance().getChildDefaultId();
		// Twenty comments by another user fill the first page; one's own comment, inserted last
		// with a later create_time, is the newest.
		for (int i = 1; i <= 20; i++) {
			server.store().insert("assn_comment", Json.map("assn_id", "1", "user_id", "99", "child_id", "77",
					"child_name", "乐乐", "message", "第" + i + "条", "voice", "", "create_time", "100"));
		}
		server.store().insert("assn_comment", Json.map("assn_id", "1", "user_id", me.get("id"), "child_id",
				myChild, "child_name", "安安", "message", "我的", "voice", "", "create_time", "101"));
		final OrganizCommentActivity page = open();
		final ListView list = (ListView) page.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 20 + 2);

		// pulling up loads the second page, as the list's refresh listener does
		page.mIsUp = true;
		page.getCommentList(false, "20");
		// The second page adds the one remaining comment, giving 21 + 2.
		waitFor(() -> list.getAdapter().getCount() == 21 + 2);

		// the newest comment, one's own, heads the first page
		View wrapper = page.findViewById(R.id.pull_refresh_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ContextMenu menu = menu(page);
		wrapper.createContextMenu(menu);
		assertEquals("删除", menu.getItem(0).getTitle().toString());
		page.onContextItemSelected(new RoboMenuItem(Menu.FIRST));
		// Only the twenty rows by user 99 remain, so the deleted comment was one's own even after
		// paging.
		waitFor(() -> comments().size() == 20);
		for (Map<String, Object> left : comments()) {
			assertEquals("99", left.get("user_id"));
		}
	}
}
