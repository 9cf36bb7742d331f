/*
 * Shows one album's images in a pull-to-refresh grid, with locally stored rows from DBUtil placed
 * ahead of pages fetched by NetSycTask. Loads are requested in getAlbumGrid, and the results
 * arrive in showSuccess or showNoData. The shared flag mIsUp decides whether a result replaces
 * page 1 or is appended as the next page, and mPage tracks which page to ask for. A local
 * broadcast sent when an upload completes reloads everything through getDataAndDisplay. Long press
 * deletes an image after confirmation, and tapping opens the detail screen unless the image is
 * still uploading or its upload failed.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AlbumEditActivity;
import com.quarebex.coolelf.adapter.AlbumImgFragmentGridAdapter;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.service.MultiPhotosUploadService;
import com.quarebex.coolelf.utils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AlbumImgGridFragment extends BaseFragment {

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	public AlbumImgFragmentGridAdapter mAdapter;

	private TextView album_title;

	/**
	 * Next page to request. It starts at 1 and showSuccess increments it after each page that
	 * arrives, so after page 1 loads the next load-more asks for page 2.
	 */
	private Integer mPage = 1;
	/**
	 * First visible grid position from the previous scroll-state change, compared with the current
	 * one to tell the scroll direction.
	 */
	private int mLastFirstVisibleItem = 0;
	
	/**
	 * True while the user is moving toward the end of the grid, so a refresh loads the next page.
	 * False means a pull from the top, which reloads page 1.
	 */
	private boolean mIsUp;

	private int limit;

	private SimpleDateFormat sDateFormat;

	private NetSycTask task;

	private AlbumInfo albumInfo = null;

	private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
	/**
	 * Server rows from the latest page-1 load, kept so getDataAndDisplay can show them again after
	 * the local rows without waiting for the network.
	 */
	private ArrayList<ImageInfo> firstImageList = new ArrayList<ImageInfo>();
	
	/**
	 * Local rows for this album that are currently in the adapter, remembered so they can be
	 * removed before being read again.
	 */
	private ArrayList<ImageInfo> dbList = new ArrayList<ImageInfo>();
	

	/**
	 * Adapter position chosen by the last long press, used by showSuccess to drop that item once
	 * the delete succeeds.
	 */
	protected int deleteItem = 0;

	@Override
	public void loadXml(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view lookup in init searches this inflated layout, so it must be created before
		// init runs.
		disPlayView = inflater.inflate(
				R.layout.fragment_album_image_grid, container, false);

	}
	
	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = mContext.getIntent();
		albumInfo = (AlbumInfo) intent.getSerializableExtra("albumInfo");

		// After recreation, the album saved by onSaveInstanceState takes priority over the
		// launching intent.
		if (savedInstanceState == null) {
			albumInfo = (AlbumInfo) intent
					.getSerializableExtra("albumInfo");
		} else {
			albumInfo = (AlbumInfo) savedInstanceState
					.getSerializable("albumInfo");
		}
	}

	public void init() {

		// This task is never executed, so its status stays PENDING and the first getAlbumGrid call
		// is not blocked.
		task = new NetSycTask(mContext, "getAlbumImages");

		mPullRefreshGridView = (PullToRefreshGridView) disPlayView
				.findViewById(R.id.pull_refresh_grid);

		gridView = mPullRefreshGridView.getRefreshableView();

		mAdapter = new AlbumImgFragmentGridAdapter(mContext);
		mPullRefreshGridView.setAdapter(mAdapter);

		album_title = (TextView) disPlayView.findViewById(R.id.album_title);
		disPlayView.findViewById(R.id.body_back).setOnClickListener(this);
		disPlayView.findViewById(R.id.edit).setOnClickListener(this);
		
		
		getSherlockActivity().getSupportActionBar().hide();
		
		// Reads albumInfo.id, so albumInfo must already be set by getIntentData, or this throws.
		getDataAndDisplay();
	}

	
	public void setData() {
		
        registerBR();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// "HH" is the 24-hour clock.
						sDateFormat = new SimpleDateFormat("HH:mm:ss");
						String time = sDateFormat.format(new Date());

						// A pull from the top restarts paging. A load-more keeps the page that the
						// last success advanced to.
						if (!mIsUp) {
							mPage = 1;
						}

						if (mIsUp) {
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");

							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + time);

						} else {
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");

							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("更新时间:" + time);
						}
						// Always asks for 30 items without a progress dialog, and is silently
						// skipped while a request is still running.
						getAlbumGrid(
								false,
								mPage,
								"" + 30);

					}
				});

		mPullRefreshGridView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (view.getId() == mPullRefreshGridView
								.getRefreshableView().getId()) {
							final int currentFirstVisibleItem = mPullRefreshGridView
									.getRefreshableView()
									.getFirstVisiblePosition();

							// Equal positions leave mIsUp unchanged, so a scroll that ends where
							// it began keeps the previous direction.
							if (currentFirstVisibleItem > mLastFirstVisibleItem) {
								mIsUp = true;
							} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
								mIsUp = false;
							}

							mLastFirstVisibleItem = currentFirstVisibleItem;
						}

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Updates the labels on every scroll so the footer or header already shows
						// the right text before the pull starts.
						if (mIsUp) {
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
						} else {
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
						}
					}
				});

		mPullRefreshGridView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Reaching the last item marks the next refresh as a load-more, even
						// without a state change.
						mIsUp = true;
					}
				});
		mPullRefreshGridView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Stored for showSuccess. The confirm dialog only sends the image id and
						// the user id.
						deleteItem = position;

						final ImageInfo imageInfo = (ImageInfo) mAdapter
								.getListData().get(position);
						if (imageInfo == null)
							return true;

						showDlg(R.drawable.dialog_icon, "您确定要删除此作品吗?",
								"确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										new NetSycTask(mContext,
												"deletePicture")
												.execute(new String[] {
														imageInfo.id,
														spUtile.getUserId() });
									}
								}, "取消", null);

						return true;
					}
				});

		mPullRefreshGridView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Blocks opening for rows whose state is -1 or -2. For -2, this also
						// offers a retry.
						if(isUploading(position)){
							return;
						}
						Intent intent = new Intent(mContext,
								AlbumImageDetailFragmentSupport.class);
						// Passes the adapter's whole current list and the tapped index, so the
						// detail screen can page through the same images.
						intent.putExtra("list", (ArrayList<?>) mAdapter.listData);
						intent.putExtra("album", albumInfo);
						intent.putExtra("cur", position);
						mContext.startActivity(intent);

					}
				});
	}

	private void getDataAndDisplay() {
		
		// Removes the local rows added last time (matched through equals), so reading them again
		// does not duplicate them in the grid.
		mAdapter.mInfos.removeAll(dbList);
		
		dbList = DBUtil.getImageInfo(mContext, albumInfo.id, false);

		// Reverses the order the database returns. Local rows go in with the flag true, and the
		// kept server rows follow with false.
		Collections.reverse(dbList);
		mAdapter.addAll(dbList, true);
		
		mAdapter.addAll(firstImageList, false);
		
		mAdapter.notifyDataSetChanged();

		// Forces the request below to be treated as a page-1 reload in showSuccess or showNoData.
		mIsUp = false;
		mPage = 1;
		getAlbumGrid(false, mPage, "" + 30);
	}

	private void registerBR() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPLOAD_IMG_COMPLETE");
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
		// It is unregistered in onDestroy.
		lbm.registerReceiver(receiver, intentFilter);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getDataAndDisplay();
		}
	};

	protected void updateLocalList() {
		// Runs on every request result through showResult, before the result is dispatched, so
		// dbList reflects the database when showSuccess or showNoData uses it.
		DBUtil.deletImageInfo(mContext);
		dbList = DBUtil.getImageInfo(mContext, albumInfo.id, false);
	}
	
	public void getAlbumGrid(boolean showDialog, int mPage,
			String limit) {
		// Each request is kept in the field task, so a new one is not started while the previous
		// one is still running.
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		} else {
			task = new NetSycTask(mContext,
					"getAlbumImages");
			task.setShow(showDialog);
			PublicUtils.log("albumInfo author_id:" + albumInfo.author_id + "albuminfo id:"
					+ albumInfo.id);
			// The server arguments, in order, are the author id, the album id, the page (from the
			// parameter, which shadows the field) and the limit.
			task.execute(new String[] { albumInfo.author_id, albumInfo.id,
					Integer.valueOf(mPage).toString(), limit });
		}

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.body_back:
			// Every branch finishes the activity. On API 11 and later, a pending back-stack entry
			// is popped first.
			if (Build.VERSION.SDK_INT >= 11) {
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					getSherlockActivity().finish();
				} else {
					getSherlockActivity().finish();
				}
			} else {
				getSherlockActivity().finish();
			}

			break;
		case R.id.edit:
			Intent intent = new Intent(mContext, AlbumEditActivity.class);
			intent.putExtra("albumInfo", albumInfo);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Falls back to a fixed heading when there is no album or its title is empty.
		if (albumInfo == null || PublicUtils.isEmpty(albumInfo.title)) {
			album_title.setText("作品集");
		} else {
			album_title.setText(albumInfo.title);
		}

		// Only imageChanged is cleared here. deletPicture stays set until showSuccess or
		// showNoData clears it, so showNoData can still see it.
		if (application.deletPicture|| application.imageChanged) {
			application.imageChanged = false;
			mPage = 1;
			getAlbumGrid(false, mPage, "" + 30);
		}else if (application.addImageRefresh) {
			application.addImageRefresh = false;
			mPage = 1;
			getAlbumGrid(false, 1, "" + 30);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
		lbm.unregisterReceiver(receiver);
	}
	
	@Override
	public boolean showResult(Object result) {
		updateLocalList();
		return super.showResult(result);
	}
	
	@Override
	public void showSuccess(Object contents) {
		// Results from other methods are handled here and never advance mPage or complete the
		// refresh.
		if (!"getAlbumImages".equals(method)) {
			if ("deletePicture".equals(method)) {
				showText("删除成功");
				imageList = (ArrayList<ImageInfo>) mAdapter.getListData();
				// Removes by index from the adapter's own list, then puts that same list back in.
				imageList.remove(deleteItem);
				mAdapter.addAll(imageList, true);
				mAdapter.notifyDataSetChanged();
			}
			return;
		}

		if (!mIsUp) {
			// Clears the previous page-1 list before it is replaced, and firstImageList then
			// points at the new rows.
			imageList.clear();
			application.deletPicture = false;
			imageList = (ArrayList<ImageInfo>) contents;
			firstImageList = imageList;
			
			if(dbList==null || dbList.size()==0){
				mAdapter.addAll(imageList, true);
				mAdapter.notifyDataSetChanged();
			}else {
				// Local rows go first with the flag true, then the server page follows with false.
				Collections.reverse(dbList);
				mAdapter.addAll(dbList, true);
				mAdapter.addAll(imageList, false);
			}
		} else {
			imageList = (ArrayList<ImageInfo>) contents;
			application.deletPicture = false;
			mAdapter.addAll(imageList, false);
			mAdapter.notifyDataSetChanged();
		}

		// Each successful page load moves to the next page, so a load-more of page 2 sets mPage to
		// 3.
		mPage++;
		mPullRefreshGridView.onRefreshComplete();
	}

	@Override
	public void showNoData() {
		
		// A failed page-1 reload steps mPage back once. For example, 2 becomes 1 after a pull from
		// the top that finds nothing.
		if(mPage>1 && !mIsUp){
			mPage--;
		}
		
		if (!mIsUp) {
			showText("已最近更新");
			
			// After a delete with no server data, only the local rows are shown, and the refresh
			// is completed before the method returns.
			if(application.deletPicture){
				application.deletPicture = false;
				if(dbList!=null){
					Collections.reverse(dbList);
					mAdapter.addAll(dbList, true);
				}
				mPullRefreshGridView.onRefreshComplete();
				return;
			}
		} else {
			showText("已查看全部作品");
		}

		mPullRefreshGridView.onRefreshComplete();
		// On a page-1 reload with local rows, those rows are shown, followed by the last server
		// list.
		if (!mIsUp && dbList != null && dbList.size() > 0) {
			Collections.reverse(dbList);
			mAdapter.addAll(dbList, true);
			mAdapter.addAll(imageList, false);
		} else if (mAdapter.mInfos.size() <= 1) {
			imageList.clear();
			mAdapter.addAll(imageList, true);
			if (spUtile.isFirstInto(""+ albumInfo.author_id+albumInfo.id)) {
				showDlg(R.drawable.dialog_icon, "此作品集暂无作品，请添加", "确定", null, null,
						null);
				spUtile.setFirstInto("" + albumInfo.author_id+albumInfo.id, false);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so getIntentData can restore the album when the fragment is recreated.
		outState.putSerializable("albumInfo", albumInfo);
	}
	
	// state -1: still uploading, -2: upload failed (offers a retry)
    protected boolean isUploading(int position) {
        // The position is taken from the adapter, so it must match the grid's current data.
        ImageInfo info = (ImageInfo) mAdapter.getItem(position);

        if (info.state == -1)
            return true;
        if (info.state == -2) {
            showRetryDlg(info);
            return true;
        }
        return false;
    }
    
    private void showRetryDlg(final ImageInfo info) {
        showDlg(R.drawable.dialog_icon, "上传失败，是否重试?",  "上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Marks the row as uploading at once, so the tile redraws and further taps are
				// blocked while the service retries.
				info.state = -1;
				mAdapter.notifyDataSetChanged();
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						// The retry is handed to MultiPhotosUploadService with this row's
						// ImageInfo, and the service is started from a background task.
						Intent i = new Intent(getActivity(), MultiPhotosUploadService.class);
						i.putExtra("imgInfo", info);
						getActivity().startService(i);
						return null;
					}
				}.execute();
				showText("开始上传...");
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining drops the failed row from the grid and removes failed uploads from the
				// local database.
				mAdapter.mInfos.remove(info);
				DBUtil.deleteFailedImageInfo(mContext);
				mAdapter.notifyDataSetChanged();
			}
		});
    }
}
