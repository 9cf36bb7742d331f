package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.PublicUtils;

class SquareOrgniCommentItemClickListener implements AdapterView.OnItemClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniCommentItemClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    /**
     * pos is one ahead of comment_list: position 1 reads index 0, and position 0, the header row,
     * is skipped.
     */
    public void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        if (pos < 1) {
            return;
        }
        final CommentaryInfo cinfo = this.val$imageInfo.comment_list.get(pos - 1);
        if (!PublicUtils.isEmpty(cinfo.state)) {
            // State "-1" means resend on tap: as text when message is non-empty, otherwise as
            // voice. Other non-empty states ignore the tap.
            if (cinfo.state.equals("-1")) {
                if (!PublicUtils.isEmpty(cinfo.message)) {
                    this.this$1.showText("\u91cd\u65b0\u53d1\u9001");
                    this.this$1.Comment_Send(cinfo, true);
                }
                else {
                    this.this$1.showText("\u91cd\u65b0\u53d1\u9001");
                    this.this$1.Comment_Send(cinfo, false);
                }
            }
        }
        else if (!this.this$1.spUtile.getUserId().equals(cinfo.user_id)) {
            this.this$1.alternative.setChecked(true);
            this.this$1.isResponsing = true;
            if (!this.this$1.shadow.isShown()) {
                this.this$1.shadow.setVisibility(0);
            }
            this.this$1.answer = cinfo.owner_name;
            this.this$1.pid = cinfo.id;
            this.this$1.to_user_id = cinfo.user_id;
            this.this$1.to_child_id = cinfo.child_id;
            this.this$1.content_describe.setHint("\u56de\u590d" + cinfo.owner_name + ":");
        }
    }
}
