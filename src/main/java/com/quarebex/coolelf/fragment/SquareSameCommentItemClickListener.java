/*
 * Opens SquareMoreCommentActivity when a comment row is tapped, passing the work, the tapped
 * comment and the fragment's comment_count; a tap on one of the user's own comments does nothing.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.bean.CommentaryInfo;

class SquareSameCommentItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameCommentItemClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes comment_list directly, so the list rows must line up one to one with that
    // list.
    CommentaryInfo cinfo = this.fragment.item.comment_list.get(position);
    if (!this.fragment.spUtile.getUserId().equals(cinfo.user_id))
    {
      Intent intent = new Intent(this.fragment.mContext, SquareMoreCommentActivity.class);
      intent.putExtra("info", this.fragment.item);
      intent.putExtra("cinfo", cinfo);
      intent.putExtra("comment_count", this.fragment.comment_count);
      // Started from mContext, not from the fragment as the agency and author listeners do.
      this.fragment.mContext.startActivity(intent);
    }
  }
}
