/*
 * Receives broadcasts for the detail fragment and branches on the action string. getComment stores
 * the new comment count and reloads the comment list, while AuthorWorkDetailFragment moves the
 * image pager to a given page.
 */
package com.quarebex.coolelf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthorWorkDetailReceiver extends BroadcastReceiver {
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkDetailReceiver(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      if (action.equals("getComment")) {
        // If the comment_count extra is absent, the count is reset to 0 before the reload.
        this.fragment.comment_count = intent.getIntExtra("comment_count", 0);
        this.fragment.getCommentList(false);
      } else if (action.equals("AuthorWorkDetailFragment")) {
        // A missing curItem extra defaults to 0, the first page; any other action is ignored.
        int curItem = intent.getIntExtra("curItem", 0);
        this.fragment.imageViewPager.setCurrentItem(curItem);
      }
    }
}
