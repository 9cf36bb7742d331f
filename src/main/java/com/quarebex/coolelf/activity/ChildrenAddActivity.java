/*
 * Android screen for adding a child: the user enters a name, sex, birthday and an optional photo,
 * and `childAdd` submits them through an "addChild" `NetSycTask`. For the photo, `takePicture` or
 * `pickPicture` first stores a new file path in `filePath` and `imageUri`, then starts an external
 * activity. `onActivityResult` either crops the camera shot or copies the picked image, and then
 * starts `UploadFace`. `UploadFace` reports back through a local broadcast on `Local_Action`,
 * which `receiver` handles by loading `imageInfo` and showing the picture. `setData` registers
 * that receiver and `onDestroy` unregisters it, while `filePath` survives activity recreation
 * through the saved-state callbacks.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meg7.widget.CircleImageView;
import com.nostra13.universalimageloader.utils.IoUtils;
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
import java.io.InputStream;

/**
 * 添加孩子页面
 */
public class ChildrenAddActivity extends BaseActivity {

	/**
	 * Request codes passed to `startActivityForResult` and matched in `onActivityResult`, so the
	 * three values must stay distinct.
	 */
	private final static int TAKE_PICTURE = 1;   //拍照
	private final static int PICK_PICTURE = 2;   //选图
	private final static int CROP_PICTURE = 3;   //裁剪

	private EditText child_name;    //孩子姓名
	private TextView child_sex;     //孩子性别
	private CircleImageView child_header;    //头像
	private RelativeLayout child_up_photo;
	private TextView child_birthday;    //生日
	private ProgressDialog dialog;
	/**
	 * Used both as the local broadcast filter in `registerBR` and as the action handed to
	 * `UploadFace`, so upload results only reach `receiver` while the two match.
	 */
	private static final String Local_Action = "addChild1Activity";

