/*
 * Updates an ActiveFragment's list from local broadcasts. A child-face refresh reloads the first
 * page of the feed. A like or comment change replaces one row's list in place and redraws the
 * list. The fragment registers this receiver in init and unregisters it in onDestroy.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

class ActiveFragmentReceiver extends  BroadcastReceiver {
final ActiveFragmentSupport.ActiveFragment fragment;
	
	ActiveFragmentReceiver(ActiveFragmentSupport.ActiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is written to the fragment's shared field before the branches below compare
		// it.
		fragment.action = intent.getAction();
		if (fragment.action.equals("Refresh_Child_Face")) {
			fragment.mPage = 1 ;
			fragment.getInformList(false,"30");
		}else if (fragment.action.equals("refreshFav")) {
			ArrayList<LikeInfo> likeList = (ArrayList<LikeInfo>) intent.getSerializableExtra("likeList");
			int count = intent.getIntExtra("curItem", 0);
			// The row index comes from the curItem extra and defaults to 0. The new likes are
			// applied only when the list has rows and the index is in range, so with 10 rows an
			// index of 10 is ignored.
			if(likeList != null && fragment.informListAdapter.listData.size() != 0 && count < fragment.informListAdapter.listData.size()){
				fragment.informListAdapter.listData.get(count).like_list = likeList;
				fragment.informListAdapter.listData.get(count).is_liked = intent.getStringExtra("is_liked");
				fragment.informListAdapter.notifyDataSetChanged();
			}
		}else if (fragment.action.equals("refreshCom")) {
			ArrayList<CommentaryInfo> comList = (ArrayList<CommentaryInfo>) intent.getSerializableExtra("comList");
			int count = intent.getIntExtra("curItem", 0);
			PublicUtils.log("curItem:"+count);
			// Uses the same guard as the like branch, but only comment_list is replaced here.
			if(comList != null && fragment.informListAdapter.listData.size() != 0 && count < fragment.informListAdapter.listData.size()){
				fragment.informListAdapter.listData.get(count).comment_list = comList;
				fragment.informListAdapter.notifyDataSetChanged();
			}
		}
	}
}
