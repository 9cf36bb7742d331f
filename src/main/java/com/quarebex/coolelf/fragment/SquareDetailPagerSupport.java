/*
 * Shows a swipeable, full-screen run of square works, one work per page, with each page's details
 * loaded over the network. The activity reads a starting work and a list of works from its intent
 * and hands the list to MyAdapter, which builds one SquareDetailFragment per work. Each fragment
 * requests its work's detail by id and fills a header of author, voice, like, collection, follow
 * and comment views when the result arrives in showResult. When the rightmost page loads and the
 * server reports a next_id, that fragment appends a stub work to the activity's adapter, so the
 * pager grows as the user reaches its end. Fragments reach the activity by casting mContext and
 * exchange updates through local broadcasts registered in init and unregistered in onDestroy.
 */
package com.quarebex.coolelf.fragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.gauss.speex.encode.AudioLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.FavAdapter;
import com.quarebex.coolelf.adapter.SquareCommentAdapter;
import com.quarebex.coolelf.adapter.SquareSameWorkAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.LvHeightUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Hosts the outer pager of works. mAdapter and borderRightItem are also read and changed by the
 * page fragments through a cast of their context.
 */
public class SquareDetailPagerSupport extends SherlockFragmentActivity {
	private HackyViewPager mPager;
	private MyAdapter mAdapter;
	private ActionBar actionBar;
	/**
	 * Index of the last page in the adapter. It starts at list size minus one and is moved to a
	 * stub's index when a fragment at this index appends the next work, so a later load of that
	 * same page no longer matches it.
	 */
	private int borderRightItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_pager);
		Intent intent = getIntent();
		// The work the user opened; only its title is used here, because the pages themselves come
		// from the list extra.
		SquareWorkInfo info = (SquareWorkInfo) intent
				.getSerializableExtra("info");
		int curItem = intent.getIntExtra("arg2", 0);
		info.curItem = curItem;
		actionBar.setTitle(info.title);
		mAdapter = new MyAdapter(getSupportFragmentManager());
		List<SquareWorkInfo> s = (List<SquareWorkInfo>) intent
				.getSerializableExtra("list");
		mAdapter.squareInfoList = s;
		// An empty list gives -1, which no page index can equal, so no next work is ever appended.
		borderRightItem = mAdapter.squareInfoList.size() - 1;
		mAdapter.notifyDataSetChanged();

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Called after setAdapter so the requested page exists; false jumps straight there without
		// a scroll animation.
		mPager.setCurrentItem(curItem, false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Stubs appended from next_id have a title only when the server sent next_title,
				// so the fixed fallback title covers the rest.
				if (mAdapter.squareInfoList.get(position).title != null)
					actionBar.setTitle(mAdapter.squareInfoList.get(position).title);
				else
					actionBar.setTitle("作品");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		// Returning false leaves the item unconsumed, so other handlers still see it.
		switch (item.getItemId()) {
		case android.R.id.home:
			// This checks the framework FragmentManager's back stack, which is separate from the
			// support manager that holds the pager's pages; with nothing on it, or below API 11,
			// the activity finishes.
			if (Build.VERSION.SDK_INT >= 11) {
				FragmentManager fm = getFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		}
		return false;
	}

	/**
	 * Creates one SquareDetailFragment per work on demand; FragmentStatePagerAdapter keeps only
	 * saved state for pages far from the current one and rebuilds them later through getItem.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		public List<SquareWorkInfo> squareInfoList = new ArrayList<SquareWorkInfo>();
		public SparseArray<String> workInfoList = new SparseArray<String>();

		public MyAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return squareInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			SquareDetailFragment fragment = null;
			if (squareInfoList != null && squareInfoList.get(position) != null) {
				// Writes the page index into the work so the fragment knows where it sits; the
				// fragment uses it to step the outer pager and to compare with borderRightItem.
				squareInfoList.get(position).curItem = position;
				fragment = SquareDetailFragment.newInstance(squareInfoList
						.get(position));
			}
			return fragment;
		}

		/**
		 * With up true the work replaces the entry at its own curItem, which must already be in
		 * range; otherwise it is appended. notifyDataSetChanged makes the pager re-read getCount,
		 * and because getItemPosition is not overridden, pages already built stay where they are.
		 */
		public void add(SquareWorkInfo squareWorkInfo, boolean up) {
			if (squareWorkInfo != null) {
				if (up) {
					squareInfoList.set(squareWorkInfo.curItem, squareWorkInfo);
				} else
					squareInfoList.add(squareWorkInfo);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * One page: a header view with the work's details is placed above a pull-to-refresh list of
	 * works by same-age children. Most listeners and results read item, which stays null until the
	 * detail request returns.
	 */
	public static class SquareDetailFragment extends BaseFragment {
		private LayoutInflater inflater;
		// 顶部个人信息
		public RelativeLayout play;
		public TextView send_time;
		private CircleImageView first_play, child_face;
		private TextView tv_voice_time;

		AnimationDrawable first_anim;
		private TextView inform_author_title, inform_author_describe,
				inform_author, inform_author_grade, collection_count,
				fav_count, agency, img_count,
				is_foucs, foucs_name, foucs_state,comment_count_text;
		private EditText content_describe;
		// 顶部评论，关注
		private LinearLayout collection_tab, fav_tab, foucs_tab, share_tab;
		TextView fav_color, collect_color;
		public int comment_count;
		private ProgressBar mProgressBar;
		private SquareSameWorkAdapter squareSameAdapter;
		private MeasureListView commentListView;
		public TextView friend_name;
		private FavAdapter favAdapter;
		private GridView favGridView;
		private SquareCommentAdapter commentAdapter;
		private View headerView;
		private ImageView[] imageViews;
		private ViewGroup group;
		private ImageAdapter imageAdapter;
		private ImageView img;
		private PhotoView imageView;
		HackyViewPager imageViewPager;
		// 新功能的引导
		TextView swipesingnal;
		/**
		 * Set to false in getIntentData and only read in showResult; while it is false, each like
		 * or unlike result is broadcast as SrefreshFav.
		 */
		private boolean isCount;
		private int curItem;
		private SquareWorkInfo workInfo;

		PullToRefreshListView sameWorkListView;
		public final String LocalAction = "SquareDetailFragment";

		/**
		 * The work travels in the arguments bundle, so the fragment can be rebuilt from saved
		 * state when the pager recreates it.
		 */
		static SquareDetailFragment newInstance(SquareWorkInfo workInfo) {
			SquareDetailFragment f = new SquareDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("workInfo", workInfo);
			f.setArguments(args);
			if (f.isDetached()) {
				FragmentTransaction ft = f.getSherlockActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.attach(f);
			}
			return f;
		}

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// attachToRoot is false; the returned view is attached by the fragment machinery, not
			// here.
			disPlayView = inflater.inflate(R.layout.activity_square_detail1,
					container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {
			// Reads back the work stored by newInstance; curItem is then dereferenced from it, so
			// the fragment needs those arguments.
			workInfo = getArguments() != null ? (SquareWorkInfo) getArguments()
					.getSerializable("workInfo") : null;
			isCount = false;
			curItem = workInfo.curItem;
		}

		@Override
		public void init() {
			
			setHasOptionsMenu(true);
			AudioLoader.init(mContext.getApplicationContext(),null);
			// Inflated without a parent because it is added as a list header below; all the detail
			// views then scroll together with the same-work list.
			headerView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_square_detail, null, false);
			tv_voice_time = (TextView) headerView
					.findViewById(R.id.tv_voice_time);
			send_time = (TextView) headerView
					.findViewById(R.id.inform_send_time);
			inform_author_title = (TextView) headerView
					.findViewById(R.id.inform_author_title);
			inform_author = (TextView) headerView.findViewById(R.id.inform_auther);
			inform_author_grade = (TextView) headerView
					.findViewById(R.id.inform_auther_grade);
			agency = (TextView) headerView.findViewById(R.id.agency);
			inform_author_describe = (TextView) headerView
					.findViewById(R.id.inform_author_describe);
			play = (RelativeLayout) headerView.findViewById(R.id.play);
			first_play = (CircleImageView) headerView
					.findViewById(R.id.first_play);
			// first_play's background in the layout must be an AnimationDrawable, or this cast
			// throws.
			first_anim = (AnimationDrawable) first_play.getBackground();
			child_face = (CircleImageView) headerView
					.findViewById(R.id.child_face);
			fav_tab = (LinearLayout) headerView.findViewById(R.id.fav);
			share_tab = (LinearLayout) headerView.findViewById(R.id.share);
			collection_tab = (LinearLayout) headerView
					.findViewById(R.id.collection);
			collect_color = (TextView) headerView
					.findViewById(R.id.collect_color);
			foucs_name = (TextView) headerView.findViewById(R.id.foucs_name);
			foucs_state = (TextView) headerView.findViewById(R.id.foucs_state);
			foucs_tab = (LinearLayout) headerView.findViewById(R.id.foucs_tab);
			is_foucs = (TextView) headerView.findViewById(R.id.is_foucus);
			img_count = (TextView) headerView
					.findViewById(R.id.inform_auther_workcount);
			fav_count = (TextView) headerView.findViewById(R.id.fav_count);
			fav_color = (TextView) headerView.findViewById(R.id.fav_color);
			collection_count = (TextView) headerView
					.findViewById(R.id.collectin_count);
			comment_count_text = (TextView) headerView
					.findViewById(R.id.comment_count);
			content_describe = (EditText) headerView
					.findViewById(R.id.inform_input_edit);
			commentListView = (MeasureListView) headerView
					.findViewById(R.id.comment_list);
			commentAdapter = new SquareCommentAdapter(mContext);
			commentListView.setAdapter(commentAdapter);

			sameWorkListView = (PullToRefreshListView) disPlayView
					.findViewById(R.id.pull_refresh_list);
			// The header is added before setAdapter further down, which older ListView versions
			// require for headers.
			sameWorkListView.getRefreshableView().addHeaderView(headerView);
			favGridView = (GridView) headerView.findViewById(R.id.like_grid);
			favAdapter = new FavAdapter(mContext);
			favGridView.setAdapter(favAdapter);
			favGridView.setOnItemClickListener(new LikeListItemClickListener(this));
			headerView.findViewById(R.id.fav_id).setOnClickListener(new LikeListClickListener(this));

			imageViewPager = (HackyViewPager) headerView.findViewById(R.id.vp);
			swipesingnal = (TextView) disPlayView.findViewById(R.id.swipeimage);
			// The swipe hint appears once: the flag is cleared at once, so later pages and
			// launches hide it.
			if (SharedPreferencesUtil.getinstance(
					mContext.getApplicationContext()).isFirstSwipe()) {
				swipesingnal.setVisibility(View.VISIBLE);
				swipesingnal.setOnClickListener(new SwipeSignalClickListener(this));
				SharedPreferencesUtil.getinstance(
						mContext.getApplicationContext()).setFirstSwipe(false);
			} else
				swipesingnal.setVisibility(View.GONE);

			group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
			imageAdapter = new ImageAdapter(mContext);
			imageViewPager.setAdapter(imageAdapter);
			imageViewPager.setOnPageChangeListener(new MyPageOnChanged());

			squareSameAdapter = new SquareSameWorkAdapter(mContext);
			sameWorkListView.setAdapter(squareSameAdapter);
			// Pulling at the bottom of the list loads more same-age works; InitData later turns
			// pulling off when there are none.
			sameWorkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			sameWorkListView.setOnRefreshListener(new SameAgeRefreshListener(this));
			sameWorkListView.setOnScrollListener(new SameWorkScrollListener(this));
			sameWorkListView.setOnLastItemVisibleListener(new SameWorkLastItemListener(this));
			// First network request, made with the work id and current user id; its result comes
			// back to showResult under the name getSquareWorkDetail, which then calls InitData.
			new NetSycTask(mContext, "getSquareWorkDetail", false).execute(
					workInfo.id, spUtile.getUserId());

			// Registered here and unregistered in onDestroy, so each fragment holds one
			// registration for its lifetime.
			registerBR();
			setOnClick();
			setItemOnLongClick();

		}

		/**
		 * Each listener is given this fragment so it can call back into the comment methods and
		 * read item.
		 */
		private void setOnClick() {
			commentListView.setOnItemClickListener(new SquareCommentItemClickListener(this));

			// 发布评论
			content_describe.setOnClickListener(new CommentAddClickListener(this));
			comment_count_text.setOnClickListener(new CommentMoreClickListener(this));

		}

		private void setItemOnLongClick() {
			commentListView.setOnItemLongClickListener(new SquareCommentItemLongClickListener(this));
			commentListView.setOnCreateContextMenuListener(new SquareCommentContextMenuListener(this));

		}

		@Override
		public boolean onContextItemSelected(android.view.MenuItem items) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) items
					.getMenuInfo();
			switch (items.getItemId()) {
			case 1:
				// Every loaded page of the pager is offered the choice: only the page whose list
				// showed the menu acts on it.
				if (menuInfo.targetView.getParent() != commentListView) {
					break;
				}
				// Uses the long-press row remembered by SquareCommentItemLongClickListener rather
				// than menuInfo, and reads from item, the loaded work.
				CommentaryInfo cinfo = item.comment_list
						.get(onLongClickPosition);
				deleteComment(true, cinfo.id, cinfo.image_id, cinfo.user_id);
				break;
			}
			// The superclass result is returned in every case, including after a delete.
			return super.onContextItemSelected(items);
		}

		protected int onLongClickPosition = 0;

		/**
		 * Flipped on every touch release over an image page; both states send the same CoolView
		 * broadcast.
		 */
		boolean isClick = true;

		// "getComment" (the comment screen's new count) reloads the comments; "SquareDetailFragment"
		// turns the picture pager.
		BroadcastReceiver receiver = new SquareDetailReceiver(this);
		/**
		 * Starts at 2 because the first page of same-age works comes with the detail result; it
		 * rises only after a non-empty page, so an empty page is asked for again on the next pull.
		 */
		private int mPage = 2;

		/**
		 * When the work or its author id is not known yet, the refresh is completed at once so the
		 * pull spinner stops.
		 */
		public void getSameAgeChildList() {
			if (item != null && !PublicUtils.isEmpty(item.author_id)) {
				NetSycTask task = new NetSycTask(mContext, "sameAgeChildList",
						false);
				task.execute(item.author_id, String.valueOf(mPage), "6");
			} else {
				sameWorkListView.onRefreshComplete();
			}
		}

		public void getCommentList(boolean showDialog) {
			NetSycTask task = new NetSycTask(mContext, "getComment");
			task.setShow(showDialog);
			// Always asks for page 1 with 5 comments, matching the more-than-5 check in
			// refreshComment.
			task.execute(item.id, "1", 5 + "");
		}

		public void deleteComment(boolean showDialog, String id,
				String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteComment");
			task.setShow(showDialog);
			task.execute(id, img_id, userId);
		}

		public void addComment(boolean showDialog, String image_id,
				String user_id, String user_name, String to_user_id,
				String to_user_name, String message, String pid,
				String owner_name) {
			NetSycTask task = new NetSycTask(mContext, "addComment");
			task.setShow(showDialog);
			task.execute(image_id, user_id, user_name, to_user_id,
					to_user_name, message, pid, owner_name);
		}

		@Override
		public void setData() {

		}

		/**
		 * Called only from showResult after the detail arrives; it fills every header view from
		 * item and ends by wiring the action buttons, so those buttons act only once item exists.
		 */
		private void InitData() {
			if (item.image_list != null && item.image_list.size() > 0)
				imageAdapter.addAll(item.image_list, true);

			child_face.setOnClickListener(new AuthorDetailClickListener(this));

			if (item != null && null != item.create_time)
				send_time.setText(item.create_time.trim());
			else
				send_time.setVisibility(View.GONE);
			if (!PublicUtils.isEmpty(item.title))
				inform_author_title.setText(item.title.trim());
			if (!PublicUtils.isEmpty(item.child_face)) {
				bitmapUtils.display(child_face, item.child_face);
			}

			if (PublicUtils.isEmpty(item.voice)) {
				play.setVisibility(View.GONE);
				tv_voice_time.setVisibility(View.GONE);
			} else {
				play.setVisibility(View.VISIBLE);
				tv_voice_time.setVisibility(View.VISIBLE);
				String voiceTime = item.voice_time;
				// voice_time must be empty or numeric; empty or 0 shows no text, while "12" shows
				// 12 followed by an apostrophe.
				if (PublicUtils.isEmpty(voiceTime)
						|| Integer.parseInt(voiceTime) == 0) {
					tv_voice_time.setText("");
				} else {
					tv_voice_time.setText(voiceTime + "'");
				}
			}
			
			
			if (!PublicUtils.isEmpty(item.child_name))
				inform_author.setText(item.child_name);
			if (!PublicUtils.isEmpty(item.author_grade))
				inform_author_grade.setText(item.author_grade.trim());

			if (!PublicUtils.isEmpty(item.describe)) {
				inform_author_describe.setVisibility(View.VISIBLE);
				inform_author_describe.setText(item.describe.trim());
			} else
				inform_author_describe.setVisibility(View.GONE);

			if (!PublicUtils.isEmpty(item.agency)) {
				agency.setText("来自" + item.agency);
				agency.setVisibility(View.VISIBLE);
				agency.setOnClickListener(new AgencyDetailClickListener(this));

			} else
				agency.setVisibility(View.GONE);
			if (PublicUtils.isEmpty(item.voice))
				play.setVisibility(View.GONE);
			else
				play.setVisibility(View.VISIBLE);
			if (item.collect_count != null) {
				// A count of "0" is shown as blank rather than as a zero.
				if (item.collect_count.equals("0"))
					collection_count.setText("");
				else
					collection_count.setText(item.collect_count);

			} else {
				collection_count.setText("");
			}

			if (!PublicUtils.isEmpty(item.image_count))
				img_count.setText(String.valueOf(item.image_count) + "个作品");

			// is_fans and is_follow hold "0" or "1". Both "1" gives the mutual-follow label;
			// is_fans "1" alone gives the followed-you text; is_fans "0" blanks it.
			if (item.is_fans.equals("0")) {
				is_foucs.setText("");
			} else if (item.is_fans.equals("1")
					&& item.is_follow.equals("1")) {
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			} else if (item.is_fans.equals("1")) {
				is_foucs.setText("已关注了你哦");
			}

			if (item.is_follow.equals("0")) {
				foucs_state.setBackgroundResource(R.drawable.add_foucs);
				foucs_state.setVisibility(View.VISIBLE);
			} else if (item.is_follow.equals("1")) {
				foucs_state.setVisibility(View.GONE);
				foucs_name.setText("已关注");
			}
			// The plain icon is set first so that a null is_collect still leaves the uncollected
			// state.
			collect_color.setBackgroundResource(R.drawable.collection);
			if (item.is_collect != null) {
				if (item.is_collect.equals("1"))
					collect_color.setBackgroundResource(R.drawable.collection_h);
				else
					collect_color.setBackgroundResource(R.drawable.collection);
			}

			if (item.like_list == null || item.like_list.size() == 0) {
				favGridView.setVisibility(View.GONE);
			} else {
				// The like count shown is the size of like_list, not a separate server count.
				fav_count.setText(Integer.toString(item.like_list.size()));
				favGridView.setVisibility(View.VISIBLE);
				favAdapter.addAll(item.like_list, true);
				favAdapter.notifyDataSetChanged();
			}
			fav_color.setBackgroundResource(R.drawable.fav);
			// 爱心的红色
			if (item.is_liked != null) {
				if (item.is_liked.equals("1")) {
					fav_color.setBackgroundResource(R.drawable.fav_h);
				} else
					fav_color.setBackgroundResource(R.drawable.fav);

			}
			// comment_count must be a numeric string; from here it is changed locally by one on
			// each add or delete result and drives the labels in refreshComment.
			comment_count = Integer.parseInt(item.comment_count);
			refreshComment(item.comment_list);
			// true replaces the adapter's rows; pulling is then enabled only when at least one
			// same-age work exists.
			squareSameAdapter.addAll(item.same_age_list, true);
			squareSameAdapter.notifyDataSetChanged();
			if (item.same_age_list == null || item.same_age_list.size() == 0) {
				headerView.findViewById(R.id.more_name).setVisibility(View.GONE);
				sameWorkListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				headerView.findViewById(R.id.more_name).setVisibility(View.VISIBLE);
				sameWorkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}

			LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);

			InitOnClick();

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with registerBR; without it the local broadcast manager would keep calling a
			// destroyed fragment.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					receiver);
		}

		private void InitOnClick() {
			play.setOnClickListener(new VoiceClickListener(this));
			fav_tab.setOnClickListener(new LikeClickListener(this));

			// 采集
			collection_tab.setOnClickListener(new CollectClickListener(this));
			// 关注
			foucs_tab.setOnClickListener(new FollowClickListener(this));

			// 分享
			share_tab.setOnClickListener(new ShareClickListener(this));
			
		}

		@Override
		public void onClick(int id) {
			
		}

		/**
		 * The string passed to NetSycTask is the same name that showResult matches on for the
		 * reply.
		 */
		public void addLike(boolean showDialog, String img_id, String user_id,
				String user_name) {
			NetSycTask task = new NetSycTask(mContext, "addLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id, user_name);
		}

		public void cancleLike(boolean showDialog, String img_id, String user_id) {
			NetSycTask task = new NetSycTask(mContext, "deleteLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id);
		}

		public void cancleCollection(boolean showDialog, String img_id,
				String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteCollection");
			task.setShow(showDialog);
			// userId goes before img_id in the task arguments, the reverse of this method's
			// parameter order; addCollection does the same.
			task.execute(userId, img_id);
		}

		public void addCollection(boolean showDialog, String img_id,
				String userId) {
			NetSycTask task = new NetSycTask(mContext, "addCollection");
			task.setShow(showDialog);
			task.execute(userId, img_id);
		}

		/**
		 * After a failed comment post, the comment adapter is bound again to the list still held
		 * in item, so the rows match item again.
		 */
		@Override
		public void showErrorText(String errorStr) {
			super.showErrorText(errorStr);
			if (method.equals("addComment")) {
				commentAdapter.addAll(item.comment_list, true);
				commentAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Branches on method, the request that just finished. Only deleteLike returns false; every
		 * other branch, including the detail and addLike branches that fall through the second
		 * chain, returns true.
		 */
		@Override
		public boolean showResult(Object result) {
			Object contents = ((BaseGsonBean) result).data;
			if ("getSquareWorkDetail".equals(method)) {
				item = (SquareWorkInfo) contents;
				// Example: with three works borderRightItem is 2; when the page at index 2 loads
				// with a next_id other than "0", a stub with curItem 3 is appended,
				// borderRightItem becomes 3 and the pager has four pages. The stub carries only an
				// id and optional author and title; its own page loads the full detail.
				if(((SquareDetailPagerSupport)mContext).borderRightItem == curItem && !item.next_id.equals("0")){
					SquareWorkInfo nextSquareWork = new SquareWorkInfo();
					nextSquareWork.curItem = this.curItem + 1;
					((SquareDetailPagerSupport)mContext).borderRightItem = nextSquareWork.curItem;
					nextSquareWork.id = item.next_id;
					if(!PublicUtils.isEmpty(item.next_child_name))
						nextSquareWork.author = item.next_child_name;
					if(!PublicUtils.isEmpty(item.next_title))
						nextSquareWork.title = item.next_title;
					((SquareDetailPagerSupport)mContext).mAdapter.add(nextSquareWork,false);
					
				}
				// Runs after the boundary check, so the next page is added before this page's
				// views are filled.
				InitData();

			} else if ("addLike".equals(method)) {
				item.is_liked = "1";
				fav_color.setBackgroundResource(R.drawable.fav_h);
				// A null list hides the like grid and blanks the count; otherwise the grid shows
				// the new list in place of the old one.
				if ((ArrayList) contents != null) {
					if (item.like_list != null)
						item.like_list.clear();
					item.like_list = (ArrayList) contents;
					if (item.like_list != null && item.like_list.size() != 0) {
						fav_count
								.setText(Integer.toString(item.like_list.size()));
						favGridView.setVisibility(View.VISIBLE);
						favAdapter.addAll(item.like_list, true);
						favAdapter.notifyDataSetChanged();
					}
				} else {
					favGridView.setVisibility(View.GONE);
					item.like_list = null;
					fav_count.setText("");

				}
				if (!isCount) {
					// The broadcast carries the new like list and liked flag, tagged with curItem
					// so a receiver can match the work.
					Intent favIntent = new Intent("SrefreshFav");
					favIntent.putExtra("likeList", item.like_list);
					favIntent.putExtra("is_liked", item.is_liked);
					favIntent.putExtra("curItem", curItem);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							favIntent);
				}
			} else if ("deleteLike".equals(method)) {
				item.is_liked = "0";
				fav_color.setBackgroundResource(R.drawable.fav);
				if ((ArrayList) contents != null) {
					item.like_list = (ArrayList) contents;
					if (item.like_list == null || item.like_list.size() == 0) {
						favGridView.setVisibility(View.GONE);
						item.like_list = null;
						fav_count.setText("");
					} else {
						fav_count
								.setText(Integer.toString(item.like_list.size()));
						favGridView.setVisibility(View.VISIBLE);
						favAdapter.addAll(item.like_list, true);
						favAdapter.notifyDataSetChanged();
					}
				} else {
					favGridView.setVisibility(View.GONE);
					item.like_list = null;
					fav_count.setText("");
				}
				if (!isCount) {
					Intent favIntent = new Intent("SrefreshFav");
					favIntent.putExtra("likeList", item.like_list);
					favIntent.putExtra("curItem", curItem);
					favIntent.putExtra("is_liked", item.is_liked);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							favIntent);
				}
				return false;
			}
			if ("addComment".equals(method)) {
				// The counter is only adjusted here; the server's reply supplies the list, not the
				// total.
				comment_count++;
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("deleteComment".equals(method)) {
				comment_count--;
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("getComment".equals(method)) {
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("deleteCollection".equals(method)) {
				// An empty or "0" count is shown as blank; any other count is shown as given.
				item.collect_count = ((CollectionInfo) contents).count;
				item.is_collect = "0";
				if (PublicUtils.isEmpty(item.collect_count)) {
					collection_count.setText("");
				} else if (item.collect_count.equals("0"))
					collection_count.setText("");
				else
					collection_count
							.setText(((CollectionInfo) contents).count);
				collect_color.setBackgroundResource(R.drawable.collection);
			} else if ("addCollection".equals(method)) {
				collection_count.setText(((CollectionInfo) contents).count);
				item.collect_count = ((CollectionInfo) contents).count;
				item.is_collect = "1";
				collect_color.setBackgroundResource(R.drawable.collection_h);
			} else if ("sameAgeChildList".equals(method)) {
				// New works are appended (clear false) below those already listed; the refresh is
				// completed whether or not anything came back.
				item.same_age_list = (ArrayList) contents;
				if (item.same_age_list != null
						&& item.same_age_list.size() > 0) {
					squareSameAdapter.addAll(item.same_age_list, false);
					squareSameAdapter.notifyDataSetChanged();
					mPage++;
				}
				sameWorkListView.onRefreshComplete();
			} else if ("addFollow".equals(method)) {
				item.is_follow = "1";
				foucs_state.setVisibility(View.GONE);
				if (item.is_fans.equals("1")) {
					is_foucs.setText("");
					foucs_name.setText("互相关注");
				} else
					foucs_name.setText("已关注");
			}

			return true;
		}

		/**
		 * A null list is turned into an empty one, so item.comment_list is never null afterwards.
		 * Labels follow comment_count: 7 gives the see-more label with 7, 3 gives the total label
		 * with 3, 0 gives the empty prompt, and a negative count leaves the text as it was.
		 */
		public void refreshComment(ArrayList<CommentaryInfo> list) {
			if (list != null) {
				item.comment_list = list;
				commentAdapter.addAll(item.comment_list, true);
			} else {
				item.comment_list = new ArrayList<CommentaryInfo>();
				commentAdapter.addAll(item.comment_list, true);
			}
			if (comment_count > 5) {
				// 大于5条才有更多
				headerView.findViewById(R.id.comment_linear).setVisibility(
						View.VISIBLE);
				headerView.findViewById(R.id.r_point).setVisibility(View.VISIBLE);
				comment_count_text.setVisibility(View.VISIBLE);
				comment_count_text.setText("查看更多" + comment_count
						+ "条");

			} else {
				if (comment_count > 0) {
					comment_count_text.setText("共有" + comment_count + "条");

					headerView.findViewById(R.id.comment_linear).setVisibility(
							View.VISIBLE);
				} else if (comment_count == 0) {
					comment_count_text.setText("还没有评论，快来抢沙发吧~~");
					headerView.findViewById(R.id.r_point).setVisibility(
							View.GONE);
				}
			}
			commentAdapter.notifyDataSetChanged();

			// Run after each change of rows so the nested comment list is sized to its current
			// rows inside the header.
			LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);

		}

		@SuppressLint("ResourceAsColor")
		public class ImageAdapter extends PagerAdapter {

			Context mcontext;
			ArrayList<ImageInfoList> imageInfoList;

			private ImageView imageDot;

			private BitmapUtils bitmapUtil;

			public ImageAdapter(Context context) {
				mcontext = context;
				bitmapUtil = BitmapHelp.getBitmapUtils(mcontext);
				imageInfoList = new ArrayList<ImageInfoList>();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			/**
			 * A null list changes nothing. Dots are rebuilt only when the new list has two or more
			 * images, and they are sized to that list alone.
			 */
			public void addAll(ArrayList<ImageInfoList> imageList, boolean clear) {
				if (imageList != null) {
					if (clear) {
						imageInfoList.clear();
					}
					if (imageList != null && imageList.size() > 1) {
						imageViews = new ImageView[imageList.size()];
						if (group != null)
							group.removeAllViews();
						for (int i = 0; i < imageList.size(); i++) {

							imageDot = new ImageView(mcontext);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									15, 15);
							lp.setMargins(5, 5, 5, 5);
							imageDot.setLayoutParams(lp);// 每个圆点15x15，四周留5的边距
							imageDot.setScaleType(ImageView.ScaleType.FIT_CENTER);
							imageViews[i] = imageDot;
							// The first dot starts focused because the inner pager opens on image
							// 0.
							if (i == 0)
								imageViews[i]
										.setImageResource(R.drawable.dot_focused);
							else
								imageViews[i]
										.setImageResource(R.drawable.dot_normal);
							if (group != null)
								group.addView(imageViews[i]);
						}
					}
					imageInfoList.addAll(imageList);
					notifyDataSetChanged();
				}

			}

			@Override
			public int getCount() {
				return imageInfoList != null ? imageInfoList.size() : 0;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, final int position) {
				
				final ImageViewWithProgressbar imageviewP = new ImageViewWithProgressbar(mcontext);
				imageviewP.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 300));
				imageviewP.mProgressBar.setVisibility(View.VISIBLE);
				// A release 25 pixels or more from the press counts as a swipe: down at x 200 and
				// up at x 150 gives -50, a left swipe. On the last image a left swipe moves the
				// outer pager to the next work unless this is its last page; a right swipe on any
				// image moves to the previous work unless this is the first. Returning false lets
				// the view handle the touch as usual.
				imageviewP.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float x = event.getX();
						float y = event.getY();
						int action = event.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							lastPositionX = x;
							lastPositionY = y;
							break;
						case MotionEvent.ACTION_UP:
							float Position = x - lastPositionX;
							SquareDetailPagerSupport activity = (SquareDetailPagerSupport) mContext;
							if (Position < -25) {
								swipesingnal
										.setVisibility(View.GONE);
								if (position == imageAdapter
										.getCount() - 1) {
									if (activity.mPager.getAdapter()
											.getCount() - 1 != workInfo.curItem) {
										int index = workInfo.curItem + 1;
										activity.mPager.setCurrentItem(index, false);
									} else {
										Toast.makeText(mContext,
												"已经是最后一张啦~",
												Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else if (Position > 25) {
								if (workInfo.curItem > 0) {
									int preIndex = workInfo.curItem - 1;
									activity.mPager.setCurrentItem(
											preIndex, false);
								} else {
									Toast.makeText(mContext,
											"已经是开始第一张啦~",
											Toast.LENGTH_SHORT)
											.show();
								}
							}
							// Every release sends CoolView and flips isClick, whichever branch
							// runs.
							if (!isClick) {
								Intent broad = new Intent(
										"CoolView");
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(broad);
								isClick = !isClick;
							} else {
								Intent broad = new Intent(
										"CoolView");
								LocalBroadcastManager.getInstance(mContext)
										.sendBroadcast(broad);
								isClick = !isClick;
							}
							squareSameAdapter
									.notifyDataSetChanged();

							break;
						default:
							break;
						}
						return false;
					}
				});
				BitmapLoadCallBack<ImageView> callback=new BitmapLoadCallBack<ImageView>() {
					
					@Override
					public void onLoadFailed(ImageView container, String url, Drawable drawable) {
						 // On failure only a toast is shown; the progress bar stays visible.
						 Toast.makeText(
			                      mContext,
			                      "网络不给力哦", Toast.LENGTH_SHORT).show();
						
					}
					
					@Override
					public void onLoadCompleted(ImageView container, String url, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						imageviewP.mProgressBar.setVisibility(View.GONE);
						
					}
					
					@Override
					public void onLoading(ImageView container, String url, BitmapDisplayConfig config,
							long total, long current) {
					}
				};
				// URLs that do not start with http are treated as server-relative and prefixed
				// with the host.
				if(!imageInfoList.get(position).url.startsWith("http"))
					bitmapUtil.display(imageviewP.imageView,
							"http://www.app-server.example"+ imageInfoList.get(position).url,callback);
				else
					bitmapUtil.display(imageviewP.imageView,
							imageInfoList.get(position).url,callback);
				((ViewPager) container).addView(imageviewP);
				return imageviewP;
			}
		}

		/**
		 * Keeps the dots in step with the inner pager: the selected picture's dot is focused and
		 * every other dot is normal.
		 */
		public class MyPageOnChanged implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				if (imageViews.length > 1) {
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[position]
								.setImageResource(R.drawable.dot_focused);

						if (position != i) {
							imageViews[i]
									.setImageResource(R.drawable.dot_normal);
						}
					}
				}
			}
		}
		/**
		 * Shared by all image pages of this fragment; set on press and read on release to measure
		 * the swipe.
		 */
		float lastPositionX;
		float lastPositionY;

		/**
		 * Listens for the comment count action and for LocalAction on the local broadcast manager
		 * only, so only broadcasts sent inside the app reach it.
		 */
		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("getComment");
			intentFilter.addAction(LocalAction);
			LocalBroadcastManager.getInstance(mContext).registerReceiver(
					receiver, intentFilter);
		}

		/**
		 * The loaded work, null until the detail result arrives; later results change its like,
		 * collect, follow and comment fields in place.
		 */
		SquareWorkInfo item;
	}
}
