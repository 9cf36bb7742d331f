/*
 * Opens the share dialog for a work when isShowLogin() returns false. The dialog receives the work
 * as an ImageInfo under the "photo" extra. The SquareWorkInfo fields are copied one by one, with
 * thumb becoming thumb_img and child_name becoming realname.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniShareClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniShareClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    public void onClick(final View v) {
        if (!this.fragment.isShowLogin()) {
            final Intent intent = new Intent(this.fragment.mContext, ShareDialogActivity.class);
            final SquareWorkInfo info = this.imageInfo;
            // Only the fields set below are copied; any other field must be added here to reach
            // the dialog.
            final ImageInfo photoinfo = new ImageInfo();
            photoinfo.id = this.imageInfo.id;
            photoinfo.thumb_img = this.imageInfo.thumb;
            photoinfo.owner_id = this.imageInfo.owner_id;
            photoinfo.url = this.imageInfo.url;
            photoinfo.title = this.imageInfo.title;
            photoinfo.author_grade = this.imageInfo.author_grade;
            photoinfo.realname = this.imageInfo.child_name;
            photoinfo.describe = this.imageInfo.describe;
            photoinfo.voice = this.imageInfo.voice;
            photoinfo.album_id = this.imageInfo.album_id;
            photoinfo.author_id = this.imageInfo.author_id;
            intent.putExtra("photo", photoinfo);
            this.fragment.mContext.startActivity(intent);
        }
    }
}
