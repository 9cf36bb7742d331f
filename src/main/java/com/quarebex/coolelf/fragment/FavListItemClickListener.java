/*
 * Opens FavListActivity with the work's like_list passed as the "likelist" extra whenever any row
 * is tapped. The row position and id are ignored, so every row opens the same full list.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class FavListItemClickListener implements OnItemClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	FavListItemClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent ii = new Intent(fragment.mContext, FavListActivity.class);
		ii.putExtra("likelist", this.imageInfo.like_list);
		fragment.mContext.startActivity(ii);
	}
}
