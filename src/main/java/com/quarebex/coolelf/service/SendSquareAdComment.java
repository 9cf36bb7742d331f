/*
 * Sends a voice reply to an ad's comment thread on its own Thread and updates the ad detail
 * fragment once the server accepts it. The request carries the comment fields of info plus the
 * file resolved from info.voice. The raw reply is stored in json so that onPostExecute can read it
 * a second time as a list of CommentaryInfo. A failed upload produces a short toast. A successful
 * one refreshes the fragment's list and deletes the local audio.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport;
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

public class SendSquareAdComment extends Thread {
	private String json;
	private JSONObject resultJson;
	private File audioFile;
	private CommentaryInfo info;

	public SendSquareAdComment(SquareAdDeatailPagerSupport.SquareAdDetailFragment mContext, CommentaryInfo info) {
		super();
		this.mContext = mContext;
		this.info = info;
	}

	/**
	 * Starts the thread directly, so a second call on the same instance throws
	 * IllegalThreadStateException.
	 */
	public void execute(String CommentUpload) {
		params[0] = CommentUpload;
		this.start();
	}

	@Override
	public void run() {
		// doInBackground and onPostExecute both run here, off the UI thread; UI work waits for the
		// Runnable in showResult.
		onPostExecute(doInBackground(params));
	}

	private static final int MAX_LIMIT = 1000;
	private String[] params = new String[2];
	private ArrayList<CommentaryInfo> commentList;
	private SquareAdDeatailPagerSupport.SquareAdDetailFragment mContext;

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
			// The pid field is filled from info.id; no separate parent id is read from info.
			paramsList.add(new BasicNameValuePair("pid", info.id));
			paramsList.add(new BasicNameValuePair("owner_name", info.owner_name));
			AudioLoader.getInstance();
			audioFile = AudioLoader.getFilePath(info.voice);
			BaseRequest request = new BaseRequest(mContext.getSherlockActivity());
			// The progress callback is empty, and the uploaded part is named with the current
			// milliseconds and a .spx suffix.
			json = request.uploadFile(params[0], audioFile.getAbsolutePath(),
					paramsList, new BaseRequest.OnUploadListener() {

						@Override
						public void onUploading(long totalSize, float persent) {

						}
					}, "cache" + System.currentTimeMillis() + ".spx");
			resultJson = new JSONObject(json);
			// Success means exactly status 0; a JSONException from a missing status key is caught
			// below and gives false.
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
			BaseGsonBean<ArrayList<CommentaryInfo>> comList = netLib.parseJson(
					json,
					new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {
					});
			// This list is what the UI thread later passes to refreshComment, or indexes at 0 in
			// the fallback.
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
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		final Activity activity = mContext.getSherlockActivity();
		// A fragment with no activity ends the method quietly, so nothing is shown and audioFile
		// stays on disk.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				String resultStr = null;
				if (result) {

					// 通知一级列表界面刷新数据
					try {
						mContext.refreshComment(commentList);
					} catch (Exception e) {
						SquareMoreCommentActivity commentActivity = (SquareMoreCommentActivity) mContext.getActivity();
						commentActivity.addComment(commentList.get(0));
					}
					// The local audio is removed only after a successful post; after a failure it
					// is kept.
					if (audioFile != null && audioFile.exists())
						audioFile.delete();
				} else {
					resultStr = "评论失败";
					Toast.makeText(activity,
							resultStr, Toast.LENGTH_SHORT).show();
				}
				if (activity.isFinishing()) {
					mContext = null;// 释放内存空间
					System.gc();
				}
			}
		});
	}

	public int getSize(int size) {
		PublicUtils.log("size:" + (size / 8 / 1024));
		// Integer division runs first: size 8192000 gives 8192000/8/1024 = 1000, which is not
		// above MAX_LIMIT, so 100 is returned. Size 24576000 gives 3000, and the result is
		// 1000/3000.0*100, truncated to 33.
		if (size / 8 / 1024 > MAX_LIMIT) {
			return (int) (MAX_LIMIT / (size / 8192.0) * 100);
		} else {
			return 100;
		}
	}

}
