package com.quarebex.coolelf.net;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
		setMessage("正在加载...");
		setCancelable(false);
	}

	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
