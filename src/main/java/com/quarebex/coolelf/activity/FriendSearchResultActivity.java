/*
 * Looks up one phone number with checkTelFri, then shows the first user in the answer and a status
 * button whose text and tap depend on that user's type. Taps do nothing until the lookup has
 * answered, because friend stays null until then. After an addFriend answer, the type is set to
 * "3" on the device and the button is redrawn, without asking the server again.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.FriendInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

/**
 * The user found by the phone number in the "phone" extra (checkTelFri), with what can be done:
 * invite by SMS (not registered), add as a friend, or nothing (already a friend, request sent).
 */
public class FriendSearchResultActivity extends BaseActivity {

	private String phone;
	private FriendInfo friend;
	private TextView status;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_friend_search_result);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	public void init() {
		status = (TextView) findViewById(R.id.messages_result_status);
		status.setOnClickListener(this);
	}

	@Override
	public void setData() {
		new NetSycTask(mContext, "checkTelFri").execute(phone, spUtile.getUserId());
	}

	@Override
	public void onClick(int id) {
		// Ignores taps on other views and taps made before checkTelFri has answered, since friend
		// is set only in showSuccess.
		if (id != R.id.messages_result_status || friend == null) {
			return;
		}
		// Type "0" opens the SMS app addressed to friend.tel, with an invitation that names the
		// current user. Type "1" sends the friend request. Types "2" and "3" fall through and do
		// nothing.
		if ("0".equals(friend.type)) {
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + friend.tel));
			it.putExtra("sms_body", "酷精灵是一款关于爱、关于孩子、关于艺术的APP,推荐你也用一下，安装完别忘了加我好友:"
					+ spUtile.getUserName() + "下载地址： http://www.app-download.example");
			startActivity(it);
		} else if ("1".equals(friend.type)) {
			new NetSycTask(mContext, "addFriend").execute(spUtile.getUserId(), friend.user_id,
					spUtile.getChildDefaultId(), friend.child_id, friend.tel);
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showSuccess(Object contents) {
		if ("checkTelFri".equals(method)) {
			// Uses only the first entry of the answer, since the request sends a single number.
			friend = ((ArrayList<FriendInfo>) contents).get(0);
			findViewById(R.id.messages_result).setVisibility(android.view.View.VISIBLE);
			((TextView) findViewById(R.id.messages_result_name))
					.setText(PublicUtils.isEmpty(friend.username) ? friend.tel : friend.username);
			((TextView) findViewById(R.id.messages_result_tel)).setText(friend.tel);
			if (!PublicUtils.isEmpty(friend.user_face)) {
				// A relative face path gets the server host put in front; an address that starts
				// with "http" is used as it is.
				bitmapUtils.display((CircleImageView) findViewById(R.id.messages_result_face),
						friend.user_face.startsWith("http") ? friend.user_face
								: "http://www.app-server.example" + friend.user_face);
			}
			showStatus();
		} else if ("addFriend".equals(method)) {
			// Marks the request as sent on the device, so the button reads "申请已发送" and further
			// taps do nothing, because onClick acts only on "0" and "1".
			friend.type = "3";
			showStatus();
			showText("好友申请已发送");
		}
	}

	@Override
	public void showNoData() {
		showText("没有找到该用户");
	}

	/** Type "0" invite, "1" add, "2" already a friend, "3" request sent. */
	private void showStatus() {
		// Any type other than these four leaves the button text as it was.
		if ("0".equals(friend.type)) {
			status.setText("邀请");
		} else if ("1".equals(friend.type)) {
			status.setText("+添加");
		} else if ("2".equals(friend.type)) {
			status.setText("已添加");
		} else if ("3".equals(friend.type)) {
			status.setText("申请已发送");
		}
	}
}
