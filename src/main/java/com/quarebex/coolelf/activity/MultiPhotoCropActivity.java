/*
 * Shows the photos whose paths sit in the static IApplication.mPhotoForCropDataSource list one at
 * a time, lets the user swipe between them, rotate or crop the current one, and writes each result
 * as a JPEG in the cache directory, putting the new path back into the list in place of the old
 * one. Every load goes through BitmapUtils with a callback that sets mBitmap and builds a new
 * EditImage over it, and rotate, crop and save all act on that mBitmap. Flings on the image move
 * currentImageIndex. When the user taps the next-step button, the paths are moved to
 * mMultiPhotoSlectorDataSource, the crop list is emptied, and AddMultiPhotoActivity is started.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.album.LoadLocalImageUtil;
import com.quarebex.coolelf.utils.WindowParams;
import com.quarebex.coolelf.view.CropImageView;
import com.quarebex.coolelf.view.EditImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class MultiPhotoCropActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Assigned the current activity on every onResume.
	 */
	public static MultiPhotoCropActivity instance = null;
	BitmapUtils bitUtils;
	private EditImage mEditImage;
	private CropImageView mImageView;
	protected Bitmap mBitmap;
	private final int STATE_CROP = 1;
	private LinearLayout normal_bottom, crop_bottom;
	private BitmapLoadCallBack<ImageView> callback;
	private Menu menu;
	private LoadLocalImageUtil localImageUtil;
	private RelativeLayout rl_pop;
	/**
	 * Index into mPhotoForCropDataSource of the photo on screen; the swipe helpers keep it at or
	 * above 0 and stop it at the last index.
	 */
	private int currentImageIndex = 0;
	private final Handler mHandler = new Handler();
	/**
	 * Set by the delayed runnable posted in onPause once the view's image has been replaced, and
	 * read by onResume to decide whether to reload.
	 */
	private boolean imageCleared = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so crop mode can hide menu group 0 and restore it afterwards.
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_photo_crop);
	}
	
	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// Displays the saved path without the load callback, so this display sets neither mBitmap
		// nor mEditImage; the load started in onStart does.
		if (savedInstanceState != null && savedInstanceState.getString("picPath")!=null) {
			bitUtils.display(mImageView, savedInstanceState.getString("picPath"));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// After a rotate or crop this is the cache file's path, not the original photo's.
		outState.putString("picPath", IApplication.mPhotoForCropDataSource.get(currentImageIndex));
		super.onSaveInstanceState(outState);
	}
	

	@Override
	public void init() {
		localImageUtil = new LoadLocalImageUtil(this);
		WindowParams.init(this);
		normal_bottom = (LinearLayout) findViewById(R.id.normal_bottom);
		normal_bottom.setVisibility(View.VISIBLE);
		crop_bottom = (LinearLayout) findViewById(R.id.crop_bottom);
		crop_bottom.setVisibility(View.GONE);
		findViewById(R.id.photo_rotate).setOnClickListener(this);
		findViewById(R.id.photo_crop).setOnClickListener(this);
		findViewById(R.id.nextstep).setOnClickListener(this);
		findViewById(R.id.crop_cancle).setOnClickListener(this);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		rl_pop=(RelativeLayout) findViewById(R.id.rl_pop);
		mImageView = (CropImageView) findViewById(R.id.crop_image);
		mImageView.setOnTouchListener(this);
		bitUtils = new BitmapUtils(this);
		// RGB_565 stores no alpha and uses two bytes per pixel.
		bitUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitUtils.configMemoryCacheEnabled(true);
		bitUtils.configDiskCacheEnabled(true);
		// Caps decoded bitmaps at WindowParams.with in both dimensions, so what gets rotated,
		// cropped and saved is the decoded, possibly smaller, bitmap rather than the full-size
		// file.
		bitUtils.configDefaultBitmapMaxSize(WindowParams.with, WindowParams.with);
		// The panel is shown only when there is more than one photo to swipe between.
		if(IApplication.mPhotoForCropDataSource.size()>1){
			rl_pop.setVisibility(View.VISIBLE);
		}else{
			rl_pop.setVisibility(View.GONE);
		}
	}

	@Override
	public void setData() {
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		callback = new DefaultBitmapLoadCallBack<ImageView>() {
			public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				// Every completed load replaces mBitmap and builds a new EditImage, so editing
				// state from the previous photo is not carried over.
				mBitmap = bitmap;
				mImageView.setImageBitmapResetBase(mBitmap, true);
				mEditImage = new EditImage(mContext, mImageView, mBitmap);
				mImageView.setEditImage(mEditImage);
			};
		};
	}

	private GestureDetector detector = new GestureDetector(this);

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		// Resuming within 500 ms of onPause cancels the pending clear, and the image stays on
		// screen; otherwise imageCleared is already true and the photo is loaded again.
		mHandler.removeCallbacksAndMessages(null);
		if (imageCleared) {
			imageCleared = false;
			loadImageByIndex(currentImageIndex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every time the activity becomes visible, the current photo is shown.
		loadImageByIndex(currentImageIndex);
	}
	
	private void goNextCropImage() {
		if (currentImageIndex!=IApplication.mPhotoForCropDataSource.size()-1) {
			currentImageIndex++;
			loadImageByIndex(currentImageIndex);
		}
	}
	
	private void goPreCropImage() {
		if (currentImageIndex!=0) {
			currentImageIndex--;
			loadImageByIndex(currentImageIndex);
		}
	}
	
	private void loadImageByIndex(int index) {
		if(IApplication.mPhotoForCropDataSource!=null&&IApplication.mPhotoForCropDataSource.size()>0){
			bitUtils.display(mImageView, new StringBuilder("file://").append(IApplication.mPhotoForCropDataSource.get(index)).toString(), callback);
		}
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.iv_close:
			rl_pop.setVisibility(View.GONE);
			break;
		case R.id.photo_rotate:
			// Saving right after rotating writes the rotated bitmap and swaps in its path, so
			// swiping away and back shows the rotated version.
			rotateImage(90);
			saveToLocal();
			break;
		case R.id.photo_crop:
			if (mEditImage == null) break;
			// Detached so flings cannot switch photos while the crop frame is up; crop_cancle and
			// crop_save attach it again.
			mImageView.setOnTouchListener(null);
			crop();
			menu.setGroupVisible(0, false);
			normal_bottom.setVisibility(View.GONE);
			crop_bottom.setVisibility(View.VISIBLE);
			break;
		case R.id.nextstep:
			// application.crop is set by rotateImage and crop(), and when it is set the current
			// bitmap is written once more before leaving.
			if (application.crop) {
				saveToLocal();
				application.StartEditUpload = true;
			}
			IApplication.mMultiPhotoSlectorDataSource.addAll(IApplication.mPhotoForCropDataSource);
			IApplication.mPhotoForCropDataSource.clear();
			goNext(AddMultiPhotoActivity.class);
			finish();
			break;
		case R.id.crop_cancle:
			cancleCrop();
			menu.setGroupVisible(0, true);
			normal_bottom.setVisibility(View.VISIBLE);
			crop_bottom.setVisibility(View.GONE);
			mImageView.setOnTouchListener(this);
			break;
		case R.id.crop_save:
			cropSaveToLocal();
			menu.setGroupVisible(0, true);
			normal_bottom.setVisibility(View.VISIBLE);
			crop_bottom.setVisibility(View.GONE);
			mImageView.setOnTouchListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		switch (itemId) {
		case android.R.id.home:
			AlertDialog.Builder dlg;
			dlg = new AlertDialog.Builder(this);
			dlg.setTitle("提醒");
			dlg.setIcon(R.drawable.dialog_icon);
			dlg.setMessage("确定放弃此次的作品信息编辑吗？");
			dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// This path clears the crop list before finishing; the hardware back dialog
					// finishes without clearing it.
					IApplication.mPhotoForCropDataSource.clear();
					finish();
				}
			});
			dlg.setNegativeButton("取消",null);
			dlg.setCancelable(true);
			dlg.create();
			dlg.show();
			return true;

		default:
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After 500 ms the view is set to the background colour and imageCleared is raised;
		// onResume removes this runnable if it has not run yet.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imageCleared = true;
				mImageView.setImageResource(R.color.body_bg);
			}
		}, 500);
		application.photoEditPath = null;
	}

	/**
	 * Counter appended to cropped file names. It only grows, once for each crop save whose target
	 * name already exists.
	 */
	int cropNumb = 1;

	private void cropSaveToLocal() {
		// The name is the current path's file name plus "cache_crop" and cropNumb, e.g.
		// "/sd/a.jpg" gives cache/a.jpgcache_crop1. If that file exists it is deleted, cropNumb
		// becomes 2, and the new file is ".../a.jpgcache_crop1cache_crop2".
		File file = new File(getCacheDir(), new StringBuilder().append(new File("file://" + IApplication.mPhotoForCropDataSource.get(currentImageIndex)).getName()).append("cache_crop").append(cropNumb).toString());
		if (file.exists()) {
			file.delete();
			cropNumb++;
			file = new File(new StringBuilder().append(file.getAbsolutePath()).append("cache_crop")
					.append(cropNumb).toString());
		}
		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(file);
				// Compressed as JPEG at quality 100.
				Bitmap croppedImage = mEditImage.cropAndSave(mBitmap);
				croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				DefaultBitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
					public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
						super.onLoadStarted(container, uri, config);
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
						// Puts the view back in the same state cancleCrop sets, then rebuilds
						// mBitmap and EditImage from the reloaded file.
						mImageView.setState(2);
						mImageView.invalidate();
						mBitmap = bitmap;
						mImageView.setImageBitmap(mBitmap);
						mImageView.setImageBitmapResetBase(mBitmap, true);
						mEditImage = new EditImage(mContext, mImageView, mBitmap);
						mImageView.setEditImage(mEditImage);
					};
				};
				// The entry is replaced before display, so the load below reads the file just
				// written.
				IApplication.mPhotoForCropDataSource.set(currentImageIndex, file.getAbsolutePath());
				bitUtils.display(mImageView, new StringBuilder("file://").append(IApplication.mPhotoForCropDataSource.get(currentImageIndex)).toString(), callback);
			} catch (Exception e) {
				e.printStackTrace();
				// If the failure comes before the entry is replaced, the list keeps its old path.
				showText("保存失败");
			}
		} finally {
			// The stream is closed whether or not writing succeeded; close errors are only logged.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void saveToLocal() {
		// Uses the same naming as cropSaveToLocal but overwrites any existing file and leaves
		// cropNumb alone. Because the entry now points at the cache file, a second save of
		// "a.jpgcache_crop1" writes "a.jpgcache_crop1cache_crop1".
		File file = new File(getCacheDir(), new StringBuilder().append(new File("file://" + IApplication.mPhotoForCropDataSource.get(currentImageIndex)).getName()).append("cache_crop").append(cropNumb).toString());
		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(file);
				// With no bitmap loaded yet this throws NullPointerException, which the catch
				// turns into the failure message.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				IApplication.mPhotoForCropDataSource.set(currentImageIndex, file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
				showText("保存失败");
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void rotateImage(int degrees) {
		if (mBitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// A 90-degree turn swaps the dimensions, e.g. 800x600 becomes 600x800; filtering is
			// on.
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
			// Marks the photo as edited so the next-step button saves it again.
			application.crop = true;
			mImageView.setImageBitmap(mBitmap);
		}
	}

	private void prepare(int state, int imageViewState, boolean hideHybrid) {
		// resetToOriginal sets mSaving to true, and the next line sets it back to false, so the
		// order matters.
		resetToOriginal();
		mEditImage.mSaving = false;
		if (hideHybrid) {
			mImageView.hideHighlightView();
		}
		mImageView.setState(imageViewState);
		mImageView.invalidate();
	}

	/**
	 * The only caller of prepare, passing view state 0 and keeping the highlight view.
	 */
	private void crop() {
		prepare(STATE_CROP, 0, false);
		mEditImage.crop(mBitmap);
		application.crop = true;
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

	private void resetToOriginal() {
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
			mEditImage.mSaving = true;
			// Drops any crop frames the view still holds before a new crop starts.
			mImageView.mHighlightViews.clear();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handled only on ACTION_DOWN and consumed, so the default back handling never runs for
		// this key; confirming finishes without clearing the crop list.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder dlg;
			dlg = new AlertDialog.Builder(this);
			dlg.setTitle("提醒");
			dlg.setIcon(R.drawable.dialog_icon);
			dlg.setMessage("确定放弃此次的作品信息编辑吗？");
			dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			dlg.setNegativeButton("取消",null);
			dlg.setCancelable(true);
			dlg.create();
			dlg.show();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Thresholds are in pixels per second: a leftward fling at -500 goes to the next photo,
		// 500 goes to the previous one, and 20 does nothing.
		if (velocityX < -30) {
			goNextCropImage();
		} else if (velocityX > 30) {
			goPreCropImage();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so CropImageView still gets every touch after the detector has seen it.
		detector.onTouchEvent(event);
		return false;
	}
}
