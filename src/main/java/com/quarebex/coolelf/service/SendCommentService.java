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

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * 后台发送email ，push
 * 
 */
@SuppressWarnings("unused")
public class SendCommentService extends Service {

	/**
	 * Message codes handled by the handler below.
	 */
	protected static final int COMPLETE = 0;
	protected static final int NET_ERROR = 10;
	private static final int FAILED = 20;

	/**
	 * Space-separated names of senders whose item failed; pause replaces it with an empty buffer.
	 */
	private StringBuffer faildName = new StringBuffer();
	/**
	 * Static, so loops started by separate onStartCommand calls run one at a time.
	 */
	private static final Object lock = new Object();
	protected boolean stop;// 线程停止开关
	protected boolean netPause;// 网络已断开时置为true
	/**
	 * Set once pushList has run, so the completion toast appears only after a batch was sent.
	 */
	protected boolean isPushing;// 当前是否正在发送

	public static final Object ON_APP_EXIST = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start request spawns a new sender thread.
		startSend();
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Created when the service is constructed on the main thread, so the toasts below run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILED:
				Toast.makeText(SendCommentService.this, "failed", Toast.LENGTH_SHORT).show();
				break;

			case NET_ERROR:
				// The message means "network disconnected".
				Toast.makeText(SendCommentService.this, "网络已断开", Toast.LENGTH_SHORT).show();

				break;
			case COMPLETE:
				// obj is the failed-name string; blank means every item was sent. The toasts read
				// "sending share X failed" or "share sending complete".
				if (msg.obj.toString().trim().length() != 0) {
					Toast.makeText(SendCommentService.this,
							"分享发送 " + msg.obj + " 失败！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SendCommentService.this, "分享发送完成", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	private void pushList(ArrayList<PushInfo> lists) {
		ItotemNetLib mNetLib=ItotemNetLib.getInstance(this);
		BaseGsonBean baseGsonBean = null;
		for (int i = 0; i < lists.size(); i++) {
			PushInfo info = lists.get(i);
			// An entry with an empty or local image is skipped and stays queued for a later scan.
			if(TextUtils.isEmpty(info.img) || info.img.startsWith("file://")){
				continue;
			}
			baseGsonBean = null;
			try {
				PublicUtils.log("type:"+info.type);
				// Type "1" is a push and type "2" an email; any other type leaves baseGsonBean
				// null and counts as a failure.
				if ("1".equals(info.type)) {
					PublicUtils.log("push is sending...");
					baseGsonBean=mNetLib.push(info);
				} else if ("2".equals(info.type)) {
					PublicUtils.log("email is sending..");
					baseGsonBean = mNetLib.email(info.email, info.img,
							info.img_title, info.img_describe, info.child_name,
							info.username, info.child_grade, "", "");
				}
				// Success is a status equal to IApplication.code.
				if (baseGsonBean != null && IApplication.code.equals(baseGsonBean.status)) {
					DBUtil.delePush(info.id);
				} else {
					// Failed entries are also deleted, so they are not retried; only the sender
					// name is recorded.
					faildName.append(info.send_name + " ");
					DBUtil.delePush(info.id);
				}
			} catch (IOException e) {
				e.printStackTrace();
				faildName.append(info.send_name + " ");
				DBUtil.delePush(info.id);
			} catch (TimeoutException e) {
				e.printStackTrace();
				faildName.append(info.send_name + " ");
				DBUtil.delePush(info.id);
			}
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	private void startSend() {
		new Thread() {

			@Override
			public void run() {
				synchronized (lock) {
					// stop is cleared on entry, so a thread started after pause loops again.
					stop = false;
					while (!stop) {
						netPause = false;
						ArrayList<PushInfo> lists = DBUtil
								.getPushInfo(SendCommentService.this);
						if (isImagePathAvalible(lists)) {// 有已上传完成的图片
							if (BaseRequest
									.isNetAvalible(SendCommentService.this)) {
								isPushing = true;
								pushList(lists);
							} else {// 网络已断开
								// With the network down, the loop ends and the service stops;
								// nothing in this class restarts it.
								handler.sendEmptyMessage(NET_ERROR);
								netPause = true;
								pause();
							}
						} else {
							if (isPushing) {
								// The string is copied into the message before pause clears
								// faildName, so the report keeps the names.
								handler.obtainMessage(COMPLETE, faildName.toString()).sendToTarget();
								isPushing = false;
							}
							pause();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 是否存在已上传完成（非本地路径）的图片
	 */
	protected boolean isImagePathAvalible(ArrayList<PushInfo> lists) {
		boolean isImageCacheDone = false;
		if (lists != null && lists.size() != 0) {
			for (PushInfo pushInfo : lists) {
				if (!TextUtils.isEmpty(pushInfo.img) && !pushInfo.img.startsWith("file://")) {
					isImageCacheDone = true;
					break;
				}
			}
		}
		return isImageCacheDone;
	}

	protected void pause() {
		// stop ends the while loop after this call returns, and stopSelf stops the service.
		stop = true;
		stopSelf();
		faildName = new StringBuffer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
