/*
 * Lets the user gather a grid of photos, with an optional voice recording, a title and a
 * description, then hands the work to a background upload service and can share it to social
 * platforms. The selected photo paths live in the static list
 * IApplication.mMultiPhotoSlectorDataSource. The grid adapter, the drag-reorder listener, the
 * camera result, the saved-state bundle, sharing and the upload all read or change that same list
 * in place. init builds the views, and either setData or the getChilds reply picks the child the
 * work belongs to; onStart rebuilds the grid each time the screen shows. The finish button
 * validates the form and may detour through ChildSelectedActivity for a child choice. It then runs
 * UpPhoto, upImage and goNext, which save the work locally, share it and start
 * MultiPhotosUploadService.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.MultiPhotoGridViewAdapter;
import com.quarebex.coolelf.album.ImgFileListActivity;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.TagInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.service.MultiPhotosUploadService;
import com.quarebex.coolelf.utils.PictureUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;
import com.quarebex.coolelf.utils.WindowParams;
import com.quarebex.coolelf.view.DragGridView;
import com.quarebex.coolelf.view.MultiRecoderLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 类描述：多图上传
 */
@SuppressLint("NewApi")
public class AddMultiPhotoActivity extends BaseActivity {
	public static int IMPORTPICTURE = 0x01; // 调用相册获取照片
	/**
	 * Request code for the camera intent; onActivityResult matches it together with RESULT_OK, and
	 * it is also stored in application.type so onStart knows the last photo came from the camera.
	 */
	public static int TAKEPICTURE = 0x02; // 调用相机获取照片
	public MultiPhotoGridViewAdapter multiPhotoAdapter;
	private EditText work_name;
	private EditText img_describe;
	private TextView text_describe_click;
	private DragGridView gv_photo_list;
	private CheckBox add_check_guard;
	private CheckBox add_check_trends;
	private CheckBox wechat_circle_syc;
	private CheckBox sina_syc;
	private CheckBox qzone_share_syc;
	private TextView syc_check_wechat;
	private TextView syc_check_sina;
	private TextView syc_check_qzone;
	private Platform.ShareParams shareParams;
	private ChildInfo childItem;
	private ArrayList<ChildInfo> childList;
	/**
	 * Absolute path the camera was told to write to; it is set just before the capture intent
	 * starts and read back in onActivityResult, so it must still hold that path when the result
	 * arrives.
	 */
	private String captureFilePathTemp;
	/**
	 * Kept so getChilds can skip starting a second request while one is still in flight.
	 */
	private NetSycTask getChildTask;
	private NetSycTask getAlbumTask;
	/**
	 * Result code ChildSelectedActivity is expected to return; onActivityResult reads the chosen
	 * child only when resultCode equals this.
	 */
	public static final int CHLD_SELECTED = 0X3022;// 孩子选择结果
	private static final int TO_SELECT_CHILD = 0x3023;
	private LinearLayout guard;
	private LinearLayout trends;

	private int width;
	private int height;
	/**
	 * Millisecond timestamp id of the work being uploaded; goNext sets it before calling
	 * shareModel, whose share links embed it.
	 */
	private String photo_id;
	private String shareContent;
	private ScrollView scrollView;
	/**
	 * True when more than one child exists, so the finish button must first ask which child the
	 * work belongs to; false for a single child, which is used directly.
	 */
	private boolean isChildSelected;
	public static final String LOCAL_ACTION = "UPLOAD_IMG_COMPLETE";
	private Tencent tencent;
	public static TagInfo selectedTag;

