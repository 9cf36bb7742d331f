/*
 * Opens the comment screen for the current work, passing the item and the fragment's comment
 * count, with no selected comment and no hideInput extra.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.view.View;

class AuthorWorkCommentAddClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkCommentAddClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
      Intent intent = new Intent(this.fragment.mContext, SquareMoreCommentActivity.class);
      intent.putExtra("info", this.fragment.item);
      // This is the fragment's cached count, which AuthorWorkDetailReceiver replaces when a
      // getComment broadcast arrives.
      intent.putExtra("comment_count", this.fragment.comment_count);
      this.fragment.mContext.startActivity(intent);
    }
}
