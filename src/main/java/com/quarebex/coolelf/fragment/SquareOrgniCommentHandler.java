/*
 * Finishes posting a comment when a message with what == 1 arrives. The CommentaryInfo in msg.obj
 * is filled from the fragment's reply state and stored user data, sent, and then inserted at the
 * top of the work's comment list, which is pushed to the adapter. Voice comments go through a
 * SendOrgnizationDetailComment task with the recorded file name, and text comments go through
 * fragment.addComment and clear the input box. The handler reads to_user_id, to_child_id, answer,
 * pid, isTextComment and fileName from the fragment, so these must be set before the message is
 * sent.
 */
package com.quarebex.coolelf.fragment;

import android.os.Handler;
import android.os.Message;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendOrgnizationDetailComment;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

class SquareOrgniCommentHandler extends Handler
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    
    SquareOrgniCommentHandler(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public void handleMessage(final Message msg) {
        if (msg.what == 1) {
            this.fragment.cominfo = (CommentaryInfo) msg.obj;
            this.fragment.cominfo.image_id = this.fragment.imageInfoItem.id;
            // With no reply target set, the comment is addressed to the current user and their
            // default child.
            if (!PublicUtils.isEmpty(this.fragment.to_user_id)) {
                this.fragment.cominfo.to_user_id = this.fragment.to_user_id;
                this.fragment.cominfo.to_child_id = this.fragment.to_child_id;
            }
            else {
                this.fragment.cominfo.to_user_id = this.fragment.spUtile.getUserId();
                this.fragment.cominfo.to_child_id = this.fragment.spUtile.getChildDefaultId();
            }
            // A non-empty answer marks a reply: the comment's id becomes pid and answer is
            // appended to the child name for display. A top-level comment gets id "0".
            if (!PublicUtils.isEmpty(this.fragment.answer)) {
                this.fragment.cominfo.id = this.fragment.pid;
                this.fragment.cominfo.user_name = this.fragment.spUtile.getChildName() + this.fragment.answer;
            }
            else {
                this.fragment.cominfo.id = "0";
                this.fragment.cominfo.user_name = this.fragment.spUtile.getChildName();
            }
            this.fragment.cominfo.owner_name = this.fragment.answer;
            this.fragment.cominfo.to_user_name = this.fragment.imageInfoItem.username;
            this.fragment.cominfo.user_id = this.fragment.spUtile.getUserId();
            this.fragment.cominfo.user_face = this.fragment.application.user_face;
            this.fragment.cominfo.child_id = this.fragment.spUtile.getChildDefaultId();
            // isTextComment is set by the text/voice toggle, and false means a recorded voice
            // comment.
            if (!this.fragment.isTextComment) {
                this.fragment.cominfo.voice = this.fragment.fileName;
                this.fragment.send_comment = new SendOrgnizationDetailComment(this.fragment, this.fragment.cominfo);
                this.fragment.send_comment.execute(Urls.addComment);
            }
            else {
                this.fragment.addComment(false, this.fragment.cominfo.image_id, this.fragment.cominfo.user_id, this.fragment.cominfo.user_name, this.fragment.cominfo.to_user_id, this.fragment.cominfo.to_user_name, this.fragment.cominfo.message, this.fragment.cominfo.id, this.fragment.cominfo.owner_name, this.fragment.cominfo.child_id, this.fragment.cominfo.to_child_id);
                this.fragment.content_describe.setText("");
            }
            // Inserting at index 0 puts the new comment first in the list handed to the adapter; a
            // null list is created first so the insert cannot fail.
            if (this.fragment.imageInfoItem.comment_list == null) {
                this.fragment.imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
            }
            this.fragment.imageInfoItem.comment_list.add(0, this.fragment.cominfo);
            this.fragment.commentAdapter.addAll(this.fragment.imageInfoItem.comment_list, true);
            this.fragment.commentAdapter.notifyDataSetChanged();
        }
    }
}
