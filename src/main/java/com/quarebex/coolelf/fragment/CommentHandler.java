/*
 * Completes and submits a comment that arrives in a Message. The fragment's reply fields, set when
 * a comment row is tapped, decide the comment's target and parent. Voice comments go out through
 * SendSquareAdComment and text ones through fragment.addComment, and in either case the comment is
 * shown at the top of the list at once.
 */
package com.quarebex.coolelf.fragment;

import android.os.Handler;
import android.os.Message;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendSquareAdComment;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

class CommentHandler extends Handler {
	final SquareAdDetailFragment fragment;

	CommentHandler(SquareAdDetailFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Only what == 1 is handled. It fills the message's cominfo from the fragment's reply state,
	 * sends it, then puts it at the top of the comment list.
	 */
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
		    // The message's object becomes fragment.cominfo, so the same instance that is sent is
		    // also the one inserted into the list below.
		    fragment.cominfo = (CommentaryInfo) msg.obj;
		    fragment.cominfo.image_id=fragment.imageInfoItem.id;
			// With no reply target set, the comment is addressed to the current user's own id and
			// default child.
			if(!PublicUtils.isEmpty(fragment.to_user_id)){
			    fragment.cominfo.to_user_id=fragment.to_user_id;
			    fragment.cominfo.to_child_id=fragment.to_child_id;
			}else{
			    fragment.cominfo.to_user_id=fragment.spUtile.getUserId();
			    fragment.cominfo.to_child_id=fragment.spUtile.getChildDefaultId();
			}
			// A reply takes the tapped comment's id (pid) as its id and appends the answered name
			// to the child name. A top-level comment uses id "0" and the child name alone.
			if(!PublicUtils.isEmpty(fragment.answer)){
				fragment.cominfo.id = fragment.pid;
		        fragment.cominfo.user_name=fragment.spUtile.getChildName()+fragment.answer;
			}else{
				fragment.cominfo.id = "0";
		        fragment.cominfo.user_name=fragment.spUtile.getChildName();
			}
			fragment.cominfo.owner_name=fragment.answer;
			fragment.cominfo.to_user_name=fragment.imageInfoItem.username;
			fragment.cominfo.user_id=fragment.spUtile.getUserId();
			fragment.cominfo.user_face = fragment.application.user_face;
			fragment.cominfo.child_id=fragment.spUtile.getChildDefaultId();
			if (!fragment.isTextComment) {
				fragment.cominfo.voice = fragment.fileName;
				fragment.send_comment = new SendSquareAdComment(fragment,
						fragment.cominfo);
				fragment.send_comment.execute(Urls.addComment);
				
			} else {
				fragment.addComment(false, fragment.cominfo.image_id, fragment.cominfo.user_id,fragment.cominfo.user_name ,
				        fragment.cominfo.to_user_id ,fragment.cominfo.to_user_name ,fragment.cominfo.message,
				        fragment.cominfo.id,fragment.cominfo.owner_name,fragment.cominfo.child_id,fragment.cominfo.to_child_id);
				fragment.content_describe.setText("");
			}
			if(fragment.imageInfoItem.comment_list == null) {
			    fragment.imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
			}
			// Index 0 puts the new comment first, and addAll with true is then handed the whole
			// list, not just the new item.
			fragment.imageInfoItem.comment_list.add(0, fragment.cominfo);
			
			fragment.commentAdapter.addAll(fragment.imageInfoItem.comment_list, true);
			fragment.commentAdapter.notifyDataSetChanged();
		}
	}
}
