/*
 * Records which comment row was long-pressed, so SquareSameCommentContextMenuListener can look
 * that comment up in comment_list.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

class SquareSameCommentItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameCommentItemLongClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.fragment.onLongClickPosition = position;
    // Returning false leaves the long press unconsumed, so the list goes on to show the context
    // menu.
    return false;
  }
}
