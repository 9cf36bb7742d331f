/*
 * Lets the user pick recipients for one photo and sends the share out to them. getIntentData reads
 * the photo, the origin flag and a local path; setData builds the share text, finds an image file
 * and fills the adapter from the application's cached friend list or a "getFriend" task, with a
 * square entry of type "7" put first. setData, showSuccess, the refresh receiver and onDestroy
 * share the friendlist field and all treat index 0 as that square entry. When the share item is
 * chosen, getSelected routes each checked entry by type, starts ShareService and finishes the
 * activity.
 */
package com.quarebex.coolelf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.ShareListAdapter;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.PushInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.LoadingDialog;
import com.quarebex.coolelf.service.ShareService;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;
import java.util.UUID;

public class ShareActivity extends BaseActivity  {
	
	private CheckBox allCheck;
	private ShareListAdapter shareAdapter;
	private ListView shareList;
	/**
	 * Can be the same list object as application.friendListData, since setData and showSuccess
	 * assign the reference both ways, so changes here also change the application cache.
	 */
	private ArrayList<FriendInfo> friendlist = new ArrayList<FriendInfo>();
	private boolean isFromAdd;
	private Intent intent;
	private ImageInfo photoinfo;
	private String shareContent;
	private Platform.ShareParams shareParams;
	private String picPath;
	private String filePath;
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh starts a new list holding only the square entry and refetches it.
			// showSuccess refills it when "getFriend" completes.
			if (intent.getAction().equals("action.refreshFriend")) {
				ShareSDK.initSDK(ShareActivity.this);
				// The old list may still be the application cache, so removing the square entry
				// and clearing checks leaves that cache holding only unchecked friends.
				FriendInfo square = friendlist.remove(0);
				for (FriendInfo f : friendlist) {
					f.check = false;
				}
				// A fresh list keeps showSuccess from appending the refetched friends onto the old
				// ones and listing them twice.
				friendlist = new ArrayList<FriendInfo>();
				friendlist.add(square);
				new NetSycTask(mContext, "getFriend")
				.execute(spUtile.getUserId());
			}
		}
	};


	/**
	 * The ids R.id.share and R.id.add added here are the cases onOptionsItemSelected switches on.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		
			menu.add(0, R.id.share, 0, "分享").setIcon(
			R.drawable.share_start).setShowAsActionFlags(
					MenuItem.SHOW_AS_ACTION_ALWAYS
							| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			menu.add(0, R.id.add, 0, "添加朋友").setIcon(
					R.drawable.add_friend).setShowAsActionFlags(
					MenuItem.SHOW_AS_ACTION_ALWAYS
							| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		
	
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_share);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		intent = getIntent();
		isFromAdd = intent.getBooleanExtra("from", false);
		photoinfo = (ImageInfo) intent.getSerializableExtra("photo");
		// The "photo" extra is required, because a missing ImageInfo fails here on null.
		picPath = photoinfo.url;
		filePath = intent.getStringExtra("path");
		
	}

	@Override
	public void init() {
		allCheck = (CheckBox)findViewById(R.id.home_set_bother_mode);
		IntentFilter filter = new IntentFilter();

		filter.addAction("action.refreshFriend");

		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		this.registerReceiver(mRefreshBroadcastReceiver, filter);
	}

	@Override
	public void setData() {

		// An empty title picks the text without the "#title#" part. Otherwise the title is wrapped
		// in hash marks before the description.
		if (PublicUtils.isEmpty(photoinfo.title)) {
			shareContent = "我通过#酷精灵#分享了宝贝"+photoinfo.realname+photoinfo.author_grade+"的作品/照片"+photoinfo.describe+"http://www.share-app.example";
			}
			else{
				shareContent = "我通过#酷精灵#分享了宝贝"+photoinfo.realname+photoinfo.author_grade+"的作品/照片，" +"#"+photoinfo.title+"#"+photoinfo.describe+"http://www.share-app.example";
		 }
		shareParams = new Platform.ShareParams();
		shareParams.text = shareContent;

		// Full site URLs are used as given. Other paths are prefixed with the host to form the
		// disk-cache key. When the screen is opened from adding a photo, the local file path is
		// used instead. A picture not in the disk cache leaves imagePath unset.
		if (picPath.startsWith("http://www.share-app.example") || picPath.startsWith("http://share-app.example")) {
			if (isFromAdd || bitmapUtils.getBitmapFileFromDiskCache(picPath) != null)
			shareParams.imagePath = isFromAdd ? filePath : bitmapUtils
					.getBitmapFileFromDiskCache(picPath).getAbsolutePath();// getBitmapFileFromDiskCache获取文件路径

		} else {
			if (isFromAdd || bitmapUtils.getBitmapFileFromDiskCache("http://www.share-app.example"+picPath) != null)
			shareParams.imagePath = isFromAdd ? filePath : bitmapUtils
					.getBitmapFileFromDiskCache("http://www.share-app.example"+picPath).getAbsolutePath();

		}
		shareAdapter = new ShareListAdapter(mContext);
		shareList = (ListView)findViewById(R.id.share_list);
		shareList.setCacheColorHint(0);
		shareList.setAdapter(shareAdapter);
		// A cached list is reused as the same object. Otherwise the fetch starts, and showSuccess
		// later appends its result behind the square entry that is inserted right after this.
		if (application.friendListData != null) {
			friendlist = application.friendListData;
		} else {
			new NetSycTask(mContext, "getFriend").execute(spUtile
					.getUserId());

		}
		new FriendInfo();
		FriendInfo friend3 =new FriendInfo();
		friend3.realname="分享到广场";
		friend3.type="7";
		// Type "7" is what getSelected sends to shareSquare.
		friendlist.add(0, friend3);
		shareAdapter.addAll(friendlist,true);
		
		setCheckAll();
	}
	
	private void setCheckAll(){
		allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				// The check loop runs on a background thread. The adapter refresh and the dialog
				// dismissal must run on the UI thread, so they go through runOnUiThread.
				final LoadingDialog loading = new LoadingDialog(mContext);
				loading.setMessage("请稍后...");
				loading.show();
				new Thread(){
					
					public void run() {
						checkAll(isChecked);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								shareAdapter.notifyDataSetChanged();
								if (loading.isShowing()) {
									loading.dismiss();
								}
							}
						});
					}
				}.start();
			}
		});
	}
	
	private void checkAll(boolean isCheck){
		// Edits the adapter's own listData in place, so the new check states appear once
		// notifyDataSetChanged runs.
		ArrayList<FriendInfo> listData = shareAdapter.listData;
		for (FriendInfo f : listData) {
			f.check = isCheck;
		}
	}

	private void shareSquare(FriendInfo info) {

		NetSycTask task = new NetSycTask(this, "shareToSquare");

		// The result comes back in showSuccess under the task name "shareToSquare".
		task.execute(photoinfo.owner_id, photoinfo.id);
	}

	private void putInDB(FriendInfo f) {

		PushInfo push = new PushInfo();
		push.id = UUID.randomUUID().toString();
		push.child_name = spUtile.getChildName();
		push.get_uid = f.user_id;
		if (photoinfo.url.startsWith("http://www.share-app.example") || photoinfo.url.startsWith("http://share-app.example")) {
			push.img = photoinfo.url;
		} else if (!photoinfo.url.startsWith("file://")) {
			push.img = "http://www.share-app.example" + photoinfo.url;
		} else {
			ImageInfo tempInfo = DBUtil.getImageInfo(photoinfo.url);
			int state = DBUtil.getImageInfoState(photoinfo.url);
			if (state == 1 && tempInfo != null) {
				push.img = "http://www.share-app.example" + tempInfo.url;
			} else {
				push.img = photoinfo.url;
				DBUtil.updateImageInfoState(push.img, 2);
			}
		}
		push.img_id = photoinfo.id;
		push.img_describe = photoinfo.describe;
		push.img_title = photoinfo.title;

		// The photo's realname replaces the child name assigned above.
		push.child_name = photoinfo.realname;
		push.platform = "android";
		push.receiver_type = "3";
		push.receiver_value = f.mobile;
		push.content = "分享";
		push.send_uid = spUtile.getUserId();
		push.send_child_id = spUtile.getChildDefaultId();
		push.state = "start";
		// A null type becomes "1". The merged entry built in getSelected sets no type, so it is
		// stored as "1".
		push.type = f.type == null ? "1" : f.type;
		push.email = f.email;
		push.username = spUtile.getUserName1();
		push.send_name = f.realname;
		push.get_child_id = f.child_id;
		DBUtil.setPushInfo(mContext, push);

	}

	private void shareSMS(ArrayList<FriendInfo> data) {

		Uri uri;

		// Joins the numbers with ';' and then drops the last one, so mobiles "138" and "139" give
		// "smsto:138;139". The caller passes this only a non-empty list.
		StringBuffer sb = new StringBuffer();
		for (FriendInfo info : data) {
			sb.append(info.mobile);
			sb.append(";");
		}
		sb.deleteCharAt(sb.lastIndexOf(";"));
		uri = Uri.parse("smsto:" + sb.toString());

		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		if (PublicUtils.isEmpty(photoinfo.title)) {
			it.putExtra(
					"sms_body",
					"我刚刚通过#酷精灵#分享了宝贝"
							+ spUtile.getChildName()
							+ photoinfo.author_grade + "的作品/照片"
							+ photoinfo.describe + "http://www.share-app.example"
							+ "/"+photoinfo.url);

		} else {
			it.putExtra("sms_body", "我刚刚通过#酷精灵#分享了宝贝"
					+ spUtile.getChildName()
					+ photoinfo.author_grade + "的作品/照片，" + "#" + photoinfo.title + "#"
					+ photoinfo.describe + "http://www.share-app.example"+"/"
					+ photoinfo.url);
		}

		startActivity(it);

	}

	public void onClick(int id) {
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void showSuccess(Object contents) {
		
		super.showSuccess(contents);
		
		// The task name held in method picks the branch.
		if("getFriend".equals(method)){
			
			// Appends after the square entry, then publishes the same list as the application
			// cache. The cache keeps the square entry until onDestroy or a refresh removes it.
			friendlist.addAll((ArrayList<FriendInfo>)contents);
			application.friendListData = friendlist;
			shareAdapter.addAll(friendlist, true);
			
		}
		if("shareToSquare".equals(method)){
			
			showText("已经成功分享到广场");
		}
		
	}

	@Override 
	protected void onResume() { 

		   super.onResume();

		   // The SDK is started on resume and stopped on pause, so it runs only while the screen
		   // is in front.
		   ShareSDK.initSDK(this);
		   shareAdapter.notifyDataSetChanged();

	} 
	@Override
	protected void onPause() {
		
		super.onPause();
		ShareSDK.stopSDK(mContext);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the square entry at index 0 and clears all checks. Because this list can be the
		// application cache, the next open starts from unchecked friends with no square entry.
		friendlist.remove(0);
		for(FriendInfo f:friendlist){
			f.check=false;
		}
		this.unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
		
	}
	
	@Override
	public void onBackPressed() {
		
		if (isFromAdd) {
			// The incoming intent is sent on to AlbumImageGridActivity with its extras unchanged.
			intent.setClass(mContext, AlbumImageGridActivity.class);
			mContext.startActivity(intent);
		}
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(int itemId) {
	  switch(itemId)
	  {
	     case R.id.share:
	       
	    	StartShare();
	  	  
			break;
	     case R.id.add:
	    	 Intent intent = new Intent(this,FriendAddActivity.class);
				this.startActivity(intent);
	     break;


	  }

	   // Returns false for every item, handled or not.
	   return false;
	
	}
	
	private void StartShare(){
		// Only tests whether anything is checked. getSelected checks the entries again and does
		// the routing.
		boolean isCheck =false;
		ArrayList<FriendInfo> listData = shareAdapter.listData;
		for (FriendInfo f : listData) {
			if (f.check) {
				isCheck = true;
			}
		}
		
		if (isCheck) {
			getSelected();
		} else {
			showText("请选择分享对象");
		}
	}
	
	private ArrayList<FriendInfo> getSelected() {

		ArrayList<FriendInfo> sms = new ArrayList<FriendInfo>();

		boolean hasSelected = false;

		ArrayList<FriendInfo> listData = shareAdapter.listData;

		FriendInfo pushInfo = null;

		// Type "3" is collected for one SMS, type "7" starts the square task, and each type "2"
		// gets its own push record. All other types merge into one record: user ids "5" and "8"
		// become "5,8", and the email comes from the first entry.
		for (FriendInfo f : listData) {

			if (f.check) {
				if ("3".equals(f.type)) {
					sms.add(f);
				}else if ("7".equals(f.type)) {
					shareSquare(f);
				} else if ("2".equals(f.type)) {
					putInDB(f);
				} else {
					if (pushInfo == null) {
						pushInfo = new FriendInfo();
						pushInfo.check = f.check;
						pushInfo.email = f.email;
						pushInfo.realname = f.realname;
						pushInfo.user_id = f.user_id;
						pushInfo.child_id=f.child_id;
					} else {
						pushInfo.user_id += "," + f.user_id;
						pushInfo.child_id += ","+f.child_id;
						pushInfo.realname += "," + f.realname;
					}
				}
				hasSelected = true;
			}
		}

		if (pushInfo != null) {
			putInDB(pushInfo);
		}

		if (hasSelected) {
			showText("开始分享..");
			if (sms.size() > 0) {
				shareSMS(sms);
			}

			// The service is started after every push record has been written by putInDB.
			Intent intents = new Intent(this, ShareService.class);
			startService(intents);
			if (isFromAdd) {
				intent.setClass(mContext, AlbumImageGridActivity.class);
				mContext.startActivity(intent);
			}
			 finish();
		

		}else{
			showText("请选择分享对象");
		}     

		// Always returns null; the caller ignores the result.
		return null;
	}
}
