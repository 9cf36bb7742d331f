/*
 * Shows the guide layout without an action bar; tapping its start view opens MainActivity and
 * finishes the guide, so Back does not lead to it again.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;

/**
 * The first launch's guide: one page that leads on to the main screen.
 */
public class GuideActivty extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already false while the base class runs its
		// creation steps.
		useActionBar = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	@Override
	public void setData() {
	}

	@Override
	public void onClick(int id) {
		// Does not check the id: in this class, guide_start is the only view given this listener.
		goNext(MainActivity.class);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
