/*
 * Sends an addFollow request for the work's owner through the fragment's NetSycTask, unless login
 * must be shown, is_follow is null, or is_follow already equals "1".
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

class SquareSameFollowClickListener
  implements View.OnClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameFollowClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    if ((this.fragment.isShowLogin()) || (this.fragment.item.is_follow == null) || (this.fragment.item.is_follow.equals("1"))) {
      return;
    }
    // The four parameters go in this order: owner_id, the user id, child_id, then the default
    // child id.
    this.fragment.new NetSycTask(this.fragment.mContext, "addFollow", false).execute(new String[] { this.fragment.item.owner_id, this.fragment.spUtile.getUserId(), this.fragment.item.child_id, this.fragment.spUtile.getChildDefaultId() });
  }
}
