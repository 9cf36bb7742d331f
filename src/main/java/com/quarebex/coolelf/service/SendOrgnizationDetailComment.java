/*
 * Posts a voice comment on a worker thread and then reports the outcome on the UI thread. execute
 * puts the upload URL in params[0] and starts the thread. run passes it through doInBackground,
 * which sends the comment fields and audio file with BaseRequest.uploadFile and treats status 0 as
 * success. onPostExecute parses the saved json into CommentaryInfo beans, and showResult hands
 * them to the fragment, or to the host SquareMoreCommentActivity when the fragment's refresh
 * throws.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.SquareOrgniDeatailPagerSupport;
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

public class SendOrgnizationDetailComment extends Thread {
	private String json;
	private JSONObject resultJson;
	private File audioFile;
	private CommentaryInfo info;
	private ArrayList<CommentaryInfo> commentList;
	private SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment mContext;

	public SendOrgnizationDetailComment(SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment mContext,
			CommentaryInfo info) {
		super();
		this.mContext = mContext;
		this.info = info;
	}

	/**
	 * Call this at most once per instance, because Thread.start throws IllegalThreadStateException
	 * on an already started thread.
	 */
	public void execute(String CommentUpload) {
		params[0] = CommentUpload;
		this.start();
	}

	@Override
	public void run() {
		// Both steps run on this worker thread; only the Runnable posted by showResult touches the
		// UI.
		onPostExecute(doInBackground(params));
	}

	private static final int MAX_LIMIT = 1000;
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
		audioFile = null;
		try {
			ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("image_id", info.image_id));
			paramsList.add(new BasicNameValuePair("user_id", info.user_id));
			paramsList.add(new BasicNameValuePair("user_name", info.user_name));
			paramsList.add(new BasicNameValuePair("to_user_id", info.to_user_id));
			paramsList.add(new BasicNameValuePair("to_user_name",
					info.to_user_name));
			paramsList.add(new BasicNameValuePair("pid", info.id));
			paramsList
					.add(new BasicNameValuePair("owner_name", info.owner_name));
			AudioLoader.getInstance();
			// If no File comes back here, getAbsolutePath below throws a NullPointerException,
			// which the catch turns into a false result.
			audioFile = AudioLoader.getFilePath(info.voice);
			BaseRequest request = new BaseRequest(
					mContext.getSherlockActivity());
			json = request.uploadFile(params[0], audioFile.getAbsolutePath(),
					paramsList, new BaseRequest.OnUploadListener() {

						@Override
						public void onUploading(long totalSize, float persent) {

						}
					}, "cache" + System.currentTimeMillis() + ".spx");
			resultJson = new JSONObject(json);
			// A status other than 0, a response with no status key, or any exception during the
			// upload all end at return false.
			if (resultJson.getInt("status") == 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void onPostExecute(Boolean result) {
		if (result) {
			ItotemNetLib netLib = ItotemNetLib.getInstance(mContext
					.getSherlockActivity());
			BaseGsonBean<ArrayList<CommentaryInfo>> comList = netLib
					.parseJson(
							json,
							new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
							});
			commentList = comList.data;
			PublicUtils
					.log("commentList.size():" + commentList.size() + "json"
							+ json);
			showResult(true);
		} else {
			showResult(false);
		}
	}

	private void showResult(final boolean result) {
		if (result) {
			try {
				// Only the success path waits one second on the worker thread before posting; a
				// failure is shown at once.
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		final Activity activity = mContext.getSherlockActivity();
		// With no activity the result is dropped: there is no toast and no refresh, and the audio
		// file is not deleted.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			public void run() {
				String resultStr = null;
				if (result) {
					// 通知一级列表界面刷新数据
					try {
						// If this throws, the fragment's activity is cast to
						// SquareMoreCommentActivity and only the first returned comment is added
						// there.
						mContext.refreshComment(commentList);
					} catch (Exception e) {
						SquareMoreCommentActivity commentActivity = (SquareMoreCommentActivity) mContext
								.getActivity();
						commentActivity.addComment(commentList.get(0));
					}
					if (audioFile != null && audioFile.exists())
						audioFile.delete();
				} else {
					resultStr = "评论失败";
					Toast.makeText(activity, resultStr,
							Toast.LENGTH_SHORT).show();
				}
				if (activity.isFinishing()) {
					mContext = null;// 释放内存空间
					System.gc();
				}
			}
		});
	}

	/**
	 * Scales size down to MAX_LIMIT once size/8/1024 passes it. For example, size 16384000 gives
	 * 2000, and 1000/(16384000/8192.0)*100 is 50. At 1000 or below the result is 100.
	 */
	public int getSize(int size) {
		PublicUtils.log("size:" + (size / 8 / 1024));
		if (size / 8 / 1024 > MAX_LIMIT) {
			return (int) (MAX_LIMIT / (size / 8192.0) * 100);
		} else {
			return 100;
		}
	}

}
