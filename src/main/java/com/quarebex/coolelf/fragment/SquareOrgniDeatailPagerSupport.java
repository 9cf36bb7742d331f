/*
 * Shows a pager of square works that the user can swipe through. Each page is a fragment that
 * loads one work's detail from the server and fills a header above a comment list: the work's
 * images, author, likes, collection, follow state and voice clip. The activity reads the starting
 * work and the list from the intent "info" and "list" extras into MyAdapter.informInfoList.
 * getItem stamps each page index into the work as curItem, and newInstance hands the work to the
 * fragment as the "workInfo" argument. init requests the detail, and showResult passes it to
 * InitData. When the last page loads and reports a next work, showResult appends a stub for that
 * work and moves borderRightItem forward. Comments are sent by posting message 1 to the handler
 * after a delay, either from Send_Comment or from the LocalAction broadcast receiver.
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioLoader.OnPlayStateListener;
import com.gauss.speex.encode.FileNameGenerate;
import com.gauss.speex.encode.SpeexRecorder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.activity.FavListActivity;
import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.adapter.ActiveCommentAdapter;
import com.quarebex.coolelf.adapter.FavAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.net.HttpMethods;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendOrgnizationDetailComment;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.InformShowDlg;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

/**
 * Hosts the work pager. Fragments reach back into this activity by casting their context to read
 * borderRightItem and mPager and to change mAdapter's list.
 */
public class SquareOrgniDeatailPagerSupport extends SherlockFragmentActivity {

