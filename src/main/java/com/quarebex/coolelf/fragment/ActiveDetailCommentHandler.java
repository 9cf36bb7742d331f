/*
 * Receives a composed comment on the main thread, fills it in and sends it. Message code 1 carries
 * a CommentaryInfo whose image, addressee, author and reply fields are taken from fragment state,
 * including the reply target set by the comment item click listener. The comment is then posted as
 * voice through SendActiveComment or as text through addComment. It is also put at the head of the
 * image's comment_list and the adapter is refilled, so it appears without waiting for a reload.
 */
package com.quarebex.coolelf.fragment;

import android.os.Handler;
import android.os.Message;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendActiveComment;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

//评论数据
class ActiveDetailCommentHandler extends Handler {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailCommentHandler(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message code 1 is handled. It fills the cominfo carried by the message from the
        // reply target, if one is set, and from the current user, then sends it.
        if (msg.what == 1) {
            // cominfo is shared fragment state that is overwritten on every message, so it only
            // ever holds the latest comment.
            fragment.cominfo = (CommentaryInfo) msg.obj;
            fragment.cominfo.image_id = fragment.imageInfoItem.img_id;
            if (!PublicUtils.isEmpty(fragment.to_user_id)) {
                fragment.cominfo.to_user_id = fragment.to_user_id;
                fragment.cominfo.to_child_id = fragment.to_child_id;

            } else {
                fragment.cominfo.to_user_id = fragment.spUtile
                        .getUserId();
                fragment.cominfo.to_child_id = fragment.spUtile
                        .getChildDefaultId();
            }
            // With a reply target in answer, id becomes the parent comment's pid and user_name
            // gets answer appended; for example, child name X with answer Y gives "XY". Without a
            // reply target, id is "0" and user_name is the child name alone.
            if (!PublicUtils.isEmpty(fragment.answer)) {
                fragment.cominfo.id = fragment.pid;
                fragment.cominfo.user_name = fragment.spUtile.getChildName()
                        + fragment.answer;
            } else {
                fragment.cominfo.id = "0";
                fragment.cominfo.user_name = fragment.spUtile
                        .getChildName();
            }

            fragment.cominfo.owner_name = fragment.answer;
            fragment.cominfo.to_user_name = fragment.imageInfoItem.username;
            fragment.cominfo.user_id = fragment.spUtile.getUserId();
            fragment.cominfo.child_id = fragment.spUtile
                    .getChildDefaultId();

            // isTextComment mirrors the face input checkbox. When it is false, the voice file
            // named by fileName goes out through an async task. When it is true, the text message
            // goes through addComment and the input box is cleared.
            if (!fragment.isTextComment) {
                fragment.cominfo.voice = fragment.fileName;
                fragment.send_comment = new SendActiveComment(
                        fragment, fragment.cominfo);
                fragment.send_comment.execute(Urls.addComment);
            } else {
                fragment.addComment(false, fragment.cominfo.image_id,
                        fragment.cominfo.user_id, fragment.cominfo.user_name,
                        fragment.cominfo.to_user_id,
                        fragment.cominfo.to_user_name,
                        fragment.cominfo.message, fragment.cominfo.id,
                        fragment.cominfo.owner_name, fragment.cominfo.child_id,
                        fragment.cominfo.to_child_id);
                fragment.content_describe.setText("");
            }
            // comment_list can be null for an image with no comments yet, so it is created here so
            // that the insert at index 0 works.
            if (fragment.imageInfoItem.comment_list == null) {
                fragment.imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
            }
            // Inserting at index 0 keeps the newest comment first, which matches the row-minus-one
            // mapping used by the click and menu listeners.
            fragment.imageInfoItem.comment_list.add(0, fragment.cominfo);
            fragment.commentAdapter.addAll(
                    fragment.imageInfoItem.comment_list, true);
            fragment.commentAdapter.notifyDataSetChanged();
        }
    }
}
