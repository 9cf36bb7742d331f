/*
 * Uploads one image on its own thread: execute stores the URL and starts the thread, and run
 * passes the result of doInBackground to onPostExecute. doInBackground writes the decoded file as
 * a PNG into the image loader's cache directory and sends that copy through BaseRequest, treating
 * a JSON status of 0 as success. onPostExecute records the result in the database, broadcasts
 * isUploadSuccess on Local_Action and shows a toast.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.BaseRequest;
import com.quarebex.coolelf.utils.PublicUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class UploadFace extends Thread {
	/**
	 * Only index 0, the upload URL, is filled, by execute.
	 */
	private String[] params = new String[2];

	private String filePath;
	private Activity mContext;
	private JSONObject json;
	private ImageInfo imageInfo;
	public static String Local_Action;
	private static final int MAX_LIMIT =20;
	public UploadFace(String filePath, Activity context,String Local_Action) {
		this.filePath = filePath;
		mContext = context;
		this.Local_Action=Local_Action;
	}
	public UploadFace(String filePath,String recordfilePath,Activity context) {
		this.filePath = filePath;
		mContext = context;
	}
	public void execute(String url)
	{
		params[0] = url;
		// A Thread can be started only once, so each instance handles one upload.
		start();
	}
	@Override
	public void run() 
	{
		// Both steps run on this worker thread, not the UI thread.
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
		File f = null;
		try {

			PublicUtils.log("filePath:"+filePath);
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			String fileName = StorageUtils.getCacheDirectory(mContext)+"/cache"+System.currentTimeMillis()+".png";
			File outFile=new File(fileName);
			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				// Height times bytes per row is the bitmap's pixel memory in bytes, which getSize
				// turns into a quality from 0 to 100.
				bitmap.compress(Bitmap.CompressFormat.PNG, getSize(bitmap.getHeight()*bitmap.getRowBytes()), fos);
			} finally {
				fos.close();
			}
			bitmap.recycle();
			f = outFile;

			String result = new BaseRequest(mContext).uploadFile(params[0],f.getAbsolutePath(), null, new BaseRequest.OnUploadListener() {
				@Override
				public void onUploading(long total, float current) {
					
				}
			},"cache"+System.currentTimeMillis()+".png");
			json = new JSONObject(result);
			if(json.getInt("status")==0)
				return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the failure path reaches here; a status of 0 returns before the temporary PNG is
		// deleted.
		if(f!=null && f .exists())
		{
			f.delete();
		}
		return false;
	}

	protected void onPostExecute(Boolean result) {
		if (result) {// 上传成功
			imageInfo = new ImageInfo();//如果成功了，创建对象，如果不成功就变状态就行了
			JSONObject data = json.optJSONObject("data");
			imageInfo.url = data.optString("user_face");
			PublicUtils.log("url:"+imageInfo.url);
			imageInfo.state=1;
			imageInfo.thumb="file://"+filePath;//thumb就是本地路径
			DBUtil.setImageFaceInfo(mContext,imageInfo);
			
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Local_Action).putExtra("isUploadSuccess", true));
			showResult(true);
		} else {

			// 上传失败
			DBUtil.updateImageInfoState("file://" + filePath,
					-2);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Local_Action).putExtra("isUploadSuccess", false));
			showResult(false);
		}
	}
	
	private void showResult(final boolean success) {
		// onPostExecute runs on the worker thread, so the toast is posted to the Activity's UI
		// thread.
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, success?"上传成功":"上传失败", Toast.LENGTH_SHORT).show();

					// Once the Activity is finishing, this object drops its reference to it.
					if(mContext.isFinishing())
					{
						mContext = null;
						System.gc();
					}
			}
		});
	}
	/**
	 * At most 20 KB (by integer division) gives 100; above that it is 100 times 20 over the size
	 * in KB, truncated, so 21,504 bytes (21 KB) gives 95 and 1,048,576 bytes (1024 KB) gives 1.
	 */
	public int getSize(int imageSize){
		if ((imageSize/1024) > MAX_LIMIT){
			double scale = (MAX_LIMIT / (imageSize/1024D));
			return (int) (scale*100);
		}else{
			return 100;
		}
	}
}
