/*
 * Opens the author's profile screen when a view is clicked: it builds an explicit Intent for
 * AuthorUserDetailActivity that carries the work's child_id and owner_id, then launches it through
 * the owning fragment.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniAuthorDetailClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniAuthorDetailClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    public void onClick(final View v) {
        final Intent i = new Intent(this.fragment.mContext, AuthorUserDetailActivity.class);
        i.putExtra("child_id", this.imageInfo.child_id);
        // The work's owner_id travels under the extra key "user_id".
        i.putExtra("user_id", this.imageInfo.owner_id);
        this.fragment.startActivity(i);
    }
}
