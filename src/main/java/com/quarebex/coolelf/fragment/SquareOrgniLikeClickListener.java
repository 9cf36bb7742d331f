package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniLikeClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniLikeClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    public void onClick(final View v) {
        // Does nothing while the login prompt is shown or when is_liked is null. "1" means liked,
        // so a tap unlikes; any other value likes. The icon switches before the request returns.
        if (!this.this$1.isShowLogin() && this.val$imageInfo.is_liked != null) {
            if (this.val$imageInfo.is_liked.equals("1")) {
                this.this$1.fav_color.setBackgroundResource(R.drawable.fav);
                this.this$1.cancleLike(false, this.val$imageInfo.id, this.this$1.spUtile.getUserId());
            }
            else {
                this.this$1.fav_color.setBackgroundResource(R.drawable.fav_h);
                this.this$1.addLike(false, this.val$imageInfo.id, this.this$1.spUtile.getUserId(), this.this$1.spUtile.getUserName1());
            }
        }
    }
}
