/*
 * Sends a follow request for the image's sender when the follow control is tapped. Nothing is sent
 * when isShowLogin returns true, when is_follow is null, or when is_follow is already "1". The
 * request runs as the fragment's NetSycTask with action "addFollow" and four arguments: sender
 * user id, current user id, image child id and current default child id.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.bean.InformInfo;

class ActiveDetailFollowClickListener implements View.OnClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    private final InformInfo imageInfo;

    ActiveDetailFollowClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isShowLogin()) {
            if (imageInfo.is_follow != null) {
                if (!imageInfo.is_follow.equals("1")) {
                    // The fragment.new syntax is required because NetSycTask is an inner class of
                    // the fragment.
                    fragment.new NetSycTask(fragment.mContext, "addFollow",
                            false).execute(new String[] {
                                    imageInfo.send_userid,
                                    fragment.spUtile.getUserId(),
                                    imageInfo.child_id, fragment.spUtile.getChildDefaultId()});
                }
            }
        }
    }
}
