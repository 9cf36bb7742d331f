/*
 * Opens SquareMoreCommentActivity for the work's full comment list, passing the work and
 * comment_count but no single comment.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.SquareMoreCommentActivity;

class SquareSameCommentMoreClickListener implements View.OnClickListener
{
	final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

	SquareSameCommentMoreClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(this.fragment.mContext, SquareMoreCommentActivity.class);
		intent.putExtra("info", this.fragment.item);
		intent.putExtra("comment_count", this.fragment.comment_count);
		// hideInput is true here, while a tap on a comment row sends a cinfo extra instead.
		intent.putExtra("hideInput", true);
		this.fragment.mContext.startActivity(intent);
	}

}
