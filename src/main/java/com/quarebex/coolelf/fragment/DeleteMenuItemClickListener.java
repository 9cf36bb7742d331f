/*
 * Deletes the comment chosen from the context menu by asking the fragment to remove it.
 */
package com.quarebex.coolelf.fragment;

import android.view.MenuItem;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.utils.PublicUtils;

/** 删除评论 */
class DeleteMenuItemClickListener implements MenuItem.OnMenuItemClickListener
{
	final CommentContextMenuListener listener;
	
	DeleteMenuItemClickListener(CommentContextMenuListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem arg0) 
	{					
		PublicUtils.log("onLongClickPosition_ _ :"	+ (listener.fragment.onLongClickPosition - 1));
		PublicUtils.log("onDelete");
		// Reads from the fragment's imageInfoItem at the stored position minus one, the same
		// header shift the menu builder applies.
		CommentaryInfo cinfo = listener.fragment.imageInfoItem.comment_list.get(listener.fragment.onLongClickPosition - 1);
		listener.fragment.deleteComment(true, cinfo.id, cinfo.image_id,cinfo.user_id);
		// Returning true consumes the click.
		return true;
	}									
}
