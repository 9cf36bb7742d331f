/*
 * Follows the owner of the current item by running the fragment's NetSycTask with the addFollow
 * action.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 关注
* 
*/
class FollowClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	
	FollowClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// Skipped while login is needed, when is_follow is null, or when it is already "1". There
		// is no unfollow path.
		if(!fragment.isShowLogin() && fragment.item.is_follow!=null && !fragment.item.is_follow.equals("1")){
			// Task arguments in order: owner id, user id, item child id, default child id.
			fragment.new NetSycTask(fragment.mContext,"addFollow",false).execute(fragment.item.owner_id,fragment.spUtile.getUserId(),fragment.item.child_id,fragment.spUtile.getChildDefaultId());
		}
	}
}
