/*
 * Handles a tap on the follow button of an author's work: for a logged-in user whose work is not
 * yet followed, it sends an addFollow request through the fragment's NetSycTask.
 */
package com.quarebex.coolelf.activity;

import android.view.View;

class AuthorWorkFollowClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkFollowClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
      // Follows only, never unfollows. "addFollow" arguments go in this order: owner_id, current
      // user id, child_id, default child id.
      if (!this.fragment.isShowLogin())
        if (this.fragment.item.is_follow != null) {
            if (!this.fragment.item.is_follow.equals("1")) {
                // Passing false skips the progress dialog; the answer reaches the fragment's
                // result methods with method set to "addFollow".
                this.fragment.new NetSycTask(this.fragment.mContext, "addFollow", false)
                        .execute(new String[]{this.fragment.item.owner_id,  this.fragment.spUtile.getUserId(),  this.fragment.item.child_id,  this.fragment.spUtile.getChildDefaultId() });
            }
        }

    }
}
