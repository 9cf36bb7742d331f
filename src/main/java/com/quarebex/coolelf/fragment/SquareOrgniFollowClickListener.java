package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniFollowClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniFollowClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    public void onClick(final View v) {
        // Follow only: no action when already following ("1"), when is_follow is null, or while
        // the login prompt shows. Argument order is owner, current user, owner's child, current
        // default child.
        if (!this.this$1.isShowLogin() && this.val$imageInfo.is_follow != null && !this.val$imageInfo.is_follow.equals("1")) {
            this.this$1.new NetSycTask(this.this$1.mContext, "addFollow", false).execute(new String[] { this.val$imageInfo.owner_id, this.this$1.spUtile.getUserId(), this.val$imageInfo.child_id, this.this$1.spUtile.getChildDefaultId() });
        }
    }
}
