/*
 * Shares the current work. When isShowLogin returns false, it copies the item's id, media, title,
 * author and album fields into a new ImageInfo and opens the share dialog with that object as the
 * photo extra.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class AuthorWorkShareClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkShareClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
        if (!this.fragment.isShowLogin())
      {
        Intent intent = new Intent(this.fragment.mContext, ShareDialogActivity.class);
          SquareWorkInfo info = this.fragment.workInfo;
          // Any ImageInfo field not assigned below keeps its default value.
          ImageInfo photoinfo = new ImageInfo();

        photoinfo.id = this.fragment.item.id;
        // The field names differ between the two types: thumb maps to thumb_img, and child_name
        // maps to realname.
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

        // The dialog gets only this copy under the photo key, not the fragment's item.
        intent.putExtra("photo", photoinfo);
        this.fragment.mContext.startActivity(intent);
      }
    }
}
