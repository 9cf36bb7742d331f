/*
 * Uploads an edited photo on a worker thread: execute stores the URL and starts the thread, and
 * run passes that URL through doInBackground and then onPostExecute, both on the worker thread.
 * doInBackground shrinks the image, writes it as a PNG into the image loader's cache directory and
 * posts it with the ImageInfo fields through BaseRequest; a reply status of 0 counts as success.
 * onPostExecute stores a new ImageInfo built from the reply through DBUtil, or marks the local
 * record with state -2 on failure. showResult then shows a toast on the UI thread and, when a
 * recording path is set, starts UpLoadVoice.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;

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

public class PhotoEditUpLoad extends Thread{
	/**
	 * Local broadcast action sent on failure, and on success only when there is no recording to
	 * upload afterwards.
	 */
	public static final String LOCAL_ACTION = "UPLOAD_IMG_COMPLETE";
	private Activity mContext;
	private String filePath;
	/**
	 * Voice recording path; a non-empty value holds back the completion broadcast and makes
	 * showResult start a voice upload.
	 */
	private String recordfilePath;
	/**
	 * Only index 0 is used; it carries the upload URL from execute to run.
	 */
	private String[] params = new String[2];
	/**
	 * Written by doInBackground and read by onPostExecute, both on the worker thread.
	 */
	private JSONObject responseJson;
	private ImageInfo imageInfo;
	/**
	 * Record built from the reply; it is saved through DBUtil and handed to the voice upload.
	 */
	private ImageInfo imageInfo1;
	private Uri uri;
	private String URL;
	/**
	 * Threshold in 8192-byte units; at or below it getSize returns 100.
	 */
	private static final int MAX_LIMIT = 800;
	public PhotoEditUpLoad(String filePath, Activity context, ImageInfo imageInfo){
		this.filePath = filePath;
		// This constructor takes the recording path from the ImageInfo's voice field.
		this.recordfilePath = imageInfo.voice;
		mContext = context;
		this.imageInfo = imageInfo;
		
	}
	
	public PhotoEditUpLoad(String filePath,String recordfilePath, Activity context, ImageInfo imageInfo){
		this.filePath = filePath;
		this.recordfilePath = recordfilePath;
		mContext = context;
		this.imageInfo = imageInfo;
		
	}
	public void execute(String url) {
		params[0] = url;
		// Thread.start throws IllegalThreadStateException on a second call, so each instance can
		// run only one upload.
		this.start();
	}
	  @Override
	    public void run() {
	        // Both stages run on the worker thread; only showResult's runnable runs on the UI
	        // thread.
	        onPostExecute(doInBackground(params));
	    }
	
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
        File file = null;
        try {
        	Bitmap bm = PictureUtil.getSmallBitmap(filePath);
        	File cacheDir=StorageUtils.getCacheDirectory(mContext);
        	// The file name carries the current time in milliseconds, so repeated uploads write
        	// separate cache files.
        	String tempPath=cacheDir+"/"+"cache"+System.currentTimeMillis()+".png";
        	FileOutputStream out=new FileOutputStream(new File(tempPath));
        	try {
        	// Pixel memory is height times row stride in bytes; getSize maps it to a quality
        	// value.
        	int size = getSize(bm.getHeight() * bm.getRowBytes());
			bm.compress(Bitmap.CompressFormat.PNG, size, out);// 压缩比
        	} finally {
        		// Closing in finally releases the file even when compress throws.
        		out.close();
        	}
			// recycle frees the pixel memory once encoding is done, so bm must not be used after
			// this line.
			bm.recycle();
			file = new File(tempPath);
			ArrayList<NameValuePair> lists = new ArrayList<NameValuePair>();
			lists.add(new BasicNameValuePair("id", imageInfo.id));
			lists.add(new BasicNameValuePair("user_id", imageInfo.owner_id));
			lists.add(new BasicNameValuePair("child_id", imageInfo.author_id));
			lists.add(new BasicNameValuePair("album_id", imageInfo.album_id));
			lists.add(new BasicNameValuePair("author_grade", imageInfo.author_grade));
			lists.add(new BasicNameValuePair("title", imageInfo.title));
			lists.add(new BasicNameValuePair("describe", imageInfo.describe));
			// create_time and isagency are sent as empty strings.
			lists.add(new BasicNameValuePair("create_time", ""));
			lists.add(new BasicNameValuePair("isagency", ""));
			lists.add(new BasicNameValuePair("agency", imageInfo.agency));
			// The progress callback does nothing, and the upload name gets a fresh timestamp that
			// may differ from the cache file's name.
			String json = new BaseRequest(mContext).uploadFile(url[0], file.getAbsolutePath(), lists, new BaseRequest.OnUploadListener() {
				
				@Override
				public void onUploading(long currentSize, float progreess) {
					
				}
				
			},"cache"+System.currentTimeMillis()+".png");
			PublicUtils.log("UpLoad:"+json);
			// A null reply, malformed JSON or a missing status throws here and is caught below,
			// leaving result false.
			responseJson = new JSONObject(json);
 			if (responseJson.getInt("status") == 0) {
				result = true;
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // The temporary PNG is deleted only on failure; after a successful upload it stays in the
        // cache directory.
        if(!result && file != null && file.exists())
        	file.delete();
		return result; 
	}
	protected void onPostExecute(Boolean result) {
		  // The local copy matters because the runnable posted by showResult may set mContext to
		  // null before the broadcasts below run.
		  final Activity context = mContext;
		  if (result) {
			  	imageInfo1 = new ImageInfo();
				// The opt getters return "" or 0 for absent keys in data.
				JSONObject data = responseJson.optJSONObject("data");
				imageInfo1.album_id = data.optString("album_id");
				imageInfo1.author_grade = data.optString("author_grade");
				imageInfo1.realname = data.optString("realname");
				imageInfo1.author_id = data.optString("author_id");
				imageInfo1.create_time = data.optString("create_time");
				imageInfo1.describe = data.optString("describe");
				imageInfo1.owner_id = data.optString("owner_id");
				imageInfo1.title = data.optString("title");
				imageInfo1.url = data.optString("url");
				// The server's id is used when non-empty; otherwise the id sent in the request is
				// kept.
				if(!PublicUtils.isEmpty(data.optString("id"))){
					imageInfo1.id = data.optString("id");
				}else{
					imageInfo1.id = imageInfo.id;
				}
				imageInfo1.agency = data.optString("agency");
				imageInfo1.big_width = data.optInt("big_width");
				imageInfo1.big_height = data.optInt("big_height");
				imageInfo1.state=1;
				imageInfo1.thumb="file://"+filePath;
				DBUtil.setImageInfo(mContext, imageInfo1);
				showResult(true);
				// When a recording exists, no broadcast is sent here; showResult starts
				// UpLoadVoice instead.
				if(PublicUtils.isEmpty(recordfilePath)) //当没有语音时才发送Complete
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOCAL_ACTION));
			}else{
				DBUtil.updateImageInfoState("file://"+filePath, -2);
				showResult(false);
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOCAL_ACTION));
			}
	}
	
	/**
	 * The runnable shows "upload failed" or "upload succeeded". On success with a recording it
	 * also starts the voice upload, using imageInfo1 as filled by onPostExecute.
	 */
	private void showResult(final boolean result){
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String message = "上传失败";
				if(result){
					message = "上传成功";
					if(!PublicUtils.isEmpty(recordfilePath)){
						PublicUtils.log("upvoice");
						new UpLoadVoice(recordfilePath, mContext, imageInfo1).execute(Urls.addImageVoice);
					}
				}
				
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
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
	 * 根据位图字节数计算压缩质量，单位 8192字节
	 */
	public int getSize(int size){
		PublicUtils.log("size:"+size / 8192);
		if(size / 8192 > MAX_LIMIT){
			// For example, 8,192,000 bytes is 1000 units, which is over 800, so the quality is
			// 800/1000*100 = 80. At 6,553,600 bytes (exactly 800 units) the result is 100.
			return (int)(MAX_LIMIT/(size/8192.0)*100);
		}
		return 100;
	}
	
}
