/*
 * Drives the organisation tab of MainActivity under Robolectric against the stub server that the
 * base case seeds. Both tests go through openTab. It selects the tab through the static
 * IApplication.curTab, builds the activity, looks the fragment up by its class-name tag and waits
 * for the first rows. The first test reads rows straight from the adapter and clicks one to open
 * OrganiDetailActivity. The second adds rows and asks the fragment for the next page.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.OrganiDetailActivity;
import com.quarebex.coolelf.activity.OrganisationsTestCase;
import com.quarebex.coolelf.bean.OrganiInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Json;

/** The organisations tab: the seeded organisations page by page, each opening its page. */
public class OrganisationsTabTest extends OrganisationsTestCase {
	private OrganizFragmentSupport.OrganizFrgament openTab() {
		// Set before the activity is built, because setup() runs the whole create-to-resume
		// sequence inside this one call.
		IApplication.curTab = 3;
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final OrganizFragmentSupport.OrganizFrgament tab = (OrganizFragmentSupport.OrganizFrgament) main
				.getSupportFragmentManager()
				.findFragmentByTag("com.quarebex.coolelf.fragment.OrganizFragmentSupport$OrganizFrgament");
		// The rows arrive from an asynchronous request, so callers can read listData only after
		// this wait.
		waitFor(() -> tab.mesListAdapter.listData.size() > 0);
		return tab;
	}

	@Test
	public void theTabListsTheOrganisationsAndOpensOne() {
		work(child("安安", user("妈妈")), user("爸爸"), "春天", "1");
		OrganizFragmentSupport.OrganizFrgament tab = openTab();

		// Three rows, the seeded organisations, with the one at position 2 already over.
		assertEquals(3, tab.mesListAdapter.listData.size());
		ListView list = tab.informList.getRefreshableView();
		View row = tab.mesListAdapter.getView(0, null, list);
		assertEquals("春天的颜色 儿童绘画展", ((TextView) row.findViewById(R.id.organi_title)).getText().toString());
		assertEquals("已有1人参与活动", ((TextView) row.findViewById(R.id.organi_participant)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.organi_status)).getText().toString());
		View ended = tab.mesListAdapter.getView(2, null, list);
		assertEquals("已结束", ((TextView) ended.findViewById(R.id.organi_status)).getText().toString());

		// the list's header row comes first: position 2 is the second organisation
		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent detail = nextStarted();
		assertEquals(OrganiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((OrganiInfo) detail.getSerializableExtra("OrganiInfo")).assn_id);
	}

	@Test
	public void pullingUpBringsTheNextPage() {
		// Thirteen rows, 机构4 to 机构16, join the three seeded ones for 16 in all. The first load
		// holds 15, so exactly one row is left for the next page.
		for (int i = 4; i <= 16; i++) {
			server.store().insert("assn", Json.map("assn_title", "机构" + i, "assn_start_time", "2015-01-01",
					"assn_end_time", "2099-01-01", "assn_img", ""));
		}
		final OrganizFragmentSupport.OrganizFrgament tab = openTab();
		assertEquals(15, tab.mesListAdapter.listData.size());

		// With mIsUp set, the reply is added to listData rather than replacing it, which is why
		// the size goes from 15 to 16.
		tab.mIsUp = true;
		tab.getInformList(false);
		waitFor(() -> tab.mesListAdapter.listData.size() == 16);
		assertEquals("机构16", tab.mesListAdapter.listData.get(15).assn_title);
	}
}
