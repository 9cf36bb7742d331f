package com.quarebex.coolelf.fragment;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 评论列表的删除菜单
* 
*/
class CommentContextMenuListener implements View.OnCreateContextMenuListener {
	final SquareDetailFragment fragment;
	
	CommentContextMenuListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Relies on onLongClickPosition having been set by the long-click listener first. That
		// position indexes comment_list directly.
		CommentaryInfo cinfo = fragment.item.comment_list.get(fragment.onLongClickPosition);
		// Delete (menu item id 1) is offered only on the current user's own comments.
		if(fragment.spUtile.getUserId().equals(cinfo.user_id)){
			menu.add(Menu.NONE,1,Menu.NONE,"删除");
		}
	}
}
