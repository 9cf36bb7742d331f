package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniLikeListClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniLikeListClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    /**
     * Opens the full like list with no login check; the "likelist" key must stay the same as in
     * the row-click handler.
     */
    public void onClick(final View v) {
        final Intent ii = new Intent(this.this$1.mContext, FavListActivity.class);
        ii.putExtra("likelist", this.val$imageInfo.like_list);
        this.this$1.mContext.startActivity(ii);
    }
}
