/*
 * Hosts a screen that lists organisation activities page by page, with pull-to-refresh and item
 * clicks that open a detail screen. The activity adds one OrganizFrgament, and the base fragment
 * drives loadXml, init and setData, which inflate the layout, build the spinner dialog and wire
 * the list listeners and adapter. Each load runs a NetSycTask named "getOrganiList" with the
 * current page, and its result arrives in showSuccess or showNoData. Scroll direction is tracked
 * in mIsUp, which decides whether a refresh restarts at page 1 or asks for the next page. A local
 * broadcast from the detail screen raises the participant count of the last clicked row.
 */
package com.quarebex.coolelf.fragment;

import android.app.ProgressDialog;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.OrganiDetailActivity;
import com.quarebex.coolelf.adapter.ICommontAdapter;
import com.quarebex.coolelf.adapter.ViewHolder;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.OrganiInfo;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.InputListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrganizFragmentSupport extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		FragmentManager fm = this.getSupportFragmentManager();
		// On recreation the fragment manager already holds the restored fragment, so a new one is
		// added only when the content container is empty; adding unconditionally would stack a
		// second list.
		if (fm.findFragmentById(android.R.id.content) == null) {
			OrganizFrgament active = new OrganizFrgament();
			fm.beginTransaction().add(android.R.id.content, active).commit();
		}
	}

	public static class OrganizFrgament extends BaseFragment {
		/**
		 * First visible position seen at the last scroll-state change, used to tell whether the
		 * user moved down or up the list.
		 */
		int mLastFirstVisibleItem = 0;
		/**
		 * Page number sent with the next request; starts at 1 and goes up by one after each
		 * successful load.
		 */
		int mPage = 1;
		public PullToRefreshListView informList;
		/**
		 * True when the last movement was toward the end of the list, meaning the next refresh
		 * appends instead of restarting.
		 */
		boolean mIsUp;
		/**
		 * Adapter index of the last clicked row, read later by the broadcast receiver to update
		 * that row.
		 */
		protected int curItem;
		ICommontAdapter<OrganiInfo> mesListAdapter;
		private String type;
		/**
		 * Most recently received page; onResume only reloads when it is null or empty.
		 */
		private ArrayList<OrganiInfo> informsInfo;
		private int limit;
		SimpleDateFormat sDateFormat;

		/** 加载对话框 **/
		private ProgressDialog dialog;

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);

		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			return super.onOptionsItemSelected(item);
		}

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.fragment_organizaition,
					container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {

		}

		@Override
		public void init() {
			type = "1";
			informList = (PullToRefreshListView) disPlayView
					.findViewById(R.id.pull_refresh_list);
			informList.getRefreshableView().setCacheColorHint(0);
			informList.getRefreshableView().setFadingEdgeLength(0);
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.setMessage("正在加载...");
		}

		@Override
		public void setData() {
			// 注册广播接收器
			registerBR();
			informList
					.setOnRefreshListener(new OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {

							sDateFormat = new SimpleDateFormat("HH:mm:ss");
							String time = sDateFormat.format(new Date());
							// A pull from the top restarts paging, while a pull at the bottom
							// keeps mPage so the next page is fetched.
							if (!mIsUp)
								mPage = 1;

							if (mIsUp) {
								informList.getLoadingLayoutProxy()
										.setRefreshingLabel("正在加载");
								informList.getLoadingLayoutProxy()
										.setPullLabel("上拉加载更多");
								informList.getLoadingLayoutProxy()
										.setReleaseLabel("释放开始加载");
								refreshView
										.getLoadingLayoutProxy()
										.setLastUpdatedLabel("最后加载时间:" + time);
							} else {
								informList.getLoadingLayoutProxy()
										.setRefreshingLabel("正在刷新");
								informList.getLoadingLayoutProxy()
										.setPullLabel("下拉刷新");
								informList.getLoadingLayoutProxy()
										.setReleaseLabel("释放开始刷新");
								refreshView
										.getLoadingLayoutProxy()
										.setLastUpdatedLabel("最后更新时间:" + time);
							}

							// Loads without the dialog, since the pull-to-refresh header already
							// shows progress.
							getInformList(false);// 刷新
						}
					});

			informList.setOnScrollListener(new OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (view.getId() == informList.getRefreshableView().getId()) {
						final int currentFirstVisibleItem = informList
								.getRefreshableView().getFirstVisiblePosition();

						// Equal positions leave mIsUp unchanged, so a fling that ends where it
						// started keeps the previous direction.
						if (currentFirstVisibleItem > mLastFirstVisibleItem) {
							mIsUp = true;
						} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
							mIsUp = false;
						}

						mLastFirstVisibleItem = currentFirstVisibleItem;
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Labels are reset on every scroll callback so the header or footer text
					// matches the current direction before the user pulls.
					if (mIsUp) {
						informList.getLoadingLayoutProxy().setRefreshingLabel(
								"正在加载");
						informList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						informList.getLoadingLayoutProxy().setReleaseLabel(
								"释放开始加载");
					} else {
						informList.getLoadingLayoutProxy().setRefreshingLabel(
								"正在刷新");
						informList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						informList.getLoadingLayoutProxy().setReleaseLabel(
								"释放开始刷新");
					}

				}
			});

			informList
					.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

						@Override
						public void onLastItemVisible() {
							// Reaching the last row forces append mode even if no scroll-state
							// change has set it yet.
							mIsUp = true;
						}
					});
			informList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The code treats position 0 as outside the adapter data, so position
							// 1 maps to listData index 0; the same index is stored for the
							// broadcast receiver.
							curItem = position - 1;
							Intent intentDe = new Intent(mContext,
									OrganiDetailActivity.class);
							intentDe.putExtra("OrganiInfo",
									(Serializable) mesListAdapter.listData.get(position - 1));
							mContext.startActivity(intentDe);
						}
					});

			mesListAdapter = new ICommontAdapter<OrganiInfo>(mContext,
					R.layout.item_fragment_organiz_list) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					ViewHolder viewHolder = ViewHolder.get2(context,
							R.layout.item_fragment_organiz_list, convertView,
							parent);
					convertData(viewHolder, getItem(position));
					return viewHolder.getConvertView();
				}

				@Override
				public void convertData(ViewHolder viewHolder, OrganiInfo item) {
					viewHolder.setText(R.id.organi_title, item.assn_title);
					// Without a start time the time and status fields are blanked, which also
					// clears text left from an earlier item shown in the same row.
					if (!PublicUtils.isEmpty(item.assn_start_time)) {
						viewHolder.setText(R.id.organi_send_time, "活动时间:"
								+ item.assn_start_time + " - "
								+ item.assn_end_time);
						// An is_end of "0" shows no status; any other value shows the ended label.
						if (item.is_end.equals("0"))
							viewHolder.setText(R.id.organi_status, "");
						else
							viewHolder.setText(R.id.organi_status, "已结束");

					} else {
						viewHolder.setText(R.id.organi_send_time, "");
						viewHolder.setText(R.id.organi_status, "");
					}
					// Clearing the drawable when there is no image path keeps a recycled row from
					// showing the previous item's cover.
					if (!PublicUtils.isEmpty(item.assn_img)) {
						viewHolder.setImageUrl(R.id.organi_cover,
								"http://www.app-server.example" + item.assn_img);
					} else {
						((ImageView) viewHolder.getConvertView().findViewById(
								R.id.organi_cover)).setImageDrawable(null);
					}

					if (!PublicUtils.isEmpty(item.assn_image_count)) {
						viewHolder.setText(R.id.organi_participant, "已有"
								+ item.assn_image_count + "人参与活动");
					} else {
						viewHolder.setText(R.id.organi_participant, "");
					}
				}

			};
			informList.setAdapter(mesListAdapter);

		}

		@Override
		public void onResume() {
			super.onResume();
			// Only an empty or missing list triggers a reload, so returning from the detail screen
			// keeps the loaded pages and scroll position.
			if (informsInfo == null || informsInfo.size() == 0) {
				mPage = 1;
				getInformList(false);
			}
		}

		@Override
		public void onStart() {

			super.onStart();
		}

		public void getInformList(boolean showDialog) {

			NetSycTask task = new NetSycTask(mContext, "getOrganiList");
			task.setShow(showDialog);
			// The page travels as a string argument; for example, after two successful loads mPage
			// is 3 and "3" is sent.
			task.execute(new String[] { new Integer(mPage).toString() });
		}

		@Override
		public boolean showResult(Object result) {
			BaseGsonBean bean = (BaseGsonBean) result;
			Object data = bean.data;
			return super.showResult(result);
		}

		@Override
		public void showSuccess(Object contents) {
			super.showSuccess(contents);
			// Other task methods still get the base handling and dialog dismissal but leave the
			// list untouched.
			if ("getOrganiList".equals(method)) {
				informsInfo = (ArrayList<OrganiInfo>) contents;
				// The second argument is true for a pull-down refresh and false for a load-more,
				// so the boolean differs between the two modes.
				if (!mIsUp)
					mesListAdapter.addAll(informsInfo, true);
				else
					mesListAdapter.addAll(informsInfo, false);
				mesListAdapter.notifyDataSetChanged();
				// Stops the pull-to-refresh spinner; without it the header or footer would stay in
				// the refreshing state.
				informList.onRefreshComplete();
				// Advanced only on success, so after page 1 loads a pull-up requests page 2, while
				// a pull-down resets to 1 first.
				mPage++;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void showNoData() {
			super.showNoData();
			// The spinner is stopped but mPage is not advanced, so the next pull-up asks for the
			// same page again.
			informList.onRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onClick(int id) {

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with registerBR in setData; leaving the receiver registered would keep
			// updating an adapter from a destroyed fragment.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					receiver);
		}

		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("OrganiDetailActivity");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(
					receiver, intentFilter);
		}

		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 当前条目的参与人数加一
				if (intent.getAction().equals("OrganiDetailActivity")
						&& OrganiDetailActivity.mInstance != null) {
					// Parses the stored count, adds one and stores it back as text, so "5" becomes
					// "6"; the row is the one recorded in curItem at click time.
					mesListAdapter.listData.get(curItem).assn_image_count = String
							.valueOf(1 + PublicUtils.parseCount(mesListAdapter.listData.get(curItem).assn_image_count));
					mesListAdapter.notifyDataSetChanged();
				}
			}
		};

	}

}
