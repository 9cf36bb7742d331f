/*
 * Toggles the collect state of one work based on is_collect: "1" cancels the collection, any other
 * value adds it, and null does nothing.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class SquareAdCollectClickListener implements OnClickListener {

	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	SquareAdCollectClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onClick(View v) {
		if (this.imageInfo.is_collect == null)
			return;
		// The collection_color icon swaps before the request is made, and is_collect is not
		// changed here, so it keeps the value read on this tap.
		if (this.imageInfo.is_collect.equals("1")) {
			fragment.collection_color.setBackgroundResource(R.drawable.collection);
			fragment.cancleCollection(false, this.imageInfo.id, fragment.spUtile.getUserId());
		} else {
			fragment.collection_color.setBackgroundResource(R.drawable.collection_h);
			fragment.addCollection(false, this.imageInfo.id, fragment.spUtile.getUserId());
		}
	}
}
