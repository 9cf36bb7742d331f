/*
 * Clears and measures the app's caches: the image loader's memory and disk caches, plus the files
 * under the internal cache directory and the cache directory StorageUtils picks, both walked
 * recursively.
 */
package com.quarebex.coolelf.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.IApplication;

import java.io.File;

/**
 * Empties the app's caches: the loaded pictures and the files in the cache directories.
 */
public class CacheUtil {
	public static void clearAppCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		IApplication app = IApplication.getInstance();
		delete(app.getCacheDir());
		delete(StorageUtils.getCacheDirectory(app));
	}

	/** What the caches hold, as text such as "1.5M". */
	public String CalculateCacheSize(Context context) {
		long bytes = size(context.getCacheDir()) + size(StorageUtils.getCacheDirectory(context));
		// Bytes become megabytes with one decimal, and the US locale keeps a dot separator;
		// 1572864 bytes gives "1.5M".
		return String.format(java.util.Locale.US, "%.1fM", bytes / 1024f / 1024f);
	}

	private static long size(File dir) {
		long bytes = 0;
		// A null directory, or one that can't be listed, counts as zero bytes.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				bytes += file.isDirectory() ? size(file) : file.length();
			}
		}
		return bytes;
	}

	private static void delete(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// A directory's children are deleted first, because File.delete fails on a directory
			// that isn't empty.
			if (file.isDirectory()) {
				delete(file);
			}
			file.delete();
		}
	}
}
