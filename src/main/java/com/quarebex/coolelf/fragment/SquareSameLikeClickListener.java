/*
 * Toggles the like on the fragment's work. It always logs is_liked, and unless isShowLogin()
 * returns true or is_liked is null, a value of "1" cancels the like and any other value adds one.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.PublicUtils;

class SquareSameLikeClickListener implements
		View.OnClickListener {
	final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

	SquareSameLikeClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		PublicUtils
				.log((new StringBuilder("is_liked:"))
						.append(this.fragment.item.is_liked).toString());
		if (!this.fragment.isShowLogin()
				&& (this.fragment.item.is_liked != null)) {
			if (this.fragment.item.is_liked.equals("1")) {
				// The heart icon changes before cancleLike or addLike is called, and is_liked is
				// not updated here.
				this.fragment.fav_color
						.setBackgroundResource(R.drawable.fav);
				this.fragment.cancleLike(false, this.fragment.item.id,
						this.fragment.spUtile.getUserId());
			} else {
				this.fragment.fav_color
						.setBackgroundResource(R.drawable.fav_h);
				// Adding a like also sends the user's name from getUserName1, which cancelling
				// does not.
				this.fragment.addLike(false, this.fragment.item.id,
						this.fragment.spUtile.getUserId(),
						this.fragment.spUtile.getUserName1());
			}
		}
	}
}
