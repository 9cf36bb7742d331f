/*
 * Robolectric tests of joining an existing child by its ID. One user's child is seeded; the search
 * screen, reached from the add-child screen, looks the ID up and opens an add screen whose save
 * sends a request. The request lands as a push row for the child's parent, and only when that
 * parent taps agree in the notices screen does a user_child link for the requester appear. The
 * second test covers the search's refusals: no ID, an unknown ID and a child already added.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A second parent adds a child by its ID; the child's parent agrees in the system notices. */
public class ChildInviteTest extends AppTestCase {

	/**
	 * Seeds a child of the given user and links them; the returned map carries the store's id,
	 * which is what the search is given.
	 */
	private Map<String, Object> childOf(Map<String, Object> user, String name) {
		Map<String, Object> child = new LinkedHashMap<String, Object>();
		child.put("realname", name);
		child.put("sex", "1");
		child.put("birthday", "2013-9-1");
		server.store().insert("child", child);
		Map<String, Object> link = new LinkedHashMap<String, Object>();
		link.put("user_id", user.get("id"));
		link.put("child_id", child.get("id"));
		server.store().insert("user_child", link);
		return child;
	}

	/** From the add-child screen to the search by ID. */
	private ChildrenInviteCodeInputActivity openSearch() {
		Activity add = Robolectric.buildActivity(ChildrenAddActivity.class).setup().get();
		// Tapping the child-ID row only starts an activity, so the test checks the captured intent
		// and builds the next screen from it.
		add.findViewById(R.id.child_id_layout).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(ChildrenInviteCodeInputActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ChildrenInviteCodeInputActivity.class, next).setup().get();
	}

	/**
	 * Types the ID, searches and waits until the screen starts its next activity, since the lookup
	 * answers asynchronously; the add screen is then built from that intent.
	 */
	private ChildrenInviteCodeAddActivity find(final ChildrenInviteCodeInputActivity search, String id) {
		((EditText) search.findViewById(R.id.add_child_id)).setText(id);
		search.findViewById(R.id.search).performClick();
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ChildrenInviteCodeAddActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
	}

	@Test
	public void secondParentJoinsAChildOnceItsParentAgrees() throws Exception {
		Map<String, Object> mother = loggedInUser("13800000001");
		Map<String, Object> child = childOf(mother, "小美");
		// The father, logged in last, is the user the request below is expected to come from.
		Map<String, Object> father = loggedInUser("13800000002");

		final ChildrenInviteCodeAddActivity add = find(openSearch(), (String) child.get("id"));
		assertEquals("小美", ((TextView) add.findViewById(R.id.add_child_name)).getText().toString());
		assertEquals("女", ((TextView) add.findViewById(R.id.add_child_sex_content)).getText().toString());
		assertEquals("2013-9-1", ((TextView) add.findViewById(R.id.add_child_borthday_content)).getText().toString());
		add.findViewById(R.id.add_child_save).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("添加孩子请求已发送...", ShadowToast.getTextOfLatestToast());

		// The request is one push row to the mother with is_show "2"; the father gets no link
		// until she agrees.
		List<Map<String, Object>> notices = server.store().where("push", "get_userid", mother.get("id"));
		assertEquals(1, notices.size());
		assertEquals("2", notices.get(0).get("is_show"));
		assertTrue(server.store().where("user_child", "user_id", father.get("id")).isEmpty());

		// the mother agrees in her system notices
		SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).saveUserId((String) mother.get("id"));
		// The notices screen loads the pushes of the user id just saved, the mother's.
		SliderInformationActivity inform = Robolectric.buildActivity(SliderInformationActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) inform.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter with a header, so rows are read from the
		// wrapped adapter.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 1);
		// A row view built straight from the adapter carries the agree button of the pending
		// request.
		View request = rows.getView(0, null, list);
		assertEquals(View.VISIBLE, request.findViewById(R.id.inform_agree).getVisibility());
		request.findViewById(R.id.inform_agree).performClick();
		waitFor(() -> !server.store().where("user_child", "user_id", father.get("id")).isEmpty());
		assertEquals(child.get("id"), server.store().first("user_child", "user_id", father.get("id")).get("child_id"));
		// notices holds the store's own map, so its is_show reads "1" once the request is
		// answered; the father gets a push with is_show "1" as well.
		assertEquals("1", notices.get(0).get("is_show"));
		assertEquals("1", server.store().first("push", "get_userid", father.get("id")).get("is_show"));
	}

	@Test
	public void searchNeedsAnIdThatExistsAndAChildNotYetAdded() {
		Map<String, Object> mother = loggedInUser("13800000001");
		Map<String, Object> child = childOf(mother, "小美");
		final ChildrenInviteCodeInputActivity search = openSearch();
		// An empty ID is refused before any lookup.
		search.findViewById(R.id.search).performClick();
		assertEquals("未填入孩子ID", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.add_child_id)).setText("999");
		// An ID that no child has, such as "999", gets the not-found toast.
		search.findViewById(R.id.search).performClick();
		waitFor(() -> "孩子不存在".equals(ShadowToast.getTextOfLatestToast()));

		// The mother, still logged in, finds her own child; saving is refused and no push row is
		// written.
		final ChildrenInviteCodeAddActivity add = find(search, (String) child.get("id"));
		add.findViewById(R.id.add_child_save).performClick();
		waitFor(() -> "你已经添加过这个孩子".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store().all("push").isEmpty());
	}
}
