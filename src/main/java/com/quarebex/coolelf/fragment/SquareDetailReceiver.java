/*
 * Handles two broadcast actions for the square detail fragment. getComment stores a new comment
 * count and reloads the comment list. SquareDetailFragment moves the image pager to a given page.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 收到广播时的回调处理
* 
*/
class SquareDetailReceiver extends BroadcastReceiver {
	final SquareDetailFragment fragment;
	
	SquareDetailReceiver(
			SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("getComment")){
			// A missing comment_count extra sets the count to 0. The count is stored before
			// getCommentList runs.
			fragment.comment_count = intent.getIntExtra("comment_count", 0);
			fragment.getCommentList(false);				//获取评论列表
		}   
		else if(action.equals("SquareDetailFragment")){
			// Without a curItem extra, the pager goes to page 0.
			int curItem=intent.getIntExtra("curItem", 0);
			fragment.imageViewPager.setCurrentItem(curItem);
		}
	}
}
