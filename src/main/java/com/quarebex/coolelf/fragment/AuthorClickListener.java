/*
 * Opens AuthorUserDetailActivity for the author of one work when tapped.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class AuthorClickListener implements OnClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	AuthorClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onClick(View arg0) {
		// The work's child_id and owner_id go in as the "child_id" and "user_id" extras, and the
		// activity is started through the fragment itself rather than through mContext.
		Intent i = new Intent(fragment.mContext, AuthorUserDetailActivity.class);
		i.putExtra("child_id", this.imageInfo.child_id);
		i.putExtra("user_id", this.imageInfo.owner_id);
		fragment.startActivity(i);
	}
}
