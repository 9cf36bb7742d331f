package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniAuthorDetailClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniAuthorDetailClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    /**
     * Opens the author's page with no login check, unlike the like, collect and share buttons. The
     * work's owner_id travels as "user_id" with its child_id.
     */
    public void onClick(final View v) {
        final Intent i = new Intent(this.this$1.mContext, AuthorUserDetailActivity.class);
        i.putExtra("child_id", this.val$imageInfo.child_id);
        i.putExtra("user_id", this.val$imageInfo.owner_id);
        this.this$1.startActivity(i);
    }
}
