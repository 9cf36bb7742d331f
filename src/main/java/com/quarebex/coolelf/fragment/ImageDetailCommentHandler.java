/*
 * Turns a message with what == 1 that carries a new comment into a posted comment. It fills in the
 * comment's image, recipient, parent id and author from the fragment's reply state, then sends it
 * either as a voice upload or through the fragment's text comment call. It then puts the comment
 * at the top of the image's list and refreshes the adapter, and other message codes are ignored.
 */
package com.quarebex.coolelf.fragment;

import android.os.Handler;
import android.os.Message;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendImageDetailComment;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

/** 处理消息
*  1，评论新的条目体的元素info
*  2，向列表中添加新的item
*  3，刷新评论列表
*/
class ImageDetailCommentHandler extends Handler
{
	final ImageDetailFragment fragment;
	
	ImageDetailCommentHandler(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what ==1)
		{	
			fragment.cominfo = (CommentaryInfo) msg.obj;
			fragment.cominfo.image_id = fragment.imageInfoItem.id;
			
			// In reply mode the stored target is used; otherwise the recipient falls back to the
			// current user and the image's child.
			if (!PublicUtils.isEmpty(fragment.to_user_id)) {
				fragment.cominfo.to_user_id = fragment.to_user_id;
				fragment.cominfo.to_child_id = fragment.to_child_id;
			} else {
				fragment.cominfo.to_user_id = fragment.spUtile.getUserId();
				fragment.cominfo.to_child_id = fragment.imageInfoItem.child_id;
			}
			
			// A reply carries the parent comment id, and a top-level comment uses "0".
			if (!PublicUtils.isEmpty(fragment.answer)) {
				fragment.cominfo.id = fragment.pid;
			} else {
				fragment.cominfo.id = "0";
			}
			
			fragment.cominfo.owner_name = fragment.answer;
			fragment.cominfo.user_id = fragment.spUtile.getUserId();
			fragment.cominfo.child_id = fragment.spUtile.getChildDefaultId();
			if(!fragment.isTextComment)//语音评论
			{
				// Voice comments attach the recorded file name and upload through a new task,
				// while text comments clear the input box afterwards.
				fragment.cominfo.voice=fragment.fileName;
				fragment. send_comment = new SendImageDetailComment(fragment,fragment.cominfo);
				fragment.send_comment.execute(Urls.addComment);
				
			}else//文字评论
			{

				fragment.addComment(false,fragment.cominfo.image_id, fragment.cominfo.user_id, fragment.cominfo.user_name, 
						fragment.cominfo.to_user_id, fragment.cominfo.to_user_name, fragment.cominfo.message, fragment.cominfo.id,
						fragment.cominfo.owner_name, fragment.cominfo.child_id, fragment.cominfo.to_child_id);

				fragment.content_describe.setText("");
			}	
			if(fragment.imageInfoItem.comment_list == null)
			{
				fragment.imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
			}
			// Inserted at index 0 so the newest comment appears first; the list is created first
			// if it was null.
			fragment.imageInfoItem.comment_list.add(0, fragment.cominfo);
			fragment.commentAdapter.addAll(fragment.imageInfoItem.comment_list,true);
			fragment.commentAdapter.notifyDataSetChanged();				
		}		
	}
}
