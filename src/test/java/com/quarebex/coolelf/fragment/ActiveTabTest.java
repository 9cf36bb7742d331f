/*
 * Robolectric tests of the activities tab and of the pages of a work shown there, run against a
 * stub server whose store the tests seed and then read back. A test logs in, uses shareWithMe to
 * have a parent share a child's work with the logged-in user, and opens the tab through
 * MainActivity. It waits for the fragment's list to load, then clicks views and checks both the
 * screen and the like or comment rows the app wrote to the store. The work-page tests reach
 * ActiveDetailPagerFragment by clicking the tab's row and building an activity from the intent
 * that click started.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.OrganisationsTestCase;
import com.quarebex.coolelf.activity.PlayRecordActivity;
import com.quarebex.coolelf.bean.InformInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Endpoint;
import stubserver.StubServer;


/** The activities tab: the works shared with the user, liked from the list or from their pages. */
public class ActiveTabTest extends OrganisationsTestCase {
	/**
	 * Set only by shareWithMe and null until it runs, so any test or helper that reads picture
	 * must call it first.
	 */
	private Map<String, Object> mum, ann, picture;

	/** 妈妈 shares 安安's picture with me. */
	private void shareWithMe(Map<String, Object> me) {
		mum = user("妈妈");
		ann = child("安安", mum);
		picture = work(ann, mum, "小猫", "");
		share(mum, ann, picture, me);
	}

	/**
	 * MainActivity reads the static curTab when it is built, so it is set before buildActivity;
	 * index 2 selects this tab. The fragment is found by a tag spelled as its nested class's
	 * binary name, with the $ separator.
	 */
	private ActiveFragmentSupport.ActiveFragment openTab() {
		IApplication.curTab = 2;
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (ActiveFragmentSupport.ActiveFragment) main.getSupportFragmentManager()
				.findFragmentByTag("com.quarebex.coolelf.fragment.ActiveFragmentSupport$ActiveFragment");
	}

	@Test
	public void theTabShowsTheSharedWorksAndLikesOne() {
		Map<String, Object> me = logIn("13800000006", "乐乐");
		shareWithMe(me);
		final ActiveFragmentSupport.ActiveFragment tab = openTab();
		// The list fills asynchronously from the stub server, so the test polls until the one
		// shared work is in the adapter before building a row.
		waitFor(() -> tab.informListAdapter.listData.size() == 1);
		ListView list = tab.mPullRefreshListView.getRefreshableView();
		// Passing a null convertView makes the adapter inflate a new row, whose texts can be read
		// without the list ever laying it out.
		View row = tab.informListAdapter.getView(0, null, list);
		assertEquals("安安", ((TextView) row.findViewById(R.id.inform_auther)).getText().toString());
		assertEquals("《小猫》", ((TextView) row.findViewById(R.id.inform_author_title)).getText().toString());

		row.findViewById(R.id.fav).performClick();
		// The like reaches the store and then updates the adapter item; polling for is_liked to
		// become "1" makes the store and like_list checks below run only after the round trip.
		waitFor(() -> "1".equals(tab.informListAdapter.listData.get(0).is_liked));
		List<Map<String, Object>> likes = server.store().where("like", "image_id", picture.get("id"));
		assertEquals(1, likes.size());
		assertEquals(me.get("id"), likes.get(0).get("user_id"));
		assertEquals(1, tab.informListAdapter.listData.get(0).like_list.size());

		// a row opens the work's pages
		list.performItemClick(null, 1, 1);
		// Position 1 is the first work rather than position 0, because the refreshable list holds
		// a header row ahead of the data.
		Intent detail = nextStarted();
		assertEquals(ActiveDetailPagerFragment.class.getName(), detail.getComponent().getClassName());
		assertEquals("小猫", ((InformInfo) detail.getSerializableExtra("informinfo")).content.img_title);
	}

	@Test
	public void withNothingSharedTheTabSaysWhatWouldShow() {
		logIn("13800000007", "乐乐");
		final ActiveFragmentSupport.ActiveFragment tab = openTab();
		// The empty view belongs to the fragment's own view, and its text is set only once the
		// empty answer arrives, hence the wait on a non-zero length.
		final TextView empty = (TextView) tab.disPlayView.findViewById(android.R.id.empty);
		waitFor(() -> empty.getText().length() > 0);
		assertEquals("关注小画家，他们的动态都会出现在这里哦...", empty.getText().toString());
	}

