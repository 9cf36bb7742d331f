/*
 * Hides the emoji panel and clears isVisbilityFace on every touch event of its view, including
 * down, move and up. If the emoji checkbox was checked, it is unchecked, which fires any change
 * listener on it; otherwise the shadow overlay is made visible. Returning false leaves the touch
 * unconsumed, so the view still handles it.
 */
package com.quarebex.coolelf.fragment;

import android.view.MotionEvent;
import android.view.View;

class ActiveDetailFaceToolTouchListener implements View.OnTouchListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailFaceToolTouchListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.isVisbilityFace = false;
        fragment.addFaceToolView.setVisibility(View.GONE);
        if (fragment.alternative_emojicon.isChecked()) {
            fragment.alternative_emojicon.setChecked(false);
        } else {
            if (!fragment.shadow.isShown()) {
                fragment.shadow.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }
}
