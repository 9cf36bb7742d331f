package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

/**
 * Opens the share dialog for the clicked work; nothing happens while the login prompt is shown.
 */
class SquareOrgniShareClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    private final SquareWorkInfo val$imageInfo;
    
    SquareOrgniShareClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1, final SquareWorkInfo val$imageInfo) {
        this.this$1 = this$1;
        this.val$imageInfo = val$imageInfo;
    }
    
    public void onClick(final View v) {
        if (!this.this$1.isShowLogin()) {
            final Intent intent = new Intent(this.this$1.mContext, ShareDialogActivity.class);
            final SquareWorkInfo info = this.val$imageInfo;
            // The share screen takes an ImageInfo, so the needed fields are copied across;
            // child_name travels as realname.
            final ImageInfo photoinfo = new ImageInfo();
            photoinfo.id = this.val$imageInfo.id;
            photoinfo.thumb_img = this.val$imageInfo.thumb;
            photoinfo.owner_id = this.val$imageInfo.owner_id;
            photoinfo.url = this.val$imageInfo.url;
            photoinfo.title = this.val$imageInfo.title;
            photoinfo.author_grade = this.val$imageInfo.author_grade;
            photoinfo.realname = this.val$imageInfo.child_name;
            photoinfo.describe = this.val$imageInfo.describe;
            photoinfo.voice = this.val$imageInfo.voice;
            photoinfo.album_id = this.val$imageInfo.album_id;
            photoinfo.author_id = this.val$imageInfo.author_id;
            // Sent under the key "photo"; the ImageInfo type must stay Serializable or Parcelable
            // for this putExtra call to compile.
            intent.putExtra("photo", photoinfo);
            this.this$1.mContext.startActivity(intent);
        }
    }
}