	// 录音部分
	RelativeLayout recorderParent;
	/**
	 * Voice recorder view. Its file path and length travel to SinglePhotoCropActivity and back
	 * through the recordFilePath and recordVoiceLength extras, and goNext attaches the path to the
	 * work.
	 */
	MultiRecoderLayout recorderLayout;
	ImageView swipesingnal;
	int screenWidth;
	int screenHeight;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_photo_multi_selector);
	}

	@Override
	public void getIntentData(Bundle extras) {
	}

	@Override
	public void init() {
		// Runs before any camera photo is processed, because setDirection later divides by
		// WindowParams.height and WindowParams.with.
		WindowParams.init(this);
		findViewById(R.id.broadcast).setOnClickListener(this);
		findViewById(R.id.body_back).setOnClickListener(this);
		actionBar.hide();
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		scrollView = (ScrollView) findViewById(R.id.scroll);
		gv_photo_list = (DragGridView) findViewById(R.id.gv_photo_list);
		// While the grid is dragging an item, touches on the enclosing scroll view are forwarded
		// to the grid so the drag continues instead of the page scrolling; otherwise returning
		// false lets the scroll view handle them normally.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gv_photo_list.isItemMoving) {
					return gv_photo_list.onTouchEvent(event);
				}
				return false;
			}
		});
		work_name = (EditText) findViewById(R.id.photo_name);
		work_name.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Posted so the scroll runs after the current touch is handled, moving the page
				// down toward the fields below the title; returning false still lets the EditText
				// take focus.
				scrollView.post(new Runnable() {

					@Override
					public void run() {
						scrollView.scrollTo(0, 1000);
					}
				});
				return false;
			}
		});
		add_check_guard = (CheckBox) findViewById(R.id.add_check_guard);
		add_check_trends = (CheckBox) findViewById(R.id.add_check_trends);
		guard = (LinearLayout) findViewById(R.id.only_photo_album);
		trends = (LinearLayout) findViewById(R.id.trends);

		// The sync block is hidden for organization uploads, matching the organization branch in
		// goNext.
		if (IApplication.isFromOrgani) {
			findViewById(R.id.add_photo_sync).setVisibility(View.GONE);
		} else {
			findViewById(R.id.add_photo_sync).setVisibility(View.VISIBLE);
		}

		// 初始化录音控件
		recorderParent = (RelativeLayout) findViewById(R.id.rl_recorder_parent);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// The recorder view is sized from the screen dimensions and added in code to its
		// placeholder layout.
		this.recorderLayout = new MultiRecoderLayout(this, screenWidth,
				screenHeight);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		recorderLayout.setLayoutParams(rl);
		recorderParent.addView(recorderLayout);

		String recordFilePath = getIntent().getStringExtra("recordFilePath");
		// A recording made before the user left for SinglePhotoCropActivity is restored here:
		// file, length, completed state and timer display. With no path, the recorder starts
		// empty.
		if (null != recordFilePath && !"".equals(recordFilePath)) {
			recorderLayout.setMyRecAudioFile(new File(recordFilePath));
			int recordVoiceLength = getIntent().getIntExtra(
					"recordVoiceLength", 0);
			recorderLayout.setVoiceLength(recordVoiceLength);
			recorderLayout.setRecordCompleteState();
			recorderLayout.setConutDownTimeUI(recordVoiceLength);
		}
		text_describe_click = (TextView) findViewById(R.id.add_photo_text_describe);
		img_describe = (EditText) findViewById(R.id.inputtext);
		text_describe_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the optional description field. goNext reads img_describe whether or not
				// it is visible, so hiding it does not drop text already typed.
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

		wechat_circle_syc = (CheckBox) findViewById(R.id.wechat_circle_syc);
		syc_check_wechat = (TextView) findViewById(R.id.syc_check_wechat);
		sina_syc = (CheckBox) findViewById(R.id.sina_syc);
		syc_check_sina = (TextView) findViewById(R.id.syc_check_sina);
		qzone_share_syc = (CheckBox) findViewById(R.id.qzone_syc);
		syc_check_qzone = (TextView) findViewById(R.id.syc_check_qzone);
	}

	@Override
	public void setData() {
		// The child list is loaded from the locally cached JSON only if the application does not
		// already hold one.
		if (application.childListData == null) {
			application.childListData = application.initFromLocalJson(
					"CHILD_LIST_JSON",
					new TypeToken<ArrayList<ChildInfo>>() {
					});
		}
		childList = application.childListData;
		// Several children: preselect the current index and require an explicit choice on finish.
		// One child: use it and upload without asking. No list or an empty one: fetch from the
		// server, and showResult applies the same rule when the reply arrives.
		if (childList != null && childList.size() > 0) {
			if (childList.size() > 0 && childList.size() != 1) {
				childItem = childList.get(IApplication.curChlidIndex);
				isChildSelected = true;
			} else {
				childItem = childList.get(0);
				shareContent = "我通过#酷精灵#分享了宝贝"
						+ childItem.realname
						+ childItem.grade
						+ "的作品/照片，#"
						+ work_name.getText().toString()
						+ "#http://www.sharesite.example";
				isChildSelected = false;
			}
		} else {
			getChilds();
		}
	}

	private void getChilds() {
		// Starts a request only when none exists or the previous one has finished, so repeated
		// onResume calls do not stack duplicate fetches.
		if (getChildTask == null || !getChildTask.isRquesting) {
			getChildTask = new NetSycTask(mContext, "getChilds",
					false);
			getChildTask.execute(new String[] { spUtile.getUserId() });
		}
	}

	public void getChildAlbum(String childID) {
		// Unlike getChilds, this always starts a new request; showResult handles only the
		// getChilds reply.
		getAlbumTask = new NetSycTask(mContext, "getChildAlbum", false);
		getAlbumTask.execute(new String[] { spUtile.getUserId(), childID });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the children when the application flags that they changed while this screen
		// was away.
		if (application.childChanged) {
			getChilds();
		}

		// Guard and trends act as an exclusive pair. Ticking one unticks the other, and tapping a
		// ticked one clears it, so at most one is checked when goNext reads them; both may be
		// clear. The listeners are set again on every resume.
		guard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (add_check_guard.isChecked()) {
					add_check_guard.setChecked(false);
				} else {
					add_check_guard.setChecked(true);
					if (add_check_trends.isChecked()) {
						add_check_trends.setChecked(false);
						add_check_trends.setSelected(false);
					}
				}
			}
		});

		trends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (add_check_trends.isChecked()) {
					add_check_trends.setChecked(false);
				} else {
					add_check_trends.setChecked(true);
					if (add_check_guard.isChecked()) {
						add_check_guard.setChecked(false);
						add_check_guard.setSelected(false);
					}
				}
			}
		});

		// Each sync checkbox only shows or hides its own label here; shareModel reads the checked
		// state later.
		wechat_circle_syc
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							syc_check_wechat.setVisibility(View.VISIBLE);
						} else {
							syc_check_wechat.setVisibility(View.INVISIBLE);
						}
					}
				});

		sina_syc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					syc_check_sina.setVisibility(View.VISIBLE);
				} else {
					syc_check_sina.setVisibility(View.INVISIBLE);
				}
			}
		});

		qzone_share_syc
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							syc_check_qzone.setVisibility(View.VISIBLE);
						} else {
							syc_check_qzone.setVisibility(View.INVISIBLE);
						}
					}
				});

	}

	@Override
	protected void onStart() {

		super.onStart();
		// Rebuilds the grid adapter each time the screen becomes visible.
		if (application.type == MainActivity.TAKEPICTURE) {
			initSelectedPhoto(false);
		} else {
			initSelectedPhoto(true);
		}
	}

	private void initSelectedPhoto(boolean isFromAlbum) {

		multiPhotoAdapter = new MultiPhotoGridViewAdapter(
				IApplication.mMultiPhotoSlectorDataSource, this, gv_photo_list);
		// With fewer than nine photos the click handler treats the cell after the last photo as an
		// add cell, and the last cell may not be dragged; at nine or more the last cell may move.
		if (IApplication.mMultiPhotoSlectorDataSource.size() < 9) {
			gv_photo_list.isLastItemCanMove = false;
		} else {
			gv_photo_list.isLastItemCanMove = true;
		}
		gv_photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the photo count is the add cell and opens the camera or
				// album chooser. Any other cell opens the crop screen for that index, passing the
				// recording along so init can restore it, and then this screen finishes.
				if (position == IApplication.mMultiPhotoSlectorDataSource
						.size()
						&& IApplication.mMultiPhotoSlectorDataSource.size() < 9) {
					showChoosePhotoDialog();
				} else {
					Intent intent = new Intent(AddMultiPhotoActivity.this,
							SinglePhotoCropActivity.class);
					intent.putExtra("cropIndex", position);
					// 传入录音内容
					intent.putExtra("recordFilePath",
							recorderLayout.getRecorderFilePaht());
					intent.putExtra("recordVoiceLength",
							recorderLayout.getVoiceLength());
					startActivity(intent);
					finish();
				}
			}
		});

		gv_photo_list.setAdapter(multiPhotoAdapter);
		gv_photo_list.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				// Moves the dragged path to the target by adjacent swaps, shifting each item in
				// between by one step. Example: [a,b,c,d] with from 1 and to 3 becomes [a,c,b,d],
				// then [a,c,d,b]; from 3 to 1 gives [a,b,d,c], then [a,d,b,c].
				String temp = IApplication.mMultiPhotoSlectorDataSource
						.get(from);
				// 逐个交换，把拖动的项移到目标位置
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(
								IApplication.mMultiPhotoSlectorDataSource, i,
								i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(
								IApplication.mMultiPhotoSlectorDataSource, i,
								i - 1);
					}
				}

				// The target slot ends up holding the dragged path temp, and the adapter is told
				// to redraw.
				IApplication.mMultiPhotoSlectorDataSource.set(to, temp);
				multiPhotoAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(int vId) {
		switch (vId) {
		case R.id.body_back:
			// Both branches finish the screen; on API 11 and later, a fragment back stack entry is
			// popped first if one exists.
			if (Build.VERSION.SDK_INT >= 11) {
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
		case R.id.broadcast: // 完成
			// Validation order: at least one photo, then a non-empty title. The photo check also
			// guarantees that the get(0) calls in shareModel have a photo to read.
			if (IApplication.mMultiPhotoSlectorDataSource.size() < 1) {
				showText("请选择至少一个作品");
				return;
			} else if (PublicUtils.isEmpty(work_name.getText().toString())) {
				showText("还没有给作品起一个名字呢");
				return;
			} else {
				// With several children the choice is made in ChildSelectedActivity and the upload
				// continues from onActivityResult. With one child it uploads straight away, and
				// with no children nothing happens.
				if (isChildSelected) {
					Intent intent = new Intent(this, ChildSelectedActivity.class);
					intent.putExtra("childList", childList);
					startActivityForResult(intent,
							AddMultiPhotoActivity.TO_SELECT_CHILD);
				} else {
					if (childList != null && childList.size() > 0) {
						UpPhoto(childItem);
					}
					return;
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(int id) {
		return false;
	}

	/**
	 * 描述：上传作品前执行判断
	 */
	private void UpPhoto(final ChildInfo childinfo) {
		// No network gives only a toast. A connection for which isWifiOrData returns false asks
		// before uploading, and cancelling leaves the screen as it is. Otherwise the upload starts
		// at once.
		if (!PublicUtils.isNetworkAvailable(this)) {
			showText("网络未连接....");
		} else if (!PublicUtils.isWifiOrData(this)) {
			showDlg(R.drawable.dialog_icon, "当前网络不是WiFi,是否继续", "继续",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 继续 - 上传作品
							upImage(childinfo);
							showText("图像上传");
						}
					}, "取消", null);
		} else {
			upImage(childinfo);
		}
	}

	public void upImage(final ChildInfo childinfo) {
		// goNext has already saved the work locally, shared it and opened the next screen before
		// the service starts. The service receives the ImageInfo plus the voice length, and this
		// screen then closes.
		ImageInfo info = goNext(childinfo);
		if (info != null) {
			Log.d("zcz", "MultiPhotosUploadService start");
			Intent i = new Intent(this, MultiPhotosUploadService.class);
			i.putExtra("imgInfo", info);
			i.putExtra("voice_time", recorderLayout.getVoiceLength());
			startService(i);
			showText("开始上传...");
			finish();
		}

	}

	public ImageInfo goNext(ChildInfo childinfo) {
			// Builds the record of the work: title and trimmed description from the form, author
			// and album from the chosen child, owner from the stored user id, and state -1.
			ImageInfo info = new ImageInfo();
			info.title = work_name.getText().toString();
			info.describe = img_describe.getText().toString().trim();
			info.author_id = childinfo.id;
			info.owner_id = spUtile.getUserId();
			info.realname = childinfo.realname;
			info.author_grade = childinfo.grade;
			info.album_id = childinfo.default_album_id;
			info.state = -1;
			// 录音
			Log.d("zcz",
					"recorderLayout path:" + recorderLayout.getRecorderFilePaht());
			// The voice file is attached only when the recorder reports a non-empty path.
			if (!PublicUtils.isEmpty(recorderLayout.getRecorderFilePaht())) {
				info.voice = recorderLayout.getRecorderFilePaht();
			}
			Gson gson = new Gson();
			// All selected photo paths are stored as one JSON array string in thumb, and url gets
			// the same string.
			String pathsJson = gson
					.toJson(IApplication.mMultiPhotoSlectorDataSource);
			info.thumb = pathsJson;
			info.url = info.thumb;
			info.big_width = width;
			info.big_height = height;
			// The id is the current time in milliseconds as text; photo_id keeps it because the
			// share links built by shareModel, called just below, embed it.
			info.id = System.currentTimeMillis() + "";
			photo_id = info.id;
			info.agency = "";
			// Visibility flags: neither box gives dynamic 1 and square 1, guard gives 0 and 0, and
			// trends gives dynamic 1 and square 0, because the trends check runs last and
			// overrides.
			if (add_check_guard.isChecked()) {
				info.dynamic = "0";
				info.square = "0";
			} else {
				info.dynamic = "1";
				info.square = "1";
			}
			if (add_check_trends.isChecked()) {
				info.dynamic = "1";
				info.square = "0";
			}

			// Sharing runs here, before the upload service has started, using the local photo
			// paths.
			shareModel(childinfo, info.thumb);
			application.addImageRefresh = true;
			// Personal uploads save the record and open the child's default album. Organization
			// uploads first set assn_id to the stored organization id, then save the record and
			// open the organization page.
			if (!IApplication.isFromOrgani) {
				DBUtil.setImageInfo(this, info);
				AlbumInfo albumInfo = new AlbumInfo();
				albumInfo.id = childinfo.default_album_id;
				albumInfo.realname = childinfo.realname;
				albumInfo.title = childinfo.default_album_name;
				albumInfo.author_id = childinfo.id;
				PublicUtils.log("ChildInfo" + childinfo.toString());
				Intent intent = new Intent(mContext, AlbumImageGridActivity.class);
				intent.putExtra("albumInfo", albumInfo);
				mContext.startActivity(intent);
			} else {
				info.assn_id = spUtile.getOrgId();
				DBUtil.setImageInfo(this, info);
				Intent intent = new Intent(mContext, OrganiDetailActivity.class);
				mContext.startActivity(intent);
			}
			// Also closes the multi-photo crop screen if it is still open.
			if (MultiPhotoCropActivity.instance != null) {
				MultiPhotoCropActivity.instance.finish();
			}
			return info;
	}

	@Override
	public boolean showResult(Object result) {
		// Only the getChilds reply is handled. Its data is cast to a child list without a type
		// check and cached on the application, and the same one-versus-many rule as setData
		// decides childItem and isChildSelected.
		Object data = ((BaseGsonBean) result).data;
		if ("getChilds".equals(method)) {
			childList = (ArrayList<ChildInfo>) data;
			application.setChildListData(childList);
			if (childList != null && childList.size() > 0) {
				if (childList.size() > 0 && childList.size() != 1) {
					childItem = childList.get(IApplication.curChlidIndex);
					isChildSelected = true;
				} else {
					isChildSelected = false;
					childItem = childList.get(0);
					shareContent = "我通过#酷精灵#分享了宝贝"
							+ childItem.realname
							+ childItem.grade
							+ "的作品/照片，#"
							+ work_name.getText().toString()
							+ "#http://www.sharesite.example";
				}
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops ShareSDK, completes any recording in progress, then frees the
		// recorder.
		super.onPause();
		ShareSDK.stopSDK(mContext);
		stopRecoder();
		if (recorderLayout != null) {
			recorderLayout.destoryRecorderResource();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chosen child counts only when resultCode matches CHLD_SELECTED and the intent is
		// present; the upload then starts with that child.
		if (resultCode == AddMultiPhotoActivity.CHLD_SELECTED) {
			if (data == null || "".equals(data)) {
				return;
			}
			if (requestCode == AddMultiPhotoActivity.TO_SELECT_CHILD) {
				childItem = (ChildInfo) data.getExtras().getSerializable(
						"childInfo");
				Log.d("zcz", childItem.toString());
				UpPhoto(childItem);
			}
		}

		// A successful capture adds the saved photo, rotated upright if needed, to the shared
		// list; a cancelled capture adds nothing.
		if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK) {
			IApplication.mMultiPhotoSlectorDataSource
					.add(setDirection(captureFilePathTemp));
			application.type = TAKEPICTURE;
		}
	}

	private String setDirection(String oldFilePathTemp) {
		// A photo with no EXIF rotation keeps its original path untouched. A rotated one is
		// decoded downsampled, turned upright and saved as a new JPEG.
		int degree = readPictureDegree(oldFilePathTemp);
		TestLogUtil.LogInfo("照片旋转角度:" + degree);
		if (degree != 0) {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(oldFilePathTemp, bmpFactoryOptions);

			// Ratios of stored size to screen size, rounded down; the larger one becomes the
			// sample size. Example: a 4000x3000 image on a 1080x1920 screen gives heightRatio 1
			// and widthRatio 3, so sample size 3. Ratios of 0 or 1 decode at full size.
			int heightRatio = (int) Math
					.floor((float) bmpFactoryOptions.outHeight / WindowParams.height);
			int widthRatio = (int) Math
					.floor((float) bmpFactoryOptions.outWidth / WindowParams.with);

			bmpFactoryOptions.inJustDecodeBounds = false;

			// take the larger of the two ratios and scale down the original
			// image
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}

			Bitmap bmp = BitmapFactory.decodeFile(oldFilePathTemp,
					bmpFactoryOptions);
			Bitmap newBitmap = rotate(bmp, degree);
			// 指定图片的存放路径
			File file = new File(getDir(), "COOL" + System.currentTimeMillis()
					+ "COOL.jpg");
			String newFilePath = file.getAbsolutePath();

			// 写到指定的路径上，写入失败时仍返回原路径
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// The returned path switches to the new file only after compress returns. If
				// opening or writing fails, the exception is logged and the original path is
				// returned.
				oldFilePathTemp = newFilePath;
			} catch (Exception e) {
				TestLogUtil.LogInfo(e.toString());
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return oldFilePathTemp;
	}

	/**
	 * 用于获取图片旋转角度
	 * <p/>
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			// Maps the EXIF orientation tag to degrees. A missing tag reads as normal, other
			// values such as mirrored ones give 0, and an IOException while reading also gives 0.
			ExifInterface exifInterface = new ExifInterface(path);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把图片旋转固定角度
	 * @param bmp
	 *            要旋转的图片
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public Bitmap rotate(Bitmap bmp, float degree) {
		// Rotates about the origin and lets createBitmap fit the result, so for 90 or 270 degrees
		// the returned bitmap has width and height swapped; filtering smooths the resampled
		// pixels.
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
	}

	/**
	 * 分享到已勾选的平台（微信朋友圈、新浪微博、QQ空间）
	 *
	 * @param child
	 * @param filePath
	 */
	public void shareModel(final ChildInfo child, final String filePath) {

		ShareSDK.initSDK(this);
		// The text is rebuilt here from the chosen child and the current title. shareParams must
		// be ready before sharePlatform runs, because every platform other than WeChat Moments
		// shares these generic params.
		shareContent = "我通过#酷精灵#分享了宝贝" + child.realname + child.grade
				+ "的作品/照片，#" + work_name.getText().toString()
				+ "#http://www.sharesite.example";
		shareParams = new Platform.ShareParams();
		shareParams.text = shareContent;
		// Only the first photo is shared as the image, so the list must not be empty here.
		shareParams.imagePath = IApplication.mMultiPhotoSlectorDataSource.get(0);

		ShareSDK.initSDK(this);
		if (wechat_circle_syc.isChecked()) {
			String name = WechatMoments.NAME;
			sharePlatform(name, child, filePath);
		}
		if (sina_syc.isChecked()) {
			sharePlatform(SinaWeibo.NAME, child, filePath);
		}
		if (qzone_share_syc.isChecked()) {
			// QZone goes through the Tencent SDK rather than ShareSDK. It gets a title, a summary,
			// a link carrying the user and photo ids, and the first photo as its image.
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", work_name.getText().toString());
			params.putString("summary", shareContent);
			params.putString("targetUrl", "http://www.sharesite.example/index/loginthird?owner_id=" + spUtile.getUserId() + "&id=" + photo_id + "&type=android");
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(IApplication.mMultiPhotoSlectorDataSource.get(0));
			params.putStringArrayList("imageUrl", imageUrls);
			doShareToQzone(params);
		}
	}

	/**
	 * 分享平台
	 * @param name
	 * @param child
	 * @param filePath
	 */
	private void sharePlatform(final String name, ChildInfo child,
			String filePath) {

		// Callbacks may arrive off the main thread, so each toast is posted with runOnUiThread;
		// cancel is ignored. For WeChat errors, a missing or outdated client is told apart from
		// other failures.
		Platform p = ShareSDK.getPlatform(mContext, name);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, final Throwable throwable) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (SinaWeibo.NAME.equals(name)) {
							showText("新浪微博发送失败 ");
						} else if (QZone.NAME.equals(name)) {
							showText("QQ空间发送失败 ");
						} else if (WechatMoments.NAME.equals(name)) {
							if (throwable instanceof WechatClientNotExistException) {
								showText("微信客户端未安装或版本太旧");
							} else if (throwable instanceof WechatTimelineNotSupportedException) {
								showText("微信客户端未安装或版本太旧");
							} else {
								showText("微信朋友圈分享失败");
							}
						}
						if (Wechat.NAME.equals(name)) {
							if (throwable instanceof WechatClientNotExistException) {
								showText("微信客户端未安装或版本太旧");
							} else if (throwable instanceof WechatTimelineNotSupportedException) {
								showText("微信客户端未安装或版本太旧");
							} else {
								showText("微信朋友分享失败");
							}
						}
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> stringObjectHashMap) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (SinaWeibo.NAME.equals(name)) {
							showText("新浪微博发送成功 ");
						} else if (QZone.NAME.equals(name)) {
							showText("QQ空间发送成功 ");
						} else if (WechatMoments.NAME.equals(name)) {
							showText("微信朋友圈分享成功");
						} else if (Wechat.NAME.equals(name)) {
							showText("微信朋友分享成功");
						}
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int i) {
			}
		});

		// WeChat Moments gets its own params: title from the child name and work title, the
		// trimmed description, the same link with user and photo ids, and a small bitmap of the
		// first photo.
		if (name.equals(WechatMoments.NAME)) {
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.title = child.realname + "的" + work_name.getText().toString();
			sp.text = img_describe.getText().toString().trim();
			sp.shareType = 4; // 网页分享
			sp.url = "http://www.sharesite.example/index/loginthird?owner_id="
					+ spUtile.getUserId() + "&id=" + photo_id + "&type=android";
			sp.imageData = PictureUtil
					.getXSmallBitmap(IApplication.mMultiPhotoSlectorDataSource
							.get(0));
			p.share(sp);

		} else {
			p.share(shareParams);
		}
	}

	private void doShareToQzone(final Bundle params) {
		final Activity activity = this;
		// The share call runs on a new background thread; its listener does nothing, so the
		// outcome is not shown to the user.
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onError(UiError e) {

					}

					@Override
					public void onComplete(Object response) {

					}
				});
			}
		}).start();
	}

	private void stopRecoder() {
		// A running recording is completed rather than dropped, so its file stays usable for the
		// crop screen or the upload.
		if (recorderLayout != null) {
			if (recorderLayout.isRecording()) {
				recorderLayout.completedRecord();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The shared photo list goes into the saved state. On restore it replaces the static list,
		// so a recreated process gets its selection back.
		outState.putStringArrayList("filePath",
				IApplication.mMultiPhotoSlectorDataSource);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.getStringArrayList("filePath") != null) {
				IApplication.mMultiPhotoSlectorDataSource = savedInstanceState
						.getStringArrayList("filePath");
			}
		}
	}

	public void showChoosePhotoDialog() {
		// Offers camera or album. The camera writes to a timestamped file under getDir, and the
		// path is kept in captureFilePathTemp for onActivityResult; the album choice leaves this
		// screen for ImgFileListActivity.
		final Dialog alertDialog = new Dialog(this,
				R.style.dialog);
		View view = View
				.inflate(this, R.layout.dialog_camera_view, null);
		view.findViewById(R.id.take_picture).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 拍照文件存放路径
						File capturePath = getDir();
						String captureName = "tempCOOL"
								+ System.currentTimeMillis() + "COOL.jpg";
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File file = new File(capturePath, captureName);
						captureFilePathTemp = file.getAbsolutePath();
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));

						startActivityForResult(intent,
								AddMultiPhotoActivity.TAKEPICTURE);
						alertDialog.dismiss();

					}
				});
		view.findViewById(R.id.pick_picture).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectMultiPhotoFromAlbum();

						alertDialog.dismiss();
					}
				});
		alertDialog.setContentView(view);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * 描述：从本地相册选择作品
	 */
	private void selectMultiPhotoFromAlbum() {
		// Uses startActivity rather than a result request and finishes this screen, so
		// onActivityResult never sees album picks.
		Intent intent = new Intent();
		intent.setClass(this, ImgFileListActivity.class);
		startActivity(intent);
		finish();
	}

	private File getDir() {
		File path;
		// Uses a coolelf folder on external storage when it is mounted, otherwise the app cache
		// directory; either one is created if missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "coolelf");
			if (!path.exists()) {
				path.mkdirs();
			}
		} else {
			path = getCacheDir();
			if (!path.exists()) {
				path.mkdirs();
			}
		}
		return path;
	}
}
