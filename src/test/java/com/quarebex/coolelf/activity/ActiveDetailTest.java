/*
 * Drives ActiveDetailActivity under Robolectric against the stub server. Each test builds a
 * logged-in user, a parent, the parent's child, a work and a share of that work to the user. It
 * then opens the page with an InformInfo that carries only the share's id, so the page must load
 * the rest itself, and the tests wait on the title before reading any view. Likes and comments are
 * checked in the server's store by the picture's image_id, not on screen.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.InformInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A shared work's page as the "me" tab's list opens it: its details, a like and a comment. */
public class ActiveDetailTest extends OrganisationsTestCase {
	@Test
	public void aSharedWorksPageTakesALikeAndAComment() {
		Map<String, Object> me = logIn("13800000011", "乐乐");
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum);
		final Map<String, Object> picture = work(ann, mum, "小狗", "");
		Map<String, Object> push = share(mum, ann, picture, me);
		InformInfo item = new InformInfo();
		// Only the id is set, so the title and author shown later can only have come back from the
		// server.
		item.id = (String) push.get("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class);
		intent.putExtra("informinfo", item);
		// The second test leaves this flag out and still gets the same page and title.
		intent.putExtra("isFromInfoList", true);
		ActiveDetailActivity page = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
		final TextView title = (TextView) page.findViewById(R.id.inform_author_title);
		// contentEquals compares the CharSequence that getText returns without converting it, and
		// stays false while the view is still empty.
		waitFor(() -> "小狗".contentEquals(title.getText()));
		// The author line names the child 安安, not the parent who made and shared the work.
		assertEquals("安安", ((TextView) page.findViewById(R.id.inform_auther)).getText().toString());

		page.findViewById(R.id.fav).performClick();
		// Exactly one like row for this image_id is required, so a like sent twice would fail here
		// as well as a missing one.
		waitFor(() -> server.store().where("like", "image_id", picture.get("id")).size() == 1);

		((CheckBox) page.findViewById(R.id.inform_input_alternative)).setChecked(true);
		((EditText) page.findViewById(R.id.inform_input_edit)).setText("好可爱");
		page.findViewById(R.id.inform_comment_send).performClick();
		// Advancing the main looper two seconds lets anything the send posted with a delay run
		// before the store is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> server.store().where("comment", "image_id", picture.get("id")).size() == 1);
		// get(0) relies on the wait above having found exactly one comment for the picture.
		assertEquals("好可爱", server.store().where("comment", "image_id", picture.get("id")).get(0).get("message"));
	}

	@Test
	public void twoCommentsSentWithinTwoSecondsBothArrive() {
		Map<String, Object> me = logIn("13800000012", "乐乐");
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum);
		final Map<String, Object> picture = work(ann, mum, "小猫", "");
		InformInfo item = new InformInfo();
		item.id = (String) share(mum, ann, picture, me).get("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class);
		intent.putExtra("informinfo", item);
		ActiveDetailActivity page = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
		final TextView title = (TextView) page.findViewById(R.id.inform_author_title);
		waitFor(() -> "小猫".contentEquals(title.getText()));

		((CheckBox) page.findViewById(R.id.inform_input_alternative)).setChecked(true);
		EditText input = (EditText) page.findViewById(R.id.inform_input_edit);
		input.setText("好可爱");
		page.findViewById(R.id.inform_comment_send).performClick();
		// The text is replaced right after the first click. A first send that read the field later
		// would post 真棒 twice, leaving a set of one element instead of two.
		input.setText("真棒");
		page.findViewById(R.id.inform_comment_send).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The wait needs both rows before the messages are collected below.
		waitFor(() -> server.store().where("comment", "image_id", picture.get("id")).size() == 2);
		Set<Object> sent = new HashSet<Object>();
		for (Map<String, Object> comment : server.store().where("comment", "image_id", picture.get("id"))) {
			sent.add(comment.get("message"));
		}
		assertEquals(new HashSet<Object>(Arrays.asList("好可爱", "真棒")), sent);
	}
}
