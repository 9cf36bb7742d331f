/*
 * Toggles the collect state of the fragment's work, doing nothing when isShowLogin() returns true
 * or is_collect is null; otherwise is_collect picks cancleCollection or addCollection.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;

class SquareSameCollectClickListener
  implements View.OnClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameCollectClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    if ((!this.fragment.isShowLogin()) && (this.fragment.item.is_collect != null))
    {
      if (this.fragment.item.is_collect.equals("1"))
      {
        // The icon changes before the request is sent, so it shows the new state at once, while
        // is_collect itself is not changed here.
        this.fragment.collect_color.setBackgroundResource(R.drawable.collection);
        this.fragment.cancleCollection(false, this.fragment.item.id, this.fragment.spUtile.getUserId());
      }
      else
      {
        this.fragment.collect_color.setBackgroundResource(R.drawable.collection_h);
        this.fragment.addCollection(false, this.fragment.item.id, this.fragment.spUtile.getUserId());
      }
    }
  }
}
