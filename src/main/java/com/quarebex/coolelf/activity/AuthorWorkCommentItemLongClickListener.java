/*
 * Records which comment row was long-pressed, so the context menu listener can look up that
 * comment.
 */
package com.quarebex.coolelf.activity;

import android.view.View;
import android.widget.AdapterView;

class AuthorWorkCommentItemLongClickListener
        implements AdapterView.OnItemLongClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkCommentItemLongClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
      this.fragment.onLongClickPosition = position;
      // Returning false leaves the long press unconsumed, so the list goes on to build the context
      // menu, which reads this position.
      return false;
    }
}
