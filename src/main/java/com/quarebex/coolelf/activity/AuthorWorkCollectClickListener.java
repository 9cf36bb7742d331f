/*
 * Toggles the collected state of the fragment's current work. When the fragment's isShowLogin
 * check returns false, it switches the icon at once and asks the fragment to add or cancel the
 * collection for the work id and the user id stored in spUtile.
 */
package com.quarebex.coolelf.activity;

import android.view.View;

import com.quarebex.coolelf.R;

class AuthorWorkCollectClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkCollectClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
      if (!this.fragment.isShowLogin()) {
          // A null is_collect leaves both the icon and the collection unchanged.
          if (this.fragment.item.is_collect != null) {
              // Only the exact string "1" counts as collected; any other value, such as "0", takes
              // the add branch.
              if (this.fragment.item.is_collect.equals("1")) {
                  this.fragment.collect_color.setBackgroundResource(R.drawable.collection);
                  this.fragment.cancleCollection(false, this.fragment.item.id, this.fragment.spUtile.getUserId());
              }
              else{
                  this.fragment.collect_color.setBackgroundResource(R.drawable.collection_h);
                  this.fragment.addCollection(false, this.fragment.item.id, this.fragment.spUtile.getUserId());
              }
          }
      }
    }
}