	/** The page of the work shared with me, opened from the tab's row. */
	private View workPage() {
		final ActiveFragmentSupport.ActiveFragment tab = openTab();
		waitFor(() -> tab.informListAdapter.listData.size() == 1);
		tab.mPullRefreshListView.getRefreshableView().performItemClick(null, 1, 1);
		FragmentActivity pages = Robolectric.buildActivity(ActiveDetailPagerFragment.class, nextStarted()).setup()
				.get();
		final View page = pages.findViewById(R.id.comment_list).getRootView();
		final TextView title = (TextView) page.findViewById(R.id.inform_author_title);
		waitFor(() -> "小猫".contentEquals(title.getText()));
		return page;
	}

	/** The server leaves the comment list out of a work's details, as for a work with no comments yet. */
	@SuppressWarnings("unchecked")
	private void detailsWithoutCommentList() throws Exception {
		// Reads the stub server's private endpoint map by reflection to get the existing details
		// handler, so the wrapper registered below can delegate to it. It must run before
		// workPage, because the details are requested when the page opens.
		Field endpoints = StubServer.class.getDeclaredField("endpoints");
		endpoints.setAccessible(true);
		Endpoint detail = ((Map<String, Endpoint>) endpoints.get(server)).get("/api3/getpushdetail");
		server.on("/api3/getPushDetail", r -> {
			// The wrapper answers exactly what the original handler would, minus the data's
			// comment_list key.
			Map<String, Object> answer = (Map<String, Object>) detail.handle(r);
			((Map<String, Object>) answer.get("data")).remove("comment_list");
			return answer;
		});
	}

	@Test
	public void aWorksPageTakesLikesAndComments() throws Exception {
		Map<String, Object> me = logIn("13800000008", "乐乐");
		shareWithMe(me);
		detailsWithoutCommentList();
		View page = workPage();
		assertEquals("在晒太阳", ((TextView) page.findViewById(R.id.inform_author_describe)).getText().toString());

		page.findViewById(R.id.fav).performClick();
		waitFor(() -> server.store().where("like", "image_id", picture.get("id")).size() == 1);

		// the box checked takes text
		((CheckBox) page.findViewById(R.id.inform_input_alternative)).setChecked(true);
		((EditText) page.findViewById(R.id.inform_input_edit)).setText("真可爱[em2]");
		page.findViewById(R.id.inform_comment_send).performClick();
		// Moves the main looper's clock two seconds ahead so that delayed work posted by the send
		// click runs before the store is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> server.store().where("comment", "image_id", picture.get("id")).size() == 1);
		Map<String, Object> comment = server.store().where("comment", "image_id", picture.get("id")).get(0);
		assertEquals("真可爱[em2]", comment.get("message"));
		assertEquals(me.get("id"), comment.get("user_id"));
		final TextView count = (TextView) page.findViewById(R.id.comment_count);
		// The count label changes only after the comment has been stored and the page updated, so
		// it is awaited too.
		waitFor(() -> "共有1条".contentEquals(count.getText()));

		// a tap and a long press on the work's details (the comment list's header row) are taken without a crash
		ListView comments = (ListView) page.findViewById(R.id.comment_list);
		// Position 0 of the comment list is the header row holding the work's details. The test
		// passes as long as neither call throws.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		comments.getChildAt(0).performLongClick();
	}

	@Test
	public void aWorksVoiceIsPlayedAndAVoiceCommentIsRecordedWhileHeld() throws Exception {
		shareWithMe(logIn("13800000012", "乐乐"));
		// The voice path is set before workPage, so the page is built for a work that has a voice
		// to play.
		picture.put("voice", "/Uploads/小猫.wav");
		View page = workPage();
		page.findViewById(R.id.play).performClick();
		Intent play = nextStarted();
		assertEquals(PlayRecordActivity.class.getName(), play.getComponent().getClassName());
		PlayRecordActivity player = Robolectric.buildActivity(PlayRecordActivity.class, play).setup().get();
		assertEquals("小猫", ((TextView) player.findViewById(R.id.organisations_record_title)).getText().toString());

		// voice input has no emoji toggle
		assertEquals(View.GONE, page.findViewById(R.id.emojicon_text_alternative).getVisibility());
		EditText input = (EditText) page.findViewById(R.id.inform_input_edit);
		// In voice mode the emoji toggle is hidden. Holding the input records a voice comment,
		// which the server stores with a voice path under /Uploads/.
		holdToRecord(input);
		waitFor(() -> server.store().where("comment", "image_id", picture.get("id")).size() == 1);
		String voice = (String) server.store().where("comment", "image_id", picture.get("id")).get(0).get("voice");
		// The stored path starts with /Uploads/, so stripping that prefix gives the upload's name;
		// the file must hold at least 44 bytes, so it is not empty.
		assertTrue(server.store().upload(voice.substring("/Uploads/".length())).length >= 44);
	}
}
