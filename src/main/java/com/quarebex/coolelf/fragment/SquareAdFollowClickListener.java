/*
 * Follows a work's owner on tap, but only when isShowLogin() returns false and is_follow is
 * non-null and not "1".
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class SquareAdFollowClickListener implements OnClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	SquareAdFollowClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onClick(View v) {
		if (!fragment.isShowLogin()) {
			if (this.imageInfo.is_follow != null && !this.imageInfo.is_follow.equals("1")) {
				// The task arguments go in this order: owner id, current user id, owner's child
				// id, current default child id.
				BaseFragment.NetSycTask task = fragment.new NetSycTask(fragment.mContext, "addFollow", false);
				task.execute(new String[] { this.imageInfo.owner_id, fragment.spUtile.getUserId(), this.imageInfo.child_id, fragment.spUtile.getChildDefaultId() });
			}
		}
	}
}