	/**
	 * Set together with `filePath` by `takePicture` and `pickPicture`, so both point at the same
	 * file; it is rebuilt from `filePath` after the activity is recreated.
	 */
	private Uri imageUri;
	protected String filePath;
	/**
	 * Stays null until an upload broadcast arrives; `childAdd` then sends its url, or an empty
	 * string while it is null.
	 */
	protected ImageInfo imageInfo;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_register_child_add);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Offers the same two choices as the dialog in `onClick`, and uses the ids that
		// `onContextItemSelected` switches on.
		menu.add(0, R.id.takephoto, 0, "相机拍照");
		menu.add(0, R.id.pickphoto, 0, "相册导入");
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		child_name = (EditText) findViewById(R.id.add_child_name);
		child_sex = (TextView) findViewById(R.id.add_child_sex_content);
		findViewById(R.id.add_child_sex).setOnClickListener(this);
		child_header = (CircleImageView) findViewById(R.id.header);
		child_up_photo = (RelativeLayout) findViewById(R.id.child_own_header);
		child_up_photo.setOnClickListener(this);
		// A long press on the photo row opens this context menu, while a plain click opens the
		// item dialog in `onClick`.
		registerForContextMenu(child_up_photo);
		child_birthday = (TextView) findViewById(R.id.add_child_borthday_content);
		findViewById(R.id.add_child_birthday).setOnClickListener(this);
		findViewById(R.id.add_child_save).setOnClickListener(this);
		findViewById(R.id.child_id_layout).setOnClickListener(this);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so it stays up during an upload until `receiver` dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage("请稍候...");
	}

	@Override
	public void setData() {
		registerBR();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
			case R.id.add_child_birthday:
				showChildBirthday();
				break;
			case R.id.add_child_sex:
				showChildSex();
				break;
			case R.id.add_child_save:
				childAdd();
				break;
			case R.id.child_own_header:
				// The item order matters, because index 0 launches the camera and any other index
				// launches the gallery.
				String items[] = {"相机拍照", "相册导入"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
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
			case R.id.child_id_layout:
				goNext(ChildrenInviteCodeInputActivity.class);
				break;
		}
	}

	private void showChildBirthday() {
		MyDateTimePickerDialog birth_dialog = new MyDateTimePickerDialog(this,
				new MyDateTimePickerDialog.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(int year, int month, int day) {
						// Values are joined as given, with no zero padding, so a month of 3
						// appears as "3", not "03".
						child_birthday.setText(new StringBuilder().append(year).append("-")
								.append(month).append("-").append(day));
					}
				});
		birth_dialog.setCanceledOnTouchOutside(true);
		birth_dialog.show();
	}

	private void showChildSex() {
		String[] items = new String[]{"男", "女"};
		showDlgItems("孩子的性别", R.drawable.dialog_icon, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The tapped index selects the matching label, and `childAdd` later maps that
				// label back to a code.
				child_sex.setText(items[item]);
			}
		});
	}

	/**
	 * Only the name is required; sex, birthday and photo may be empty. The task arguments are, in
	 * order: user id, name, an empty third field, sex code, birthday text and photo url.
	 */
	private void childAdd() {
		String child_name_text = child_name.getText().toString().trim();
		String child_sex_text = child_sex.getText().toString().trim();
		String child_birthday_text = child_birthday.getText().toString().trim();
		if (PublicUtils.isEmpty(child_name_text)) {
			showText("孩子姓名必填");
		} else {
			// "男" becomes "0", any other non-empty text becomes "1", and an empty value is sent
			// empty.
			if (!PublicUtils.isEmpty(child_sex_text)) {
				if (child_sex_text.equals("男"))
					child_sex_text = "0";
				else
					child_sex_text = "1";
			}
			if (imageInfo != null) {
				new NetSycTask(mContext, "addChild").execute(spUtile.getUserId(), child_name_text,
						"", child_sex_text, child_birthday_text, imageInfo.url);
			} else {
				new NetSycTask(mContext, "addChild").execute(spUtile.getUserId(), child_name_text,
						"", child_sex_text, child_birthday_text, "");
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
		}
		return true;
	}

	@Override
	public void showSuccess(Object contents) {
		// Reacts only when the finished request was "addChild". The refresh broadcast goes out
		// through the global `sendBroadcast`, not the local manager, so it can reach receivers
		// outside this activity.
		if ("addChild".equals(method)) {
			application.childChanged = true;
			Intent intent = new Intent();
			intent.setAction("action.refreshChild");
			sendBroadcast(intent);
			application.childChanged = true;
			showText("添加孩子成功");
			finish();
		}
		// The base handling still runs after `finish()`, and it also runs for other request names.
		super.showSuccess(contents);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving `filePath` pointing at a file that may
		// not exist.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TAKE_PICTURE:
					PublicUtils.log("resultCode2");
					// The camera already wrote to `imageUri`. The crop reads that file and writes
					// the 300x300 result back to the same Uri, so `filePath` ends up naming the
					// cropped image.
					cropImageUri(300, 300, CROP_PICTURE);
					break;
				case PICK_PICTURE:
					PublicUtils.log("resultCode4");
					// The picker may ignore the "output" extra. If no file was written there, the
					// returned content Uri is copied into `filePath` so the upload has something
					// to read.
					if (!new File(filePath).exists() && data != null && data.getData() != null)
						PictureUtil.copyUriToFile(this, data.getData(), filePath);
					// Shown before the upload starts; only the broadcast handler in `receiver`
					// dismisses it.
					dialog.show();
					new UploadFace(filePath, mContext, Local_Action).execute(Urls.UploadFace);
					break;
				case CROP_PICTURE:
					PublicUtils.log("resultCode3");
					dialog.show();
					new UploadFace(filePath, mContext, Local_Action).execute(Urls.UploadFace);
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with `registerBR`, so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}

	private void registerBR() {
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(
				Local_Action));
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isSuccess = intent.getBooleanExtra("isUploadSuccess", false);
			imageInfo = DBUtil.getImageInfo("file://" + filePath);
			if (isSuccess)
				bitmapUtils.display(child_header, filePath);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
	};


	/**
	 * 裁剪功能
	 * outputX,outputY裁剪后的宽度和高度
	 * aspectX,aspectY宽度的比例和高度的比例
	 * return-data:是否返回一个Bitmap
	 * output:裁剪后保存的路径
	 */
	public void cropImageUri(int outputX, int outputY, int requestCode) {
		// With no file chosen yet, nothing is launched, so no crop result and no upload follow.
		if (imageUri == null) return;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values ask for a square crop.
		intent.putExtra("aspectX", 10);
		intent.putExtra("aspectY", 10);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 将Uri图片解析成能够直接操作的bitmap
	 */
	public Bitmap decodeUriAsBitmap() {
		// Returns null when no Uri is set or the file cannot be opened; the stream is closed in
		// every case once it has been opened.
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
	 * 拍照功能并保存图片
	 */
	public void takePicture() {
		File dir = getDir();
		// The current time in milliseconds makes each capture a new file; for example, 1000 gives
		// "COOL1000COOL.jpg".
		String fileName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(dir, fileName);
		// Stored before launching, so `onActivityResult` and `receiver` can find the file once the
		// camera returns.
		filePath = file.getAbsolutePath();
		imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/**
	 * 获取图片并进行裁剪
	 */
	public void pickPicture() {
		// The crop extras here are hints to the picker asking for a 200x200 square written to
		// `imageUri`. Whether they are honoured depends on the app that answers, which is why
		// `onActivityResult` falls back to copying the returned Uri.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		File dir = getDir();
		String fileName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		File file = new File(dir, fileName);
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
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, PICK_PICTURE);
	}

	private File getDir() {
		File dir;
		String state = Environment.getExternalStorageState();
		// With external storage mounted, a "coolelf" folder is used at its root; otherwise the app
		// cache directory is used. The result of `mkdirs` is not checked.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "coolelf");
			if (!dir.exists())
				dir.mkdirs();
		} else {
			dir = getCacheDir();
			if (!dir.exists())
				dir.mkdirs();
		}
		return dir;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is saved, because the camera or picker may return after the activity was
		// recreated; `imageInfo` is not saved.
		outState.putString("filePath", filePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.getString("filePath") != null) {
				filePath = savedInstanceState.getString("filePath");
				// `imageUri` is rebuilt from the path, so `cropImageUri` still has a target after
				// recreation.
				imageUri = Uri.fromFile(new File(filePath));
			}
		}
	}


}
