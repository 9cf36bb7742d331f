/*
 * Opens AuthorUserDetailActivity for the owner of the fragment's current work, first finishing any
 * screen held in the static AuthorUserDetailActivity.instance so the new one replaces it.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.AuthorUserDetailActivity;

class SquareSameAuthorDetailClickListener implements View.OnClickListener {
	final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

	SquareSameAuthorDetailClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (AuthorUserDetailActivity.instance != null)
			AuthorUserDetailActivity.instance.finish();
		Intent i = new Intent(this.fragment.mContext,
				AuthorUserDetailActivity.class);
		i.putExtra("child_id", this.fragment.item.child_id);
		// The work's owner_id goes out under the key user_id, not owner_id.
		i.putExtra("user_id", this.fragment.item.owner_id);
		this.fragment.startActivity(i);
	}
}
