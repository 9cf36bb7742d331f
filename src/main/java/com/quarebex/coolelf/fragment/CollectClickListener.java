/*
 * Toggles the collected state of the fragment's current item. It swaps the collect icon at once,
 * then asks the fragment to cancel or add the collection for the current user.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 收藏
* 
*/
class CollectClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	
	CollectClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing while isShowLogin() returns true, or while the item has no is_collect value
		// yet.
		if(!fragment.isShowLogin() && fragment.item.is_collect!=null){
			// Only the string "1" counts as collected. Any other value takes the add branch.
			if(fragment.item.is_collect.equals("1")){			//已经收藏了，执行取消收藏操作
				fragment.collect_color.setBackgroundResource(R.drawable.collection);
				fragment.cancleCollection(false,fragment.item.id,fragment.spUtile.getUserId());
			}else{
				//收藏
				fragment.collect_color.setBackgroundResource(R.drawable.collection_h);
				fragment.addCollection(false,fragment.item.id,fragment.spUtile.getUserId());
			}
		}
	}
}
