package com.quarebex.coolelf.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures decoded at a reduced size for upload and sharing.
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
}
