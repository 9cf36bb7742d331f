/*
 * Hosts a search screen for works: the activity attaches one SearchWorkFragment to its content
 * area, and the fragment offers an action-bar search box and a pull-to-refresh grid of results.
 * The search button resets mPage to 1 and calls QuerySatrt, which starts a NetSycTask for 30
 * images per page unless the previous task is still running. Pulling the grid requests the next
 * page. showSuccess fills the adapter and advances mPage, and tapping a cell opens
 * SquareWorkDetailActivity with a SquareWorkInfo carrying only the image id. loadXml, init and
 * setData must run in that order, since each uses what the one before it set up.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.SquareWorkDetailActivity;
import com.quarebex.coolelf.adapter.SquareSearchWorkAdapter;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchWorkFragmentSupport extends SherlockFragmentActivity {
	   @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        FragmentManager fm = getSupportFragmentManager();  
	        // Adds the fragment only when none is attached, so a restored fragment is not
	        // duplicated.
	        if (fm.findFragmentById(android.R.id.content) == null) {  
	        	SearchWorkFragment square = new SearchWorkFragment();  
	        	fm.beginTransaction().add(android.R.id.content, square).commit();  
	        }  
	    }
	
	public static class SearchWorkFragment extends BaseFragment {
		PullToRefreshGridView mPullRefreshGridView;
		public SquareSearchWorkAdapter mAdapter;
		/**
		 * Holds the latest request so QuerySatrt can tell whether it is still running.
		 */
		private NetSycTask task;
		private GridView gridView;
		/**
		 * Starts at 1, and after each successful page it is one higher than the page just shown.
		 */
		Integer mPage = 1;
		private TextView textView;
		private ArrayList<ImageInfo> imageList;
		String content;
		SimpleDateFormat sDateFormat;
		EditText search_content;

		private TextView search_start;

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			MenuItem item = menu.add("Search");
			item.setIcon(R.drawable.top_search);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			View searchView = LayoutInflater.from(mContext).inflate(
					R.layout.view_search_start, null);
			if (searchView != null) {
				item.setActionView(searchView);
				search_content = (EditText) searchView
						.findViewById(R.id.search_content);
				// Sets the input hint for this screen, while the rest of the action view is set up
				// as in the author search.
				search_content.setHint("请输入想要找的作品");
				search_start = (TextView) searchView
						.findViewById(R.id.search_start);
				search_start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!PublicUtils.isEmpty(search_content.getText()
								.toString())) {
							content = search_content.getText().toString();
							mPage = 1;
							QuerySatrt(content, mPage);
						}

					}
				});

			}
		}

		/**
		 * Passes the term, the literal "image" type, a page size of 30 and the page number as
		 * strings. While the previous task is RUNNING the call is dropped, so a second tap or pull
		 * does not start a parallel request.
		 */
		protected void QuerySatrt(String string, int page) {
			if (!PublicUtils.isEmpty(string)) {
				if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
					task = new NetSycTask(mContext, "square_Search1");
					task.execute(string, "image", String.valueOf(30),
							String.valueOf(page));
				}
			} else {
				// content starts null, so a pull before any search also lands in this branch and
				// shows the prompt.
				textView.setText("亲,还没有输入要搜索的内容哦");
				mPullRefreshGridView.setEmptyView(textView);
				mPullRefreshGridView.onRefreshComplete();
			}
		}

		public void loadXml(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.fragment_search_work_grid,
					container, false);
		}

		public void getIntentData(Bundle savedInstanceState) {
		}

		public void init() {
			setHasOptionsMenu(true);
			mPullRefreshGridView = (PullToRefreshGridView) disPlayView
					.findViewById(R.id.pull_refresh_grid);
			gridView = mPullRefreshGridView.getRefreshableView();
			// The same adapter instance is used by showSuccess and by the item click listener.
			mAdapter = new SquareSearchWorkAdapter(mContext);
			mPullRefreshGridView.setAdapter(mAdapter);
			textView = new TextView(mContext);
		}

		public void onClick(int id) {
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		public void setData() {
			mPullRefreshGridView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<GridView> refreshView) {
							// Builds the hours, minutes and seconds text, such as 09:30:00, for
							// the last-loaded label.
							sDateFormat = new SimpleDateFormat("HH:mm:ss");
							String time = sDateFormat.format(new Date());
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + time);

							// mPage was already raised by showSuccess, so a pull fetches the page
							// after the one on screen.
							QuerySatrt(content, mPage);

						}
					});
			mPullRefreshGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Uses the position directly as the adapter index, so cell 0 is the
							// first image.
							ImageInfo imageInfo = (ImageInfo) mAdapter
									.getItem(position);
							// Only the id is copied into the SquareWorkInfo, which the detail
							// screen receives together with a true isCount flag.
							SquareWorkInfo info = new SquareWorkInfo();
							info.id = imageInfo.id;
							Intent intent = new Intent();
							intent.putExtra("info", info);
							intent.putExtra("isCount", true);
							intent.setClass(mContext,
									SquareWorkDetailActivity.class);
							startActivity(intent);
						}
					});
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		public boolean showResult(Object result) {
			return super.showResult(result);
		}

		@Override
		public void showSuccess(Object contents) {
			// Reacts only when the inherited method key equals the key QuerySatrt gives
			// NetSycTask.
			if ("square_Search1".equals(method)) {
				imageList = (ArrayList<ImageInfo>) contents;
				// The first page after a search calls addAll with true; mPage then becomes 2, so
				// the next page is added with false.
				if (mPage > 1) {
					mAdapter.addAll(imageList, false);
				} else {
					mAdapter.addAll(imageList, true);
				}
				mAdapter.notifyDataSetChanged();
				mPage = mPage + 1;
				mPullRefreshGridView.onRefreshComplete();
			}

		}

		@Override
		public void showNoData() {
			showText("没有要搜索的作品了");
			// Ends the refresh spinner so the grid can be pulled again after an empty result.
			mPullRefreshGridView.onRefreshComplete();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
	}
}
