package com.umeng.socialize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.Locale;

/**
 * Stand-in for Umeng's ShareAction (share service, no network): open() shows the share board as a
 * list dialog and hands the picked entry to the board listener; share() completes locally,
 * reported to the callback on the main thread.
 */
public class ShareAction {
	private final Context context;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private ShareBoardlistener boardListener;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private UMImage media;
	private String text;
	private String targetUrl;

	public ShareAction(Context context) {
		this.context = context;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	/** Shows the share board; the picked entry goes to the board listener. */
	public void open() {
		String[] labels = new String[displayList.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = displayList[i].name();
		}
		new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SnsPlatform entry = new SnsPlatform();
				entry.mPlatform = displayList[which].name().toLowerCase(Locale.US);
				if (boardListener != null) {
					boardListener.onclick(entry, displayList[which]);
				}
			}
		}).show();
	}

	public void share() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onResult(platform);
				}
			}
		});
	}
}
