package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 评论列表的点击事件
* 
*/
class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final SquareDetailFragment fragment;
	
	CommentItemClickListener(
			SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position indexes comment_list directly, so the rows must follow that list's order.
		CommentaryInfo cinfo = fragment.item.comment_list.get(position);
		// Tapping someone else's comment opens the comment screen with it as "cinfo". Own comments
		// do nothing here; they are deleted through the long-press menu.
		if(!fragment.spUtile.getUserId().equals(cinfo.user_id)){
			Intent intent = new Intent(fragment.mContext, SquareMoreCommentActivity.class);
			intent.putExtra("info", fragment.item);
			intent.putExtra("cinfo", cinfo);
			intent.putExtra("comment_count", fragment.comment_count);
			fragment.mContext.startActivity(intent);
		}
	}
}
