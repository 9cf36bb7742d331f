package com.quarebex.coolelf.fragment;

import android.os.Handler;
import android.os.Message;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendOrgnizationDetailComment;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

/**
 * On message 1, builds cominfo for a new comment, sends it as voice or text, and shows it first in
 * the list; other codes are ignored.
 */
class SquareOrgniCommentHandler extends Handler
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    
    SquareOrgniCommentHandler(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1) {
        this.this$1 = this$1;
    }
    
    public void handleMessage(final Message msg) {
        if (msg.what == 1) {
            this.this$1.cominfo = (CommentaryInfo) msg.obj;
            this.this$1.cominfo.image_id = this.this$1.imageInfoItem.id;
            // A non-empty to_user_id means a reply to another comment; otherwise the current
            // user's own ids are the target.
            if (!PublicUtils.isEmpty(this.this$1.to_user_id)) {
                this.this$1.cominfo.to_user_id = this.this$1.to_user_id;
                this.this$1.cominfo.to_child_id = this.this$1.to_child_id;
            }
            else {
                this.this$1.cominfo.to_user_id = this.this$1.spUtile.getUserId();
                this.this$1.cominfo.to_child_id = this.this$1.spUtile.getChildDefaultId();
            }
            // "0" marks a top-level comment; a reply carries pid as its parent.
            if (!PublicUtils.isEmpty(this.this$1.answer)) {
                this.this$1.cominfo.id = this.this$1.pid;
                this.this$1.cominfo.user_name = this.this$1.spUtile.getChildName() + this.this$1.answer;
            }
            else {
                this.this$1.cominfo.id = "0";
                this.this$1.cominfo.user_name = this.this$1.spUtile.getChildName();
            }
            this.this$1.cominfo.owner_name = this.this$1.answer;
            this.this$1.cominfo.to_user_name = this.this$1.imageInfoItem.username;
            this.this$1.cominfo.user_id = this.this$1.spUtile.getUserId();
            this.this$1.cominfo.user_face = this.this$1.application.user_face;
            this.this$1.cominfo.child_id = this.this$1.spUtile.getChildDefaultId();
            // Voice comments send fileName through the task; text ones use addComment, then clear
            // the input.
            if (!this.this$1.isTextComment) {
                this.this$1.cominfo.voice = this.this$1.fileName;
                this.this$1.send_comment = new SendOrgnizationDetailComment(this.this$1, this.this$1.cominfo);
                this.this$1.send_comment.execute(Urls.addComment);
            }
            else {
                this.this$1.addComment(false, this.this$1.cominfo.image_id, this.this$1.cominfo.user_id, this.this$1.cominfo.user_name, this.this$1.cominfo.to_user_id, this.this$1.cominfo.to_user_name, this.this$1.cominfo.message, this.this$1.cominfo.id, this.this$1.cominfo.owner_name, this.this$1.cominfo.child_id, this.this$1.cominfo.to_child_id);
                this.this$1.content_describe.setText("");
            }
            if (this.this$1.imageInfoItem.comment_list == null) {
                this.this$1.imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
            }
            // Inserted at index 0 so the newest shows first; the list may start out null.
            this.this$1.imageInfoItem.comment_list.add(0, this.this$1.cominfo);
            this.this$1.commentAdapter.addAll(this.this$1.imageInfoItem.comment_list, true);
            this.this$1.commentAdapter.notifyDataSetChanged();
        }
    }
}
