/*
 * Uploads one group of photos described by an ImageInfo whose thumb field holds a JSON array of
 * local paths. onStartCommand hands the intent to an AsyncTask, which shrinks each photo into the
 * cache directory and posts all of them with the metadata in one multipart request. On success the
 * reply overwrites the ImageInfo, pending-upload rows are saved for each original photo and for
 * the voice clip, follow-up services are started and listeners get a local broadcast. On failure
 * the stored record's state becomes -2. In both cases showResult clears the shared
 * IApplication.isFromOrgani flag and the service stops itself.
 */
package com.quarebex.coolelf.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.dbutils.DBCreateUtil;
import com.quarebex.coolelf.model.BigImgUploadStateDB;
import com.quarebex.coolelf.model.VoicUploadStateDB;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiPhotosUploadService extends Service {

	/**
	 * Action broadcast through LocalBroadcastManager at the end of an upload attempt, whether it
	 * succeeded or failed.
	 */
	public static final String LOCAL_ACTION = "UPLOAD_IMG_COMPLETE";
	/**
	 * Pixel bound used as both the requested width and height in getPathSmallBitmap, so a photo is
	 * sampled down until neither side needs a factor above this.
	 */
	public int MaxPixSize = 1100;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: returning null means clients cannot bind to it.
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A null intent carries no image info, so nothing is uploaded and the default start result
		// is returned.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// Decoding and writing files run off the main thread; the HTTP send below is itself
		// asynchronous and reports through its callbacks.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				ImageInfo imageInfo = (ImageInfo) intent.getSerializableExtra("imgInfo");
				// Defaults to 0 when absent; the value is only forwarded, stored as text in the
				// voice state row and passed to the voice service.
				int voice_time = intent.getIntExtra("voice_time", 0);
				UploadMultiPhotos(imageInfo, voice_time);
				return null;
			}

		}.execute();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 上传多组图片
	 * 
	 * @param imageInfo
	 * @param voice_time
	 */
	private void UploadMultiPhotos(final ImageInfo imageInfo, final int voice_time) {
		String pathsJson = imageInfo.thumb;
		Gson g = new Gson();
		// thumb must be a JSON array of path strings; this same list drives both the file parts
		// here and the per-photo rows saved after success.
		final ArrayList<String> photoFilesPath = g.fromJson(pathsJson, ArrayList.class);

		RequestParams params = new RequestParams();
		params.setHeader("Accept", "application/json");
		// Optional fields are sent only when non-null, while user_id below is always added.
		if (imageInfo.realname != null) {
			params.addBodyParameter("realname", imageInfo.realname);
		}

		if (imageInfo.title != null) {
			params.addBodyParameter("title", imageInfo.title);
		}

		if (imageInfo.author_id != null) {
			params.addBodyParameter("child_id", imageInfo.author_id);
		}
		if (imageInfo.describe != null) {
			params.addBodyParameter("describe", imageInfo.describe);
		}
		params.addBodyParameter("user_id", SharedPreferencesUtil.getInstance().getUserId());
		if (imageInfo.author_grade != null) {
			params.addBodyParameter("author_grade", imageInfo.author_grade);
		}
		if (imageInfo.album_id != null) {
			params.addBodyParameter("album_id", imageInfo.album_id);
		}
		if (imageInfo.dynamic != null) {
			params.addBodyParameter("dynamic", imageInfo.dynamic);
		}
		if (imageInfo.square != null) {
			params.addBodyParameter("square", imageInfo.square);
		}

		for (int i = 0; i < photoFilesPath.size(); i++) {
			try {
				String path = photoFilesPath.get(i);
				// Each reduced copy is named from the current millisecond inside the cache
				// directory.
				String imagePath = StorageUtils.getCacheDirectory(MultiPhotosUploadService.this) + "/cache" + System.currentTimeMillis() + ".png";
				File photoFile = new File(imagePath);
				FileOutputStream os = new FileOutputStream(photoFile);
				try {
					// Writes a reduced JPEG of the photo into os; the finally block closes the
					// stream even when decoding throws.
					getPathSmallBitmap(path, MaxPixSize, MaxPixSize, os);
				} finally {
					IoUtils.closeSilently(os);
				}
				// Parts are numbered from 1; a photo that cannot be opened or decoded is skipped
				// but keeps its number, so if the second of three fails the request carries file1
				// and file3.
				params.addBodyParameter("file" + (i + 1), photoFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		HttpUtils http = new HttpUtils();
		String UploadUrl = "";
		// The flag picks the endpoint: organisation uploads go to the assn path and also carry
		// assn_id when a non-empty organisation id is stored.
		if (!IApplication.isFromOrgani) {
			UploadUrl = "http://upload-host.example/api2/addImage";
		} else {
			UploadUrl = "http://upload-host.example/assn/addAssnImage";
			String assn_id = SharedPreferencesUtil.getInstance().getOrgId();
			if (!PublicUtils.isEmpty(assn_id)) {
				params.addBodyParameter("assn_id", assn_id);
			}
		}
		http.send(HttpRequest.HttpMethod.POST, UploadUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					// The reply must be JSON with a data object; a malformed body or missing key
					// throws JSONException, which is routed to onFailure.
					JSONObject json = new JSONObject(result.result);
					JSONObject javaData = json.getJSONObject("data");

					// 成功上传picture
					imageInfo.album_id = javaData.optString("album_id");
					// optString gives an empty string and optInt gives 0 for absent keys, so
					// missing reply fields blank out the local values.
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
					// State 1 marks the stored record as uploaded; the failure path writes -2
					// instead.
					imageInfo.state = 1;
					for (int i = 0; i < photoFilesPath.size(); i++) {
						try {
							// One row per original path, keyed to the author and the
							// server-assigned image id and flagged as not uploaded yet; a
							// DbException on one row is printed and the loop goes on.
							BigImgUploadStateDB photoUploadState = new BigImgUploadStateDB();
							photoUploadState.setBigPhotoChildID(imageInfo.author_id);
							photoUploadState.setImgID(imageInfo.id);
							photoUploadState.setBigPhotoHadUploaded(false);
							photoUploadState.setBigPhotoPath(photoFilesPath.get(i));
							DBCreateUtil.getInstance().getUploadSinglePhotoDB(MultiPhotosUploadService.this).save(photoUploadState);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					try {
						VoicUploadStateDB voiceUploadState = new VoicUploadStateDB();
						voiceUploadState.setBigPhotoChildID(imageInfo.author_id);
						voiceUploadState.setImgID(imageInfo.id);
						voiceUploadState.setExt1(voice_time + "");
						// Without a voice path the voice is recorded as already uploaded with an
						// empty path, so only a real clip is left pending.
						if (!PublicUtils.isEmpty(imageInfo.voice)) {
							voiceUploadState.setVoiceHadUploaded(false);
						} else {
							voiceUploadState.setVoiceHadUploaded(true);
						}
						voiceUploadState.setBigPhotoHadUploaded(false);
						voiceUploadState.setBigPhotosPathsJson(imageInfo.thumb);
						if (!PublicUtils.isEmpty(imageInfo.voice)) {
							voiceUploadState.setVoicePath(imageInfo.voice);
						} else {
							voiceUploadState.setVoicePath("");
						}

						DBCreateUtil.getInstance().getUploadPhotosDB(MultiPhotosUploadService.this).save(voiceUploadState);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// 上传原图，此处开启service
					Intent intentUP = new Intent(MultiPhotosUploadService.this, MultiBigImagesUploadService.class);
					// Originals are sent by a separate service, given the image id the server just
					// returned and the same JSON path list.
					intentUP.putExtra("child_id", imageInfo.author_id);
					intentUP.putExtra("img_id", imageInfo.id);
					intentUP.putExtra("thumb", imageInfo.thumb);
					MultiPhotosUploadService.this.startService(intentUP);

					// 上传语音文件
					if (!PublicUtils.isEmpty(imageInfo.voice)) {
						Intent voiceUploadIntent = new Intent(MultiPhotosUploadService.this, UploadVoiceService.class);
						voiceUploadIntent.putExtra("voiceFilePath", imageInfo.voice);
						voiceUploadIntent.putExtra("voice_time", voice_time);
						voiceUploadIntent.putExtra("id", imageInfo.id);
						MultiPhotosUploadService.this.startService(voiceUploadIntent);
					}
					// The updated ImageInfo is stored before listeners are notified, so receivers
					// of the broadcast read the new data.
					DBUtil.setImageInfo(MultiPhotosUploadService.this, imageInfo);
					LocalBroadcastManager.getInstance(MultiPhotosUploadService.this).sendBroadcast(new Intent(LOCAL_ACTION));
					if (IApplication.isFromOrgani) {
						// Organisation uploads additionally notify receivers registered for this
						// second action.
						LocalBroadcastManager.getInstance(MultiPhotosUploadService.this).sendBroadcast(new Intent("OrganiDetailActivity"));
					}
					showResult(true, imageInfo);
					MultiPhotosUploadService.this.stopSelf();
				} catch (JSONException e) {
					e.printStackTrace();
					// Reuses the failure path with a null HttpException, so an unreadable reply is
					// handled like a network error.
					onFailure(null, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The stored record is found by its thumb JSON and marked -2 for a failed upload.
				DBUtil.updateImageInfoState(imageInfo.thumb, -2); // set
				// album info
				// db state
				showResult(false, imageInfo);
				LocalBroadcastManager.getInstance(MultiPhotosUploadService.this).sendBroadcast(new Intent(LOCAL_ACTION));
				MultiPhotosUploadService.this.stopSelf();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress is only logged, in whole kilobytes.
				Log.d("zcz", "current:" + current / 1024 + "kb  total:" + total / 1024 + "kb");
			}
		});
	}

	private void showResult(boolean success, ImageInfo imageInfo) {
		// Clearing the shared flag after every attempt means the next upload uses the personal
		// endpoint unless a caller sets it again.
		IApplication.isFromOrgani = false;

		String text = success ? "上传成功" : "上传失败";
		Toast.makeText(MultiPhotosUploadService.this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param pathName
	 * @param reqWidth
	 * @param reqHeight
	 * @param stream
	 * @throws FileNotFoundException
	 */
	public void getPathSmallBitmap(String pathName, int reqWidth, int reqHeight, FileOutputStream stream) throws FileNotFoundException {
		// Reads the file twice through the content resolver: once for its size, once to decode it
		// at a reduced scale, then writes it as JPEG.
		Uri uri = Uri.fromFile(new File(pathName));

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass fills only outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream s = MultiPhotosUploadService.this.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(s, null, options);
		IoUtils.closeSilently(s);
		// 计算inSampleSize值
		int widthSampleSize = (int) Math.ceil((float) options.outWidth / reqWidth);
		int heightSampleSize = (int) Math.ceil((float) options.outHeight / reqHeight);
		if ((widthSampleSize > 1) || (heightSampleSize > 1)) {
			if (widthSampleSize > heightSampleSize) {
				options.inSampleSize = widthSampleSize;
			} else {
				options.inSampleSize = heightSampleSize;
			}
		}
		// using the inSampleSize flag
		options.inJustDecodeBounds = false;
		// The stream is reopened because the first pass consumed the earlier one.
		InputStream inStream = MultiPhotosUploadService.this.getContentResolver().openInputStream(uri);
		Bitmap pic = BitmapFactory.decodeStream(inStream, null, options);
		IoUtils.closeSilently(inStream);
		if (pic == null) {
			// An undecodable file is reported as FileNotFoundException, so the caller's catch
			// skips this photo.
			throw new FileNotFoundException("cannot decode " + pathName);
		}
		// JPEG at quality 90 is written into the caller's stream, which the caller closes.
		pic.compress(Bitmap.CompressFormat.JPEG, 90, stream);
	}

}
