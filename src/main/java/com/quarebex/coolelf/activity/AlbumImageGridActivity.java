/*
 * Shows one album's images in a pull-to-refresh grid, combining locally stored upload records from
 * DBUtil, which are shown first, with pages of 30 images fetched from the server by a NetSycTask
 * named "getAlbumImages". Fetch results come back through showSuccess or showNoData, which use
 * mIsUp to decide whether the fetch was a pull-down refresh that replaces the server images or a
 * pull-up load that appends a page, and which move mPage forward or back. A local
 * "UPLOAD_IMG_COMPLETE" broadcast and flags on the shared application object start reloads. A long
 * press asks before sending "deletePicture", and a tap opens the detail screen unless the image's
 * state blocks it. init reads albumInfo.id, so getIntentData must have set albumInfo before it
 * runs.
 */
package com.quarebex.coolelf.activity;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.AlbumImgFragmentGridAdapter;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport;
import com.quarebex.coolelf.service.MultiPhotosUploadService;
import com.quarebex.coolelf.utils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AlbumImageGridActivity extends BaseActivity{
	/**
	 * Page number sent with the next fetch; a pull-down resets it to 1 and each successful fetch
	 * increments it.
	 */
	private Integer mPage = 1;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private int mLastFirstVisibleItem = 0;
	/**
	 * True when the next fetch should append a page, false when it should replace the first page;
	 * set by scrolling direction and by reaching the last item.
	 */
	private boolean mIsUp;
	/**
	 * Static and public, so other classes share this instance; onDestroy clears it only while it
	 * is still this grid's adapter.
	 */
	public static AlbumImgFragmentGridAdapter mAdapter;
	private ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
	/**
	 * Holds the latest first-page server result, which getDataAndDisplay re-adds after the local
	 * records.
	 */
	private ArrayList<ImageInfo> firstImageList = new ArrayList<ImageInfo>();
	/**
	 * Image records read from the local database for this album; they are reversed in place before
	 * being shown.
	 */
	private ArrayList<ImageInfo> dbList = new ArrayList<ImageInfo>();
	/**
	 * Grid position chosen by the last long press, read back in showNoData when the delete request
	 * returns.
	 */
	protected int deleteItem;
	private AlbumInfo albumInfo;
	private TextView album_title;
	private int limit;
	private SimpleDateFormat sDateFormat;
	private NetSycTask task;

	
	public void loadXml() {
		setContentView(R.layout.fragment_album_image_grid);
	}
	
	
	/**
	 * When the activity is recreated, the album saved in onSaveInstanceState takes precedence over
	 * the Intent extra.
	 */
	public void getIntentData(final Bundle savedInstanceState){
		Intent intent = mContext.getIntent();
		albumInfo = (AlbumInfo) intent.getSerializableExtra("albumInfo");
		if(savedInstanceState == null){
			albumInfo = (AlbumInfo) intent.getSerializableExtra("albumInfo");
		}else{
			albumInfo = (AlbumInfo) savedInstanceState.getSerializable("albumInfo");
		}
	}
	@Override
	public void init() {
		// A placeholder task is created so that getAlbumGrid can check its status before any real
		// request has been made.
		task = new NetSycTask(mContext,"getAlbumImages");
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		gridView = mPullRefreshGridView.getRefreshableView();
		mAdapter = new AlbumImgFragmentGridAdapter(mContext);
		mPullRefreshGridView.setAdapter(mAdapter);
		album_title = (TextView) findViewById(R.id.album_title);
		findViewById(R.id.body_back).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		getSupportActionBar().hide();
		getDataAndDisplay();
	}


	@Override
	public void setData() {
		registerBR();
		//下拉刷新状体的设置
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
				@Override
				public void onRefresh(PullToRefreshBase<GridView> refreshView) {
					// A pull-down resets mPage to 1, while a pull-up keeps the current page so the
					// next one is appended; the labels and the timestamp only change the loading
					// header text.
					sDateFormat = new SimpleDateFormat("HH:mm:ss");
					String time = sDateFormat.format(new Date());
					if(!mIsUp){mPage = 1;}
					if (mIsUp) {
						mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + time);
					} else {
						mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + time);
					}
					getAlbumGrid(false,mPage,"30");
				}
		});
			//设置滚动监听事件
		mPullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Compares the first visible position with the last one recorded: moving from
					// 0 to 12 sets mIsUp to true, moving back to 4 sets it to false, and an equal
					// position leaves it unchanged.
					if (view.getId() == mPullRefreshGridView.getRefreshableView().getId()) {
						final int currentFirstVisibleItem =mPullRefreshGridView.getRefreshableView().getFirstVisiblePosition();
						if (currentFirstVisibleItem > mLastFirstVisibleItem) {
							mIsUp = true;
						} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
							mIsUp = false;
							}
					mLastFirstVisibleItem = currentFirstVisibleItem;
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					// Refreshes the header labels on every scroll callback so they match the
					// current value of mIsUp.
					if (mIsUp) {
						mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
						mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					} else {
						mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
						mPullRefreshGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						mPullRefreshGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					}
				}
		});
		mPullRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				mIsUp = true;
			}
		});


		//长点监听事件
		mPullRefreshGridView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is stored before the dialog opens because the delete result
					// arrives later, in showNoData.
					deleteItem = position;
					final ImageInfo imageInfo = (ImageInfo) mAdapter.getListData().get(position);
					if(imageInfo != null){
						showDlg(R.drawable.dialog_icon,"您确定要删除此作品吗?", "确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sends the image id and the current user id; the result is
									// handled by showNoData under method "deletePicture".
									new NetSycTask(mContext,"deletePicture").execute(imageInfo.id,spUtile.getUserId());
								}
						},"取消",null);
					}
					return true;
				}
		});
		//item点击事件
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Images whose state is -1 or -2 never open the detail screen, which receives
					// the whole adapter list, the album and the tapped position.
					if(!isUploading(position)){
						Intent intent = new Intent(mContext,AlbumImageDetailFragmentSupport.class);
						intent.putExtra("list", mAdapter.listData);
						intent.putExtra("album", albumInfo);
						intent.putExtra("cur", position);
						mContext.startActivity(intent);
					}
					
				}
		});
	}
	
	private void getDataAndDisplay() {
		// Removes the previous local records from the adapter by equality before rereading them,
		// so a reload does not show the same record twice; the reversed records are placed ahead
		// of the cached first page.
		mAdapter.mInfos.removeAll(dbList);
		dbList = DBUtil.getImageInfo(mContext,albumInfo.id,false);
		Collections.reverse(dbList);
		mAdapter.addAll(dbList, true);
		mAdapter.addAll(firstImageList, false);
		mAdapter.notifyDataSetChanged();
		// Clearing mIsUp makes showSuccess treat the page-1 fetch as a refresh and rebuild the
		// list.
		mIsUp = false;
		getAlbumGrid(false,1,"30");
	}

	/**
	 * Any "UPLOAD_IMG_COMPLETE" broadcast rebuilds the grid from the database and refetches page
	 * 1.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver(){
		
		@Override
		public void onReceive(Context context, Intent intent) {
			getDataAndDisplay();
		}
		
	};
	
	private void registerBR(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPLOAD_IMG_COMPLETE");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);

	}

	
	protected void updateLocalList() {
		// Runs before every task result is passed on, so dbList is reread in database order each
		// time a result arrives.
		DBUtil.deletImageInfo(mContext);
		dbList = DBUtil.getImageInfo(mContext, albumInfo.id,false);
	}
	/**
	 * 获取作品集图片列表
	 */
	public void getAlbumGrid(boolean showDialog,int mPage,String limit){
		// A new task is built for each request because an AsyncTask can run only once; a request
		// made while one is still running is dropped, so repeated gestures cannot stack up
		// fetches.
		if(task.getStatus() != AsyncTask.Status.RUNNING){
			task = new NetSycTask(mContext,"getAlbumImages");
			task.setShow(showDialog);
			PublicUtils.log("albumInfo author_id:"+albumInfo.author_id+"albuminfo id:"+albumInfo.id);
			// Arguments are, in order: author id, album id, page number as text, and page size.
			task.execute(albumInfo.author_id,albumInfo.id,Integer.valueOf(mPage).toString(),limit);
		}
	}
	@Override
	public void onClick(int view) {
		switch (view) {
		case R.id.body_back:
			if (Build.VERSION.SDK_INT >= 11) {
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case R.id.edit:
			Intent intent = new Intent(mContext,AlbumEditActivity.class);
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
		// Resumes by rereading the adapter from the grid and refetching page 1 when a deletion or
		// an image change was flagged; imageChanged is cleared here, while deletPicture is cleared
		// by the result handlers.
		mAdapter = (AlbumImgFragmentGridAdapter) gridView.getAdapter();
		if(albumInfo != null && !PublicUtils.isEmpty(albumInfo.title)){
			album_title.setText(albumInfo.title);
		}else{
			album_title.setText("作品集");
		}
		if(application.deletPicture || application.imageChanged){
			application.imageChanged = false;
			mPage = 1;
			getAlbumGrid(false,mPage,"30");
		}else if(application.addImageRefresh){
			application.addImageRefresh = false;
			getAlbumGrid(false,1,"30");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
		if(mAdapter == gridView.getAdapter())
			mAdapter = null;
	}

	/**
	 * Refreshes dbList from the database before the base class handles the result.
	 */
	public boolean showResult(Object result) {
		updateLocalList();
		return super.showResult(result);
	}
	
	@Override
	public void showSuccess(Object contents) {
		// Only "getAlbumImages" results are handled here; the delete request returns through
		// showNoData.
		if("getAlbumImages".equals(method)){
			if (!mIsUp){
				imageList.clear();
				application.deletPicture = false;
				imageList = (ArrayList<ImageInfo>) contents;
				// firstImageList points to the same list object as imageList here, and the
				// load-more branch relies on that.
				firstImageList = imageList ;
				if(dbList == null || dbList.size() == 0){
					mAdapter.addAll(imageList, true);
					mAdapter.notifyDataSetChanged();
				}else{
					// dbList is reversed in place, so the order shown depends on it having been
					// reread by updateLocalList since its last reversal.
					Collections.reverse(dbList);
					mAdapter.addAll(dbList, true);
					mAdapter.addAll(imageList, false);
					mAdapter.notifyDataSetChanged();
				}
			}else {
				ArrayList<ImageInfo> page = (ArrayList<ImageInfo>) contents;
				// Copies before appending so that firstImageList, which may point to the same
				// list, keeps only the first page.
				imageList = new ArrayList<ImageInfo>(imageList);
				imageList.addAll(page);
				application.deletPicture = false;
				mAdapter.addAll(page, false);
				mAdapter.notifyDataSetChanged();
			}
			// Advances after both kinds of fetch: a refresh of page 1 leaves mPage at 2, so the
			// next pull-up requests page 2.
			mPage ++ ;
			mPullRefreshGridView.onRefreshComplete();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void showNoData() {
		// The delete request signals success with an empty result: the item at deleteItem is
		// removed from the adapter, and the same object is removed from both cached lists so that
		// a later rebuild cannot bring it back.
		if("deletePicture".equals(method)){
			showText("删除成功");
			Object removed = mAdapter.listData.remove(deleteItem);
			imageList.remove(removed);
			firstImageList.remove(removed);
			mAdapter.notifyDataSetChanged();
		}else {
			// An empty fetch result means there is nothing new: a refresh steps mPage back by one,
			// while an empty load-more keeps mPage as it is.
			if(!mIsUp && mPage > 1){
				mPage -- ;
			}
			if(!mIsUp){//刷新数据
				showText("已最近更新");
				// After a deletion, an empty refresh shows only the local records and returns
				// early.
				if(application.deletPicture){
					application.deletPicture = false;
					if(dbList != null){
						Collections.reverse(dbList);
						mAdapter.addAll(dbList, true);
						mAdapter.notifyDataSetChanged();
					}
					return ;
				}
			}else{//加载更多数据
				showText("已查看全部作品");
			}
			mPullRefreshGridView.onRefreshComplete();
			if(dbList != null && dbList.size()>0){
				Collections.reverse(dbList);
				mAdapter.addAll(dbList, true);
				mAdapter.addAll(imageList, false);
				mAdapter.notifyDataSetChanged();
			}else if(mAdapter.getCount() <= 1){
				imageList.clear();
				mAdapter.addAll(imageList, true);
				mAdapter.notifyDataSetChanged();
				//首次显示提示框
				if(spUtile.isFirstInto(albumInfo.author_id+albumInfo.id)){
					showDlg(R.drawable.dialog_icon, "此作品集暂无作品，请添加", "确定", null, null ,null);
					spUtile.setFirstInto(albumInfo.author_id+albumInfo.id, false);
				}
			}
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("albumInfo", albumInfo);
	}
	
	/**
	 * 选中上传图片,点击之后有弹框出现
	 */
	protected boolean isUploading(int position) {
		// A state of -1 blocks opening the image; a state of -2 shows the retry dialog instead;
		// any other state allows the detail screen.
		final ImageInfo info = (ImageInfo) mAdapter.getItem(position);
		if(info.state == -1)
			return true;
		else if(info.state == -2){
			showRetryDlg(info);
			return true;
		}
		return false;
	}
	/**
	 * 显示重试对话框
	 */
	private void showRetryDlg(final ImageInfo info){
		showDlg(R.drawable.dialog_icon, "上传失败，是否重试?", "上传", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retrying sets the state to -1 so the tile cannot be opened, then starts
				// MultiPhotosUploadService with the image info from a background task.
				info.state = -1;
				mAdapter.notifyDataSetChanged();
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						Intent i = new Intent(mContext,MultiPhotosUploadService.class);
						i.putExtra("imgInfo", info);
						mContext.startService(i);
						return null;
					}
				}.execute();
				showText("开始上传...");
			}
		}
		, "取消",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling removes the tile from the grid and deletes the failed upload
					// records from the database.
					mAdapter.listData.remove(info);
					DBUtil.deleteFailedImageInfo(mContext);
					mAdapter.notifyDataSetChanged();
				}
		});
	}
}
