/*
 * Opens the same comment screen as the add-comment listener, with the current item and the comment
 * count, and also sets hideInput.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 评论更多的点击监听器
* 
*/
class CommentMoreClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	
	CommentMoreClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.mContext, SquareMoreCommentActivity.class);
		intent.putExtra("info", fragment.item);
		intent.putExtra("comment_count", fragment.comment_count);
		// This flag is the only difference from the intent that CommentAddClickListener builds.
		intent.putExtra("hideInput", true);
		fragment.mContext.startActivity(intent);
	}
}
