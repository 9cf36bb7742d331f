package com.quarebex.coolelf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures decoded at a reduced size for upload and sharing, and a picked picture copied to a file.
 */
public class PictureUtil {
	/** At most 480 x 800, for upload. */
	public static Bitmap getSmallBitmap(String filePath) {
		return decode(filePath, 480, 800);
	}

	/** At most 150 x 150, for a share's thumbnail. */
	public static Bitmap getXSmallBitmap(String filePath) {
		return decode(filePath, 150, 150);
	}

	private static Bitmap decode(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** Copies what a picker returned to path. Nothing is copied when the uri can't be opened. */
	public static void copyUriToFile(Context context, Uri source, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(source);
			if (in == null) {
				return;
			}
			out = new FileOutputStream(path);
			IoUtils.copyStream(in, out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(in);
			IoUtils.closeSilently(out);
		}
	}
}
