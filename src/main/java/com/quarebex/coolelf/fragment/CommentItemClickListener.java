/*
 * Handles taps on comment rows in two detail fragments. In the image detail, a tapped comment
 * marked as failed is sent again, and a tap on another user's comment puts the fragment into reply
 * mode by filling the reply-target fields that the comment handler reads later. In the square
 * detail, a tap on another user's comment opens a more-comments activity carrying the item, the
 * comment and the comment count.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;
import com.quarebex.coolelf.utils.PublicUtils;

/**
 * 点击评论项实现回复评论
 * 1，点击自己的评论不能回复
 * */
class CommentItemClickListener implements AdapterView.OnItemClickListener
{
	private final ImageInfo imageInfo;
	final ImageDetailFragment fragment;
	
	CommentItemClickListener(ImageDetailFragment fragment,ImageInfo imageInfo)
	{
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, final View arg1, final int position, long arg3)
	{
		// Position 0 is not a comment row; comment i sits at position i+1.
		if (position < 1)
			return;
		final CommentaryInfo cinfo = imageInfo.comment_list.get(position-1);
		if (!PublicUtils.isEmpty(cinfo.state)) {
			// A state of "-1" marks a comment whose send failed. It is resent with true when it
			// has a message and with false when it does not, and any other non-empty state does
			// nothing.
			if (cinfo.state.equals("-1")) {
				if (!PublicUtils.isEmpty(cinfo.message)) {
					fragment.showText("重新发送");
					fragment.Comment_Send(cinfo, true);
				} else {
					fragment.showText("重新发送");
					fragment.Comment_Send(cinfo, false);
				}
			}
		} else {

			if (!fragment.spUtile.getUserId().equals(cinfo.user_id)) {
				fragment.alternative.setChecked(true);
				fragment.isResponsing = true;
				if (!fragment.shadow.isShown()) {
					fragment.shadow.setVisibility(View.VISIBLE);
				}
				
				// These fields become the parent id and the recipient of the next comment sent.
				fragment.answer = cinfo.owner_name;
				fragment.pid = cinfo.id;
				fragment.to_user_id = cinfo.user_id;
				fragment.to_child_id = cinfo.child_id;
				fragment.content_describe.setHint("回复" + cinfo.owner_name + ":");
			}
		}
	}
}

/**
* 评论列表的点击事件
* 
*/
class SquareCommentItemClickListener implements AdapterView.OnItemClickListener {
	final SquareDetailPagerSupport.SquareDetailFragment fragment;
	
	SquareCommentItemClickListener(
			SquareDetailPagerSupport.SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		CommentaryInfo cinfo = fragment.item.comment_list.get(position);
		if(!fragment.spUtile.getUserId().equals(cinfo.user_id)){
			android.content.Intent intent = new android.content.Intent(fragment.mContext, com.quarebex.coolelf.activity.SquareMoreCommentActivity.class);
			intent.putExtra("info", fragment.item);
			intent.putExtra("cinfo", cinfo);
			intent.putExtra("comment_count", fragment.comment_count);
			fragment.mContext.startActivity(intent);
		}
	}
}
