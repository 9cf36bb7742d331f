/*
 * Hosts a pull-to-refresh feed fragment in an activity and drives its paging. ActiveFragment
 * fetches data through NetSycTask. Results come back in showSuccess, showResult or showNoData,
 * which tell requests apart by the method name. mPage, mIsUp and the adapter's listData are shared
 * by the refresh and scroll listeners, the network callbacks and ActiveFragmentReceiver. Scroll
 * direction decides whether a refresh restarts at page 1 or appends the next page.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.reflect.TypeToken;
import com.gauss.speex.encode.AudioLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AlbumAddActivity;
import com.quarebex.coolelf.activity.ChildrenAddActivity;
import com.quarebex.coolelf.adapter.ActiveFragmentListAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.view.InformShowDlg;
import com.quarebex.coolelf.view.InputListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActiveFragmentSupport extends SherlockFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the fragment it already
        // holds, so adding one only when none is present avoids stacking a second copy.
        if (fm.findFragmentById(android.R.id.content) == null) {
            ActiveFragment list = new ActiveFragment();
            fm.beginTransaction().add(android.R.id.content, list)
            .commit();
        }
	}

	/**
	 * Shows the feed in a PullToRefreshListView and keeps its paging state in the fields below;
	 * like and unlike requests update single rows.
	 */
	public static class ActiveFragment  extends BaseFragment{

		public PullToRefreshListView mPullRefreshListView ;
		private TextView  empty;
		private ListView listView;
		private CircleImageView child_header_icon;
		SimpleDateFormat sDateFormat ;
		
		ActiveFragmentListAdapter informListAdapter ;
		ArrayList<InformInfo> informsInfo ;
		private InformShowDlg showBig;			//大图显示类
		
		/**
		 * showResult updates the listData row at this index after a like or unlike, so it must
		 * point at the tapped row before that result arrives.
		 */
		public int curItem ;							//当前点击得position
		protected String action ;
		/**
		 * The next page to request. It is reset to 1 for a fresh load and incremented after each
		 * handled info_List result.
		 */
		int mPage = 1 ;
		/**
		 * Set by scroll direction and by reaching the last item; when true, the next refresh
		 * appends instead of restarting.
		 */
		boolean mIsUp = false ;								//是否时向上拉
		int mLastFirstVisibleItem = 0 ;				//listView最后的第一个 位置
		private boolean isFirstComein = true ;	
		private int limit ; 																		//当前条目数
		
		/**
		 * Built with this fragment so it can write the fragment's fields directly.
		 */
		BroadcastReceiver receiver = new ActiveFragmentReceiver(this);
		
		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.add_child:
				goNext(ChildrenAddActivity.class);
				break;
			case R.id.add_album:
				ArrayList<ChildInfo> childList = application.getLocalJsonObj(
						"CHILD_LIST_JSON",
						new TypeToken<ArrayList<ChildInfo>>() {
						});
				// If no children are stored under CHILD_LIST_JSON, the album screen is not opened
				// and a toast asks the user to add a child first.
				if (childList == null || childList.size() < 1) {
					Toast.makeText(mContext, "请先添加孩子", Toast.LENGTH_SHORT).show();
					return super.onOptionsItemSelected(item);
				} else {
					goNext(AlbumAddActivity.class);
				}

				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}
		
		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.fragment_active, container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {
			
		}

		@Override
		public void init() {
			setHasOptionsMenu(true);
			
			registerBR();
			
			mPullRefreshListView = (PullToRefreshListView) disPlayView.findViewById(R.id.pull_refresh_list);
			empty = (TextView) disPlayView.findViewById(android.R.id.empty);
			listView =  mPullRefreshListView.getRefreshableView();
			// A cache color hint of 0 is transparent, so the list background stays visible while
			// scrolling.
			listView.setCacheColorHint(0);
			listView.setFadingEdgeLength(0);   
			listView.setEmptyView(empty);   //当没有数据时显示的空视图
	        AudioLoader.init(mContext.getApplicationContext(), null);
	        
			showBig = (InformShowDlg) disPlayView.findViewById(R.id.inform_show_bigimg);
			
			// The adapter gets this fragment and the big-image view; informAdapter relies on
			// mPullRefreshListView having been found above.
			informListAdapter = new ActiveFragmentListAdapter(mContext,this,showBig) ;
			informAdapter();
		}

		@Override
		public void setData() {
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// "HH" is a 24-hour clock, so 14:05:00 shows as 14:05:00.
					sDateFormat = new SimpleDateFormat("HH:mm:ss");
					String time = sDateFormat.format(new Date());
					// A pull down (mIsUp false) restarts at page 1 and clears the last fetched
					// page. A pull up keeps mPage, so the next page is fetched. Both request 30
					// items.
					if (!mIsUp) {
						mPage = 1;
					}
					if (mIsUp) {
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
								"释放开始加载");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后加载时间:" + time);
					} else { 
						if (informsInfo != null) 
							informsInfo.clear();
						mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
								"释放开始刷新");
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间:" + time);
					}
					getInformList(false, "30");
				}
			});
			
			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				// 滚动状态切换时的回调
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					
					// Compares the first visible position with the one seen at the last state
					// change. Going from 3 to 5 sets mIsUp, going from 5 to 3 clears it, and an
					// equal position leaves it unchanged.
					if (view.getId() == mPullRefreshListView.getRefreshableView().getId()) {
						final int currentFirstVisibleItem = mPullRefreshListView
								.getRefreshableView().getFirstVisiblePosition();
						if (currentFirstVisibleItem > mLastFirstVisibleItem) {
							mIsUp = true;
						} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
							mIsUp = false;
						}
						mLastFirstVisibleItem = currentFirstVisibleItem;
					}
				}
				// 滚动中的回调
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Keeps the loading labels in step with the current direction while the list
					// moves: load wording when mIsUp is set, refresh wording otherwise.
					if (mIsUp) {
						mPullRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在加载");
						mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
								"上拉加载更多");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
								"释放开始加载");

					} else {
						mPullRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						mPullRefreshListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
								"释放开始刷新");

					}
				}
			});
			//监听listView到底部时触发的动作
			mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					// Reaching the bottom sets append mode even if no scroll-state change has been
					// seen.
					mIsUp = true;
				}
			});
			
			mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//列表头部占一个位置
					Intent intent = new Intent(getActivity(), ActiveDetailPagerFragment.class);
					// With the header in the first slot, tapping position 3 opens listData index
					// 2; the whole list is passed along as well.
					intent.putExtra("informinfo", informListAdapter.listData.get(position-1));
					intent.putExtra("list", informListAdapter.listData);
					mContext.startActivity(intent);					
				}
			});
			
		}
		@Override
		public void onResume() {
			super.onResume();
			// Page 1 is loaded only when nothing is held yet, so returning to this screen does not
			// reload a filled list.
			if ((informsInfo == null || informsInfo.size()== 0)) {
				mPage = 1 ;
				getInformList(false ,"30");
			}
		}

		@Override
		public void onClick(int id) {
			
		}
		
		public void informAdapter(){
			mPullRefreshListView.setAdapter(informListAdapter);
		}

		public  void getInformList(boolean showDialog ,String limit) {
			// The task is tagged info_List, the name that showSuccess and showNoData check. Its
			// arguments are the user id, the page, "0" and the limit.
			NetSycTask task = new NetSycTask(mContext,"info_List");
			task.setShow(showDialog);
			task.execute(spUtile.getUserId(),mPage+"", "0", limit);
		}
		
		//顶
		public  void addLike(boolean showDialog ,String img_id,String user_id,String user_name) {
			NetSycTask task = new NetSycTask(mContext,"addLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id, user_name);
		}
		
		//取消顶
		public void  CancleLike(boolean showDialog ,String img_id, String user_id) {
			NetSycTask task = new NetSycTask(mContext,"deleteLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id);
		}
		
		@Override
		public void showSuccess(Object contents) {
			super.showSuccess(contents);
			if ("info_List".equals(method)) {
				informsInfo = (ArrayList<InformInfo>) contents;
				// && binds before ||, so this branch runs for any non-empty result and, while
				// mIsUp is set, also for an empty one; mPage still advances then. A null or empty
				// result on page 1 shows the empty text instead.
				if (informsInfo != null  && informsInfo.size() != 0 || mIsUp) {
					if (!mIsUp) 
						informListAdapter.addAll(informsInfo, true);
					else
						informListAdapter.addAll(informsInfo, false);
					
					informListAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					mPage ++ ;
				}else if(mPage == 1){
					mPullRefreshListView.onRefreshComplete();
					empty.setText( "关注小画家，他们的动态都会出现在这里哦...");
				}
			}
		}
		
		@Override
		public boolean showResult(Object result) {
			// data becomes the like list of the row at curItem. That row's is_liked becomes "1"
			// after addLike and "0" after deleteLike.
			Object contents = ((BaseGsonBean) result).data;
			if ("addLike".equals(method)) {
				informListAdapter.listData.get(curItem).is_liked = "1" ;
				if ((ArrayList<LikeInfo>)contents != null) {
					informListAdapter.listData.get(curItem).like_list = (ArrayList<LikeInfo>)contents ;
				}else {
					informListAdapter.listData.get(curItem).like_list = null ;
				}
				informListAdapter.notifyDataSetChanged();
			}
			else if ("deleteLike".equals(method)) {
				informListAdapter.listData.get(curItem).is_liked = "0" ;
				if ((ArrayList<LikeInfo>)contents != null) {
					informListAdapter.listData.get(curItem).like_list = (ArrayList<LikeInfo>)contents ;
				}else {
					informListAdapter.listData.get(curItem).like_list = null ;
				}
				informListAdapter.notifyDataSetChanged();
			}
			return false;
		}

		@Override
		public void showNoData() {
			super.showNoData();
			// Stops the pull-to-refresh spinner when a request returns no data. An empty first
			// page says whose works would show here.
			mPullRefreshListView.onRefreshComplete();
			if ("info_List".equals(method) && mPage == 1) {
				empty.setText("关注小画家，他们的动态都会出现在这里哦...");
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with registerBR in init, so the receiver stops touching this fragment once it
			// is destroyed.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
		}

		/**
		 * Registers through LocalBroadcastManager, so only broadcasts sent within this app process
		 * reach the receiver.
		 */
		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("Refresh_Child_Face");
			intentFilter.addAction("refreshFav");
			intentFilter.addAction("refreshCom");
			intentFilter.addAction("Alarm_Count");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
		}

	}
}
