/*
 * Toggles the like on one work based on is_liked: "1" cancels the like, any other value adds it
 * with the current user's id and name, and null does nothing.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class SquareAdLikeClickListener implements OnClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	SquareAdLikeClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onClick(View v) {
		if ((this.imageInfo.is_liked == null)) {
			return;
		}
		// fav_color swaps at once, before the request is made; is_liked itself is not changed
		// here.
		if (this.imageInfo.is_liked.equals("1")) {
			fragment.fav_color.setBackgroundResource(R.drawable.fav);
			fragment.cancleLike(false, this.imageInfo.id, fragment.spUtile.getUserId());
		} else {
			fragment.fav_color.setBackgroundResource(R.drawable.fav_h);
			fragment.addLike(false, this.imageInfo.id, fragment.spUtile.getUserId(), fragment.spUtile.getUserName1());
		}
	}
}
