/*
 * Posts a voice comment from a BaseFragmentActivity on a worker thread, sending the child ids of
 * both sides along with the comment fields. execute stores the URL and starts the thread.
 * doInBackground uploads the fields and the Speex file that AudioLoader resolves, and treats a
 * reply status of 0 as success. onPostExecute parses the same reply into a CommentaryInfo list.
 * showResult waits one second, then on the UI thread hands the list to whichever host activity
 * fits, or shows a failure toast.
 */
package com.quarebex.coolelf.service;

import android.widget.Toast;

import com.gauss.speex.encode.AudioLoader;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.activity.ActiveDetailActivity;
import com.quarebex.coolelf.activity.CollectionDetailActivity;
import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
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

public class SendComment extends Thread{
	/**
	 * The host activity serves as the request Context and the UI thread, and on success it is cast
	 * to a concrete activity type.
	 */
	private BaseFragmentActivity mContext;
	/**
	 * Only index 0 is used, carrying the URL from execute to run.
	 */
	private String[] params = new String[2];
	private CommentaryInfo info;
	private JSONObject responseJson;
	private ArrayList<CommentaryInfo> commentList;
	private static final int MAX_LIMIT = 1000;
	private File voiceFile;
	/**
	 * The raw reply is kept so onPostExecute can parse it into typed beans.
	 */
	private String json;
	public SendComment(BaseFragmentActivity context,CommentaryInfo info){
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
        // Resetting to null means an early failure leaves nothing for showResult to delete.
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
		      	// These two child id fields are sent on top of the fields that SendActiveComment
		      	// sends.
		      	lists.add(new BasicNameValuePair("child_id", info.child_id));
			  	lists.add(new BasicNameValuePair("to_child_id", info.to_child_id));
		      	AudioLoader.getInstance();
		      	voiceFile = AudioLoader.getFilePath(info.voice);
		      	// The upload name is timestamped with an .spx extension, and the progress callback
		      	// does nothing.
		      	json = new BaseRequest(mContext).uploadFile(url[0], voiceFile.getAbsolutePath(), lists, new BaseRequest.OnUploadListener() {
					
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
			  BaseGsonBean<ArrayList<CommentaryInfo>> comList = ItotemNetLib.getInstance(mContext).parseJson(json,new TypeToken<BaseGsonBean<ArrayList<CommentaryInfo>>>() {});
				commentList = comList.data;
				PublicUtils.log("commentList.size():"+commentList.size()+"json"+json);
				showResult(true);
			}else{
				showResult(false);
			}
	}
	
	/**
	 * On success, the worker thread sleeps before it posts to the UI thread.
	 */
	private void showResult(final boolean result){
		if(result){
			try {
				// This worker thread waits one second before the UI thread refreshes the list.
				sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(result){
					// The host is first treated as ActiveDetailActivity. A ClassCastException or
					// any other failure falls back to CollectionDetailActivity, which also takes the
					// whole list, or else to SquareMoreCommentActivity, which receives only the first
					// returned comment.
					try{
						((ActiveDetailActivity)mContext).refreshComment(commentList);
					}catch(Exception e){
						if (mContext instanceof CollectionDetailActivity) {
							((CollectionDetailActivity)mContext).refreshComment(commentList);
						} else
						((SquareMoreCommentActivity)mContext).addComment(commentList.get(0));
					}
					// The voice file is deleted only after success; after a failure it stays on
					// disk.
					if(voiceFile != null && voiceFile.exists()){
						voiceFile.delete();
					}
				}else{
					// The message means "comment failed".
					String message = "评论失败";
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
				// A finishing activity's reference is dropped and a garbage collection is
				// requested.
				if(mContext.isFinishing()){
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
			// For example, 12,288,000 bytes is 1500 units, so the quality is 1000/1500*100 =
			// 66.67, which truncates to 66.
			return (int)(MAX_LIMIT/(size/8192.0)*100);
		}
		return 100;
	}
	
}
