/*
 * Opens ShareDialogActivity for the current image, passing an ImageInfo built from the InformInfo
 * under the extra "photo". Id, thumbnail, owner and voice are copied directly. Title, grade, name
 * and description come from the nested content object. The image URL has the site prefix removed
 * when it starts with it.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.InformInfo;

class ActiveDetailShareClickListener implements View.OnClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    private final InformInfo imageInfo;

    ActiveDetailShareClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.mContext,
                ShareDialogActivity.class);
        // Only the fields set below are filled; other ImageInfo fields keep whatever the
        // constructor gives them.
        ImageInfo photoinfo = new ImageInfo();
        photoinfo.id = imageInfo.img_id;
        photoinfo.thumb_img = imageInfo.img_thumb;
        String shareimg = null;
        // 去掉站点前缀，只保留相对路径
        if (imageInfo.img
                .startsWith("http://www.sample-host.example")) {
            shareimg = imageInfo.img
                    .substring("http://www.sample-host.example".length());

        } else {
            shareimg = imageInfo.img;
        }
        photoinfo.url = shareimg;
        photoinfo.owner_id = imageInfo.send_userid;
        // content must be non-null here, since four fields are read from it.
        photoinfo.title = imageInfo.content.img_title;
        photoinfo.author_grade = imageInfo.content.child_grade;
        photoinfo.realname = imageInfo.content.child_name;
        photoinfo.describe = imageInfo.content.img_describe;
        photoinfo.voice = imageInfo.voice;

        // putExtra with an object argument requires ImageInfo to be Serializable or Parcelable.
        intent.putExtra("photo", photoinfo);

        fragment.mContext.startActivity(intent);
    }
}
