/*
 * Uploads a voice file for an image in the background: each start intent supplies voiceFilePath,
 * voice_time and id, an AsyncTask builds a multipart POST to Urls.addImageVoice, and the xUtils
 * callback handles the reply. On success the VoicUploadStateDB row whose voicePath matches is
 * marked uploaded and UPLOAD_IMG_COMPLETE is broadcast locally; on failure or a missing file the
 * service stops itself.
 */
package com.quarebex.coolelf.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quarebex.coolelf.dbutils.DBCreateUtil;
import com.quarebex.coolelf.model.VoicUploadStateDB;
import com.quarebex.coolelf.net.Urls;

import java.io.File;

/**
 * 上传图片语音
 */
public class UploadVoiceService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// The system passes null when it restarts a sticky service; with nothing to send, this
		// start is stopped and not redelivered.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The task keeps file access off the main thread; HttpUtils.send then returns at once and
		// the reply arrives through the callback.
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				final String voiceFilePath = intent.getStringExtra("voiceFilePath");
				// voice_time defaults to 0 when absent and is sent as a decimal string.
				int voice_time = intent.getIntExtra("voice_time",0);
				String id = intent.getStringExtra("id");
				RequestParams param = new RequestParams();
				param.setHeader("Accept", "application/json");
				param.addBodyParameter("id", id);
				File voiceFile = new File(voiceFilePath);
				// If the file is missing nothing is sent and the service stops itself.
				if (voiceFile != null && voiceFile.exists()) {
					param.addBodyParameter("file", voiceFile);
					param.addBodyParameter("voice_time", voice_time+"");
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, Urls.addImageVoice, param, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								DbUtils db = DBCreateUtil.getInstance().getUploadPhotosDB(UploadVoiceService.this);
								VoicUploadStateDB photoUploadState = db.findFirst(Selector.from(VoicUploadStateDB.class).where("voicePath", "=",voiceFilePath));
								// The broadcast below is sent whether or not a matching row
								// exists; a DbException skips it, but the service still stops.
								if(photoUploadState != null){
									photoUploadState.setVoiceHadUploaded(true);
									db.saveOrUpdate(photoUploadState);
								}
								LocalBroadcastManager.getInstance(UploadVoiceService.this).sendBroadcast(new Intent("UPLOAD_IMG_COMPLETE"));
								
							} catch (DbException e) {
								e.printStackTrace();
							}
							stopSelf();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							stopSelf();
						}
						
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// Sizes are shown in whole kilobytes by integer division.
							Log.d("zcz", "uploading voice current:"+current/1024+"kb  total:"+total/1024+"kb");
							super.onLoading(total, current, isUploading);
						}
					});
				} else {
					stopSelf();
				}
				
				return null;
			}
		}.execute();
		
		// The upload continues asynchronously after this returns.
		return super.onStartCommand(intent, flags, startId);
	}
}
