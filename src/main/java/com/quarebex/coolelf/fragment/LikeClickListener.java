/*
 * Toggles the like on the fragment's current item. It logs is_liked, swaps the heart icon
 * immediately, then calls the fragment's cancleLike or addLike with the item id and the user id.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.R;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;
import com.quarebex.coolelf.utils.PublicUtils;

/**
* 赞
* 
*/
class LikeClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	
	LikeClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		PublicUtils.log("is_liked:"+fragment.item.is_liked);
		// Ignored while isShowLogin() returns true or while is_liked is still null.
		if(!fragment.isShowLogin() && fragment.item.is_liked!=null){
			// Only "1" means already liked. Any other value adds a like.
			if(fragment.item.is_liked.equals("1")){				//已经赞过了，执行取消赞过操作
				fragment.fav_color.setBackgroundResource(R.drawable.fav);
				fragment.cancleLike(false,fragment.item.id,fragment.spUtile.getUserId());
			}else{
				fragment.fav_color.setBackgroundResource(R.drawable.fav_h);
				// Adding a like also passes the user's name from getUserName1(). The cancel call
				// does not take it.
				fragment.addLike(false,fragment.item.id,fragment.spUtile.getUserId(),fragment.spUtile.getUserName1());
			}
		}
	}
}
