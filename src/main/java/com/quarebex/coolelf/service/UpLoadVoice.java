/*
 * Uploads the voice recording for an image that is already on the server, on a dedicated thread.
 * The form carries the image's id and the audio resolved from filePath. When the reply has status
 * 0, the returned data.url is written to the local image record found by thumb. Whatever the
 * outcome, a local UPLOAD_IMG_COMPLETE broadcast follows, and only a failure raises a toast on the
 * activity's UI thread.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.utils.PublicUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class UpLoadVoice extends Thread {
	/**
	 * Action of the local broadcast sent after every upload attempt, whether it succeeded or
	 * failed.
	 */
	public static final String LOCAL_ACTION = "UPLOAD_IMG_COMPLETE";
	private ImageInfo imageInfo;
	private Activity mContext;
	private JSONObject responseJson;
	private ImageInfo info;//刚上传的图片
	/** 上传图片的语音文件  含对应的图片字符串*/
	private String filePath;

	public UpLoadVoice(String filePath,Activity mContext,ImageInfo info) {
		super();
		this.filePath = filePath;
		this.mContext = mContext;
		this.info=info;
	}

	/**
	 * Like any Thread, this may start only once, so each upload needs a new instance.
	 */
	public void execute(String imageUpload) {
		params[0] = imageUpload;
		this.start();
	}

	@Override
	public void run() {
		onPostExecute(doInBackground(params));
	}

	private static final int MAX_LIMIT = 1000;
	private String URL;
	private String[] params = new String[2];

	protected Boolean doInBackground(String... params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		BasicHttpParams httpParameters = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParameters, 10000);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		httpClient.setParams(httpParameters);
		HttpPost post = new HttpPost(params[0]);
		post.setHeader("Accept", "application/json");
		File audio = null;
		try {
			AudioLoader.getInstance();
			audio = AudioLoader.getFilePath(filePath);
			ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// Only the image id is sent with the audio; info must already hold the server id of
			// that image.
			paramsList.add(new BasicNameValuePair("id", info.id));
			BaseRequest request = new BaseRequest(mContext);
			String json = request.uploadFile(params[0], audio.getAbsolutePath(),
					paramsList, new BaseRequest.OnUploadListener() {

						@Override
						public void onUploading(long totalSize, float persent) {

						}
					}, "cache" + System.currentTimeMillis() + ".spx");
			responseJson = new JSONObject(json);
			// The success path returns before the deletion below, so the local audio file is kept
			// when the upload works.
			if (responseJson.getInt("status") == 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure or exception reaches this point, and the resolved audio is deleted if it
		// exists.
		if (audio != null && audio.exists())
			audio.delete();
		return false;
	}

	protected void onPostExecute(Boolean result) {
		// Captured before showResult because the posted Runnable may set mContext to null on the
		// UI thread while this thread still needs a context for the broadcast.
		final Activity context = mContext;
		if (result) {
			/* 更新数据库 信息 */
			imageInfo = DBUtil.getImageInfo(info.thumb);
			JSONObject jsonObject = responseJson.optJSONObject("data");
			// optJSONObject returns null when data is absent, and optString returns "" when url is
			// absent; that value is then stored as the voice.
			imageInfo.voice = jsonObject.optString("url");
			DBUtil.updateImageInfoVoice(imageInfo.thumb, imageInfo.voice);
			showResult(true);
		} else {
			showResult(false);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(LOCAL_ACTION));
	}

	private void showResult(final boolean result) {
		mContext.runOnUiThread(new Runnable() {

			public void run() {
				if (!result) {
					String resultStr = "录音上传失败";
					Toast.makeText(mContext, resultStr, Toast.LENGTH_SHORT)
							.show();
				}
				// Once the activity is finishing, the reference is dropped here on the UI thread.
				if (mContext.isFinishing()) {
					mContext = null;// 释放内存空间
					System.gc();
				}
			}
		});
	}

	public int getSize(int size) {
		PublicUtils.log("size:" + (size / 8 / 1024));
		// Returns 100 until size/8/1024 exceeds 1000. For example, size 16384000 gives 2000, and
		// the result is 1000/2000.0*100 = 50.
		if (size / 8 / 1024 > MAX_LIMIT) {
			return (int) (MAX_LIMIT / (size / 8192.0) * 100);
		} else {
			return 100;
		}
	}

}
