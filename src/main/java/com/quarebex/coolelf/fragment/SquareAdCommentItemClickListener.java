/*
 * Acts on a tapped comment row according to its state. An empty state on someone else's comment
 * starts a reply, and a state of "-1" resends the comment.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;
import com.quarebex.coolelf.utils.PublicUtils;

class SquareAdCommentItemClickListener implements OnItemClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	SquareAdCommentItemClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Position 0 is not a comment; rows from 1 onward map to comment_list index position - 1.
		if (position < 1)
			return;
		CommentaryInfo cinfo = this.imageInfo.comment_list.get(position - 1);

		
		if (PublicUtils.isEmpty(cinfo.state)) {
			// Replying fills answer, pid, to_user_id and to_child_id, which CommentHandler reads
			// to address and nest the next comment. Tapping one's own comment does nothing.
			if (!fragment.spUtile.getUserId().equals(cinfo.user_id)) {
				fragment.alternative.setChecked(true);
				fragment.isResponsing = true;
				if (!fragment.shadow.isShown())
					fragment.shadow.setVisibility(View.VISIBLE);
				fragment.answer =cinfo.owner_name;
				fragment.pid=cinfo.id;
				fragment.to_user_id = cinfo.user_id;
				fragment.to_child_id = cinfo.child_id;
	            fragment.content_describe.setHint("回复" + cinfo.owner_name+":");
			}
		} else if ((cinfo.state.equals("-1"))) {
			// A non-empty message passes true to Comment_Send and an empty one passes false; any
			// other state does nothing.
			if (!PublicUtils.isEmpty(cinfo.message)) {
				fragment.showText("重新发送");
				fragment.Comment_Send(cinfo, true);
			} else {
				fragment.showText("重新发送");
				fragment.Comment_Send(cinfo, false);
			}
		}
	}
}