	private MyAdapter mAdapter;
	private HackyViewPager mPager;
	private ActionBar actionBar;
	/**
	 * Index of the last page in the adapter list. A fragment whose curItem equals this value may
	 * append the next work and advance it by one.
	 */
	private int borderRightItem;
	/**
	 * Static reference, replaced by each newly created activity in onCreate.
	 */
	public static SquareOrgniDeatailPagerSupport instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.fragment_pager);
		instance = this;
		Intent intent = getIntent();
		// The starting work. Its curItem selects the first page shown and its title becomes the
		// first action bar title.
		SquareWorkInfo imageInfo = (SquareWorkInfo) intent.getSerializableExtra("info");
		mAdapter = new MyAdapter(getSupportFragmentManager());
		// Unchecked cast of the serialized list. With 5 works, borderRightItem becomes 4.
		List<SquareWorkInfo> mInfolist= (List<SquareWorkInfo>) intent.getSerializableExtra("list");
		mAdapter.informInfoList = mInfolist;
		borderRightItem = mInfolist.size()-1;
		
		actionBar.setTitle(imageInfo.title);
		
		// Called before the adapter is set on the pager, so the pager reads the filled list from
		// the start.
		mAdapter.notifyDataSetChanged();
		mPager = (HackyViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Passing false jumps straight to the page without a scroll animation.
		mPager.setCurrentItem(imageInfo.curItem,false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A work with a null title, such as an appended stub whose next_title was empty,
				// gets a fixed default title.
				if (mAdapter.informInfoList.get(position).title==null) {
					actionBar.setTitle("作品");
				}else {
					actionBar.setTitle(mAdapter.informInfoList.get(position).title);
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
	 * State pager adapter, so pages that go off screen may be destroyed and rebuilt from
	 * informInfoList later. The list is public and fragments write to it directly.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {

		public List<SquareWorkInfo> informInfoList = new ArrayList<SquareWorkInfo>();

		public MyAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return informInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// 这里重写,调用Fragment子类对象.
			SquareOrgniDetailFragment detail=null;
			// A null list or a null entry makes this return null instead of a fragment.
			if (informInfoList == null||informInfoList.get(position)==null) {
			}else {
				// Writes the position into the work before it is serialized into the fragment
				// arguments. The fragment reads it back as its own curItem.
				informInfoList.get(position).curItem = position;
				detail = SquareOrgniDetailFragment.newInstance(informInfoList.get(position));
			}
			return detail;
		}

		/**
		 * With up true, replaces the entry at the work's own curItem, which must already be a
		 * valid index. With up false, appends it. A null work changes nothing.
		 */
		public void add(SquareWorkInfo informWorkInfo,boolean up) {
			if (informWorkInfo!=null) {
				if (up) {
					informInfoList.set(informWorkInfo.curItem, informWorkInfo);
				}else {
					informInfoList.add(informWorkInfo);
				}
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// On Honeycomb and later, pops the framework fragment manager's back stack if it has
			// entries and finishes otherwise. Older versions always finish. The method returns
			// false in every case.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Returning to the parent activity via title click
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
		// instantiateItem on the current index gives the fragment the state adapter holds for that
		// position. The back press is passed to it so it can close the face panel before leaving.
		Object page = mAdapter.getCount() > 0 ? mAdapter.instantiateItem(mPager, mPager.getCurrentItem()) : null;
		if (page instanceof SquareOrgniDetailFragment) {
			((SquareOrgniDetailFragment) page).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Detail page for one work. It overrides BaseFragment's loadXml, getIntentData and init hooks
	 * and answers network results through showResult and showErrorText.
	 */
	public static class SquareOrgniDetailFragment extends BaseFragment {

		public TextView friend_name;
		private ListView commentListView;
		private GridView favGridView;
		private LayoutInflater inflater;
		ActiveCommentAdapter commentAdapter;
		private FavAdapter favAdapter;
		private View headerView;
		private PhotoView imageView;
		private InformShowDlg showBigImg;
		private TextView is_foucs;
		private ProgressBar mProgressBar;
		TextView fav_color;
		private TextView fav_count;
		private TextView collection_count;
		/**
		 * The broadcast action this fragment registers for in registerBR. A matching broadcast
		 * starts a reply comment.
		 */
		public final String LocalAction = "SquareOrgniDetailFragment";
		/**
		 * This page's index in the activity pager. It is compared with the pager's current item
		 * and with borderRightItem, and used to write fresh data back into the adapter list.
		 */
		private int curItem;
		private int arg2;
		TextView collection_color;
		private ArrayList<SquareWorkInfo> informsInfo = new ArrayList<SquareWorkInfo>();
		boolean isTextComment = false;
		SquareWorkInfo imageInfoItem;
		String answer = "";
		boolean isResponsing = false;
		public TextView send_time;
		private TextView inform_author_title;
		private TextView inform_author;
		private TextView inform_author_grade;
		private TextView agency;
		private TextView inform_author_describe;
		public TextView send_content;

		HackyViewPager imageViewPager;

		private ViewGroup group;

		/**
		 * Page-indicator dots. ImageAdapter.addAll rebuilds them only when a work has more than
		 * one image.
		 */
		private ImageView[] imageViews;// 小圆点图片的集合
		SendOrgnizationDetailComment send_comment;
		private TextView comment_count_text;
		private TextView foucs_name;
		private LinearLayout collection_tab;
		private LinearLayout fav_tab;
		private LinearLayout foucs_tab;
		private LinearLayout share_tab;
		private CircleImageView child_face;
		private TextView foucs_state;
		private TextView img_count;
		public RelativeLayout play;
		public AnimationDrawable animPlay;
		private CircleImageView first_play;
		public TextView tv_voice_time;
		String pid;
		private boolean isFromInfoList;

		@SuppressLint("NewApi")
		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
			// disPlayView is the BaseFragment field that every later findViewById on the page body
			// relies on.
			disPlayView = inflater.inflate(R.layout.activity_active_detail, container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {
			Bundle args = getArguments();
			// Reads the work that newInstance stored under "workInfo".
			imageInfoItem = args != null ? (SquareWorkInfo) args.getSerializable("workInfo") : null;
			curItem = imageInfoItem.curItem;
		}
		
		@SuppressLint({ "ResourceAsColor", "CutPasteId" })
		@Override
		public void init() {

			
			// Initializes the audio loader with the application context so that the play button
			// can later use AudioLoader.getInstance.
			AudioLoader.init(mContext.getApplicationContext(),null);
			// The header is inflated with no parent and then added as the list header, so it
			// scrolls together with the comments.
			headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_active_detail1, null, false);
			imageViewPager = (HackyViewPager) headerView.findViewById(R.id.vp);
			group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
			imageAdapter = new ImageAdapter(mContext);
			imageViewPager.setAdapter(imageAdapter);
			imageViewPager.setOnPageChangeListener(new MyPageOnChanged());
			// The face/tool panel belongs to the page body, not to the header.
			addFaceToolView = disPlayView.findViewById(R.id.add_tool);
			send_time = (TextView) headerView.findViewById(R.id.inform_send_time);
			send_content = (TextView) headerView.findViewById(R.id.inform_send_content);
			inform_author_title = (TextView) headerView.findViewById(R.id.inform_author_title);
			inform_author = (TextView) headerView.findViewById(R.id.inform_auther);
			inform_author_grade = (TextView) headerView.findViewById(R.id.inform_auther_grade);
			agency = (TextView) headerView.findViewById(R.id.agency);
			inform_author_describe = (TextView) headerView.findViewById(R.id.inform_author_describe);
			play = (RelativeLayout) headerView.findViewById(R.id.play);
			first_play = (CircleImageView) headerView.findViewById(R.id.first_play);
			first_anim=(AnimationDrawable) (first_play).getBackground();
			tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
			fav_tab = (LinearLayout) headerView.findViewById(R.id.fav);
			share_tab = (LinearLayout) headerView.findViewById(R.id.share);
			collection_tab = (LinearLayout) headerView.findViewById(R.id.collection);
			collection_color = (TextView) headerView.findViewById(R.id.collect_color);
			foucs_name = (TextView) headerView.findViewById(R.id.foucs_name);
			foucs_state = (TextView) headerView.findViewById(R.id.foucs_state);
			foucs_tab = (LinearLayout) headerView.findViewById(R.id.foucs_tab);
			is_foucs = (TextView) headerView.findViewById(R.id.is_foucus);
			img_count = (TextView) headerView.findViewById(R.id.inform_auther_workcount);
			fav_count = (TextView) headerView.findViewById(R.id.fav_count);
			fav_color = (TextView) headerView.findViewById(R.id.fav_color);
			collection_count = (TextView) headerView.findViewById(R.id.collectin_count);
			child_face = (CircleImageView) headerView.findViewById(R.id.child_face);

			favGridView = (GridView) headerView.findViewById(R.id.like_grid);
			favAdapter = new FavAdapter(mContext);
			favGridView.setAdapter(favAdapter);
			commentListView = (ListView) disPlayView.findViewById(R.id.comment_list);
			// The header is added before setAdapter, which older ListView versions require.
			commentListView.addHeaderView(headerView);
			// A transparent cache color hint stops a solid color from flashing behind rows while
			// scrolling.
			commentListView.setCacheColorHint(0);
			commentAdapter = new ActiveCommentAdapter(mContext);
			commentListView.setAdapter(commentAdapter);

			comment_count_text = (TextView) headerView.findViewById(R.id.comment_count);
			showBigImg = (InformShowDlg) disPlayView.findViewById(R.id.inform_show_bigimg);
			shadow=(RelativeLayout)disPlayView.findViewById(R.id.shadow);
			// Temporary shadow handler that hides the keyboard and the face panel. InitData later
			// replaces it.
			shadow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideInputManager(mContext);
					addFaceToolView.setVisibility(View.GONE);
				}
			});
			// initDlg needs showBigImg, which is looked up just above.
			initDlg();
			// Registers the reply receiver, which onDestroy unregisters. Next comes the request
			// for the work detail with the work id and the user id, and its result comes back in
			// showResult under "getSquareAdWorkDetail".
			registerBR();
			
			// 获取作品详情
			new NetSycTask(mContext,"getSquareAdWorkDetail",false).execute(imageInfoItem.id, spUtile.getUserId());
		}
		
		/**
		 * Looks up the comment input views and puts the input into voice mode. InitData calls it
		 * at its end, so it runs again on every detail load.
		 */
		private void InitVoice() {
			img = (ImageView) disPlayView.findViewById(R.id.record);
			// Sets an animation resource as the image so that getDrawable can be cast to
			// AnimationDrawable and started or stopped around recording.
			img.setImageResource(R.anim.recording);
			anim=(AnimationDrawable) img.getDrawable();
			alternative = (CheckBox) disPlayView.findViewById(R.id.inform_input_alternative);
			alternative_emojicon=(CheckBox) disPlayView.findViewById(R.id.emojicon_text_alternative);
			content_describe = (EditText) disPlayView.findViewById(R.id.inform_input_edit);
			content_describe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showInputManager();
					addFaceToolView.setVisibility(View.GONE);
					isVisbilityFace = false;
				}
			});
			comment_send = (TextView) disPlayView.findViewById(R.id.inform_comment_send);
			// The fragment itself is the listener. onClick(int) below has the case for this
			// button's id.
			comment_send.setOnClickListener(this);

			setAlternativeCheck();
			VoiceDescribe();
		}
		
		/**
		 * Wires the full-size image overlay. Any touch on the overlay hides it, and a tap on the
		 * photo calls goneView.
		 */
		private void initDlg() {
			imageView = showBigImg.imageView;
			mProgressBar = showBigImg.mProgressBar;
			showBigImg.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					showBigImg.setVisibility(View.GONE);
					// Returning false leaves the touch unconsumed, so the photo view inside still
					// receives it.
					return false;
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
			// Resets the photo to the empty placeholder so the next open does not show the
			// previous image, and shows the progress bar again for the next load.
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

			// Draws straight from the argument data only when it carries images. Appended stubs
			// have no image_list, so they stay blank until the server detail arrives through
			// showResult.
			if (imageInfoItem.image_list != null) {
				InitData(imageInfoItem);
			}

		}
		
		/**
		 * 加载图片信息
		 */
		private void InitData(final SquareWorkInfo imageInfo) {
			// Replaces the page's current work, so every later action and result uses this object.
			imageInfoItem = imageInfo;
			if (imageInfoItem.image_list != null && imageInfoItem.image_list.size() > 0) {
				// Passing true clears the old images before adding the new ones.
				imageAdapter.addAll(imageInfoItem.image_list,true);
			}
			// A relative url gets a fixed host prefix, so "/a.jpg" becomes that host followed by
			// "/a.jpg". Urls starting with "http" are left as they are.
			if (imageInfo.url != null && !imageInfo.url.startsWith("http")) {
				imageInfo.url = "http://www.media-host.example" + imageInfo.url;
			}
			if (!PublicUtils.isEmpty(imageInfo.child_face)) {
				bitmapUtils.display(child_face, imageInfo.child_face);
			}

			if (imageInfo != null && imageInfo.create_time != null) {
				send_time.setText(imageInfo.create_time);
			}

			if (!PublicUtils.isEmpty(imageInfo.title)) {
				inform_author_title.setText(imageInfo.title);
			}

			if (!PublicUtils.isEmpty(imageInfo.child_name)) {
				inform_author.setText(imageInfo.child_name);
			}

			if (!PublicUtils.isEmpty(imageInfo.author_grade)) {
				inform_author_grade.setText(imageInfo.author_grade);
			}
			if (!PublicUtils.isEmpty(imageInfo.describe)) {
				inform_author_describe.setText(imageInfo.describe);
				inform_author_describe.setVisibility(View.VISIBLE);
			} else {
				inform_author_describe.setVisibility(View.GONE);
			}
			if (!PublicUtils.isEmpty(imageInfo.agency)) {
				// The agency is shown after a fixed prefix. Its click listener does nothing.
				agency.setText("来自" + imageInfo.agency);
				agency.setVisibility(View.VISIBLE);
				agency.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				agency.setVisibility(View.GONE);
			}

			if (!PublicUtils.isEmpty(imageInfo.image_count)) {
				img_count.setText(imageInfo.image_count + "个作品");
			}
			
			/**
			 * 是否关注的逻辑
			 */
			if (imageInfo.is_fans.equals("0")) {
				// The follow flags are compared as the strings "0" and "1". is_fans "1" with
				// is_follow "1" shows the mutual-follow label, and is_fans "1" alone shows the
				// followed-you text. Any other value leaves the views unchanged.
				is_foucs.setText("");
			}else if(imageInfo.is_fans.equals("1")&&imageInfo.is_follow.equals("1")){
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			}else if (imageInfo.is_fans.equals("1")) {
				is_foucs.setText("已关注了你哦");
			}
			
			// is_follow "0" shows the add-follow button. "1" hides it and shows the followed
			// label.
			if (imageInfo.is_follow.equals("0")) {
				foucs_state.setBackgroundResource(R.drawable.add_foucs);
				foucs_state.setVisibility(View.VISIBLE);
			}else if (imageInfo.is_follow.equals("1")) {
				foucs_state.setVisibility(View.GONE);
				foucs_name.setText("已关注");
			}

			// A null or empty like list hides the liker grid. Otherwise the count is the list size
			// and the grid is refilled.
			if (imageInfo.like_list == null||imageInfo.like_list.size() ==0) {
				favGridView.setVisibility(View.GONE);
			}else {
				fav_count.setText(Integer.toString(imageInfo.like_list.size()));
				favGridView.setVisibility(View.VISIBLE);
				favAdapter.addAll(imageInfo.like_list,true);
				favAdapter.notifyDataSetChanged();
			}
			
			// Resets to the default icon first, so a null is_collect never leaves a highlighted
			// state from an earlier load.
			collection_color.setBackgroundResource(R.drawable.collection);
			if (imageInfo.is_collect != null) {
				if (imageInfo.is_collect.equals("1")) {
					collection_color.setBackgroundResource(R.drawable.collection_h);
				}
				else {
					collection_color.setBackgroundResource(R.drawable.collection);
				}
			}
			
			fav_color.setBackgroundResource(R.drawable.fav);
			if (imageInfo.is_liked != null) {
				if (imageInfo.is_liked.equals("1")) {
					fav_color.setBackgroundResource(R.drawable.fav_h);
				}
				else {
					fav_color.setBackgroundResource(R.drawable.fav);
				}
			}
			
			if (imageInfo.comment_list!=null) {
				commentAdapter.addAll(imageInfo.comment_list,true);
				commentAdapter.notifyDataSetChanged();
				if (imageInfo.comment_list.size() > 0) {
					// The count text includes the list size, so 3 comments gives a text with 3 in
					// it. An empty list shows an invitation text instead.
					comment_count_text.setText("共有" + imageInfo.comment_list.size() + "条");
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
				String voiceTime =imageInfo.voice_time;
				// A voice_time of "12" shows 12'. Empty or "0" leaves the text unset while the
				// view stays visible.
				if (voiceTime!=null&&!"".equals(voiceTime)&&Integer.parseInt(voiceTime)!=0) {
					tv_voice_time.setText(voiceTime+"'");
				}
			}
			// Builds the clip url from HttpMethods.BASE_URL plus the voice path. The play
			// animation starts when loading begins and stops on failure or completion.
			play.setOnClickListener(new OnClickListener() {

				
				@Override
				public void onClick(View v) {
					showText(null);
					AudioLoader mAudioLoader= AudioLoader.getInstance();
					mAudioLoader.play(HttpMethods.BASE_URL+imageInfo.voice,new OnPlayStateListener() {
						
						@Override
						public void onInitStart(String paramString) {
							first_play.setBackgroundResource(R.anim.recording_play);
							animPlay=(AnimationDrawable) (first_play).getBackground();
						    animPlay.start();
							
						}
						
						@Override
						public void onInitOk(String paramString) {
							
						}
						@Override
						public void onInitFailed(String paramString) {
							animPlay.stop();
							showText("播放失败");
							
						}
						@Override
						public void onComPletion(String paramString) {
							animPlay.stop();
						}
					});
				}
			});
			
			// Each tab gets a listener built with this fragment and the current work, so every
			// reload rebinds the tabs to the latest data.
			fav_tab.setOnClickListener(new SquareOrgniLikeClickListener(this, imageInfo));

			collection_tab.setOnClickListener(new SquareOrgniCollectClickListener(this, imageInfo));

			foucs_tab.setOnClickListener(new SquareOrgniFollowClickListener(this, imageInfo));


			share_tab.setOnClickListener(new SquareOrgniShareClickListener(this, imageInfo));
			

			commentListView.setOnItemClickListener(new SquareOrgniCommentItemClickListener(this, imageInfo));
			
			child_face.setOnClickListener(new SquareOrgniAuthorDetailClickListener(this, imageInfo));
			
			// Replaces the shadow handler installed in init.
			shadow.setOnClickListener(new SquareOrgniResponseToggleClickListener(this));
			favGridView.setOnItemClickListener(new SquareOrgniLikeListItemClickListener(this, imageInfo));
			
			headerView.findViewById(R.id.fav_id).setOnClickListener(new SquareOrgniLikeListClickListener(this, imageInfo));
			
			commentListView.setOnItemLongClickListener(new SquareOrgniCommentItemLongClickListener(this));
			commentListView.setOnCreateContextMenuListener(new SquareOrgniCommentContextMenuListener(this, imageInfo));
			
			InitVoice();
		}
		
		boolean isClick = true;
		/**
		 * Keeps the dots in step with the image pager by highlighting the selected index and
		 * greying the rest. It does nothing when there is one dot or fewer.
		 */
		public class MyPageOnChanged implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int position){
				if (imageViews.length > 1) {
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[position].setImageResource(R.drawable.dot_focused);
						// 不是当前选中的position就设置为灰色小圆点
						if (position != i) {
							imageViews[i].setImageResource(R.drawable.dot_normal);
						}
					}
				}
			}
		}	

		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.inform_comment_send:
				if (PublicUtils.isEmpty(content_describe.getText().toString())) {
					showText("写点什么");
				} else {
					Send_Comment();
				}

				break;
			}
		}

		private ImageAdapter imageAdapter;
		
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

			// 更新数据方法
			public void addAll(ArrayList<ImageInfoList> imageList, boolean clear) {
				// A null list is ignored. For 3 images, 3 dots are created and the first is marked
				// focused.
				if (imageList != null) {
					if (clear) {
						imageInfoList.clear();
						
					}
					// 有几个页码就有几个小圆点
					if(imageList.size() > 1){
						imageViews = new ImageView[imageList.size()];
						if (group!=null) {
							group.removeAllViews();
						}
						for (int i = 0; i < imageList.size(); i++) {
							imageDot = new ImageView(mcontext);
							// The dots are 15 by 15 pixels with 5-pixel margins, given in raw
							// pixels rather than dp.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15,15);
							lp.setMargins(5, 5, 5, 5);
						
							imageDot.setLayoutParams(lp);
							imageDot.setScaleType(ScaleType.FIT_CENTER);
							imageViews[i] = imageDot;
							// 默认第一页被选中，就设置为橙色小圆点，其他的都是灰色的
							if (i == 0) {
								imageViews[i].setImageResource(R.drawable.dot_focused);
							} else {
								imageViews[i].setImageResource(R.drawable.dot_normal);
							}
							if (group!=null) {
								group.addView(imageViews[i]);
							}
						}
		
					}

					// Appends after the optional clear, so passing false keeps the earlier images
					// as well.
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
				// The page key object is the page view itself.
				return view == object;
			}

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public Object instantiateItem(View container, final int position) {
			
				// Each page is an image with its own progress bar, full width and 300 pixels high.
				// The spinner shows until the bitmap arrives.
				final ImageViewWithProgressbar imageviewP=new ImageViewWithProgressbar(mcontext);
				imageviewP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300));
				imageviewP.mProgressBar.setVisibility(View.VISIBLE);
				
				// Tells a tap from a swipe by horizontal travel. Down at x=100 and up at x=105
				// moves 5 pixels and opens the full-size image. Up at x=120 moves 20 pixels,
				// counts as a swipe and resets the stored point. The listener consumes every
				// event.
				imageviewP.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						float currentX =event.getX();
						float currentY = event.getY();
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							lastPositionX = currentX;
							lastPositionY = currentY;
							break;
						case MotionEvent.ACTION_UP:
							if (currentX-lastPositionX >10||currentX-lastPositionX <-10) {
								lastPositionX = 0;
								lastPositionY = 0;
							}else {
								showBigImg.setVisibility(View.VISIBLE);
								bitmapUtil.display(imageView,(imageInfoList.get(position).url.startsWith("http") ? "" : "http://www.media-host.example") + imageInfoList.get(position).url);
							}
							break;
						}
						return true;
					}

				});
				
				// The callback hides the spinner only on success. A failed load leaves it
				// spinning.
				BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {
					
					@Override
					public void onLoadCompleted(ImageView container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						imageviewP.imageView.setImageBitmap(bitmap);
						imageviewP.mProgressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadFailed(ImageView arg0, String arg1,
							Drawable arg2) {
						
					}
				};
				// Uses the same prefix rule as InitData: urls starting with "http" are loaded as
				// given, and the rest get the fixed host.
				if (imageInfoList.get(position).url.startsWith("http")) {
					bitmapUtil.display(imageviewP.imageView,imageInfoList.get(position).url,callback);
				}else {
					bitmapUtil.display(imageviewP.imageView,"http://www.media-host.example" + imageInfoList.get(position).url,callback);
				}
				((ViewPager) container).addView(imageviewP);
				return imageviewP;
			}


		}
		/**
		 * Stores the down-event point. All image pages share these fields.
		 */
		float lastPositionX ;
		float lastPositionY ;
		/**
		 * Each action starts a NetSycTask named after its server method, and showResult dispatches
		 * on that name. Argument order differs by task: this one sends the comment id first, and
		 * the collection tasks send the user id before the image id.
		 */
		public void deleteComment(boolean b, String id, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteComment");
			task.setShow(b);
			task.execute(id, img_id, userId);
		}
		public void cancleCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteCollection");
			task.setShow(b);
			task.execute(userId, img_id);
		}

		public void addCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "addCollection");
			task.setShow(b);
			task.execute(userId, img_id);
		}

		/**
		 * Sends the ten comment fields in this fixed order. The pid parameter carries the id of
		 * the comment being replied to.
		 */
		public void addComment(boolean show, String image_id, String user_id, String user_name,
				String to_user_id, String to_user_name, String message, String pid,String owner_name,String child_id,String to_child_id) {
			NetSycTask task = new NetSycTask(mContext, "addComment");
			task.setShow(show);
			task.execute(image_id, user_id, user_name, to_user_id, to_user_name, message, pid,owner_name,child_id,to_child_id);
		}

		int onLongClickPosition = 0;

		/**
		 * When a comment send fails, marks cominfo with state "-1", puts it at index 0 of
		 * comment_list and redraws the list.
		 */
		@Override
		public void showErrorText(String errorStr) {
			super.showErrorText(errorStr);
			if(method.equals("addComment")){
				cominfo.state ="-1";
				imageInfoItem.comment_list.set(0, cominfo);
				commentAdapter.addAll(imageInfoItem.comment_list,true);
				commentAdapter.notifyDataSetChanged();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean showResult(Object result) {
			result = ((BaseGsonBean) result).data;
			if("getSquareAdWorkDetail".equals(method)){
				SquareWorkInfo imageInfoNew=  (SquareWorkInfo) result;
				InitData(imageInfoNew);
				SquareOrgniDeatailPagerSupport mActivity = (SquareOrgniDeatailPagerSupport)mContext;
				// Appends a stub only when this page is the last one loaded and the server gives a
				// next_id other than "0". For a list of 3 with borderRightItem 2, page 2 with
				// next_id "57" adds a page 3 stub and sets borderRightItem to 3. In every other
				// case the list entry at curItem is replaced with the full detail, so a rebuilt
				// page starts from it.
				if (mActivity.borderRightItem==curItem&&imageInfoNew.next_id!=null&&!imageInfoNew.next_id.equals("0")) {
					SquareWorkInfo imageWork = new SquareWorkInfo();
					imageWork.curItem=curItem+1;
					imageWork.id = imageInfoNew.next_id;
					if(!PublicUtils.isEmpty(imageInfoNew.next_child_name))
						imageWork.child_name = imageInfoNew.next_child_name;
					if(!PublicUtils.isEmpty(imageInfoNew.next_title))
						imageWork.title = imageInfoNew.next_title;
					mActivity.borderRightItem=curItem+1;
					mActivity.mAdapter.add(imageWork,false);
				}else {
					mActivity.mAdapter.informInfoList.set(curItem, imageInfoNew);
				}
				mActivity.mAdapter.notifyDataSetChanged();
			}else {
				// Any result other than the detail load sets the application's activeChanged flag.
				application.activeChanged = true;
				// 一些按钮跟图片无关
				if ("addLike".equals(method)) {
					imageInfoItem.is_liked ="1";
					fav_color.setBackgroundResource(R.drawable.fav_h);
					if ((ArrayList<LikeInfo>)result!=null) {
						imageInfoItem.like_list = (ArrayList<LikeInfo>)result;
						if (imageInfoItem.like_list != null && imageInfoItem.like_list.size() != 0) {
							fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
							favGridView.setVisibility(View.VISIBLE);
							favAdapter.addAll(imageInfoItem.like_list,true);
							favAdapter.notifyDataSetChanged();
						}
					}else {
						favGridView.setVisibility(View.GONE);
						imageInfoItem.like_list=null;
						fav_count.setText("");
					}
					// Broadcasts the new like list, the liked flag and this page index under the
					// "OrgniFav" action.
					Intent favIntent = new Intent("OrgniFav");
					favIntent.putExtra("likeList", imageInfoItem.like_list);
					favIntent.putExtra("is_liked", imageInfoItem.is_liked);
					favIntent.putExtra("curItem", curItem);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(favIntent);
				} else if ("deleteLike".equals(method)) {
					imageInfoItem.is_liked ="0";
					fav_color.setBackgroundResource(R.drawable.fav);
					if ((ArrayList<LikeInfo>)result!=null) {
						imageInfoItem.like_list = (ArrayList<LikeInfo>)result;
						if (imageInfoItem.like_list == null ||imageInfoItem.like_list.size() ==0) {
							favGridView.setVisibility(View.GONE);
							imageInfoItem.like_list=null;
							fav_count.setText("");
							favAdapter.notifyDataSetChanged();
						}else {
							fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
							favGridView.setVisibility(View.VISIBLE);
							favAdapter.addAll(imageInfoItem.like_list,true);
							favAdapter.notifyDataSetChanged();
						}
					}else {
						favGridView.setVisibility(View.GONE);
						imageInfoItem.like_list=null;
						fav_count.setText("");
						favAdapter.notifyDataSetChanged();
					}
					Intent favIntent = new Intent("OrgniFav");
					favIntent.putExtra("likeList", imageInfoItem.like_list);
					favIntent.putExtra("is_liked", imageInfoItem.is_liked);
					favIntent.putExtra("curItem", curItem);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(favIntent);
				} 
				// This chain starts a new if rather than continuing the like branches, but each
				// method name matches only one branch anyway.
				if ("addComment".equals(method)) {
					refreshComment((ArrayList<CommentaryInfo>) result);
				}else if ("deleteComment".equals(method)) {
					refreshComment((ArrayList<CommentaryInfo>) result);
				}else if ("deleteCollection".equals(method)) {
					// A null count or a count of "0" clears the label. Any other count is shown as
					// given.
					collection_count.setText(((CollectionInfo)result).count);
					if (((CollectionInfo)result).count != null) {
						if (((CollectionInfo)result).count.equals("0")) {
							collection_count.setText("");
						} else {
							collection_count.setText(((CollectionInfo)result).count);
						}
					} else {
						collection_count.setText("");
					}
					imageInfoItem.collect_count = ((CollectionInfo)result).count ;
					imageInfoItem.is_collect ="0";
					collection_color.setBackgroundResource(R.drawable.collection);
				} else if ("addCollection".equals(method)) {
					collection_count.setText(((CollectionInfo)result).count);
					imageInfoItem.collect_count = ((CollectionInfo)result).count ;
					imageInfoItem.is_collect ="1";
					collection_color.setBackgroundResource(R.drawable.collection_h);
				} else if ("addFollow".equals(method)) {
					imageInfoItem.is_follow = "1";
					foucs_state.setVisibility(View.GONE);
					// After following, is_fans "1" switches to the mutual-follow label and clears
					// the followed-you text.
					if(imageInfoItem.is_fans.equals("1")){
						is_foucs.setText("");
						foucs_name.setText("互相关注");
					}else {
						foucs_name.setText("已关注");
					}
				}
				
			}
			// Returns false on every path.
			return false;
		}

		/**
		 * A null result becomes an empty list, so comment_list is never null after this call and
		 * the count text can always be set.
		 */
		public void refreshComment(ArrayList<CommentaryInfo> result) {
			if (result != null) {
				imageInfoItem.comment_list = result;
				commentAdapter.addAll(imageInfoItem.comment_list, true);
			} else {
				imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
				commentAdapter.addAll(imageInfoItem.comment_list, true);
			}
			commentAdapter.notifyDataSetChanged();
			if (imageInfoItem.comment_list !=null&&imageInfoItem.comment_list.size() > 0) {
				comment_count_text.setText("共有" + imageInfoItem.comment_list.size() + "条");
			} else if (imageInfoItem.comment_list.size() == 0) {
				comment_count_text.setText("还没有评论，快来抢沙发吧~~");
			}

		}

		public void addLike(boolean showDialog, String img_id, String user_id, String user_name) {
			NetSycTask task = new NetSycTask(mContext, "addLike");
			task.setShow(showDialog);
			task.execute(img_id, user_id, user_name);
		}

		/**
		 * Runs the server's "deleteLike" method. Its result is handled with the "addLike" result
		 * in showResult.
		 */
		public void cancleLike(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteLike");
			task.setShow(b);
			task.execute(img_id, userId);
		}

		View addFaceToolView;
		public SelectFaceHelper mFaceHelper;
		ImageView img;
		AnimationDrawable first_anim;
		private RelativeLayout relative;
		private SpeexRecorder recorderInstance;
		String fileName;
		CheckBox alternative,alternative_emojicon;
		String to_child_id;
		RelativeLayout shadow;
		EditText content_describe;
		String to_user_id;
		private TextView comment_send;
		AnimationDrawable anim;
		/**
		 * Starts false. It is set false again whenever the face panel is closed.
		 */
		boolean isVisbilityFace ; // 默认隐藏
		/**
		 * The comment being sent. Send_Comment, the reply receiver and showErrorText all read or
		 * replace it.
		 */
		CommentaryInfo cominfo;
		
		/**
		 * Does the actual send. A voice comment goes through SendOrgnizationDetailComment to
		 * Urls.addComment. A text comment goes through addComment with cominfo.id as the parent
		 * id, and then the input is cleared.
		 */
		public void Comment_Send(CommentaryInfo cominfo,boolean isTextComment){				
			if (!isTextComment) {
				// 语音发送
		      	send_comment = new SendOrgnizationDetailComment(this, cominfo);
				 send_comment.execute(Urls.addComment);
			}else {
				PublicUtils.log("cominfo文字");
				addComment(false, cominfo.image_id, cominfo.user_id, cominfo.user_name, cominfo.to_user_id, cominfo.to_user_name, cominfo.message,cominfo.id,cominfo.owner_name,cominfo.child_id,cominfo.to_child_id);
				content_describe.setText("");
			}
			addFaceToolView.setVisibility(View.GONE);
			hideInputManager(mContext);
			commentAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Each checkbox gets its own listener class that takes this fragment.
		 */
		private void setAlternativeCheck() {
			alternative.setOnCheckedChangeListener(new SquareOrgniFaceInputCheckedListener(this));
			alternative_emojicon.setOnCheckedChangeListener(new SquareOrgniFaceToolCheckedListener(this));
		}
		
		// 切换为按住说话的语音输入
		public void VoiceDescribe(){
			
			// Switches the field into a hold-to-talk button: clears the text, drops focus and
			// hides the send button and the emoji toggle.
			content_describe.setText("");
			content_describe.clearFocus();
			content_describe.setHint("按住说话");
			content_describe.setGravity(Gravity.CENTER);
			disPlayView.findViewById(R.id.input_relative).setBackgroundResource(R.drawable.btn_voice);
			comment_send.setVisibility(View.GONE);
			alternative_emojicon.setVisibility(View.GONE);
			// Finger-down starts a new recording and finger-up stops and sends it. Consuming every
			// event keeps the field from taking focus or opening the keyboard while in voice mode.
			content_describe.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:		// 手指在屏幕上
						startRecord();
						img.setVisibility(View.VISIBLE);
						anim.start();
						break;
					case MotionEvent.ACTION_MOVE:		// 手指在屏幕上移动
						break;
					case MotionEvent.ACTION_UP:		// 手机离开屏幕
						stopRecord();
						anim.stop();
						img.setVisibility(View.GONE);
						Send_Comment();
						break;
					// A cancelled gesture stops recording without sending, so an interrupted hold
					// posts nothing.
					case MotionEvent.ACTION_CANCEL:
						stopRecord();
						anim.stop();
						img.setVisibility(View.GONE);
						break;
						}
					return true;
				}
			});
		}
		
		
		/**
		 * Switches to typing. It clears the reply state (answer, pid, to_user_id), shows the send
		 * button and the emoji toggle, and focuses the field.
		 */
		final void TextDescribe(){
			comment_send.setVisibility(View.VISIBLE);
			content_describe.setText("");
			answer ="";
			pid = "";
			to_user_id = "";
			content_describe.setHint("我也来说说");
			content_describe.requestFocus();
			content_describe.setGravity(Gravity.LEFT | Gravity.CENTER);
			content_describe.setPadding(5, 0, 0, 0);
			disPlayView.findViewById(R.id.input_relative).setBackgroundResource(R.drawable.input_text);
			
			alternative_emojicon.setVisibility(View.VISIBLE);
			content_describe.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:		// 手指在屏幕上
						showInputManager();
						addFaceToolView.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_MOVE:		// 手指在屏幕上移动
						break;
					case MotionEvent.ACTION_UP:		// 手机离开屏幕
						break;
					}
					// All touches are consumed, so the keyboard opens only through the explicit
					// showInputManager call on finger-down.
					return true;
				}
			});
		}

		/**
		 * Stops the recorder created by the most recent startRecord.
		 */
		protected void stopRecord() {
			recorderInstance.setRecording(false);
		}
		/**
		 * Each press gets a new file name, kept in fileName, and a recorder running on its own
		 * thread until stopRecord clears its recording flag.
		 */
		protected void startRecord() {
			fileName= FileNameGenerate.generateId();
			recorderInstance = new SpeexRecorder(mContext, fileName);
			recorderInstance.setRecording(true);
			Thread th = new Thread(recorderInstance);
			th.start();
		}

		@Override
		public void showNoData() {
			super.showNoData();
		}

		final void Send_Comment() {
			
			showText("评论发送");
			// A new cominfo replaces any earlier one. For voice comments the message stays unset.
			cominfo = new CommentaryInfo();
			if (isTextComment) {
				cominfo.message = content_describe.getText().toString().trim();
				content_describe.setText("");
			}
			addFaceToolView.setVisibility(View.GONE);
			hideInputManager(mContext);
			// The comment is not sent here. Message 1 fires after 2000 ms and the handler fills
			// in the rest and sends it. cominfo.message is filled only for text comments.
			handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
		}

		
		/**
		 * The first back press closes an open face panel. If the panel is already hidden, the
		 * activity finishes.
		 */
		public void onBackPressed(){
			if (addFaceToolView.getVisibility() == View.VISIBLE) {
				isVisbilityFace=false;
				addFaceToolView.setVisibility(View.GONE);
			}else {
				mContext.finish();
			}
		}
		
		SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener=new SquareOrgniFaceOperateListener(this);
		
		/**
		 * Also hides the shadow. Any exception is swallowed, for example when the activity has no
		 * focused view to take a window token from.
		 */
		public void hideInputManager(Context ct) {
			content_describe.requestFocus();
			 shadow.setVisibility(View.GONE);
			try {
			InputMethodManager imm = 
			(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity)ct).getCurrentFocus()
			.getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
		}

		/**
		 * toggleSoftInput flips the keyboard's state rather than forcing it open.
		 */
		public void showInputManager() {	
		content_describe.requestFocus();
		shadow.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		
		@Override
		public void onDestroy() {
			// Matches the registration in registerBR, which init performs.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
			super.onDestroy();
		}
		

		/**
		 * Stores the work under "workInfo", the key getIntentData reads.
		 */
		static SquareOrgniDetailFragment newInstance(SquareWorkInfo workInfo) {
			SquareOrgniDetailFragment f = new SquareOrgniDetailFragment();

			Bundle args = new Bundle();
			args.putSerializable("workInfo", workInfo);
			f.setArguments(args);
			if (f.isDetached()) {
				FragmentTransaction ft = f.getSherlockActivity().getSupportFragmentManager().beginTransaction();
				ft.attach(f);
			}
			return f;
		}
		
		private void registerBR() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LocalAction);
			LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
		}

		/**
		 * Receives message 1 carrying cominfo, posted by Send_Comment after 2000 ms and by the
		 * reply receiver after 50 ms.
		 */
		private Handler handler = new SquareOrgniCommentHandler(this);
		
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String ID =intent.getStringExtra("ID");
					String NAME =intent.getStringExtra("NAME");
					String CHILDID =intent.getStringExtra("CHILDID");
					String PID =intent.getStringExtra("PID");
					PublicUtils.log("SquareOrgniDetail-sendEmptyMessage"+System.currentTimeMillis());
					// Acts only on the page shown and when the broadcast's ID is the signed-in user.
					// It switches to text mode, builds a reply comment from the extras, and sends it after 50 ms
					// through the same handler. CHILDID is used for both child_id and to_child_id.
					if (spUtile.getUserId().equals(ID) && ((SquareOrgniDeatailPagerSupport) mContext).mPager.getCurrentItem() == curItem) {
						cominfo = new CommentaryInfo();
						// The message and to_user_id are copied here, before TextDescribe on the
						// next lines resets answer and to_user_id to empty strings.
						cominfo.message = answer;
						cominfo.to_user_id = to_user_id;
						TextDescribe();
						content_describe.setText("");
						cominfo.user_id = spUtile.getUserId();
						cominfo.user_name =spUtile.getUserName();
						cominfo.image_id =imageInfoItem.id;
						cominfo.to_user_name =NAME;
						cominfo.id = PID;
						cominfo.owner_name = imageInfoItem.title;
						cominfo.child_id = CHILDID;
						cominfo.to_child_id = CHILDID;
						isTextComment =true;
						handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 50);
					}
				}
			}
		};
		
	}
	
}
