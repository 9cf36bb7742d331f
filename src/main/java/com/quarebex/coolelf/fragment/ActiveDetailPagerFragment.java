/*
 * Shows a swipeable series of work detail pages. The host activity builds the page list from its
 * launch intent, keeps the action bar title in step with the selected page, and tracks the
 * rightmost known page index in borderRightItem. Each ActiveDetailFragment page registers a local
 * broadcast receiver and requests its item's full detail with a "getPushDetail" task. showResult
 * then fills the header, image pager, likes, collections, follow state and comments. A loaded page
 * that sits at the right edge and has a non-"0" next_id appends a stub page for the next work,
 * reaching the host's borderRightItem and adapter through a cast of mContext. Like, collection,
 * comment and follow actions all go through tasks named by method, and their results come back
 * into the same showResult dispatch.
 */
package com.quarebex.coolelf.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.FileNameGenerate;
import com.gauss.speex.encode.SpeexRecorder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AgencyDetailActivity;
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.activity.PlayRecordActivity;
import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.adapter.ActiveCommentAdapter;
import com.quarebex.coolelf.adapter.FavAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.Content;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendActiveComment;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.InformShowDlg;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

/**
 * Activity hosting a pager of detail pages, one ActiveDetailFragment per InformInfo, opened at the
 * item the caller tapped.
 */
