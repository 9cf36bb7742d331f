/*
 * Opens FavListActivity with the work's like_list passed as the "likelist" extra when the view is
 * tapped, starting it through mContext.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class FavListClickListener implements OnClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	FavListClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onClick(View v) {
		Intent ii = new Intent(fragment.mContext, FavListActivity.class);
		ii.putExtra("likelist", this.imageInfo.like_list);
		fragment.mContext.startActivity(ii);
	}
}
