/*
 * Shows an author's profile header (face, address, work, fan and follow counts, a status button)
 * above a paged list of their works, all from "getAuthorInfo" requests. Without a "child_id" extra
 * it loads the signed-in user's own profile using the stored ids. Each successful response fills
 * the header through initdata, appends imglist and advances page; pulling up asks for the next
 * page. The status button sends "addFollow" for type 1 and closes the screen for types 2 and 3,
 * while the follow and fan areas open AuthorFollowActivity. A static instance lets other screens
 * close this one.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.AuthorDetailAdapter;
import com.quarebex.coolelf.bean.AuthorInfo;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.utils.PublicUtils;

/**
 * 作者用户详情
 * 
 */
public class AuthorUserDetailActivity extends BaseActivity {

	private PullToRefreshListView gridView;
	private TextView address;
	private TextView workCount;
	private TextView fans;
	private TextView follow;
	private String childId;
	private String userId;
	private AuthorDetailAdapter authorDetailAdapter;
	private View headerView;
	private CircleImageView header;
	private ListView mGridView;
	private TextView status;
	/**
	 * Set to 1 in init, sent as a string with each request and raised only when a response carries
	 * imglist.
	 */
	private int page;
	private AuthorInfo authorInfo;
	/**
	 * Same pattern as in AuthorFollowActivity: set in init, cleared in onDestroy only while it
	 * still points here.
	 */
	public static AuthorUserDetailActivity instance = null;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_author_detail);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		childId = intent.getStringExtra("child_id");
		userId = intent.getStringExtra("user_id");
	}

	@Override
	public void init() {
		page = 1;
		gridView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		gridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mGridView = gridView.getRefreshableView();
		// The header is added before setAdapter, which older Android ListView versions require; it
		// takes list position 0.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_author_user_detail_header, null, false);
		authorDetailAdapter = new AuthorDetailAdapter(mContext);
		mGridView.addHeaderView(headerView);
		gridView.setAdapter(authorDetailAdapter);

		status = (TextView) headerView.findViewById(R.id.fri_status);
		status.setOnClickListener(this);
		header = (CircleImageView) headerView.findViewById(R.id.friend_header);
		address = (TextView) headerView.findViewById(R.id.fri_address);
		headerView.findViewById(R.id.l_fri_work).setOnClickListener(this);
		headerView.findViewById(R.id.l_fri_fllow).setOnClickListener(this);
		headerView.findViewById(R.id.l_fri_fllower).setOnClickListener(this);
		
		workCount = (TextView) headerView.findViewById(R.id.fri_work);
		fans = (TextView) headerView.findViewById(R.id.fri_fllower);
		follow = (TextView) headerView.findViewById(R.id.fri_fllow);
		
		instance = this;
		// A null child id marks the own profile; initdata overwrites this label only when the
		// loaded child_id differs from the default child id.
		if (childId == null) {
			status.setText("编辑个人资料");
		}
		getWork();

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void setData() {
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The loading labels are set on each pull before the next page is requested.
				gridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
				gridView.getLoadingLayoutProxy().setPullLabel("上拉加载");
				gridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
				getWork();
			}
		});
	}

	private void getWork() {
		// without a child id the current user's own profile is shown
		if (childId == null) {
			// For the own profile the viewed and viewing ids are the same; argument order is
			// target user, viewer user, target child, viewer child, page.
			new NetSycTask(mContext, "getAuthorInfo", false).execute(spUtile.getUserId(), spUtile.getUserId(),spUtile.getChildDefaultId(), spUtile.getChildDefaultId(),String.valueOf(page));
		} else {
			new NetSycTask(mContext, "getAuthorInfo", false).execute(userId, spUtile.getUserId(), childId, spUtile.getChildDefaultId(),String.valueOf(page));
		}
	}

	public void initdata() {
		if (!PublicUtils.isEmpty(authorInfo.child_face)) {
			if(authorInfo.child_face.startsWith("http")){
				bitmapUtils.display(header, authorInfo.child_face);	
			}else {
				bitmapUtils.display(header,"http://www.media-host.example"+ authorInfo.child_face);
			}
		}
	
		// The placeholder is also written back into authorInfo, so later reads of address see it
		// instead of an empty value.
		if (PublicUtils.isEmpty(authorInfo.address)) {
			authorInfo.address = "无";
			address.setText(authorInfo.address);
		} else {
			address.setText(authorInfo.address);
		}
		if (!PublicUtils.isEmpty(authorInfo.workCount)) {
			workCount.setText(authorInfo.workCount);
		}
		if (!PublicUtils.isEmpty(authorInfo.fans)) {
			fans.setText(authorInfo.fans);
		}
		if (!PublicUtils.isEmpty(authorInfo.follow)) {
			follow.setText(authorInfo.follow);
		}

		actionBar.setTitle(authorInfo.child_name);
		PublicUtils.log("child_id:"+authorInfo.child_id +"child_default_id:"+ spUtile.getChildDefaultId());
		// The follow label is only set for another child's profile: type 1 add, 2 mutual, 3
		// followed; any other type keeps the current text.
		if (authorInfo.child_id != null
				&& !authorInfo.child_id.equals(spUtile.getChildDefaultId())) {
			if (authorInfo.type == 1) {
				status.setText("加关注");
			} else if (authorInfo.type == 2) {
				status.setText("互相关注");
			} else if (authorInfo.type == 3) {
				status.setText("已关注");
			}
		}

		// Without imglist page stays put, so the next pull asks for the same page again.
		if (authorInfo.imglist != null) {
			authorDetailAdapter.addAll(authorInfo.imglist, false);
			authorDetailAdapter.notifyDataSetChanged();
			page++;
		}
	}

	@Override
	public void onClick(int id) {
		// Clicks are ignored when isShowLogin returns true or before the first profile has loaded.
		if (isShowLogin()||authorInfo ==null) {
			return;
		}
		switch (id) {
		case R.id.fri_status:
		// For the own profile, where child_id equals the default child id, this case does nothing.
		if (authorInfo.child_id != null
				&& !authorInfo.child_id.equals(spUtile.getChildDefaultId())) {
			if (authorInfo.type == 1) {
				if (authorInfo.mobile ==null) {
					authorInfo.mobile="";
				}
				// Uses the ids from the intent rather than those in authorInfo; the result comes
				// back through showSuccess.
				new NetSycTask(mContext, "addFollow", false)
						.execute(userId,spUtile.getUserId(),childId,spUtile.getChildDefaultId());
			} else if (authorInfo.type == 2 || authorInfo.type == 3) {
				finish();
			}
		}

			break;
		 case R.id.l_fri_fllow:
			 // Closing the open follow list first leaves only one such screen open after the new
			 // one starts.
			 if (AuthorFollowActivity.instance!=null) {
				 AuthorFollowActivity.instance.finish();	
				}
				 Intent intent = new Intent(this,AuthorFollowActivity.class);
				 intent.putExtra("authorinfo", authorInfo);
				 // "1" lists follows and "2" lists fans; AuthorFollowActivity treats any value
				 // other than "1" as fans.
				 intent.putExtra("type", "1");
				 startActivity(intent);
			break;
		 case R.id.l_fri_fllower:
			 if (AuthorFollowActivity.instance!=null) {
				 AuthorFollowActivity.instance.finish();	
				}
				 Intent intent2 = new Intent(this,AuthorFollowActivity.class);
				 intent2.putExtra("authorinfo", authorInfo);
				 intent2.putExtra("type", "2");
				 startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void showNoData() {
		super.showNoData();
		gridView.onRefreshComplete();

	}

	@Override
	public boolean showResult(Object result) {
		if ("getAuthorInfo".equals(method)) {
			BaseGsonBean<AuthorInfo> baseGsonBean = (BaseGsonBean) result;
			// status "0" means success; any other value shows an error text and closes the screen,
			// without ending the refresh.
			if ("0".equals(baseGsonBean.status)) {
				authorInfo = baseGsonBean.data;
				if (authorInfo != null) {
					initdata();
				}
				gridView.onRefreshComplete();
			} else {
				showText("获取好友资料失败");
				finish();
			}
		}
		
		return super.showResult(result);
	}
	
	@Override
	public void showSuccess(Object contents) {
		if ("addFollow".equals(method)) {
			status.setText("已关注");
			// Type 3 makes a second tap on the button close the screen instead of sending another
			// follow request.
			authorInfo.type = 3;
			// The fan count is raised locally instead of being reloaded. A non-empty fans must hold
			// a decimal integer here, so "12" becomes "13".
			if (!PublicUtils.isEmpty(authorInfo.fans)) {
				fans.setText((Integer.valueOf(authorInfo.fans)+1)+"");
			}
		}
		super.showSuccess(contents);
		
	}

}
