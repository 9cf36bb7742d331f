/*
 * Opens the comment screen that lists all comments on the current work, passing the item and the
 * cached comment count.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.view.View;

class AuthorWorkCommentMoreClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkCommentMoreClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
      Intent intent = new Intent(this.fragment.mContext, SquareMoreCommentActivity.class);
      intent.putExtra("info", this.fragment.item);
      intent.putExtra("comment_count", this.fragment.comment_count);
      // Only the hideInput extra set to true separates this from the add-comment listener, which
      // opens the same screen without it.
      intent.putExtra("hideInput", true);
      this.fragment.mContext.startActivity(intent);
    }
}
