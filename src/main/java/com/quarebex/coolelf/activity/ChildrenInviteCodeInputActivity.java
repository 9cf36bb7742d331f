/*
 * Looks up a child by the id typed in: an empty field only shows a prompt, otherwise a "getChild"
 * task runs. Its result list is read in showSuccess, and the first child found is handed to
 * ChildrenInviteCodeAddActivity under the "childinfo" key that screen reads.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

public class ChildrenInviteCodeInputActivity extends BaseActivity {
	private EditText child_id;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_children_invitecode_input);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		findViewById(R.id.search).setOnClickListener(this);
		child_id = (EditText) findViewById(R.id.add_child_id);
	}

	@Override
	public void setData() {

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.search:
			if (PublicUtils.isEmpty(child_id.getText().toString().trim()))
				showText("未填入孩子ID");
			else {
				// The id is trimmed both for the empty check and for the request, so surrounding
				// spaces never reach the server.
				new NetSycTask(mContext, "getChild").execute(child_id.getText()
						.toString().trim());
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		if ("getChild".equals(method)) {
			// For getChild the result is cast to a list of ChildInfo; only the first entry is
			// used, and an empty list shows the not-found message.
			ArrayList<ChildInfo> childinfo = (ArrayList<ChildInfo>) contents;
			if (childinfo.size() != 0) {
				Intent intent = new Intent(this,
						ChildrenInviteCodeAddActivity.class);
				intent.putExtra("childinfo", childinfo.get(0));
				startActivity(intent);
			} else {
				showText("你搜索的孩子ID不存在");
			}
		}

	}
}
