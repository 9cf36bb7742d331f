/*
 * Uploads the photos picked in the shared multi-photo selection as one album entry.
 * UploadMultiPhotos copies and clears IApplication's selection, writes a compressed cache copy of
 * each photo, and posts them with the non-null ImageInfo fields. On success the response's "data"
 * object becomes a new ImageInfo, which is passed to UpBigImage to resend the original files and
 * stored with DBUtil.setImageInfo. showResult then toasts on the UI thread and starts the voice
 * upload when a voice path exists. Failures mark the local record -2 by its thumb path. UpBigImage
 * reads photoFilesPath, so UploadMultiPhotos must run first.
 */
package com.quarebex.coolelf.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiPhotosUpload {

    /**
     * Size threshold in KB that getSize uses when choosing a JPEG quality.
     */
    private static final int MAX_LIMIT = 1000;
    /**
     * Private copy of the selection; the request files, UpBigImage and the first-photo thumb all
     * come from it.
     */
    private ArrayList<String> photoFilesPath;
    /**
     * Voice file path from the constructor's ImageInfo. When it is non-empty, the completion
     * broadcast on success is skipped and a voice upload follows.
     */
    private String recordfilePath;
    private String thumbFilePath;
    private Activity mContext;
    private ImageInfo imageInfo;

    /**
     * The ImageInfo given here is kept for the voice upload, while the request fields come from
     * the one passed to UploadMultiPhotos.
     */
    public MultiPhotosUpload(Activity context, ImageInfo imageInfo) {
        this.recordfilePath = imageInfo.voice;
        this.mContext = context;
        this.imageInfo = imageInfo;
    }

    public void UploadMultiPhotos(final ImageInfo imageInfo) {
        // Cloned before clearing so this upload keeps its paths while the shared list is emptied.
        photoFilesPath = (ArrayList<String>) IApplication.mMultiPhotoSlectorDataSource.clone();
        IApplication.mMultiPhotoSlectorDataSource.clear();
        RequestParams param = new RequestParams();
        param.setHeader("Accept", "application/json");
        if (imageInfo.realname != null) {
            param.addBodyParameter("realname", imageInfo.realname);
        }
        if (imageInfo.title != null) {
            param.addBodyParameter("title", imageInfo.title);
        }
        if (imageInfo.author_id != null) {
            param.addBodyParameter("child_id", imageInfo.author_id);
        }
        if (imageInfo.describe != null) {
            param.addBodyParameter("describe", imageInfo.describe);
        }
        // user_id is always sent; the other fields only when non-null.
        param.addBodyParameter("user_id", SharedPreferencesUtil.getInstance().getUserId());
        if (imageInfo.author_grade != null) {
            param.addBodyParameter("author_grade", imageInfo.author_grade);
        }
        if (imageInfo.album_id != null) {
            param.addBodyParameter("album_id", imageInfo.album_id);
        }
        if (imageInfo.dynamic != null) {
            param.addBodyParameter("dynamic", imageInfo.dynamic);
        }
        if (imageInfo.square != null) {
            param.addBodyParameter("square", imageInfo.square);
        }

        for (int i = 0; i < photoFilesPath.size(); i++) {
            try {
                if (i == 0) {
                    // Taken before compression, so the first path stays the thumb even if its
                    // cache copy fails.
                    thumbFilePath = photoFilesPath.get(i);
                }
                String s = photoFilesPath.get(i);
                Bitmap bitmap = PictureUtil.getSmallBitmap(s);
                File cacheFile = new File(StorageUtils.getCacheDirectory(mContext) + "/cache" + System.currentTimeMillis() + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                // Quality comes from the decoded bitmap's byte count. Example: a 2000x1500
                // ARGB_8888 bitmap has 8000 row bytes, 12,000,000 bytes in all, so getSize returns
                // 8.
                bitmap.compress(Bitmap.CompressFormat.JPEG, getSize(bitmap.getHeight() * bitmap.getRowBytes()), fileOutputStream);
                fileOutputStream.close();
                bitmap.recycle();
                // Parts are named file1 to fileN, and a photo that throws leaves a gap in the
                // numbering.
                param.addBodyParameter("file" + (i + 1), cacheFile);
            } catch (IOException e) {
                // An IOException drops only that photo; the request is still sent with the rest.
                e.printStackTrace();
            }
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/api2/addImage", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    ImageInfo imageInfo = new ImageInfo();
                    JSONObject data = new JSONObject(responseInfo.result).optJSONObject("data");
                    if (data == null) {
                        // A reply without "data" is handled as a failure, with the raw body as the
                        // message.
                        onFailure(null, responseInfo.result);
                        return;
                    }
                    imageInfo.album_id = data.optString("album_id");
                    imageInfo.author_grade = data.optString("author_grade");
                    imageInfo.realname = data.optString("realname");
                    imageInfo.author_id = data.optString("author_id");
                    imageInfo.create_time = data.optString("create_time");
                    imageInfo.describe = data.optString("describe");
                    imageInfo.owner_id = data.optString("owner_id");
                    imageInfo.title = data.optString("title");
                    imageInfo.url = data.optString("url");
                    imageInfo.id = data.optString("id");
                    imageInfo.agency = data.optString("agency");
                    imageInfo.big_width = data.optInt("big_width");
                    imageInfo.big_height = data.optInt("big_height");
                    imageInfo.state = 1;
                    imageInfo.thumb = "file://" + thumbFilePath;
                    // The original upload starts before the record is stored, and its outcome is
                    // not used.
                    UpBigImage(imageInfo);
                    DBUtil.setImageInfo(mContext, imageInfo);
                    // With a voice file, the completion broadcast is not sent here.
                    if (PublicUtils.isEmpty(recordfilePath)) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UPLOAD_IMG_COMPLETE"));
                    }
                    showResult(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is also treated as a failure.
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DBUtil.updateImageInfoState("file://"+thumbFilePath, -2);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("UPLOAD_IMG_COMPLETE"));
                showResult(false);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Log.d("devlog", "current:" + current / 1024 + "kb  total:" + total / 1024 + "kb");
            }
        });

    }

    /**
     * Posts to the activity's UI thread for the Toast. The voice upload starts only after a
     * success and uses the constructor's ImageInfo, not the server reply. Once the activity is
     * finishing, its reference is dropped.
     */
    private void showResult(final boolean b) {
        mContext.runOnUiThread(new Runnable() {

            public void run() {
                String sendStatus = b ? "上传成功" : "上传失败";
                if (b) {
                    if (!PublicUtils.isEmpty(recordfilePath)) {
                        PublicUtils.log("upvoice");
                        new UpLoadVoice(recordfilePath, mContext, imageInfo).execute(Urls.addImageVoice);
                    }
                }
                Toast.makeText(mContext, sendStatus, Toast.LENGTH_SHORT).show();
                if (mContext.isFinishing()) {
                    mContext = null;
                    System.gc();
                }
            }

        });
    }


    /**
     * Sends the original, unscaled files under the same file1 to fileN names, tagged with the
     * server's author_id and new image id. The empty callbacks mean the result is not acted on.
     */
    public void UpBigImage(final ImageInfo imageInfo) {
        RequestParams param = new RequestParams();
        param.setHeader("Accept", "application/json");
        param.addBodyParameter("child_id", imageInfo.author_id);
        param.addBodyParameter("img_id", imageInfo.id);

        HttpUtils http = new HttpUtils();
        for (int i = 0; i < photoFilesPath.size(); i++) {
            String s = photoFilesPath.get(i);
            File imageFile = new File(s);
            param.addBodyParameter("file" + (i + 1), imageFile);

        }

        http.send(HttpRequest.HttpMethod.POST, "https://api.example/api2/addImageBig", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });

    }

	public int getSize(int size) {
		if (size / 1024 > MAX_LIMIT) {
			// Scales quality so that quality times size stays near MAX_LIMIT times 100. Example:
			// 12,000,000 bytes is 11718 KB by integer division, and 1000 / 11718.75 * 100 is about
			// 8.53, cast to 8. Sizes where size / 1024 is at most 1000 keep quality 100.
			return (int) (((double) (MAX_LIMIT) / ((double) size / 1024) * 100));
		}
		return 100;
	}
}
