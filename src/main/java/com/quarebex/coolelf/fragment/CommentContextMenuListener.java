/*
 * Builds long-press context menus for the comment lists of two detail fragments, and offers a
 * delete item only on comments the current user wrote. Both read the row index that the fragment's
 * long-click listener stored in onLongClickPosition, so that handler has to run before the menu is
 * created.
 */
package com.quarebex.coolelf.fragment;

import android.view.ContextMenu;
import android.view.View;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;
import com.quarebex.coolelf.utils.PublicUtils;

class CommentContextMenuListener implements View.OnCreateContextMenuListener
{
	final ImageDetailFragment fragment;
    private final ImageInfo imageInfo;
    
	CommentContextMenuListener(ImageDetailFragment fragment, ImageInfo imageInfo)
	{
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo)
	{
		// 为菜单添加子项
		PublicUtils.log("onLongClickPosition:"+ (fragment.onLongClickPosition-1));
		// Skips the menu when the list is null or the index is negative or at or past its end.
		if(imageInfo.comment_list!= null && fragment.onLongClickPosition-1 >= 0 && imageInfo.comment_list.size()> fragment.onLongClickPosition-1)
		{
			// The list position is shifted down by one, so position 1 maps to comment 0.
			CommentaryInfo cinfo = imageInfo.comment_list.get(fragment.onLongClickPosition-1);
			
			// Only the author's own comment gets a delete item; for other users' comments the menu
			// stays empty.
			if(fragment.spUtile.getUserId().equals(cinfo.user_id))
			{
				// Item id 1 gets a delete listener that reads the same stored position when the
				// item is tapped.
				menu.add(0, 1, 0, "删除").setOnMenuItemClickListener(new DeleteMenuItemClickListener(this));
			}
		}	
	}
}

/**
* 评论列表的删除菜单
* 
*/
class SquareCommentContextMenuListener implements View.OnCreateContextMenuListener {
	final SquareDetailPagerSupport.SquareDetailFragment fragment;
	
	SquareCommentContextMenuListener(SquareDetailPagerSupport.SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The stored position is used as the comment index directly, with no shift.
		CommentaryInfo cinfo = fragment.item.comment_list.get(fragment.onLongClickPosition);
		if(fragment.spUtile.getUserId().equals(cinfo.user_id)){
			// Adds item id 1 without attaching a click listener here.
			menu.add(android.view.Menu.NONE,1,android.view.Menu.NONE,"删除");
		}
	}
}
