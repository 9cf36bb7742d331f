/*
 * Hosts a pull-to-refresh list of square works with a looping ad header, and keeps each row's like
 * and collection state in step with server replies and local broadcasts. A refresh or first
 * display requests the ads first; when they arrive, page 1 of the works is requested, and each
 * later pull-up requests the page held in mPage. Every network reply lands in showSuccess, which
 * branches on the request name. The mIsUp flag, set by scrolling, chooses between the pull-down
 * and pull-up paths.
 */
package com.quarebex.coolelf.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.SquareListAdapter;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.layout.SqureAdLoopLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Adds a SquareFragment to the content view only when none is there yet. After the activity is
 * recreated, the restored fragment is reused instead of a second one being stacked on top.
 */
public class SquareFragmentSupport extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		if (fragment == null) {
			fragment = new SquareFragment();
			fm.beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	public static class SquareFragment extends BaseFragment {
		/**
		 * Row index of the latest like or collection call. It is read only when a reply arrives,
		 * so it always points at the row from the most recent of those four calls.
		 */
		private int curItem;
		private static final long SLEEP = 2000;
		/**
		 * Makes sure the ad header is added to the list just once, on the first ad reply.
		 */
		private boolean isFirstComein = true;
		PullToRefreshListView mPullRefreshListView;
		private ListView listView;
		/**
		 * First visible position seen at the last scroll-state change; comparing against it sets
		 * mIsUp.
		 */
		protected int mLastFirstVisibleItem;
		protected boolean mIsUp;
		/**
		 * Next page number to request. It is reset to 1 on every ad reply and advanced after each
		 * works reply.
		 */
		int mPage;
		private SqureAdLoopLayout headerLayout;
		public ScheduledExecutorService scheduledExecutorService;
		SquareListAdapter squareListAdapter;
		private ProgressDialog dialog;
		ArrayList<SquareWorkInfo> workList;
		private NetSycTask getSquareADTask;
		private NetSycTask getSquareWorkTask;
		SimpleDateFormat sDateFormat;

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.fragment_squre, container, false);
		}

		@Override
		public void init() {
			// Only shut down by an ad reply; onResume checks for that shutdown state before
			// calling headerLayout.start().
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			mPullRefreshListView = (PullToRefreshListView) disPlayView.findViewById(R.id.pull_refresh_list);
			listView = mPullRefreshListView.getRefreshableView();
			// A cache colour hint of 0 is transparent, and a fade length of 0 turns off the edge
			// fade.
			listView.setCacheColorHint(0);
			listView.setFadingEdgeLength(0);
			// Built here but attached as a list header only in showSuccess.
			headerLayout=new SqureAdLoopLayout(mContext, this);
			squareListAdapter = new SquareListAdapter(mContext, this);
			mPullRefreshListView.setAdapter(squareListAdapter);
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog cannot be cancelled by the user; it is dismissed by showSuccess or
			// showNoData.
			dialog.setCancelable(false);
			dialog.setMessage("正在加载...");
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {

		}

		@Override
		public void onClick(int id) {
		}

		@Override
		public void setData() {
			// Registered here and unregistered in onDestroy.
			registerBR();
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

					// "HH" is a 24-hour clock, so 14:05:09 shows as 14:05:09.
					sDateFormat = new SimpleDateFormat("HH:mm:ss");
					String time = sDateFormat.format(new Date());
					// Stops the adapter's current audio on a pull-down only; a pull-up load leaves
					// playback running.
					if (!mIsUp) {
						squareListAdapter.audioLoader.stopCurrent();
					}
					if (mIsUp) {
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
						// A pull-up appends the page in mPage, so with mPage at 3 it requests page
						// 3.
						getSquareWork(mPage);
					} else {
						// A pull-down discards the local copy first, then reloads starting from
						// the ads.
						if (workList != null) {
							workList.clear();
						}
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);

						getSquareAD();
					}
				}
			});

			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					// Only scroll changes from the list wrapped by mPullRefreshListView update the
					// direction.
					if (view.getId() == mPullRefreshListView.getRefreshableView().getId()) {
						final int currentFirstVisibleItem = mPullRefreshListView.getRefreshableView()
								.getFirstVisiblePosition();

						// If the first visible row moves from 3 to 5, mIsUp becomes true; from 5
						// to 2 it becomes false; if it stays the same, the flag is left as it was.
						if (currentFirstVisibleItem > mLastFirstVisibleItem) {
							mIsUp = true;
						} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
							mIsUp = false;
						}

						mLastFirstVisibleItem = currentFirstVisibleItem;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

					// Re-sets the header labels on every scroll event so they match the current
					// direction before the user pulls.
					if (mIsUp) {
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					} else {
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					}
				}
			});

			mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {

					// Reaching the bottom forces the pull-up path, even if no scroll-state change
					// has been seen yet.
					mIsUp = true;
				}
			});

		}

		@SuppressWarnings("unchecked")
		@Override
		public void showSuccess(Object contents) {
			super.showSuccess(contents);
			// An ad reply starts the chain: attach the header once, show the ads, then switch to
			// pull-down mode and load page 1 of the works.
			if ("getSquareAd".equals(method)) {
				if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
					// 关闭调度线程池
					scheduledExecutorService.shutdown();
				}
				if (isFirstComein) {
					listView.addHeaderView(headerLayout);
					isFirstComein = false;
				}
				headerLayout.setData((ArrayList) contents, true);
				mPullRefreshListView.onRefreshComplete();
				// Setting mIsUp to false makes the page-1 reply go through the first branch below
				// with true, rather than false.
				mIsUp = false;
				mPage=1;
				getSquareWork(mPage);
			} else if ("getSquareWork".equals(method)) {
				workList = (ArrayList<SquareWorkInfo>) contents;
				// The adapter receives true when not in pull-up mode (a refresh) and false for
				// pull-up pages.
				if (!mIsUp) {
					squareListAdapter.addAll(workList, true);
				} else
					squareListAdapter.addAll(workList, false);
				// The page counter advances only after a page arrives. After page 1 loads, mPage
				// is 2, so the next pull-up asks for page 2.
				mPage++;
				squareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
			// A separate if chain, checked whatever the branch above did. It updates the row at
			// curItem; only the collection replies carry a CollectionInfo with a new count.
			if ("addLike".equals(method)) {
				((SquareWorkInfo) squareListAdapter.listData.get(curItem)).isLike = "1";
			} else if ("deleteLike".equals(method)) {
				((SquareWorkInfo) squareListAdapter.listData.get(curItem)).isLike = "0";
			} else if ("deleteCollection".equals(method)) {
				((SquareWorkInfo) squareListAdapter.listData.get(curItem)).collectCount = ((CollectionInfo) contents).count;
				((SquareWorkInfo) squareListAdapter.listData.get(curItem)).isCollect = "0";
				squareListAdapter.notifyDataSetChanged();
			} else if ("addCollection".equals(method)) {
				((SquareWorkInfo) squareListAdapter.listData.get(curItem)).collectCount = ((CollectionInfo) contents).count;
				((SquareWorkInfo) squareListAdapter.listData.get(curItem)).isCollect = "1";
				squareListAdapter.notifyDataSetChanged();
			}
			// Whatever the reply type, the dialog is hidden if it is showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void showNoData() {
			// Ends the refresh animation, so an empty reply does not leave the list stuck in
			// refreshing.
			mPullRefreshListView.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			super.showNoData();
		}

		@Override
		public void onResume() {
			super.onResume();
			// The scheduler counts as shut down once an ad reply has arrived, so the header's
			// start() call happens only after ads have been loaded.
			if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
				headerLayout.start();
			}
			// 列表为空时从第一页重新加载
			if (workList == null || workList.size() == 0) {
				mPage=1;
			    getSquareAD();
			}
		}

		final void getSquareAD() {
			// Starts a new ad request only when no earlier one is still in flight, so repeated
			// refreshes do not stack up requests.
			if (getSquareADTask == null || !getSquareADTask.isRquesting) {
				getSquareADTask = new NetSycTask(mContext, "getSquareAd", false);
				getSquareADTask.execute(spUtile.getUserId());
			}
		}

		final void getSquareWork(int page) {
			// Uses the same single-request guard as getSquareAD, so a pull-up during a running
			// page load is ignored.
			if (getSquareWorkTask == null || !getSquareWorkTask.isRquesting) {
				getSquareWorkTask = new NetSycTask(mContext, "getSquareWork", false);
				getSquareWorkTask.execute(spUtile.getUserId(), String.valueOf(page));
			}
		}

		public void addLike(int curWork, boolean showDialog, final String img_id, final String user_id,
				final String user_name) {
			// Stores the row index before sending, because showSuccess finds the row through
			// curItem.
			this.curItem = curWork;
			NetSycTask task = new NetSycTask(mContext, "addLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id, user_name);
		}

		public void CancleLike(int curWork, boolean showDialog, final String img_id, final String user_id) {
			this.curItem = curWork;
			NetSycTask task = new NetSycTask(mContext, "deleteLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id);
		}

		public void cancleCollection(int curWork, boolean showDialog, final String img_id, final String userId) {
			this.curItem = curWork;
			NetSycTask task = new NetSycTask(mContext, "deleteCollection");
			task.setShow(showDialog);
			// Collection requests pass the user id before the image id, unlike the like requests.
			task.execute(userId, img_id);
		}

		public void addCollection(int curWork, boolean showDialog, final String img_id, final String userId) {
			this.curItem = curWork;
			NetSycTask task = new NetSycTask(mContext, "addCollection");
			task.setShow(showDialog);
			task.execute(userId, img_id);
		}

		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("SrefreshFav");
			intentFilter.addAction("SrefreshCollect");
			intentFilter.addAction("Refresh_Child_Face");
			// Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach
			// the receiver.
			LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
		}

		// 广播接收者
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// 对图片点赞进行操作
				if (action.equals("SrefreshFav")) {
					ArrayList<LikeInfo> likeList = (ArrayList<LikeInfo>)  intent.getSerializableExtra("likeList");
					// A missing curItem extra falls back to row 0.
					int count = intent.getIntExtra("curItem", 0);
					// Returns without changes when there is no like list, the adapter is empty, or
					// the index is past the end. For example, with 4 rows, curItem 4 is ignored.
					// When it does go ahead, like_count becomes the size of the list.
					if (likeList == null || squareListAdapter.listData.size() == 0
							|| count >= squareListAdapter.listData.size())
						return;
					if (likeList != null && squareListAdapter.listData.size() != 0) {
						((SquareWorkInfo) squareListAdapter.listData.get(count)).like_count = String
								.valueOf(likeList.size());
					} else {
						((SquareWorkInfo) squareListAdapter.listData.get(count)).like_count = "0";
					}
					((SquareWorkInfo) squareListAdapter.listData.get(count)).isLike = intent
							.getStringExtra("is_liked");
					squareListAdapter.notifyDataSetChanged();

				}
				// 对图片收藏进行操作
				else if (action.equals("SrefreshCollect")) {
					CollectionInfo colectInfo = (CollectionInfo) intent.getSerializableExtra("collectInfo");
					int count = intent.getIntExtra("curItem", 0);
					// Uses the same bounds check as the like branch. The collect count and flag
					// are then copied from the broadcast into that row.
					if (squareListAdapter.listData.size() == 0 || count >= squareListAdapter.listData.size())
						return;
					((SquareWorkInfo) squareListAdapter.listData.get(count)).collectCount = colectInfo.count;
					((SquareWorkInfo) squareListAdapter.listData.get(count)).isCollect = intent
							.getStringExtra("is_collect");
					squareListAdapter.notifyDataSetChanged();
				}
			}
		};

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Balances the registration in registerBR, so broadcasts no longer reach a destroyed
			// fragment.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
		}

	}
}
