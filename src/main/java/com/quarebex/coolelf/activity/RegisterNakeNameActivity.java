/*
 * Runs the last registration step: the user picks or shoots an avatar, which is cropped and
 * uploaded in the background, types a nickname and an optional invitation code, then sends a
 * register request. takePicture and pickPicture set filePath and imageUri together, and
 * onActivityResult then starts UploadFace on filePath. The receiver listens for the Local_Action
 * broadcast: it shows the uploaded image and loads its ImageInfo. A register response in
 * showResult stores the account fields, sets the push alias, hands the avatar bitmap to the
 * application and opens RegisterChildAddInfo.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.RegisterInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.UploadFace;
import com.quarebex.coolelf.utils.PublicUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 完成注册的界面
 */
public class RegisterNakeNameActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int TAKE_PICTURE = 1;
	private final static int PICK_PICTURE = 2;
	private final static int CROP_PICTURE = 3;
	/**
	 * Action name given both to UploadFace and to the receiver's IntentFilter; the two must match
	 * or upload results are never heard.
	 */
	private String Local_Action = "NickNameActivity";
	/**
	 * Absolute path of the current picture file; set by takePicture or pickPicture and restored
	 * from saved state.
	 */
	private String filePath;
	private ImageView avaster;
	private TextView nickName, invitedCode;
	/**
	 * File URI of filePath, used as the crop or capture output and decoded in showResult.
	 */
	private Uri imageUri;
	private ProgressDialog dialog;
	/**
	 * Stays null until the first upload broadcast arrives.
	 */
	protected ImageInfo imageInfo;

	/**
	 * Long-press menu on avaster, registered in init; its ids are handled by
	 * onContextItemSelected, which offers the same two actions as the click dialog.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		menu.add(0, R.id.takephoto, 0, "相机拍照");
		menu.add(0, R.id.pickphoto, 0, "相册导入");
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_register_nakename);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		avaster = (ImageView) findViewById(R.id.avaster);
		avaster.setOnClickListener(this);
		findViewById(R.id.over_regiater).setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.nickname_name);
		invitedCode = (TextView) findViewById(R.id.invited_code);
		registerForContextMenu(avaster);
		// Not cancellable, so the user waits until the receiver dismisses it after an upload.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setMessage("请稍候...");
	}

	@Override
	public void setData() {
		// Paired with the unregister call in onDestroy.
		registerBR();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.avaster:
			// Index 0 opens the camera and any other index opens the album, so this order must
			// match the which check below.
			String[] item = new String[] { "相机拍照", "相册导入" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(item, new DialogInterface.OnClickListener() {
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
		case R.id.over_regiater:
			// 注册
			Over_Re(nickName.getText().toString().trim(),
					spUtile.getUserName(), spUtile.getAuthCode(),
					spUtile.getPassword(), invitedCode.getText().toString()
							.trim());
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	private void Over_Re(String nickName, String account, String authcode,
			String password, String invicode) {
		// A blank nickname only shows a prompt and sends nothing. Account, auth code and password
		// are read from spUtile, not from this screen.
		if (!PublicUtils.isEmpty(nickName)) {
			// register takes thirteen positional arguments; the last five describe a first child,
			// which this screen leaves to RegisterChildAddInfo. register has no slot for the
			// user's own picture, so the uploaded avatar is not sent with it.
			if (imageInfo != null && imageInfo.state == 1) {
				new NetSycTask(mContext, "register").execute(nickName, account,
						authcode, "", password, invicode, "", "",
						"", "", "", "", "");

			} else {
				new NetSycTask(mContext, "register").execute(nickName, account,
						authcode, "", password, invicode, "", "", "", "", "", "", "");
			}
		} else {
			showText("请填写昵称");
		}
	}

	@Override
	public boolean showResult(Object result) {

		// Assumes the result is a BaseGsonBean whose data is a RegisterInfo for the register
		// method.
		Object contents = ((BaseGsonBean) result).data;
		if ("register".equals(method)) {
			RegisterInfo info = (RegisterInfo) contents;
			// The mobile number is stored with saveUserName, and the server username with
			// saveUserName1.
			spUtile.saveLogin(false);
			spUtile.saveUserName1(info.username);
			spUtile.saveInviCode(info.invitation_code);
			spUtile.saveUserName(info.mobile);
			spUtile.saveUserId(info.id);

			// 极光注册
			JPushInterface.setAliasAndTags(getApplicationContext(),
					spUtile.getUserId(), null);
			// Null when no picture was chosen or the file cannot be opened, so the next screen may
			// receive no bitmap.
			application.bitmap = decodeUriAsBitmap();

			showText("注册成功,再添加个小画家吧");
			goNext(RegisterChildAddInfo.class);
			// Finishing keeps Back from returning to this completed form.
			finish();
		}
		return true;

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or crop starts no upload, and any earlier imageInfo stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				PublicUtils.log("resultCode2");
				// The camera has written the full photo to imageUri, and the crop writes the
				// 300x300 result back to the same file. This is why CROP_PICTURE uploads filePath.
				cropImageUri(300, 300, CROP_PICTURE);
				break;
			// The picker was asked to crop to 200x200 and write to imageUri itself. A picker that
			// returns its own URI instead has that image copied to filePath before the upload.
			// A camera shot first goes through cropImageUri.
			case PICK_PICTURE:
				PublicUtils.log("resultCode4");
				if (data != null && data.getData() != null
						&& !data.getData().equals(imageUri)) {
					try {
						copyUriToFile(data.getData(), filePath);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves before the spinner is shown, so no upload starts
						// and the screen stays usable.
						break;
					}
				}
				dialog.show();
				new UploadFace(filePath, mContext, Local_Action)
						.execute(Urls.UploadFace);
				break;
			case CROP_PICTURE:
				PublicUtils.log("resultCode3");
				dialog.show();
				new UploadFace(filePath, mContext, Local_Action)
						.execute(Urls.UploadFace);
				break;

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the local broadcast manager would keep a reference to the receiver and
		// this destroyed activity.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A failed upload skips only the avatar display; the ImageInfo lookup and the dialog
			// dismissal still run.
			boolean isSuccess = intent.getBooleanExtra("isUploadSuccess", false);
			if (isSuccess)
				bitmapUtils.display(avaster, filePath);

			imageInfo = DBUtil.getImageInfo("file://" + filePath);

			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			PublicUtils.log("image_url:" + imageInfo.url);
		}
	};

	private void registerBR() {
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(Local_Action));
	}

	public void cropImageUri(int outputX, int outputY, int requestCode) {
		// Does nothing if no capture has set imageUri yet.
		if (imageUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("crop", "true");
			// A 10:10 aspect gives a square crop, scaled to outputX by outputY.
			intent.putExtra("aspectX", 10);
			intent.putExtra("aspectY", 10);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// With return-data false, the cropped image is found only in the EXTRA_OUTPUT file and
			// not in the result Intent.
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, requestCode);
		}

	}

	private void copyUriToFile(Uri source, String path) throws IOException {
		// A null stream is turned into FileNotFoundException. Both streams are closed even when
		// the copy throws, the output first.
		InputStream in = getContentResolver().openInputStream(source);
		if (in == null)
			throw new FileNotFoundException(source.toString());
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				IoUtils.copyStream(in, out, null);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Returns null when imageUri is unset or cannot be opened.
	 */
	public Bitmap decodeUriAsBitmap() {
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

	public void takePicture() {
		File filesDir = getDir();
		// A new timestamped name for each pick, such as "COOL" + 1000 + "COOL.jpg" giving
		// COOL1000COOL.jpg, so an earlier picture is not overwritten.
		String fileName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(filesDir, fileName);
		// The path is fixed before launching because onActivityResult reads filePath rather than
		// the returned Intent.
		filePath = file.getAbsolutePath();
		imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);

	}

	public void pickPicture() {
		Intent intent;
		// The crop extras ask the picker to crop to 200x200 into imageUri. Unlike cropImageUri,
		// face detection is left on here.
		intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		File filesDir = getDir();
		String fileName = "COOL" + System.currentTimeMillis() + "COOL.jpg";
		File file = new File(filesDir, fileName);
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
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, PICK_PICTURE);
	}

	private File getDir() {
		// Uses a coolelf folder on external storage when it is mounted and the app cache directory
		// otherwise, creating either if it is absent.
		File filesDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filesDir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "coolelf");
			if (!filesDir.exists()) {
				filesDir.mkdirs();
			}
		} else {
			filesDir = getCacheDir();
			if (!filesDir.exists()) {
				filesDir.mkdirs();
			}
		}
		return filesDir;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only filePath is saved. imageUri is rebuilt from it on restore, so a camera result that
		// arrives after the activity is recreated still finds its file.
		outState.putString("filePath", filePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// A missing key leaves the current filePath as it is.
			if (savedInstanceState.getString("filePath") != null)
				filePath = savedInstanceState.getString("filePath");
			if (filePath != null)
				imageUri = Uri.fromFile(new File(filePath));
		}
	}

}
