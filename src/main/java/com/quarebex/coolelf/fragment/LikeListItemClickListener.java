/*
 * Handles taps on entries of the inline like list by opening the full like list screen.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 赞列表的项点击事件
* 
*/
class LikeListItemClickListener implements AdapterView.OnItemClickListener {
	final SquareDetailFragment fragment;
	
	LikeListItemClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The tapped position and id are not used. Every entry opens the same screen with the
		// item's whole like_list, exactly like LikeListClickListener.
		Intent ii = new Intent(fragment.mContext, FavListActivity.class);
		ii.putExtra("likelist", fragment.item.like_list);
		fragment.mContext.startActivity(ii);
	}
}
