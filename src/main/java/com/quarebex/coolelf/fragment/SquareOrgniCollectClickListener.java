/*
 * Toggles whether a work is collected when it is clicked, and acts only when
 * fragment.isShowLogin() returns false and the work's is_collect flag is non-null. A value of "1"
 * switches the icon to the plain drawable and cancels the collection. Any other value switches to
 * the highlighted drawable and adds one. Both calls pass the work id and the stored user id.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniCollectClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniCollectClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    public void onClick(final View v) {
        // A null is_collect makes the click do nothing.
        if (!this.fragment.isShowLogin() && this.imageInfo.is_collect != null) {
            if (this.imageInfo.is_collect.equals("1")) {
                this.fragment.collection_color.setBackgroundResource(R.drawable.collection);
                this.fragment.cancleCollection(false, this.imageInfo.id, this.fragment.spUtile.getUserId());
            }
            else {
                this.fragment.collection_color.setBackgroundResource(R.drawable.collection_h);
                this.fragment.addCollection(false, this.imageInfo.id, this.fragment.spUtile.getUserId());
            }
        }
    }
}
