/*
 * Opens FavListActivity when any row of the like list is tapped, passing the image's whole
 * like_list under the key "likelist". The position is ignored, so every row opens the same list.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.InformInfo;

class ActiveDetailLikeListItemClickListener implements AdapterView.OnItemClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    private final InformInfo imageInfo;

    ActiveDetailLikeListItemClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        Intent ii = new Intent(fragment.mContext, FavListActivity.class);
        ii.putExtra("likelist", imageInfo.like_list);
        fragment.mContext.startActivity(ii);
    }
}
