/*
 * Shows one author's profile. init binds the header image and four text views, then starts a
 * getAuthorInfo request. The request carries the owner and child ids from the launching intent,
 * plus the stored user id and default child id. showResult receives the reply: a status of "0"
 * stores its data in authorInfo and fills the views through initdata, and any other status shows a
 * failure message and closes the screen.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.AuthorInfo;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;

public class AgencyDetailActivity extends BaseActivity {

	private String user_id;
	private AuthorInfo authorInfo;
	private CircleImageView view_agency_header;
	private TextView view_address,view_intro,view_phoneNum,view_name;
	private String child_id;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_agency_detail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// 获取传递过来的数据
		Intent intent = getIntent();
		// Either extra may be absent, in which case getStringExtra yields null and null is sent in
		// the request.
		user_id = intent.getStringExtra("owner_id");
		child_id = intent.getStringExtra("child_id");
	}

	@Override
	public void init() {
		view_agency_header = (CircleImageView) findViewById(R.id.agency_header);
		view_intro = (TextView) findViewById(R.id.agency_intro);
		view_address =(TextView) findViewById(R.id.agency_address);
		view_phoneNum =(TextView) findViewById(R.id.agency_phone);
		view_name =(TextView) findViewById(R.id.agency_name);
		// 发送网络请求
		new NetSycTask(mContext, "getAuthorInfo").execute(user_id, spUtile.getUserId(), child_id, spUtile.getChildDefaultId(), "1");
	}

	@Override
	public void onClick(int id) {
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void setData() {
	}


	@SuppressWarnings("unchecked")
	@Override
	public boolean showResult(Object result) {
		// Only the getAuthorInfo reply is handled here; the result is handed on to the base class
		// in every case.
		if ("getAuthorInfo".equals(method)) {
			BaseGsonBean<AuthorInfo> bean = (BaseGsonBean<AuthorInfo>) result;
			if ("0".equals(bean.status)) {
				authorInfo = bean.data;
				initdata();
				TestLogUtil.LogInfo(bean.toString());
			} else {
				showText("获取好友资料失败");
				finish();
			}
		}
		return super.showResult(result);
	}



	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
	}

	/**
	 * 完成好友资料的赋值
	 */
	public void initdata() {
		// An empty face leaves the header image as it is. A value starting with "http" is loaded
		// as a full URL; anything else, such as "/upload/a.jpg", is treated as a path and prefixed
		// with the fixed server host.
		if(!PublicUtils.isEmpty(authorInfo.user_face)){
			if(authorInfo.user_face.startsWith("http")){
				bitmapUtils.display(view_agency_header, authorInfo.user_face);	
			}else{
				bitmapUtils.display(view_agency_header, "http://www.app-host.example"+authorInfo.user_face);	
			}
		}
		view_address.setText(authorInfo.address);
		view_intro.setText(authorInfo.institution_desc);
		view_phoneNum.setText(authorInfo.mobile);
		view_phoneNum.setText(authorInfo.mobile);
		view_name.setText(authorInfo.username);
	}

}
