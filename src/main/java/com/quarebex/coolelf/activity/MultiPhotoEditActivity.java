/*
 * Lets the user edit an existing multi-image work (title, description, author child, album, image
 * order and crops, and a voice clip) and then posts the result to the editImage endpoint. init
 * reads the work and album from the intent and fills the views. onStart rebuilds the draggable
 * grid over photoInfo.image_list, and the grid's click and drag callbacks change that same list,
 * which UploadMultiPhotos later turns into form fields. The author and album pickers, the
 * NetSycTask results handled in showResult(Object), and crop results all update the shared
 * childId, albumId and albumInfo fields that the upload reads. Any recording is stopped before
 * uploading and on pause.
 */
package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.MultiPhotoEditGridViewAdapter;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.TagInfo;
import com.quarebex.coolelf.service.UploadVoiceService;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.WindowParams;
import com.quarebex.coolelf.view.DragGridView;
import com.quarebex.coolelf.view.MultiRecoderLayout;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * @Description: 多幅照片编辑(文字及语音编辑)
 *
 */
public class MultiPhotoEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the request code when launching the crop screen and as the result code
	 * onActivityResult expects back. The crop screen must return this same value or its new path
	 * is ignored.
	 */
	public static int START_CROP_REQUEST_CODE = 1111;
	public static int START_CROP_RESULT_CODE = 1111;
	public static TagInfo selectedTag;
	private TextView author_name, album_name;

	private ArrayList<ChildInfo> childList;
	private ArrayList<AlbumInfo> albumList;
	/** 作品集名称集合 */
	private ArrayList<String> albumTitleNames = new ArrayList<String>();
	/**
	 * Reused buffers that are cleared and refilled from childList and albumList each time a picker
	 * dialog opens.
	 */
	private ArrayList<String> childnames = new ArrayList<String>();
	/**
	 * Author and album ids sent with the upload. They start from the incoming work and change when
	 * the user picks from a dialog or when a newly fetched album list arrives.
	 */
	private String albumId, childId;
	private TextView work_name;
	/**
	 * Name of the currently chosen child. showAuthor compares against it so the album list is
	 * fetched again only when the picked child's name differs.
	 */
	protected String childOldName;
	private BaseActivity.NetSycTask getChildTask, getAlbumTask;
	private ListView listView;
	private EditText img_describe;
	private TextView text_describe_click;
	int screenWidth, screenHeight;
	private DragGridView gv_photo_list;
	public MultiPhotoEditGridViewAdapter multiPhotoAdapter;
	ProgressDialog dialog;
	/**
	 * The work being edited. Its image_list is shared by the grid adapter, drag reordering, crop
	 * results and the upload, so every edit lands in this one list.
	 */
	private ImageInfo photoInfo;
	MultiRecoderLayout recorderLayout;
	RelativeLayout recorderParent;
	private ChildInfo childInfo;
	private ScrollView scrollView;
	private Tencent tencent;
	private AlbumInfo albumInfo;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_photo_multi_edit);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		findViewById(R.id.edit_photo_info_author).setOnClickListener(this);
		findViewById(R.id.edit_photo_info_album).setOnClickListener(this);
		// The launching intent must carry a serializable "photo" extra, because its fields are
		// read immediately below.
		photoInfo = (ImageInfo) getIntent().getSerializableExtra("photo");
		albumInfo = (AlbumInfo) getIntent().getSerializableExtra("albumInfo");
		findViewById(R.id.broadcast).setOnClickListener(this);
		findViewById(R.id.body_back).setOnClickListener(this);
		actionBar.hide();
		childOldName = photoInfo.child_name;
		childId = photoInfo.author_id;
		albumId = photoInfo.album_id;
		WindowParams.init(this);
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		scrollView = (ScrollView) findViewById(R.id.scroll);
		gv_photo_list = (DragGridView) findViewById(R.id.gv_photo_list);
		// While the grid is dragging an item, touches on the scroll view go to the grid so the
		// drag keeps following the finger. Otherwise the listener returns false and the page
		// scrolls normally.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gv_photo_list.isItemMoving ? gv_photo_list.onTouchEvent(event) : false;
			}
		});
		work_name = (TextView) findViewById(R.id.photo_name);
		album_name = (TextView) findViewById(R.id.edit_photo_info_album_content);
		work_name.setText(photoInfo.title);
		findViewById(R.id.add_photo_sure).setOnClickListener(this);
		author_name = (TextView) findViewById(R.id.edit_photo_info_author_content);
		PublicUtils.log("photo_info:" + photoInfo.toString());
		author_name.setText(photoInfo.child_name);
		// Child and album lists are cached on the application object and loaded from locally
		// stored JSON when absent. If the children are still empty, setData fetches them from the
		// network.
		if (application.childListData == null) {
			application.childListData = application.initFromLocalJson("CHILD_LIST_JSON",
					new TypeToken<ArrayList<ChildInfo>>() {
					});
		}
		childList = application.childListData;
		if (application.albumListData == null) {
			application.albumListData = application.initFromLocalJson("ALBUM_LIST_JSON",
					new TypeToken<ArrayList<AlbumInfo>>() {
					});
		}
		albumList = application.albumListData;
		if (albumList != null) {
			album_name.setText(albumInfo.title);
		}
		// 点击编辑文字
		text_describe_click = (TextView) findViewById(R.id.add_photo_text_describe);
		img_describe = (EditText) findViewById(R.id.inputtext);
		img_describe.setText(photoInfo.describe);
		text_describe_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the description editor. It focuses the field when shown and swaps the
				// prompt text between add and cancel.
				if (img_describe.isShown()) {
					img_describe.setVisibility(View.GONE);
					text_describe_click.setText("添加文字说明");
				} else {
					img_describe.setVisibility(View.VISIBLE);
					img_describe.requestFocus();
					text_describe_click.setText("取消文字编辑");
				}
			}
		});
		// 录音控件初始化
		recorderParent = (RelativeLayout) findViewById(R.id.rl_recorder_parent);
		// The screen size is handed to the recorder layout, which is added in code at full width
		// inside its container.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		recorderLayout = new MultiRecoderLayout(this, screenWidth, screenHeight);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		recorderLayout.setLayoutParams(rl);
		recorderParent.addView(recorderLayout);
		// When the work already has a voice clip, voice_time must be a numeric string. It sets
		// both the stored length and the countdown display, and the relative voice path is
		// prefixed with the server host for playback.
		if (photoInfo.voice != null && !"".equals(photoInfo.voice)) {
			recorderLayout.setVoiceLength(Integer.parseInt(photoInfo.voice_time));
			// 网络录音
			recorderLayout.setRecordNetPlayState("http://www.photoapp.example" + photoInfo.voice);
			recorderLayout.setConutDownTimeUI(Integer.parseInt(photoInfo.voice_time));
		}
	}

	/**
	 * 
	 * @Description: 初始化选中的图片集
	 */
	private void initSelectedPhoto() {
		// Called from onStart, so each start builds a fresh adapter and listeners over the same
		// photoInfo.image_list.
		multiPhotoAdapter = new MultiPhotoEditGridViewAdapter(photoInfo.image_list, this);
		gv_photo_list.isLastItemCanMove = true;// 最后一项也可拖动
		gv_photo_list.setAdapter(multiPhotoAdapter);
		Log.d("zcz", photoInfo.image_list.size() + ":::" + photoInfo.toString());
		gv_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MultiPhotoEditActivity.this, PhotoEditCropActivity.class);
				// Both branches pass the image url as the crop source, whether it is a locally
				// cropped file or a server image.
				if (photoInfo.image_list.get(position).url.contains("cache_crop")) {// 通过照相机或者相册剪切的图片
					intent.putExtra("path", photoInfo.image_list.get(position).url);
				} else {
					intent.putExtra("path", photoInfo.image_list.get(position).url);
				}
				intent.putExtra("position", position);
				startActivityForResult(intent, START_CROP_REQUEST_CODE);
			}
		});
		gv_photo_list.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// 移动的对象
				ImageInfoList temp = photoInfo.image_list.get(from);
				// The item moves by adjacent swaps. For example, from=1 and to=3 on [A,B,C,D]
				// swaps (1,2) and then (2,3), giving [A,C,D,B]. The moved item already sits at
				// index to, so the set below writes that same element back.
				if (from < to) {
					// 前插后
					for (int i = from; i < to; i++) {
						Collections.swap(photoInfo.image_list, i, i + 1);
					}
				} else if (from > to) {
					// 后插前
					for (int i = from; i > to; i--) {
						Collections.swap(photoInfo.image_list, i, i - 1);
					}
				}
				photoInfo.image_list.set(to, temp);
				multiPhotoAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void setData() {
		// Children are fetched from the network only when neither the cache nor local JSON
		// supplied any.
		if (childList == null || childList.size() <= 0) {
			getChilds();
		}
	}

	/**
	 * 
	 * @Description: 获取孩子列表
	 */
	private void getChilds() {
		// Starts a request only if none has run yet or the previous one has finished, so calls
		// from setData and onResume don't overlap.
		if (getChildTask == null || !getChildTask.isRquesting) {
			getChildTask = new NetSycTask(mContext, "getChilds", false);
			getChildTask.execute(spUtile.getUserId());
		}
	}

	/**
	 * 
	 * @Description: 获取孩子相册列表
	 * @param childID
	 *            :孩子的ID
	 */
	public void getChildAlbum(String childID) {
		getAlbumTask = new NetSycTask(mContext, "getChildAlbum", false);
		getAlbumTask.execute(spUtile.getUserId(), childID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the application flags that children changed elsewhere, the list is fetched again on
		// return to this screen.
		if (application.childChanged) {
			getChilds();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilding the grid here means it reflects any list changes made while the activity was
		// stopped.
		initSelectedPhoto();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.body_back:
			// On Honeycomb and later, a fragment back-stack entry is popped if present, but every
			// branch ends in finish().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 当将Fragment加入后退栈后，按Back键即可实现Fragment回退
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();// 回退至上一个Fragment
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.broadcast:
			// Upload is ignored while the child list is empty or not loaded.
			if (childList != null && childList.size() > 0) {
				UpPhoto();
			}
			break;
		case R.id.edit_photo_info_author:
			showAuthor();
			break;
		case R.id.edit_photo_info_album:
			showAlbums();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @Description: 作品上传
	 */
	private void UpPhoto() {
		if (!PublicUtils.isNetworkAvailable(this)) {// 没有网络时
			showText("网络未连接....");
		} else {
			// On a connection the check reports as non-WiFi, the user must confirm in a dialog
			// before the upload starts. Otherwise it starts at once.
			if (!PublicUtils.isWifiOrData(this)) {
				showDlg(R.drawable.dialog_icon, "当前网络不是WiFi,是否继续", "继续", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						upImage();
						showText("图像上传");
					}
				}, "取消", null);
			} else {
				upImage();
			}
		}
	}

	/**
	 * 
	 * @Description: 上传多幅图像
	 */
	public void upImage() {
		// The progress dialog is created on the UI thread in onPreExecute and stays up until
		// showResult(boolean) dismisses it from the request callback.
		new AsyncTask<Void, Void, Void>() {// 首先添加任务

			@Override
			protected void onPreExecute() {// 执行前提示
				dialog = new ProgressDialog(MultiPhotoEditActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(false);
				dialog.setMessage("正在上传...");
				dialog.show();// 显示出来
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Finishes any recording in progress before the request is built, so the
				// recorder's file path is complete when onSuccess reads it.
				stopRecoder();// 停止录音
				UploadMultiPhotos();
				return null;
			}

		}.execute();

		// Shown right away while the background task is still running.
		showText("开始上传...");

	}

	/**
	 * 
	 * @Description: 上传多张照片
	 */
	private void UploadMultiPhotos() {
		RequestParams param = new RequestParams();
		param.setHeader("Accept", "application/json");
		param.addBodyParameter("id", photoInfo.id);
		param.addBodyParameter("title", work_name.getText().toString());
		param.addBodyParameter("user_id", spUtile.getUserId());
		param.addBodyParameter("describe", img_describe.getText().toString().trim());
		param.addBodyParameter("child_id", childId);
		param.addBodyParameter("album_id", albumId);
		// Images are numbered from 1 in current grid order. A locally cropped file (url containing
		// cache_crop) is sent as fileN with its existing id in fileidN; any other image sends only
		// its id as fileN. For example, [server image, cropped image] yields file1=id, file2=File,
		// fileid2=id.
		for (int i = 0; i < photoInfo.image_list.size(); i++) {
			ImageInfoList imageInfo = photoInfo.image_list.get(i);
			if (imageInfo.url.contains("cache_crop")) {// 通过照相机或者相册剪切的图片
				File localFile = new File(imageInfo.url);// 本地文件
				param.addBodyParameter("file" + (i + 1), localFile);
				param.addBodyParameter("fileid" + (i + 1), imageInfo.image_list_id);
				Log.d("zcz", "file" + (i + 1) + "文件类型");
			} else {
				param.addBodyParameter("file" + (i + 1), imageInfo.image_list_id);
				Log.d("zcz", "file" + (i + 1) + "ID类型" + ":" + imageInfo.image_list_id);
			}
		}
		HttpUtils http = new HttpUtils();
		// Sends the request asynchronously through xUtils, so the background task returns before
		// the response arrives.
		http.send(HttpRequest.HttpMethod.POST, "http://www.photoapp.example/api2/editImage", param,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						Log.d("zcz", "current:" + current / 1024 + "kb" + "  total:" + total / 1024 + "kb");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The voice clip is uploaded separately by UploadVoiceService. This
						// happens only after the edit succeeds and only when a recording path
						// exists, and the clip is keyed by the work id.
						if (!PublicUtils.isEmpty(recorderLayout.getRecorderFilePaht())) {
							// 上传语音
							Intent voiceIntent = new Intent(MultiPhotoEditActivity.this, UploadVoiceService.class);
							voiceIntent.putExtra("voiceFilePath", recorderLayout.getRecorderFilePaht());
							voiceIntent.putExtra("voice_time", recorderLayout.getVoiceLength());
							voiceIntent.putExtra("id", photoInfo.id);
							startService(voiceIntent);
						}
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showResult(true);
							}
						});
						// Opens the album grid for the selected album, sends a local broadcast so
						// listeners can refresh, and closes this screen.
						Intent intent = new Intent(MultiPhotoEditActivity.this, AlbumImageGridActivity.class);
						intent.putExtra("albumInfo", albumInfo);
						mContext.startActivity(intent);
						LocalBroadcastManager.getInstance(MultiPhotoEditActivity.this)
								.sendBroadcast(new Intent("UPLOAD_IMG_COMPLETE"));// 保存完成后发送广播
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showResult(false);
							}
						});
					}
				});

	}

	/**
	 * 
	 * @Description: 编辑结果
	 * @param b
	 */
	private void showResult(boolean b) {
		String text = "";
		if (b) {
			text = "上传成功";
		} else {
			text = "上传失败";
		}
		// dialog is the one created in upImage's onPreExecute. Dismissing it must happen on the UI
		// thread, which is why the callbacks wrap this call in runOnUiThread.
		dialog.dismiss();
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean showResult(Object result) {
		// Dispatches NetSycTask results by the base class's method name. A child result replaces
		// the cached list. An album result selects the first returned album as the new target, or
		// clears the label when there are none.
		Object contents = ((BaseGsonBean) result).data;
		if ("getChilds".equals(method)) {// 孩子列表
			childList = (ArrayList<ChildInfo>) contents;
			application.setChildListData(childList);
		}
		if ("getChildAlbum".equals(method)) {// 相册列表
			if (albumList != null) {
				albumList.clear();
				albumList = (ArrayList<AlbumInfo>) contents;
				if (albumList != null && albumList.size() > 0) {
					albumInfo = albumList.get(0);
					album_name.setText(albumInfo.title);
					albumId = albumInfo.id;
				} else {
					album_name.setText("");
				}
			} else {
				albumList = (ArrayList<AlbumInfo>) contents;
				album_name.setText("");
			}
			application.setAlbumListData(albumList);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the sharing SDK, finishes any recording and releases the
		// recorder's resources.
		ShareSDK.stopSDK(mContext);
		stopRecoder();
		if (recorderLayout != null) {
			recorderLayout.destoryRecorderResource();
		}
	}

	/**
	 * @Description: 停止录音以及界面回复
	 */
	private void stopRecoder() {
		if (recorderLayout != null && recorderLayout.isRecording()) {
			recorderLayout.completedRecord();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A crop result replaces the url at the returned position, which must be present in the
		// result. The upload then sends that image as a file if the new path contains cache_crop.
		if (requestCode == START_CROP_REQUEST_CODE && resultCode == START_CROP_RESULT_CODE) {// 剪切完成
			if (data != null) {
				int position = data.getIntExtra("position", -1);
				String path = data.getStringExtra("path");
				ImageInfoList cropInfo = photoInfo.image_list.get(position);
				cropInfo.url = path;
				if (gv_photo_list != null && multiPhotoAdapter != null) {
					multiPhotoAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @Description: 选择作品集
	 */
	@SuppressWarnings("resource")
	private void showAlbums() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_list, null);
		listView = (ListView) view.findViewById(R.id.list);
		// Picking an album updates albumInfo and albumId, which are used by the upload and the
		// success redirect.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				alert.cancel();
				albumInfo = albumList.get(position);
				albumId = albumInfo.id;
				album_name.setText(albumInfo.title);
			}
		});
		((TextView) view.findViewById(R.id.add)).setVisibility(View.GONE);
		if (albumTitleNames != null) {
			albumTitleNames.clear();
		}
		if (albumList != null) {
			for (int i = 0; i < albumList.size(); i++) {
				albumTitleNames.add(albumList.get(i).title);
			}
		}

		// Titles are listed in albumList order, so a clicked position indexes straight back into
		// albumList.
		String[] albumTitleName = albumTitleNames.toArray(new String[albumTitleNames.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				albumTitleName);
		listView.setAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("作品集名称");
		builder.setView(view);
		builder.setIcon(R.drawable.dialog_icon);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/**
	 * 
	 * @Description: 选择孩子
	 */
	@SuppressWarnings("resource")
	private void showAuthor() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_list, null);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				alert.cancel();
				if (childList != null) {
					childInfo = childList.get(position);
					photoInfo.author_grade = childInfo.grade;
					childId = childInfo.id;
					author_name.setText(childInfo.realname);
					// The album list is fetched again only when the chosen child's name differs
					// from the current one. The result arrives in showResult(Object) and replaces
					// the selected album.
					if (!childOldName.equals(childInfo.realname)) {// 孩子姓名改变
						childOldName = childInfo.realname;
						// 请求相册列表
						new NetSycTask(mContext, "getChildAlbum").execute(spUtile.getUserId(), childInfo.id);
					}
				}
			}
		});
		((TextView) view.findViewById(R.id.add)).setVisibility(View.GONE);
		if (childnames != null) {
			childnames.clear();
		}
		if (childList != null) {
			for (int i = 0; i < childList.size(); i++) {
				childnames.add(childList.get(i).realname);
			}
		}
		String[] names = childnames.toArray(new String[childnames.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("作者");
		builder.setView(view);
		builder.setIcon(R.drawable.dialog_icon);
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// photoInfo, including its reordered and cropped image list, is saved and restored across
		// activity recreation.
		outState.putSerializable("photoInfo", photoInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		photoInfo = (ImageInfo) savedInstanceState.getSerializable("photoInfo");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
