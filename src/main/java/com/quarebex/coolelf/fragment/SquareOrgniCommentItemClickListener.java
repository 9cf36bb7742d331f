/*
 * Handles taps on rows of a work's comment list. A comment whose state is "-1" is sent again. A
 * tap on another user's comment with an empty state puts the input bar into reply mode. The reply
 * target is left in fragment fields that the comment handler reads later when it builds and sends
 * the reply.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.PublicUtils;

class SquareOrgniCommentItemClickListener implements AdapterView.OnItemClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniCommentItemClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    /**
     * pos is one ahead of comment_list: position 1 reads index 0, and position 0, the header row,
     * is skipped.
     */
    public void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        if (pos < 1) {
            return;
        }
        final CommentaryInfo cinfo = this.imageInfo.comment_list.get(pos - 1);
        if (!PublicUtils.isEmpty(cinfo.state)) {
            // State "-1" means resend on tap: as text when message is non-empty, otherwise as
            // voice. Other non-empty states ignore the tap.
            if (cinfo.state.equals("-1")) {
                if (!PublicUtils.isEmpty(cinfo.message)) {
                    this.fragment.showText("\u91cd\u65b0\u53d1\u9001");
                    this.fragment.Comment_Send(cinfo, true);
                }
                else {
                    this.fragment.showText("\u91cd\u65b0\u53d1\u9001");
                    this.fragment.Comment_Send(cinfo, false);
                }
            }
        }
        else if (!this.fragment.spUtile.getUserId().equals(cinfo.user_id)) {
            // Checking alternative switches the bar to text input, and isResponsing lets a later
            // tap on the shadow leave reply mode.
            this.fragment.alternative.setChecked(true);
            this.fragment.isResponsing = true;
            if (!this.fragment.shadow.isShown()) {
                // 0 is View.VISIBLE; the shadow is only set when it is not already on screen.
                this.fragment.shadow.setVisibility(0);
            }
            // A non-empty answer makes the handler send pid as the parent id, and to_user_id with
            // to_child_id as the recipient.
            this.fragment.answer = cinfo.owner_name;
            this.fragment.pid = cinfo.id;
            this.fragment.to_user_id = cinfo.user_id;
            this.fragment.to_child_id = cinfo.child_id;
            this.fragment.content_describe.setHint("\u56de\u590d" + cinfo.owner_name + ":");
        }
    }
}
