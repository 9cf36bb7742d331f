/*
 * Customises ShareSDK's authorization page and can stand in for a platform's action listener.
 * onCreate hides the SDK logo, turns off the SDK's pop-up animation, and instead slides the page
 * body up from below over 500 ms. interceptPlatformActionListener stores a platform's current
 * listener in backListener and installs this object in its place. onError and onCancel then put
 * the stored listener back and forward the outcome. onResize shows or hides ctvFollow depending on
 * how far the height shrank, and onClick toggles any CheckedTextView it receives.
 */
package com.quarebex.coolelf.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import java.util.HashMap;

public class MyAdapter extends AuthorizeAdapter implements View.OnClickListener, PlatformActionListener {
    private CheckedTextView ctvFollow;
    private PlatformActionListener backListener;

    @Override
    public void onCreate() {
        hideShareSDKLogo();
        getTitleLayout();
        disablePopUpAnimation();
        // The animation is placed on the body's parent so the whole container slides, not just the
        // body.
        View rv = (View) getBodyView().getParent();
        // The Y offset runs from 1 to 0 of the view's own height, so the view starts one full
        // height below its final position and moves up into place.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(500);
        rv.setAnimation(ta);

    }

    private void initUi(String platName) {
    }

    /**
     * Must run before the platform action so backListener holds the listener to restore;
     * backListener is null if the platform had none.
     */
    private void interceptPlatformActionListener(String platName) {
        Platform plat = ShareSDK.getPlatform(getActivity(), platName);
        backListener = plat.getPlatformActionListener();
        plat.setPlatformActionListener(this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Action 1 forwards the error itself. For any other action value the saved listener is
        // told instead that action 1 completed, with a null result. Either way the saved listener
        // is restored first, so later callbacks go straight to it.
        if (action == 1) {
            plat.setPlatformActionListener(backListener);
            if (backListener != null) {
                backListener.onError(plat, action, t);
            }
        } else {
            plat.setPlatformActionListener(backListener);
            if (backListener != null) {
                backListener.onComplete(plat, 1, null);
            }
        }
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {

    }

    @Override
    public void onCancel(Platform plat, int action) {
        // The saved listener is restored before branching, so it receives this and all later
        // callbacks.
        plat.setPlatformActionListener(backListener);
        if (action == 1) {
            if (backListener != null) {
                backListener.onCancel(plat, action);
            }
        } else {
            // For actions other than 1, a cancel is reported to the saved listener as a completion
            // of action 1 with no result.
            if (backListener != null) {
                backListener.onComplete(plat, 1, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Casts the clicked view, so this listener may only be attached to CheckedTextViews; each
        // tap flips its checked state.
        CheckedTextView ctv = (CheckedTextView) v;
        ctv.setChecked(!ctv.isChecked());
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        if (ctvFollow != null) {
            // A height drop of more than 100, for example from 1200 to 1050, hides ctvFollow; a
            // smaller drop or any growth shows it again.
            if (oldh - h > 100) {
                ctvFollow.setVisibility(View.GONE);
            } else {
                ctvFollow.setVisibility(View.VISIBLE);
            }
        }
    }

}
