package com.quarebex.coolelf.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The phone's pictures: the folders that hold them (from the media store), and small copies of
 * them decoded off the main thread and handed to an ImgCallBack.
 */
public class LoadLocalImageUtil {
	/** Longest side of a small copy, in pixels. */
	private static final int THUMB_SIZE = 200;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoadLocalImageUtil(Context context) {
		this.context = context;
	}

	/**
	 * The folders holding pictures, newest picture first: each folder's path with the paths of
	 * its pictures that still exist.
	 */
	public LinkedHashMap<String, ArrayList<String>> getImageFolders() {
		LinkedHashMap<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return folders;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				if (path == null || !new File(path).isFile()) {
					continue;
				}
				String folder = new File(path).getParent();
				ArrayList<String> paths = folders.get(folder);
				if (paths == null) {
					paths = new ArrayList<String>();
					folders.put(folder, paths);
				}
				paths.add(path);
			}
		} finally {
			cursor.close();
		}
		return folders;
	}

	/**
	 * Decodes a small copy of the picture at path and hands it, with iv and path, to callBack on
	 * the main thread, unless iv has been given another picture meanwhile.
	 */
	public void loadImage(final String path, final ImageView iv, final ImgCallBack callBack) {
		iv.setTag(path);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSmall(path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && path.equals(iv.getTag())) {
							callBack.resultImgCall(iv, bitmap, path);
						}
					}
				});
			}
		});
	}

	private static Bitmap decodeSmall(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
