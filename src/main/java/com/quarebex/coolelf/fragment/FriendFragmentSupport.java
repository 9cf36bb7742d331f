/*
 * Shows the user's friends as a pinyin-sorted list with an alphabet side bar, inside a
 * FriendFragment that the activity hosts. setData wires item taps and long presses and fires a
 * "getFriend" network task with the user id. showSuccess converts the reply through SortData and
 * rebuilds the adapter in loadContacts. A successful "deleteFriend" requests the list again, and a
 * local "Refresh_Child_Face" broadcast also reloads it. A floating letter view is added to the
 * WindowManager in init and removed in onDestroyView, matching the receiver's registration and
 * unregistration.
 */
package com.quarebex.coolelf.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.adapter.SliderContactsAdapter;
import com.quarebex.coolelf.bean.ContactsFriends;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.utils.PinyinComparator;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendFragmentSupport extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// The fragment is only added when the container is empty, so a fragment restored after
		// recreation is reused rather than duplicated.
		if (fm.findFragmentById(android.R.id.content) == null) {
			FriendFragment active = new FriendFragment();
			fm.beginTransaction().add(android.R.id.content, active).commit();
		}
	}

	public static class FriendFragment extends BaseFragment {

		public static final String[] PEOPLE_PROJECTION = new String[] {
		PhoneLookup._ID, Phone.NUMBER, PhoneLookup.DISPLAY_NAME };

		SliderContactsAdapter adapter;

		ListView listView;

		ArrayList<ContactsFriends> list = new ArrayList<ContactsFriends>();

		// 显示的字母
		private TextView mDialogText;
		// 管理器
		private WindowManager mWindowManager;
		private Intent intent = new Intent();
		// 索引
		private SideBar indexBar;
		private TextView empty;

		// 头像更新
		BroadcastReceiver receiver;
		public final String ActionTag = "SliderFriendAction";

		private ArrayList<FriendInfo> friendlist = new ArrayList<FriendInfo>();

		public Context context;
		String name;
		String number;
		String phoneNumber;

		public FriendFragment() {
			// 头像刷新广播监听器
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent intent) {
					if (intent.getAction().equals("Refresh_Child_Face")) {
						new BaseFragment.NetSycTask(mContext, "getFriend", false).execute(spUtile.getUserId());
					}
				}
			};
		}

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.activity_friend_list, container, false);
			mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {

		}

		@Override
		public void init() {
			registerBR();
			listView = (ListView) disPlayView.findViewById(R.id.listview);
			listView.setCacheColorHint(0);
			indexBar = (SideBar) disPlayView.findViewById(R.id.sideBar);
			indexBar.setListView(listView);
			empty = (TextView) disPlayView.findViewById(android.R.id.empty);
			listView.setEmptyView(empty);
			// The letter bubble starts invisible and is handed to the SideBar to show; it is a
			// separate window that takes neither focus nor touches, so it does not block the list
			// beneath it.
			mDialogText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_contact_list_position, null);
			mDialogText.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			mWindowManager.addView(mDialogText, lp);
			indexBar.setTextView(mDialogText);
		}

		@Override
		public void onDestroyView() {
			// The bubble is its own window and stays attached unless removed here; nulling it
			// makes a repeated call skip the removal.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
			if (mDialogText != null) {
				mWindowManager.removeView(mDialogText);
				mDialogText = null;
			}
			super.onDestroyView();
		}

		@Override
		public void setData() {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ContactsFriends curFri = (ContactsFriends) adapter.getItem(position);
					Intent intent=new Intent();
					intent.putExtra("user_id", curFri.user_id);
					intent.putExtra("child_id", curFri.child_id);
					intent.setClass(mContext, AuthorUserDetailActivity.class);
					startActivity(intent);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning true consumes the long press, so the tap listener does not also
					// open the profile; the dialog has a single item, so any choice deletes this
					// friend by fri_id.
					final ContactsFriends curFri = (ContactsFriends) adapter.getItem(position);
					final CharSequence[] items = { "删除朋友" };
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

					builder.setTitle(curFri.nickName);
					builder.setItems(items, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {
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
			// The initial load starts only after both listeners are set.
			new BaseFragment.NetSycTask(mContext, "getFriend", false).execute(spUtile.getUserId());
		}

		@Override
		public void onClick(int id) {
		}

		/**
		 * A new adapter is created and set on every load rather than updating the old one.
		 */
		private void loadContacts(List<ContactsFriends> list) {
			adapter = new SliderContactsAdapter(mContext);
			adapter.addAll(list, true);
			listView.setAdapter(adapter);
		}

		public void deleteFri(String fri_id, String uer_id) {
			new BaseFragment.NetSycTask(mContext, "deleteFriend", true).execute(fri_id, uer_id);
		}

		/**
		 * The list field is cleared, refilled and returned. Friends with an empty username are
		 * dropped, e.g. three friends where one lacks a username give two contacts. The rest are
		 * then ordered by PinyinComparator.
		 */
		private List<ContactsFriends> SortData(List<FriendInfo> friList) {
			if (list != null && list.size() > 0)
				list.clear();
			for (FriendInfo f : friList) {
				ContactsFriends contacts = new ContactsFriends();
				if (!PublicUtils.isEmpty(f.username)) {
					contacts.nickName = f.username;
					contacts.icon_url = f.user_face;
					contacts.fri_id = f.id;
					contacts.address = f.address;
					contacts.user_id = f.user_id;
					contacts.phoneNum = f.tel;
					contacts.type = f.type;
					contacts.child_id = f.child_id;
					list.add(contacts);
				}
			}
			Collections.sort(list, new PinyinComparator());
			return list;
		}

		@Override
		public void showSuccess(Object contents) {
			super.showSuccess(contents);
			if ("getFriend".equals(method)) {
				if (friendlist != null && friendlist.size() > 0)
					friendlist.clear();
				// contents is cast unchecked to a FriendInfo list; clearing first keeps repeated
				// loads from appending duplicates.
				friendlist.addAll((ArrayList<FriendInfo>) contents);

				// The application gets this same list object, so the next load's clear() also
				// changes what it holds.
				application.friendListData = friendlist;

				if (friendlist == null || friendlist.size() == 0) {
					indexBar.setVisibility(View.GONE);
				} else {
					indexBar.setVisibility(View.VISIBLE);
				}

				loadContacts(SortData(friendlist));
			} else if ("deleteFriend".equals(method)) {
				// After a delete the list is fetched again, here with the two-argument task
				// constructor.
				new BaseFragment.NetSycTask(mContext, "getFriend").execute(spUtile.getUserId());
			}

			// This is checked on its own, outside the getFriend and deleteFriend chain.
			if ("shareToSquare".equals(method)) {
				showText("已经成功分享到广场");
			}
		}

		@Override
		public void showNoData() {
			super.showNoData();
			// After the last friend is deleted the list is emptied too.
			if (adapter != null) {
				adapter.addAll(new ArrayList<ContactsFriends>(), true);
			}
			empty.setText("快去关注喜欢的小画家，他们会出现在这里...");
		}

		private void registerBR() {
			// Registered through LocalBroadcastManager, so only broadcasts sent with it inside
			// this app reach the receiver.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Refresh_Child_Face");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
		}
	}

}
