/*
 * Shows a swipeable run of square works, one detail page per work. Each page lets the user like,
 * collect and follow the work, comment by text, emoji or recorded voice, and open the image full
 * screen. The activity takes the starting work and the work list from its intent and hands the
 * list to MyAdapter. Each SquareAdDetailFragment page then fetches its own work's detail by id.
 * Network replies come back through showResult, which branches on the task name. When the
 * rightmost page's reply carries a next_id, the fragment appends a stub work to the shared adapter
 * list, so the pager grows one page at a time. The activity forwards back presses to the page on
 * screen.
 */
package com.quarebex.coolelf.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.gauss.speex.encode.FileNameGenerate;
import com.gauss.speex.encode.SpeexRecorder;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragment;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AgencyDetailActivity;
import com.quarebex.coolelf.activity.LoginActivity;
import com.quarebex.coolelf.adapter.ActiveCommentAdapter;
import com.quarebex.coolelf.adapter.FavAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendSquareAdComment;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.InformShowDlg;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class SquareAdDeatailPagerSupport extends SherlockFragmentActivity {
	     
	private MyAdapter mAdapter;
	private HackyViewPager mPager;
	/**
	 * Index of the last page in the adapter list. It starts at the list size minus one. Only a
	 * fragment sitting on that last page can append the next work, and each append raises it by
	 * one.
	 */
	private int borderRightItem;
    private ActionBar actionBar;
	/**
	 * Set to the newly created activity in onCreate and not cleared in the shown code, so it
	 * refers to the most recent instance.
	 */
	public  static SquareAdDeatailPagerSupport instance;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.fragment_pager);
		instance=this;

		Intent intent = getIntent();
		// The starting work. Its curItem picks the page shown first, and its title becomes the
		// first action bar title.
		SquareWorkInfo imageWork = ((SquareWorkInfo) intent.getSerializableExtra("info"));
		
		mAdapter = new MyAdapter(getSupportFragmentManager());

		// Both extras, info and list, are read without null checks, so callers must supply them.
		List<SquareWorkInfo> s =(List<SquareWorkInfo>) intent.getSerializableExtra("list");
		
		mAdapter.informInfoList = s;
		// With three works in the list, the right border starts at 2. showResult in the fragment
		// moves it.
		borderRightItem=s.size()-1;
		
		actionBar.setTitle(imageWork.title);
		mAdapter.notifyDataSetChanged();

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Passing false jumps straight to the starting page without a scroll animation.
		mPager.setCurrentItem(imageWork.curItem, false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {			
			// The title follows the selected page. A work with no title gets a fixed label
			// instead.
			if(mAdapter.informInfoList.get(position).title!=null){
				actionBar.setTitle(mAdapter.informInfoList.get(position).title);
			}else{
				actionBar.setTitle("作品");
			}
				
			}
			 
		});
	}

	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// On API 11 and later, Up pops the platform fragment back stack when it has entries.
			// Otherwise, and on older versions, Up finishes the activity.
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
		// Every item, home included, returns false from here.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// On a FragmentStatePagerAdapter, instantiateItem returns the fragment already held for
		// that position, so this gets the visible page rather than a new one. An empty adapter
		// goes straight to the default back behaviour.
		Object page = mAdapter.getCount() > 0 ? mAdapter.instantiateItem(mPager, mPager.getCurrentItem()) : null;
		if (page instanceof SquareAdDetailFragment) {
			((SquareAdDetailFragment) page).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

/**
 * Pager adapter over a shared work list. The activity fills the list in onCreate, and fragments
 * later overwrite entries through informInfoList or extend it through add.
 */
public static class MyAdapter extends FragmentStatePagerAdapter {
		
      public List<SquareWorkInfo> informInfoList = new ArrayList<SquareWorkInfo>();
	

		public MyAdapter(android.support.v4.app.FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		public int getCount() {	
			return informInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			SquareAdDetailFragment currentFragment = null;
			// Each work is stamped with its own position before its fragment is built. The
			// fragment's curItem therefore matches the page index it later uses to replace or
			// extend the list.
			if (informInfoList != null && informInfoList.get(position) != null) {
				informInfoList.get(position).curItem = position;
				currentFragment = SquareAdDetailFragment.newInstance(informInfoList.get(position));
			}
			return currentFragment;
		}

		/**
		 * With up true, the work replaces the entry at its own curItem, so curItem must already be
		 * a valid index. With up false, it is appended as a new last page. A null work changes
		 * nothing and skips the refresh.
		 */
		public void add(SquareWorkInfo informWorkInfo, boolean up) {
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

/************************************************************************************************************************
 * 打开图片的 Fragment，用于显示View Pager的每一个图片
 **************************************************************************************************************************/
public static class SquareAdDetailFragment extends BaseFragment {
	
	public final String LocalAction = "ActiveDetailFragment";
	private TextView img_count;
	private TextView comment_count_text;
	private TextView fav_count;
	private TextView collection_count;
	private TextView inform_author;  
	public TextView send_time;
	public TextView send_content;
	private TextView inform_author_title ;
	public ImageView send_img;
	private TextView comment_send;
	private TextView inform_author_grade;
	private TextView agency;
	private TextView inform_author_describe;
	
	private CircleImageView child_face;
	public RelativeLayout play;  
	public TextView tv_voice_time;
	private GridView favGridView;
	private ListView commentListView;
	ImageViewWithProgressbar imgWithProgressBar;
	private LayoutInflater inflater;
	private LinearLayout fav_tab;
	private LinearLayout share_tab;
	TextView fav_color;
	TextView collection_color;
	private FavAdapter favAdapter;
	private LinearLayout collection_tab;
	private TextView is_foucs;
	private TextView foucs_name;
	private LinearLayout foucs_tab; 
	private TextView foucs_state;
	private CircleImageView first_play;
	public TextView friend_name;
	
	RelativeLayout shadow;
	private View headerView;
	View  addFaceToolView;
	SquareWorkInfo imageInfoItem;
	/**
	 * Page index copied from the work's curItem in getIntentData. It is compared with the
	 * activity's borderRightItem and names the list slot this page overwrites.
	 */
	private int curItem;
	private int arg2;
	private boolean isFromInfoList;
	private ArrayList<SquareWorkInfo> informsInfo = new ArrayList<SquareWorkInfo>();
	SendSquareAdComment send_comment ; 
	InformShowDlg showBigImg;
	ProgressBar mProgressBar;
	PhotoView imageView;
	ImageView img;
	AnimationDrawable anim;
	public AnimationDrawable animPlay;
	private SpeexRecorder recorderInstance;
	public SelectFaceHelper mFaceHelper;
	private RelativeLayout relative; 
AnimationDrawable first_anim;
String fileName;
/**
 * Chooses the path for the next send: true for a text comment, false for a voice recording. The
 * touch and checkbox listeners flip it, and Comment_Send branches on the value passed in.
 */
boolean isTextComment=false;
boolean isVisbilityFace;
boolean isResponsing=false;
String answer="";
String pid;
String to_user_id;
String to_child_id;
/**
 * Row position from the context menu. Position 0 is the header view, so comment index n sits at
 * position n+1.
 */
int onLongClickPosition=0;
CheckBox alternative;
CheckBox alternative_emojicon;
EditText content_describe;
CommentaryInfo cominfo;
 
ActiveCommentAdapter commentAdapter ;

/******************************************************************  
 * 创建目标Fragment  
 *******************************************************************/
	static SquareAdDetailFragment newInstance(SquareWorkInfo workInfo) {
		SquareAdDetailFragment f = new SquareAdDetailFragment();
		Bundle args = new Bundle();
		// The work travels in the fragment arguments under workInfo, the same key getIntentData
		// reads back.
		args.putSerializable("workInfo", workInfo);
		f.setArguments(args);
		if (f.isDetached()) {
			FragmentTransaction ft = f.getSherlockActivity()
					.getSupportFragmentManager().beginTransaction();
			ft.attach(f);
		}

		return f;
	}
	
/******************************************************************  
 *评论发送
 *******************************************************************/	
	public void Comment_Send(CommentaryInfo cominfo,boolean isTextComment){
	
	   // A voice comment goes to SendSquareAdComment, which runs against the add-comment URL. A
	   // text comment goes through addComment as a NetSycTask, whose reply reaches showResult and
	   // refreshes the list.
	   if(!isTextComment){
			send_comment = new  SendSquareAdComment( this,cominfo);
			send_comment.execute(Urls.addComment);
			
		}else{
			PublicUtils.log("cominfo文字");
		// The fields are passed in the exact order addComment forwards them to the task, with
		// cominfo.id in the pid slot.
		addComment(false, cominfo.image_id, cominfo.user_id, cominfo.user_name, cominfo.to_user_id, cominfo.to_user_name, cominfo.message, cominfo.id, cominfo.owner_name,cominfo.child_id,cominfo.to_child_id);	
			content_describe.setText("");		 
		}
		// Both paths end the same way: the emoji panel and keyboard close and the comment list is
		// redrawn.
		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);	
		commentAdapter.notifyDataSetChanged();    
	}	

	@Override
	public void loadXml(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		// The inflated root is kept in disPlayView. init and the voice setup search it for the
		// input bar, the comment list and the full-screen viewer.
		disPlayView = inflater.inflate(R.layout.activity_active_detail, container, false);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		
		// Reads back the work stored by newInstance. MyAdapter.getItem set its curItem just before
		// the fragment was created.
		imageInfoItem = getArguments() != null ? (SquareWorkInfo) getArguments().getSerializable("workInfo") : null;
		
		curItem = imageInfoItem.curItem;
	}

	@Override 
	public void init() {
		AudioLoader.init(mContext.getApplicationContext(), null);
		// The work details live in a separate header layout, so most views below are looked up in
		// headerView rather than in disPlayView.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_active_detail, null,	false);
		addFaceToolView = disPlayView.findViewById(R.id.add_tool);
		send_time = (TextView) headerView.findViewById(R.id.inform_send_time);  
		send_content = (TextView) headerView.findViewById(R.id.inform_send_content);
		imgWithProgressBar = (ImageViewWithProgressbar) headerView.findViewById(R.id.inform_send_img);
		send_img = imgWithProgressBar.imageView;
		inform_author_title = (TextView) headerView.findViewById(R.id.inform_author_title);
		inform_author = (TextView) headerView.findViewById(R.id.inform_auther);
		inform_author_grade = (TextView) headerView.findViewById(R.id.inform_auther_grade);
		agency = (TextView) headerView.findViewById(R.id.agency);
		inform_author_describe = (TextView) headerView.findViewById(R.id.inform_author_describe);
		play = (RelativeLayout) headerView.findViewById(R.id.play);
		first_play= (CircleImageView) headerView.findViewById(R.id.first_play);
		first_anim=(AnimationDrawable) first_play.getBackground();
		tv_voice_time=(TextView)headerView.findViewById(R.id.tv_voice_time);
		
		fav_tab= (LinearLayout) headerView.findViewById(R.id.fav);
		share_tab=(LinearLayout) headerView.findViewById(R.id.share );
		collection_tab=(LinearLayout) headerView.findViewById(R.id.collection);
		collection_color=(TextView) headerView.findViewById(R.id.collect_color);

		foucs_name=(TextView) headerView.findViewById(R.id.foucs_name);
		foucs_state=(TextView) headerView.findViewById(R.id.foucs_state);
	 
	
		foucs_tab=(LinearLayout) headerView.findViewById(R.id.foucs_tab);
		is_foucs=(TextView) headerView.findViewById(R.id.is_foucus);
		img_count=(TextView) headerView.findViewById(R.id.inform_auther_workcount);
		fav_count=(TextView) headerView.findViewById(R.id.fav_count); 
		fav_color=(TextView) headerView.findViewById(R.id.fav_color);
		collection_count=(TextView) headerView.findViewById(R.id.collectin_count);
		
		
		child_face=(CircleImageView) headerView.findViewById(R.id.child_face);
		favGridView = (GridView) headerView.findViewById(R.id.like_grid); 
		favAdapter = new FavAdapter(mContext);
		favGridView.setAdapter(favAdapter);
		commentListView = (ListView) disPlayView.findViewById(R.id.comment_list);
		// Adding the header moves every comment row down by one. The context menu code undoes this
		// by subtracting one from the position.
		commentListView.addHeaderView(headerView);
		commentListView.setCacheColorHint(0);
		commentAdapter = new ActiveCommentAdapter(mContext);
		commentListView.setAdapter(commentAdapter);
		comment_count_text=(TextView) headerView.findViewById(R.id.comment_count);
		
		showBigImg = (InformShowDlg) disPlayView.findViewById(R.id.inform_show_bigimg);
		shadow = (RelativeLayout) disPlayView.findViewById(R.id.shadow);
		// Tapping the shadow closes the keyboard and the emoji panel. InitData later replaces this
		// listener with a CloseInputClickListener.
		shadow.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			   hideInputManager(mContext);
			   addFaceToolView.setVisibility(View.GONE);
			}});
		
		initDlg();
		
		// Fetches the full detail using the work id and the current user id. The reply reaches
		// showResult as getSquareAdWorkDetail, which calls InitData and may append the next work.
		new NetSycTask(mContext, "getSquareAdWorkDetail", false).execute(imageInfoItem.id, spUtile.getUserId());
	}
	/**********************************************************************************************************************************************
	 *语音相关初始化
	 ****************************************************************************************************************************************/
    private void InitVoice(){
     //点击显示语音按钮 
     img = (ImageView) disPlayView.findViewById(R.id.record);
     // The recording animation is set as the image, so getDrawable returns the AnimationDrawable
     // that the voice touch listener starts and stops.
     img.setImageResource(R.anim.recording);
     anim =(AnimationDrawable) img.getDrawable();
     alternative=(CheckBox) disPlayView.findViewById(R.id.inform_input_alternative);
     alternative_emojicon=(CheckBox) disPlayView.findViewById(R.id.emojicon_text_alternative);
     content_describe= (EditText) disPlayView.findViewById(R.id.inform_input_edit);
     content_describe.setOnClickListener(new OnClickListener(){
 		public void onClick(View v) {
 			isTextComment=true;
 			addFaceToolView.setVisibility(addFaceToolView.isShown()?View.GONE:View.GONE); 
 		}	
     });
     comment_send=(TextView) disPlayView.findViewById(R.id.inform_comment_send);
     // The fragment itself is the click listener. The case for this button's id is handled in
     // onClick(int).
     comment_send.setOnClickListener(this);
     
     // The listeners are wired first. VoiceDescribe then puts the input bar into voice mode, which
     // is the state it starts in each time InitData runs.
     setAlternativeCheck();
     VoiceDescribe();
     
    }
    
   /**********************************************************************************************************************************************
    *全屏图片相关初始化 及事件
    **********************************************************************************************************************************************/
	private void initDlg() {
		imageView = showBigImg.imageView; 
		mProgressBar = showBigImg.mProgressBar;
		// Releasing or cancelling any touch on the viewer closes it. Returning false leaves the
		// event to the view's own handling as well.
		showBigImg.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					goneView();
					break;
				}
				return false;
			}
		});

		// A tap on the photo itself also closes the viewer.
		imageView.setOnViewTapListener(new OnViewTapListener() {
			public void onViewTap(View view, float x, float y) {
			 
				goneView();
			}
		});
	}
	/**
	 * Resets the photo to the placeholder and hides the viewer. The progress bar goes back to
	 * visible, so the next opening shows a spinner until its load finishes.
	 */
	protected void goneView() {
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
		// A work with no image_list is left to the detail fetch started in init, which calls
		// InitData itself when the reply arrives.
		if (imageInfoItem.image_list!= null)  {
			InitData(imageInfoItem);  
		}	
	}
	
	 
	
	/**********************************************************************************************************************************************
	 *初始化作品相关数据
	 ****************************************************************************************************************************************/
	 
	private void InitData(SquareWorkInfo imageInfo) {
		// Keeps this work as the page's current data. Later like, comment, collect and follow
		// replies update this same object.
		imageInfoItem =imageInfo; 

		// Relative paths are made absolute by prefixing the media host. Urls that already start
		// with http, including https ones, are left unchanged.
		if(imageInfo.url!=null && !imageInfo.url.startsWith("http")){
				imageInfo.url = "http://www.media-host.example" + imageInfo.url;
			}
		
		if(!PublicUtils.isEmpty(imageInfo.child_face))
		bitmapUtils.display(child_face,imageInfo.child_face);
		if (imageInfo != null && imageInfo.create_time != null) {
			send_time.setText(imageInfo.create_time);
		}
		if(!PublicUtils.isEmpty(imageInfo.title))
		inform_author_title.setText(imageInfo.title);
		
		if(!PublicUtils.isEmpty(imageInfo.child_name))
		inform_author.setText(imageInfo.child_name);
		
		if(!PublicUtils.isEmpty(imageInfo.author_grade))
		   inform_author_grade.setText( imageInfo.author_grade);
		
		if (!PublicUtils.isEmpty(imageInfo.describe)) {
				inform_author_describe.setText(imageInfo.describe);
				inform_author_describe.setVisibility(View.VISIBLE);
			} else {
				inform_author_describe.setVisibility(View.GONE);
			}
		
		if (!PublicUtils.isEmpty(imageInfo.agency)) {
				agency.setText("来自"+imageInfo.agency);
				agency.setVisibility(View.VISIBLE);
	agency.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {	
				Intent intent = new Intent();
				intent.setClass(mContext, AgencyDetailActivity.class);
				intent.putExtra("owner_id",imageInfo.owner_id);
				intent.putExtra("child_id",imageInfo.child_id);
				mContext.startActivity(intent);	
		}});
		}else{
			agency.setVisibility(View.GONE);
		}
		 
		imgWithProgressBar.mProgressBar.setVisibility(View.VISIBLE);  
						     
		// The inline spinner stays up until the header image loads or fails. On failure, the
		// drawable supplied by the callback is shown.
		bitmapUtils.display(send_img, imageInfo.url,new BitmapLoadCallBack<View>(){

			@Override
			public void onLoadCompleted(View arg0, String arg1,
					Bitmap arg2, BitmapDisplayConfig arg3,
					BitmapLoadFrom arg4) {
				
				imgWithProgressBar.mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				 send_img.setImageDrawable(drawable);
				imgWithProgressBar.mProgressBar.setVisibility(View.GONE);
			}});
		
		send_img.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			if(showBigImg.getVisibility()!=View.VISIBLE){
				if(imageInfo.url.startsWith("http")){
					imageView.setImageResource(R.drawable.body_empty);
				bitmapUtils.display(imageView, imageInfo.url, new BitmapLoadCallBack<View>(){@Override
					public void onLoadCompleted(View arg0, String arg1,Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
						 mProgressBar.setVisibility(View.GONE);
						 showBigImg.setVisibility(View.VISIBLE);
				}
				
						@Override
						public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
							imageView.setImageResource(R.drawable.body_empty);
							mProgressBar.setVisibility(View.GONE);}});	
						
				}else if(imageInfo.url.startsWith("/storage/sdcard")){
					bitmapUtils.display(imageView,"file://" + imageInfo.url);
					mProgressBar.setVisibility(View.GONE);
					showBigImg.setVisibility(View.VISIBLE);	
				}
			
		    }else {
			 
			goneView();
			}
					 
		}});
		 
		
		if(!PublicUtils.isEmpty(imageInfo.image_count))
		   img_count.setText( imageInfo.image_count+"个作品");
		
		// is_fans and is_follow are compared as the strings 0 and 1. For example, is_fans 1 with
		// is_follow 1 sets the mutual-follow label, while is_fans 1 with is_follow 0 shows that
		// the author follows the user.
		if (imageInfo.is_fans .equals("0")) {  
				is_foucs.setText("");
			} else if( imageInfo.is_fans .equals("1")&& imageInfo.is_follow .equals("1")){
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			}else if(imageInfo.is_fans.equals("1")){
				
				is_foucs.setText("已关注了你哦");
			}
			
		
		// is_follow 0 shows the add-follow button. is_follow 1 hides it and sets the followed
		// label.
		if(imageInfo.is_follow.equals("0")){
			foucs_state.setBackgroundResource(R.drawable.add_foucs);
			foucs_state.setVisibility(View.VISIBLE);
			
		}else if(imageInfo.is_follow.equals("1")){
			foucs_state.setVisibility(View.GONE);
			foucs_name.setText("已关注");
		}
		
		
		// The like count is the size of like_list, so three likers show 3. An empty or missing
		// list hides the grid but leaves the count text as it was.
		if (imageInfo.like_list != null && imageInfo.like_list.size() != 0) {
			fav_count.setText(Integer.toString(imageInfo.like_list.size()));
			favGridView.setVisibility(View.VISIBLE);
			favAdapter.addAll(imageInfo.like_list, true);
			favAdapter.notifyDataSetChanged();

		} else {
			favGridView.setVisibility(View.GONE);
		}
		// Both icons are first reset to their unselected look, so a null flag shows unselected.
		// Only the string 1 selects them.
		collection_color.setBackgroundResource(R.drawable.collection);
		if(imageInfo.is_collect!=null){
		if(imageInfo.is_collect.equals("1")){
		collection_color.setBackgroundResource(R.drawable.collection_h);
		}else{
		collection_color.setBackgroundResource(R.drawable.collection);
		}}
		
		fav_color.setBackgroundResource(R.drawable.fav);
		if(imageInfo.is_liked!=null){
		if(imageInfo.is_liked.equals("1")){
			fav_color.setBackgroundResource(R.drawable.fav_h);
		}else{
		    fav_color.setBackgroundResource(R.drawable.fav);
		}}
		
		// Comments replace the adapter contents. The count line shows the total, or an invitation
		// to comment when the list is empty.
		if(imageInfo.comment_list!=null){
           commentAdapter.addAll(imageInfo.comment_list,true);
		commentAdapter.notifyDataSetChanged();
		 
		
		if(imageInfo.comment_list.size()>0){
			comment_count_text.setText("共有"+imageInfo.comment_list.size()+"条");
		}else if(imageInfo.comment_list.size()==0){
			comment_count_text.setText("还没有评论，快来抢沙发吧~~");
		}
		}

	//语音内容相关初始化        
		    
		    if(PublicUtils.isEmpty(imageInfo.voice)){
			play.setVisibility(View.GONE);
			tv_voice_time.setVisibility(View.GONE);
		    }else{
			play.setVisibility(View.VISIBLE);
			tv_voice_time.setVisibility(View.VISIBLE);
		    
		    String voiceTime = imageInfo.voice_time;
		
			// Only a nonzero voice_time is shown, with a trailing apostrophe, so 12 becomes 12'.
			// The value must parse as an int.
			if(voiceTime!=null&&!"".equals(voiceTime)){
				if(Integer.parseInt(voiceTime)!=0)
			 tv_voice_time.setText(voiceTime+"'");
			} 
		    }
		     
         // Every action listener is rebuilt from this imageInfo on each call, so the listeners act
         // on the latest loaded work.
         play.setOnClickListener(new AudioClickListener(this, imageInfo));

	fav_tab.setOnClickListener(new SquareAdLikeClickListener(this, imageInfo));
		
		// 添加收藏
		collection_tab.setOnClickListener(new SquareAdCollectClickListener(this, imageInfo));
		//添加关注
	    foucs_tab.setOnClickListener(new SquareAdFollowClickListener(this, imageInfo));
		
		
        share_tab.setOnClickListener(new SquareAdShareClickListener(this, imageInfo));
		
