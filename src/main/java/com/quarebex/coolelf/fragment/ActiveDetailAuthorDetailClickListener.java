/*
 * Click handler that opens the author page for one item shown by the fragment.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.view.View;

import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.utils.PublicUtils;

class ActiveDetailAuthorDetailClickListener implements View.OnClickListener {
    /**
     * Supplies the context for the intent and starts the activity from the fragment.
     */
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    private final InformInfo imageInfo;

    ActiveDetailAuthorDetailClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onClick(View view) {
        PublicUtils.log("imageInfoItem.user_type:"
                + imageInfo.user_type);
        // Opens the author page keyed by the item's child id and sender user id. user_type is only
        // logged.
        Intent i = new Intent(fragment.mContext,
                AuthorUserDetailActivity.class);
        i.putExtra("child_id", imageInfo.child_id);
        // The item's send_userid goes under the key user_id, beside child_id.
        i.putExtra("user_id", imageInfo.send_userid);
        fragment.startActivity(i);
    }
}
