package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quarebex.coolelf.net.BaseRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for xUtils 2's BitmapUtils: shows pictures in views by handing on to Universal Image
 * Loader (memory and disk cache, decoding, reused list views) and reports to the app's
 * BitmapLoadCallBack on the main thread. If the app has not set up Universal Image Loader yet,
 * it is set up here with a downloader that applies the coolelf.server setting.
 */
public class BitmapUtils {
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;
	private boolean autoRotation = true;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private ImageSize maxSize;

	public BitmapUtils(Context context) {
		synchronized (BitmapUtils.class) {
			if (!ImageLoader.getInstance().isInited()) {
				Context app = context.getApplicationContext();
				ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
						.imageDownloader(new ServerImageDownloader(app)).build());
			}
		}
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
		this.autoRotation = autoRotation;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		maxSize = new ImageSize(maxWidth, maxHeight);
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<T>());
	}

	/**
	 * Loads uri (http(s), file:// or a plain file path), shows it in the container when that is an
	 * ImageView, then reports to callBack.
	 */
	public <T extends View> void display(final T container, final String uri,
			final BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		if (uri == null || uri.length() == 0) {
			callBack.onLoadFailed(container, uri, null);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(memoryCacheEnabled).cacheOnDisk(diskCacheEnabled)
				.considerExifParams(autoRotation).bitmapConfig(bitmapConfig)
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						BitmapLoadFrom from = loadedFrom == LoadedFrom.MEMORY_CACHE ? BitmapLoadFrom.MEMORY_CACHE
								: loadedFrom == LoadedFrom.DISC_CACHE ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						}
						callBack.onLoadCompleted(container, uri, bitmap, config, from);
					}
				}).build();
		// The displayer above shows the bitmap, so the aware only ties the load to the view.
		ViewAware aware = new ViewAware(container) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
			}
		};
		// keyed by the server address, so one server file cached under any .example host matches
		ImageLoader.getInstance().displayImage(uri.startsWith("/") ? "file://" + uri : BaseRequest.serverUrl(uri), aware,
				options, maxSize, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						callBack.onLoadStarted(container, uri, config);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						callBack.onLoadFailed(container, uri, null);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						callBack.onLoading(container, uri, config, total, current);
					}
				});
	}

	/** The disk-cached file of uri (by its server address, as display keeps it), or null when it is not cached. */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = ImageLoader.getInstance().getDiskCache().get(BaseRequest.serverUrl(uri));
		return file != null && file.exists() ? file : null;
	}

	/** Universal Image Loader's downloader with the coolelf.server setting applied. */
	private static class ServerImageDownloader extends BaseImageDownloader {
		ServerImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
			return super.getStreamFromNetwork(BaseRequest.serverUrl(imageUri), extra);
		}
	}
}
