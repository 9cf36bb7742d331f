/*
 * Shows a swipeable run of same-age works, one detail page per work, and lengthens the run to the
 * right as pages report a next work. The activity reads the starting list and index from its
 * intent, gives the list to a FragmentStatePagerAdapter, and retitles the action bar on each page
 * change. Each page fragment requests its work's detail, fills a list header with pictures,
 * author, voice, likes, collections and comments, and pages more same-age works into the list
 * below. Network replies come back through showResult, keyed by the request name. Fragments reach
 * back into the activity's borderRightItem and adapter to append the next work.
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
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
import com.quarebex.coolelf.activity.ImageBigActivity;
import com.quarebex.coolelf.activity.SquareWorkDetailActivity;
import com.quarebex.coolelf.adapter.FavAdapter;
import com.quarebex.coolelf.adapter.SquareCommentAdapter;
import com.quarebex.coolelf.adapter.SquareSameWorkAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.DialogHelper;
import com.quarebex.coolelf.utils.LvHeightUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class SquareSameAgeDetailPagerSupport extends SherlockFragmentActivity {
	private HackyViewPager mPager;
	private MyAdapter mAdapter;
	private ActionBar actionBar;
	/**
	 * Index of the rightmost page whose work is known. Only the fragment whose curItem equals it
	 * may append a next work, and it then moves this index forward by one.
	 */
	private int borderRightItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_pager);

		Intent intent = getIntent();
		// The caller must put "info", "arg2" and a non-empty "list" in the intent; the list size
		// and its last entry are read right away.
		SquareWorkInfo info = (SquareWorkInfo) intent.getSerializableExtra("info");
		final int curItem = intent.getIntExtra("arg2", 0);
		actionBar.setTitle(info.title);
		mAdapter = new MyAdapter(getSupportFragmentManager());
		List<SquareWorkInfo> s = (List<SquareWorkInfo>) intent.getSerializableExtra("list");

		mAdapter.squareInfoList = s;
		// Example: a list of 3 works gives 2, so only the page at index 2 can append an entry at
		// index 3.
		borderRightItem = s.size() - 1;
		PublicUtils.log("RightItem:" + s.get(s.size() - 1).curItem);
		mAdapter.notifyDataSetChanged();

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Passing false jumps straight to the chosen page with no scroll animation.
		mPager.setCurrentItem(curItem, false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Falls back to the generic title "作品" ("work") when the selected entry has no
				// title, such as an appended entry whose next_title was empty.
				if (mAdapter.squareInfoList.get(position).title != null) {
					actionBar.setTitle(mAdapter.squareInfoList.get(position).title);
				} else {
					actionBar.setTitle("作品");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Builds one page fragment per entry in squareInfoList on demand; being a state adapter, it
	 * keeps only saved state for pages far from the current one.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		public List<SquareWorkInfo> squareInfoList = new ArrayList<SquareWorkInfo>();

		@Override
		public int getCount() {
			return squareInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			SquareSameDetailFragment fragment = null;
			if (squareInfoList != null) {
				if (squareInfoList.get(position) != null) {
					// Stamps each work with its own position, so the fragment knows its index for
					// the right-edge check in showResult and for a replacing add.
					squareInfoList.get(position).curItem = position;
					fragment = SquareSameDetailFragment.newInstance(squareInfoList.get(position));
				}
			}
			return fragment;
		}

		/**
		 * With up true, replaces the entry at squareWorkInfo.curItem, so curItem must already be a
		 * valid index; otherwise appends. A null work is ignored. notifyDataSetChanged makes the
		 * pager re-read getCount, so an appended work becomes a new page.
		 */
		public void add(SquareWorkInfo squareWorkInfo, boolean up) {
			if (squareWorkInfo != null) {
				if (up == true) {
					squareInfoList.set(squareWorkInfo.curItem, squareWorkInfo);
				} else {
					squareInfoList.add(squareWorkInfo);
				}
				notifyDataSetChanged();
			}
		}

	}

	public static class SquareSameDetailFragment extends BaseFragment {

		/**
		 * Packs the work under "workInfo" in the arguments, which getIntentData reads back;
		 * arguments are kept when the state adapter recreates the fragment.
		 */
		static SquareSameDetailFragment newInstance(SquareWorkInfo workInfo) {
			SquareSameDetailFragment f = new SquareSameDetailFragment();

			// Supply the work info as an argument.
			Bundle args = new Bundle();
			args.putSerializable("workInfo", workInfo);
			f.setArguments(args);

			if (f.isDetached()) {
				FragmentTransaction ft = f.getSherlockActivity().getSupportFragmentManager().beginTransaction();
				ft.attach(f);
			}
			return f;
		}

		private MeasureListView commentListView;

		private CircleImageView child_face, first_play;
		private TextView foucs_name, is_foucs, foucs_state, inform_author_title;
		private GridView favGridView;
		private LinearLayout foucs_tab, fav_tab, share_tab, collection_tab;
		AnimationDrawable first_anim;

		private TextView inform_author, inform_author_grade, tv_voice_time;
		private EditText content_describe;
		private TextView collection_count, fav_count;
		TextView collect_color, fav_color;

		private TextView img_count;

		private TextView comment_count_text;
		private TextView inform_author_describe;

		private FavAdapter favAdapter;

		private TextView agency;

		PullToRefreshListView sameWorkListView;
		private View headerView;
		private View footerView;
		private SquareCommentAdapter commentAdapter;
		private SquareSameWorkAdapter squareSameAdapter;
		public RelativeLayout play;

		/**
		 * Full detail returned by the server for this page. It stays null until the
		 * getSameAgeChildWorkDetail reply arrives, while most click listeners and InitData read
		 * it.
		 */
		SquareWorkInfo item;
		private ImageView img;
		private ProgressBar mProgressBar;
		private PhotoView imageView;
		private LayoutInflater inflater;

		boolean isClick = true;

		private ImageView inform_header;

		/**
		 * Touch-down point inside a picture, used on touch-up to tell a tap from a swipe.
		 */
		float lastPositionX, lastPositionY;

		// 发表者的信息
		public TextView friend_name, send_time, send_content;
		HackyViewPager imageViewPager;

		private ImageAdapter imageAdapter;

		/**
		 * Light entry from the arguments; only its id and same_age_child_id are used, to request
		 * the detail.
		 */
		SquareWorkInfo workInfo;
		private ViewGroup group;
		private ImageView[] imageViews;
		public int comment_count;
		/**
		 * Row recorded by the long-press listener, then read when the context-menu item is chosen.
		 */
		protected int onLongClickPosition = 0;
		/**
		 * Pager index copied from the arguments; compared with the activity's borderRightItem.
		 */
		private int curItem;

		/**
		 * Passed to the full-screen picture viewer and matched by the action registered in
		 * registerBR.
		 */
		public final String LocalAction = "SquareSameDetailFragment";

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// init looks up the pull-to-refresh list in disPlayView, so this inflation must come
			// first.
			disPlayView = inflater.inflate(R.layout.activity_square_detail1, container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {
			Bundle args = getArguments();
			// Arguments must carry workInfo as set by newInstance, since its curItem is read next.
			workInfo = (SquareWorkInfo) (args != null ? args.getSerializable("workInfo") : null);
			curItem = workInfo.curItem;
		}

		@Override
		public void init() {
			setHasOptionsMenu(true);
			AudioLoader.init(mContext.getApplicationContext(), null);

			// Inflated without a parent and added below as a list header, so the whole detail
			// scrolls together with the same-age list.
			headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_square_detail, null, false);
			inform_header = (ImageView) headerView.findViewById(R.id.inform_header);

			// 话题的描述信息
			send_time = (TextView) headerView.findViewById(R.id.inform_send_time);
			send_content = (TextView) headerView.findViewById(R.id.inform_send_content);
			inform_author_title = (TextView) headerView.findViewById(R.id.inform_author_title);

			inform_author = (TextView) headerView.findViewById(R.id.inform_auther);
			inform_author_grade = (TextView) headerView.findViewById(R.id.inform_auther_grade);
			agency = (TextView) headerView.findViewById(R.id.agency);
			inform_author_describe = (TextView) headerView.findViewById(R.id.inform_author_describe);
			play = (RelativeLayout) headerView.findViewById(R.id.play);
			first_play = (CircleImageView) headerView.findViewById(R.id.first_play);
			first_anim = (AnimationDrawable) first_play.getBackground();
			tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
			child_face = (CircleImageView) headerView.findViewById(R.id.child_face);
			foucs_name = (TextView) headerView.findViewById(R.id.foucs_name);
			foucs_state = (TextView) headerView.findViewById(R.id.foucs_state);
			foucs_tab = (LinearLayout) headerView.findViewById(R.id.foucs_tab);
			is_foucs = (TextView) headerView.findViewById(R.id.is_foucus);
			img_count = (TextView) headerView.findViewById(R.id.inform_auther_workcount);

			fav_tab = (LinearLayout) headerView.findViewById(R.id.fav);
			share_tab = (LinearLayout) headerView.findViewById(R.id.share);
			collection_tab = (LinearLayout) headerView.findViewById(R.id.collection);
			collect_color = (TextView) headerView.findViewById(R.id.collect_color); // 图标
			fav_count = (TextView) headerView.findViewById(R.id.fav_count); // 点赞比数
			fav_color = (TextView) headerView.findViewById(R.id.fav_color); // 图标
			collection_count = (TextView) headerView.findViewById(R.id.collectin_count);
			comment_count_text = (TextView) headerView.findViewById(R.id.comment_count); // 评论个数
			content_describe = (EditText) headerView.findViewById(R.id.inform_input_edit); // 写评论的地方

			commentListView = (MeasureListView) headerView.findViewById(R.id.comment_list);
			commentAdapter = new SquareCommentAdapter(mContext);
			commentListView.setAdapter(commentAdapter);

			// 布局listview
			sameWorkListView = (PullToRefreshListView) disPlayView.findViewById(R.id.pull_refresh_list);
			// The header is added before setAdapter is called on the list, as older ListView
			// versions require.
			sameWorkListView.getRefreshableView().addHeaderView(headerView);
			// 喜欢列表
			favGridView = (GridView) headerView.findViewById(R.id.like_grid);
			favAdapter = new FavAdapter(mContext);
			favGridView.setAdapter(favAdapter);

			// 点击喜欢框监听事件:-即点赞
			favGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Any cell tap toggles the current user's like on this work: null or not "1"
					// adds a like, "1" removes it. The cell tapped does not matter.
					if (item.is_liked == null) {
						addLike(true, item.id, spUtile.getUserId(), spUtile.getUserName());
					} else {
						if (item.is_liked.equals("1")) {
							cancleLike(true, item.id, spUtile.getUserId());
						} else {
							addLike(true, item.id, spUtile.getUserId(), spUtile.getUserName());
						}
					}

				}

			});

			headerView.findViewById(R.id.fav_id).setOnClickListener(new SquareSameLikeListClickListener(this));

			imageViewPager = (HackyViewPager) headerView.findViewById(R.id.vp);
			group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
			// 图片布局
			imageAdapter = new ImageAdapter(mContext);
			// Inner pager for the work's pictures; MyPageOnChanged keeps the dots in group in step
			// with it.
			imageViewPager.setAdapter(imageAdapter);
			imageViewPager.setOnPageChangeListener(new MyPageOnChanged());

			// 同龄列表
			squareSameAdapter = new SquareSameWorkAdapter(mContext);
			sameWorkListView.setAdapter(squareSameAdapter);
			// Only pulling up past the end triggers onRefresh.
			sameWorkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

			sameWorkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are counted after the list headers. Row 0 past them is ignored, and row
					// p opens same_age_list entry p - 1. Each newly loaded page is appended to
					// same_age_list, so this index matches the rows shown.
					int p = position - sameWorkListView.getRefreshableView().getHeaderViewsCount();
					if (p >= 0) {
						if (p < 1) {

						} else {
							SquareWorkInfo same = item.same_age_list.get(p - 1);
							if (same != null) {
								Intent intent = new Intent(getSherlockActivity(), SquareWorkDetailActivity.class);
								intent.putExtra("info", same);
								startActivity(intent);
							}
						}
					}
				}
			});

			sameWorkListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A pull re-requests the whole detail; its reply rebuilds the header through
					// InitData and resets mPage to 2.
					new NetSycTask(mContext, "getSameAgeChildWorkDetail", false).execute(workInfo.id, spUtile.getUserId(), workInfo.same_age_child_id);
				}
			});

			sameWorkListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// The more_name label in the header is shown only once the first visible row
					// is past the headers by at least one row. Example: with one header,
					// firstVisibleItem 1 gives p 0 and hides it, and firstVisibleItem 2 gives p 1
					// and shows it.
					int p = firstVisibleItem - sameWorkListView.getRefreshableView().getHeaderViewsCount();
					if (p >= 0) {
						if (p < 1) {
							headerView.findViewById(R.id.more_name).setVisibility(View.INVISIBLE);
						} else {
							headerView.findViewById(R.id.more_name).setVisibility(View.VISIBLE);
						}
					} else {
						headerView.findViewById(R.id.more_name).setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}
			});
			// Reaching the last row asks for the next page of same-age works.
			sameWorkListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					getSameAgeChildList();
				}
			});
			// Initial detail request with the work id, the current user id and the same-age child
			// id; showResult handles the reply.
			new NetSycTask(mContext, "getSameAgeChildWorkDetail", false).execute(workInfo.id, spUtile.getUserId(), workInfo.same_age_child_id);
			// The receiver registered here is unregistered in onDestroy.
			registerBR();
			setOnClick();
			setItemOnLongClick();
		}

		private void setOnClick() {
			commentListView.setOnItemClickListener(new SquareSameCommentItemClickListener(this));

			content_describe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!spUtile.getLoginState()) {
						DialogHelper.showLoginDialog(mContext);
					} else {
						// Uses the loaded item's id and author, so it depends on the detail having
						// arrived.
						PublicUtils.showInputDialog(getSherlockActivity(), item.id, item.author_id, item.author, spUtile.getUserId(),
								spUtile.getUserName(), spUtile.getAccount());
					}
				}
			});

			comment_count_text.setOnClickListener(new SquareSameCommentMoreClickListener(this));

		}

		private void setItemOnLongClick() {
			commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning false lets the long press go on to open the context menu; the
					// stored row is what onContextItemSelected deletes.
					onLongClickPosition = position;
					return false;
				}

			});

			commentListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// 菜单项 1 为删除评论
					menu.add(0, 1, 0, "删除");
				}
			});
		}

		@Override
		public boolean onContextItemSelected(android.view.MenuItem items) {
			// Menu choices reach every page fragment, so the target view's parent is checked
			// before acting.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) items.getMenuInfo();
			switch (items.getItemId()) {
			case 1:
				// Every loaded page of the pager is offered the choice: only the page whose list
				// showed the menu acts on it.
				if (menuInfo.targetView.getParent() != commentListView) {
					break;
				}
				// The row comes from the long-press listener. No headers are added to
				// commentListView here, so the row indexes comment_list directly.
				CommentaryInfo cinfo = item.comment_list.get(onLongClickPosition);
				deleteComment(true, cinfo.id, cinfo.image_id, cinfo.user_id);
				break;
			default:
				break;
			}

			// Fragment's default returns false, so the choice keeps being offered to the other
			// pages.
			return super.onContextItemSelected(items);
		}

		public void getSameAgeChildList() {
			// Requests page mPage of 6 works by the same author. With no item or no author id it
			// only ends the refresh, so the loading indicator does not stay on.
			if (item != null && !PublicUtils.isEmpty(item.author_id)) {
				NetSycTask task = new NetSycTask(mContext, "sameAgeChildList", false);
				task.execute(item.author_id, String.valueOf(mPage), "6");
			} else {
				sameWorkListView.onRefreshComplete();
			}
		}

		/**
		 * Next page to request. It starts and resets at 2, after the same_age_list that the detail
		 * reply brings, and grows by one only when a non-empty page arrives. Example: after two
		 * such pages it is 4.
		 */
		private int mPage = 2;

		public void getCommentList(boolean showDialog) {
			// Requests page 1 with 5 comments, the same count above which refreshComment offers
			// "see more".
			NetSycTask task = new NetSycTask(mContext, "getComment");
			task.setShow(showDialog);
			task.execute(item.id, "1", "5");
		}

		public void deleteComment(boolean b, String id, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteComment");
			task.setShow(b);
			task.execute(id, img_id, userId);
		}

		/**
		 * Sends the eight values in this order. A success is handled by showResult; on failure
		 * showErrorText re-binds the stored comment list.
		 */
		public void addComment(boolean showDialog, String image_id, String user_id, String user_name, String to_user_id, String to_user_name, String message,
				String pid, String owner_name) {
			NetSycTask task = new NetSycTask(mContext, "addComment");
			task.setShow(showDialog);
			task.execute(image_id, user_id, user_name, to_user_id, to_user_name, message, pid, owner_name);
		}

		@Override
		public void setData() {

		}

		/**
		 * Copies the loaded item into the header views. It runs only from the detail reply, after
		 * item is set; it is also re-run on each pull refresh, so each view is reset rather than
		 * only set.
		 */
		private void InitData() {
			imageAdapter.addAll(item.image_list, true);

			child_face.setOnClickListener(new SquareSameAuthorDetailClickListener(this));

			if (item != null && item.create_time != null) {
				send_time.setText(item.create_time);
			}

			if (!PublicUtils.isEmpty(item.title)) {
				inform_author_title.setText(item.title);
			}

			if (!PublicUtils.isEmpty(item.child_face)) {
				bitmapUtils.display(child_face, item.child_face);// 头像
			}

			// With no voice, the play button and its time are hidden.
			if (PublicUtils.isEmpty(item.voice)) {
				play.setVisibility(View.GONE);
				tv_voice_time.setVisibility(View.GONE);
			} else {
				play.setVisibility(View.VISIBLE);
				tv_voice_time.setVisibility(View.VISIBLE);
				String str = item.voice_time;
				// voice_time must be numeric when not empty. A non-zero value is shown with an
				// apostrophe, e.g. "12" becomes "12'"; zero leaves the previous text.
				if (str != null && !"".equals(str) && Integer.parseInt(str) != 0) { // 对语音时间进行显示
					tv_voice_time.setText(str + "'");
				}
			}

			if (!PublicUtils.isEmpty(item.child_name)) {
				inform_author.setText(item.child_name);
			}

			if (!PublicUtils.isEmpty(item.author_grade)) {
				inform_author_grade.setText(item.author_grade);
			}

			if (!PublicUtils.isEmpty(item.describe)) {
				inform_author_describe.setText(item.describe);
				inform_author_describe.setVisibility(View.VISIBLE);
			} else {
				inform_author_describe.setVisibility(View.GONE);
			}

			if (!PublicUtils.isEmpty(item.agency)) {
				agency.setText("来自" + item.agency);
				agency.setVisibility(View.VISIBLE);

				agency.setOnClickListener(new SquareSameAgencyDetailClickListener(this));
			} else {
				agency.setVisibility(View.GONE);
			}

			if (PublicUtils.isEmpty(item.voice)) {
				play.setVisibility(View.GONE);
			} else {
				play.setVisibility(View.VISIBLE);
			}

			// A null or "0" collect count shows blank rather than 0.
			if (item.collect_count != null) { // 作品收藏个数
				if (item.collect_count.equals("0")) {
					collection_count.setText("");
				} else {
					collection_count.setText(item.collect_count);
				}
			} else {
				collection_count.setText("");
			}

			if (!PublicUtils.isEmpty(item.image_count)) { // 作品个数
				img_count.setText(item.image_count + "个作品");
			}

			// is_fans and is_follow must be non-null. is_fans "1" shows "已关注了你哦" ("has followed
			// you"); when both are "1" the name reads as mutual follow instead.
			if (item.is_fans.equals("0")) { // 彼此是否关注
				is_foucs.setText("");
			} else if (item.is_fans.equals("1") && item.is_follow.equals("1")) {
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			} else if (item.is_fans.equals("1")) {
				is_foucs.setText("已关注了你哦");
			}

			// is_follow "0" shows the add-follow button; "1" hides it and labels the name as
			// followed.
			if (item.is_follow.equals("0")) {
				foucs_state.setBackgroundResource(R.drawable.add_foucs);
				foucs_state.setVisibility(View.VISIBLE);
			} else if (item.is_follow.equals("1")) {
				foucs_state.setVisibility(View.GONE);
				foucs_name.setText("已关注");
			}

			// The default icon is set first because this method runs again on refresh, and a null
			// is_collect would otherwise keep the previous icon.
			collect_color.setBackgroundResource(R.drawable.collection);
			if (item.is_collect != null) { // 是否收藏
				if (item.is_collect.equals("1")) {
					collect_color.setBackgroundResource(R.drawable.collection_h);
				} else {
					collect_color.setBackgroundResource(R.drawable.collection);
				}
			}

			// An empty or missing like list hides the grid and leaves fav_count unchanged;
			// otherwise the count is the list size, e.g. 3 likes show "3".
			if ((item.like_list == null) || (item.like_list.size() == 0)) {
				favGridView.setVisibility(View.GONE);
			} else {
				fav_count.setText(Integer.toString(item.like_list.size()));
				favGridView.setVisibility(View.VISIBLE);
				favAdapter.addAll(item.like_list, true);
				favAdapter.notifyDataSetChanged();
			}

			fav_color.setBackgroundResource(R.drawable.fav);
			if (item.is_liked != null) {
				if (item.is_liked.equals("1")) {
					fav_color.setBackgroundResource(R.drawable.fav_h);
				} else {
					fav_color.setBackgroundResource(R.drawable.fav);
				}
			}

			// comment_count must be a numeric string. refreshComment reads this count, and a
			// successful delete lowers it.
			comment_count = Integer.parseInt(item.comment_count);
			refreshComment(item.comment_list);
			squareSameAdapter.addAll(item.same_age_list, true);
			squareSameAdapter.notifyDataSetChanged();

			// Pull-to-load is disabled when there are no same-age works, and restored otherwise,
			// since the same view is reused across refreshes.
			if (item.same_age_list == null || item.same_age_list.size() == 0) {

				headerView.findViewById(R.id.more_name).setVisibility(View.GONE);

				sameWorkListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {

				headerView.findViewById(R.id.more_name).setVisibility(View.VISIBLE);

				sameWorkListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}

			// The comment list sits inside a list header, so its height is recomputed from its
			// rows to show every comment.
			LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
			InitOnClick();

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
		}

		private void InitOnClick() {
			play.setOnClickListener(new SquareSameVoiceClickListener(this));

			// Same like toggle as the grid: null or not "1" adds, "1" removes.
			fav_tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (item.is_liked == null) { // 是否做过点赞操作
						addLike(true, item.id, spUtile.getUserId(), spUtile.getUserName());
					} else {
						if (item.is_liked.equals("1")) {
							cancleLike(true, item.id, spUtile.getUserId());
						} else {
							addLike(true, item.id, spUtile.getUserId(), spUtile.getUserName());
						}
					}
				}
			});

			collection_tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Collection toggle: null or not "1" adds, "1" removes; showResult updates the
					// icon and count from the reply.
					if (item.is_collect == null) { // 是否做过收藏操作
						addCollection(true, item.id, spUtile.getUserId());
					} else {
						if (item.is_collect.equals("1")) {
							cancleCollection(true, item.id, spUtile.getUserId());

						} else {
							addCollection(true, item.id, spUtile.getUserId());
						}
					}

				}
			});

			foucs_tab.setOnClickListener(new SquareSameFollowClickListener(this));

			share_tab.setOnClickListener(new SquareSameShareClickListener(this)); // 分享
		}

		@Override
		public void onClick(int id) {

		}

		public void addLike(boolean showDialog, String img_id, String user_id, String user_name) {
			NetSycTask task = new NetSycTask(mContext, "addLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id, user_name);
		}

		public void cancleLike(boolean showDialog, String img_id, String user_id) {
			NetSycTask task = new NetSycTask(mContext, "deleteLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id);
		}

		public void cancleCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteCollection");
			task.setShow(b);
			// Sends the user id first and the image id second, the reverse of this method's
			// parameter order; addCollection does the same.
			task.execute(userId, img_id);
		}

		public void addCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "addCollection");
			task.setShow(b);
			task.execute(userId, img_id);
		}

		@SuppressLint("ResourceAsColor")
		public class ImageAdapter extends PagerAdapter {
			Context mContext;
			ArrayList<ImageInfoList> imageInfoList;
			private BitmapUtils bitmapUtil;

			public ImageAdapter(Context context) {
				mContext = context;
				bitmapUtil = BitmapHelp.getBitmapUtils(mContext);
				imageInfoList = new ArrayList<ImageInfoList>();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@SuppressWarnings("deprecation")
			public void addAll(ArrayList<ImageInfoList> imageList, boolean clear) {
				if (imageList != null) {
					if (clear)
						imageInfoList.clear();
					if (imageList.size() > 1) { // 图片个数大于1 则显示底下的小点点
						imageViews = new ImageView[imageList.size()];
						if (group != null) {
							group.removeAllViews();
						}
						for (int i = 0; i < imageList.size(); i++) {
							imageDot = new ImageView(mContext);
							// Raw pixel sizes: 10x10 dots with 10 px margins on every side.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
							lp.setMargins(10, 10, 10, 10);
							imageDot.setLayoutParams(lp);
							imageDot.setScaleType(ImageView.ScaleType.FIT_CENTER);
							imageViews[i] = imageDot;
							if (i == 0) {
								imageViews[i].setImageResource(R.drawable.dot_focused);
							} else {
								imageViews[i].setImageResource(R.drawable.dot_normal);
							}
							if (group != null) {
								group.addView(imageViews[i]);
							}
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
				// instantiateItem returns the page view itself, so identity is the right test.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, final int position) {
				final ImageViewWithProgressbar imageviewP = new ImageViewWithProgressbar(mContext);
				// Each picture page has a fixed height of 300 px.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300);
				imageviewP.setLayoutParams(params);
				imageviewP.mProgressBar.setVisibility(ProgressBar.VISIBLE);
				imageviewP.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent event) {

						// A release within 14 px of the press on both axes counts as a tap and
						// opens the full-screen viewer at this picture. Example: down at (100,50)
						// and up at (110,60) opens it; up at (120,50) is 20 px away, a swipe, and
						// does nothing.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (Math.abs(event.getX() - lastPositionX) <= 14 && Math.abs(event.getY() - lastPositionY) <= 14) {
								Intent intent = new Intent(getSherlockActivity(), ImageBigActivity.class);
								intent.putExtra("arg1", position);
								intent.putExtra("pointx", lastPositionX);
								intent.putExtra("pointy", lastPositionY);
								intent.putExtra("list", imageInfoList);
								intent.putExtra("LocalAction", LocalAction);
								startActivity(intent);
							}
						}
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							lastPositionX = event.getX();
							lastPositionY = event.getY();
						}
						// Returning false leaves the touch to the pager, so swiping still works.
						return false;
					}
				});

				// The progress bar is hidden whether the load succeeds or fails.
				BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						imageviewP.mProgressBar.setVisibility(ProgressBar.GONE);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						imageviewP.mProgressBar.setVisibility(ProgressBar.GONE);
					}

				};
				// URLs not starting with "http", which also covers "https", are treated as
				// relative and given a fixed host prefix.
				if (!imageInfoList.get(position).url.startsWith("http")) {
					bitmapUtil.display(imageviewP.imageView, "http://www.image-host.example" + imageInfoList.get(position).url, callback);
				} else
					bitmapUtil.display(imageviewP.imageView, imageInfoList.get(position).url, callback);
				((ViewPager) container).addView(imageviewP);
				return imageviewP;
			}
		}

		public class MyPageOnChanged implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Marks the selected dot as focused and all others as normal. Example: with 3 dots
				// and position 1, dot 1 is focused and dots 0 and 2 are normal.
				if (imageViews.length > 1) { // 点点滑动
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[position].setImageResource(R.drawable.dot_focused);
						if (position != i) {
							imageViews[i].setImageResource(R.drawable.dot_normal);
						}
					}
				}
			}
		}

		@Override
		public void showErrorText(String errorStr) {
			super.showErrorText(errorStr);
			// method holds the same request name used to create the NetSycTask.
			if (method.equals("addComment")) {
				// On a failed add, the adapter is re-bound to the stored comment list.
				commentAdapter.addAll(item.comment_list, true);
				commentAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public boolean showResult(Object result) {
			// Every reply arrives as a BaseGsonBean; data's type depends on the request, such as a
			// SquareWorkInfo, an ArrayList or a CollectionInfo.
			BaseGsonBean base = (BaseGsonBean) result;
			Object contents = base.data;

			if ("getSameAgeChildWorkDetail".equals(method)) {
				item = (SquareWorkInfo) contents;

				// Extends the pager when this page is at the right edge and next_id is not "0".
				// Example: with 3 entries and borderRightItem 2, the page with curItem 2 appends a
				// stub with curItem 3 and moves the border to 3. The stub carries only ids, author
				// and title; its own page loads the rest. mContext must be this activity.
				if (((SquareSameAgeDetailPagerSupport) mContext).borderRightItem == this.curItem && !item.next_id.equals("0")) {
					SquareWorkInfo nextSquareWork = new SquareWorkInfo();
					nextSquareWork.curItem = this.curItem + 1;
					((SquareSameAgeDetailPagerSupport) mContext).borderRightItem = nextSquareWork.curItem;
					nextSquareWork.id = item.next_id;
					nextSquareWork.same_age_child_id = item.same_age_child_id;
					if (!PublicUtils.isEmpty(item.next_child_name)) {
						nextSquareWork.author = item.next_child_name;
					}
					if (!PublicUtils.isEmpty(item.next_title)) {
						nextSquareWork.title = item.next_title;
					}
					((SquareSameAgeDetailPagerSupport) mContext).mAdapter.add(nextSquareWork, false);
				}
				InitData();
				// same_age_list was just rebuilt, so paging restarts after it.
				mPage = 2;
				sameWorkListView.onRefreshComplete();
			} else if ("addLike".equals(method)) { // 添加喜欢
				showText("添加赞成功");
				item.is_liked = "1";
				fav_color.setBackgroundResource(R.drawable.fav_h);
				// A non-null reply replaces like_list. A null reply hides the grid and clears the
				// count.
				if ((ArrayList) contents != null) {
					if (item.like_list != null)
						item.like_list.clear();
					item.like_list = (ArrayList) contents;
					if ((item.like_list == null) || (item.like_list.size() == 0)) {
					} else {
						fav_count.setText(Integer.toString(item.like_list.size()));
						favGridView.setVisibility(View.VISIBLE);
						favAdapter.addAll(item.like_list, true);
						favAdapter.notifyDataSetChanged();
					}
				} else {
					favGridView.setVisibility(View.GONE);
					item.like_list = null;
					fav_count.setText("");
				}
			} else if ("deleteLike".equals(method)) { // 删除喜欢
				item.is_liked = "0";
				fav_color.setBackgroundResource(R.drawable.fav);
				if ((ArrayList) contents != null) {
					item.like_list = (ArrayList) contents;
					// After an unlike, an empty list hides the grid and clears both the list and
					// the count.
					if ((item.like_list == null) || (item.like_list.size() == 0)) {
						favGridView.setVisibility(View.GONE);
						item.like_list = null;
						fav_count.setText("");
					} else {
						fav_count.setText(Integer.toString(item.like_list.size()));
						favGridView.setVisibility(View.VISIBLE);
						favAdapter.addAll(item.like_list, true);
						favAdapter.notifyDataSetChanged();
					}
				} else {
					favGridView.setVisibility(View.GONE);
					item.like_list = null;
					fav_count.setText("");
				}
				return false;
			}

			if ("addComment".equals(method)) {// 添加评论
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("deleteComment".equals(method)) {
				// A delete lowers the local count before the list is redrawn. Adding or reloading
				// comments leaves the count unchanged.
				comment_count = comment_count - 1;
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("getComment".equals(method)) { // 获取评论
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("deleteCollection".equals(method)) { // 删除收藏
				// The reply carries the new count. After an uncollect, an empty count or "0" shows
				// blank.
				item.collect_count = ((CollectionInfo) contents).count;
				item.is_collect = "0";
				if (PublicUtils.isEmpty(item.collect_count)) { // 显示个数
					collection_count.setText("");
				} else if (item.collect_count.equals("0")) {
					collection_count.setText("");
				} else {
					collection_count.setText(((CollectionInfo) contents).count);
				}

				collect_color.setBackgroundResource(R.drawable.collection);
			} else if ("addCollection".equals(method)) { // 添加收藏
				collection_count.setText(((CollectionInfo) contents).count);
				item.collect_count = ((CollectionInfo) contents).count;
				item.is_collect = "1";
				collect_color.setBackgroundResource(R.drawable.collection_h);
			} else if ("sameAgeChildList".equals(method)) {
				// Each page is appended to both item.same_age_list and the adapter, keeping the
				// row-to-entry mapping in onItemClick aligned. An empty page leaves mPage as it
				// was, so the next scroll asks for the same page.
				ArrayList sameAgePage = (ArrayList) contents;
				if (sameAgePage != null && sameAgePage.size() > 0) {
					if (item.same_age_list == null) {
						item.same_age_list = sameAgePage;
					} else {
						item.same_age_list.addAll(sameAgePage);
					}
					squareSameAdapter.addAll(sameAgePage, false);
					squareSameAdapter.notifyDataSetChanged();
					mPage++;
				}
				sameWorkListView.onRefreshComplete();
			} else if ("addFollow".equals(method)) {
				// After following, a user who also follows back is shown as a mutual follow;
				// otherwise the name reads as followed.
				item.is_follow = "1";
				foucs_state.setVisibility(View.GONE);
				if (item.is_fans.equals("1")) {
					is_foucs.setText("");
					foucs_name.setText("互相关注");
				} else {
					foucs_name.setText("已关注");
				}

			}
			return true;
		}

		/**
		 * A null list becomes an empty one, so item.comment_list is never left null here. The
		 * label follows comment_count: above 5 it offers "see more", e.g. 7 shows "查看更多7条"; 1 to 5
		 * shows the total; 0 shows an invitation to comment. A negative count leaves the label as
		 * it was.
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
				headerView.findViewById(R.id.comment_linear).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.r_point).setVisibility(View.VISIBLE);
				comment_count_text.setVisibility(View.VISIBLE);
				comment_count_text.setText("查看更多" + comment_count + "条");
			} else if (comment_count > 0) {
				comment_count_text.setText("共有" + comment_count + "条");
				headerView.findViewById(R.id.comment_linear).setVisibility(View.VISIBLE);
			} else if (comment_count == 0) {
				comment_count_text.setText("还没有评论，快来抢沙发吧~~");
				headerView.findViewById(R.id.r_point).setVisibility(View.GONE);
			}

			commentAdapter.notifyDataSetChanged();
			LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
		}

		/**
		 * Built with this fragment, so broadcasts for the actions in registerBR are routed to this
		 * page.
		 */
		BroadcastReceiver receiver = new SquareSameDetailReceiver(this);

		/**
		 * Holds the last dot built by addAll; the full set is in imageViews.
		 */
		public ImageView imageDot;

		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			// Broadcasts named "getComment" are also delivered to this page's receiver.
			intentFilter.addAction("getComment");
			// The literal must match LocalAction, or the full-screen pictures' page changes are
			// never delivered.
			intentFilter.addAction("SquareSameDetailFragment");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);

		}
	}

	/**
	 * Home pops the framework fragment manager's back stack on API 11 and up when it has entries,
	 * and otherwise closes the activity. The method returns false in every case.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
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

}
