/*
 * Posts a voice comment from an ActiveDetailFragment on a worker thread. execute stores the URL
 * and starts the thread, and run calls doInBackground and then onPostExecute. doInBackground
 * uploads the comment fields and the Speex file that AudioLoader resolves, and treats a reply
 * status of 0 as success. onPostExecute parses the same reply with ItotemNetLib into a
 * CommentaryInfo list. showResult then waits one second and, on the UI thread, refreshes the
 * fragment or shows a failure toast.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.fragment.ActiveDetailPagerFragment;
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

public class SendActiveComment extends Thread{
	/**
	 * The request Context and the UI thread both come from this fragment's activity.
	 */
	private ActiveDetailPagerFragment.ActiveDetailFragment mContext;
	/**
	 * Only index 0 is used, carrying the URL from execute to run.
	 */
	private String[] params = new String[2];
	private CommentaryInfo info;
	private JSONObject responseJson;
	private ArrayList<CommentaryInfo> commentList;
	/**
	 * Threshold in 8192-byte units for getSize.
	 */
	private static final int MAX_LIMIT = 1000;
	/**
	 * The uploaded Speex file; the UI-thread step deletes it only after success.
	 */
	private File voiceFile;
	/**
	 * The raw reply is kept so onPostExecute can parse it again into typed beans.
	 */
	private String json;
	public SendActiveComment(ActiveDetailPagerFragment.ActiveDetailFragment context,CommentaryInfo info){
		mContext = context;
		this.info = info;
	}
	public void execute(String url) {
		params[0] = url;
		this.start();
	}
	  @Override
	  public void run() {
	      onPostExecute(doInBackground(params));
	  }
	@SuppressWarnings("unchecked")
	protected Boolean doInBackground(String[] url) {
		boolean result = false;
        DefaultHttpClient client = new 
        DefaultHttpClient();
        BasicHttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, 10000);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		client.setParams(params);
        HttpPost post = new HttpPost(url[0]);
        post.setHeader("Accept", "application/json");
        voiceFile = null;
        try {
				ArrayList<NameValuePair> lists = new ArrayList<NameValuePair>();
			  	lists.add(new BasicNameValuePair("image_id",info.image_id));
			  	lists.add(new BasicNameValuePair("user_id", info.user_id));
		      	lists.add(new BasicNameValuePair("user_name", info.user_name));
		      	lists.add(new BasicNameValuePair("to_user_id", info.to_user_id));
		      	lists.add(new BasicNameValuePair("to_user_name", info.to_user_name));
		      	lists.add(new BasicNameValuePair("pid", info.id));
		      	lists.add(new BasicNameValuePair("owner_name", info.owner_name));
		      	AudioLoader.getInstance();
		      	// The instance is fetched before the static getFilePath call that maps info.voice
		      	// to a local file.
		      	voiceFile = AudioLoader.getFilePath(info.voice);
		      	json = new BaseRequest(mContext.getSherlockActivity()).uploadFile(url[0], voiceFile.getAbsolutePath(), lists, new BaseRequest.OnUploadListener() {
					
					@Override
					public void onUploading(long currentSize, float progreess) {
						
					}
				},"cache"+System.currentTimeMillis()+".spx");
				// A null or malformed reply or a missing status throws here and is caught below,
				// leaving result false.
				responseJson = new JSONObject(json);
				if (responseJson.getInt("status") == 0) {
					result = true;
				}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return result; 
	}
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Boolean result) {
		  if (result) {
			  // The reply's data field is expected to hold the updated comment list.
			  BaseGsonBean<ArrayList<CommentaryInfo>> comList = ItotemNetLib.getInstance(mContext.getSherlockActivity()).parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {});
				commentList = comList.data;
				PublicUtils.log("commentList.size():"+commentList.size()+"json"+json);
				showResult(true);
			}else{
				showResult(false);
			}
	}
	
	private void showResult(final boolean result){
		if(result){
			try {
				// This worker thread waits one second before the UI thread refreshes.
				sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		// If the fragment has no activity, the method returns: no refresh or toast happens and the
		// voice file is kept.
		final Activity activity = mContext.getSherlockActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(result){
					try{
						// If refreshComment throws, the host activity is cast to
						// SquareMoreCommentActivity, which gets only the first returned comment.
						mContext.refreshComment(commentList);
					}catch(Exception e){
						((SquareMoreCommentActivity)mContext.getActivity()).addComment(commentList.get(0));
					}
					if(voiceFile != null && voiceFile.exists()){
						voiceFile.delete();
					}
				}else{
					// The message means "comment failed".
					String message = "评论失败";
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
				// A finishing activity's reference is dropped and a garbage collection is
				// requested.
				if(activity.isFinishing()){
					mContext = null;
					System.gc();
				}
			}			
		});
	}
	/**
	 * 根据字节数计算压缩质量，单位 8192字节
	 */
	public int getSize(int size){
		PublicUtils.log("size:"+size / 8192);
		if(size / 8192 > MAX_LIMIT){
			// For example, 16,384,000 bytes is 2000 units, which is over 1000, so the quality is
			// 1000/2000*100 = 50.
			return (int)(MAX_LIMIT/(size/8192.0)*100);
		}
		return 100;
	}
	
}
