package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.FavListActivity;

class SquareSameLikeListClickListener
  implements View.OnClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameLikeListClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // Same target screen and extra as the row click in SquareSameLikeListItemClickListener, so both open the whole like_list.
    Intent ii = new Intent(this.fragment.mContext, FavListActivity.class);
    ii.putExtra("likelist", this.fragment.item.like_list);
    this.fragment.mContext.startActivity(ii);
  }
}
