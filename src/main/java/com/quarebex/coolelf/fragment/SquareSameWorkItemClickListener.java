/*
 * Item-click listener for the same-age works list, built around the fragment that owns that list.
 * Each tap sends its adapter position to PublicUtils.log and leaves the screen and the fragment's
 * state unchanged.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.utils.PublicUtils;

class SquareSameWorkItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameWorkItemClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // A tap on a same-age row only logs its position; nothing opens.
    PublicUtils.log((new StringBuilder("Same_work_List_position:")).append(position).toString());
  }
}
