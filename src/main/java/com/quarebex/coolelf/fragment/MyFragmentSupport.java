/*
 * Shows the user's profile tab: a single-pane activity hosts MyFragment, whose list has a header
 * with a sideways gallery of children, plus system-notice and friend entries, above a paged list
 * of posts. Data comes from NetSycTask requests named getChilds, info_List, addLike, deleteLike,
 * addCollection and deleteCollection. showSuccess, showNoData and showResult branch on those same
 * names to update the adapters. The children are shared through application.childListData, while
 * the gallery keeps its own copy with an empty ChildInfo appended as the add entry. mPage, mIsUp
 * and curItem are state shared between the refresh listeners, the callbacks and the item actions.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.gauss.speex.encode.AudioLoader;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.ActiveDetailActivity;
import com.quarebex.coolelf.activity.ChildrenAddActivity;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.activity.SliderFriendActivity;
import com.quarebex.coolelf.activity.SliderInformationActivity;
import com.quarebex.coolelf.activity.SliderSettingActivity;
import com.quarebex.coolelf.adapter.ICommontAdapter;
import com.quarebex.coolelf.adapter.MyInformListAdapter;
import com.quarebex.coolelf.adapter.ViewHolder;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.AdapterView;
import com.quarebex.coolelf.view.LeftGallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity whose only content is one MyFragment placed in android.R.id.content.
 */
