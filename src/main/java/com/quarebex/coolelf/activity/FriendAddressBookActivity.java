package com.quarebex.coolelf.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.ContactsAdapter;
import com.quarebex.coolelf.adapter.SearchFriendAdapter;
import com.quarebex.coolelf.bean.ContactsFriends;
import com.quarebex.coolelf.bean.FriendInfo;

import java.util.ArrayList;

/**
 * The phone's contacts with what each number allows (checkTelFri): invite by SMS, add as a
 * friend, already added, request sent. The search box finds a contact by name and shows its row.
 */
public class FriendAddressBookActivity extends BaseActivity {
	/** The columns read from the phone's contacts (SearchFriendAdapter reads them by name). */
	public static final String[] PEOPLE_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };

	private ListView listView;
	private ContactsAdapter adapter;
	/** The contacts, in the order their numbers were sent; the answer's rows follow the same order. */
	private ArrayList<ContactsFriends> contactList = new ArrayList<ContactsFriends>();
	private ArrayList<FriendInfo> friendList;
	private int addPosition;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_friend_addressbook);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(findViewById(android.R.id.empty));
		adapter = new ContactsAdapter(this);
		listView.setAdapter(adapter);
		AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.messages_contact_search);
		search.setAdapter(new SearchFriendAdapter(this, null));
		search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				String number = phoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
				for (int i = 0; i < contactList.size(); i++) {
					if (contactList.get(i).phoneNum.equals(number)) {
						listView.setSelection(i);
						break;
					}
				}
			}
		});
	}

	@Override
	public void setData() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PEOPLE_PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		StringBuilder tels = new StringBuilder();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = phoneNumber(cursor.getString(2));
				if (number.length() == 0) {
					continue;
				}
				ContactsFriends contact = new ContactsFriends();
				contact.nickName = cursor.getString(1) == null ? number : cursor.getString(1);
				contact.phoneNum = number;
				contactList.add(contact);
				tels.append(tels.length() == 0 ? "" : ",").append(number);
			}
			cursor.close();
		}
		if (tels.length() > 0) {
			new NetSycTask(mContext, "checkTelFri").execute(tels.toString(), spUtile.getUserId());
		}
	}

	/** The number without spaces, dashes and the country code: "+86 138-0000-0000" gives "13800000000". */
	static String phoneNumber(String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9+]", "");
		if (digits.startsWith("+86")) {
			digits = digits.substring(3);
		}
		return digits;
	}

	/** Asks get_uid to be a friend; the row at position then shows the request as sent. */
	public void addFriend(String send_uid, String get_uid, String send_child_id, String get_child_id, String tel,
			int position) {
		addPosition = position;
		new NetSycTask(mContext, "addFriend").execute(send_uid, get_uid, send_child_id, get_child_id, tel);
	}

	@Override
	public void showSuccess(Object contents) {
		if ("checkTelFri".equals(method)) {
			friendList = (ArrayList<FriendInfo>) contents;
			adapter.addAll(contactList, friendList, true);
		} else if ("addFriend".equals(method)) {
			friendList.get(addPosition).type = "3";
			adapter.notifyDataSetChanged();
			showText("好友申请已发送");
		}
	}

	@Override
	public void onClick(int id) {
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
