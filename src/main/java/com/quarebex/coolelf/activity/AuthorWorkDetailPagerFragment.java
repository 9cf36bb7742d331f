/*
 * Shows a swipeable series of a user's works, one detail page per work, inside an activity that
 * grows the series as the user reaches the end. The activity reads the starting list and index
 * from its Intent and hands the list to MyAdapter. MyAdapter builds one AuthorWorkDetailFragment
 * per entry. Each fragment requests its work's details by id through NetSycTask and handles every
 * server reply in showResult, dispatching on the request name. When the fragment at the last index
 * loads, it appends a stub for the next work, so the pager gets one more page. All later actions
 * (like, collect, comment, paging of same-age works) read the loaded detail held in item, so they
 * need the detail request to have finished first.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.gauss.speex.encode.AudioLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
import com.quarebex.coolelf.utils.DialogHelper;
import com.quarebex.coolelf.utils.LvHeightUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting the pager; fragments reach it by casting their context to this class to read
 * and move borderRightItem and to append pages through mAdapter.
 */
public class AuthorWorkDetailPagerFragment extends SherlockFragmentActivity {

	/**
	 * Set to the running activity at the end of onCreate's setup; it is static, so it keeps the
	 * last created instance.
	 */
	public static AuthorWorkDetailPagerFragment instance;

	private MyAdapter mAdapter;
	private HackyViewPager mPager;
	/**
	 * Index of the rightmost page the pager holds; only the fragment whose curItem equals it may
	 * append the next work, so each page load adds at most one new page.
	 */
	private int borderRightItem;
	private ActionBar actionBar;

