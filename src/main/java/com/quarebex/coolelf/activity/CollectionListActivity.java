/*
 * Shows the signed-in user's collected works for one child in a pull-to-refresh list, pages
 * through them with a network task, and lets each row be unliked, liked or removed from the
 * collection. init builds the adapter, whose row callbacks fire the like, unlike and delete tasks.
 * setData wires the refresh, scroll and last-item listeners and requests the first page, and
 * onStart requests page 1 again. Replies arrive in showSuccess, which branches on the inherited
 * method name. The shared mIsUp flag picks both the indicator wording and whether a page replaces
 * the list or extends it.
 */
package com.quarebex.coolelf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.CollectListAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CollectionListActivity extends BaseActivity {
	/**
	 * Position of the row whose like button was last tapped; it is set before addLike or
	 * cancleLike fires.
	 */
	protected int curItem;
	private CollectListAdapter collectAdapter;
	/**
	 * Child whose collection is listed. Its id goes into every page request, so getInformList
	 * needs getIntentData to have read the authorinfo extra first.
	 */
	private ChildInfo childInfo;
	/**
	 * First visible position seen at the last scroll-state change; it is compared with the current
	 * position to set mIsUp.
	 */
	int mLastFirstVisibleItem = 0;
	/**
	 * True while the user is moving toward the end of the list, so the next refresh loads the
	 * following page instead of reloading page 1.
	 */
	boolean mIsUp;
	SimpleDateFormat sDateFormat;
	private int limit;
	/**
	 * Page number sent with the next get_collected request. It starts at 1 and rises only after a
	 * page has arrived.
	 */
	int mPage = 1;
	/**
	 * Row the user confirmed for deletion, kept until the deleteCollection reply arrives so that
	 * showSuccess knows which row to remove.
	 */
	SquareWorkInfo deletedItem;
	private String type;
	private ArrayList<SquareWorkInfo> informsInfo;
	private TextView empty;
	public PullToRefreshListView informList;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_collected_list);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		childInfo = (ChildInfo) getIntent().getSerializableExtra("authorinfo");
	}

	@Override
	public void init() {
		type = "1";
		informList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		collectAdapter = new CollectListAdapter(this,
				new CollectListAdapter.onCollectListener() {

					@Override
					public void cancleFav(SquareWorkInfo item, int position) {
						curItem = position;
						cancleLike(false, item.id, spUtile.getUserId());
					}

					@Override
					public void supportFav(SquareWorkInfo item, int position) {
						curItem = position;
						addLike(false, item.id, spUtile.getUserId(),
								spUtile.getUserName1());
					}

					@Override
					public void onDelete(final SquareWorkInfo item,
							int position) {

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								// -1 is DialogInterface.BUTTON_POSITIVE, so only the delete button
								// starts the removal and the neutral cancel button falls to
								// default. The item is recorded before the request goes out so the
								// success handler can find it.
								case -1:
									deletedItem = item;
									// Passes true to setShow, whereas the page and like requests
									// pass false.
									cancleCollection(true, item.id,
											spUtile.getUserId());
									break;

								default:
									break;
								}

							}
						};
						new AlertDialog.Builder(CollectionListActivity.this)
								.setMessage("确认删除该条收藏吗?")
								.setCancelable(false)
								.setPositiveButton("删除", listener)
								.setNeutralButton("取消", listener).show();

					}
				});
	}

	@Override
	public void setData() {

		informList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						sDateFormat = new SimpleDateFormat("HH:mm:ss");
						String time = sDateFormat.format(new Date());
						// A pull-down (mIsUp false) restarts paging at page 1, while a pull-up
						// keeps mPage so the next page is requested.
						if (!mIsUp) {
							mPage = 1;
						}
						// A pull-up gets load-more wording and a last-loaded time, and a pull-down
						// gets refresh wording and a last-updated time. The time is the device
						// clock formatted as HH:mm:ss, e.g. 14:05:09.
						if (mIsUp) {
							informList.getLoadingLayoutProxy().setRefreshingLabel(
									"正在加载");
							informList.getLoadingLayoutProxy().setPullLabel(
									"上拉加载更多");
							informList.getLoadingLayoutProxy().setReleaseLabel(
									"释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + time);
						} else {
							informList.getLoadingLayoutProxy().setRefreshingLabel(
									"正在刷新");
							informList.getLoadingLayoutProxy().setPullLabel(
									"下拉刷新");
							informList.getLoadingLayoutProxy().setReleaseLabel(
									"释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后更新时间:" + time);
						}
						getInformList(false, type, "30");
					}

				});
		informList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reacts only to the inner ListView and compares its first visible position with
				// the previous one. For example, 3 then 7 sets mIsUp true, 7 then 3 sets it false,
				// and an unchanged position keeps the previous direction.
				if (view.getId() == informList.getRefreshableView().getId()) {
					final int currentFirstVisibleItem = informList
							.getRefreshableView().getFirstVisiblePosition();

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

				// Runs on every scroll callback, keeping the indicator labels in step with mIsUp.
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
		informList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row marks the next refresh as a load of the following page.
				mIsUp = true;
			}
		});
		// The ListView shows this view only while the adapter has no rows.
		empty = (TextView) findViewById(android.R.id.empty);
		informList.setAdapter(collectAdapter);
		informList.setEmptyView(empty);
		// Starts at page 1 with mIsUp at its default of false, so the first reply goes through the
		// pull-down branch of showSuccess.
		mPage = 1;
		getInformList(false, type, "30");
	}

	@Override
	public void onClick(int id) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resets paging and direction on every start, so coming back to this screen reloads page 1
		// in pull-down mode.
		mPage = 1;
		mIsUp = false;
		getInformList(false, type, "30");
	}

	public void getInformList(boolean b, String type, String limit) {
		// showSuccess matches its branch against this same task name. Progress display is turned
		// off for list loads.
		NetSycTask task = new NetSycTask(mContext, "get_collected");
		task.setShow(false);
		// The arguments are user id, child id and current page; childInfo must be non-null at this
		// point.
		task.execute(spUtile.getUserId(), childInfo.id, String.valueOf(mPage));
	}

	public void cancleCollection(boolean b, String img_id, String userId) {
		NetSycTask task = new NetSycTask(mContext, "deleteCollection");
		task.setShow(b);
		// The arguments are user id then work id, the reverse of the order the like tasks use.
		task.execute(userId, img_id);
	}

	/**
	 * 作品id，用户id，用户名
	 */
	public void addLike(boolean b, String img_id, String user_id,
			String user_name) {
		NetSycTask task = new NetSycTask(mContext, "addLike");
		task.setShow(b);
		task.execute(img_id, user_id, user_name);
	}

	public void cancleLike(boolean b, String img_id, String user_id) {
		NetSycTask task = new NetSycTask(mContext, "deleteLike");
		task.setShow(b);
		task.execute(img_id, user_id);
	}

	@Override
	public boolean showResult(Object result) {
		Object data = ((BaseGsonBean) result).data;
		return super.showResult(result);
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		if ("get_collected".equals(method)) {
			informsInfo = (ArrayList<SquareWorkInfo>) contents;
			if (mPage == 1 && informsInfo != null && informsInfo.size() > 0) {
				empty.setText("空空如也,快去收藏喜爱的作品......");
			}
			for (SquareWorkInfo s : informsInfo) {
				TestLogUtil.LogInfo(s.toString());
			}
			if (!mIsUp) {// 下拉刷新传true
				collectAdapter.addAll(informsInfo, true);
			} else {
				collectAdapter.addAll(informsInfo, false);
			}
			collectAdapter.notifyDataSetChanged();
			// Stops the pull indicator and moves to the next page. mPage also advances after a
			// pull-down, so once page 1 has been refreshed, the next pull-up asks for page 2.
			informList.onRefreshComplete();
			mPage++;
		} else if ("deleteCollection".equals(method)) {
			// Removal depends on the list's equality check matching the object saved in onDelete.
			// With no recorded item, the list is left as it is.
			if (deletedItem != null) {
				collectAdapter.getListData().remove(deletedItem);
				collectAdapter.notifyDataSetChanged();
			}
			// Clears the direction so the next refresh reloads from page 1.
			mIsUp = false;
		} else if ("addLike".equals(method)) {

		} else if ("deleteLike".equals(method)) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void showNoData() {
		super.showNoData();
		// Stops the pull indicator here too, as the success path does.
		empty.setText("空空如也,快去收藏喜爱的作品......");
		collectAdapter.notifyDataSetChanged();
		informList.onRefreshComplete();
	}
}
