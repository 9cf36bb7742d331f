package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.activity.FavListActivity;

class SquareSameLikeListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameLikeListItemClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Every row opens the full like list and the position is ignored. The like-list click listener
    // in SquareSameLikeListClickListener opens the same screen.
    Intent ii = new Intent(this.fragment.mContext, FavListActivity.class);
    ii.putExtra("likelist", this.fragment.item.like_list);
    this.fragment.mContext.startActivity(ii);
  }
}
