/*
 * Edits or deletes one album that arrives as a serializable albumInfo extra, and keeps it across
 * recreation through the saved-instance bundle. Save sends editAlbum with the current title and
 * the album's other stored fields. Delete asks for confirmation first, then sends deleteAlbum, and
 * both requests end in showSuccess. Camera, picker and crop results are routed through
 * onActivityResult to an upload tagged with this screen's action, using a file path built by
 * takePicture or pickPicture.
 */
package com.quarebex.coolelf.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.fragment.ChildDetailFragmentSupport;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.UploadFace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class AlbumEditActivity extends BaseActivity {

	private AlbumInfo albuminfo;
	private TextView album_title;
	private ImageView album_cover;
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;
	private static final int CROP_PICTURE = 3;
	private Uri imageUri;
	private Intent intent;
	private ProgressDialog dialog;
	/**
	 * Action string passed to the upload task so its result broadcast carries this screen's tag.
	 */
	private String Local_Action ="EditAlbumActivity";
	private String filePath;
	public final int Album_Cover = 4;
	protected ImageInfo imageInfo;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_album_edit);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The intent supplies the album on first launch; after recreation the copy saved in
		// onSaveInstanceState is used instead.
		if (savedInstanceState == null) {
			albuminfo = (AlbumInfo) intent.getSerializableExtra("albumInfo");
		} else {
			albuminfo = (AlbumInfo) savedInstanceState.getSerializable("albumInfo");
		}
	}

	@Override
	public void init() {
		// A fresh ImageInfo is made on each init; its url is sent as the cover on save.
		imageInfo = new ImageInfo();
		album_title = (TextView) findViewById(R.id.edit_album_name_content);
		// getIntentData must have set albuminfo before this runs, since its title is read here.
		album_title.setText(albuminfo.title);
		findViewById(R.id.edit_album_save).setOnClickListener(this);
		findViewById(R.id.edit_album_delete).setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setMessage("请稍候...");
	}

	@Override
	public void setData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one getIntentData reads back, or the album is lost on recreation.
		outState.putSerializable("albumInfo", albuminfo);
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.edit_album_save:
			// Parameters in order: album id, user id, default child id, edited title, unchanged
			// describe, template_id as a string, grade and cover url.
			new NetSycTask(mContext, "editAlbum").execute(albuminfo.id,
					spUtile.getUserId(), spUtile.getChildDefaultId(),
					album_title.getText().toString(), albuminfo.describe,
					albuminfo.template_id + "", albuminfo.grade,imageInfo.url);
			break;
		case R.id.edit_album_delete:
			// Only the confirm button sends deleteAlbum, with the user id and album id; the cancel
			// button is given no listener.
			showDlg(R.drawable.dialog_icon, "确定删除作品集吗？ ", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new NetSycTask(mContext, "deleteAlbum").execute(
									spUtile.getUserId(), albuminfo.id);
						}
					}, "取消", null);
			break;
		}
	}
	@Override
	/**
	 * 根据Camera Activity的返回值进行图片处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Routes by request code: a camera shot is first cropped to 600x600 into the same file,
		// while picked and cropped images are uploaded from filePath tagged with Local_Action.
		switch (requestCode) {
	
		case TAKE_PICTURE:
			cropImageUri(600, 600, CROP_PICTURE);
			break;
	
		case PICK_PICTURE:
			dialog.show();
			new UploadFace(filePath, mContext, Local_Action).execute(Urls.UploadFace);
			break;
	
		case CROP_PICTURE:
			dialog.show();
			new UploadFace(filePath, mContext, Local_Action).execute(Urls.UploadFace);
			break;
	
		}
	}
	/**
	 * Both editAlbum and deleteAlbum end here. Each sets albumChanged, opens the album's child
	 * page (in place of the one already open below) and closes this one.
	 */
	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		application.albumChanged = true;
		Intent intent = new Intent(mContext, ChildDetailFragmentSupport.class);
		intent.putExtra("childId", albuminfo.author_id);
		intent.putExtra("child_name", albuminfo.realname);
		intent.putExtra("curChildPosition", IApplication.curChlidIndex);
		startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
	
	

	public void cropImageUri(int outputX, int outputY, int requestCode) {
		// Does nothing until a capture or pick has set imageUri; the square crop is written back
		// over imageUri, so filePath then holds the cropped image.
		if (imageUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 20);
			intent.putExtra("aspectY", 20);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
					.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, requestCode);
		}
	}

	public Bitmap decodeUriAsBitmap() {
		// Returns null when no image is chosen or the file cannot be opened; the stream is closed
		// even if decoding throws.
		Bitmap bitmap = null;
		try {
			if (imageUri != null) {
				InputStream in = getContentResolver().openInputStream(imageUri);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					IoUtils.closeSilently(in);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 拍照得到结果 1，拍照保存到路径 2，调用startActivityForResult携带系统规定的requestCode方法
	 */
	public void takePicture() {
		// filePath and imageUri are set before the camera starts so that the crop and upload that
		// follow use this file, named like COOL123COOL.jpg.
		File dirPath = getDir();
			String fileName = "COOL"
			+ System.currentTimeMillis() + "COOL" + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File saveFile = new File(dirPath, fileName);
			this.filePath = saveFile.getAbsolutePath();
			imageUri = Uri.fromFile(saveFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * 获取相册操作结果
	 */
	public void pickPicture() {
		// Asks the picker to crop to a 200x200 square and write it straight to imageUri, whose
		// path becomes filePath for the upload.
		Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
	
			File dirPath = getDir();
				String fileName = "COOL"
				+ System.currentTimeMillis() + "COOL" + ".jpg";
				File saveFile = new File(dirPath, fileName);
				filePath = saveFile.getAbsolutePath();
				imageUri = Uri.fromFile(saveFile);
	
			intent1.setType("image/*");
			intent1.putExtra("crop", "true");
			intent1.putExtra("aspectX", 10);
			intent1.putExtra("aspectY", 10);
			intent1.putExtra("outputX", 200);
			intent1.putExtra("outputY", 200);
			intent1.putExtra("scale", true);
			intent1.putExtra("return-data", false);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
			imageUri);
			intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
			.toString());
			intent1.putExtra("noFaceDetection", false); // no face detection
			startActivityForResult(intent1, PICK_PICTURE);
			// 这里得到到是剪辑后的图片，在onActivityResult得到返回值方法中进行下一步操作
	}

	private File getDir() {

		File dir = null;
		// Uses a coolelf folder on external storage when it is mounted, otherwise the app's cache
		// directory, and creates the folder if it is missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator + "coolelf");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = getCacheDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}
}
