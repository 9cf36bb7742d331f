/*
 * Opens FavListActivity with the work's like_list under the "likelist" extra when the view is
 * clicked. The activity is started from the fragment's mContext rather than from the fragment, and
 * no login check is made.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniLikeListClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniLikeListClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    public void onClick(final View v) {
        final Intent ii = new Intent(this.fragment.mContext, FavListActivity.class);
        ii.putExtra("likelist", this.imageInfo.like_list);
        this.fragment.mContext.startActivity(ii);
    }
}
