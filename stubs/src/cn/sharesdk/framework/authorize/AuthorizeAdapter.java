package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for ShareSDK's AuthorizeAdapter: the hooks an app uses to dress the authorization page.
 * The stand-in authorizes without a page, so none is built: the page accessors give null and the
 * dressing calls have nothing to act on.
 */
public class AuthorizeAdapter {
	private Activity activity;
	private View titleLayout;
	private View bodyView;

	public void onCreate() {
	}

	public void onResize(int w, int h, int oldw, int oldh) {
	}

	public Activity getActivity() {
		return activity;
	}

	public View getTitleLayout() {
		return titleLayout;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}
}
