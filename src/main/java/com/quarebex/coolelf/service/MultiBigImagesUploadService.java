/*
 * Uploads full-size photos queued as BigImgUploadStateDB rows, one HTTP request at a time. Each
 * non-null start command runs UpBigImages on an AsyncTask, which loads all rows into dbs and sends
 * the first through UpSingleBigImage. Each success deletes that row by path and sends the next
 * list entry. An empty list reloads the table if a start arrived meanwhile, or else stops the
 * service. The uploading and startAgain fields keep a single chain running across overlapping
 * starts, and a failed request ends the chain and leaves its rows for a later start.
 * getPathSmallBitmap is a separate downscaling helper.
 */
package com.quarebex.coolelf.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.quarebex.coolelf.dbutils.DBCreateUtil;
import com.quarebex.coolelf.model.BigImgUploadStateDB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单张上传大图
 */
public class MultiBigImagesUploadService extends Service {

    /**
     * Snapshot of the table taken when a chain starts; index 0 is the row being uploaded.
     */
    ArrayList<BigImgUploadStateDB> dbs;

    /**
     * True while an upload chain is working through dbs.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * Set by a start that came while a chain was running; that chain then reloads the table.
     */
    private volatile boolean startAgain;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; work happens only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int flag= 0;
        // A null intent starts no upload; only the base-class return code is used.
        if(intent == null){
            flag= super.onStartCommand(intent,flags,startId);
        }else{
            // Runs UpBigImages, and with it the database read, off the main thread.
            new AsyncTask<Void, Void, Void>() {


                @Override
                protected Void doInBackground(Void... params) {
                    UpBigImages();
                    return null;
                }

            }.execute();
            flag= super.onStartCommand(intent,flags,startId);
        }
        return flag;
    }


    public void UpBigImages() {
        // A chain that is already running keeps its own list, so no second chain starts; it
        // reloads the table when it ends.
        startAgain = true;
        // Because startAgain is set before this check, a start that loses the race still makes the
        // running chain reload at its end. Example: a chain is on its last row, a new start sets
        // the flag and returns here, and that row's success empties dbs and calls UpBigImages
        // again.
        if(!uploading.compareAndSet(false, true)){
            return;
        }
        startAgain = false;
        final DbUtils photosDB= DBCreateUtil.getInstance().getUploadSinglePhotoDB(MultiBigImagesUploadService.this);
        try {
            dbs= (ArrayList<BigImgUploadStateDB>) photosDB.findAll(BigImgUploadStateDB.class);
            if(dbs!= null && dbs.size()> 0){
                Log.d("devlog","存在未上传的原图 开始上传");
                // Only the first row is sent here; onSuccess sends the rest.
                UpSingleBigImage(dbs.get(0));
            }else{
                Log.d("devlog","dbs=null或size是0 上传大图service结束");
                uploading.set(false);
                stopSelf();
            }
        } catch (DbException e) {
            // The flag must be released on a database error too, or every later start would return
            // at the check above.
            uploading.set(false);
            stopSelf();
            e.printStackTrace();
        }
    }

    public void UpSingleBigImage(final BigImgUploadStateDB pathObj) {
        RequestParams param = new RequestParams();
        param.setHeader("Accept", "application/json");
        param.addBodyParameter("child_id", pathObj.getBigPhotoChildID());
        param.addBodyParameter("img_id", pathObj.getImgID());
        HttpUtils http = new HttpUtils();
        File imageFile = new File(pathObj.getBigPhotoPath());
        // The original file at the stored path is sent, not a scaled copy.
        param.addBodyParameter("file", imageFile);

        http.send(HttpRequest.HttpMethod.POST, "https://api.example/api2/addImageBig" , param ,  new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    DbUtils photosDB= DBCreateUtil.getInstance().getUploadSinglePhotoDB(MultiBigImagesUploadService.this);
                    // Deletes by path, so every row sharing this path is removed. If the delete
                    // throws, the chain still moves on, and that row is loaded again on a later
                    // start.
                    photosDB.delete(BigImgUploadStateDB.class, WhereBuilder.b("bigPhotoPath", "=", pathObj.getBigPhotoPath()));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Removes the same object that was taken from dbs.get(0).
                dbs.remove(pathObj);
                if(dbs.size()>0){
                    Log.d("devlog","还有原图 继续上传");
                    UpSingleBigImage(dbs.get(0));
                }else{
                    uploading.set(false);
                    if(startAgain){
                        // UpBigImages sets and clears startAgain itself, so it is not reset here.
                        UpBigImages();
                    }else{
                        stopSelf();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The chain stops at the first failure without checking startAgain. The failed row
                // and any after it stay in the table until the next start.
                uploading.set(false);
                stopSelf();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

                Log.d("devlog", "uploading bigimages current:" + current / 1024 + "kb  total:" + total / 1024 + "kb");
                super.onLoading(total, current, isUploading);
            }

        });

    }


    // 根据路径获得图片，按指定大小缩小后写入输出流
    public void getPathSmallBitmap(String path, int dw, int dh, FileOutputStream fos) throws FileNotFoundException {

        Uri imageFilePath = Uri.fromFile(new File(path));
        BitmapFactory.Options op = new BitmapFactory.Options();

        // 设置了此属性一定要记得将值设置为false
        op.inJustDecodeBounds = true;
        // 获取当前图片的边界大小
        InputStream boundsIn = getContentResolver().openInputStream(imageFilePath);
        try {
            BitmapFactory.decodeStream(boundsIn, null, op);
        } finally {
            IoUtils.closeSilently(boundsIn);
        }

        // Ratios round up. Example: a 4000x3000 image with dw 800 and dh 600 gives 5 and 5, so
        // inSampleSize is 5. A 1000x400 image gives 2 and 1 and is decoded unscaled, because both
        // ratios must exceed 1.
        int wRatio = (int) Math.ceil(op.outWidth/(float) dw);
        int hRatio = (int) Math.ceil(op.outHeight/(float) dh);

        // 如果超出指定大小，则缩小相应的比例
        if (wRatio > 1 && hRatio > 1) {
            // The larger ratio is taken so both sides shrink within their bounds.
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;

        InputStream picIn = getContentResolver().openInputStream(imageFilePath);
        Bitmap pic;
        try {
            pic = BitmapFactory.decodeStream(picIn, null, op);
        } finally {
            IoUtils.closeSilently(picIn);
        }

        // Quality is 100, and the stream is left open for the caller to close.
        pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    }

}
