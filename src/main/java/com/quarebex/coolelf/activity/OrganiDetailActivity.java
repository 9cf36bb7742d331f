/*
 * Keeps one organisation id in assn_id, taken from the extra or, when there is none, from the
 * saved orgId; the header and the first page of works are both requested with it. Works arrive
 * LIMIT at a time. mPage names the next page to fetch: it goes back to 1 on pull-down or on a
 * reload broadcast and goes up by one after each page arrives, so page 1 replaces the rows and
 * later pages append to them. The header is shown from the extra at once when there is one, and is
 * redrawn when getOrganiItem answers. Like and unlike requests share one likeItem, read back when
 * the answer comes.
 */
package com.quarebex.coolelf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.OrganizationAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.bean.OrganiInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.ArrayList;

/**
 * An organisation's page: its header (getOrganiItem), its works three to a row
 * (OrganizationAdapter, getAssnImageList page by page), following it (addAssnFollow), its
 * introduction (OrganiMoreDetailActivity), its discussion (OrganizCommentActivity) and posting a
 * work for it: AddMultiPhotoActivity with IApplication.isFromOrgani set and the organisation
 * saved as the orgId, which MultiPhotosUploadService sends as assn_id. Opened from the
 * organisations tab with the "OrganiInfo" extra, or by AddMultiPhotoActivity after a post with
 * none (the saved orgId). The "OrganiDetailActivity" broadcast (an upload finished) reloads it;
 * "OrgniFav" (a like changed on a work's page) updates that work.
 */
public class OrganiDetailActivity extends BaseActivity {
	/** The open page, null when none is open. */
	public static OrganiDetailActivity mInstance;
	/**
	 * Page size sent with both getOrganiItem and getAssnImageList.
	 */
	private static final String LIMIT = "15";

