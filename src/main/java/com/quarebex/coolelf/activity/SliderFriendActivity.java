/*
 * Lists the current user's friends sorted by pinyin, with a side index bar and a floating letter
 * overlay. setData sends item clicks to AuthorUserDetailActivity and long clicks to a delete
 * dialog, then starts a "getFriend" NetSycTask. showSuccess branches on method. For a friend list,
 * it copies the result into friendlist and application.friendListData, converts it with SortData
 * and shows it through a new adapter. After "deleteFriend", it starts another "getFriend" fetch.
 * The overlay view is added to the WindowManager in init and removed in onDestroy.
 */
package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.SliderContactsAdapter;
import com.quarebex.coolelf.bean.ContactsFriends;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.utils.PinyinComparator;
import com.quarebex.coolelf.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SliderFriendActivity extends BaseActivity {
	public static final String[] PEOPLE_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.Contacts.DISPLAY_NAME,
	};
	SliderContactsAdapter adapter;
	public Context context;
	private  TextView mDialogText;
	private  WindowManager mWindowManager; 
	private SideBar indexBar;
	ListView listView;
	String number, name,phoneNumber;// 获取到的联系人电话及姓名
	public final String ActionTag = "SliderFriendAction";
	ArrayList<ContactsFriends> list = new ArrayList<ContactsFriends>();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item_add = menu.add(0, R.id.add_friend, 0, "添加朋友");
		item_add.setIcon(R.drawable.add_friend);
		item_add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_friend_list);  
		// Obtained here because init adds the overlay through it.
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override                   
	public void getIntentData(Bundle mIntent) {

	}

	@Override
	public void init() {
		
		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0); // 设置拖动ListView的时候防止黑色背影
		indexBar = (SideBar) findViewById(R.id.sideBar);
	  
		indexBar.setListView(listView);
		 
		// Overlay TextView for the index letter; it starts invisible, and SideBar receives it via
		// setTextView.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_contact_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// The overlay is neither focusable nor touchable, so touches pass through to the list
		// beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(  WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
																WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
																PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
 

	}

	@Override
	public void setData() {

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The tapped friend's user_id and child_id select the detail page to open.
				ContactsFriends curFri = (ContactsFriends) adapter.getItem(position);
				Intent m_intent = new Intent();
				m_intent.putExtra("user_id", curFri.user_id);
				m_intent.putExtra("child_id", curFri.child_id);
				m_intent.setClass(mContext, AuthorUserDetailActivity.class);
				startActivity(m_intent);

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				LayoutInflater factory = getLayoutInflater();
				factory.inflate(R.layout.dialog_fri_edit, null);
				final ContactsFriends curFri = (ContactsFriends) adapter.getItem(position);
				final String[] items = { "删除朋友" };
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(curFri.nickName);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Deletes by fri_id, which SortData copies from FriendInfo.id, for the
						// logged-in user; on success, showSuccess fetches the list again.
						deleteFri(curFri.fri_id, spUtile.getUserId());
					}

				});
				builder.setIcon(R.drawable.dialog_icon);
				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
				return true;
			}
		});

		new NetSycTask(mContext, "getFriend", false).execute(spUtile.getUserId());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(int v) {
	}

	private void loadContacts(List<ContactsFriends> list) {
		// A new adapter is built for each result, so adapter stays null until the first successful
		// fetch, which showNoData checks.
		adapter = new SliderContactsAdapter(this); 
		adapter.addAll(list,true);
		listView.setAdapter(adapter);
		 
		
	}

	public void deleteFri(String fri_id, final String uer_id) {

		new NetSycTask(mContext, "deleteFriend", true).execute(fri_id, uer_id);
		 
	}

	private ArrayList<FriendInfo> friendlist = new ArrayList<FriendInfo>();
	Intent intent = new Intent();

	private List<ContactsFriends> SortData(List<FriendInfo> friList) {
		// The list field is cleared and refilled, so every call returns the same list object.
		if (list != null && list.size() > 0) {
			list.clear();
		}
		for (FriendInfo friendInfo : friList) {
			ContactsFriends contacts = new ContactsFriends();
			contacts.nickName = friendInfo.username;
			contacts.icon_url = friendInfo.user_face;
			contacts.fri_id = friendInfo.id;
			contacts.address = friendInfo.address;
			contacts.user_id = friendInfo.user_id;
			contacts.phoneNum = friendInfo.tel;
			contacts.type = friendInfo.type;
			contacts.child_id = friendInfo.child_id;
			list.add(contacts); 
		}
		 
		Collections.sort(list, new PinyinComparator());//自定义排序,按照拼音顺序 
		return list;

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		switch (itemId) {
	 
		case R.id.add_friend:
			goNext(FriendAddActivity.class);
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		 // Removes the overlay added in init.
		 mWindowManager.removeView(mDialogText);
		 super.onDestroy();
	}
	@Override
	public void showNoData() {
		super.showNoData();
		// After the last friend is deleted the list is emptied too.
		if (adapter != null) {
			adapter.addAll(new ArrayList<ContactsFriends>(), true);
		}
	}

	@Override
    public void showSuccess(Object contents) {
        super.showSuccess(contents);  
        if ( "getFriend".equals(method)) {
			 
			// Both lists are cleared before the refill; after the first fetch they are the same
			// object, because friendListData is assigned friendlist below.
			if (friendlist != null && friendlist.size() > 0) {
				friendlist.clear();
				application.friendListData.clear();
			}
			friendlist.addAll((ArrayList<FriendInfo>) contents);
			application.friendListData = friendlist;
			loadContacts(SortData(friendlist));
		}else if("deleteFriend".equals(method)){
			// Refetches so the deleted friend disappears from the list.
			new NetSycTask(mContext, "getFriend").execute(spUtile.getUserId() );
		}
        if ( "shareToSquare".equals(method)) {
			showText("已经成功分享到广场");
		}
    }
 
}
