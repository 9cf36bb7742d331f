package com.quarebex.coolelf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quarebex.coolelf.BaseActivity;

/**
 * Dialogs shared by several screens.
 */
public class DialogHelper {
	/** A question with an icon and one or two buttons; a null text leaves its button out. */
	public static AlertDialog showDlg(Context context, int icon, String message, String positive,
			DialogInterface.OnClickListener onPositive, String negative,
			DialogInterface.OnClickListener onNegative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(icon).setMessage(message);
		if (positive != null) {
			builder.setPositiveButton(positive, onPositive);
		}
		if (negative != null) {
			builder.setNegativeButton(negative, onNegative);
		}
		return builder.show();
	}

	/** Asks the user to log in; yes opens the login choice. */
	public static void showLoginDialog(final Context context) {
		new AlertDialog.Builder(context).setMessage("请先登录")
				.setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(BaseActivity.loginIntent(context));
					}
				}).show();
	}
}