	private String assn_id;
	private OrganiInfo organi;
	private PullToRefreshListView workList;
	private OrganizationAdapter adapter;
	private ImageView cover;
	private TextView title, time, desc, count, follow;
	/**
	 * The page the next getAssnImageList asks for, starting at 1.
	 */
	private int mPage = 1;
	/** The list index of the work whose like request is running. */
	private int likeItem;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_organi_detail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		organi = (OrganiInfo) getIntent().getSerializableExtra("OrganiInfo");
		// Without the extra, organi stays null until getOrganiItem answers, so the header, the
		// more button and the ended check wait for it.
		assn_id = organi != null ? organi.assn_id : spUtile.getOrgId();
	}

	@Override
	public void init() {
		// a post opens a new page: the one it was posted from goes
		if (mInstance != null) {
			mInstance.finish();
		}
		mInstance = this;
		workList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The header is inflated with no parent and added as the list's header view before
		// setAdapter, so it scrolls along with the works.
		View header = inflater.inflate(R.layout.layout_organi_detail_header, null);
		cover = (ImageView) header.findViewById(R.id.organisations_cover);
		title = (TextView) header.findViewById(R.id.organisations_title);
		time = (TextView) header.findViewById(R.id.organisations_time);
		desc = (TextView) header.findViewById(R.id.organisations_desc);
		count = (TextView) header.findViewById(R.id.organisations_count);
		follow = (TextView) header.findViewById(R.id.organisations_follow);
		follow.setOnClickListener(this);
		header.findViewById(R.id.organisations_more).setOnClickListener(this);
		header.findViewById(R.id.organisations_comment).setOnClickListener(this);
		header.findViewById(R.id.organisations_post).setOnClickListener(this);
		workList.getRefreshableView().addHeaderView(header);
		adapter = new OrganizationAdapter(this);
		workList.setAdapter(adapter);
		if (organi != null) {
			showOrgani();
		}
	}

	@Override
	public void setData() {
		// Pull-down restarts at page 1; pull-up asks for mPage, the page after the last one
		// loaded.
		workList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPage = 1;
				getWorks();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getWorks();
			}
		});
		IntentFilter filter = new IntentFilter("OrganiDetailActivity");
		filter.addAction("OrgniFav");
		// Registered here and unregistered in onDestroy, so both actions reach this page only
		// while it exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		// The header request also sends page "1" and LIMIT; it and the first works page are
		// requested one after the other, with no wait between them.
		new NetSycTask(mContext, "getOrganiItem", false).execute(assn_id, "1", LIMIT);
		getWorks();
	}

	private void getWorks() {
		new NetSycTask(mContext, "getAssnImageList", false).execute(assn_id, String.valueOf(mPage), LIMIT);
	}

	private void showOrgani() {
		actionBar.setTitle(organi.assn_title);
		title.setText(organi.assn_title);
		// Shows the time line only when a start time exists, and adds "已结束" when is_end is "1".
		if (!PublicUtils.isEmpty(organi.assn_start_time)) {
			time.setText("活动时间:" + organi.assn_start_time + " - " + organi.assn_end_time
					+ ("1".equals(organi.is_end) ? "  已结束" : ""));
		}
		desc.setText(organi.assn_desc);
		// The participant count replaces the layout's text only when the server sent one.
		if (!PublicUtils.isEmpty(organi.assn_image_count)) {
			count.setText("已有" + organi.assn_image_count + "人参与活动");
		}
		if (!PublicUtils.isEmpty(organi.assn_img)) {
			// assn_img gets the host put in front with no "http" check, unlike the voice and face
			// paths elsewhere.
			bitmapUtils.display(cover, "http://www.app-server.example" + organi.assn_img);
		}
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.organisations_follow:
			// Nothing is sent when isShowLogin returns true; the same check guards posting.
			if (!isShowLogin()) {
				new NetSycTask(mContext, "addAssnFollow").execute(assn_id, spUtile.getUserId(),
						spUtile.getChildDefaultId());
			}
			break;
		case R.id.organisations_more:
			// The introduction needs the full OrganiInfo, so this does nothing until the header is
			// known.
			if (organi != null) {
				Intent more = new Intent(mContext, OrganiMoreDetailActivity.class);
				more.putExtra("organization", organi);
				startActivity(more);
			}
			break;
		case R.id.organisations_comment:
			Intent comment = new Intent(mContext, OrganizCommentActivity.class);
			comment.putExtra("assn_id", assn_id);
			// The title is null when the page opened without the extra and the header has not
			// arrived yet.
			comment.putExtra("assn_title", organi == null ? null : organi.assn_title);
			startActivity(comment);
			break;
		case R.id.organisations_post:
			if (!isShowLogin()) {
				// Refuses to post for an ended organisation; while the header is not loaded,
				// organi is null, the check is skipped and the post screen opens.
				if (organi != null && "1".equals(organi.is_end)) {
					showText("活动已结束");
				} else {
					// Sets the saved id and the flag before AddMultiPhotoActivity opens, so both
					// are in place when that screen and the upload read them.
					spUtile.saveOrgId(assn_id);
					IApplication.isFromOrgani = true;
					goNext(AddMultiPhotoActivity.class);
				}
			}
			break;
		default:
			break;
		}
	}

	/** Likes the work at list index position (the adapter has already shown it liked). */
	public void addLike(int position, boolean showDialog, String img_id, String user_id, String user_name) {
		// likeItem is read back in showResult to find the row the answer belongs to.
		likeItem = position;
		NetSycTask task = new NetSycTask(mContext, "addLike");
		task.setShow(showDialog);
		task.execute(img_id, user_id, user_name);
	}

	/** Takes back the like of the work at list index position. */
	public void CancleLike(int position, boolean showDialog, String img_id, String user_id) {
		likeItem = position;
		NetSycTask task = new NetSycTask(mContext, "deleteLike");
		task.setShow(showDialog);
		task.execute(img_id, user_id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean showResult(Object result) {
		// For like and unlike, the answer's data is the work's new like list; it replaces the
		// row's list, and returning true marks the result as handled here, while other methods
		// return false.
		Object data = ((BaseGsonBean<?>) result).data;
		if ("addLike".equals(method) || "deleteLike".equals(method)) {
			// The range check skips the update when the rows were reloaded to fewer entries before
			// the answer came.
			if (likeItem < adapter.listData.size()) {
				((SquareWorkInfo) adapter.listData.get(likeItem)).like_list = (ArrayList<LikeInfo>) data;
			}
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showSuccess(Object contents) {
		if ("getOrganiItem".equals(method)) {
			organi = (OrganiInfo) contents;
			showOrgani();
		} else if ("getAssnImageList".equals(method)) {
			// Page 1 clears the rows first, and mPage then moves on so the next pull-up fetches
			// the following page: after pages 1 and 2 have arrived, mPage is 3.
			adapter.addAll((ArrayList<SquareWorkInfo>) contents, mPage == 1);
			adapter.notifyDataSetChanged();
			mPage++;
			workList.onRefreshComplete();
		} else if ("addAssnFollow".equals(method)) {
			follow.setText(R.string.organisations_followed);
			showText("关注成功");
		}
	}

	@Override
	public void showNoData() {
		if ("getAssnImageList".equals(method)) {
			// An empty first page empties the list. An empty later page keeps the rows and mPage,
			// so the next pull-up asks for the same page again.
			if (mPage == 1) {
				adapter.addAll(new ArrayList<SquareWorkInfo>(), true);
				adapter.notifyDataSetChanged();
			}
			workList.onRefreshComplete();
		}
	}

	@Override
	public void showErrorText(String errorStr) {
		super.showErrorText(errorStr);
		// Ends the pull-to-refresh state on a failed works request as well as on success and no
		// data.
		if ("getAssnImageList".equals(method)) {
			workList.onRefreshComplete();
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Cleared only if it still points here, since a newer page may already have replaced it.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("OrganiDetailActivity".equals(intent.getAction())) {
				// a work was posted for the organisation: its count and works change
				mPage = 1;
				new NetSycTask(mContext, "getOrganiItem", false).execute(assn_id, "1", LIMIT);
				getWorks();
			} else {
				// The row index comes from "curItem", or -1 when the extra is missing, which the
				// range check skips.
				int item = intent.getIntExtra("curItem", -1);
				if (item >= 0 && item < adapter.listData.size()) {
					SquareWorkInfo work = (SquareWorkInfo) adapter.listData.get(item);
					work.like_list = (ArrayList<LikeInfo>) intent.getSerializableExtra("likeList");
					work.is_liked = intent.getStringExtra("is_liked");
					// The like count is recomputed from the received list: 0 when no list came,
					// otherwise its size.
					work.like_count = String.valueOf(work.like_list == null ? 0 : work.like_list.size());
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
