/*
 * Runs a started service that works through pending share records on a background thread. Each
 * record is sent by push (type "1") or by email (type "2") and then removed from the database.
 * onStartCommand starts a thread that holds a static lock while it loops. Each pass reads the
 * stored PushInfo rows. If any row has a remote image and the network is up, pushList sends them.
 * When no sendable rows remain, a COMPLETE message lists the failed send names and pause() stops
 * the service. Results reach the user through a Handler that shows toasts.
 */
package com.quarebex.coolelf.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.PushInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.net.ItotemNetLib;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class ShareService extends Service {

	/**
	 * Collects send_name values of failed records, each followed by a space; pause() replaces it
	 * with a new buffer.
	 */
	private StringBuffer faildName = new StringBuffer();
	protected boolean stop;
	public static final Object ON_APP_EXIST = null;
	protected boolean netPause;
	protected boolean isPushing;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startSend();
		return super.onStartCommand(intent, flags, startId);
	}

	private void startSend() {
		startPushTask();
	}

	private static final int FAILED = 20;

	private void pushList(ArrayList<PushInfo> list) {
		ItotemNetLib netLib = ItotemNetLib.getInstance(this);
		for (int i = 0; i < list.size(); i++) {
			PushInfo info = list.get(i);
			if (TextUtils.isEmpty(info.img) || info.img.startsWith("file://")) {
				continue;
			}
			try {
				PublicUtils.log("type:" + info.type);
				BaseGsonBean<?> result = null;
				if ("1".equals(info.type)) {
					PublicUtils.log("push is sending..");
					result = netLib.push(info);
				} else if ("2".equals(info.type)) {
					PublicUtils.log("email is sending..");
					result = netLib.email(info.email, info.img, info.img_title,
							info.img_describe, info.child_name, info.username,
							info.child_grade, "", "");
				}
				/** 测试bug */
				TestLogUtil.LogInfo("分享目标:" + info.toString());
				if (result != null)
					TestLogUtil.LogInfo("分享结果:info:" + result.info + ";status:"
							+ result.status);
				// Only a status equal to IApplication.code counts as success. A null result,
				// including any type other than "1" or "2", falls through to the failure path.
				if (result != null && IApplication.code.equals(result.status)) {
					DBUtil.delePush(info.id);
					continue;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			// Failed records are deleted too, so each record is tried once per row; only its name
			// is kept for the report.
			faildName.append(info.send_name + " ");
			DBUtil.delePush(info.id);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case COMPLETE:
				String failed = (String) msg.obj;
				// The failed names end with spaces, so a string that trims to empty means every
				// record succeeded.
				if (failed.trim().length() != 0) {
					Toast.makeText(ShareService.this,
							"分享发送 " + failed + " 失败！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(ShareService.this, "分享发送完成",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case FAILED:
				Toast.makeText(ShareService.this, "failed", Toast.LENGTH_SHORT)
						.show();
				break;
			case NET_ERROR:
				Toast.makeText(ShareService.this, "网络断开", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	protected static final int COMPLETE = 0;
	protected static final int NET_ERROR = 10;

	private static final Object lock = new Object();

	private void startPushTask() {
		new Thread() {
			public void run() {
				// Each onStartCommand starts a new thread; the static lock makes a later thread
				// wait until the current loop ends.
				synchronized (lock) {
					stop = false;
					while (!stop) {
						netPause = false;
						ArrayList<PushInfo> list = DBUtil
								.getPushInfo(ShareService.this);
						if (isImagePathAvalible(list)) {
							if (!BaseRequest.isNetAvalible(ShareService.this)) {
								handler.sendEmptyMessage(NET_ERROR);
								netPause = true;
								pause();
								// pause() has set stop, so this continue exits the while loop
								// instead of retrying.
								continue;
							}
							isPushing = true;
							pushList(list);
						} else {
							if (isPushing) {
								handler.sendMessage(handler.obtainMessage(COMPLETE,
										faildName.toString()));
								isPushing = false;
							}
							pause();
						}
					}
				}
			};
		}.start();
	}

	protected boolean isImagePathAvalible(ArrayList<PushInfo> list) {
		if (list == null || list.size() == 0) {
			return false;
		}
		for (PushInfo info : list) {
			if (!TextUtils.isEmpty(info.img) && !info.img.startsWith("file://")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The rules above are driven by this method's stop flag, while stopSelf ends the service.
	 */
	protected void pause() {
		stop = true;
		this.stopSelf();
		faildName = new StringBuffer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
