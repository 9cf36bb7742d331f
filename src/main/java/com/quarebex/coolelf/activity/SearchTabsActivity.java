/*
 * Shows a search screen with an author tab and a work tab. Each tab is a fragment paged by a
 * ViewPager, which SquareSearchTabsAdapter keeps in step with a TabHost. Two header views act as
 * the visible tab buttons: a click selects the matching tab and marks only that view selected.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.SquareSearchTabsAdapter;
import com.quarebex.coolelf.fragment.SearchAuthorFragmentSupport;
import com.quarebex.coolelf.fragment.SearchWorkFragmentSupport;

public class SearchTabsActivity extends BaseFragmentActivity {
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private SquareSearchTabsAdapter mTabsAdapter;
	private SearchAuthorFragmentSupport.SearchAuthorFragment searchAuthorFragment;
	private SearchWorkFragmentSupport.SearchWorkFragment searchWorkFragment;
	private EditText search_content;
	private View search_author, search_work;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActionBar();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// On recreation, restores the tab whose tag, "author" or "work", is stored under "tab".
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	public void init() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must come before tabs are added, because this TabHost is found in the layout
		// rather than created by a TabActivity.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabsAdapter = new SquareSearchTabsAdapter(this, mTabHost, mViewPager);
		mTabHost.setCurrentTab(0);
		// The header views are wired before the tabs exist. Tab 0 is author and tab 1 is work, the
		// same indices resetTabInit uses.
		findInitTabId();
		InitTabHost();
	}

	private void InitTabHost() {
		// Only the classes of these fragment instances reach the adapter, together with null
		// arguments.
		searchWorkFragment = new SearchWorkFragmentSupport.SearchWorkFragment();
		searchAuthorFragment = new SearchAuthorFragmentSupport.SearchAuthorFragment();
		// Indicators are empty because the search_author and search_work views serve as the
		// visible buttons.
		mTabsAdapter.addTab(mTabHost.newTabSpec("author").setIndicator(""),
				searchAuthorFragment.getClass(), null);
		mTabsAdapter.addTab(mTabHost.newTabSpec("work").setIndicator(""),
				searchWorkFragment.getClass(), null);
	}

	private void findInitTabId() {
		search_author = findViewById(R.id.search_author);
		search_work = findViewById(R.id.search_work);
		search_author.setOnClickListener(this);
		search_work.setOnClickListener(this);
	}

	public void resetTabInit(int cur) {
		// Both views are cleared first so that only the chosen one ends up selected. A value other
		// than 0 or 1 leaves both unselected and the current tab unchanged.
		search_author.setSelected(false);
		search_work.setSelected(false);
		switch (cur) {
		case 0:
			mTabHost.setCurrentTab(cur);
			search_author.setSelected(true);
			break;
		case 1:
			mTabHost.setCurrentTab(cur);
			search_work.setSelected(true);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.search_author:
			resetTabInit(0);
			break;
		case R.id.search_work:
			resetTabInit(1);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
