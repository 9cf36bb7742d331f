/*
 * Handles two broadcast actions for the fragment: getComment stores the new comment_count and
 * reloads through getCommentList(false), and SquareSameDetailFragment moves imageViewPager to the
 * page given in curItem.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SquareSameDetailReceiver extends BroadcastReceiver
{
	final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

	SquareSameDetailReceiver(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("getComment"))
		{
			this.fragment.comment_count = intent.getIntExtra("comment_count", 0);
			this.fragment.getCommentList(false);
		}
		else if (action.equals("SquareSameDetailFragment"))
		{
			// If the curItem extra is missing, the value falls back to 0, the first page.
			int curItem = intent.getIntExtra("curItem", 0);
			this.fragment.imageViewPager.setCurrentItem(curItem);
		}
	}
}
