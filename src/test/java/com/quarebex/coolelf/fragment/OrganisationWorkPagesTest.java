/*
 * Tests the pages of an organisation's work, reached from OrganiDetailActivity. The test seeds a
 * work, opens the organisation, waits for its adapter to list the work, and taps the work's big
 * image to start SquareOrgniDeatailPagerSupport. On that page it waits for the details, likes the
 * work and checks that the organisation's adapter item changes too, then sends a text comment and
 * checks the store and the count label. Finally it taps and long-presses the comment list's header
 * row.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.OrganiDetailActivity;
import com.quarebex.coolelf.activity.OrganisationsTestCase;
import com.quarebex.coolelf.adapter.OrganizationAdapter;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The pages of an organisation's works: a work's details, liking it and commenting on it. */
public class OrganisationWorkPagesTest extends OrganisationsTestCase {
	@Test
	public void aWorkOfTheOrganisationIsLikedAndCommentedOnItsPage() {
		Map<String, Object> me = logIn("13800000009", "乐乐");
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum);
		// The last argument is the same "1" as the organisation opened below, which is how the
		// work comes to be listed on that organisation's page.
		final Map<String, Object> picture = work(ann, mum, "春天的树", "1");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrganiDetailActivity.class);
		open.putExtra("OrganiInfo", organisation("1"));
		OrganiDetailActivity organisation = Robolectric.buildActivity(OrganiDetailActivity.class, open).setup().get();
		ListView works = (ListView) organisation.findViewById(android.R.id.list);
		// The activity's list wraps its adapter with headers, so it is unwrapped to read the
		// organisation's own work list.
		final OrganizationAdapter adapter = (OrganizationAdapter) ((HeaderViewListAdapter) works.getAdapter())
				.getWrappedAdapter();
		waitFor(() -> adapter.listData.size() == 1);
		// Tapping the big image of row 0 starts the work's pager, which is then built from that
		// intent.
		adapter.getView(0, null, works).findViewById(R.id.first_work_bigimg).performClick();

		FragmentActivity pages = Robolectric.buildActivity(SquareOrgniDeatailPagerSupport.class, nextStarted())
				.setup().get();
		// The page's views are reached through the root view of its comment list; the author name
		// turning to 安安 marks the end of loading.
		final View page = pages.findViewById(R.id.comment_list).getRootView();
		final TextView author = (TextView) page.findViewById(R.id.inform_auther);
		waitFor(() -> "安安".contentEquals(author.getText()));
		assertEquals("春天的树", ((TextView) page.findViewById(R.id.inform_author_title)).getText().toString());

		// a like shows on the organisation's page too
		page.findViewById(R.id.fav).performClick();
		// The like on the page reaches the organisation adapter's item as well; is_liked turning
		// to "1" shows that it did.
		waitFor(() -> "1".equals(((SquareWorkInfo) adapter.listData.get(0)).is_liked));
		assertEquals(me.get("id"), server.store().where("like", "image_id", picture.get("id")).get(0).get("user_id"));

		// the box checked takes text
		((CheckBox) page.findViewById(R.id.inform_input_alternative)).setChecked(true);
		((EditText) page.findViewById(R.id.inform_input_edit)).setText("画得真好");
		page.findViewById(R.id.inform_comment_send).performClick();
		// Moves the main looper's clock two seconds ahead so that delayed work from the send click
		// runs before the store is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> server.store().where("comment", "image_id", picture.get("id")).size() == 1);
		Map<String, Object> comment = server.store().where("comment", "image_id", picture.get("id")).get(0);
		assertEquals("画得真好", comment.get("message"));
		final TextView count = (TextView) page.findViewById(R.id.comment_count);
		waitFor(() -> "共有1条".contentEquals(count.getText()));

		// a tap and a long press on the work's details (the comment list's header row) are taken without a crash
		ListView comments = (ListView) page.findViewById(R.id.comment_list);
		// Position 0 holds the work's details; the test only requires that neither the tap nor the
		// long press throws.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		comments.getChildAt(0).performLongClick();
	}
}