public class ActiveDetailPagerFragment extends SherlockFragmentActivity {
	private MyAdapter mAdapter;
	private HackyViewPager mPager;
	private ActionBar actionBar;
	/**
	 * Index of the last page in the adapter's list. It starts at list size minus one, and page
	 * fragments compare it with their own curItem and raise it by one when they append a next-work
	 * page.
	 */
	private int borderRightItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.fragment_pager);

		Intent intent = getIntent();
		// The tapped item supplies the first title and, through curItem, the page to open on.
		InformInfo info = (InformInfo) intent
				.getSerializableExtra("informinfo");
		mAdapter = new MyAdapter(getSupportFragmentManager());

		// The "list" extra becomes the adapter's backing list directly, so it must be present: its
		// size is read on the next lines.
		List<InformInfo> informList = (List<InformInfo>) intent
				.getSerializableExtra("list");
		mAdapter.informInfoList = informList;
		borderRightItem = informList.size() - 1;

		// The tapped item's content must be non-null here; only the page change listener has a
		// fallback title.
		actionBar.setTitle(info.content.img_title);
		mAdapter.notifyDataSetChanged();

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		// Passing false jumps straight to the tapped page without a scroll animation through the
		// earlier pages.
		mPager.setCurrentItem(info.curItem, false);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stub pages appended by showResult have an empty Content, so their title is null
				// unless next_title was set. In that case the fixed fallback title is shown.
				if (mAdapter.informInfoList.get(position).content.img_title != null) {
					actionBar
							.setTitle(mAdapter.informInfoList.get(position).content.img_title);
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

	@Override
	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home pops the platform fragment back stack on API 11 and above when it has entries, and
		// otherwise closes the activity; false is returned in every case.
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

	@Override
	public void onBackPressed() {
		// On a FragmentStatePagerAdapter, instantiateItem returns the fragment already attached
		// for the current position, so the back press goes to the visible page. With no pages,
		// page is null and default back handling runs.
		Object page = mAdapter.getCount() > 0 ? mAdapter.instantiateItem(mPager, mPager.getCurrentItem()) : null;
		if (page instanceof ActiveDetailFragment) {
			((ActiveDetailFragment) page).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * FragmentStatePagerAdapter drops off-screen fragments and rebuilds them through getItem. Each
	 * page therefore depends only on the InformInfo stored at its index.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		/**
		 * Public so the host can replace it in onCreate and showResult can overwrite or extend it;
		 * add and showResult call notifyDataSetChanged after changing it.
		 */
		public List<InformInfo> informInfoList = new ArrayList<InformInfo>();

		public MyAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return informInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			ActiveDetailFragment fragment = null;
			// The item's curItem is stamped with its position before the fragment is built,
			// because the fragment reads its own page index from that field. A null entry yields a
			// null fragment.
			if (informInfoList != null && informInfoList.get(position) != null) {
				informInfoList.get(position).curItem = position;
				fragment = ActiveDetailFragment.newInstance(informInfoList
						.get(position));
			}
			return fragment;
		}

		/**
		 * With up set, the item replaces the entry at its own curItem, which must already be a
		 * valid index; otherwise it is appended. A null item changes nothing.
		 */
		public void add(InformInfo informWorkInfo, boolean up) {
			if (informWorkInfo != null) {
				if (up) {
					informInfoList.set(informWorkInfo.curItem, informWorkInfo);
				} else {
					informInfoList.add(informWorkInfo);
				}
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * One detail page: a ListView whose scrolling header holds the work's images, author,
	 * like/collect/follow/share bar and comment count, with comments below and a voice/text input
	 * bar at the bottom.
	 */
	public static class ActiveDetailFragment extends BaseFragment {
		private CircleImageView inform_header;
		private ProgressBar mProgressBar;
		private PhotoView imageView;
		private boolean isFromInfoList;
		private TextView inform_author;
		private TextView inform_author_describe;
		private LinearLayout fav_tab;
		private LinearLayout collection_tab;
		TextView collection_color;
		EditText content_describe;
		private TextView foucs_name;
		private TextView foucs_state;
		private LinearLayout foucs_tab;
		public TextView send_content;
		private TextView inform_author_title;
		private TextView inform_author_grade;
		private RelativeLayout relative;
		private TextView img_count;
		private TextView is_foucs;
		private LinearLayout share_tab;
		private InformShowDlg showBigImg;
		private TextView agency;
		private ArrayList<InformInfo> informsInfo = new ArrayList<InformInfo>();
		private CircleImageView child_face;
		private int position;
		private TextView fav_count;
		private TextView collection_count;
		private ListView commentListView;
		private TextView comment_count_text;
		TextView fav_color;
		InformInfo imageInfoItem;
		private LayoutInflater inflater;
		ActiveCommentAdapter commentAdapter;
		private ViewGroup group;
		/**
		 * Page indicator dots, rebuilt by ImageAdapter.addAll and updated by MyPageOnChanged.
		 */
		private ImageView[] imageViews;
		public ImageView imageDot;
		private ImageAdapter imageAdapter;
		private GridView favGridView;
		private FavAdapter favAdapter;
		// moves the pictures to the page an "ActiveDetailFragment" broadcast names
		BroadcastReceiver receiver = new ActiveDetailImageChangeReceiver(this);
		/**
		 * Action the receiver listens for; a local broadcast must use this exact string to reach
		 * it.
		 */
		public final String LocalAction = "ActiveDetailFragment";
		HackyViewPager imageViewPager;
		private View headerView;
		/**
		 * This page's index in the host's list, copied from the arguments in getIntentData. It is
		 * used when extending or replacing the host list and as the "curItem" extra of refresh
		 * broadcasts.
		 */
		private int curItem;
		SendActiveComment send_comment;
		String answer = "";
		/**
		 * Decides in Send_Comment whether the typed text is copied into the new comment; voice
		 * comments leave message unset.
		 */
		boolean isTextComment = false;
		boolean isResponsing = false;
		private TextView comment_send;
		int onLongClickPosition = 0;
		/**
		 * Send_Comment posts message 1 carrying the pending CommentaryInfo to this handler with a
		 * two-second delay.
		 */
		private Handler handler = new ActiveDetailCommentHandler(this);

		@SuppressLint("ResourceAsColor")
		public class ImageAdapter extends PagerAdapter {

			Context mContext;
			ArrayList<ImageInfoList> imageInfoList;

			public ImageAdapter(Context context) {
				mContext = context;
				// Sets the bitmapUtil field declared further down in this class.
				bitmapUtil = BitmapHelp.getBitmapUtils(mContext);
				imageInfoList = new ArrayList<ImageInfoList>();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			public void addAll(ArrayList<ImageInfoList> imageList,
					boolean clear) {
				// With clear set, the old images are dropped before the new ones are appended. A
				// null list changes nothing.
				if (imageList != null) {
					if (clear) {
						imageInfoList.clear();
					}
					// one page indicator dot per image
					if (imageList.size() > 1) {
						imageViews = new ImageView[imageList.size()];
						// After a rebuild the first dot is always the focused one. For example,
						// three images give one focused dot followed by two normal ones.
						int currentItem = 0;
						if (group != null) {
							group.removeAllViews();
						}
						for (int i = 0; i < imageList.size(); i++) {
							imageDot = new ImageView(mContext);
							// These sizes are raw pixels: a 10×10 dot with 10 on each side.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									10, 10);
							lp.setMargins(10, 10, 10, 10);
							imageDot.setLayoutParams(lp);
							imageDot.setScaleType(ScaleType.FIT_CENTER);

							imageViews[i] = imageDot;

							if (i == currentItem) {
								imageViews[i]
										.setImageResource(R.drawable.dot_focused);
							} else {
								imageViews[i]
										.setImageResource(R.drawable.dot_normal);
							}

							if (group != null) {
								group.addView(imageViews[i]);
							}
						}
					}
					// Images are appended only after the dots are rebuilt; notifyDataSetChanged
					// makes the pager re-read getCount.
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
				// instantiateItem returns the page view itself as its key, so identity comparison
				// is enough.
				return view == object;
			}

			private BitmapUtils bitmapUtil;

			@Override
			public Object instantiateItem(View container, final int position) {
				// Each page is 300 pixels high. Its progress bar shows until the load callback
				// hides it, whether the load succeeds or fails.
				final ImageViewWithProgressbar imageviewP = new ImageViewWithProgressbar(
						mContext);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 300);
				imageviewP.setLayoutParams(lp);
				imageviewP.mProgressBar.setVisibility(View.VISIBLE);
				// Returning true for every event keeps the following events of the gesture coming
				// to this view. On ACTION_UP the overlay is shown and the same image is loaded
				// into the zoomable PhotoView.
				imageviewP.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							showBigImg.setVisibility(View.VISIBLE);
							bitmapUtil.display(imageView,
									(imageInfoList.get(position).url.startsWith("http") ? ""
											: "http://www.picshare.example")
											+ imageInfoList.get(position).url);
							break;
						}
						return true;
					}
				});
				BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView arg0,
							String arg1, Bitmap arg2,
							BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
						imageviewP.mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadFailed(ImageView arg0,
							String arg1, Drawable arg2) {
						imageviewP.mProgressBar.setVisibility(View.GONE);
					}
				};
				// Same prefix rule as the tap handler, here loading the small image with the
				// progress callback.
				if (!imageInfoList.get(position).url.startsWith("http")) {
					bitmapUtil.display(
							imageviewP.imageView,
							"http://www.picshare.example"
									+ imageInfoList.get(position).url,
							callback);
				} else {
					bitmapUtil.display(imageviewP.imageView,
							imageInfoList.get(position).url, callback);
				}
				((ViewPager) container).addView(imageviewP);
				return imageviewP;
			}
		}

		/**
		 * Keeps the indicator dots in step with the image pager.
		 */
		public class MyPageOnChanged implements OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected dot becomes focused and every other dot normal. For example,
				// position 1 of 3 gives normal, focused, normal.
				if (imageViews.length > 1) {
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[position]
								.setImageResource(R.drawable.dot_focused);
						if (!(position == i)) {
							imageViews[i]
									.setImageResource(R.drawable.dot_normal);
						}
					}
				}
			}
		}

		/**
		 * The item goes into the arguments under "workInfo", which getIntentData reads back, so it
		 * survives the pager recreating the fragment.
		 */
		static ActiveDetailFragment newInstance(InformInfo workInfo) {
			ActiveDetailFragment f = new ActiveDetailFragment();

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
		public void getIntentData(Bundle savedInstanceState) {
			// Reads the item that newInstance stored and takes this page's index from it.
			this.imageInfoItem = (InformInfo) (getArguments() != null ? getArguments()
					.getSerializable("workInfo") : null);
			curItem = imageInfoItem.curItem;
		}

		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The layout is inflated without attaching it; container only supplies layout
			// parameters.
			this.disPlayView = inflater.inflate(
					R.layout.activity_active_detail, container, false);
		}

		@Override
		public void init() {
			AudioLoader.init(mContext.getApplicationContext(), null);
			// The receiver is registered first and removed in onDestroy with the same
			// LocalBroadcastManager.
			registerBR();
			// The header is inflated separately and added as the comment list's header, so it
			// scrolls with the comments. Most widgets come from it, while the input bar, shadow
			// and overlay come from disPlayView.
			headerView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_active_detail1, null, false);
			inform_header = (CircleImageView) headerView
					.findViewById(R.id.inform_header);
			addFaceToolView = disPlayView.findViewById(R.id.add_tool);
			send_time = (TextView) headerView
					.findViewById(R.id.inform_send_time);
			send_content = (TextView) headerView
					.findViewById(R.id.inform_send_content);
			inform_author_title = (TextView) headerView
					.findViewById(R.id.inform_author_title);
			inform_author = (TextView) headerView
					.findViewById(R.id.inform_auther);
			inform_author_grade = (TextView) headerView
					.findViewById(R.id.inform_auther_grade);
			agency = (TextView) headerView.findViewById(R.id.agency);
			inform_author_describe = (TextView) headerView
					.findViewById(R.id.inform_author_describe);
			play = (RelativeLayout) headerView.findViewById(R.id.play);
			first_play = (CircleImageView) headerView.findViewById(R.id.first_play);
			first_anim = (AnimationDrawable) first_play.getBackground();
			tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
			fav_tab = (LinearLayout) headerView.findViewById(R.id.fav);
			share_tab = (LinearLayout) headerView.findViewById(R.id.share);
			collection_tab = (LinearLayout) headerView
					.findViewById(R.id.collection);
			collection_color = (TextView) headerView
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
			child_face = (CircleImageView) headerView
					.findViewById(R.id.child_face);
			favGridView = (GridView) headerView.findViewById(R.id.like_grid);
			favAdapter = new FavAdapter(mContext);
			favGridView.setAdapter(favAdapter);
			imageViewPager = (HackyViewPager) headerView.findViewById(R.id.vp);
			group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
			imageAdapter = new ImageAdapter(mContext);
			imageViewPager.setAdapter(imageAdapter);
			imageViewPager.setOnPageChangeListener(new MyPageOnChanged());
			commentListView = (ListView) disPlayView
					.findViewById(R.id.comment_list);
			// The header is added before setAdapter, which older ListView versions require.
			commentListView.addHeaderView(headerView);
			// A transparent cache colour hint stops older platforms from painting a solid
			// background behind rows while scrolling.
			commentListView.setCacheColorHint(0);
			commentAdapter = new ActiveCommentAdapter(mContext);
			commentListView.setAdapter(commentAdapter);
			comment_count_text = (TextView) headerView
					.findViewById(R.id.comment_count);

			shadow = (RelativeLayout) disPlayView.findViewById(R.id.shadow);
			showBigImg = (InformShowDlg) disPlayView
					.findViewById(R.id.inform_show_bigimg);
			// initDlg reads showBigImg's child views, so it must run after showBigImg is found.
			initDlg();
			// Requests the full detail for this item and user. The reply arrives in showResult
			// with method "getPushDetail".
			NetSycTask task = new NetSycTask(mContext, "getPushDetail", false);
			task.execute(imageInfoItem.id, spUtile.getUserId());
		}

		ImageView img;
		public ImageView send_img;
		public RelativeLayout play;
		public TextView tv_voice_time;
		public AnimationDrawable animPlay;
		AnimationDrawable anim, first_anim;
		private CircleImageView first_play;
		String fileName;
		public SelectFaceHelper mFaceHelper;
		View addFaceToolView;
		public TextView friend_name;
		public TextView send_time;
		boolean isVisbilityFace;
		CheckBox alternative, alternative_emojicon;
		private SpeexRecorder recorderInstance;
		RelativeLayout shadow;
		float lastPositionX;
		float lastPositionY;
		boolean isClick = true;

		/**
		 * init voice struts
		 */
		private void InitVoice() {
			img = (ImageView) disPlayView.findViewById(R.id.record);
			// R.anim.recording is used as a drawable, so getDrawable yields the AnimationDrawable
			// shown while recording.
			img.setImageResource(R.anim.recording);
			anim = (AnimationDrawable) img.getDrawable();

			alternative = (CheckBox) disPlayView
					.findViewById(R.id.inform_input_alternative);
			alternative_emojicon = (CheckBox) disPlayView
					.findViewById(R.id.emojicon_text_alternative);

			content_describe = (EditText) disPlayView
					.findViewById(R.id.inform_input_edit);
			content_describe.setOnClickListener(new ActiveDetailEmojiToggleClickListener(this));
			comment_send = (TextView) disPlayView
					.findViewById(R.id.inform_comment_send);
			// The fragment itself handles the send button; onClick(int) acts on its id.
			comment_send.setOnClickListener(this);
			setAlternativeCheck();
			// The input bar starts in voice mode each time it is set up.
			VoiceDescribe();
		}

		/**
		 * Any tap on the overlay or on the photo inside it closes the full-size view.
		 */
		private void initDlg() {
			imageView = showBigImg.imageView;
			mProgressBar = showBigImg.mProgressBar;
			showBigImg.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						goneView();
						break;
					}
					return true;
				}
			});
			imageView.setOnViewTapListener(new OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					goneView();
				}
			});
		}

		protected void goneView() {
			// The image is reset to the empty placeholder before hiding, so the next opening does
			// not show the previous picture while loading. The progress bar is shown again for
			// that next load.
			imageView.setImageResource(R.drawable.body_empty);
			if (showBigImg.isShown()) {
				showBigImg.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void setData() {
		}

		@Override
		public void onResume() {
			super.onResume();
			// Items from the intent list or stub pages may lack image_list. Such pages stay blank
			// here until the detail request completes and showResult calls InitData.
			if (imageInfoItem.image_list != null) {
				InitData(imageInfoItem);
			}
		}

		/**
		 * Replaces this page's item with the given one and redraws the whole header. It also
		 * rewires every listener with the new item and resets the input bar to voice mode. It runs
		 * on resume and after each detail load.
		 */
		private void InitData(final InformInfo imageInfo) {
			imageInfoItem = imageInfo;

			imageAdapter.addAll(imageInfo.image_list, true);
			imageAdapter.notifyDataSetChanged();

			// The avatar is skipped when user_face is empty. Otherwise the http check is made on
			// user_face, while isFromInfoList selects whether send_face or user_face is displayed.
			if (!PublicUtils.isEmpty(imageInfo.user_face)) {
				if (imageInfo.user_face.startsWith("http")) {
					if (isFromInfoList) {
						bitmapUtils.display(inform_header,
								imageInfo.send_face);
					} else {
						bitmapUtils.display(inform_header,
								imageInfo.user_face);
					}
				} else {
					if (isFromInfoList) {
						bitmapUtils
								.display(inform_header, "http://www.picshare.example"
										+ imageInfo.send_face);
					} else {
						bitmapUtils.display(inform_header,
								"http://www.picshare.example"
										+ imageInfo.user_face);
					}
				}
			}
			// img is turned into a full URL in place on the shared item, so later readers of this
			// item get the prefixed form.
			if (imageInfo.img != null && !imageInfo.img.startsWith("http")) {
				imageInfo.img = "http://www.picshare.example" + imageInfo.img;
			}
			if (!PublicUtils.isEmpty(imageInfo.child_face)) {
				bitmapUtils.display(child_face, imageInfo.child_face);
			}
			if (imageInfo != null && imageInfo.push_time != null) {
				send_time.setText(imageInfo.push_time);
			}
			if (!PublicUtils.isEmpty(imageInfo.content.img_title)) {
				inform_author_title.setText(imageInfo.content.img_title);
			}
			if (!PublicUtils.isEmpty(imageInfo.content.child_name)) {
				inform_author.setText(imageInfo.content.child_name);
			}
			if (!PublicUtils.isEmpty(imageInfo.content.child_grade)) {
				inform_author_grade.setText(imageInfo.content.child_grade);
			}
			if (!PublicUtils.isEmpty(imageInfo.content.img_describe)) {
				inform_author_describe.setText(imageInfo.content.img_describe);
				inform_author_describe.setVisibility(View.VISIBLE);
			} else {
				inform_author_describe.setVisibility(View.GONE);
			}
			// The agency label appears only when an agency is set; tapping it opens the agency
			// page with the sender id and child id.
			if (!PublicUtils.isEmpty(imageInfo.agency)) {
				agency.setText("来自" + imageInfo.agency);
				agency.setVisibility(View.VISIBLE);
				agency.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AgencyDetailActivity.class);
						intent.putExtra("owner_id", imageInfo.send_userid);
						intent.putExtra("child_id", imageInfo.child_id);
						startActivity(intent);
					}
				});
			} else {
				agency.setVisibility(View.GONE);
			}
			if (!PublicUtils.isEmpty(imageInfo.image_count)) {
				img_count
						.setText(imageInfo.image_count
								+ "个作品");
			}
			// is_fans and is_follow hold "0" or "1" and must be non-null here. The first block
			// sets the note about the author following the viewer, and the second block sets the
			// follow button and label.
			if (imageInfo.is_fans.equals("0")) {
				is_foucs.setText("");
			} else if (imageInfo.is_fans.equals("1")
					&& imageInfo.is_follow.equals("1")) {
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			} else if (imageInfo.is_fans.equals("1")) {
				is_foucs.setText("已关注了你哦");
			}
			if (imageInfo.is_follow.equals("0")) {

				foucs_state.setBackgroundResource(R.drawable.add_foucs);
				foucs_state.setVisibility(View.VISIBLE);
			} else if (imageInfo.is_follow.equals("1")) {
				foucs_state.setVisibility(View.GONE);
				foucs_name.setText("已关注");
			}

			// A null or empty like list hides the grid. Otherwise the count and the likers are
			// shown, and the adapter's list is replaced.
			if (imageInfo.like_list == null
					|| imageInfo.like_list.size() == 0) {
				favGridView.setVisibility(View.GONE);
			} else {
				fav_count.setText(Integer.toString(imageInfo.like_list.size()));
				favGridView.setVisibility(View.VISIBLE);
				favAdapter.addAll(imageInfo.like_list, true);
				favAdapter.notifyDataSetChanged();
			}

			// The default icon is set first, so a null is_collect shows as not collected; is_liked
			// below works the same way.
			collection_color.setBackgroundResource(R.drawable.collection);
			if (imageInfo.is_collect != null) {
				if (imageInfo.is_collect.equals("1")) {
					collection_color
							.setBackgroundResource(R.drawable.collection_h);

				} else {
					collection_color
							.setBackgroundResource(R.drawable.collection);

				}
			}

			fav_color.setBackgroundResource(R.drawable.fav);
			if (imageInfo.is_liked != null) {
				if (imageInfo.is_liked.equals("1")) {
					fav_color.setBackgroundResource(R.drawable.fav_h);

				} else {
					fav_color.setBackgroundResource(R.drawable.fav);

				}
			}

			// A null comment_list leaves the comment list and count as they were. An empty list
			// shows the invitation to comment first.
			if (imageInfo.comment_list != null) {
				commentAdapter.addAll(imageInfo.comment_list, true);
				commentAdapter.notifyDataSetChanged();
				if (imageInfo.comment_list.size() > 0) {
					comment_count_text.setText("共有"
							+ imageInfo.comment_list.size() + "条");
				} else if (imageInfo.comment_list.size() == 0) {
					comment_count_text.setText("还没有评论，快来抢沙发吧~~");
				}
			}

			if (PublicUtils.isEmpty(imageInfo.voice)) {
				play.setVisibility(View.GONE);
				tv_voice_time.setVisibility(View.GONE);
			} else {
				play.setVisibility(View.VISIBLE);
				tv_voice_time.setVisibility(View.VISIBLE);
				String voiceTime = imageInfo.voice_time;
				// The duration is shown only when it is set and non-zero. For example, "12" is
				// shown as 12 followed by an apostrophe.
				if (voiceTime != null && !"".equals(voiceTime)
						&& Integer.parseInt(voiceTime) != 0) {
					tv_voice_time.setText(voiceTime + "'");
				}
			}
			// Playback is handed to PlayRecordActivity with the whole item.
			play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PlayRecordActivity.class);
					intent.putExtra("imageInfoWork", imageInfo);
					startActivity(intent);
				}
			});
			fav_tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// is_liked "0" sends a like and "1" removes it; a null value ignores the tap.
					// The outcome returns through showResult as "addLike" or "deleteLike".
					if (imageInfo.is_liked != null) {
						if (imageInfo.is_liked.equals("0")) {
							addLike(true, imageInfo.img_id, spUtile.getUserId(),
									spUtile.getUserName());
						} else if (imageInfo.is_liked.equals("1")) {
							cancleLike(true, imageInfo.img_id, spUtile.getUserId());
						}
					}
				}
			});
			// Each of these listeners receives this fragment and the current item, so they are
			// rebuilt on every InitData.
			collection_tab.setOnClickListener(new ActiveDetailCollectClickListener(this, imageInfo));
			foucs_tab.setOnClickListener(new ActiveDetailFollowClickListener(this, imageInfo));
			share_tab.setOnClickListener(new ActiveDetailShareClickListener(this, imageInfo));

			commentListView.setOnItemClickListener(new ActiveDetailCommentItemClickListener(this, imageInfo));

			child_face.setOnClickListener(new ActiveDetailAuthorDetailClickListener(this, imageInfo));

			shadow.setOnClickListener(new ActiveDetailResponseToggleClickListener(this));

			favGridView.setOnItemClickListener(new ActiveDetailLikeListItemClickListener(this, imageInfo));
			headerView.findViewById(R.id.fav_id).setOnClickListener(
					new ActiveDetailLikeListClickListener(this, imageInfo));

			commentListView
					.setOnItemLongClickListener(new ActiveDetailCommentItemLongClickListener(this));
			commentListView
					.setOnCreateContextMenuListener(new ActiveDetailCommentContextMenuListener(this, imageInfo));

			// Runs last so the bottom input bar is reset to voice mode after the header is filled.
			InitVoice();
		}

		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.inform_comment_send:
				// An empty text shows a prompt instead of sending.
				if (PublicUtils.isEmpty(content_describe.getText().toString())) {
					showText("写点什么");
				} else {
					Send_Comment();
				}
				break;
			}
		}

		/**
		 * Each action runs a task named by its method string, and showResult picks the reply apart
		 * by that same name. showDialog is passed to setShow.
		 */
		public void addLike(boolean showDialog, String img_id,
				String user_id, String user_name) {
			NetSycTask task = new NetSycTask(mContext, "addLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id, user_name);
		}

		public void cancleLike(boolean showDialog, String img_id,
				String user_id) {
			NetSycTask task = new NetSycTask(mContext, "deleteLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id);
		}

		public void cancleCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteCollection");
			task.setShow(b);
			// The collection tasks send the user id before the image id, the reverse of the like
			// tasks.
			task.execute(userId, img_id);
		}

		public void addCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "addCollection");
			task.setShow(b);
			task.execute(userId, img_id);
		}

		public void deleteComment(boolean b, String id, String img_id,
				String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteComment");
			task.setShow(b);
			task.execute(id, img_id, userId);
		}

		@Override
		public void showErrorText(String errorStr) {
			super.showErrorText(errorStr);
			// A failed comment post replaces the first entry of comment_list with the pending
			// comment marked with state "-1". The list must already exist and hold at least one
			// entry.
			if (method.equals("addComment")) {
				cominfo.state = "-1";
				imageInfoItem.comment_list.set(0, cominfo);
				commentAdapter.addAll(imageInfoItem.comment_list, true);
				commentAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public boolean showResult(Object result) {
			// Every reply carries its payload in BaseGsonBean.data, and its type depends on
			// method: InformInfo, a list, or CollectionInfo.
			Object contents = ((BaseGsonBean) result).data;
			if ("getPushDetail".equals(method)) {
				// The loaded detail is drawn first, then the host's page list is updated.
				InformInfo imageInfoWork = (InformInfo) contents;
				InitData(imageInfoWork);

				PublicUtils.log("borderRightItem"
						+ ((ActiveDetailPagerFragment) mContext).borderRightItem
						+ "Next_ID" + imageInfoWork.next_id + "  ID:"
						+ imageInfoWork.id + "imageInfoWork.next_child_name:"
						+ imageInfoWork.next_child_name);

				// on the last page, append a placeholder page for the next work
				if (((ActiveDetailPagerFragment) mContext).borderRightItem == curItem
						&& !imageInfoWork.next_id.equals("0")) {
					InformInfo imageWork = new InformInfo();
					imageWork.content = new Content();// 置空
					// The stub's curItem and id are all its own fragment needs to request the
					// detail itself.
					imageWork.curItem = curItem + 1;
					imageWork.id = imageInfoWork.next_id;
					if (!PublicUtils.isEmpty(imageInfoWork.next_child_name)) {
						imageWork.content.child_name = imageInfoWork.next_child_name;
					}
					if (!PublicUtils.isEmpty(imageInfoWork.next_title)) {
						imageWork.content.img_title = imageInfoWork.next_title;
					}
					((ActiveDetailPagerFragment) mContext).borderRightItem = curItem + 1;
					((ActiveDetailPagerFragment) mContext).mAdapter.add(
							imageWork, false);
				} else {
					((ActiveDetailPagerFragment) mContext).mAdapter.informInfoList
							.set(curItem, imageInfoWork);
				}
				((ActiveDetailPagerFragment) mContext).mAdapter
						.notifyDataSetChanged();
			} else {
				// Set for every reply other than the detail load.
				application.activeChanged = true;
				if ("addLike".equals(method)) {
					imageInfoItem.is_liked = "1";
					fav_color.setBackgroundResource(R.drawable.fav_h);
					// The reply's like list replaces the item's list. Listeners of "refreshFav"
					// then get the list, the new is_liked value and this page's index.
					if ((ArrayList) contents != null) {
						imageInfoItem.like_list = (ArrayList) contents;
						if (imageInfoItem.like_list != null
								&& imageInfoItem.like_list.size() != 0) {
							fav_count.setText(Integer
									.toString(imageInfoItem.like_list.size()));
							favGridView.setVisibility(View.VISIBLE);
							favAdapter.addAll(imageInfoItem.like_list, true);
							favAdapter.notifyDataSetChanged();
						}
					} else {
						favGridView.setVisibility(View.GONE);
						imageInfoItem.like_list = null;
						fav_count.setText("");
					}

					Intent favIntent = new Intent("refreshFav");
					favIntent.putExtra("likeList", imageInfoItem.like_list);
					favIntent.putExtra("is_liked", imageInfoItem.is_liked);
					favIntent.putExtra("curItem", curItem);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							favIntent);
				} else if ("deleteLike".equals(method)) {
					imageInfoItem.is_liked = "0";
					fav_color.setBackgroundResource(R.drawable.fav);
					// An empty or missing list after unliking is stored as null and the count is
					// blanked.
					if ((ArrayList) contents != null) {
						imageInfoItem.like_list = (ArrayList) contents;
						if (imageInfoItem.like_list == null
								|| imageInfoItem.like_list.size() == 0) {
							favGridView.setVisibility(View.GONE);
							imageInfoItem.like_list = null;
							fav_count.setText("");
							favAdapter.notifyDataSetChanged();
						} else {
							fav_count.setText(Integer
									.toString(imageInfoItem.like_list.size()));
							favGridView.setVisibility(View.VISIBLE);
							favAdapter.addAll(imageInfoItem.like_list, true);
							favAdapter.notifyDataSetChanged();

						}
					} else {
						favGridView.setVisibility(View.GONE);
						imageInfoItem.like_list = null;
						fav_count.setText("");
						favAdapter.notifyDataSetChanged();
					}

					Intent favIntent = new Intent("refreshFav");
					favIntent.putExtra("likeList", imageInfoItem.like_list);
					favIntent.putExtra("curItem", curItem);
					favIntent.putExtra("is_liked", imageInfoItem.is_liked);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							favIntent);
				}
				// Adding and deleting a comment both return the full new comment list, which
				// refreshComment applies.
				if ("addComment".equals(method)) {
					refreshComment((ArrayList<CommentaryInfo>) contents);

				} else if ("deleteComment".equals(method)) {

					refreshComment((ArrayList<CommentaryInfo>) contents);
				} else if ("deleteCollection".equals(method)) {
					collection_count
							.setText(((CollectionInfo) contents).count);
					// A collection count of "0" or null is shown as blank, and any other value as
					// the number itself.
					if (((CollectionInfo) contents).count != null) {

						if (((CollectionInfo) contents).count.equals("0")) {
							collection_count.setText("");
						} else {
							collection_count
									.setText(((CollectionInfo) contents).count);
						}
					} else {
						collection_count.setText("");
					}
					// The item keeps the new count and state, so later taps and redraws of this
					// page see the change.
					imageInfoItem.collect_count = ((CollectionInfo) contents).count;
					imageInfoItem.is_collect = "0";
					collection_color
							.setBackgroundResource(R.drawable.collection);
				} else if ("addCollection".equals(method)) {
					collection_count
							.setText(((CollectionInfo) contents).count);
					imageInfoItem.collect_count = ((CollectionInfo) contents).count;
					imageInfoItem.is_collect = "1";
					collection_color
							.setBackgroundResource(R.drawable.collection_h);

				} else if ("addFollow".equals(method)) {
					imageInfoItem.is_follow = "1";
					foucs_state.setVisibility(View.GONE);
					foucs_name.setText("已关注");
					// Following someone who already follows the viewer shows the mutual label.
					if (imageInfoItem.is_fans.equals("1")) {
						is_foucs.setText("互相关注");
					}
				}
			}
			return false;
		}

		/**
		 * A null list becomes an empty one, which shows the invitation text. The broadcast still
		 * carries the list as received, together with this page's index.
		 */
		public void refreshComment(ArrayList<CommentaryInfo> list) {
			if (list != null) {
				imageInfoItem.comment_list = list;
				commentAdapter.addAll(imageInfoItem.comment_list, true);

			} else {
				imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
				commentAdapter.addAll(imageInfoItem.comment_list, true);
			}
			commentAdapter.notifyDataSetChanged();
			if (imageInfoItem.comment_list != null
					&& imageInfoItem.comment_list.size() > 0) {
				comment_count_text.setText("共有"
						+ imageInfoItem.comment_list.size() + "条");
			} else if (imageInfoItem.comment_list.size() == 0) {
				comment_count_text.setText("还没有评论，快来抢沙发吧~~");
			}
			Intent comIntent = new Intent("refreshCom");
			comIntent.putExtra("comList", list);
			comIntent.putExtra("curItem", curItem);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(comIntent);
		}

		/**
		 * Arguments go to the task in this exact order, with pid marking the comment being replied
		 * to.
		 */
		public void addComment(boolean showDialog, String image_id,
				String user_id, String user_name, String to_user_id,
				String to_user_name, String message, String pid,
				String owner_name, String child_id, String to_child_id) {
			NetSycTask task = new NetSycTask(mContext, "addComment");
			task.setShow(showDialog);
			task.execute(image_id, user_id, user_name, to_user_id,
					to_user_name, message, pid, owner_name, child_id,
					to_child_id);
		}

		SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new ActiveDetailFaceOperateListener(this);

		private void setAlternativeCheck() {
			// One checkbox switches between voice and text input, the other shows or hides the
			// emoji panel.
			alternative
					.setOnCheckedChangeListener(new ActiveDetailFaceInputCheckedListener(this));
			alternative_emojicon
					.setOnCheckedChangeListener(new ActiveDetailFaceToolCheckedListener(this));

		}

		public void VoiceDescribe() {
			// Voice mode: the field is cleared and unfocused and used as a press-to-talk button,
			// with the send button and emoji toggle hidden.
			content_describe.setText("");
			content_describe.clearFocus();
			content_describe.setHint("按住说话");
			content_describe.setGravity(Gravity.CENTER);
			disPlayView.findViewById(R.id.input_relative).setBackgroundResource(
					R.drawable.btn_voice);
			comment_send.setVisibility(View.GONE);
			alternative_emojicon.setVisibility(View.GONE);
			// Voice mode: pressing starts a recording and lifting stops it and sends it. Returning
			// true keeps the EditText from taking focus or opening the keyboard while recording.
			content_describe.setOnTouchListener(new ActiveDetailVoiceRecordTouchListener(this));

		}

		final void TextDescribe() {
			comment_send.setVisibility(View.VISIBLE);
			content_describe.setText("");
			// Reply state is cleared, so text typed after switching modes is a plain comment until
			// a reply target is set again.
			answer = "";
			pid = "";
			to_user_id = "";
			content_describe.setHint("");
			content_describe.requestFocus();

			content_describe.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			content_describe.setPadding(5, 0, 0, 0);

			disPlayView.findViewById(R.id.input_relative).setBackgroundResource(
					R.drawable.input_text);
			alternative_emojicon.setVisibility(View.VISIBLE);

			// In text mode, touching the field is handled by the emoji-panel touch listener
			// instead of the recorder.
			content_describe.setOnTouchListener(new ActiveDetailFaceToolTouchListener(this));
		}



		protected void stopRecord() {
			// Clearing the flag ends the recording thread's loop. It must follow startRecord,
			// which creates recorderInstance.
			recorderInstance.setRecording(false);
		}

		protected void startRecord() {
			// Every recording gets a fresh file name, and the recorder runs on its own thread
			// while its flag is true.
			fileName = FileNameGenerate.generateId();
			recorderInstance = new SpeexRecorder(mContext, fileName);
			recorderInstance.setRecording(true);
			Thread th = new Thread(recorderInstance);
			th.start();
		}

		@Override
		public void showNoData() {
			super.showNoData();
		}

		String to_user_id, pid, to_child_id;

		CommentaryInfo cominfo;

		final void Send_Comment() {
			showText("评论发送");
			// A fresh comment object is built per send and kept in cominfo, so showErrorText can
			// mark it if the post fails.
			cominfo = new CommentaryInfo();
			if (isTextComment) {
				cominfo.message = content_describe.getText().toString().trim();
				content_describe.setText("");
			}

			addFaceToolView.setVisibility(View.GONE);
			hideInputManager(mContext);
			// The panel and keyboard close at once, and the comment reaches the handler two
			// seconds later.
			handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
		}

		public void Comment_Send(CommentaryInfo cominfo, boolean isTextComment) {

			// Voice comments are posted by SendActiveComment to the comment URL. Text comments use
			// the addComment task, with cominfo.id passed as the pid argument.
			if (!isTextComment) {
				send_comment = new SendActiveComment(
						ActiveDetailFragment.this, cominfo);
				send_comment.execute(Urls.addComment);
			} else {

				addComment(false, cominfo.image_id, cominfo.user_id,
						cominfo.user_name, cominfo.to_user_id,
						cominfo.to_user_name, cominfo.message, cominfo.id,
						cominfo.owner_name, cominfo.child_id,
						cominfo.to_child_id);
				content_describe.setText("");
			}

			addFaceToolView.setVisibility(View.GONE);
			hideInputManager(mContext);
			commentAdapter.notifyDataSetChanged();
		}

		/**
		 * The host's back press lands here. The first press closes an open emoji panel, and only a
		 * later press finishes the activity.
		 */
		public void onBackPressed() {
			if (addFaceToolView.getVisibility() == View.VISIBLE) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				return;
			}
			mContext.finish();
		}

		public void hideInputManager(Context ct) {
			// The field takes focus first so the activity has a focused view whose window token
			// can hide the keyboard. Any failure, such as no focused view, is ignored.
			content_describe.requestFocus();
			shadow.setVisibility(View.GONE);
			try {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}

		public void showInputManager() {
			content_describe.requestFocus();
			// The shadow covers the page behind the input while the keyboard is up;
			// toggleSoftInput shows the keyboard if it is hidden.
			shadow.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Matches the registration made in registerBR during init.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					receiver);
		}

		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LocalAction);
			LocalBroadcastManager.getInstance(mContext).registerReceiver(
					receiver, intentFilter);
		}

	}

}
