package com.quarebex.coolelf;

import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the screens that host fragments; BaseActivity already rests on SherlockFragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
	/** The screen's items first, then its fragments' (ActionBarSherlock's dispatch). */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}
}
