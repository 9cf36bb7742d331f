/*
 * Looks up a child by an ID the user types, using the "getChild" task. The first match is passed
 * to RegisterChildCodeAdd. An empty result or any reported error shows the same not-found message.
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

public class RegisterChildInviteCode extends BaseActivity{
	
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
			// Trimming makes whitespace-only input count as empty, so no request is sent.
			if(PublicUtils.isEmpty(child_id.getText().toString().trim())){
				showText("未填入孩子ID");
			}else{
				new NetSycTask(mContext, "getChild").execute(child_id.getText().toString().trim());
			}
			break;

		default:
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
		if("getChild".equals(method)){
			ArrayList<ChildInfo> childinfo = (ArrayList<ChildInfo>) contents;
			// When several children match, only the first is used.
			if(childinfo.size()!=0){
				Intent intent = new Intent(this,RegisterChildCodeAdd.class);
				intent.putExtra("childinfo", childinfo.get(0));
				startActivity(intent);
			}else{
				showText("你搜索的小画家ID不存在");
			}
		}
	}
	@Override
	public void showErrorText(String errorStr) {
		super.showErrorText(errorStr);
		// Every reported error, including network failures, is shown to the user as "ID not
		// found".
		showText("你搜索的小画家ID不存在");
	}
}
