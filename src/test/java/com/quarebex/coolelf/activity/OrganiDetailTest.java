/*
 * Drives the organisation detail activity under Robolectric against the stub server, checking what
 * the page shows, which activities its buttons start, and what ends up in the server's store.
 * Users, children and works are seeded through the inherited helpers before the page is opened.
 * The page loads asynchronously, so every check that depends on the server polls with waitFor
 * instead of reading once. Following, posting and the upload path also depend on the login saved
 * in preferences and on static state of IApplication, so tests set these before acting.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.OrganizationAdapter;
import com.quarebex.coolelf.bean.OrganiInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareOrgniDeatailPagerSupport;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An organisation's page: its header and works, following it, and posting a work for it. */
public class OrganiDetailTest extends OrganisationsTestCase {
	/**
	 * Builds the intent the organisations tab would send, with the OrganiInfo from
	 * organisation(assnId) under the "OrganiInfo" extra. It returns only once the participant
	 * count text is non-empty, so callers see a page whose first load has finished.
	 */
	private OrganiDetailActivity open(String assnId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganiDetailActivity.class);
		intent.putExtra("OrganiInfo", organisation(assnId));
		final OrganiDetailActivity page = Robolectric.buildActivity(OrganiDetailActivity.class, intent).setup().get();
		final TextView count = (TextView) page.findViewById(R.id.organisations_count);
		waitFor(() -> count.getText().length() > 0);
		return page;
	}

	/**
	 * The list carries header views, so its adapter is a HeaderViewListAdapter; the works adapter
	 * is the one it wraps.
	 */
	private static OrganizationAdapter works(OrganiDetailActivity page) {
		ListView list = (ListView) page.findViewById(android.R.id.list);
		return (OrganizationAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void thePageShowsItsWorksThreeToARowAndOpensThemItsIntroductionAndDiscussion() {
		// Four works go to organisation "1" and one goes to "2", so only the four may be counted
		// and listed.
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum);
		for (int i = 1; i <= 4; i++) {
			work(ann, mum, "春" + i, "1");
		}
		work(ann, mum, "别处的画", "2");
		final OrganiDetailActivity page = open("1");
		final OrganizationAdapter works = works(page);
		// The adapter fills after the load, so the test waits for all four works before asserting
		// on them.
		waitFor(() -> works.listData.size() == 4);

		assertEquals("已有4人参与活动", ((TextView) page.findViewById(R.id.organisations_count)).getText().toString());
		// With three works to a row, four works make two rows: a full first row and a second row
		// holding one work.
		assertEquals(2, works.getCount());
		// Each work takes the next create_time from the shared clock, so 春4 is the newest and
		// heads the list.
		assertEquals("春4", ((SquareWorkInfo) works.listData.get(0)).title);
		// Row 1 holds only the fourth item, 春1, so its second slot is hidden.
		View row = works.getView(1, null, (ListView) page.findViewById(android.R.id.list));
		assertEquals("安安", ((TextView) row.findViewById(R.id.first_work_author)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.second_layout).getVisibility());

		// a work opens the work pages on it, with the page's works
		row.findViewById(R.id.first_work_bigimg).performClick();
		Intent pager = nextStarted();
		assertEquals(SquareOrgniDeatailPagerSupport.class.getName(), pager.getComponent().getClassName());
		assertEquals("春1", ((SquareWorkInfo) pager.getSerializableExtra("info")).title);
		// The pager receives every work on the page, not only the one that was clicked.
		assertEquals(4, ((List<?>) pager.getSerializableExtra("list")).size());

		// its introduction in a web page, and its discussion
		page.findViewById(R.id.organisations_more).performClick();
		Intent more = nextStarted();
		assertEquals(OrganiMoreDetailActivity.class.getName(), more.getComponent().getClassName());
		assertTrue(((OrganiInfo) more.getSerializableExtra("organization")).assn_html_desc.contains("春天的颜色"));
		OrganiMoreDetailActivity intro = Robolectric.buildActivity(OrganiMoreDetailActivity.class, more).setup().get();
		assertEquals("春天的颜色 儿童绘画展活动介绍", intro.getSupportActionBar().getTitle().toString());
		page.findViewById(R.id.organisations_comment).performClick();
		Intent comments = nextStarted();
		assertEquals(OrganizCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1", comments.getStringExtra("assn_id"));
	}

	@Test
	public void followingWorksOnceAndNeedsALogin() {
		// Organisation "2" has not ended; with no login, following sends the user to the login
		// screen instead.
		OrganiDetailActivity page = open("2");
		page.findViewById(R.id.organisations_follow).performClick();
		assertEquals(LoginGeneralActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The login is made after the page is open, so the page must read it when the button is
		// clicked.
		Map<String, Object> me = logIn("13800000001", "安安");
		page.findViewById(R.id.organisations_follow).performClick();
		final TextView follow = (TextView) page.findViewById(R.id.organisations_follow);
		waitFor(() -> "已关注".contentEquals(follow.getText()));
		assertEquals(1, server.store().where("assn_follow", "user_id", me.get("id")).size());

		// A second follow is refused with a toast, and the table still holds a single row.
		page.findViewById(R.id.organisations_follow).performClick();
		waitFor(() -> "你已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().all("assn_follow").size());
	}

	@Test
	public void postingAWorkGoesToThePictureScreenForThisOrganisation() {
		// Organisation "3" is the only one that organisation() marks as ended, so posting for it
		// is refused and the flag stays false.
		logIn("13800000002", "安安");
		OrganiDetailActivity ended = open("3");
		ended.findViewById(R.id.organisations_post).performClick();
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		assertEquals(false, IApplication.isFromOrgani);

		// Posting for an open organisation sets the flag and saves its id, which lets the picture
		// screen know where the work belongs.
		OrganiDetailActivity page = open("2");
		page.findViewById(R.id.organisations_post).performClick();
		assertEquals(AddMultiPhotoActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(IApplication.isFromOrgani);
		assertEquals("2", SharedPreferencesUtil.getInstance().getOrgId());
	}

	@Test
	public void aFinishedUploadReloadsThePageThatAPostOpens() {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> ann = child("安安", mum);
		// With no extra, the page falls back to the organisation id saved in preferences, here
		// "2".
		SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).saveOrgId("2");
		// after a post, the picture screen opens the page with no extra: the saved organisation
		final OrganiDetailActivity page = Robolectric.buildActivity(OrganiDetailActivity.class).setup().get();
		final TextView count = (TextView) page.findViewById(R.id.organisations_count);
		waitFor(() -> "已有0人参与活动".contentEquals(count.getText()));
		assertNotNull(OrganiDetailActivity.mInstance);

		work(ann, mum, "手工", "2");
		// A local broadcast with the action "OrganiDetailActivity" makes the page reload, so the
		// work inserted just before shows up and the count rises from 0 to 1.
		LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("OrganiDetailActivity"));
		final OrganizationAdapter works = works(page);
		waitFor(() -> works.listData.size() == 1 && "已有1人参与活动".contentEquals(count.getText()));
		assertEquals("小小手工达人", ((TextView) page.findViewById(R.id.organisations_title)).getText().toString());
	}

	@Test
	public void aWorkPostedForTheOrganisationShowsOnItsPageOnceUploaded() throws Exception {
		// Clearing the DBCreateUtil singleton makes the upload databases reopen, so nothing left
		// by an earlier test carries over.
		PictureFixtures.freshUploadDatabases();
		logIn("13800000003", "安安");
		open("2").findViewById(R.id.organisations_post).performClick();
		Intent post = nextStarted();
		// The picture selector's data must hold one camera picture before the screen is built.
		IApplication.mMultiPhotoSlectorDataSource.addAll(PictureFixtures.cameraPictures(1));
		AddMultiPhotoActivity screen = Robolectric.buildActivity(AddMultiPhotoActivity.class, post).setup().get();
		((EditText) screen.findViewById(R.id.photo_name)).setText("手工");
		screen.findViewById(R.id.broadcast).performClick();
		Intent back = nextStarted();
		assertEquals(OrganiDetailActivity.class.getName(), back.getComponent().getClassName());
		OrganiDetailActivity page = Robolectric.buildActivity(OrganiDetailActivity.class, back).setup().get();
		final TextView count = (TextView) page.findViewById(R.id.organisations_count);
		waitFor(() -> "已有0人参与活动".contentEquals(count.getText()));

		final OrganizationAdapter works = works(page);
		// The upload runs in services that the app starts, so each poll runs them until the work
		// reaches the server.
		waitFor(() -> {
			PictureFixtures.runStartedServices();
			return works.listData.size() == 1;
		});
		assertEquals("2", server.store().all("image").get(0).get("assn_id"));
	}
}
