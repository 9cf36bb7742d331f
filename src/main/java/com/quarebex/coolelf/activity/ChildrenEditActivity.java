/*
 * Edits one child's profile that arrives as a serialized extra: init fills the name, sex label, id
 * and birthday, and the save, delete and photo controls start named NetSycTask requests whose
 * results come back through showSuccess. A new face photo goes from the camera or gallery, through
 * a crop, into the file at filePath. UploadFace then uploads it, and the local receiver registered
 * in setData looks up the stored ImageInfo so the next save sends its url. filePath and imageUri
 * are shared across that chain and are kept across recreation through the saved instance state.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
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
import com.nostra13.universalimageloader.utils.IoUtils;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.MyDateTimePickerDialog;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.UploadFace;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ChildrenEditActivity extends BaseActivity {
	private CircleImageView child_header;
	private TextView child_sex;
	private TextView child_birthday;
	private EditText child_name;
	private TextView child_id;
	private ChildInfo childInfo;
	/**
	 * File uri of the current photo target; the camera writes to it, the crop reads from and
	 * overwrites it, and decodeUriAsBitmap reads it.
	 */
	private Uri imageUri;
	/**
	 * Absolute path of the same photo file; UploadFace uploads it, the receiver displays it and
	 * builds its database key from it, and a successful edit saves it as the default face.
	 */
	protected String filePath;
	private ProgressDialog dialog;
	/**
	 * Set only by the upload receiver; while it is null, editChild sends an empty face url.
	 */
	private ImageInfo imageInfo;

	/**
	 * Request codes that onActivityResult switches on to move through the capture, pick and crop
	 * steps.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;
	private static final int CROP_PICTURE = 3;
	/**
	 * Action that UploadFace is given and that the receiver filters on, so the upload result
	 * reaches this activity.
	 */
	private static final String Local_Action = "ChildInfoActivity";

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_children_edit);
	}

	/**
	 * Long-pressing the face image offers the same two choices as the tap dialog in onClick, and
	 * onContextItemSelected routes them.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, R.id.takephoto, 0, "相机拍照");
		menu.add(0, R.id.pickphoto, 0, "相册导入");
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		childInfo = (ChildInfo) getIntent().getSerializableExtra("authorinfo");
	}

	@Override
	public void init() {
		actionBar.hide();
		findViewById(R.id.body_back).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		child_header = (CircleImageView) findViewById(R.id.child_info_takeup);
		child_header.setOnClickListener(this);
		registerForContextMenu(child_header);
		// The stored face is a relative path, so it is prefixed with a fixed image host before
		// display.
		if (!PublicUtils.isEmpty(childInfo.child_face)) {
			bitmapUtils.display(child_header, "http://www.image-host.example"
					+ childInfo.child_face);
		}
		child_name = (EditText) findViewById(R.id.child_info_name);
		child_name.setText(childInfo.realname);
		child_sex = (TextView) findViewById(R.id.child_info_sex_content);
		// Sex is stored as "0" or "1" and shown as the first or second label; any other value
		// leaves the view empty.
		if (childInfo.child_sex.equals("0")) {
			child_sex.setText("男");
		} else if (childInfo.child_sex.equals("1")) {
			child_sex.setText("女");
		}
		child_id = (TextView) findViewById(R.id.child_info_id_content);
		child_id.setText(childInfo.id);
		findViewById(R.id.child_info_sex).setOnClickListener(this);
		child_birthday = (TextView) findViewById(R.id.child_info_birthday_content);
		child_birthday.setText(childInfo.birthday);
		findViewById(R.id.child_info_birthday).setOnClickListener(this);
		findViewById(R.id.child_info_save).setOnClickListener(this);
		// Non-cancelable spinner shown while a face upload runs and dismissed by the receiver.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setMessage("请稍候...");

	}

	@Override
	public void setData() {
		// The receiver must be registered before any upload can finish, and it is unregistered in
		// onDestroy.
		registerBR();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.body_back:
			// On Honeycomb and later, any fragment back stack entry is popped first; the activity
			// finishes in every branch.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.delete:
			deleteChild();
			break;
		case R.id.child_info_takeup:
			// Item 0 starts the camera and any other index opens the gallery.
			String[] item = new String[] { "相机拍照", "相册导入" };
			AlertDialog.Builder childHeader = new AlertDialog.Builder(this);
			childHeader.setItems(item, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						takePicture();
					} else {
						pickPicture();
					}
				}
			});
			AlertDialog alert = childHeader.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			break;
		case R.id.child_info_birthday:
			showChildBirthday();
			break;
		case R.id.child_info_sex:
			showChildSex();
			break;
		case R.id.child_info_save:
			editChild();
			break;
		case R.id.delete_child:
			deleteChild();
			break;
		}

	}

	/**
	 * Asks for confirmation first; only the positive button starts the deleteChild task, with the
	 * child id before the user id, the reverse of editChild's order.
	 */
	private void deleteChild() {
		showDlg(R.drawable.dialog_icon, "确定删除孩子吗? 该孩子的所有作品都将删除！",
				"确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						new NetSycTask(mContext, "deleteChild").execute(
								childInfo.id, spUtile.getUserId());
					}

				}, "取消", null);
	}

	private void showChildBirthday() {
		MyDateTimePickerDialog dialog = new MyDateTimePickerDialog(this,
				new MyDateTimePickerDialog.OnDateTimeSetListener() {

					public void onDateTimeSet(int year, int month, int day) {
						// Numbers are joined without padding, so 2015, 3 and 7 give "2015-3-7".
						child_birthday.setText(year + "-" + month + "-" + day);

					}
				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showChildSex() {
		final String[] items = { "男", "女" };
		showDlgItems("孩子的性别", R.drawable.dialog_icon, items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int item) {
						// The chosen label is written to the view, and editChild maps it back to a
						// code on save.
						child_sex.setText(items[item]);

					}

				});

	}

	/**
	 * Name is required; the shown sex label becomes "0" for the first label and "1" for any other
	 * non-empty text, and an empty label stays empty.
	 */
	private void editChild() {
		String child_name_text = child_name.getText().toString().trim();
		String child_sex_text = child_sex.getText().toString().trim();
		String child_birthday_text = child_birthday.getText().toString().trim();
		if (PublicUtils.isEmpty(child_name_text)) {
			showText("孩子姓名必填");
		} else {
			if (!PublicUtils.isEmpty(child_sex_text)) {
				if (child_sex_text.equals("男")) {
					child_sex_text = "0";
				} else {
					child_sex_text = "1";
				}
			}

			// Task arguments are user id, child id, name, empty nickname, sex, birthday and face
			// url; the url is empty unless an upload produced an ImageInfo.
			if (imageInfo != null) {
				new NetSycTask(mContext, "editChild").execute(
						spUtile.getUserId(), // userid
						childInfo.id, // childid
						child_name_text, // childname
						"",// nickname
						child_sex_text, // childsex
						child_birthday_text, // birthday
						imageInfo.url);
			} else {
				new NetSycTask(mContext, "editChild").execute(
						spUtile.getUserId(), // userid
						childInfo.id, // childid
						child_name_text, // childname
						"",// nickname
						child_sex_text, // childsex
						child_birthday_text, // birthday
						"");
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showSuccess(Object contents) {
		// Branches on the inherited method value, matching the names given to the tasks started
		// here.
		if ("editChild".equals(method)) {
			application.childChanged = true;
			// Edit results go out through LocalBroadcastManager, so only receivers registered with
			// that manager see them.
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext);
			SharedPreferencesUtil.getInstance();
			broadcastManager.sendBroadcast(new Intent("Refresh_Child_Face"));
			if (imageInfo != null) {
				// Only a photo uploaded in this session replaces the saved default face path.
				spUtile.saveDefultChildFace(filePath);
			}
			goNext(MainActivity.class);
			finish();
		} else if ("deleteChild".equals(method)) {
			application.childChanged = true;

			// Delete results use the system-wide sendBroadcast, not the local manager; one Intent
			// is reused and only its action changes between the two sends.
			Intent intent = new Intent();
			intent.setAction("action.refreshChild");
			sendBroadcast(intent);
			intent.setAction("Refresh_Child_Face");
			sendBroadcast(intent);

			showText("删除成功");
			goNext(MainActivity.class);
			finish();
		}

		super.showSuccess(contents);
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and filePath keeps the new, possibly unwritten,
		// path.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case TAKE_PICTURE:
				PublicUtils.log("resultCode2");
				// After a camera capture the file is cropped in place to 300x300, and the crop
				// result arrives as CROP_PICTURE.
				cropImageUri(300, 300, CROP_PICTURE);
				break;
			case CROP_PICTURE:
				PublicUtils.log("resultCode3");
				dialog.show();
				new UploadFace(this.filePath, mContext, Local_Action)
						.execute(Urls.UploadFace);
				break;
			case PICK_PICTURE:
				// The gallery intent already requested a 200x200 crop written to imageUri, so the
				// file is uploaded directly. If the gallery left no file there, the returned uri is
				// copied into it first.
				PublicUtils.log("resultCode4");
				if (!new File(filePath).exists() && data != null && data.getData() != null) {
					PictureUtil.copyUriToFile(this, data.getData(), filePath);
				}
				dialog.show();
				new UploadFace(this.filePath, mContext, Local_Action)
						.execute(Urls.UploadFace);
				break;
			}
		}
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Missing extra counts as failure, which leaves the header image unchanged.
			boolean isSuccess= intent.getBooleanExtra("isUploadSuccess", false);
			if(isSuccess){
				PublicUtils.log("图片上传成功");
				bitmapUtils.display(child_header,filePath);
				
			}
			// The lookup runs whether or not the upload succeeded, keyed by the file uri form of
			// filePath, and its result decides what face url editChild sends.
			imageInfo= DBUtil.getImageInfo("file://"+ChildrenEditActivity.this.filePath);
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				receiver);
	};


	private void registerBR() {
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver,
				new IntentFilter(Local_Action));
	}

	/**
	 * Does nothing when no photo target exists; the 10:10 aspect makes the crop square, and output
	 * points to imageUri so the cropped image overwrites the source with no data in the result
	 * Intent.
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

			intent.putExtra("output", imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
					.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Returns null when imageUri is null, the file cannot be opened, or the stream does not
	 * decode; the stream is closed in every case.
	 */
	public Bitmap decodeUriAsBitmap() {
		Bitmap b = null;
		try {
			if (imageUri != null) {
				InputStream in = getContentResolver().openInputStream(imageUri);
				try {
					b = BitmapFactory.decodeStream(in);
				} finally {
					IoUtils.closeSilently(in);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return b;
	}

	/**
	 * Each call makes a new file name, for example "COOL12345COOL.jpg" for a time of 12345 ms, and
	 * points both filePath and imageUri at it before the camera writes there.
	 */
	public void takePicture() {
		File captureDir = getDir();
		String captureName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File captureFile = new File(captureDir, captureName);
		filePath = captureFile.getAbsolutePath();
		imageUri = Uri.fromFile(captureFile);
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(captureIntent, TAKE_PICTURE);
	}

	/**
	 * Asks the gallery for a square 200x200 JPEG crop written to a new file, which
	 * onActivityResult uploads without a separate crop step.
	 */
	public void pickPicture() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		File captureDir = getDir();
		String captureName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		File captureFile = new File(captureDir, captureName);
		filePath = captureFile.getAbsolutePath();
		imageUri = Uri.fromFile(captureFile);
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

	/**
	 * Uses a "coolelf" folder on mounted external storage, otherwise the app cache directory; the
	 * mkdirs result is not checked.
	 */
	private File getDir() {
		File dir;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File externalStorageDir = Environment.getExternalStorageDirectory();
			File myDir = new File(externalStorageDir.getAbsolutePath()
					+ File.separator + "coolelf");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}
			dir = myDir;
		} else {
			dir = getCacheDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the photo path if the activity is destroyed while the camera or gallery is open.
		outState.putString("filePath", filePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getString("filePath") != null) {
			filePath = savedInstanceState.getString("filePath");
			// Rebuilds imageUri from the restored path so the crop and upload that follow target
			// the same file.
			imageUri = Uri.fromFile(new File(filePath));
		}
	}

	
}
