/*
 * Shows one image from the shared photo list in IApplication and lets the user rotate or crop it.
 * Each edited result is written as a JPEG into the app cache directory, and that file's absolute
 * path replaces the list entry. onResume reads the "cropIndex" extra, and loadImageByIndex passes
 * that entry to BitmapUtils with the callback built in setData. When a load completes, the
 * callback stores mBitmap and builds the EditImage that the crop steps depend on. Crop mode swaps
 * normal_bottom for crop_bottom and hides menu group 0 until the crop is saved or cancelled. The
 * next-step button and the delete menu item both return to AddMultiPhotoActivity, passing the
 * recording path and length through.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.view.CropImageView;
import com.quarebex.coolelf.view.EditImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class SinglePhotoCropActivity extends BaseActivity {
	private final int STATE_CROP = 1;
	/** 图片设置视图 */
	private CropImageView mImageView;
	/** 旋转、裁剪、渐变、美化等功能视图 */
	 
	private EditImage mEditImage;
	/** 编辑、保存、退出等视图 */
	private RelativeLayout rl_pop;
 
	/**
	 * Current working bitmap: set by the load callbacks, replaced by rotateImage, and the source
	 * for every save; it stays null until the first load completes, which rotateImage checks.
	 */
	protected Bitmap mBitmap;
	private com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<ImageView> callback;
	private String recordFilePath;
	private int recordVoiceLength;
	/**
	 * Position in IApplication.mMultiPhotoSlectorDataSource used by every load, save and delete;
	 * it is reread from the "cropIndex" extra on each onResume.
	 */
	private int currentImageIndex=0;
	/**
	 * Points at the most recently resumed instance of this activity.
	 */
	public static SinglePhotoCropActivity instance = null;
	private Menu menu;
	private LinearLayout normal_bottom, crop_bottom;
	/**
	 * Suffix counter for cache file names; it starts at 1, and only cropSaveToLocal increments it,
	 * when the current name already exists.
	 */
	int cropNumb=1;
	private final Handler handler = new Handler();
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so that crop mode can hide and later restore menu group 0, which holds the delete
		// item added below.
		this.menu = menu;
		MenuItem item1 = menu.add(0, R.id.search, 0, "搜索");
		item1.setIcon(R.drawable.photo_delete);
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		switch (mi.getItemId()) {
		case R.id.search:  
			// Drops the shown photo from the shared list and returns to AddMultiPhotoActivity with
			// the recording extras.
			IApplication.mMultiPhotoSlectorDataSource.remove(currentImageIndex);
			Intent intent = new Intent(mContext,AddMultiPhotoActivity.class);
			intent.putExtra("recordFilePath", recordFilePath);
			intent.putExtra("recordVoiceLength", recordVoiceLength);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(mi);
	}
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_photo_crop);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		recordFilePath = getIntent().getStringExtra("recordFilePath");
		recordVoiceLength = getIntent().getIntExtra("recordVoiceLength",0);
		// Restores the path saved by onSaveInstanceState and displays it without the edit
		// callback, so no EditImage is built for it.
		if(savedInstanceState != null) {
			if(savedInstanceState.getString("picPath") != null) {
				bitmapUtils.display(mImageView, savedInstanceState.getString("picPath"));
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the current entry's path, which may already point to an edited cache file, so
		// that getIntentData can show it again after recreation.
		outState.putString("picPath", IApplication.mMultiPhotoSlectorDataSource.get(currentImageIndex));
		super.onSaveInstanceState(outState);
	}
BitmapUtils bitmapUtils;
	@Override
	public void init() {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; auto-rotation is off, so the
		// bitmap is drawn as stored and only rotateImage turns it.
		bitmapUtils = new BitmapUtils(this);bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565); bitmapUtils.configDefaultAutoRotation(false);bitmapUtils.configMemoryCacheEnabled(true);
		normal_bottom = (LinearLayout) findViewById(R.id.normal_bottom);
		normal_bottom.setVisibility(View.VISIBLE);
		crop_bottom = (LinearLayout) findViewById(R.id.crop_bottom);
		crop_bottom.setVisibility(View.GONE);
		findViewById(R.id.photo_rotate).setOnClickListener(this); /* 旋转 */
		findViewById(R.id.photo_crop).setOnClickListener(this); /* 裁剪 */
		findViewById(R.id.nextstep).setOnClickListener(this); /* 下一步 */
		findViewById(R.id.crop_cancle).setOnClickListener(this); /* 取消裁剪 */
		findViewById(R.id.crop_save).setOnClickListener(this); /* 保存裁剪 */
		mImageView = (CropImageView) findViewById(R.id.crop_image); /* 图片预览控件 */
		rl_pop = (RelativeLayout) findViewById(R.id.rl_pop);
 
		rl_pop.setVisibility(View.INVISIBLE);

	}

	@Override
	public void setData() {

		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Load callback shared through loadImageByIndex. Each completed load replaces mBitmap and
		// binds a new EditImage to mImageView, so cropping does nothing until a load has finished.
		callback = new DefaultBitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				mBitmap = bitmap;
				// 设置图片
				mImageView.setImageBitmapResetBase(mBitmap, true);

				// 初始化编辑效果控制对象
				mEditImage = new EditImage(mContext, mImageView, mBitmap);
				mImageView.setEditImage(mEditImage);

			}
		};

	}

	@Override
	protected void onResume() {  
		super.onResume();
		currentImageIndex= getIntent().getIntExtra("cropIndex", 0);
		instance = this;
		// Cancels the placeholder swap posted by onPause; without this, a resume within 500 ms
		// would see the freshly loaded image overwritten.
		handler.removeCallbacksAndMessages(null);
		loadImageByIndex(currentImageIndex);
	 
	}

	private void loadImageByIndex(int index) {
		bitmapUtils.display(mImageView, "file://"+ IApplication.mMultiPhotoSlectorDataSource.get(index),callback);
	}
	@Override
	public void onClick(int v) {
		switch (v) {
		case R.id.photo_rotate: /* 旋转 */
			// Rotates 90 degrees and immediately writes the result to the cache file, so the list
			// entry points to the rotated JPEG.
			rotateImage(90);
			saveToLocal();
			break;

		case R.id.photo_crop: /* 裁剪 */
			// Crop requires the EditImage built by a completed load.
			if (mEditImage == null) break;
			mImageView.setOnTouchListener(null);
			crop();
			menu.setGroupVisible(0,false);
			normal_bottom.setVisibility(View.GONE);
			crop_bottom.setVisibility(View.VISIBLE);
			break; 
			 
		case R.id.nextstep:
			// application.crop is set by rotateImage and crop; when it is set, the current bitmap
			// is saved and StartEditUpload is flagged before leaving.
			if(application.crop) {
				saveToLocal();
				 
				application.StartEditUpload = true;
			}
			Intent intent = new Intent(mContext,AddMultiPhotoActivity.class);
			intent.putExtra("recordFilePath", recordFilePath);
			intent.putExtra("recordVoiceLength", recordVoiceLength);
			startActivity(intent);
			finish();
			break;
		 
		case R.id.crop_cancle:/* 取消裁剪 */
			cancleCrop();
			menu.setGroupVisible(0,true);
			normal_bottom.setVisibility(View.VISIBLE);
			crop_bottom.setVisibility(View.GONE);
			break;

		case R.id.crop_save:/* 保存裁剪 */
			cropSaveToLocal();
			menu.setGroupVisible(0,true);
			normal_bottom.setVisibility(View.VISIBLE);
			crop_bottom.setVisibility(View.GONE);
			break;
		 
		}
	}
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		boolean returnValue = true;
		switch (itemId) { 
		case android.R.id.home:
			// Home asks for confirmation before finishing; any other id makes the method return
			// false.
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("提醒");
			dlg.setIcon(R.drawable.dialog_icon);
			dlg.setMessage("确定放弃此次的作品信息编辑吗？");
			dlg.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				finish();
				}
			});
			dlg.setNegativeButton("取消", null);
			dlg.setCancelable(true);
			dlg.create();
			dlg.show();
			break; 
		default:
			returnValue = false;
		}

		return returnValue;
	}
