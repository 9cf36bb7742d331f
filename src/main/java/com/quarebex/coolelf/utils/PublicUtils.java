/*
 * Shared helpers: empty-text checks and count parsing, debug-only logging, network checks through
 * ConnectivityManager, posting to the main thread, and a comment dialog. The dialog sends its
 * comment on a worker thread. It then returns to the main thread through RunInTheUiThread to
 * broadcast the new comment count locally or show a toast.
 */
package com.quarebex.coolelf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quarebex.coolelf.BuildConfig;

/**
 * Small helpers the whole app shares.
 */
public class PublicUtils {
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** True for null, "" and the text "null". */
	public static boolean isEmpty(String text) {
		// Only the exact text "null" matches; "  " is empty after trim, but " null " is not.
		return text == null || text.trim().length() == 0 || "null".equals(text);
	}

	/** A count sent as text, such as like_count; an empty one counts as zero. */
	public static int parseCount(String count) {
		// Text that isn't a plain integer, such as "1.5" or " 5 ", makes parseInt throw
		// NumberFormatException.
		return isEmpty(count) ? 0 : Integer.parseInt(count);
	}

	public static void log(String text) {
		if (BuildConfig.DEBUG) {
			Log.d("coolelf", text);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service or no active network counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True on Wi-Fi or mobile data. */
	public static boolean isWifiOrData(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Other connected types, such as Ethernet, give false here although isNetworkAvailable
		// gives true.
		return info != null && info.isConnected()
				&& (info.getType() == ConnectivityManager.TYPE_WIFI
						|| info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public static void RunInTheUiThread(Runnable runnable) {
		uiHandler.post(runnable);
	}

	/**
	 * A dialog to write a comment on the work image_id to its author (square, same-age works).
	 * "发送" posts it through addComment; on success the work's page hears "getComment" with the
	 * new number of comments, otherwise the server's message is shown.
	 */
	public static void showInputDialog(final android.app.Activity activity, final String image_id,
			final String author_id, final String author, final String user_id, final String user_name,
			final String account) {
		final android.widget.EditText input = new android.widget.EditText(activity);
		input.setHint("我也来说说");
		new android.app.AlertDialog.Builder(activity).setTitle("评论").setView(input)
				.setNegativeButton("取消", null)
				.setPositiveButton("发送", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						final String message = input.getText().toString().trim();
						// Blank input shows a toast and returns, and the dialog still closes
						// because its positive button dismisses it.
						if (isEmpty(message)) {
							android.widget.Toast.makeText(activity, "写点什么", android.widget.Toast.LENGTH_SHORT).show();
							return;
						}
						// The child id is read on the main thread before the worker starts.
						final String childId = SharedPreferencesUtil.getinstance(activity).getChildDefaultId();
						new Thread(new Runnable() {
							@Override
							public void run() {
								com.quarebex.coolelf.bean.BaseGsonBean<java.util.ArrayList<com.quarebex.coolelf.bean.CommentaryInfo>> bean = null;
								try {
									bean = com.quarebex.coolelf.net.ItotemNetLib.getInstance(activity).addComment(image_id,
											user_id, user_name, author_id, author, message, "0", account, childId, "");
								} catch (Exception e) {
									// Any failure leaves bean null.
									log("addComment: " + e);
								}
								// A final copy lets the anonymous Runnable capture the result.
								final com.quarebex.coolelf.bean.BaseGsonBean<java.util.ArrayList<com.quarebex.coolelf.bean.CommentaryInfo>> answer = bean;
								RunInTheUiThread(new Runnable() {
									@Override
									public void run() {
										// Status "0" means success, and the broadcast then carries
										// the returned list's size, or 0 when data is null. Any
										// other answer shows answer.info, and no answer at all
										// shows a network message.
										if (answer != null && "0".equals(answer.status)) {
											android.support.v4.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(
													new android.content.Intent("getComment").putExtra("comment_count",
															answer.data == null ? 0 : answer.data.size()));
										} else {
											android.widget.Toast.makeText(activity,
													answer == null ? "网络不给力哦" : answer.info, android.widget.Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						}).start();
					}
				}).show();
	}
}
