/*
 * Opens the screen that lists who liked the current item, passing the item's like_list under the
 * likelist key.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 跳转到赞列表的点击事件
* 
*/
class LikeListClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	LikeListClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent ii = new Intent(fragment.mContext, FavListActivity.class);
		// Read at click time, so the list sent matches the item the fragment holds when tapped.
		ii.putExtra("likelist", fragment.item.like_list);
		fragment.mContext.startActivity(ii);
	}
}
