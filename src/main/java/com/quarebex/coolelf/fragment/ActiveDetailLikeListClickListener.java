/*
 * Click handler for the like area of one detail page: it keeps that page's InformInfo and starts
 * the like-list screen from the fragment's context.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.bean.InformInfo;

class ActiveDetailLikeListClickListener implements View.OnClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    /**
     * Bound once in the constructor; like_list is read from it only when a click happens.
     */
    private final InformInfo imageInfo;

    ActiveDetailLikeListClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onClick(View v) {
        // Opens FavListActivity with the whole like_list under "likelist", the same key the
        // like-row click uses.
        Intent ii = new Intent(fragment.mContext,FavListActivity.class);
        ii.putExtra("likelist", imageInfo.like_list );
        fragment.mContext.startActivity(ii);
    }
}