commentListView.setOnItemClickListener(new SquareAdCommentItemClickListener(this, imageInfo));
		child_face.setOnClickListener(new AuthorClickListener(this, imageInfo));
		
		shadow.setOnClickListener(new CloseInputClickListener(this));
		
		
		favGridView.setOnItemClickListener(new FavListItemClickListener(this, imageInfo));
		
	headerView.findViewById(R.id.fav_id).setOnClickListener(new FavListClickListener(this, imageInfo));
		
commentListView.setOnItemLongClickListener(new SquareAdCommentItemLongClickListener(this));	 
		
	commentListView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenuInfo menuInfo) {
					// The delete entry is offered only to a logged-in user, and only on a real
					// comment row. Positions outside 1 to the comment count, such as the header,
					// add nothing.
					if(application.isLogged()){
						
						onLongClickPosition = ((AdapterContextMenuInfo) menuInfo).position;
						
						//判断评论列表为空时
						if(imageInfoItem.comment_list==null||imageInfoItem .comment_list.size()==0){
							return; 
						}
						//第一行是头部，不是评论
						if(onLongClickPosition<1||onLongClickPosition>imageInfoItem.comment_list.size()) {
							return ;
						}
						// Example: long-pressing position 3 checks comment index 2. The delete
						// item appears if that comment's author or the work's owner is the current
						// user.
						if(imageInfoItem .comment_list .get(onLongClickPosition-1).user_id .equals(spUtile.getUserId())||imageInfoItem.owner_id.equals(spUtile.getUserId())){
						 	menu.add(0, 1, 1, "删除").setOnMenuItemClickListener(new DeleteMenuItemListener(SquareAdDetailFragment.this));
						}
					}
					 
				} 
			});
		
		// InitVoice runs at the end of every InitData. Each refresh therefore looks up the input
		// views again and resets the bar to voice mode, which clears any typed text.
		InitVoice();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.inform_comment_send:
			// Empty input shows a prompt to write something and sends nothing.
			if (PublicUtils.isEmpty(content_describe.getText().toString())) {
				showText("写点什么");
				break;
			}
			Send_Comment();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 隐藏输入法
	 * @param ct
	 */
	public void hideInputManager(Context ct) {
		content_describe.requestFocus();
		shadow.setVisibility(View.GONE);
		// Any exception raised inside this block, such as a missing focused view, is swallowed
		// here, so the caller carries on.
		try {
			// 自动隐藏输入法
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = ((Activity) ct).getCurrentFocus();
				IBinder binder = view.getWindowToken();
				imm.hideSoftInputFromWindow(binder,InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/***
	 * 显示输入法
	 */
	public void showInputManager() {
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
		// open closes it.
		content_describe.requestFocus();
		shadow.setVisibility(View.VISIBLE);
		// 得到InputMethodManager的实例
		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/****************************************************************
	 * 退出时 隐藏表情输入
	 ****************************************************************/ 
	public void onBackPressed() { 
		// The first back press only closes the emoji panel when it is visible. Otherwise
		// the host activity finishes.
		if (addFaceToolView.getVisibility() == View.VISIBLE) {
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		} else {
			mContext.finish();

		}
	}

	@Override
	public void showErrorText(String errorStr) {
		super.showErrorText(errorStr);
		// When an addComment task fails, the pending cominfo is marked with state -1 and written
		// into slot 0 of the comment list. The adapter is then refilled and redrawn.
		if(method.equals("addComment")){
			cominfo.state="-1";
			imageInfoItem.comment_list .set(0,cominfo);
		   commentAdapter.addAll(imageInfoItem.comment_list,true);
			commentAdapter.notifyDataSetChanged();
					
		}
	}
	
	/****************************************************************************************************************
	 * 刷新评论列表
	 ******************************************************************************************************************/
	public void refreshComment(ArrayList<CommentaryInfo> eventInfos) {
		// A null reply is turned into an empty list, so the count line falls back to the
		// empty-list text.
		if (eventInfos != null) { 
			imageInfoItem.comment_list = eventInfos;
			commentAdapter.addAll(imageInfoItem.comment_list,true);
		}else{ 
			imageInfoItem. comment_list =new ArrayList<CommentaryInfo>();
			commentAdapter.addAll(imageInfoItem.comment_list,true);
		}
		commentAdapter.notifyDataSetChanged();
		
		if(imageInfoItem.comment_list!=null){
			if(imageInfoItem.comment_list.size()>0){
				comment_count_text.setText("共有"+imageInfoItem.comment_list.size()+"条");
			}else if(imageInfoItem.comment_list.size()==0){
				comment_count_text.setText("还没有评论，快来抢沙发吧~~");
			}
		}			
	}
	
	/***********************************1添加赞******************************************/  
	public void addLike(boolean showDialog,String img_id,String user_id,String user_name){			
		// Each helper below starts one NetSycTask named after the server action, and showResult
		// matches that same name. The boolean is passed to setShow.
		NetSycTask	netSycTask = new NetSycTask(mContext, "addLike"); 
		netSycTask.setShow(showDialog);
		netSycTask.execute(img_id,user_id,user_name);
		}
	/***********************************2取消喜欢*********************************************/
	public void cancleLike(boolean showDialog,String img_id,String user_id){			
		NetSycTask	netSycTask = new NetSycTask(mContext, "deleteLike");
		netSycTask.setShow(showDialog);
		netSycTask.execute(img_id,user_id);

	}	
	/**************************************3取消添加收藏**********************************/
	public void cancleCollection(boolean b, String imgId, String userId) {
		NetSycTask netSycTask = new NetSycTask(mContext, "deleteCollection");
		netSycTask.setShow(b);
		// The collection calls pass the user id before the image id, the reverse of the like
		// calls. Keep this order when changing either side.
		netSycTask.execute(userId, imgId);
	}
	/*****************************************4添加收藏*************************************/
	public void addCollection(boolean b, String img_id, String userId) {	
		NetSycTask netSycTask = new NetSycTask(mContext, "addCollection");
		netSycTask.setShow(b);
		netSycTask.execute(userId, img_id);
	}
    
	/********************************************5删除评论*************************************/
	public void deleteComment(boolean b, String id, String img_id, String userId) {
		NetSycTask netSycTask = new NetSycTask(mContext, "deleteComment");
		netSycTask.setShow(b);
		// Arguments go in this order: comment id, image id, user id.
		netSycTask.execute(id, img_id, userId);
	}
	/******************************************6添加评论************************************/
	public void addComment(boolean showDialog,String image_id, String user_id,
			String user_name, String to_user_id, String to_user_name,
			String message, String pid, String owner_name,String child_id, String to_child_id) {
		NetSycTask netSycTask = new NetSycTask(mContext,"addComment");
		netSycTask.setShow(showDialog);
		// Ten values go in a fixed order. The reply is cast to a comment list and handled by
		// refreshComment in showResult.
		netSycTask.execute(image_id, user_id, user_name,to_user_id, to_user_name, message, pid, owner_name,child_id,to_child_id);
	}

	@SuppressWarnings("unchecked")
	@Override
public boolean showResult(Object result) {  
		// Every reply arrives as a BaseGsonBean, and its data is cast according to method. The
		// detail fetch gives a SquareWorkInfo, the like actions give LikeInfo lists, the comment
		// actions give CommentaryInfo lists and the collection actions give a CollectionInfo.
		BaseGsonBean baseGsonBean = (BaseGsonBean) result;
		Object contents = baseGsonBean.data;
		if ("getSquareAdWorkDetail".equals(method)) {
			// mContext is cast to the pager activity here and below, so this fragment must be
			// hosted by SquareAdDeatailPagerSupport.
			SquareWorkInfo imageInfoNew = (SquareWorkInfo) contents;
			InitData(imageInfoNew);
			
			// Only the page on the right border can extend the list. Example: with three works,
			// borderRightItem is 2. When page 2 loads with next_id set and not 0, a stub with
			// curItem 3 is appended, the border becomes 3 and the pager gains a fourth page.
			// Otherwise, the loaded work replaces the list entry at curItem.
			if ((( SquareAdDeatailPagerSupport) mContext).borderRightItem == curItem
					&& imageInfoNew.next_id != null && !imageInfoNew.next_id .equals("0")) {
					// The stub carries only its position, id, child name and title. Its own
					// fragment fetches the rest.
					SquareWorkInfo imageWork = new SquareWorkInfo();
					imageWork.curItem = curItem + 1;
					imageWork.id = imageInfoNew.next_id;
					
					if (!PublicUtils.isEmpty(imageInfoNew.next_child_name)) {
						imageWork.child_name = imageInfoNew.next_child_name;
					}
					if (!PublicUtils.isEmpty(imageInfoNew.next_title)) {
						imageWork. title = imageInfoNew.next_title;
					}
					(( SquareAdDeatailPagerSupport) mContext).borderRightItem = curItem + 1;
					( ( SquareAdDeatailPagerSupport) mContext).mAdapter.add(
							imageWork, false);
			} else {
				( ( SquareAdDeatailPagerSupport) mContext).mAdapter.informInfoList .set(curItem, imageInfoNew);
			}
			( ( SquareAdDeatailPagerSupport) mContext).mAdapter.notifyDataSetChanged();
		} else {
			// Every other successful action sets the application's activeChanged flag before its
			// branch runs.
			application.activeChanged = true;
			if ("addLike".equals(method)) {
				
	/**点击爱心前的数据处理 	 */		
					imageInfoItem.is_liked ="1";
					// The like icon flips before the reply's list is checked, so it reflects the
					// action even when no list comes back.
					fav_color.setBackgroundResource(R.drawable.fav_h);
					
	/**点击爱心后的数据处理 	  */			
				if( (ArrayList<LikeInfo>) contents!= null){
					// The reply's list replaces like_list and the count shows its size. A null
					// reply hides the grid and clears the count.
					imageInfoItem .like_list =(ArrayList<LikeInfo>) contents;
						if (imageInfoItem .like_list  != null && imageInfoItem.like_list .size() != 0) {
							fav_count.setText(Integer.toString(imageInfoItem .like_list .size()));
							favGridView.setVisibility(View.VISIBLE);
							favAdapter.addAll(imageInfoItem.like_list, true);
							favAdapter.notifyDataSetChanged();}
						  } else {//喜欢列表为空时   
					favGridView.setVisibility(View.GONE);
							imageInfoItem .like_list = null;
							fav_count .setText("");
						} 
				 
			} else if ("deleteLike".equals(method)) {  	
				 
				//点击爱心前的数据处理 
					imageInfoItem.is_liked="0";
					fav_color.setBackgroundResource(R.drawable.fav);
		 	  //点击爱心后的数据处理 	
				if ((ArrayList<LikeInfo>) contents != null) {
						imageInfoItem .like_list = (ArrayList<LikeInfo>) contents;
						if (imageInfoItem.like_list!= null&& imageInfoItem.like_list.size() != 0) {
							fav_count .setText(Integer.toString(imageInfoItem .like_list .size()));
							favGridView.setVisibility(View.VISIBLE);
							favAdapter.addAll(imageInfoItem .like_list, true);
							favAdapter.notifyDataSetChanged();
						} else {
							favGridView.setVisibility(View.GONE);
							imageInfoItem .like_list = null; 
							fav_count.setText("");
							favAdapter.notifyDataSetChanged();
						}
				} else {
						favGridView.setVisibility(View.GONE);
						imageInfoItem.like_list = null;
						fav_count .setText("");
						favAdapter.notifyDataSetChanged();
					}
			}
			   // Adding and deleting a comment both return the full comment list, and both go
			   // through refreshComment.
			   if ("addComment".equals(method)) {
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("deleteComment".equals(method)) {
				refreshComment((ArrayList<CommentaryInfo>) contents);
			} else if ("deleteCollection".equals(method)) {
				
				// A count of 0 or null is shown as blank, but the raw count is still stored in
				// collect_count.
				collection_count.setText(((CollectionInfo) contents).count);
if(((CollectionInfo) contents).count!=null){
	if(((CollectionInfo) contents).count.equals("0")){  
				collection_count.setText("");
			}	else{
				collection_count.setText(((CollectionInfo) contents).count); 
					 }
}else{
	collection_count.setText("");
}
				imageInfoItem.collect_count = ((CollectionInfo) contents).count;
				imageInfoItem.is_collect="0";
				collection_color.setBackgroundResource(R.drawable.collection); 
			} else if ("addCollection".equals(method)) { 
				 
					// Adding shows the returned count as it is, without the blanking used for
					// deletion.
					collection_count.setText(((CollectionInfo) contents).count);
				
					imageInfoItem .collect_count =((CollectionInfo) contents).count;
				    imageInfoItem.is_collect="1";
					collection_color.setBackgroundResource(R.drawable.collection_h);
			} else if ("addFollow".equals(method)) {
				foucs_state.setVisibility(View.GONE);
				imageInfoItem.is_follow = "1";
			 
				// After following, an author who already follows back gets the mutual label.
				// Otherwise the author is shown as followed.
				if( imageInfoItem.is_fans.equals("1")){
					is_foucs.setText("");
					foucs_name.setText("互相关注"); 
				}else{ 
					foucs_name.setText("已关注"); 
					} 
			}
	}
			return false;
			}

	// 延时消息 1：把准备好的评论发送出去 (CommentHandler)
private Handler handler = new CommentHandler(this);
    /*********消息发送**************/
final void Send_Comment(){

	// The prompt appears at once, before the delayed send below.
	showText("评论发送");
	cominfo =new CommentaryInfo();
	// Only text comments take a message here. For a voice comment, this method sets no message on
	// cominfo.
	if(isTextComment){
	cominfo.message=content_describe.getText().toString().trim();
	content_describe.setText("");
	}
	addFaceToolView.setVisibility(View.GONE);
	hideInputManager(mContext);
	// The comment is sent 2000 ms later through the handler, not immediately. The message carries
	// this cominfo; the handler reads isTextComment as it is when the message fires.
	handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
}
    /**
     * 停止录音
     */
    protected void stopRecord() {
    	// Clearing the flag is the only stop step here. The recorder thread started in startRecord
    	// is not joined.
    	recorderInstance.setRecording(false);
}
    /**
	 * 开始录音
	 */
	protected void startRecord() {
		// A recorder still running from an earlier press is told to stop before a new one replaces
		// it.
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
		// Each recording gets a fresh name in fileName, which is logged when a voice press starts.
		fileName = FileNameGenerate.generateId();//生成文件名称，录音的时候用
		recorderInstance = new SpeexRecorder(mContext,fileName);
		// The recording flag is set before the thread running the recorder is started.
		recorderInstance.setRecording(true);
		Thread th = new Thread(recorderInstance);
		th.start();
	}

	@Override
	public void showNoData() {
		super.showNoData();
	}

	/**
	 * 设置在切换功能栏
	 */
	private void setAlternativeCheck() {
		// Checking the text switch moves to text mode with the keyboard up. Unchecking it returns
		// to voice mode and closes the keyboard and emoji panel. In both cases the emoji box is
		// unchecked.
		alternative.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked)
			{
				isTextComment=true;
				if (isChecked) { 
					TextDescribe();
					// 键盘直接弹出
					showInputManager();
				} else {
					VoiceDescribe();
					hideInputManager(mContext);
					addFaceToolView.setVisibility(View.GONE);
				}
				alternative_emojicon.setChecked(false);
			}
		});

		alternative_emojicon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 	
				isTextComment=true;
				if (isChecked) {
					// the faces panel is made the first time it opens
					if (mFaceHelper == null) {
						mFaceHelper = new SelectFaceHelper(mContext, addFaceToolView);
						mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
					}
					addFaceToolView.setVisibility(View.VISIBLE);
					// Opening the emoji panel also checks the text switch and puts the input into
					// text mode.
					alternative.setChecked(true);
					TextDescribe();
				} else {
					addFaceToolView.setVisibility(View.GONE);
					// Only a press on the emoji box itself also switches back to voice. An uncheck
					// made from code, such as by the text switch's listener, leaves the text
					// switch alone.
					if (buttonView.isPressed()) {
						alternative.setChecked(false);
					}
				
				}
		
			}
		});
	}
	public void VoiceDescribe() {
		
		// Voice mode clears typed text, hides the send button and the emoji box, and turns the
		// input into a hold-to-talk area.
		content_describe.setText("");
		content_describe.clearFocus();
		content_describe.setHint("按住说话");
		content_describe.setGravity(Gravity.CENTER);
		disPlayView.findViewById(R.id.input_relative).setBackgroundResource(R.drawable.btn_voice);
		comment_send.setVisibility(View.GONE);
		alternative_emojicon.setVisibility(View.GONE);
		
		// In voice mode, a touch down starts recording and a touch up or cancel stops it. Returning false
		// lets the EditText still handle the event.
		content_describe.setOnTouchListener(new  OnTouchListener() {
		@Override
			public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
		isTextComment=false;		
						addFaceToolView.setVisibility(View.GONE);
		alternative_emojicon.setChecked(false);
		startRecord();
		anim.start();
		PublicUtils.log(fileName);
					}
					if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){ 
					stopRecord();
					anim.stop();
					}
					return false;
    
			}
		});
	}
		
	final void TextDescribe() { 	 
	 	
		comment_send.setVisibility(View.VISIBLE);
		content_describe.setText("");
		// answer, pid and to_user_id are reset to empty strings each time text mode is entered.
		answer="";
		pid="";
		to_user_id="";
		content_describe.setHint("我也来说说");
		content_describe.requestFocus();
		content_describe.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		//paddingLeft,paddingTop,paddingRight,paddingBottom)
		content_describe.setPadding(5,0, 0,0);
		disPlayView.findViewById(R.id.input_relative).setBackgroundResource(R.drawable.input_text);
		alternative_emojicon.setVisibility(View.VISIBLE);
		content_describe.setOnTouchListener(new  OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				
				// Touching the input in text mode marks the next send as text and closes the emoji
				// panel. Returning false keeps the normal cursor and keyboard handling.
				isTextComment=true;		
	// 隐藏表情布局
				addFaceToolView.setVisibility(View.GONE);
				alternative_emojicon.setChecked(false);
				return false;
			}});
		
		
	}
	/**
	 * Created when the fragment's fields are initialised, and handed to SelectFaceHelper when the
	 * emoji panel first opens.
	 */
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new FaceOprateListener(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
}
