/*
 * Resets the input area when its view is tapped. A pending reply (isResponsing) puts the input
 * back into text mode and clears the flag; answer, pid and the to_ ids are not touched here. Then
 * an open emoji panel is hidden together with its shadow, or else the soft keyboard is hidden.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

class ActiveDetailResponseToggleClickListener implements View.OnClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailResponseToggleClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isResponsing) {
            fragment.TextDescribe();
            fragment.isResponsing = false;
        }
        if (fragment.addFaceToolView.isShown()) {
            fragment.addFaceToolView.setVisibility(View.GONE);
            fragment.shadow.setVisibility(View.GONE);
        } else {
            fragment.hideInputManager(fragment.mContext);
        }
    }
}
