/*
 * Opens a child's detail page: the activity hides its action bar and hosts one
 * ChildDetailFragment, passing it the child id, name and position from its launching intent. The
 * fragment shows a pull-to-refresh album list under a ChildDetailHeaderLayout header. Its data
 * comes from a "getChildDetailInfo" network task keyed by the child id. That task runs on first
 * init, on pull-down refresh, and on resume after application.albumChanged is set. showSuccess
 * fills the header, caches the albums, and gives the adapter a list that starts with an empty
 * placeholder album.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.ChildDetailAlbumAdapter;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.layout.ChildDetailHeaderLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChildDetailFragmentSupport extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Intent intent = this.getIntent();
		/**
		 * 隐藏ActionBar
		 */
		this.getSupportActionBar().hide();
		// The fragment is only added when the container is empty, so after recreation the restored
		// fragment is kept and no second one is stacked on it.
		if (fm.findFragmentById(android.R.id.content) == null) {
			ChildDetailFragment childfragment = new ChildDetailFragment();
			fm.beginTransaction().add(android.R.id.content, childfragment).commit();
			// commit() only schedules the transaction, so the fragment is not attached yet and
			// these arguments are in place before getIntentData reads them back with getString and
			// getInt.
			Bundle args = new Bundle();
			args.putSerializable("childId", intent.getStringExtra("childId"));
			args.putSerializable("child_name", intent.getStringExtra("child_name"));
			args.putSerializable("curChildPosition", intent.getIntExtra("curChildPosition", 0));
			childfragment.setArguments(args);
		}
	}

	public static class ChildDetailFragment extends BaseFragment {
		/**
		 * 相册ListView
		 */
		private ListView listView;

		private ChildDetailHeaderLayout headerLayout;

		private ChildDetailAlbumAdapter childDetailAlbumAdapter;

		private TextView child_title;

		private BaseFragment.NetSycTask getChildDetailTask;

		/**
		 * 下拉刷新列表
		 */
		PullToRefreshListView mPullRefreshListView;
		SimpleDateFormat sDateFormat;

		// 传递的数据
		private String childId, child_name;
		
		private ChildInfo childInfo;
		
		/**
		 * 要显示child的位置
		 */
		private Integer curChildPosition;
		
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.fragment_album, container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {
			childId = getArguments() != null ? getArguments().getString("childId") : null;
			child_name = getArguments() != null ? getArguments().getString("child_name") : null;
			// getInt yields 0 when the key is absent; null is only produced when there are no
			// arguments at all.
			curChildPosition = getArguments() != null ? getArguments().getInt("curChildPosition") : null;
		}

		@Override
		public void init() {
			setHasOptionsMenu(true);
			disPlayView.findViewById(R.id.body_back).setOnClickListener(this);
			child_title = (TextView) disPlayView.findViewById(R.id.child_title);
			child_title.setText(child_name + "的个人主页");

			mPullRefreshListView = (PullToRefreshListView) disPlayView.findViewById(R.id.pull_refresh_list);
			listView = mPullRefreshListView.getRefreshableView();
			headerLayout = new ChildDetailHeaderLayout(mContext);
			listView.addHeaderView(headerLayout);
			listView.setCacheColorHint(0);
			listView.setFadingEdgeLength(0);
			// Only pull-down refresh is enabled, and the header is added before setAdapter, as
			// older ListView versions require.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

			childDetailAlbumAdapter = new ChildDetailAlbumAdapter(mContext);
			mPullRefreshListView.setAdapter(childDetailAlbumAdapter);
			// The first load passes true for isShow, while refreshes and resumes pass false.
			getChildDetail(true);
		}

		@Override
		public void setData() {
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 更新时间
					sDateFormat = new SimpleDateFormat("HH:mm:ss");
					String time = sDateFormat.format(new java.util.Date());
					mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
					mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来达到一定距离时，显示的提示
					mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放时显示的提示
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
					getChildDetail(false);
				}
			});
		}

		@Override
		public void onResume() {
			super.onResume();
			// The flag is cleared before reloading, so one album change causes one reload even if
			// the page resumes again.
			if(application.albumChanged){
				application.albumChanged=false;
				getChildDetail(false);
			}
		}
		
		/**
		 * A request starts only when none exists or the previous one is no longer requesting, so a
		 * pull or resume during a running request is ignored.
		 */
		final void getChildDetail(boolean isShow) {
			if (getChildDetailTask == null || !getChildDetailTask.isRquesting) {
				getChildDetailTask = new BaseFragment.NetSycTask(mContext, "getChildDetailInfo",isShow);
				getChildDetailTask.execute(childId);
			}
		}

		@Override
		public void onClick(int id) {
			// Every branch finishes the host activity; on API 11 and up a back-stack entry, if
			// any, is popped first.
			switch (id) {
			case R.id.body_back:
				if (Build.VERSION.SDK_INT >= 11) {
					FragmentManager fm = getFragmentManager();
					if (fm.getBackStackEntryCount() > 0) {
						fm.popBackStack();
						mContext.finish();
					} else {
						mContext.finish();
					}
				} else {
					mContext.finish();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Only the home item is consumed and closes the page like the back button; any other
			// item returns false.
			boolean result = false;
			switch (item.getItemId()) {
			case android.R.id.home:
				if (Build.VERSION.SDK_INT >= 11) {
					FragmentManager fm = getFragmentManager();
					if (fm.getBackStackEntryCount() > 0) {
						fm.popBackStack();
						mContext.finish();
					} else {
						mContext.finish();
					}
				} else {
					mContext.finish();
				}
				result = true;
				break;
			default:
				break;
			}
			return result;
		}

		@Override
		public void showSuccess(Object contents) {
			super.showSuccess(contents);
			if ("getChildDetailInfo".equals(method)) {
				childInfo = (ChildInfo)contents;
				// 头像
				headerLayout.setData(childInfo);
				headerLayout.setCurItem(curChildPosition);
				// 相册cache
				// a copy: the empty album inserted below is this page's alone
				application.albumListData = childInfo.albumlist == null ? null : new ArrayList<AlbumInfo>(childInfo.albumlist);
				// The local JSON is written from the server list before the placeholder is added,
				// so the cache holds only real albums.
				application.saveLocalJson("ALBUM_LIST_JSON", childInfo.albumlist);
				// A missing album list becomes empty so the placeholder can still go in; e.g.
				// three server albums give four adapter items with the placeholder at index 0.
				if (childInfo.albumlist == null) {
					childInfo.albumlist = new ArrayList<AlbumInfo>();
				}
				// 在首位插入一个空相册项
				AlbumInfo mAlbumInfo = new AlbumInfo();
				childInfo.albumlist.add(0, mAlbumInfo);
				childDetailAlbumAdapter.addAll(childInfo.albumlist,true);
				childDetailAlbumAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void showNoData() {
			// The refresh indicator is stopped before the base handling, so an empty reply does
			// not leave the list in its refreshing state.
			mPullRefreshListView.onRefreshComplete();
			super.showNoData();
		}
	}
}
