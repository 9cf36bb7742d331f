/*
 * Opens AgencyDetailActivity for the fragment's current work, passing owner_id and child_id read
 * from fragment.item when the click happens.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.AgencyDetailActivity;

class SquareSameAgencyDetailClickListener implements
		View.OnClickListener {
	final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

	SquareSameAgencyDetailClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// mContext is only the intent's source; the fragment itself starts the activity.
		Intent i = new Intent(this.fragment.mContext,
				AgencyDetailActivity.class);
		i.putExtra("owner_id", this.fragment.item.owner_id);
		i.putExtra("child_id", this.fragment.item.child_id);
		this.fragment.startActivity(i);
	}

}
