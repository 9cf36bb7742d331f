/*
 * A Thread that uploads one reduced photo with its metadata and, on success, also sends the
 * original file and optionally a voice recording. execute stores the URL and starts the thread;
 * run then calls doInBackground and onPostExecute in turn on that worker thread, in the manner of
 * AsyncTask. doInBackground writes a reduced PNG copy into the cache, posts it through BaseRequest
 * and keeps the parsed reply in responseJson. onPostExecute rebuilds the ImageInfo from that
 * reply, stores it and starts the original upload, while showResult posts the toast and the voice
 * upload onto the UI thread.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class PhotoAddUpload extends Thread {

	/**
	 * Broadcast after a failure, or after a success only when there is no voice recording.
	 */
	public static final String LOCAL_ACTION = "UPLOAD_IMG_COMPLETE";
	private String filePath;
	private Activity mContext;
	private JSONObject responseJson;

	/**
	 * Only slot 0 is used, holding the upload URL given to execute.
	 */
	private String[] params = new String[2];
	private String URL;
	/**
	 * Size in kilobytes above which getSize lowers the compression quality.
	 */
	private static final int MAX_LIMIT = 1000;
	private ImageInfo imageInfo;
	private String recordfilePath;
	private Uri uri;

	public PhotoAddUpload(String filePath, Activity context, ImageInfo imageInfo) {
		super();
		this.filePath = filePath;
		// The voice path is kept apart because onPostExecute replaces imageInfo with a fresh
		// object built from the reply.
		this.recordfilePath = imageInfo.voice;
		mContext = context;
		this.imageInfo = imageInfo;
	}

	public void execute(String url) {
		params[0] = url;
		start();
	}

	@Override
	public void run() {
		// Both steps run on this worker thread, so anything touching the UI must go through
		// runOnUiThread.
		onPostExecute(doInBackground(params));
	}

	protected Boolean doInBackground(String[] params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		final BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 10000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		httpClient.setParams(httpParams);
		HttpPost mHttpPost = new HttpPost(params[0]);
		mHttpPost.setHeader("Accept", "application/json");
		File file = null;
		try {
			Bitmap bitmap = PictureUtil.getSmallBitmap(filePath);
			String imagePath = StorageUtils.getCacheDirectory(mContext) + "/cache" + System.currentTimeMillis() + ".png";
			FileOutputStream pngStream = new FileOutputStream(new File(imagePath));
			try {
				// Quality comes from the bitmap's in-memory size, height times row bytes, as
				// computed by getSize.
				bitmap.compress(Bitmap.CompressFormat.PNG, getSize(bitmap.getHeight() * bitmap.getRowBytes()), pngStream);
			} finally {
				pngStream.close();
			}
			// The bitmap is released once written, before the network call.
			bitmap.recycle();

			file = new File(imagePath);
			ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("title", imageInfo.title));
			formparams.add(new BasicNameValuePair("describe", imageInfo.describe));

			formparams.add(new BasicNameValuePair("child_id", imageInfo.author_id));
			formparams.add(new BasicNameValuePair("user_id", SharedPreferencesUtil.getInstance().getUserId()));

			formparams.add(new BasicNameValuePair("author_grade", imageInfo.author_grade));
			formparams.add(new BasicNameValuePair("agency", imageInfo.agency));
			formparams.add(new BasicNameValuePair("realname", imageInfo.realname));
			formparams.add(new BasicNameValuePair("album_id", imageInfo.album_id));
			formparams.add(new BasicNameValuePair("dynamic", imageInfo.dynamic));
			formparams.add(new BasicNameValuePair("square", imageInfo.square));
			formparams.add(new BasicNameValuePair("tag_id", imageInfo.tag_id));

			// The upload runs synchronously and returns the reply body; progress is ignored and
			// the part gets its own timestamped file name.
			String data = new BaseRequest(mContext).uploadFile(params[0], file.getAbsolutePath(), formparams, new BaseRequest.OnUploadListener() {

				@Override
				public void onUploading(long count, float percentage) {
				}
			}, "cache" + System.currentTimeMillis() + ".png");

			responseJson = new JSONObject(data);
			// Only status 0 counts as success; any other status or any exception falls through to
			// deleting the cache copy and returning false.
			if (responseJson.getInt("status") == 0) {
				return true;
			}

		} catch (Exception tpe) {
			tpe.printStackTrace();
		}
		if (file != null && file.exists()) {
			file.delete();
		}
		return false;
	}

	protected void onPostExecute(Boolean result) {
		// Kept locally because the runnable in showResult may set mContext to null while this
		// thread still sends broadcasts.
		Activity context = mContext;
		if (result) {
			// 成功上传picture
			imageInfo = new ImageInfo();
			JSONObject javaData = responseJson.optJSONObject("data");
			imageInfo.album_id = javaData.optString("album_id");
			imageInfo.author_grade = javaData.optString("author_grade");
			imageInfo.realname = javaData.optString("realname");
			imageInfo.author_id = javaData.optString("author_id");

			imageInfo.create_time = javaData.optString("create_time");
			imageInfo.describe = javaData.optString("describe");
			imageInfo.owner_id = javaData.optString("owner_id");
			imageInfo.title = javaData.optString("title");
			imageInfo.url = javaData.optString("url");
			imageInfo.id = javaData.optString("id");
			imageInfo.agency = javaData.optString("agency");
			imageInfo.big_width = javaData.optInt("big_width");
			imageInfo.big_height = javaData.optInt("big_height");
			imageInfo.state = 1;
			// The local file URI is also the key the failure branch uses to find the stored
			// record.
			imageInfo.thumb = "file://" + filePath;

			// The original upload is started asynchronously and its result is neither awaited nor
			// reported.
			UpBigImage(imageInfo, filePath);

			DBUtil.setImageInfo(mContext, imageInfo);
			showResult(true);
			// With a voice path present, no broadcast is sent here.
			if (PublicUtils.isEmpty(recordfilePath)) {
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOCAL_ACTION));
			}

		} else {
			DBUtil.updateImageInfoState("file://" + filePath, -2); // set
			// album
			// info
			// db
			// state
			showResult(false);
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOCAL_ACTION));
		}
	}

	private void showResult(final boolean success) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String text = success ? "上传成功" : "上传失败";
				if (success) {
					// The voice upload starts only after a successful photo upload and receives
					// the rebuilt imageInfo holding the server id.
					if (!PublicUtils.isEmpty(recordfilePath)) {
						PublicUtils.log("upvoice");
						new UpLoadVoice(recordfilePath, mContext, imageInfo).execute(Urls.addImageVoice);
					}
				}
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();

				// Once the activity is finishing, its reference is dropped, so mContext is null
				// for any later use.
				if (mContext.isFinishing()) {
					mContext = null;
					System.gc();
				}
			}
		});

	}

	/**
	 * Example: 2,048,000 bytes gives 2000 KB, above 1000, so the quality is 1000/2000*100 = 50.
	 * Because the kilobyte check uses integer division, 1,024,999 bytes gives 1000 and keeps
	 * quality 100.
	 */
	public int getSize(int size) {
		int a = size / 1024;
		int prev = 100;
		if (a > MAX_LIMIT) {
			prev = (int) ((MAX_LIMIT / (size / 1024.0)) * 100);
		}
		return prev;
	}

	/**
	 * 上传原图
	 */
	public void UpBigImage(ImageInfo imageInfo, String big_image_path) {
		// Sends the unreduced file with the author and server image id; the callbacks are empty,
		// so success and failure are both ignored.
		File file = new File(big_image_path);
		RequestParams params = new RequestParams();
		params.setHeader("Accept", "application/json");
		params.addBodyParameter("file", file);

		params.addBodyParameter("child_id", imageInfo.author_id);
		params.addBodyParameter("img_id", imageInfo.id);

		HttpUtils http = new HttpUtils();

		String URL = "http://upload-host.example/api/addImageBig";

		http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
		});
	}
}
