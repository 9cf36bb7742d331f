/*
 * Creates an album for one child. setData loads the child list and preselects the globally current
 * child, and the picker dialog lets the user change that choice or go add a child. A cover image
 * can be captured or picked, cropped into a file in the app's folder, and uploaded. The upload
 * reports back through a local broadcast on this screen's own action, after which the cover record
 * is looked up by the file's URI. Saving checks the name and child, sends addAlbum, and on success
 * flags albums as changed, returns RESULT_OK and closes.
 */
package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.UploadFace;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class AlbumAddActivity extends BaseActivity {

	private EditText add_album_name;
	private TextView add_album_child_name_content;
	private ListView listView;
	private TextView textView;
	private ArrayList<ChildInfo> childList;
	private ChildInfo childinfo;
	private TextView album_title;
	private ImageView header_cover;
	private ProgressDialog dialog;
	/**
	 * Request codes that onActivityResult uses to tell camera, picker and crop results apart.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;
	private static final int CROP_PICTURE = 3;
	private Uri imageUri;
	/**
	 * Receives the upload outcome sent on Local_Action; it is registered in init through
	 * registerBR and unregistered in onDestroy, so it is live only between those two calls.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without this extra counts as a failure, because the default is false; on
			// success the image at imageUri is decoded and shown.
			boolean isSuccess = intent.getBooleanExtra("isUploadSuccess",
					false);
			if (isSuccess) {
				PublicUtils.log("作品集图片上传成功");
				Bitmap bitmap = decodeUriAsBitmap();
				header_cover.setImageBitmap(bitmap);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// 加载在网络上请求的资源路径
			imageInfo = DBUtil.getImageInfo("file://" + filePath);
		}
	};

	/**
	 * Shared by the upload task and the receiver's filter; both must use this same value for
	 * upload results to reach this screen.
	 */
	private String Local_Action = "addAlbumActivity";

	private Intent intent;

	private String filePath;
	/**
	 * Filled in the same order as childList, so a position in the picker dialog indexes both
	 * lists.
	 */
	private ArrayList<String> childnames = new ArrayList<String>();

	/**
	 * Only template_id is set on it, in setData.
	 */
	private AlbumInfo albuminfo = new AlbumInfo();
	public final int Album_Cover = 4;
	/**
	 * Starts empty and is replaced after each upload; its url is what AddAlbum sends as the cover.
	 */
	protected ImageInfo imageInfo = new ImageInfo();

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_album_add);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		add_album_name = (EditText) findViewById(R.id.add_album_name_content);
		findViewById(R.id.add_album_child_name).setOnClickListener(this);
		add_album_child_name_content = (TextView) findViewById(R.id.add_album_child_name_content);
		findViewById(R.id.add_album_save).setOnClickListener(this);
		registerBR();
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Non-cancelable, so the user cannot leave the spinner while an upload runs; only the
		// receiver closes it.
		dialog.setCancelable(false);
		dialog.setMessage("请稍候...");
	}

	@Override
	public void setData() {
		albuminfo.template_id = "1";
		// The child list is loaded lazily. If the application holds no copy, it is rebuilt from
		// the JSON stored under CHILD_LIST_JSON and kept on the application for later use.
		if (application.childListData == null) {
			application.childListData = application.initFromLocalJson(
					"CHILD_LIST_JSON",
					new TypeToken<ArrayList<ChildInfo>>() {});
		}

		childList = application.childListData;

		// With no children nothing is preselected, the child text stays empty and AddAlbum will
		// ask for a child. Otherwise curChlidIndex picks the default: with children A, B, C and
		// index 1, B is shown. The index must lie within the list.
		if (childList != null && childList.size() > 0) {
			for (int i = 0; i < childList.size(); i++) {
				childnames.add(childList.get(i).realname);
			}
			childinfo = childList.get(IApplication.curChlidIndex);
			add_album_child_name_content.setText(childinfo.realname);
		}

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.add_album_child_name:
			// 选择作者
			showAuthor();
			break;

		case R.id.add_album_save:
			AddAlbum();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据Camera Activity的返回值进行图片处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed activities are ignored, and filePath and imageUri stay as set by the
		// last launch.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {

		case TAKE_PICTURE:
			// A camera shot is not uploaded straight away. It is first cropped to 600x600 into the
			// same file, and the crop comes back as CROP_PICTURE.
			cropImageUri(600, 600, CROP_PICTURE);
			break;

		// The picker already cropped into filePath, so picked and cropped images are uploaded the
		// same way. They are tagged with Local_Action so the result broadcast reaches this
		// screen's receiver.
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
	 * 显示选择孩子
	 */
	private void showAuthor() {
		LayoutInflater inflate = LayoutInflater.from(this);
		View view = inflate.inflate(R.layout.dialog_show_list, null);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a child also sets the global curChlidIndex, which setData uses as the
				// default next time.
				alert.cancel();
				childinfo = childList.get(position);
				IApplication.curChlidIndex = position;
				add_album_child_name_content.setText(childinfo.realname);

			}
		});
		textView = (TextView) view.findViewById(R.id.add);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before leaving for the add-child screen.
				alert.dismiss();
				goNext(ChildrenAddActivity.class);
			}
		});
		// Without names the list gets no adapter, and only the add-child entry can be used.
		if (childnames != null && childnames.size() > 0) {
			String[] names = childnames
					.toArray(new String[childnames.size()]);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, names);
			listView.setAdapter(adapter);
		}
		textView.setText("+添加孩子");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择孩子");
		builder.setView(view);
		builder.setIcon(R.drawable.dialog_icon);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		// Size is set after show() as a share of the display: on a 1080x1920 screen the dialog is
		// 960 high and 864 wide.
		Window dialogWindow = alert.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.height = (int) (display.getHeight() * 0.50);
		lp.width = (int) (display.getWidth() * 0.80);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 添加作品集
	 */
	private void AddAlbum() {
		// The name is checked before the child, so only the first missing field is reported. Both
		// values are trimmed, so whitespace alone counts as empty.
		if (PublicUtils.isEmpty(add_album_name.getText().toString().trim())) {
			showText("请添加作品集名称");
		} else if (PublicUtils.isEmpty(add_album_child_name_content.getText().toString()
				.trim())) {
			showText("请选择孩子");
		} else {
			// describe is sent empty. The cover is whatever url imageInfo holds, which is the
			// value of a fresh ImageInfo if no upload has finished.
			TestLogUtil.LogInfo(imageInfo.toString());
			// user_id, child_id, title, describe, grade, cover
			new NetSycTask(mContext, "addAlbum").execute(
					spUtile.getUserId(), childinfo.id, add_album_name
					.getText().toString().trim(), "",
					childinfo.grade, imageInfo.url);
		}

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		// Only addAlbum ends the screen: it sets the shared albumChanged flag and returns
		// RESULT_OK to the caller.
		if ("addAlbum".equals(method)) {
			application.albumChanged = true;
			setResult(RESULT_OK);
			finish();
		}
	}
	

	public void cropImageUri(int outputX, int outputY, int requestCode) {
		// Does nothing until takePicture or pickPicture has set imageUri. The crop writes its
		// output back into imageUri itself, so filePath then holds the cropped image. An aspect of
		// 20:20 keeps it square.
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
		// filePath and imageUri are set before the camera starts so that the later crop and upload
		// use the same file. A name is "COOL", the current millis and "COOL.jpg", for example
		// COOL123COOL.jpg.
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
		// Asks the picker to crop to a 200x200 square and write it to imageUri; with return-data
		// false, no image comes back in the result itself.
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
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent1.putExtra("noFaceDetection", false); // no face detection
		startActivityForResult(intent1, PICK_PICTURE);
		// 这里得到到是剪辑后的图片，在onActivityResult得到返回值方法中进行下一步操作
	}

	/**
	 * Uses a coolelf folder on external storage when it is mounted, otherwise the app's cache
	 * directory, and creates the folder if it is missing.
	 */
	private File getDir() {

		File dir = null;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBR in init, so uploads that finish after this screen is gone reach no
		// receiver here.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}

	private void registerBR() {
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, new IntentFilter(Local_Action));
	}
}