protected void onPause() { 
	super.onPause();
	
	// After 500 ms the view is set to the body_bg colour resource, unless onResume cancels the
	// swap first; photoEditPath is cleared on every pause.
	handler.postDelayed(new Runnable() {
		
		@Override
		public void run() {// 0.5秒后换回默认背景
			mImageView.setImageResource(R.color.body_bg);
		}
	}, 500);
	 
	application.photoEditPath = null;
}
 /**
  * 直接保存到一个缓存文件，避免重叠
  */
	private void cropSaveToLocal() {  /* 裁剪剪切后的保存 */
		//  保存到原始文件的名字+crop的缓存话   
				File file = new File(getCacheDir(), new File("file://"+IApplication.mMultiPhotoSlectorDataSource.get(currentImageIndex)).getName()+"cache_crop"+cropNumb);
				// An existing file is deleted and the counter advances; the new name appends
				// another suffix to the full path, giving for example
				// cacheDir/a.jpgcache_crop1cache_crop2.
				if(file.exists()) {
					file.delete();
					cropNumb ++;
					file = new File(file.getAbsolutePath()+"cache_crop"+cropNumb);
					 
				 
					
				}
				FileOutputStream fOut = null;
				try {
					
					fOut = new FileOutputStream(file);
					// cropAndSave returns the cropped bitmap, which is written as a JPEG at
					// quality 100; the stream is closed in finally.
					mEditImage.cropAndSave(mBitmap).compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					// Unlike the setData callback, this one also sets view state 2 before it
					// installs the reloaded crop result and a fresh EditImage.
					BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
							super.onLoadStarted(container, uri, config);
						}

						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							super.onLoadCompleted(container, uri, bitmap, config, from);
							
							 
							mImageView.setState(2);
							mImageView.invalidate();
							mBitmap = bitmap;
							mImageView.setImageBitmap(mBitmap);
							// 设置图片
							mImageView.setImageBitmapResetBase(mBitmap, true);

							// 初始化编辑效果控制对象
							mEditImage = new EditImage(mContext, mImageView, mBitmap);
							mImageView.setEditImage(mEditImage);
							 
						}
					};
					// The list entry is switched to the new file, and display reloads it from that
					// path.
					IApplication.mMultiPhotoSlectorDataSource.set(currentImageIndex, file.getAbsolutePath());
						bitmapUtils.display(mImageView, "file://"+  IApplication.mMultiPhotoSlectorDataSource.get(currentImageIndex),callback);
				} catch (Exception e) {
					e.printStackTrace();  
					showText("保存失败");
				} finally {
					try {
						if (fOut != null)
							fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			
	}
	private void saveToLocal() {  /* 保存当前图片到缓存文件 */
		//  保存到原始文件的名字+crop的缓存话   
		File file = new File(getCacheDir(), new File("file://"+IApplication.mMultiPhotoSlectorDataSource.get(currentImageIndex)).getName()+"cache_crop"+cropNumb);
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(file);
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					IApplication.mMultiPhotoSlectorDataSource.set(currentImageIndex, file.getAbsolutePath());
				  
				} catch (Exception e) {
					e.printStackTrace();  
					showText("保存失败");
				} finally {
					try {
						if (fOut != null)
							fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
public void rotateImage(int degrees){/* 旋转 */
	if (mBitmap == null) return;
	Matrix m=new Matrix();
	m.postRotate(degrees);
	// The rotation matrix produces a new bitmap with filtering on; for 90 degrees, a 400x300
	// source becomes 300x400.
	mBitmap= Bitmap.createBitmap(mBitmap,0,0,mBitmap.getWidth(),mBitmap.getHeight(),m,true);
	application.crop=true;
	mImageView.setImageBitmap(mBitmap);
	 
}
/**
 * 准备工作
 * 
 * @param targetState
 *            重置后，到达状态
 * @param imageViewState
 *            重置后，ImageView状态
 * @param isHideHighlight
 *            是否隐藏裁剪窗口
 */
private void prepare(int targetState, int imageViewState, boolean isHideHighlight) {

	// 先重置为原始图片
	resetToOriginal();

	// 重置EditImage相关状态
	mEditImage.mSaving = false;
	// crop passes false here, so the highlight view stays; the view state becomes imageViewState,
	// which is 0 for a crop.
	if (isHideHighlight) {
		mImageView.hideHighlightView();
	}

	// 改变相关图片状态
	mImageView.setState(imageViewState);
	mImageView.invalidate();

}
/**
 * prepare resets the view and the EditImage, EditImage sets up the crop on mBitmap, and mBitmap is
 * then redisplayed; the actual cut happens later in cropSaveToLocal.
 */
private void crop() {/* 裁剪 */
	prepare(STATE_CROP, 0, false);

	// 开始剪切
	mEditImage.crop(mBitmap);
	application.crop=true;
	reset();
}
/**
 * Only changes the view state to 2 and redraws; mBitmap stays untouched.
 */
private void cancleCrop() {/* 取消裁剪 */
	 
	// 改变相关图片状态 
	mImageView.setState(2);
	mImageView.invalidate();
}
/**
 * 重置
 */
private void reset() {
	mImageView.setImageBitmap(mBitmap);
	mImageView.invalidate();
}

private void resetToOriginal() {
	// mSaving is set true here, and prepare sets it back to false right after; the highlight list
	// is emptied before a new crop starts.
	if (mBitmap != null) {
		mImageView.setImageBitmap(mBitmap);
		mEditImage.mSaving = true;
		mImageView.mHighlightViews.clear();
	}
}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back press shows the same discard confirmation as the home button; returning true
		// consumes the event, so the activity closes only through the positive button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("提醒");
			dlg.setIcon(R.drawable.dialog_icon);
			dlg.setMessage("确定放弃此次的作品信息编辑吗？");
			dlg.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				finish();
				}
			});
			dlg.setNegativeButton("取消", null);
			dlg.setCancelable(true);
			dlg.create();
			dlg.show();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
