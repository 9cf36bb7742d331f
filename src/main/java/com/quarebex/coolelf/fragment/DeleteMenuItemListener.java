/*
 * Deletes the comment that was last long-pressed when menu item 1 is chosen; it returns false in
 * every case.
 */
package com.quarebex.coolelf.fragment;

import android.view.MenuItem;

import com.quarebex.coolelf.bean.CommentaryInfo;

class DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {
	// the ad work page whose comment menu this item belongs to
	final SquareAdDeatailPagerSupport.SquareAdDetailFragment owner;

	DeleteMenuItemListener(SquareAdDeatailPagerSupport.SquareAdDetailFragment owner) {
		this.owner = owner;
	}

	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 1:

			// onLongClickPosition is a list position one past the comment index, so position 3
			// reads comment_list index 2.
			CommentaryInfo cinfo = this.owner.imageInfoItem.comment_list.get(this.owner.onLongClickPosition - 1);

			this.owner.deleteComment(true, cinfo.id, cinfo.image_id, cinfo.user_id);

			break;
		}
		return false;
	}
}
