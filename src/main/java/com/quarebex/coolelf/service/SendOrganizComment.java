/*
 * Posts a voice comment for an association item from a worker thread and reports the outcome on
 * the UI thread. execute stores the URL and starts the thread. run calls doInBackground, which
 * uploads the form fields and the recording and checks the reply's status, and then onPostExecute,
 * which parses the reply and calls showResult. On success the runnable posted to the UI thread
 * deletes the local recording; on failure it shows a toast. The context is used only as a
 * BaseActivity, for the request, the parser and the UI thread.
 */
package com.quarebex.coolelf.service;

import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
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

public class SendOrganizComment extends Thread {

	/**
	 * Threshold in 8192-byte units for getSize.
	 */
	private static final int MAX_LIMIT = 1000;

	/**
	 * Index 0 carries the URL written by execute.
	 */
	private String[] params = new String[2];
	/**
	 * Reply text shared between the upload step and the parse in onPostExecute.
	 */
	private String json;
	/**
	 * Recording to delete on the UI thread once the post succeeds.
	 */
	private File audioFile;
	private CommentaryInfo info;
	private ArrayList<CommentaryInfo> commentList;
	private BaseActivity mContext;
	private JSONObject responseJson;

	public SendOrganizComment(BaseActivity context,
			CommentaryInfo info) {
		this.mContext = context;
		this.info = info;
	}

	/**
	 * One execution per instance; starting the same thread again throws
	 * IllegalThreadStateException.
	 */
	public void execute(String commentUpload) {
		this.params[0] = commentUpload;
		this.start();
	}

	@Override
	public void run() {
		// Upload and parse both run here, off the UI thread.
		onPostExecute(doInBackground(params));
	}

	protected Boolean doInBackground(final String[] params) {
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

			// The id is sent under the key assn_id but read from info.info_id.
			nameValuePairs.add(new BasicNameValuePair("assn_id", info.info_id));

			nameValuePairs.add(new BasicNameValuePair("user_id", info.user_id));
			nameValuePairs.add(new BasicNameValuePair("user_name",
					info.user_name));
			nameValuePairs.add(new BasicNameValuePair("to_user_id",
					info.to_user_id));
			nameValuePairs.add(new BasicNameValuePair("to_user_name",
					info.to_user_name));
			nameValuePairs.add(new BasicNameValuePair("pid", info.id));
			nameValuePairs
					.add(new BasicNameValuePair("owner_name", info.owner_name));

			// Sends an empty limit and the caller's page.
			nameValuePairs.add(new BasicNameValuePair("limit", ""));
			nameValuePairs.add(new BasicNameValuePair("page", info.page));
			nameValuePairs.add(new BasicNameValuePair("child_id",
					info.child_id));
			nameValuePairs.add(new BasicNameValuePair("to_child_id",
					info.to_child_id));

			AudioLoader audioLoader = AudioLoader.getInstance();
			// A null file here leads to an exception on the next statement and a false result.
			audioFile = audioLoader.getFilePath(info.voice);
			json = new BaseRequest(mContext).uploadFile(params[0],
					audioFile.getAbsolutePath(), nameValuePairs,
					new BaseRequest.OnUploadListener() {

						@Override
						public void onUploading(final long speed,
								final float progress) {

						}
					}, "cache" + System.currentTimeMillis() + ".spx");
			responseJson = new JSONObject(json);
			// Status 0 is the only success; any other value or an exception gives false.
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

			BaseGsonBean<ArrayList<CommentaryInfo>> depts = ItotemNetLib
					.getInstance(mContext).parseJson(
							json,
							new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
							});
			// The parsed list is only used for the log line below.
			commentList = depts.data;
			PublicUtils.log("commentList.size():" + commentList.size()
					+ "json" + json);
			showResult(true);
		} else {
			showResult(false);
		}

	}

	private void showResult(final boolean b) {
		if (b) {
			try {
				// Waits one second on this worker thread. This variant refreshes no list; after
				// the pause it only deletes the recording.
				SendOrganizComment.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (b) {
					// The file is deleted only on success, so a failed post keeps the recording.
					if (audioFile != null && audioFile.exists()) {// delete the
																	// file
						audioFile.delete();
					}
				} else {
					String resultString = "评论失败";
					Toast.makeText(mContext, resultString, Toast.LENGTH_SHORT)
							.show();
				}

				// Clears the activity reference once the activity is finishing.
				if (mContext.isFinishing()) {
					mContext = null;
					System.gc();
				}
			}
		});

	}

	/**
	 * Example: 10,240,000 bytes is 1250 units of 8192, so s = 1000 / 1250 = 0.8 and the result is
	 * 80; 1000 units or fewer return 100.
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
