/*
 * Shows a photo, lets the user rotate it in 90-degree steps and crop it, then returns a photo path
 * and the incoming position to the calling screen. The image is loaded through bitmapUtils, and
 * only when that load completes are mBitmap and mEditImage created and attached to the
 * CropImageView. Every later edit replaces mBitmap. A saved crop is written as a JPEG into the
 * cache directory under a name containing "cache_crop", which setData uses to tell local files
 * from server paths. The shared application.crop flag, set by a rotation or a saved crop, decides
 * whether finishing writes mBitmap out to a new file or returns the original path.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.view.CropImageView;
import com.quarebex.coolelf.view.EditImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoEditCropActivity extends BaseActivity {

	private CropImageView mImageView;
	protected Bitmap mBitmap;
	private EditImage mEditImage;
	private String filePath;
	private RelativeLayout rl_pop;
	/**
	 * Starts equal to filePath and changes only in saveToLocal; saveToFinish returns it as the
	 * result path.
	 */
	private String cropedPhotoPath;
	private LinearLayout normal_bottom;
	private LinearLayout crop_bottom;

	private final int STATE_CROP = 1;
	/**
	 * Suffix number for crop file names; it grows only when the current name already exists.
	 */
	private int cropNumb = 1;
	/**
	 * Taken from the intent, or -1 when none was passed, and echoed back unchanged in the result.
	 */
	private int cropedPosition;
	/**
	 * Holds the handler from the latest onPause so onResume can cancel its delayed image clear.
	 */
	private Handler mPauseHandler;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_photo_crop);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = this.getIntent();
		// After recreation the saved path is used, which may be a cropped cache file;
		// cropedPhotoPath and the position are still reset from this path and the intent.
		if (savedInstanceState == null) {
			filePath = new String(intent.getStringExtra("path"));
		} else {
			filePath = savedInstanceState.getString("path");
		}
		cropedPhotoPath = filePath;
		cropedPosition = intent.getIntExtra("position", -1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", filePath);
	}

	@Override
	public void init() {
		normal_bottom = (LinearLayout) findViewById(R.id.normal_bottom);
		normal_bottom.setVisibility(View.VISIBLE);
		crop_bottom = (LinearLayout) findViewById(R.id.crop_bottom);
		crop_bottom.setVisibility(View.GONE);
		findViewById(R.id.photo_rotate).setOnClickListener(this);
		findViewById(R.id.photo_crop).setOnClickListener(this);
		findViewById(R.id.crop_cancle).setOnClickListener(this);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.nextstep).setOnClickListener(this);
		((TextView) findViewById(R.id.nextstep)).setText("完成");
		mImageView = (CropImageView) findViewById(R.id.crop_image);
		rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
		rl_pop.setVisibility(View.GONE);
	}

	@Override
	public void setData() {

		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				mBitmap = bitmap;
				mImageView.setImageBitmapResetBase(mBitmap, true);
				// mEditImage exists only after this load completes; a crop or rotate before then
				// does nothing.
				mEditImage = new EditImage(mContext, mImageView, mBitmap);
				mImageView.setEditImage(mEditImage);
			}
		};
		// Locally cropped files are loaded directly, others from the server
		if (filePath.contains("cache_crop")) {
			bitmapUtils.display(mImageView, filePath, callback);
		} else {
			bitmapUtils.display(mImageView, "http://www.imagehost.example" + filePath,
					callback);
		}

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.photo_rotate:
			rotateImage(90);
			break;
		case R.id.photo_crop:
			if (mEditImage == null) break;
			crop();
			// 8 and 0 are View.GONE and View.VISIBLE, swapping the normal toolbar for the crop
			// toolbar.
			normal_bottom.setVisibility(8);
			crop_bottom.setVisibility(0);
			break;
		case R.id.nextstep:
			// Only when an edit has happened is the current bitmap written out and the upload flag
			// raised; otherwise the original path goes back unchanged.
			if (application.crop) {
				saveToLocal();
				application.StartEditUpload = true;
			}
			saveToFinish();
			break;
		case R.id.crop_cancle:
			cancleCrop();
			normal_bottom.setVisibility(0);
			crop_bottom.setVisibility(8);
			break;
		case R.id.crop_save:
			cropSaveToLocal();
			
			normal_bottom.setVisibility(0);
			crop_bottom.setVisibility(8);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(int item) {
		switch (item) {
		default:
			break;
		}
		return false;
	}

	private void saveToFinish() {
		Intent intent = new Intent();
		intent.putExtra("position", cropedPosition);
		intent.putExtra("path", cropedPhotoPath);
		// The caller receives the position it sent and either the new cache file path or the
		// original path.
		setResult(MultiPhotoEditActivity.START_CROP_RESULT_CODE, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Half a second after pausing, the view is cleared to the background colour; onResume
		// cancels this if the user returns sooner and puts mBitmap back.
		Handler mHandler = new Handler();
		mPauseHandler = mHandler;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mImageView.setImageResource(R.color.body_bg);
			}
		}, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPauseHandler != null) {
			mPauseHandler.removeCallbacksAndMessages(null);
		}
		// mBitmap is still null if the first load never completed.
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
		}
	}

	private void cropSaveToLocal() {
		// For filePath "/x/p.jpg" and cropNumb 1 this is cacheDir/p.jpgcache_crop1, with no
		// extension.
		File imageFilePath = new File(getCacheDir(), new File(filePath)
				.getName()
				+ "cache_crop" + cropNumb);
		// When the name is taken, the old file is deleted and the next name is built from its full
		// path, giving cacheDir/p.jpgcache_crop1cache_crop2.
		if (imageFilePath.exists()) {
			imageFilePath.delete();
			cropNumb++;
			imageFilePath = new File(imageFilePath.getAbsolutePath() + "cache_crop"+ cropNumb);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFilePath);
			// The cropped result from mEditImage is written at JPEG quality 100, and only that
			// file is reloaded below.
			mEditImage.cropAndSave(mBitmap).compress(Bitmap.CompressFormat.JPEG,
					100, fos);
			BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadStarted(ImageView container, String uri,
						BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}

				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					// Sets state 2, the same state cancleCrop sets, before the reloaded crop
					// replaces mBitmap and gets a fresh EditImage.
					mImageView.setState(2);
					mImageView.invalidate();
					
					mBitmap = bitmap;
					mImageView.setImageBitmap(mBitmap);
					mImageView.setImageBitmapResetBase(mBitmap, true);
					mEditImage = new EditImage(mContext, mImageView, mBitmap);
					mImageView.setEditImage(mEditImage);
				}
			};
			// Set before the reload so that saved state and any later crop or final save start
			// from the cropped file.
			filePath = imageFilePath.getAbsolutePath();
			bitmapUtils.display(mImageView, "file://"
					+ imageFilePath.getAbsolutePath(), callback);
			// Marks the photo as edited so that choosing next step writes it out.
			application.crop = true;
		} catch (Exception e) {
			e.printStackTrace();
			showText("保存失败");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void saveToLocal() {
		// For filePath "/x/p.jpg" and cropNumb 1 this is cacheDir/p.jpgcache_crop1.jpg, distinct
		// from the extensionless crop-save names.
		File imageFilePath = new File(getCacheDir(), new File(filePath)
				.getName()
				+ "cache_crop" + cropNumb + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFilePath);

			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			// Set only after the compress call returns; if writing fails, the path from before is
			// still returned.
			cropedPhotoPath = imageFilePath.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			showText("保存失败");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void rotateImage(int angle) {
		Matrix m = new Matrix();
		m.postRotate(angle);
		if (mBitmap == null) {
			return;
		}
		// With filtering on, this builds a new rotated bitmap, so a 90-degree turn swaps width and
		// height.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), m, true);
		application.crop = true;
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
		}
	}

	private void prepare(int id, int state, boolean inverse) {
		resetToOriginal();
		// resetToOriginal has just set mSaving to true; it is cleared again here before the crop
		// begins.
		mEditImage.mSaving = false;
		if (inverse) {
			mImageView.hideHighlightView();
		}
		mImageView.setState(state);
		mImageView.invalidate();

	}

	private void crop() {
		// Clears highlights and sets state 0, then asks mEditImage to start a crop on the current
		// bitmap.
		prepare(STATE_CROP, 0, false);
		mEditImage.crop(mBitmap);
		reset();
	}

	private void cancleCrop() {
		mImageView.setState(2);
		mImageView.invalidate();
	}

	private void reset() {
		mImageView.setImageBitmap(mBitmap);
		mImageView.invalidate();
	}

	/**
	 * Does nothing while mBitmap is null, so it neither touches mEditImage nor clears highlights
	 * before loading completes.
	 */
	private void resetToOriginal() {
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
			mEditImage.mSaving = true;
			mImageView.mHighlightViews.clear();
		}
	}
}
