/*
 * Opens the share dialog for the current item, but only when isShowLogin() returns false. It
 * copies the share-related fields into a new ImageInfo and sends that object under the photo
 * extra.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 分享
* 
*/
class ShareClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;

	ShareClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!fragment.isShowLogin()) {
			Intent intent = new Intent(fragment.mContext, ShareDialogActivity.class);
			// A fresh ImageInfo is built instead of passing the item itself. Only the fields set
			// below are filled in from the item.
			ImageInfo photoinfo = new ImageInfo();
			photoinfo.id = fragment.item.id;
			// The item's thumb field is copied into thumb_img.
			photoinfo.thumb_img = fragment.item.thumb;
			photoinfo.owner_id = fragment.item.owner_id;
			photoinfo.url = fragment.item.url;
			photoinfo.title = fragment.item.title;
			photoinfo.author_grade = fragment.item.author_grade;
			// The item's child_name is stored as realname.
			photoinfo.realname = fragment.item.child_name;
			photoinfo.describe = fragment.item.describe;
			photoinfo.voice = fragment.item.voice;
			photoinfo.album_id = fragment.item.album_id;
			photoinfo.author_id = fragment.item.author_id;
			intent.putExtra("photo", photoinfo);
			fragment.mContext.startActivity(intent);
		}
	}
}