	/**
	 * Reads the tapped work ("info") and its index ("arg2", default 0), fills the adapter from the
	 * "list" extra and opens the pager on that index.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    setContentView(R.layout.fragment_pager);
	    Intent intent = getIntent();
		// The "info" extra supplies only the first title; the pages themselves come from the
		// "list" extra.
		SquareWorkInfo info = (SquareWorkInfo) intent.getSerializableExtra("info");
		int curItem = intent.getIntExtra("arg2", 0);
		info.curItem = curItem;
	    actionBar.setTitle(info.title);
	    mAdapter = new MyAdapter(getSupportFragmentManager());
	    List<SquareWorkInfo> s = (List<SquareWorkInfo>)intent.getSerializableExtra("list");
	    mAdapter.squareInfoList = s;
	    // Starts the append boundary at the curItem stored in the last list entry; an empty list
	    // would throw here, so the caller must pass at least one work.
	    borderRightItem = s.get(s.size()-1).curItem;
	    mAdapter.notifyDataSetChanged();
	    instance = this;
	    mPager = (HackyViewPager)findViewById(R.id.pager);
	    mPager.setAdapter(mAdapter);
	    // Jumps straight to the tapped work without a scroll animation; the listener is set after
	    // this call, so the first title comes from info rather than onPageSelected.
	    mPager.setCurrentItem(curItem, false);
	    mPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the action bar title in step with the visible work, using the fixed
				// fallback "作品" when the entry has no title, as appended stubs may lack one.
				if (mAdapter.squareInfoList.get(position).title!=null) {
					actionBar.setTitle(mAdapter.squareInfoList.get(position).title);
				}else {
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
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Up/home: below API 11 it always finishes; otherwise it pops the platform fragment
		// manager's back stack if that has entries and finishes only when it is empty.
		switch (item.getItemId()) {
		case android.R.id.home:
			if(Build.VERSION.SDK_INT<11){
				finish();
			}else{
				FragmentManager fm = getFragmentManager();
		        if (fm.getBackStackEntryCount() > 0) {
		            fm.popBackStack();
		        } else {
		            finish();
		        }
			}
		default:
			break;
		}
		// Returns false even after handling home, so the item is still offered to other handlers.
		return false;
	}
	
	/**
	 * State-keeping pager adapter whose pages are the entries of squareInfoList, a public list
	 * that the activity and fragments replace or extend directly.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		public List<SquareWorkInfo> squareInfoList = new ArrayList<SquareWorkInfo>();
		
		public MyAdapter(android.support.v4.app.FragmentManager fm) {
		    super(fm);
		}
	
		@Override
		public int getCount() {
		    return squareInfoList.size();
		}
	
		@Override
		public Fragment getItem(int position) {
			// Stamps each entry with its own position before building the page, so the fragment
			// knows its index for the borderRightItem check and for add(…, true), which replaces
			// by curItem.
			if (squareInfoList!=null&&squareInfoList.get(position)!=null) {
				squareInfoList.get(position).curItem = position;
				return AuthorWorkDetailFragment.newInstance(squareInfoList.get(position));
			}
			return null;
		}
		
		/**
		 * Appends a work to the end, or with up=true overwrites the entry at its curItem index; a
		 * null work is ignored and no refresh happens.
		 */
		public void add(SquareWorkInfo squareWorkInfo, boolean up){
			if (squareWorkInfo != null) {
				if (up) {
					squareInfoList.set(squareWorkInfo.curItem, squareWorkInfo);
				}else {
					squareInfoList.add(squareWorkInfo);
				}
				notifyDataSetChanged();
			}
		}

    }
	

    /**
     * One work's detail page: a pull-to-refresh list of same-age works with a large header holding
     * the images, author, voice clip, likes, collections, follow state and comments.
     */
    public static class AuthorWorkDetailFragment extends BaseFragment{
        private ImageAdapter imageAdapter;
        private SquareCommentAdapter commentAdapter;
        private MeasureListView commentListView;
        private EditText input_comment_describe;
        private TextView fav_count;
        private TextView collection_count;
        private TextView comment_count_text;
        private TextView img_count;
        private TextView foucs_name;
        private TextView foucs_status;
        private TextView foucs_bg;
        private View headerView;
        private CircleImageView child_face;
        private CircleImageView first_play;
        public ImageView imageDot;
        public RelativeLayout play;
        private GridView favGridView;
        private LinearLayout fav_tab;
        private LinearLayout share_tab;
        private LinearLayout collection_tab;
        private LinearLayout foucs_tab;
        private ViewGroup group;
        private ImageView[] imageViews;
        public TextView create_time;
        private TextView inform_author;
        private TextView inform_author_title;
        private TextView inform_author_grade;
        private TextView agency;
        private TextView inform_author_describe;
        public TextView tv_voice_time;
        PullToRefreshListView sameWorkListView;
        /**
         * This page's index in the outer pager, copied from the argument's curItem.
         */
        private int curItem;
        AnimationDrawable first_anim;

        TextView fav_color;
        TextView collect_color;
        private FavAdapter favAdapter;
        SquareWorkInfo workInfo;
        public int comment_count;
        private SquareSameWorkAdapter squareSameAdapter;
        
        HackyViewPager imageViewPager;

        /**
         * Touch-down point on an image, compared against later moves to tell horizontal swipes
         * from vertical scrolls.
         */
        float lastPositionX;
        float lastPositionY;

        /**
         * Next page to request for same-age works; it starts at 2 because the first batch arrives
         * inside the detail reply as same_age_list.
         */
        private int mPage = 2;
        boolean isClick = true;

        public static SquareWorkDetailActivity instance = null;
        
        public AuthorWorkDetailFragment(){
        	
        }
        
        /**
         * Packs the work into the arguments under "workInfo", which getIntentData reads back; a
         * bare constructor plus arguments lets the state adapter recreate the page.
         */
        static AuthorWorkDetailFragment newInstance(SquareWorkInfo workInfo){
        	AuthorWorkDetailFragment f = new AuthorWorkDetailFragment();
        	Bundle args = new Bundle();
        	args.putSerializable("workInfo", workInfo);
        	f.setArguments(args);
        	if(f.isDetached()) {
                FragmentTransaction ft = f.getSherlockActivity().getSupportFragmentManager().beginTransaction();
                ft.attach(f);
                //确保当前Detach之后Fragment对应View可以重新attach
            }
        	return f;
        }

        @Override
        public void loadXml(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        	disPlayView = inflater.inflate(
                    R.layout.activity_square_detail1, container, false);
        }

        @Override
        public void getIntentData(Bundle savedInstanceState) {
        	// A missing argument leaves workInfo null and the next line then throws, so every
        	// instance must come from newInstance.
        	workInfo = (SquareWorkInfo) (this.getArguments() != null ? this.getArguments().getSerializable("workInfo"):null);
        	curItem = workInfo.curItem;
        }

        @Override
        public void init() {
            // Builds the header and lists, then asks for the detail; init reads workInfo.id, so it
            // relies on getIntentData having run first.
            setHasOptionsMenu(true);
            
            // Prepares the audio loader with the application context, which is used for this
            // page's voice clip.
            AudioLoader.init(mContext.getApplicationContext(),null);

            // The header is inflated without a parent and then added as the list's header view, so
            // the whole detail scrolls together with the same-work list below it.
            headerView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_square_detail, null, false);
            child_face = (CircleImageView) headerView.findViewById(R.id.child_face);
            create_time = (TextView) headerView.findViewById(R.id.inform_send_time);
            inform_author_title = (TextView) headerView.findViewById(R.id.inform_author_title);
            inform_author = (TextView) headerView.findViewById(R.id.inform_auther);
            inform_author_grade = (TextView) headerView.findViewById(R.id.inform_auther_grade);
            agency = (TextView) headerView.findViewById(R.id.agency);
            inform_author_describe = (TextView) headerView.findViewById(R.id.inform_author_describe);
            play = (RelativeLayout) headerView.findViewById(R.id.play);
            first_play = (CircleImageView) headerView.findViewById(R.id.first_play);
            first_anim = (AnimationDrawable) first_play.getBackground();
            tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
            fav_tab = (LinearLayout) headerView.findViewById(R.id.fav);
            share_tab = (LinearLayout) headerView.findViewById(R.id.share);
            collection_tab = (LinearLayout) headerView.findViewById(R.id.collection);
            collect_color = (TextView) headerView.findViewById(R.id.collect_color);
            fav_count = (TextView) headerView.findViewById(R.id.fav_count);
            foucs_name = (TextView) headerView.findViewById(R.id.foucs_name);
            foucs_bg = (TextView) headerView.findViewById(R.id.foucs_state);
            foucs_tab = (LinearLayout) headerView.findViewById(R.id.foucs_tab);
            foucs_status = (TextView) headerView.findViewById(R.id.is_foucus);
            img_count = (TextView) headerView.findViewById(R.id.inform_auther_workcount);
            fav_color = (TextView) headerView.findViewById(R.id.fav_color);
            collection_count = (TextView) headerView.findViewById(R.id.collectin_count);
            comment_count_text = (TextView) headerView.findViewById(R.id.comment_count);
            input_comment_describe = (EditText) headerView.findViewById(R.id.inform_input_edit);
            commentListView = (MeasureListView) headerView.findViewById(R.id.comment_list);
            commentAdapter = new SquareCommentAdapter(mContext);
            commentListView.setAdapter(commentAdapter);
            sameWorkListView = (PullToRefreshListView) disPlayView.findViewById(R.id.pull_refresh_list);
            sameWorkListView.getRefreshableView().addHeaderView(headerView);
            favGridView = (GridView) headerView.findViewById(R.id.like_grid);
            favAdapter = new FavAdapter(mContext);
            favGridView.setAdapter(favAdapter);
            favGridView.setOnItemClickListener(new AuthorWorkLikeListItemClickListener(this));
            
            imageViewPager = (HackyViewPager) headerView.findViewById(R.id.vp);
            group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
            imageAdapter = new ImageAdapter(mContext);
            imageViewPager.setAdapter(imageAdapter);
            imageViewPager.setOnPageChangeListener(new MyPageOnChanged());

            squareSameAdapter = new SquareSameWorkAdapter(mContext);
            sameWorkListView.setAdapter(squareSameAdapter);
            // Pull only from the bottom, so a pull at the end loads the next page of same-age
            // works; InitData may later disable this.
            sameWorkListView.setMode(Mode.PULL_FROM_END);
            sameWorkListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

        		@Override
        		public void onRefresh(
        				PullToRefreshBase<ListView> refreshView) {
        			getSameAgeChildList();
        		}
        	});

        	sameWorkListView.setOnScrollListener(new AuthorWorkSameWorkScrollListener(this));
        	
        	sameWorkListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
				
				@Override
				public void onLastItemVisible() {
				}
			});

            // Fetches the full detail for this work and the current user; the reply arrives in
            // showResult as "getUserWorkDetail" and fills item.
            new NetSycTask(mContext, "getUserWorkDetail", false).execute(workInfo.id,
                            spUtile.getUserId());

            // Listens for local broadcasts until onDestroy unregisters the receiver.
            registerBR();
            
            setOnClick();
            setItemOnLongClick();
            

        }

        private void setOnClick() {
        	// Comment taps and the comment input go to helper listeners that receive this
        	// fragment.
        	commentListView.setOnItemClickListener(new AuthorWorkCommentItemClickListener(this));
        	input_comment_describe.setOnClickListener(new AuthorWorkCommentAddClickListener(this));

        	comment_count_text.setOnClickListener(new OnClickListener() {

        		@Override
        		public void onClick(View v) {
        			// Shows the comment list, hides the red point and the "more" text, then
        			// reloads comments without showing progress.
        			commentListView.setVisibility(View.VISIBLE);
        			headerView.findViewById(R.id.r_point).setVisibility(View.GONE);
        			comment_count_text.setVisibility(View.GONE);
        			getCommentList(false);
        		}
        	});
        }
        
		private void setItemOnLongClick() {
			// Remembers which comment was long-pressed and returns false so the press goes on to
			// open the context menu.
			commentListView.setOnItemLongClickListener(new OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					onLongClickPosition = position;
					return false;
				}
			});
			commentListView.setOnCreateContextMenuListener(new AuthorWorkCommentContextMenuListener(this));
		}
		
		@Override
		public boolean onContextItemSelected(android.view.MenuItem items) {
			AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) items
					.getMenuInfo();
			switch (items.getItemId()) {
			case 1:
				// Every loaded page of the pager is offered the choice: only the page whose list
				// showed the menu acts on it.
				if (menuInfo.targetView.getParent() != commentListView) {
					break;
				}
				// Reads the comment from item.comment_list, which refreshComment keeps in step
				// with what the adapter shows, so positions match.
				CommentaryInfo cinfo = item.comment_list
						.get(onLongClickPosition);
				deleteComment(true,
						cinfo.id,
						cinfo.image_id,
						cinfo.user_id);
				break;
			default:
				break;
			}

			// Always defers to the superclass result, whichever item was chosen.
			return super.onContextItemSelected(items);
		}

        /**
         * Loads the next page of same-age works for this author; with no detail or no author id it
         * only ends the pull so the spinner stops.
         */
        public void getSameAgeChildList() {
            if (item != null && !PublicUtils.isEmpty(item.author_id)) {
                NetSycTask netSycTask = new NetSycTask(mContext,
                        "sameAgeChildList", false);
                // Arguments are author id, page number mPage and a page size of 6; mPage advances
                // in showResult only when a non-empty page arrives.
                netSycTask.execute(item.author_id,
                        String.valueOf(mPage),
                        "6");
            } else {
                // Without this call the pull-to-refresh footer would keep spinning.
                sameWorkListView.onRefreshComplete();
            }

        }

        /**
         * Row of the last long-pressed comment; it starts at 0.
         */
        protected int onLongClickPosition = 0;

        /**
         * Requests the first page of at most 5 comments for the loaded work; b sets whether
         * progress is shown, and the reply goes through refreshComment.
         */
        public void getCommentList(boolean b) {
            NetSycTask netSycTask = new NetSycTask(mContext, "getComment");
            netSycTask.setShow(b);
            netSycTask.execute(item.id, "1", "5");
        }

        /**
         * 删除评论
         */
        public void deleteComment(boolean b, String comment_id, String image_id,
                String user_id) {
            // Sends comment id, work id and author id; on success showResult lowers comment_count
            // and shows the list returned.
            NetSycTask netSycTask = new NetSycTask(mContext, "deleteComment");
            netSycTask.setShow(b);
            netSycTask.execute(comment_id, image_id, user_id);
        }

        /**
         * 添加评论
         */
        public void addComment(boolean b, String image_id, String user_id,
                String user_name, String at_user_id, String at_user_name,
                String message, String pid, String author_id) {
            // The argument order here is the order the "addComment" request sends; on success
            // comment_count rises by one and the returned list replaces the shown one.
            NetSycTask netSycTask = new NetSycTask(mContext, "addComment");
            netSycTask.setShow(b);
            netSycTask.execute(image_id, user_id, user_name, at_user_id,
                    at_user_name, message, pid, author_id);
        }

        /**
         * Fills every header view from item; it runs only from the "getUserWorkDetail" reply, so
         * item is set.
         */
        private void InitData() {
            if (!PublicUtils.isEmpty(item.child_face)) {
                // Relative avatar paths get the site prefix; values already starting with "http"
                // are used as is.
                if (item.child_face.startsWith("http"))
                    bitmapUtils
                    .display(child_face, item.child_face);
                else
                    bitmapUtils
                    .display(
                            child_face,
                            "http://www.sample-pictures.example" + item.child_face);
            }
            
            // Replaces the image pager content and rebuilds the position dots.
            imageAdapter.addAll(item.image_list, true);
            
            child_face.setOnClickListener(new AuthorWorkAuthorDetailClickListener(this));

            if (item != null && item.create_time != null) {
                create_time.setText(item.create_time);
            }
            
            if (!PublicUtils.isEmpty(item.title)) {
                inform_author_title.setText(item.title);
            }
            
            if (!PublicUtils.isEmpty(item.voice)) {
                play.setVisibility(View.VISIBLE);
                tv_voice_time.setVisibility(View.VISIBLE);
                String voiceTime = item.voice_time;
                // Shows the clip length with a trailing "'" (e.g. "12" becomes "12'"); a zero or
                // empty length leaves the text unset, and a non-numeric value makes parseInt
                // throw.
                if (voiceTime != null && !"".equals(voiceTime)
                        && !(Integer.parseInt(voiceTime) == 0)) {
                    tv_voice_time.setText(voiceTime
                            + "'");
                }

            } else {
                play.setVisibility(View.GONE);
                tv_voice_time.setVisibility(View.GONE);
            }

            if (!PublicUtils.isEmpty(item.child_name)) {
                    inform_author.setText(item.child_name );
            }

            if(!PublicUtils.isEmpty(item.author_grade)){
            	inform_author_grade.setText(item.author_grade);
            }

            if (!PublicUtils.isEmpty(item.describe)) {
            	inform_author_describe.setText(item.describe);
            	inform_author_describe.setVisibility(View.VISIBLE);
            }else {
            	inform_author_describe.setVisibility(View.GONE);
			}

            if (!PublicUtils.isEmpty(item.agency)) {
            	agency.setText("来自"+item.agency);
            	agency.setVisibility(View.VISIBLE);
            	agency.setOnClickListener(new AuthorWorkAgencyDetailClickListener(this));
            }else {
            	agency.setVisibility(View.GONE);
            }
            
            if (PublicUtils.isEmpty(item.voice)) {
                play.setVisibility(View.GONE);
            } else
                play.setVisibility(View.VISIBLE);

            if (!PublicUtils.isEmpty(item.image_count)) {
                img_count.setText(item.image_count+"个作品");
            }
            
            // is_fans says whether the author follows the viewer: "0" clears the note, "1" with
            // is_follow "1" marks mutual following, and "1" alone shows that the author follows
            // the viewer.
            if (item.is_fans.equals("0")) {
				foucs_status.setText("");
			}else if (item.is_fans.equals("1")&&item.is_follow.equals("1")) {
				foucs_status.setText("");
				foucs_name.setText("互相关注");
			}else if (item.is_fans.equals("1")) {
				foucs_status.setText("已关注了你哦");
			}
            
            // is_follow "0" shows the follow button; "1" hides it and labels the tab as followed.
            if (item.is_follow.equals("0")) {
            	foucs_bg.setBackgroundResource(R.drawable.add_foucs);
            	foucs_bg.setVisibility(View.VISIBLE);
			}else if (item.is_follow.equals("1")) {
				foucs_bg.setVisibility(View.GONE);
				foucs_name.setText("已关注");
			}

            // A null or "0" collection count shows blank instead of a number.
            if (item.collect_count != null) {
				if (item.collect_count.equals("0")) {
					collection_count.setText("");
				}else {
					collection_count.setText(item.collect_count);
				}
			}else {
				collection_count.setText("");
			}

            
            // Sets the unselected icon first, so a null is_collect still leaves a defined icon.
            collect_color.setBackgroundResource(R.drawable.collection);
            if(item.is_collect!=null){
                if (item.is_collect.equals("1")) {
                    collect_color.setBackgroundResource(R.drawable.collection_h);
                } else
                    collect_color.setBackgroundResource(R.drawable.collection);
            }
            
            // The like count shown is the number of likers in like_list, e.g. 3 entries show "3";
            // with none the grid is hidden.
            if (item.like_list==null||item.like_list.size()==0) {
                favGridView.setVisibility(View.GONE);
            } else {
                fav_count.setText(Integer.toString(item.like_list
                        .size()));
                favGridView.setVisibility(View.VISIBLE);
                favAdapter.addAll(item.like_list, true);
                favAdapter.notifyDataSetChanged();
            }

            fav_color.setBackgroundResource(R.drawable.fav);
            if(item.is_liked!=null){
                if (item.is_liked.equals("1")) {
                    fav_color.setBackgroundResource(R.drawable.fav_h);
                } else
                    fav_color.setBackgroundResource(R.drawable.fav);
            }
            
            
            // comment_count drives the comment summary text; it must be numeric, or parseInt
            // throws.
            comment_count = Integer
                    .parseInt(item.comment_count);
            refreshComment(item.comment_list);
            
            // The first batch of same-age works replaces the list's content; with none, the "more"
            // heading is hidden and pulling is turned off so no page 2 is requested.
            squareSameAdapter.addAll(item.same_age_list, true);
            squareSameAdapter.notifyDataSetChanged();
            if (item.same_age_list==null||item.same_age_list.size()==0) {
				headerView.findViewById(R.id.more_name).setVisibility(View.GONE);
				sameWorkListView.setMode(Mode.DISABLED);
			}else {
				headerView.findViewById(R.id.more_name).setVisibility(View.VISIBLE);
				sameWorkListView.setMode(Mode.PULL_FROM_END);
			}
            // The comment list sits inside the header, so its height is set from its rows to show
            // all of them.
            LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);

            InitOnClick();
        }

        MediaPlayer player;
        
        /**
         * Unregisters the receiver that registerBR added, so no broadcasts reach a destroyed page.
         */
        @Override
        public void onDestroy() {
        	super.onDestroy();
        	LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }

        /**
         * Header action taps are bound only here, after the detail has loaded, because their
         * listeners act on item.
         */
        private void InitOnClick() {

            play.setOnClickListener(new AuthorWorkVoiceClickListener(this));

            fav_tab.setOnClickListener(new AuthorWorkLikeClickListener(this));

            collection_tab.setOnClickListener(new AuthorWorkCollectClickListener(this));

            foucs_tab.setOnClickListener(new AuthorWorkFollowClickListener(this));
            
            share_tab.setOnClickListener(new AuthorWorkShareClickListener(this));

        }

        @Override
        public void onClick(int id) {

        }

        /**
         * On success the "addLike" reply carries the new liker list, which showResult shows.
         */
        public void addLike(boolean b, String id, String user_id,
                String user_name) {
            NetSycTask netSycTask = new NetSycTask(mContext, "addLike");
            netSycTask.setShow(b);
            netSycTask.execute(id, user_id, user_name);

        }

        public void cancleLike(boolean b, String id, String user_id) {
            NetSycTask netSycTask = new NetSycTask(mContext, "deleteLike");
            netSycTask.setShow(b);
            netSycTask.execute(id, user_id);
        }

        /**
         * Collection requests send user id first, then work id, unlike the like requests.
         */
        public void cancleCollection(boolean b, String id,
                String user_id) {
            NetSycTask netSycTask = new NetSycTask(mContext, "deleteCollection");
            netSycTask.setShow(b);
            netSycTask.execute(user_id, id);
        }

        public void addCollection(boolean b, String image_id,
                String user_id) {
            NetSycTask netSycTask = new NetSycTask(mContext, "addCollection");
            netSycTask.setShow(b);
            netSycTask.execute(user_id, image_id);
        }

        /**
         * After a failed comment post, resets the comment adapter to item.comment_list, the list
         * kept from the last successful load or refresh.
         */
        @Override
        public void showErrorText(String errorStr) {
            super.showErrorText(errorStr);
            if (method
                    .equals("addComment")) {
                commentAdapter.addAll(item.comment_list, true);
                commentAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Full detail from the server; null until "getUserWorkDetail" answers, while workInfo
         * holds only the argument stub.
         */
        SquareWorkInfo item;

        /**
         * Handles each server reply by request name: it updates item first and then the matching
         * views; it returns true except for "deleteLike".
         */
        @SuppressWarnings("unchecked")
        @Override
        public boolean showResult(Object result) {
            Object object = ((BaseGsonBean) result).data;
            if ("getUserWorkDetail"
                    .equals(method)) {
                item = (SquareWorkInfo) object;

                // Example: with pages 0–2 loaded and borderRightItem 2, page 2's reply with
                // next_id "37" adds a stub with id "37" at index 3 and moves the boundary to 3;
                // next_id "0" ends the series.
                if (((AuthorWorkDetailPagerFragment)mContext).borderRightItem == this.curItem&&!item.next_id.equals("0")) {
                	SquareWorkInfo nextSquareWork = new SquareWorkInfo();
                	nextSquareWork.curItem = this.curItem+1;
                	((AuthorWorkDetailPagerFragment)mContext).borderRightItem = nextSquareWork.curItem;
                	nextSquareWork.id = item.next_id;
                	
                	if (!PublicUtils.isEmpty(item.next_child_name)) {
                		nextSquareWork.author = item.next_child_name;
					}
                	if (!PublicUtils.isEmpty(item.next_title)) {
						nextSquareWork.title = item.next_title;
					}
                	
                    ((AuthorWorkDetailPagerFragment)mContext).mAdapter.add(nextSquareWork, false);
				}
                InitData();
            }  else if ("addLike"
                    .equals(method)) {
                // The returned liker list replaces the old one and refills the grid; a null reply
                // hides the grid and clears the count.
                item.is_liked = "1";
                fav_color.setBackgroundResource(R.drawable.fav_h);

                if ((ArrayList) object != null) {
                    if (item.like_list != null)
                        item.like_list.clear();
                    item.like_list = (ArrayList) object;
                    if (item.like_list != null
                            && item.like_list.size() != 0) {
                        fav_count.setText(Integer.toString(item.like_list
                                .size()));
                        favGridView.setVisibility(View.VISIBLE);
                        favAdapter.addAll(item.like_list, true);
                        favAdapter.notifyDataSetChanged();
                    }
                } else {
                    favGridView.setVisibility(View.GONE);
                    item.like_list = null;
                    fav_count.setText("");
                }
            } else if ("deleteLike"
                    .equals(method)) {
                // Marks the work as not liked and shows the remaining likers, or hides the grid
                // when none remain.
                item.is_liked = "0";
                fav_color.setBackgroundResource(R.drawable.fav);
                if ((ArrayList) object != null) {
                    item.like_list = (ArrayList) object;
                    if (item.like_list == null
                            || item.like_list.size() == 0) {
                        favGridView.setVisibility(View.GONE);
                        item.like_list = null;
                        fav_count.setText("");
                    } else {
                        fav_count.setText(Integer.toString(item.like_list
                                .size()));
                        favGridView.setVisibility(View.VISIBLE);
                        favAdapter.addAll(item.like_list, true);
                        favAdapter.notifyDataSetChanged();
                    }
                } else {
                    favGridView.setVisibility(View.GONE);
                    item.like_list = null;
                    fav_count.setText("");
                }

                // Returns early, so the later request-name checks are skipped for this reply.
                return false;
            }

            // Comment replies carry the updated list; the count is adjusted locally since the
            // reply carries no count.
            if ("addComment"
                    .equals(method)) {
                comment_count++;
                refreshComment((ArrayList<CommentaryInfo>) object);
            } else if ("deleteComment"
                    .equals(method)) {
                comment_count--;
                refreshComment((ArrayList<CommentaryInfo>) object);
            } else if ("getComment"
                    .equals(method)) {
                refreshComment((ArrayList<CommentaryInfo>) object);
            } else if ("deleteCollection"
                    .equals(method)) {
                // Uses the count from the reply; an empty or "0" count shows blank.
                item.collect_count = ((CollectionInfo) object).count;
                item.is_collect = "0";
                if (PublicUtils.isEmpty(item.collect_count)) {
                	collection_count.setText("");
                }else if (item.collect_count.equals("0")) {
                	collection_count.setText("");
                } else {
                	collection_count.setText(((CollectionInfo) object).count);
                }
                collect_color.setBackgroundResource(R.drawable.collection);
            } else if ("addCollection".equals(method)) {
            	collection_count.setText(((CollectionInfo) object).count);
                item.collect_count = ((CollectionInfo) object).count;
                item.is_collect = "1";
                collect_color.setBackgroundResource(R.drawable.collection_h);
            } else if ("sameAgeChildList".equals(method)) {
            	// Later pages are appended (clear=false) to what is shown; mPage advances only on
            	// a non-empty page, so an empty reply asks for the same page next time.
            	item.same_age_list = (ArrayList<SquareWorkInfo>) object;
				if(item.same_age_list!= null && item.same_age_list.size()>0){
					squareSameAdapter.addAll(item.same_age_list, false);
					squareSameAdapter.notifyDataSetChanged();
					mPage++;
				}
				// Ends the pull for both full and empty pages.
				sameWorkListView.onRefreshComplete();
			} else if ("addFollow".equals(method)) {
				// A follow makes the relation mutual when the author already follows the viewer.
				item.is_follow = "1";
				foucs_bg.setVisibility(View.GONE);
				if (item.is_fans.equals("1")) {
					foucs_status.setText("");
					foucs_name.setText("互相关注");
				}else{
					foucs_name.setText("已关注");
				}
			}
            // true for every reply that reaches here, handled or not.
            return true;
        }

        /**
         * 刷新评论
         */
        public void refreshComment(ArrayList<CommentaryInfo> comments) {
            // A null list is shown as empty; either way item.comment_list and the adapter hold the
            // same list, which the delete menu relies on.
            if (comments != null) {
                item.comment_list = comments;
                commentAdapter.addAll(item.comment_list, true);
            } else {
                item.comment_list = new ArrayList<CommentaryInfo>();
                commentAdapter.addAll(
                        item.comment_list, true);
            }
            // Above 5 comments it offers "view N more" with a red point, e.g. 8 gives "查看更多8条评论";
            // 1 to 5 shows the total; 0 shows the empty message.
            if (comment_count > 5) {

                headerView.findViewById(R.id.comment_linear).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.r_point).setVisibility(View.VISIBLE);
                comment_count_text.setVisibility(View.VISIBLE);
                comment_count_text.setText("查看更多"
                        + comment_count + "条评论");
            } else if (comment_count > 0) {
                comment_count_text.setText("共有" + comment_count
                        + "条评论");
                headerView.findViewById(R.id.r_point).setVisibility(View.GONE);
                headerView.findViewById(R.id.comment_linear).setVisibility(View.VISIBLE);
            } else if (comment_count == 0) {
            	comment_count_text.setText("还没有评论，快来抢沙发吧~~");
                headerView.findViewById(R.id.r_point).setVisibility(View.GONE);
            }
            commentAdapter.notifyDataSetChanged();
            LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
        }
        
        /**
         * Registers for the "getComment" action and for LocalAction through the app-local
         * broadcast manager.
         */
        private void registerBR() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("getComment");
            intentFilter.addAction(LocalAction);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
        }
        
        /**
         * Action name shared by every page, so each registered page receives it.
         */
        public final String LocalAction = "AuthorWorkDetailFragment";
        // "getComment" takes the comment screen's new count and reloads the comments; the
        // LocalAction turns the picture pager to the page it names.
        BroadcastReceiver receiver = new AuthorWorkDetailReceiver(this);

        /**
         * Pager for the work's images; addAll also rebuilds the dot indicator in group and the
         * outer imageViews array that MyPageOnChanged updates.
         */
        @SuppressLint("ResourceAsColor")
        public class ImageAdapter extends PagerAdapter {
            ArrayList<ImageInfoList> imageInfoList;
            Context mContext;
            private BitmapUtils bitmapUtil;


            public ImageAdapter(Context context) {
                mContext = context;
                bitmapUtil = BitmapHelp.getBitmapUtils(mContext);
                imageInfoList = new ArrayList<ImageInfoList>();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager)container).removeView((View)object);
            }

			/**
			 * With clear=true the old images are dropped first; a null list changes nothing.
			 */
			public void addAll(ArrayList<ImageInfoList> imageList, boolean clear) {
                if (imageList != null) {
                    if (clear) {
                        imageInfoList.clear();
                    } 
                    // Dots are built only for two or more images, first one focused, so a single
                    // image shows no indicator and leaves the previous imageViews untouched.
                    if (imageList.size()>1) {
                        imageViews = new ImageView[imageList.size()];
                        if (group != null)
                            group.removeAllViews();
                        for (int i = 0; i < imageList.size(); i++) {
                            imageDot = new ImageView(mContext);
                            // Dot size and margins are raw pixel values, 10 each.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 
                                    10 , 
                                    10 ); 
                            lp.setMargins(10, 10, 10, 10); 
                            imageDot.setLayoutParams(lp); 
                            imageDot.setScaleType(ScaleType.FIT_CENTER); 
                            imageViews[i] = imageDot;
                            if (i == 0) {
                                imageViews[i].setImageResource(R.drawable.dot_focused);
                            } else {
                                imageViews[i].setImageResource(R.drawable.dot_normal);
                            }
                            if (group != null)
                                group.addView(imageViews[i]);
                        }
					}
                    // New images are appended after any that were kept.
                    imageInfoList.addAll(imageList);
                    notifyDataSetChanged();
                }
            }

            @Override
            public int getCount() {
                // Returns 0 when imageInfoList is null.
                return imageInfoList != null ? imageInfoList.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(View container, final int position) {
            	// Builds one image page 300 pixels tall with a spinner that stays until the load
            	// ends.
            	final ImageViewWithProgressbar imageviewP = new ImageViewWithProgressbar(mContext);
            	imageviewP.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, 300));
				imageviewP.mProgressBar.setVisibility(View.VISIBLE);
				imageviewP.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Only below API 11 does it arbitrate touches with the outer list; the
						// listener always returns false, so the image still gets the event.
						if (Build.VERSION.SDK_INT<11) {
							float currentX = event.getX();
							float currentY = event.getY();
							
							switch (event.getAction()) {
							//手指点击图片的时候，记录起手指的位置
							case MotionEvent.ACTION_DOWN:
								lastPositionX = currentX;
								lastPositionY = currentY;
								break;
							
							case MotionEvent.ACTION_MOVE:
								//手指滑动图片的时候，记录移动
								float parentX = Math.abs(currentX - lastPositionX);
								float parentY = Math.abs(currentY - lastPositionY);
								//横向滑动大于纵向时，不让父布局拦截事件，否则允许拦截
								if (parentX > parentY) {
									// A move that is mostly horizontal stops the outer list from
									// taking the gesture, so the image pager can swipe; the
									// request is posted to run after this event.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											//告诉父View不要拦截我的事件
											sameWorkListView.requestDisallowInterceptTouchEvent(true);
											
										}
									});
								}else {
									// A mostly vertical move lets the outer list scroll again;
									// lifting the finger does the same.
									sameWorkListView.requestDisallowInterceptTouchEvent(false);
								}
								break;
							case MotionEvent.ACTION_UP:
								sameWorkListView.requestDisallowInterceptTouchEvent(false);
								break;
							}
							return false;
						}else {
							return false;
						}
					}
				});
                // On success or failure it hides the spinner and shows the bitmap or the failure
                // drawable.
                BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {

                    @Override
                    public void onLoadCompleted(ImageView container,
                            String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                    	imageviewP.mProgressBar.setVisibility(View.GONE);
                    	imageviewP.imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(ImageView container,
                            String uri, Drawable drawable) {
                    	imageviewP.mProgressBar.setVisibility(View.GONE);
                    	imageviewP.imageView.setImageDrawable(drawable);
                    }
                };
                // Relative image paths get the same site prefix as the avatar.
                if (!imageInfoList.get(position).url.startsWith("http")) {
                    bitmapUtil.display(imageviewP.imageView,"http://www.sample-pictures.example"
                            + imageInfoList.get(position).url, callback);
                }else {
					bitmapUtil.display(imageviewP.imageView,imageInfoList.get(position).url, callback);
				}


                ((ViewPager)container).addView(imageviewP);
                // The view itself is the page key, which isViewFromObject compares by identity.
                return imageviewP;
            }
        }

        /**
         * Keeps the dot indicator in step with the visible image.
         */
        public class MyPageOnChanged implements OnPageChangeListener{

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // 设置底部小点选中状态
                if (imageViews.length>1) {
                    // Focuses the dot at the selected index and resets all others, e.g. selecting
                    // 2 of 4 leaves only dot 2 focused.
                    for (int i = 0; i < imageViews.length; i++) {
                        imageViews[position].setImageResource(R.drawable.dot_focused);
                        if (position != i) {
                            imageViews[i].setImageResource(R.drawable.dot_normal);
                        }
                    }
				}
            }
        }

        /**
         * Left empty; this page fills its views in InitData when the detail arrives.
         */
        @Override
        public void setData() {

        }
    }

}
