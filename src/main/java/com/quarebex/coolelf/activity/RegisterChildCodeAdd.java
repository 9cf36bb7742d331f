/*
 * Shows a found child's details read-only. The child arrives as the "childinfo" extra from
 * RegisterChildInviteCode. On save it sends the same positional "register" request as the
 * new-child screen, but with this child's face and id. On success it stores the account data, sets
 * the push alias and restarts MainActivity.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.RegisterInfo;

public class RegisterChildCodeAdd extends BaseActivity{
	
	private TextView child_name,child_sex,child__birthday;
	private ChildInfo childInfo;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_children_invitecode_add);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// init dereferences childInfo, so this screen needs the extra to be present.
		childInfo = (ChildInfo) getIntent().getSerializableExtra("childinfo");
	}

	@Override
	public void init() {
		findViewById(R.id.add_child_save).setOnClickListener(this);
		child_name = (TextView) findViewById(R.id.add_child_name);
		child_name.setText(childInfo.realname);
		child_sex = (TextView) findViewById(R.id.add_child_sex_content);
		// Codes "0" and "1" map to the two labels; any other value leaves the layout's default
		// text.
		if(childInfo.sex.equals("0")){
			child_sex.setText("男");
		}else if(childInfo.sex.equals("1")){
			child_sex.setText("女");
		}
		child__birthday = (TextView) findViewById(R.id.add_child_borthday_content);
		child__birthday.setText(childInfo.birthday);
	}

	@Override
	public void setData() {
		
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.add_child_save:
			// Unlike RegisterChildAddInfo, this Over_Re takes the face before the sex.
			Over_Re(spUtile.getUserNameRegister(),spUtile.getUserName(),spUtile.getAuthCode(),spUtile.getPassword(), 
					"", childInfo.realname, childInfo.user_face, childInfo.sex, childInfo.birthday);
			break;

		default:
			break;
		}
	}
	private void Over_Re(final String nickName, final String account,
			final String authcode, final String password,final String invicode,
			final String child_name, final String child_face, final String child_sex,
			final String child_bir) {
		// Index 12 carries childInfo.id, which the new-child flow leaves empty.
		new NetSycTask(mContext, "register").execute(new String[] { nickName, 
				account, authcode, "", password, invicode,
				"", "", child_name, child_face, child_sex, child_bir, 
				childInfo.id });
	}
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
	@Override
	public void showSuccess(Object contents) {
		// Unlike RegisterChildAddInfo, this does not call super.showSuccess and does not set
		// application.bitmap.
		if ("register".equals(method)) {
			RegisterInfo info = (RegisterInfo) contents;
			spUtile.saveLogin(true);
			spUtile.saveUserName1(info.username);
			spUtile.saveInviCode(info.invitation_code);
			spUtile.saveUserName(info.mobile);
			spUtile.saveUserId(info.id);
			spUtile.saveDefultChild(info.child_id);
			spUtile.saveDefultChildName(info.child_name);
			JPushInterface.setAliasAndTags(getApplicationContext(), spUtile.getUserId(), null);
			if(MainActivity.instance!=null){
				MainActivity.instance.finish();
			}
			Intent intent = new Intent();
			intent.setClass(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
