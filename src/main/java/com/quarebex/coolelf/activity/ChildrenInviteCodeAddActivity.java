/*
 * Shows a child found by invite-code search, read from the "childinfo" extra, and on save starts a
 * "ChildPush" request with the user id, child id and "1". Any success result shows a sent notice,
 * opens MainActivity and finishes.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;

public class ChildrenInviteCodeAddActivity extends BaseActivity {
	private TextView child_name;
	private TextView child_sex;
	private TextView child__birthday;
	private ChildInfo childInfo;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_children_invitecode_add);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		childInfo = (ChildInfo) getIntent().getSerializableExtra("childinfo");
	}

	@Override
	public void init() {
		findViewById(R.id.add_child_save).setOnClickListener(this);
		child_name = (TextView) findViewById(R.id.add_child_name);
		child_name.setText(childInfo.realname);
		child_sex = (TextView) findViewById(R.id.add_child_sex_content);
		// Sex "0" or "1" maps to the first or second label; other values leave the view empty.
		if (childInfo.sex.equals("0")) {
			child_sex.setText("男");
		} else if (childInfo.sex.equals("1")) {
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
			new NetSycTask(mContext, "ChildPush").execute(spUtile.getUserId(),
					childInfo.id, "1");
			break;

		}

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showSuccess(Object contents) {
		showText("添加孩子请求已发送...");
		goNext(MainActivity.class);
		finish();
		super.showSuccess(contents);
	}

}
