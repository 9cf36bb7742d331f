/*
 * Collects a new child's name, sex, birthday and an optional photo, then submits them as an
 * "addChild" request. For the photo, takePicture and pickPicture each choose a fresh target file
 * and store it in filePath and imageUri. onActivityResult then crops the image or copies it into
 * that file and starts UploadFace. The receiver registered for Local_Action reads the stored
 * ImageInfo back once the upload reports in. childAdd sends imageInfo.url, or an empty string
 * while no upload has come back.
 */
package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.MyDateTimePickerDialog;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.UploadFace;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class ChildAddFirstTimeActivity extends BaseActivity {

	private TextView child_sex;
	private TextView child_birthday;
	private EditText child_name;
	private CircleImageView child_header;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int PICK_PICTURE = 2;
	private static final int TAKE_PICTURE = 1;
	private static final int CROP_PICTURE = 3;
	/**
	 * File uri of the image being captured or cropped, set together with filePath and rebuilt from
	 * it after the activity is recreated.
	 */
	private Uri imageUri;
	protected String filePath;
	/**
	 * Action handed to UploadFace and used as the receiver's filter, so upload results reach this
	 * screen through LocalBroadcastManager.
	 */
	private static final String Local_Action = "addChild1Activity";
	/**
	 * Set only by the receiver after an upload; while null, childAdd sends no avatar url.
	 */
	protected ImageInfo imageInfo;
	private ProgressDialog dialog;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_children_add);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		child_name = (EditText) findViewById(R.id.add_child_name);
		child_sex = (TextView) findViewById(R.id.add_child_sex_content);
		findViewById(R.id.add_child_sex).setOnClickListener(this);
		child_header = (CircleImageView) findViewById(R.id.add_child_takeup);
		child_header.setOnClickListener(this);
		// Long-pressing the avatar also offers the same two choices, through onCreateContextMenu
		// and onContextItemSelected.
		registerForContextMenu(child_header);
		child_birthday = (TextView) findViewById(R.id.add_child_borthday_content);
		findViewById(R.id.add_child_birthday).setOnClickListener(this);
		findViewById(R.id.add_child_save).setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancellable, so the spinner stays up until the receiver dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage("请稍候...");
	}

	@Override
	public void setData() {
		// Paired with the unregister call in onDestroy.
		registerBR();//注册广播
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.add_child_takeup:
			String[] item = { "相机拍照", "相册导入" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(item, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Index 0 is the first item, the camera; any other index opens the gallery.
					if (which == 0) {
						takePicture();
					} else {
						pickPicture();
					}
				}
			});

			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			break;
		case R.id.add_child_birthday:
			showChildBirthday();
			break;
		case R.id.add_child_sex:
			showChildSex();
			break;
		case R.id.add_child_save:
			childAdd();
			break;
		default:
			break;
		}
	}

	private void showChildBirthday() {
		MyDateTimePickerDialog dialog = new MyDateTimePickerDialog(this,
				new MyDateTimePickerDialog.OnDateTimeSetListener() {

					public void onDateTimeSet(int year, int month,
							int day) {
						// The date is written with no zero padding, e.g. 2015, 3, 7 gives
						// "2015-3-7", and childAdd sends this text unchanged.
						child_birthday.setText(year + "-" + month
								+ "-" + day);
					}

				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showChildSex() {
		final String[] items = { "男", "女" };
		showDlgItems("孩子的性别", R.drawable.dialog_icon, items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The tapped index selects from the same items array that was shown, so
						// the label matches the choice.
						child_sex.setText(items[item]);
					}

				});
	}

	/**
	 * Only the name is required; a blank sex or birthday is still sent, as an empty string.
	 */
	private void childAdd() {
		String child_name_text = child_name.getText().toString().trim();
		String child_sex_text = child_sex.getText().toString().trim();
		String child_birthday_text = child_birthday.getText().toString().trim();
		if (PublicUtils.isEmpty(child_name_text)) {
			showText("孩子姓名必填");
		} else {
			// Only a non-empty sex is mapped: "男" becomes "0" and any other text "1", while an
			// unset sex stays "".
			if (!PublicUtils.isEmpty(child_sex_text)) {
				if (child_sex_text.equals("男")) {
					child_sex_text = "0";
				} else {
					child_sex_text = "1";
				}
			}
			// Arguments are user id, name, an empty third value, sex code, birthday and avatar
			// url, in that order in both branches.
			if (imageInfo != null) {
				new NetSycTask(mContext, "addChild").execute(new String[] {
						spUtile.getUserId(), child_name_text,
						"", child_sex_text,
						child_birthday_text, imageInfo.url });
			} else {
				new NetSycTask(mContext, "addChild").execute(new String[] { spUtile
						.getUserId(), child_name_text,
						"", child_sex_text,
						child_birthday_text, "" });
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.takephoto:
			takePicture();
			break;
		case R.id.pickphoto:
			pickPicture();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, R.id.takephoto, 0, "相机拍照");
		menu.add(0, R.id.pickphoto, 0, "相册导入");
	}

	@Override
	public void showSuccess(Object contents) {
		// On a successful add, the handler sets childChanged, sends action.refreshChild through
		// the global sendBroadcast rather than LocalBroadcastManager, and closes the screen.
		if ("addChild".equals(method)) {
			application.childChanged = true;
			Intent intent  = new Intent();
			intent.setAction("action.refreshChild");
			sendBroadcast(intent);
			application.childChanged = true;
			showText("添加孩子成功");
			finish();
		}
		// The base handling runs for every method, after the addChild branch.
		super.showSuccess(contents);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE://拍照结果
				PublicUtils.log("resultCode2");
				// The camera wrote its image to imageUri. Cropping writes back to that same uri at
				// 300x300 and returns as CROP_PICTURE, which then uploads filePath.
				cropImageUri(300, 300, CROP_PICTURE);
				break;
			case PICK_PICTURE://相册
				PublicUtils.log("resultCode4");
				// The gallery request already asked for a crop into imageUri, so filePath is
				// uploaded directly, with no separate crop step. If the gallery left that file empty,
				// the returned uri is copied into it first.
				File picked = new File(filePath);
				if ((!picked.exists() || picked.length() == 0) && data != null
						&& data.getData() != null) {
					PictureUtil.copyUriToFile(this, data.getData(), filePath);
				}
				dialog.show();
				new UploadFace(filePath, mContext, Local_Action).execute(Urls.UploadFace);
				break;
			case CROP_PICTURE:
				PublicUtils.log("resultCode3");
				// The spinner is shown before the upload starts and is dismissed by the receiver.
				dialog.show();
				new UploadFace(filePath, mContext, Local_Action).execute(Urls.UploadFace);
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the local receiver registered in registerBR would outlive the activity.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isSuccess = intent.getBooleanExtra("isUploadSuccess", false);
			if (isSuccess) {
				bitmapUtils.display(child_header, filePath);
			}
			imageInfo = DBUtil.getImageInfo("file://" + filePath);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			PublicUtils.log("image_url:" + imageInfo.url);
		}
	};
	
	private void registerBR(){
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
				new IntentFilter(Local_Action));
	}

	/**
	 * Starts the system crop screen on imageUri with a 10:10 (square) aspect and JPEG output
	 * written back to imageUri. It does nothing while no image has been chosen.
	 */
	public void cropImageUri(int outputX, int outputY, int requestCode) {
		if (imageUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 10);
			intent.putExtra("aspectY", 10);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Returns null when no image uri is set or the file cannot be opened.
	 */
	public Bitmap decodeUriAsBitmap() {
		Bitmap bitmap = null;
		try {
			if (imageUri != null) {
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(imageUri));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * The camera saves into getDir() under a name like "COOL1400000000000COOL.jpg", built from the
	 * current millisecond time. filePath must be set before launching, because onActivityResult
	 * reads it.
	 */
	public void takePicture() {
		File capturePath = getDir();
		String captureName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(capturePath, captureName);
		filePath = file.getAbsolutePath();
		imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * The gallery request carries crop extras for a 200x200 square JPEG written to imageUri. If
	 * the picker leaves that file empty, onActivityResult copies the returned uri into it.
	 */
	public void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		File capturePath = getDir();
		String captureName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		File file = new File(capturePath, captureName);
		filePath = file.getAbsolutePath();
		imageUri = Uri.fromFile(file);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 10);
		intent.putExtra("aspectY", 10);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, PICK_PICTURE);
	}

	/**
	 * Uses a "coolelf" folder on external storage when it is mounted, otherwise the app cache dir,
	 * and creates either one if it is missing.
	 */
	private java.io.File getDir() {
		java.io.File file = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new java.io.File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + java.io.File.separator + "coolelf");
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			file = getCacheDir();
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return file;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// If the activity is recreated while the camera or gallery is open, the result would
		// otherwise arrive with filePath null.
		outState.putString("filePath", this.filePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null&&savedInstanceState.getString("filePath")!=null) {
			this.filePath=savedInstanceState.getString("filePath");
			// imageUri is rebuilt from the restored path so a later crop still finds its input.
			this.imageUri=Uri.fromFile(new File(this.filePath));
		}
	}

}
