/*
 * Closes the comment input one layer per tap. A pending reply is ended first; then the face panel
 * and shadow are hidden if shown, and otherwise the soft keyboard is hidden.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class CloseInputClickListener implements OnClickListener {
	final SquareAdDetailFragment fragment;

	CloseInputClickListener(SquareAdDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		
		// Leaves the reply mode that SquareAdCommentItemClickListener enters.
		if (fragment.isResponsing) {
			fragment.TextDescribe();
			fragment.isResponsing = false;
		}
		if (fragment.addFaceToolView.isShown()) {
			fragment.addFaceToolView.setVisibility(View.GONE);
			fragment.shadow.setVisibility(View.GONE);
		} else {
			fragment.hideInputManager(fragment.mContext);
		}
	}
}
