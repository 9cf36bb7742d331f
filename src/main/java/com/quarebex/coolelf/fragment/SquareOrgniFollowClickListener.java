/*
 * Follows a work's author on click, but only when isShowLogin() is false and is_follow is non-null
 * and not "1". It starts the fragment's NetSycTask with the "addFollow" action and four arguments
 * in this order: owner id, current user id, the work's child id, default child id.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniFollowClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniFollowClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    public void onClick(final View v) {
        if (!this.fragment.isShowLogin() && this.imageInfo.is_follow != null && !this.imageInfo.is_follow.equals("1")) {
            this.fragment.new NetSycTask(this.fragment.mContext, "addFollow", false).execute(new String[] { this.imageInfo.owner_id, this.fragment.spUtile.getUserId(), this.imageInfo.child_id, this.fragment.spUtile.getChildDefaultId() });
        }
    }
}
