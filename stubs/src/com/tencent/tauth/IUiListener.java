package com.tencent.tauth;

/**
 * Stand-in for the Tencent SDK's IUiListener: the outcome of a Tencent call.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
