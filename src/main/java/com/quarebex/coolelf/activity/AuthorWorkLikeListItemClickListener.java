/*
 * Opens the list of users who liked the current work when a row of the like list is tapped.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AuthorWorkLikeListItemClickListener
        implements AdapterView.OnItemClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkLikeListItemClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
      // The tapped position is ignored, so every row opens the same screen with the whole
      // like_list as the likelist extra.
      Intent ii = new Intent(this.fragment.mContext, FavListActivity.class);
      ii.putExtra("likelist", this.fragment.item.like_list);
      this.fragment.mContext.startActivity(ii);
    }
}
