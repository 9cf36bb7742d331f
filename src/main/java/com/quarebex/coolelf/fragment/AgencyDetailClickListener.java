/*
 * Opens the agency detail screen for the fragment's current item, passing the item's owner_id and
 * child_id as extras.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.AgencyDetailActivity;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 机构信息的点击监听事件
* 
*/
class AgencyDetailClickListener implements View.OnClickListener {
	/**
	 * Owning fragment. Its item and context are read only inside onClick, so the ids sent are
	 * those of the item the fragment holds when tapped.
	 */
	final SquareDetailFragment fragment;
	
	AgencyDetailClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(fragment.mContext, AgencyDetailActivity.class);
		i.putExtra("owner_id", fragment.item.owner_id);
		i.putExtra("child_id", fragment.item.child_id);
		fragment.startActivity(i);
	}
}
