/*
 * Closes the emoji panel when its view is tapped, by unchecking alternative_emojicon if it is
 * checked. Unchecking it fires any change listener set on that checkbox.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

class ActiveDetailEmojiToggleClickListener implements View.OnClickListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailEmojiToggleClickListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (fragment.alternative_emojicon.isChecked()) {
            fragment.alternative_emojicon.setChecked(false);
        }

    }
}
