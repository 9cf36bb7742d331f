/*
 * Lists either the accounts an author follows or the author's fans, chosen by the "type" extra:
 * "1" means follows and any other value means fans. The list comes from one "getFollow" background
 * task whose result arrives in showSuccess; pull-to-refresh is disabled, so no further pages are
 * requested. Each row shows face, name, age and a follow state derived from is_fans and is_follow.
 * Tapping a row's follow tab when not yet following updates the row at once and sends "addFollow".
 * A static instance lets AuthorUserDetailActivity close this screen before opening a new one, and
 * tapping a row closes any open detail screen before opening the tapped author.
 */
package com.quarebex.coolelf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.IBaseAdapter;
import com.quarebex.coolelf.bean.AuthorInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

public class AuthorFollowActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;

	private FollowAuthorAdapter mAdapter;

	private AuthorInfo authorinfo;

	private TextView empty;

	private String type;

	private ArrayList<AuthorInfo> authorList;

	/**
	 * Starts at 0 and rises after each successful load; loads made while it is 0 or 1 pass true to
	 * addAll, later ones pass false.
	 */
	private int mPage;
	
	/**
	 * Set in init and cleared in onDestroy only while it still points to this object, so
	 * destroying an older screen cannot clear a newer one's reference.
	 */
	public static AuthorFollowActivity instance = null;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_follow_author);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		authorinfo = (AuthorInfo) intent.getSerializableExtra("authorinfo");
		type = intent.getStringExtra("type");
	}

	@Override
	public void init() {
		// type and authorinfo come from getIntentData and must be set before this runs; a missing
		// "type" extra throws NullPointerException here.
		if (type.equals("1")) {
			actionBar.setTitle(authorinfo.child_name +"的关注");
		} else {
			actionBar.setTitle(authorinfo.child_name +"的粉丝");
		}
		instance = this;
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		empty = (TextView) findViewById(android.R.id.empty);
		mPullRefreshListView.setEmptyView(empty);
		mAdapter = new FollowAuthorAdapter(mContext);
		mPullRefreshListView.setAdapter(mAdapter);
		// The request reads authorinfo and type, so it depends on the same intent extras as the
		// title above.
		getFollow();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void setData() {
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
					// Closing the existing detail screen first leaves only one of them open after
					// the new one starts.
					if (AuthorUserDetailActivity.instance!=null) {
						AuthorUserDetailActivity.instance.finish();
					}
					
						// the list has a header row, so positions are shifted by one
						AuthorInfo item = (AuthorInfo) mAdapter.getItem(position-1);
						Intent intent = new Intent();
						intent.putExtra("child_id", item.child_id);
						intent.putExtra("user_id", item.user_id);
						intent.setClass(mContext, AuthorUserDetailActivity.class);
						startActivity(intent);
						
					}
				});

	}

	
	
	public void getFollow() {
		// Arguments are the author's user id, child id and the list type; the result comes back
		// through showSuccess or showNoData.
		new NetSycTask(mContext, "getFollow", false).execute(
				authorinfo.user_id, authorinfo.child_id, type);
	}

	class FollowAuthorAdapter extends IBaseAdapter {
		public ArrayList<AuthorInfo> mInfos = new ArrayList<AuthorInfo>();

		public FollowAuthorAdapter(Context context) {
			super(context);

		}

		public ViewHolder holder;
		@Override
		public View getView(int position, View line, ViewGroup container) {
			// A new row is inflated on every call and the recycled view is not reused, so each
			// holder is built fresh and the holder field only keeps the last row's.
			View view = inflater.inflate(R.layout.item_follow_author_list, null);
			holder = new ViewHolder(view);
			setImageData(holder, position);
			return view;
		}

		private void setImageData(final ViewHolder holder, int position) {
			final AuthorInfo item = (AuthorInfo) getItem(position);
			String user_face = item.user_face;
			String pic2 = "";
			if (!PublicUtils.isEmpty(item.user_face)) {
				if (item.user_face.startsWith("http://")) {
					pic2 = item.user_face;
				} else {
					pic2 = "http://www.media-host.example" + item.user_face;
				}
				bitmapUtils.display(holder.img, pic2);
			}

			

			if (!PublicUtils.isEmpty(item.username)) {
				holder.author_name.setText(item.username);
			} else {
				holder.author_name.setText("");
			}
			if (!PublicUtils.isEmpty(item.child_age)) {
				holder.author_grade.setText(item.child_age);
			}

			// Four cases: both flags 1 shows the mutual label and hides the state view; fan only
			// shows the "follows you" notice; follow only hides both extra views and shows the
			// followed label; otherwise the follow button is shown.
			if (item.is_fans==1&&item.is_follow==1) {
				holder.foucs_name.setText("已互相关注");
				holder.foucs_state.setVisibility(View.GONE);
			}else if (item.is_fans==1&&item.is_follow==0) {
				holder.foucs_fans_is.setVisibility(View.VISIBLE);
				holder.foucs_fans_is.setText("已关注了你哦");
			}else if (item.is_fans==0&&item.is_follow==1) {
				holder.foucs_fans_is.setVisibility(View.GONE);
				holder.foucs_state.setVisibility(View.GONE);
				holder.foucs_name.setText("已关注");
			}else {
				holder.foucs_fans_is.setVisibility(View.GONE);
				holder.foucs_state.setVisibility(View.VISIBLE);
				holder.foucs_name.setText("关注");
			}
			holder.foucs_tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a not-yet-followed row reacts; is_follow is set before the request so
					// the row and any rebind show the new state at once.
					if (item.is_follow ==0) {
						holder.foucs_state.setVisibility(View.GONE);
						item.is_follow = 1;
						if (item.is_fans == 1) {
							holder.foucs_name.setText("已互相关注");
						}else {
							holder.foucs_name.setText("已关注");
						}
						new NetSycTask(mContext, "addFollow", false)
						.execute(item.user_id,spUtile.getUserId(),item.child_id,spUtile.getChildDefaultId());
					} 
				}
			});

		}

		class ViewHolder {
			CircleImageView img;
			TextView author_name;
			TextView author_grade;
			TextView work_count;
			LinearLayout foucs_tab;
			TextView foucs_name;
			TextView foucs_fans_is;
			TextView foucs_state;

			public ViewHolder(View converview) {
				author_name = (TextView) converview
						.findViewById(R.id.auther_name);
				author_grade = (TextView) converview
						.findViewById(R.id.auther_grade);
				work_count = (TextView) converview
						.findViewById(R.id.auther_workcount);
				img = (CircleImageView) converview
						.findViewById(R.id.child_face);
				
				foucs_tab = (LinearLayout) converview.findViewById(R.id.foucs_tab);
				foucs_fans_is = (TextView) converview.findViewById(R.id.foucs_fan_is);
				foucs_name = (TextView) converview.findViewById(R.id.foucs_name);
				foucs_state = (TextView) converview.findViewById(R.id.foucs_state);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void onClick(int id) {
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void showSuccess(Object contents) {
		// Branches on method, which matches the task names passed to NetSycTask in this class.
		if ("getFollow".equals(method)) {
			// contents must be an ArrayList of AuthorInfo for this cast to succeed.
			authorList = (ArrayList<AuthorInfo>) contents;
			if (mPage>1) {
				mAdapter.addAll(authorList, false);
			}else {
				mAdapter.addAll(authorList, true);	
			}
			mAdapter.notifyDataSetChanged();
			mPage++;
			mPullRefreshListView.onRefreshComplete();
		}else if ("addFollow".equals(method)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showNoData() {
		// The follows list shows a prompt to follow painters; the fans list clears the empty
		// view's text.
		if (type.equals("1")) {
			empty.setText("快去关注你喜欢的小画家吧...");
		} else {
			empty.setText("");
		}
		
		mPullRefreshListView.onRefreshComplete();
	}

}
