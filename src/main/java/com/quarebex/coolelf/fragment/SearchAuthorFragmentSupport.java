/*
 * Hosts an author search screen: the activity attaches one SearchAuthorFragment to its content
 * area, and the fragment puts a search box in the action bar and shows matching authors in a
 * pull-to-refresh list. Tapping the search button resets mPage to 1 and calls QuerySatrt, which
 * starts a NetSycTask for 20 authors per page, and pulling the list asks for the next page.
 * showSuccess fills the adapter and advances mPage, and tapping a row opens
 * AuthorUserDetailActivity for that author. loadXml must set disPlayView before init reads it, and
 * init must build the list before setData attaches listeners.
 */
package com.quarebex.coolelf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.adapter.SquareSearchAuthorAdapter;
import com.quarebex.coolelf.adapter.ViewHolder;
import com.quarebex.coolelf.bean.AuthorInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchAuthorFragmentSupport extends SherlockFragmentActivity {
	   @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        FragmentManager fm = getSupportFragmentManager();  
	        // The fragment is added only when none is attached yet, so a recreated activity that
	        // restored its fragment does not get a second one on top.
	        if (fm.findFragmentById(android.R.id.content) == null) {  
	        	SearchAuthorFragment square = new SearchAuthorFragment();  
	        	fm.beginTransaction().add(android.R.id.content, square).commit();  
	        }  
	    }
	
	public static class SearchAuthorFragment extends BaseFragment {

		PullToRefreshListView mPullRefreshListView;
		SquareSearchAuthorAdapter<AuthorInfo> mAdapter;
		private ListView listView;
		private TextView textView;
		/**
		 * Next page to request: it starts at 0, each new search sets it to 1, and each successful
		 * page raises it by one.
		 */
		int mPage;
		/**
		 * Stays null until the search button is used with nonempty input, so a pull before any
		 * search takes QuerySatrt's empty branch.
		 */
		String content;
		private ArrayList<AuthorInfo> authorList;
		SimpleDateFormat sDateFormat;
		EditText search_content;

		private TextView search_start;

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			MenuItem item = menu.add("Search");
			item.setIcon(R.drawable.top_search);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// The search box and button live in this inflated action view, so search_content and
			// search_start exist only after the menu is created.
			View searchView = LayoutInflater.from(mContext).inflate(
					R.layout.view_search_start, null);
			if (searchView != null) {
				item.setActionView(searchView);
				search_content = (EditText) searchView
						.findViewById(R.id.search_content);
				search_content.setHint("请输入想要找的作者");
				search_start = (TextView) searchView
						.findViewById(R.id.search_start);
				search_start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Empty input is ignored, and the previous query and page stay as they
						// were.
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
		 * Passes the term, the literal "author" type, a page size of 20 and the page number as
		 * strings; with empty text it shows a prompt as the list's empty view and ends the refresh
		 * instead.
		 */
		protected void QuerySatrt(String string, int page) {
			if (!PublicUtils.isEmpty(string)) {
				new NetSycTask(mContext, "square_Search2", false).execute(string, "author", String.valueOf(20),
						String.valueOf(page));
			} else {
				textView.setText("亲,还没有输入要搜索的内容哦");
				mPullRefreshListView.setEmptyView(textView);
				mPullRefreshListView.onRefreshComplete();
			}
		}

		public void loadXml(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			disPlayView = inflater.inflate(
					R.layout.fragment_search_author_list, container, false);
		}

		public void getIntentData(Bundle savedInstanceState) {
		}

		public void init() {
			setHasOptionsMenu(true);
			mPullRefreshListView = (PullToRefreshListView) disPlayView
					.findViewById(R.id.pull_refresh_list);
			listView = mPullRefreshListView.getRefreshableView();
			// The adapter is kept in mAdapter so showSuccess and the item click listener use the
			// instance the list displays.
			mPullRefreshListView.setAdapter(mAdapter = new SquareSearchAuthorAdapter<AuthorInfo>(
					mContext, R.layout.item_search_author_list) {
				@Override
				public void convertData(ViewHolder viewHolder, AuthorInfo item) {
					viewHolder.setText(R.id.author_name, item.child_name);
					if (!PublicUtils.isEmpty(item.child_face)) {
						viewHolder.setImageUrl(R.id.author_header,
								"http://www.imagehost.example" + (item.child_face));
					}
				}
			});
			textView = new TextView(mContext);
		}

		public void onClick(int id) {
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		public void setData() {
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Formats the current time as hours, minutes and seconds, such as
							// 14:05:09, for the last-loaded label.
							sDateFormat = new SimpleDateFormat("HH:mm:ss");
							String time = sDateFormat.format(new Date());
							mPullRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + time);

							// Requests mPage, which showSuccess already advanced, so each pull
							// after a good page fetches the following one.
							QuerySatrt(content, mPage);
						}
					});
			mPullRefreshListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Subtracts one because the position passed here counts one row ahead
							// of the adapter items, so position 1 maps to author 0.
							AuthorInfo authorInfo = mAdapter
									.getItem(position - 1);
							Intent intent = new Intent();
							intent.putExtra("child_id", authorInfo.child_id);
							intent.putExtra("user_id", authorInfo.user_id);
							intent.setClass(mContext,
									AuthorUserDetailActivity.class);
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

			// Only handles responses whose inherited method key equals the key QuerySatrt passes
			// to NetSycTask.
			if ("square_Search2".equals(method)) {
				authorList = (ArrayList<AuthorInfo>) contents;
				// After a new search mPage is 1, so the first result calls addAll with true; mPage
				// then becomes 2, and the next pull calls it with false.
				if (mPage > 1) {
					mAdapter.addAll(authorList, false);
				} else {
					mAdapter.addAll(authorList, true);
				}
				mAdapter.notifyDataSetChanged();
				mPage = mPage + 1;
				mPullRefreshListView.onRefreshComplete();
			}

		}

		@Override
		public void showNoData() {
			showText("抱歉,没有要搜索的用户了");
			// Ends the refresh spinner so the list can be pulled again after an empty result.
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

	}
}
