/*
 * Opens the author's user detail screen for the fragment's current item when the avatar view is
 * tapped.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 作者头像的点击监听事件
* 
*/
class AuthorDetailClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	
	AuthorDetailClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View arg0) {
		Intent i = new Intent(fragment.mContext, AuthorUserDetailActivity.class);
		i.putExtra("child_id", fragment.item.child_id);
		// The item's owner_id is sent under the user_id key, so the author screen is opened for
		// the owner of the item.
		i.putExtra("user_id", fragment.item.owner_id);
		fragment.startActivity(i);
	}
}
