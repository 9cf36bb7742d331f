/*
 * Shows one square ad: a header with the ad's image and scrollable description above a list of
 * works fetched page by page from the ad's own URL. init builds the header and requests page 1.
 * showResult takes each reply, replaces list with the returned works and hands them to initdata,
 * which appends them to the adapter, enables pull-up and advances page. A pull-up calls getWork
 * again with the new page. setData relies on gridView being set by init, and every request relies
 * on info being read first in getIntentData.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.SquareAdDetailAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.SquareAdInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

public class SquareAdActivity extends BaseActivity{

	private PullToRefreshListView gridView;
	private ListView mGridView;
	private SquareAdInfo info;
	/**
	 * Next page to request: it starts at 1 in init and rises by one after each successful load, so
	 * the second request asks for page 2.
	 */
	private int page;
	private ArrayList<SquareWorkInfo> list = new ArrayList<SquareWorkInfo>();
	private SquareAdDetailAdapter squareDetailAdapter;
	private TextView img_url;
	private TextView describe;
	private View headerView;
	private SquareWorkInfo squareWork;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_square_ad_detail);
	}

	@Override
	public void getIntentData(Bundle extras) {
		// Reads the ad from the activity's own intent, not from the extras argument; init and
		// getWork dereference info, so a missing extra fails there.
		info = (SquareAdInfo) getIntent().getSerializableExtra("info");
	}

	@Override
	public void init() {
		page = 1;
		gridView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Pulling stays off until the first page arrives; initdata turns on pull-up.
		gridView.setMode(PullToRefreshBase.Mode.DISABLED);
		mGridView = gridView.getRefreshableView();
		
		actionBar.setTitle(info.title);
		
		headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_square_ad_detail_header, null, false);
		img_url = (TextView) headerView.findViewById(R.id.url);
		describe = (TextView) headerView.findViewById(R.id.describe);
		describe.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (!PublicUtils.isEmpty(info.url)) {
			bitmapUtils.display(img_url, "http://www.app.example" + info.url);
		}
		if (!PublicUtils.isEmpty(info.ad_content)) {
			describe.setText(info.ad_content);
		}
		squareDetailAdapter = new SquareAdDetailAdapter(mContext);
		
		headerView.requestLayout();
		// The header is added before the adapter is set, because older ListView versions reject
		// addHeaderView after setAdapter.
		mGridView.addHeaderView(headerView);
		gridView.setAdapter(squareDetailAdapter);
		
		getWork();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void setData() {
		
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				gridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				gridView.getLoadingLayoutProxy().setPullLabel("上拉加载");
				gridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
				getWork();
			}
		});
	}

	private void getWork() {
		new BaseActivity.NetSycTask(mContext, "get_Institution",
				false).execute(info.ad_url, String.valueOf(page));
	}

	public void initdata() {
		if (list != null) {
			gridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			PublicUtils.log("list_SIZE:" + list.size());
			squareDetailAdapter.addAll(list, false);
			squareDetailAdapter.notifyDataSetChanged();
			page++;
		}

	}

	@Override
	public void onClick(int id) {

	}
	
	@Override
	public void showNoData() {
		super.showNoData();
		showText("已没有作品");
		// Stops the refresh indicator left running by the pull-up that found no more works.
		gridView.onRefreshComplete();
	}

	@Override
	public boolean showResult(Object contents) {
		// Only replies to the request named in getWork are handled here; a status other than "0"
		// shows the failure text and closes the screen.
		if ("get_Institution".equals(method)) {
			BaseGsonBean<SquareAdInfo> info = (BaseGsonBean<SquareAdInfo>) contents;
			if ("0".equals(info.status)) {
				if (list != null) {
					list.clear();
				}
				list = info.data.list;
				initdata();
				gridView.onRefreshComplete();
			} else {
				showText("获取信息失败");
				finish();
			}
		}

		return super.showResult(contents);
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
	}
}
