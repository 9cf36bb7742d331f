/*
 * Records the long-pressed list position for DeleteMenuItemListener. Returning false leaves the
 * press unconsumed, so the framework goes on with its own long-press handling.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class SquareAdCommentItemLongClickListener implements OnItemLongClickListener {
	final SquareAdDetailFragment fragment;

	SquareAdCommentItemLongClickListener(SquareAdDetailFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		fragment.onLongClickPosition = position;
		return false;
	}
}
