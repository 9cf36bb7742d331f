/*
 * Uploads a voice comment on an album image from a worker thread, then updates the image detail
 * fragment. execute stores the target URL and starts the thread. run then calls doInBackground,
 * which posts the comment fields and the recorded audio file, and then onPostExecute, which parses
 * the reply and calls showResult. All of that runs on the worker thread; only the final list
 * refresh, the file deletion or the failure toast is posted to the activity's UI thread. The
 * fields json, audioFile and commentList carry results from the upload step to the UI step.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.net.ItotemNetLib;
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

public class SendImageDetailComment extends Thread {

	/**
	 * Threshold in units of 8192 bytes used by getSize; at or below it the percentage stays 100.
	 */
	private static final int MAX_LIMIT = 1000;

	/**
	 * Only index 0 is written, by execute, and it holds the URL that doInBackground posts to.
	 */
	private String[] params = new String[2];
	/**
	 * Raw server reply, written by doInBackground and parsed a second time by onPostExecute on the
	 * same worker thread.
	 */
	private String json;
	/**
	 * Local recording resolved from info.voice; the UI runnable reads it later and deletes it
	 * after a successful post.
	 */
	private File audioFile;
	private CommentaryInfo info;
	private ArrayList<CommentaryInfo> commentList;
	private AlbumImageDetailFragmentSupport.ImageDetailFragment mContext;
	private JSONObject responseJson;

	public SendImageDetailComment(AlbumImageDetailFragmentSupport.ImageDetailFragment context,
			CommentaryInfo info) {
		this.mContext = context;
		this.info = info;
	}

	/**
	 * Starts the thread right away, so each instance can run only once; a second call makes
	 * Thread.start throw IllegalThreadStateException.
	 */
	public void execute(String commentUpload) {
		this.params[0] = commentUpload;
		this.start();
	}

	@Override
	public void run() {
		// Unlike an AsyncTask, both steps run here on the worker thread, so onPostExecute must not
		// touch views; showResult hands that part to the UI thread.
		onPostExecute(doInBackground(params));
	}

	protected Boolean doInBackground(String[] params) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, 10000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		httpclient.setParams(httpParams);
		HttpPost httppost = new HttpPost(params[0]);
		httppost.setHeader("Accept", "application/json");

		audioFile = null;

		try {

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("image_id", info.image_id));

			nameValuePairs.add(new BasicNameValuePair("user_id", info.user_id));
			nameValuePairs.add(new BasicNameValuePair("user_name", info.user_name));
			nameValuePairs.add(new BasicNameValuePair("to_user_id", info.to_user_id));
			nameValuePairs.add(new BasicNameValuePair("to_user_name", info.to_user_name));
			// The pid field is filled from info.id, not from a separate parent field.
			nameValuePairs.add(new BasicNameValuePair("pid", info.id));
			nameValuePairs.add(new BasicNameValuePair("owner_name", info.owner_name));
			AudioLoader audioLoader = AudioLoader.getInstance();
			// If getFilePath returns null, getAbsolutePath below throws, the catch logs it, and
			// the method returns false.
			audioFile = audioLoader.getFilePath(info.voice);
			// The file is sent under a name of the form cache<millis>.spx, and the progress
			// listener is empty, so no progress is reported.
			json = new BaseRequest(mContext.getSherlockActivity()).uploadFile(params[0], audioFile.getAbsolutePath(), nameValuePairs,
					new BaseRequest.OnUploadListener() {

						@Override
						public void onUploading(final long speed, final float progress) {

						}
					}, "cache" + System.currentTimeMillis() + ".spx");
			responseJson = new JSONObject(json);
			// Only a status of 0 counts as success; any other status, a missing key, a non-JSON
			// reply or an exception earlier in the block ends in false.
			if (responseJson.getInt("status") == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void onPostExecute(Boolean result) {

		if (result) {

			// Parses the same reply into typed CommentaryInfo records; its data list becomes
			// commentList for the refresh.
			BaseGsonBean<ArrayList<CommentaryInfo>> depts = ItotemNetLib.getInstance(mContext.getSherlockActivity()).parseJson(json,
					new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
					});
			commentList = depts.data;
			PublicUtils.log("commentList.size():" + commentList.size() + "json" + json);
			showResult(true);
		} else {
			showResult(false);
		}

	}

	private void showResult(final boolean b) {
		if (b) {
			try {
				// This pauses the worker thread for one second before the list refreshes.
				SendImageDetailComment.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// If getSherlockActivity returns null, nothing is shown and the recording is kept, because
		// deletion happens only inside the runnable.
		final Activity activity = mContext.getSherlockActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (b) {
					try {
						// Any exception from the refresh is swallowed, so the recording is still
						// deleted below.
						mContext.refreshComment(commentList);
					} catch (Exception e) {
					}
					if (audioFile != null && audioFile.exists()) {//delete the file
						audioFile.delete();
					}
				} else {
					String resultString = "评论失败";
					Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
				}
				// Once the activity is finishing, the fragment reference is cleared so this thread
				// no longer holds it.
				if (activity.isFinishing()) {
					mContext = null;
					System.gc();
				}
			}
		});

	}

	/**
	 * Returns a percentage from a byte count: up to 1000 units of 8192 bytes gives 100, and above
	 * that 100 * 1000 / units. Example: 16,384,000 bytes is 2000 units, so s = 0.5 and the result
	 * is 50. The check uses integer division, so 8,199,999 bytes counts as 1000 units and still
	 * yields 100.
	 */
	public int getSize(int size) {
		PublicUtils.log("size:" + size / 8192);
		if (size / 8192 > MAX_LIMIT) {// 超过最大数就等比例缩放
			double s = ((double) MAX_LIMIT) / (size / 8192.0);
			return (int) (s * 100.0);
		}
		return 100;
	}

}
