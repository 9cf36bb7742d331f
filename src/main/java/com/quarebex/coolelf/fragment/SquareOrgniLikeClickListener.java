/*
 * Toggles a like on a work when isShowLogin() returns false and is_liked is non-null. A value of
 * "1" resets the icon to the plain drawable and cancels the like. Any other value highlights the
 * icon and adds a like. The icon changes before the fragment call is made, and adding also sends
 * the stored user name.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniLikeClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniLikeClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    public void onClick(final View v) {
        if (!this.fragment.isShowLogin() && this.imageInfo.is_liked != null) {
            if (this.imageInfo.is_liked.equals("1")) {
                this.fragment.fav_color.setBackgroundResource(R.drawable.fav);
                this.fragment.cancleLike(false, this.imageInfo.id, this.fragment.spUtile.getUserId());
            }
            else {
                this.fragment.fav_color.setBackgroundResource(R.drawable.fav_h);
                this.fragment.addLike(false, this.imageInfo.id, this.fragment.spUtile.getUserId(), this.fragment.spUtile.getUserName1());
            }
        }
    }
}
