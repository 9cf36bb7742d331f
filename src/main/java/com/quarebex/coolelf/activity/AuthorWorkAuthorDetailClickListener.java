/*
 * Opens the author user detail screen for the fragment's current work when it is clicked.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.view.View;

class AuthorWorkAuthorDetailClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkAuthorDetailClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View arg0)
    {
      Intent i = new Intent(this.fragment.mContext, AuthorUserDetailActivity.class);
      // The work's author_id goes under the child_id key and its owner_id under user_id, so the
      // receiving screen reads these keys.
      i.putExtra("child_id", this.fragment.item.author_id);
      i.putExtra("user_id", this.fragment.item.owner_id);
      this.fragment.startActivity(i);
    }
}
