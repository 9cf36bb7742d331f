/*
 * Opens FavListActivity with the work's like_list under the "likelist" extra when any row of the
 * like list is tapped. The row position and id are ignored, so every row leads to the same full
 * list, launched from the fragment's mContext.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniLikeListItemClickListener implements AdapterView.OnItemClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniLikeListItemClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    public void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        final Intent ii = new Intent(this.fragment.mContext, FavListActivity.class);
        ii.putExtra("likelist", this.imageInfo.like_list);
        this.fragment.mContext.startActivity(ii);
    }
}
