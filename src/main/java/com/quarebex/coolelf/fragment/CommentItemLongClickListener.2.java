package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 评论列表的长按点击事件
* 
*/
class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SquareDetailFragment fragment;
	
	CommentItemLongClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Remembers the pressed row for the context menu listener. Returning false leaves the long
		// press unconsumed, so the context menu still opens.
		fragment.onLongClickPosition = position;
		return false;
	}
}
