package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniLikeListItemClickListener implements AdapterView.OnItemClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniLikeListItemClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    /**
     * Every row opens the same full like list, so pos and id are ignored. Keep the "likelist" key
     * the same as in the button handler that opens this screen.
     */
    public void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        final Intent ii = new Intent(this.this$1.mContext, FavListActivity.class);
        ii.putExtra("likelist", this.val$imageInfo.like_list);
        this.this$1.mContext.startActivity(ii);
    }
}
