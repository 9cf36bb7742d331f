/*
 * Handles a tap on a comment row. If the comment was written by someone other than the stored
 * user, it opens the comment screen with the work, the tapped comment and the cached comment
 * count.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.bean.CommentaryInfo;

class AuthorWorkCommentItemClickListener
        implements AdapterView.OnItemClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkCommentItemClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
      // position is used directly as an index into comment_list, so the rows must follow
      // comment_list's order with no header rows in front.
      CommentaryInfo cinfo = this.fragment.item.comment_list.get(position);
      // Taps on the user's own comments do nothing here; for those, the long-press menu offers
      // deletion.
      if (!this.fragment.spUtile.getUserId().equals(cinfo.user_id)) {
        Intent intent = new Intent(this.fragment.mContext, SquareMoreCommentActivity.class);
        intent.putExtra("info", this.fragment.item);
        intent.putExtra("cinfo", cinfo);

        intent.putExtra("comment_count", this.fragment.comment_count);
        this.fragment.mContext.startActivity(intent);
      }
    }
}
