/*
 * Turns a tap on the share button into a ShareDialogActivity launch: the work this listener was
 * built with is copied field by field into a new ImageInfo and handed over as the "photo" extra.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class SquareAdShareClickListener implements OnClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	SquareAdShareClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onClick(View v) {
		// Nothing happens while isShowLogin returns true.
		if (!fragment.isShowLogin()) {
			// The fragment's mContext both builds the intent and starts the activity, so the share
			// screen is launched from that context rather than through the fragment.
			Intent intent = new Intent(fragment.mContext, ShareDialogActivity.class);
			SquareWorkInfo info =this.imageInfo;
			
			// The share screen receives an ImageInfo rather than the SquareWorkInfo. Note the
			// renamed fields: thumb goes to thumb_img and child_name goes to realname.
			ImageInfo photoinfo = new ImageInfo();
			
			// Only the eleven fields below are copied; any other ImageInfo field keeps whatever
			// new ImageInfo() gives it.
			photoinfo.id=this.imageInfo.id;
			photoinfo.thumb_img=this.imageInfo.thumb;
			photoinfo.owner_id=this.imageInfo.owner_id;
			photoinfo.url=this.imageInfo.url;
			photoinfo.title=this.imageInfo.title;
			photoinfo.author_grade=this.imageInfo.author_grade;
			photoinfo.realname=this.imageInfo.child_name;
			photoinfo.describe=this.imageInfo.describe;
			photoinfo.voice=this.imageInfo.voice;
			photoinfo.album_id=this.imageInfo.album_id;
			photoinfo.author_id=this.imageInfo.author_id;
			
			// The "photo" key is what the share screen must read back.
			intent.putExtra("photo", photoinfo);
			fragment.mContext.startActivity(intent);
		}
	}
}