public class MyFragmentSupport extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		getIntent();
		// After the activity is recreated, the fragment manager already holds the restored
		// fragment, so adding one unconditionally would stack a second copy.
		if (fm.findFragmentById(android.R.id.content) == null) {
			MyFragment albumfragment = new MyFragment();
			fm.beginTransaction().add(android.R.id.content, albumfragment).commit();
		}

	}

	/**
	 * Fragment that does the work: init builds the header and starts the first post load, setData
	 * wires the list listeners, and the callbacks fill the adapters.
	 */
	public static class MyFragment extends BaseFragment {

		private TextView uesr_name;
		private LeftGallery child_listview;
		private ListView listView;
		public PullToRefreshListView mPullRefreshListView;

		/** 系统消息 小红点 **/
		TextView system_information_point;
		private View headerView;

		private ICommontAdapter<ChildInfo> childListAdapter;
		MyInformListAdapter informListAdapter;
		ArrayList<ChildInfo> childList;
		ArrayList<InformInfo> informsInfo;
		protected String action;
		/**
		 * True when the next pull is read as "load more" (scrolling down or reaching the last
		 * item), false when it is read as "refresh from the top".
		 */
		boolean mIsUp;
		/**
		 * Page sent with the next info_List request. showSuccess increments it after each
		 * successful load, and a top refresh or informAdapter puts it back to 1.
		 */
		int mPage = 1;// 分页
		/** 当前点击的条目 **/
		public int curItem;

		/**
		 * First visible position at the last scroll-state change, used to tell the scroll
		 * direction.
		 */
		int mLastFirstVisibleItem = 0;
		SimpleDateFormat sDateFormat;

		private MainActivity.MyAlertDialogFragment newFragment;

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.fragment_my, container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {

		}

		@Override
		public void init() {
			AudioLoader.init(mContext.getApplicationContext(), null);
			disPlayView.findViewById(R.id.my_setting).setOnClickListener(this);
			uesr_name = (TextView) disPlayView.findViewById(R.id.user_name);
			// The name comes from the preferences helper, not from the network.
			uesr_name.setText(spUtile.getUserName1());

			mPullRefreshListView = (PullToRefreshListView) disPlayView.findViewById(R.id.pull_refresh_list);
			listView = mPullRefreshListView.getRefreshableView();

			AudioLoader.init(mContext.getApplicationContext(), null);

			registerBR();

			// Inflated without a parent because addHeaderView attaches it. Its gallery and buttons
			// are looked up on headerView, not on disPlayView.
			headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_fragment_my_header, null, false);
			listView.addHeaderView(headerView);

			// Falls back to the list cached as local JSON when the application does not yet hold
			// the children.
			if (application.childListData == null) {
				application.childListData = application.<ArrayList<ChildInfo>> initFromLocalJson(
						"CHILD_LIST_JSON", new TypeToken<ArrayList<ChildInfo>>() {
						});
			}

			child_listview = (LeftGallery) headerView.findViewById(R.id.gallery);

			child_listview.setAdapter(childListAdapter = new ICommontAdapter<ChildInfo>(mContext,
					R.layout.item_my_child_list) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder viewHolder = ViewHolder.get(context, R.layout.item_my_child_list, convertView, parent);
					// The last slot is the empty ChildInfo placeholder, so it shows the add icon
					// and skips convertData, whose fields would be empty.
					if (position == childList.size() - 1) {
						viewHolder.setImageResource(R.id.child_header, R.drawable.child_add);
					} else {
						convertData(viewHolder, getItem(position));
					}
					return viewHolder.getConvertView();
				}

				@Override
				public void convertData(ViewHolder viewHolder, ChildInfo item) {
					if (!PublicUtils.isEmpty(item.user_face)) {
						if (item.user_face.startsWith("http")) {
							viewHolder.setCircleImageResource(R.id.child_header, item.user_face);
						} else {
							// A face value that does not start with "http" is taken as a path and
							// prefixed with a fixed host.
							viewHolder.setCircleImageResource(R.id.child_header, "http://www.host.example" + item.user_face);
						}

					}
					viewHolder.setText(R.id.child_name, item.realname);
				}

			});

			childList = application.childListData;
			if (childList != null) {
				// childList is the gallery's own copy of application.childListData, so this empty
				// ChildInfo stays out of the shared list. It is the "add child" entry that
				// getView and onItemClick expect in the last slot.
				childList = new ArrayList<ChildInfo>(childList);
				childList.add(new ChildInfo());
				childListAdapter.addAll(childList, true);
			}
			child_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same rule as getView: the last index opens ChildrenAddActivity. Any other
					// index sends that child's id, name and position to the detail screen.
					if (position == (childList.size() - 1)) {
						goNext(ChildrenAddActivity.class);
					} else {
						Intent intent = new Intent(mContext, ChildDetailFragmentSupport.class);
						intent.putExtra("childId", childList.get(position).id);
						intent.putExtra("child_name", childList.get(position).realname);
						intent.putExtra("curChildPosition", position);
						mContext.startActivity(intent);

					}
				}
			});

			// 系统消息
			headerView.findViewById(R.id.system_information).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferencesUtil.getInstance().saveSystemNews(false);
					system_information_point.setVisibility(View.GONE);
					goNext(SliderInformationActivity.class);
				}
			});
			system_information_point = (TextView) headerView.findViewById(R.id.system_red_point);
			// A notice that came while the tab was not shown left the flag set.
			if (spUtile.isHaveSystemNews()) {
				system_information_point.setVisibility(View.VISIBLE);
			}
			// 朋友
			headerView.findViewById(R.id.my_friend).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goNext(SliderFriendActivity.class);
				}
			});

			// Created before informAdapter because informAdapter attaches it to the list before
			// requesting page 1.
			informListAdapter = new MyInformListAdapter(this);

			informAdapter();

		}

		@Override
		public void setData() {
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {

					// "HH" is a 24-hour clock, so 15:05:09 shows as "15:05:09".
					sDateFormat = new SimpleDateFormat("HH:mm:ss");
					String time = sDateFormat.format(new Date());

					// A top refresh restarts paging, so showSuccess will replace the list rather
					// than append to it.
					if (!mIsUp) {
						mPage = 1;
					}

					if (mIsUp) {
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
					} else {
						// The top refresh also reloads the children. A load-more only requests the
						// next page of posts.
						if (informsInfo != null) {
							informsInfo.clear();
						}
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + time);
						getChilds();
					}

					// Both branches fetch posts with the current mPage and a limit of 30, without
					// a progress dialog.
					getInformList(false, "30");
				}
			});

			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					// Direction is judged only at scroll-state changes. For example, if the first
					// visible position goes from 4 to 7, mIsUp becomes true, and from 7 to 2 it
					// becomes false. An equal position keeps the previous value.
					if (view.getId() == mPullRefreshListView.getRefreshableView().getId()) {
						final int currentFirstVisibleItem = mPullRefreshListView.getRefreshableView()
								.getFirstVisiblePosition();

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
					// Runs on every scroll callback, so the pull labels always match the current
					// value of mIsUp.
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
					// Reaching the end forces the next pull to be a load-more even if no state
					// change was seen.
					mIsUp = true;
				}
			});

			mPullRefreshListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
					// Positions 0 and 1 are header rows, so the post index is the position minus
					// two. For example, tapping position 5 opens listData item 3. The whole list
					// is sent along as well.
					if (position < 2) {
						return;
					}
					Intent intent = new Intent(mContext, ActiveDetailActivity.class);
					intent.putExtra("informinfo", informListAdapter.listData.get(position - 2));
					intent.putExtra("arg2", position - 2);
					intent.putExtra("list", informListAdapter.listData);
					intent.putExtra("isFromInfoList", true);
					mContext.startActivity(intent);
				}
			});

		}

		@Override
		public void onResume() {
			super.onResume();
			// Reloads when another screen has flagged a change, or when the gallery has no list
			// yet.
			if (application.childChanged || (childList == null || childList.size() == 0)) {
				getChilds();
			}
		}

		/**
		 * 请求小孩列表数据
		 */
		final void getChilds() {
			// Skips the request while an earlier getChilds task is still running, so repeated
			// resumes or refreshes do not stack calls.
			if (getChildrenTask == null || !getChildrenTask.isRquesting) {
				getChildrenTask = new NetSycTask(mContext, "getChilds", false);
				getChildrenTask.execute(spUtile.getUserId());
			}
		}

		private NetSycTask getChildrenTask = null;

		@Override
		public void onClick(int id) {
			switch (id) {
				case R.id.my_setting:
					goNext(SliderSettingActivity.class);
					break;
			}
		}

		/**
		 * Entry point for a full reload of posts from page 1, used by init and by the broadcast
		 * receiver.
		 */
		public void informAdapter() {
			mPullRefreshListView.setAdapter(informListAdapter);
			mPage = 1;
			getInformList(false, "30");
		}

		public void getInformList(boolean showDialog, String limit) {
			NetSycTask task = new NetSycTask(mContext, "info_List", true);
			task.setShow(showDialog);
			// Sends the user id, the page as text, a fixed "3" and the limit, in that order.
			task.execute(spUtile.getUserId(), mPage + "", "3", limit);
		}

		/**
		 * 本地广播注册的广播接收类
		 */
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any "NewMyFragment" local broadcast reloads the posts from page 1 and shows the
				// red dot if the notice flag is set.
				if (intent.getAction().equals("NewMyFragment")) {
					informAdapter();
					if (SharedPreferencesUtil.getInstance().isHaveSystemNews()) {
						system_information_point.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		public void addLike(boolean showDialog, String img_id, String user_id, String user_name) {
			// Like calls send the image id first, while the collection calls below send the user
			// id first.
			NetSycTask task = new NetSycTask(mContext, "addLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id, user_name);
		}

		public void CancleLike(boolean showDialog, String img_id, String user_id) {
			NetSycTask task = new NetSycTask(mContext, "deleteLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id);
		}

		public void cancleCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteCollection");
			task.setShow(b);
			task.execute(userId, img_id);

		}

		public void addCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "addCollection");
			task.setShow(b);
			task.execute(userId, img_id);
		}

		@Override
		public void showSuccess(Object contents) {
			super.showSuccess(contents);
			// Branches use the names given to NetSycTask in this class.
			if ("info_List".equals(method)) {
				informsInfo = (ArrayList<InformInfo>) contents;

				// Whether to replace or append is decided by the page that was requested: page 1
				// replaces the list, later pages append.
				if (mPage == 1) {
					informListAdapter.addAll(informsInfo, true);
				} else {
					informListAdapter.addAll(informsInfo, false);
				}

				informListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();

				// Incremented only after a successful load, so a failed or empty page is requested
				// again on the next pull.
				mPage++;

			} else if ("getChilds".equals(method)) {
				// Clearing empties the gallery's old list before the reference is swapped.
				if (childList != null && childList.size() > 0) {
					childList.clear();
				}
				childList = (ArrayList<ChildInfo>) contents;

				application.childChanged = false;
				application.setChildListData(childList);
				// The placeholder goes into the gallery's own copy, so the "add" slot survives
				// every reload and stays out of application.childListData.
				childList = new ArrayList<ChildInfo>(childList);
				childList.add(new ChildInfo());
				childListAdapter.addAll(childList, true);
				childListAdapter.notifyDataSetChanged();

			}

		}

		@Override
		public void showNoData() {
			super.showNoData();
			// Stops the refresh spinner for any request that returned no data, not only for posts.
			mPullRefreshListView.onRefreshComplete();
			// A user without children still gets the add entry.
			if ("getChilds".equals(method)) {
				// Clears childChanged, so onResume does not fetch again just because the server
				// has no children.
				application.childChanged = false;
				application.setChildListData(new ArrayList<ChildInfo>());
				childList = new ArrayList<ChildInfo>();
				childList.add(new ChildInfo());
				childListAdapter.addAll(childList, true);
				childListAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Each branch updates listData at curItem, which must already index the post whose like or
		 * collection request this result answers. No range check is made.
		 */
		@Override
		public boolean showResult(Object result) {
			// Like responses carry the new like list, or null. Collection responses carry a
			// CollectionInfo whose count replaces collect_count.
			Object contents = ((BaseGsonBean) result).data;
			if ("addLike".equals(method)) {
				informListAdapter.listData.get(curItem).is_liked = "1";
				if ((ArrayList) contents != null) {
					informListAdapter.listData.get(curItem).like_list = (ArrayList) contents;
				} else {
					informListAdapter.listData.get(curItem).like_list = null;
				}

				informListAdapter.notifyDataSetChanged();

			} else if ("deleteLike".equals(method)) {
				informListAdapter.listData.get(curItem).is_liked = "0";
				if ((ArrayList) contents != null) {
					informListAdapter.listData.get(curItem).like_list = (ArrayList) contents;
				} else {
					informListAdapter.listData.get(curItem).like_list = null;
				}
				informListAdapter.notifyDataSetChanged();
			} else if ("deleteCollection".equals(method)) {
				informListAdapter.listData.get(curItem).collect_count = ((CollectionInfo) contents).count;
				informListAdapter.listData.get(curItem).is_collect = "0";
				informListAdapter.notifyDataSetChanged();
			} else if ("addCollection".equals(method)) {
				informListAdapter.listData.get(curItem).collect_count = ((CollectionInfo) contents).count;
				informListAdapter.listData.get(curItem).is_collect = "1";
				informListAdapter.notifyDataSetChanged();
			}
			// Returns false for every method name.
			return false;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with registerBR in init, so the receiver does not outlive the fragment.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
		}

		/**
		 * 注册本地广播
		 */
		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("NewMyFragment");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
		}
	}

}
