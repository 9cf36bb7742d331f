/*
 * Opens ShareDialogActivity for the current work once no login is needed, passing under the photo
 * extra an ImageInfo built field by field from fragment.item.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareSameShareClickListener
  implements View.OnClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameShareClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    // When isShowLogin() returns true the click ends with no share screen.
    if (this.fragment.isShowLogin())
      return;
    Intent intent = new Intent(this.fragment.mContext, ShareDialogActivity.class);

    SquareWorkInfo info = this.fragment.workInfo;

    // Two fields change names on the way: thumb becomes thumb_img and child_name becomes realname;
    // the other eight keep theirs.
    ImageInfo photoinfo = new ImageInfo();
    photoinfo.id = this.fragment.item.id;
    photoinfo.thumb_img = this.fragment.item.thumb;
    photoinfo.owner_id = this.fragment.item.owner_id;
    photoinfo.url = this.fragment.item.url;
    photoinfo.title = this.fragment.item.title;
    photoinfo.author_grade = this.fragment.item.author_grade;
    photoinfo.realname = this.fragment.item.child_name;
    photoinfo.describe = this.fragment.item.describe;
    photoinfo.voice = this.fragment.item.voice;
    photoinfo.album_id = this.fragment.item.album_id;
    photoinfo.author_id = this.fragment.item.author_id;
    intent.putExtra("photo", photoinfo);
    this.fragment.mContext.startActivity(intent);
  }
}
