package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniCollectClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniCollectClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    public void onClick(final View v) {
        // Same toggle as the like button: skipped while the login prompt shows or is_collect is
        // null; "1" removes the collection, any other value adds it, and the icon changes before
        // the request finishes.
        if (!this.this$1.isShowLogin() && this.val$imageInfo.is_collect != null) {
            if (this.val$imageInfo.is_collect.equals("1")) {
                this.this$1.collection_color.setBackgroundResource(R.drawable.collection);
                this.this$1.cancleCollection(false, this.val$imageInfo.id, this.this$1.spUtile.getUserId());
            }
            else {
                this.this$1.collection_color.setBackgroundResource(R.drawable.collection_h);
                this.this$1.addCollection(false, this.val$imageInfo.id, this.this$1.spUtile.getUserId());
            }
        }
    }
}
