/*
 * Shows or hides the emoji panel and the shadow overlay as the emoji checkbox changes. Checking it
 * hides the soft keyboard before showing the panel. Unchecking it hides both, and brings the
 * keyboard back only when alternative is checked.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.CompoundButton;

class ActiveDetailFaceToolCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailFaceToolCheckedListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked) {
            fragment.hideInputManager(fragment.mContext);
            fragment.addFaceToolView.setVisibility(View.VISIBLE);
            fragment.shadow.setVisibility(View.VISIBLE);
        } else {
            fragment.addFaceToolView.setVisibility(View.GONE);
            fragment.shadow.setVisibility(View.GONE);
            if (fragment.alternative.isChecked()) {
                fragment.showInputManager();
            }
        }
    }
}
