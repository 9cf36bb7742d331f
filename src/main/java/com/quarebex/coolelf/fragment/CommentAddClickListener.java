/*
 * Opens the full comment screen for the fragment's current item, passing the item itself and the
 * fragment's current comment count so the user can add a comment.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 添加评论
* 
*/
class CommentAddClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	
	CommentAddClickListener(
			SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.mContext, SquareMoreCommentActivity.class);
		intent.putExtra("info", fragment.item);
		intent.putExtra("comment_count", fragment.comment_count);
		// No hideInput extra is set here, which is what separates this intent from the one built
		// by CommentMoreClickListener.
		fragment.mContext.startActivity(intent);
	}
}
