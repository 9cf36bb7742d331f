/*
 * Long-click listeners for the two comment lists that only record the pressed row position on
 * their fragment. Returning false leaves the event unconsumed, so the context menu is still built
 * and reads the stored position.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

/** 记录下标:长按事件,用listview记录下长按条目*/
class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final ImageDetailFragment fragment;
	CommentItemLongClickListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// Stores the raw list position; the image-detail menu and delete listeners subtract one
		// for the header row.
		fragment.onLongClickPosition = position;
		return false;
	}
}

/**
* 评论列表的长按点击事件
* 
*/
class SquareCommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SquareDetailPagerSupport.SquareDetailFragment fragment;
	
	SquareCommentItemLongClickListener(SquareDetailPagerSupport.SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		fragment.onLongClickPosition = position;
		return false;
	}
}
