/*
 * Toggles the like state of the current work in the same way as the collect listener. When
 * isShowLogin returns false, it switches the heart icon at once and calls cancleLike or addLike
 * with the work id and the stored user id. Adding a like also passes getUserName1.
 */
package com.quarebex.coolelf.activity;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.PublicUtils;

class AuthorWorkLikeClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkLikeClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
      // The value is logged before any checks, so taps on a null state are still logged.
      PublicUtils.log("is_liked:" + this.fragment.item.is_liked);
      if (!this.fragment.isShowLogin()) {
          // While is_liked is null, neither the icon nor the like changes.
          if (this.fragment.item.is_liked != null) {
              // Only "1" is treated as liked; any other string adds a like.
              if (this.fragment.item.is_liked.equals("1")) {
                  this.fragment.fav_color.setBackgroundResource(R.drawable.fav);
                  this.fragment.cancleLike(false, this.fragment.item.id, this.fragment.spUtile.getUserId());
              }
              else{
                  this.fragment.fav_color.setBackgroundResource(R.drawable.fav_h);
                  this.fragment.addLike(false, this.fragment.item.id, this.fragment.spUtile.getUserId(), this.fragment.spUtile.getUserName1());
              }
          }
      }

    }
}
