/*
 * Lets the user look up a friend by phone number or open the address-book screen. The search
 * button normalizes the typed number and passes it to the search-result screen under the phone
 * extra. The contact button opens the address book.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.PublicUtils;

public class FriendAddActivity extends BaseActivity {

	private EditText fri_phone;
	private TextView search;
	private String friend_phone_txt;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_friend_add);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.add_contact).setOnClickListener(this);
		fri_phone = (EditText) findViewById(R.id.fri_phone);
	}

	@Override
	public void setData() {

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.search:// 跳转查找
			// Accepts 11 characters as they are, and 14 characters by dropping the first three,
			// e.g. a 14-character entry keeps its last 11. Any other length, or an empty field,
			// shows a message and breaks out before navigation.
			if (!PublicUtils.isEmpty((fri_phone.getText().toString().trim()))) {
				friend_phone_txt = fri_phone.getText().toString().trim();
				if (friend_phone_txt.length() == 11) {

				} else if (friend_phone_txt.length() == 14) {
					friend_phone_txt = friend_phone_txt.substring(3);

				} else {
					showText("请输入正确的手机号");
					break;
				}
			} else if (PublicUtils.isEmpty((fri_phone.getText().toString()
					.trim()))) {
				showText("手机号没有填写");
				break;
			}
			// Reached only with an 11-character number.
			Intent intent = new Intent(this, FriendSearchResultActivity.class);
			intent.putExtra("phone", friend_phone_txt);
			startActivity(intent);
			break;
		case R.id.add_contact:// 跳转通讯录
			Intent contactIntent = new Intent(this,
					FriendAddressBookActivity.class);
			startActivity(contactIntent);

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
