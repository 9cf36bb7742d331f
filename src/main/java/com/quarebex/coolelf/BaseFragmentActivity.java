package com.quarebex.coolelf;

import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the screens that host fragments; BaseActivity already rests on SherlockFragmentActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return onOptionsItemSelected(item);
	}
}
