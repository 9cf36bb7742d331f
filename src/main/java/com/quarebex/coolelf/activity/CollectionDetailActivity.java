/*
 * Shows one work's detail screen and lets the user like, collect, follow, share and comment on it.
 * init builds a ListView whose header holds an image pager, author info and action tabs, then
 * requests "getSquareWorkDetail". showResult answers every NetSycTask by comparing the inherited
 * method field with the task name; the detail reply replaces imageInfoItem and calls InitData,
 * which binds the header and installs listeners that read imageInfoItem when clicked. Comments go
 * out as text or as recorded voice: Send_Comment posts a CommentaryInfo to handler after 2000 ms,
 * and handler fills it from the reply-target fields, sends it and puts it first in comment_list. A
 * local broadcast tagged LocalAction moves the pager to a given page.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioPlayListener;
import com.gauss.speex.encode.FileNameGenerate;
import com.gauss.speex.encode.SpeexRecorder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.ActiveCommentAdapter;
import com.quarebex.coolelf.adapter.FavAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CollectionInfo;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendComment;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.InformShowDlg;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class CollectionDetailActivity extends BaseFragmentActivity{

	public static ActiveDetailActivity instance = null;
	
	// 头布局
	private View headerView;
	/**
	 * Image pager inside the list header; one page per entry of imageInfoItem.image_list, with the
	 * indicator dots kept in group.
	 */
	protected ViewPager imageViewPager;
	// 点群组
	private ViewGroup group; 
	/**
	 * Voice playback button; InitData shows it only when the work has a non-empty voice path.
	 */
	public RelativeLayout play;
	private CircleImageView first_play;
	/**
	 * Background animation of first_play; it loops while audio prepares or plays, and is made
	 * one-shot on pause or end so it stops after its current pass.
	 */
	private AnimationDrawable first_anim;
	/**
	 * The work on screen. It starts as the "informinfo" intent extra, is replaced by the server's
	 * copy in showResult, and every listener reads it at click time, so they always see the latest
	 * copy.
	 */
	private SquareWorkInfo imageInfoItem;
	private ImageAdapter imageAdapter;
	private PhotoView imageView;
	private ProgressBar mProgressBar;
	public TextView send_time;                       // 作品的创建时间
	public TextView send_content;                    // 作品的描述
	private TextView collection_color;               // 取消收藏   还是  收藏
	private TextView agency;                         // 作品的经纪人
	private TextView fav_color;                      // 点赞的文字颜色
	private TextView inform_author;                  // 作品的作者名
	private CircleImageView child_face;              // 作者的头像
	private TextView fav_count;                      // 赞的总数
	private TextView collection_count;               // 收藏的总数
	private TextView inform_author_grade;            // 作者的等级
	private TextView inform_author_title;            // 作者的标题
	private TextView inform_author_describe;         // 作者的描述
	private TextView img_count;                      // 作品的总数
	private TextView is_foucs;
	private GridView favGridView;                    // 喜欢的gridview
	private TextView comment_count_text;
	private TextView foucs_name;                    // 关注
	private TextView foucs_state;
    private FavAdapter favAdapter;                  // 点赞的适配器
    private ListView commentListView;               // 评论的listview
    private ActiveCommentAdapter commentAdapter;    // 评论的适配器
    public TextView friend_name;                    // 发送对象的名字
    private RelativeLayout relative;
    private TextView tv_voice_time;                 // 语音的总时间
	private EditText content_describe;
    private int arg2;
    /**
     * Id of the comment being replied to; handler copies it into cominfo.id only while answer is
     * non-empty, and TextDescribe clears it.
     */
    private String pid;
    /**
     * Touch-down coordinates shared by every pager page's touch listener; only the X value is
     * compared when telling a tap from a swipe.
     */
    private float lastPositionX, lastPositionY;
    private LinearLayout foucs_tab,fav_tab,share_tab,collection_tab;
    private TextView comment_send;
    /**
     * alternative checked means text mode and unchecked means voice mode; its listener copies the
     * state into isTextComment.
     */
    private CheckBox alternative,alternative_emojicon;
    public AnimationDrawable animPlay;
    /**
     * Action for the local broadcast; it is registered in registerBR and handed to
     * ImageBigActivity as the "LocalAction" extra.
     */
    public final String LocalAction = "CollectionDetailActivity";
    // 发表评论
 	private SendComment send_comment ;
 	// 语音的imageview
 	private ImageView img;
 	/**
 	 * Overlay shown while the keyboard or emoji panel is open; tapping it ends reply mode and
 	 * closes whichever is open.
 	 */
 	private RelativeLayout shadow;
 	private InformShowDlg showBigImg;
 	private ArrayList<InformInfo> informsInfo = new ArrayList<InformInfo>();
 	
 	/* 录音实例 */
 	private  SpeexRecorder recorderInstance;
 	/* 语音文件名 */
 	private  String fileName;
 	
 	/*表情输入框的操作工具*/
 	private View addFaceToolView;
 	// 语音录制的 动画
    private AnimationDrawable anim;
 	/*表情输入帮助类*/
 	public SelectFaceHelper mFaceHelper;
 	
 	private boolean isFromInfoList;
 	
	/**
	 * Most recent outgoing comment. handler fills it, and showErrorText later marks it failed at
	 * index 0 of comment_list.
	 */
	private CommentaryInfo cominfo;
	/**
	 * Reply target. An empty to_user_id means a plain comment, and handler then addresses it to
	 * the current user's own user and child ids.
	 */
	private String to_user_id;
	private String to_child_id;
    private boolean isVisbilityFace;
	/**
	 * Mirrors the text/voice toggle; handler and onClick use it to choose between the addComment
	 * task (text) and SendComment (voice).
	 */
	private boolean isTextComment = false;
	/**
	 * Display name of the comment author being replied to. A non-empty value marks the outgoing
	 * comment as a reply.
	 */
	private String answer="";
	/**
	 * Set when a comment is tapped for reply; the next shadow tap calls TextDescribe to drop the
	 * reply target.
	 */
	private boolean isResponsing=false;
 	/**
 	 * Main-thread handler; what == 1 carries the CommentaryInfo that Send_Comment posted 2000 ms
 	 * earlier.
 	 */
 	private Handler handler = new Handler(){
 		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				cominfo = (CommentaryInfo) msg.obj;
				// The comment is tied to the work on screen, and the target falls back to the
				// current user when no reply target is set.
				cominfo.image_id = imageInfoItem.id;
				if(!PublicUtils.isEmpty(to_user_id)){
					cominfo.to_user_id = to_user_id;
					cominfo.to_child_id = to_child_id;
				}else{
					cominfo.to_user_id = spUtile.getUserId();
					cominfo.to_child_id= spUtile.getChildDefaultId();
				}
				// For a reply the parent comment id goes in id, and the target's name is appended
				// to the sender's name; for example, sender "A" replying to "B" gives user_name
				// "AB". A top-level comment uses id "0".
				if(!PublicUtils.isEmpty(answer)){
					cominfo.id = pid;
					cominfo.user_name = spUtile.getChildName()+answer;	
				}else{					
					cominfo.id="0";
					cominfo.user_name = spUtile.getChildName();	
				}
				cominfo.owner_name = answer;
				cominfo.to_user_name = imageInfoItem.username;
				cominfo.user_id = spUtile.getUserId();
				cominfo.user_face = application.user_face;
				cominfo.child_id = spUtile.getChildDefaultId();
				// Voice comments carry the file name from the last startRecord call and are
				// uploaded by SendComment. Text comments go through the addComment task.
				if(!isTextComment){
					cominfo.voice = fileName;
					send_comment = new SendComment(CollectionDetailActivity.this, cominfo);
					send_comment.execute(Urls.addComment);
				}else{
					addComment(false, cominfo.image_id, cominfo.user_id, cominfo.user_name, cominfo.to_user_id, cominfo.to_user_name, cominfo.message, cominfo.id, cominfo.owner_name, cominfo.child_id, cominfo.to_child_id);
					content_describe.setText("");
				}
				// The comment is shown at once at index 0, before the server answers.
				// showErrorText depends on the failed comment still being at that index.
				if(imageInfoItem.comment_list == null){
					imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
				}
				imageInfoItem.comment_list.add(0, cominfo);
				commentAdapter.addAll(imageInfoItem.comment_list, true);
				commentAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
 			
 		};
 	};
	private LayoutInflater inflater;
	/**
	 * One dot view per image, filled by ImageAdapter.addAll only when there are two or more
	 * images.
	 */
	private ImageView[] imageViews;
	/**
	 * ListView position of the last long press. Position 0 is the header, so comment index =
	 * position - 1.
	 */
	private int onLongClickPosition = 0;
	/**
	 * Shared by the touch listeners of all pager pages; it is reset on every ACTION_DOWN.
	 */
	private boolean isClick = true;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_active_detail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// Reads the work passed in as a Serializable extra. init needs its id to request the full
		// detail.
		imageInfoItem = (SquareWorkInfo) getIntent().getSerializableExtra(
				"informinfo");
	}
	
	/**
	 * Wires every view, starts in voice-input mode, requests the work's detail and registers the
	 * page broadcast. Header fields stay empty until showResult calls InitData.
	 */
	@Override
	public void init() {
		// The audio loader is initialised here, before any play tap can reach audioLoader.display.
		AudioLoader.init(getApplicationContext(), null);
		// Inflated with no parent because it is attached later through addHeaderView.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_active_detail1, null, false);
		addFaceToolView = findViewById(R.id.add_tool);
		tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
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
		imageViewPager =(HackyViewPager) headerView.findViewById(R.id.vp);
		group = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		imageAdapter =  new ImageAdapter(this);
		imageViewPager.setAdapter(imageAdapter);      // 设置适配器
		imageViewPager.setOnPageChangeListener(new MyPageOnChanged());    // 设置监听事件
		favGridView = (GridView) headerView.findViewById(R.id.like_grid);
		favAdapter = new FavAdapter(mContext);
		favGridView.setAdapter(favAdapter);
		commentListView = (ListView) findViewById(R.id.comment_list);
		// The header is added before setAdapter, which older platform versions require for
		// ListView headers.
		commentListView.addHeaderView(headerView);
		// A transparent cache colour hint stops the list background turning dark while scrolling.
		commentListView.setCacheColorHint(0);
		commentAdapter = new ActiveCommentAdapter(mContext);
		commentListView.setAdapter(commentAdapter);
		comment_count_text = (TextView) headerView.findViewById(R.id.comment_count);
		InitVoice();
		shadow = (RelativeLayout) findViewById(R.id.shadow);
		shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isResponsing){
					TextDescribe();
					isResponsing = false;
				}
				if(addFaceToolView.isShown()){
					addFaceToolView.setVisibility(View.GONE);
					shadow.setVisibility(View.GONE);
				}else{
					hideInputManager(mContext);
				}
			}
		});
	    // Arguments are the work id and the current user id. The reply comes back through
	    // showResult, which calls InitData.
	    new NetSycTask(mContext, "getSquareWorkDetail", false).execute(new String[]{imageInfoItem.id,spUtile.getUserId()});
	    // Paired with the unregister call in onDestroy.
	    registerBR();
	}
	/**
	 * 长按listview的子条目
	 */
	public boolean onContextItemSelected(MenuItem items) {
		// Handles the context menu built for a long-pressed comment. Item id 1 (delete) is added
		// only for the current user's own comments.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) items.getMenuInfo();
		switch (items.getItemId()) {
		case 1:  // 删除评论
			// onLongClickPosition counts the header as row 0, hence the -1.
			CommentaryInfo cinfo = imageInfoItem.comment_list.get(onLongClickPosition - 1);
			deleteComment(true, cinfo.id, cinfo.image_id,cinfo.user_id);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(items);
	}
	
	// 初始化语音输入
	private void InitVoice() {
		// Sets up the input bar: recording animation, mode toggles, text field and send button,
		// and leaves it in voice mode.
		img = (ImageView) findViewById(R.id.record);
		img.setImageResource(R.anim.recording);
		anim = (AnimationDrawable) img.getDrawable();
		alternative = (CheckBox) findViewById(R.id.inform_input_alternative);
		alternative_emojicon = (CheckBox) findViewById(R.id.emojicon_text_alternative);
		content_describe = (EditText) findViewById(R.id.inform_input_edit);
		// Tapping the field while the emoji toggle is checked unchecks it, and that toggle's
		// listener then hides the panel.
		content_describe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alternative_emojicon.isChecked()){
					alternative_emojicon.setChecked(false);
				}
			}
		});
		
		comment_send = (TextView) findViewById(R.id.inform_comment_send);
		// The send button's id is matched in onClick(int).
		comment_send.setOnClickListener(this);
        // Listeners are installed first, then VoiceDescribe applies voice mode, matching
        // isTextComment's initial false.
        setAlternativeCheck();
		VoiceDescribe();
	}

	@Override
	public void setData() {

	}

	/**
	 * Binds imageInfoItem to the header views and installs the tab, avatar, list and menu
	 * listeners. It runs after each detail response, so listeners are reinstalled every time.
	 */
	public void InitData() {
		if(imageInfoItem.image_list != null){
			// Also rebuilds the indicator dots as a side effect.
			imageAdapter.addAll(imageInfoItem.image_list,true);
		}
		if(imageInfoItem != null && !PublicUtils.isEmpty(imageInfoItem.create_time))
			send_time.setText(imageInfoItem.create_time);
		if (!PublicUtils.isEmpty(imageInfoItem.title)) {
			inform_author_title.setText(imageInfoItem.title);
		}
		if(!PublicUtils.isEmpty(imageInfoItem.child_name)){		
		   inform_author.setText(imageInfoItem.child_name);
		}
		if (!PublicUtils.isEmpty(imageInfoItem.author_grade)) {
			inform_author_grade.setText(imageInfoItem.author_grade);
		}
		if (!PublicUtils.isEmpty(imageInfoItem.describe)) {
			inform_author_describe.setText(imageInfoItem.describe);
			
			inform_author_describe.setVisibility(View.VISIBLE);
		} else {
			inform_author_describe.setVisibility(View.GONE);
		}
		if (!PublicUtils.isEmpty(imageInfoItem.agency)) {
			// Shows the agency with a fixed prefix; tapping it opens AgencyDetailActivity with the
			// work's owner and child ids.
			agency.setText("来自" + imageInfoItem.agency);
			agency.setVisibility(View.VISIBLE);
			agency.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, AgencyDetailActivity.class);
					i.putExtra("owner_id", imageInfoItem.owner_id);
					i.putExtra("child_id", imageInfoItem.child_id);
					startActivity(i);
				}
			});
		} else {
			agency.setVisibility(View.GONE);
		}
		if (!PublicUtils.isEmpty(imageInfoItem.image_count)) {
			img_count.setText(imageInfoItem.image_count + "个作品");
		}
		// is_fans and is_follow are "0" or "1" strings. When both are "1" the label reads as
		// mutual follow; when only is_fans is "1" the author follows you.
		if(imageInfoItem.is_fans.equals("0")){	
			is_foucs.setText("");         // 未关注了你
		}else if(imageInfoItem.is_fans.equals("1")){
			if(imageInfoItem.is_follow.equals("1")){
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			}else{
				is_foucs.setText("已关注了你哦");
			}
		}
		// The follow button appears only while the user does not follow the author.
		if(imageInfoItem.is_follow.equals("0")){
			foucs_state.setBackgroundResource(R.drawable.add_foucs);
			foucs_state.setVisibility(View.VISIBLE);
		}else if(imageInfoItem.is_follow.equals("1")){
			foucs_state.setVisibility(View.GONE);
			foucs_name.setText("已关注");
		}
		if(imageInfoItem.is_follow.equals("0")){
			foucs_state.setBackgroundResource(R.drawable.add_foucs);
		}else if(imageInfoItem.is_follow.equals("1")){
			foucs_state.setVisibility(View.GONE);
		}
		if(!PublicUtils.isEmpty(imageInfoItem.child_face)){
			// Relative avatar paths get the site's host prefix; values that already start with
			// "http" are used unchanged.
			if(imageInfoItem.child_face.startsWith("http")){
				bitmapUtils.display(child_face, imageInfoItem.child_face);
			} else {
				bitmapUtils.display(child_face,"http://www.artkids.example" + imageInfoItem.child_face);
			}
		}   
		if(PublicUtils.isEmpty(imageInfoItem.voice)){
			play.setVisibility(View.GONE);
		}else{
			play.setVisibility(View.VISIBLE);
		}
		if(imageInfoItem.comment_list == null || imageInfoItem.comment_list.size() == 0){
		}else{
			// Interim count; the block below replaces it with a sentence whenever comment_list is
			// non-null.
			comment_count_text.setText(Integer.toString(imageInfoItem.comment_list.size()));
		} 
		if(imageInfoItem.like_list ==null || imageInfoItem.like_list.size() == 0){
			favGridView.setVisibility(View.GONE);
		}else{
			// The count shown is the number of entries in like_list.
			fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
			favGridView.setVisibility(View.VISIBLE);
			favAdapter.addAll(imageInfoItem.like_list,true);
			favAdapter.notifyDataSetChanged();
		}
		// Defaults are set first, so a null is_collect or is_liked shows the not-selected icon.
		collection_color.setBackgroundResource(R.drawable.collection);
		if(imageInfoItem.is_collect != null){
			if (imageInfoItem.is_collect.equals("1")) {
				collection_color.setBackgroundResource(R.drawable.collection_h);
			} else {
				collection_color.setBackgroundResource(R.drawable.collection);
			}
		}	
		fav_color.setBackgroundResource(R.drawable.fav);
		if(imageInfoItem.is_liked != null){
			if (imageInfoItem.is_liked.equals("1")) {
				fav_color.setBackgroundResource(R.drawable.fav_h);
			} else {
				fav_color.setBackgroundResource(R.drawable.fav);
			}
		 }
		if(imageInfoItem.comment_list != null){
		   commentAdapter.addAll(imageInfoItem.comment_list, true);
		   commentAdapter.notifyDataSetChanged();
		   if(imageInfoItem.comment_list.size()>0){
				comment_count_text.setText("共有" +  imageInfoItem.comment_list.size() + "条");	  
		   }else if(imageInfoItem.comment_list.size() == 0){
				comment_count_text.setText("还没有评论，快来抢沙发吧~~");
		   }
		}
		// Streams the work's voice through the inherited audioLoader. Each callback posts to play
		// so the animation is changed on the UI thread.
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioLoader.display("http://www.artkids.example" + imageInfoItem.voice, v,new AudioPlayListener() {
					
					public void onDisplayingStart(long curTime, long totalTime, View view) {
						play.post(new Runnable() {
							
							@Override
							public void run() {
								startAnim();
							}
						});
					}
					
					public void startAnim() {
						first_anim.start();
						// Looping is restored here because pause or end left the animation
						// one-shot.
						first_anim.setOneShot(false);
					}
					public void onDisplayingPause(long curTime, long totalTime, View view) {
						play.post(new Runnable() {
							
							@Override
							public void run() {
								first_anim.setOneShot(true);
							}
						});
					}
					public void onDisplayingEnd(long curTime, long totalTime, View view) {
						play.post(new Runnable() {
							
							@Override
							public void run() {
								first_anim.setOneShot(true);
							}
						});
					}
					public void onDisplayPreparing(View view) {
						play.post(new Runnable() {
							
							@Override
							public void run() {
								startAnim();
							}
						});
					}
				});		
			}
		});	
		// The icon is flipped right away. is_liked itself changes only when showResult handles
		// addLike or deleteLike. Taps are ignored while is_liked is null.
		fav_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imageInfoItem.is_liked != null){
					if (imageInfoItem.is_liked.equals("1")) {
						fav_color.setBackgroundResource(R.drawable.fav);
						cancleLike(false, imageInfoItem.id, spUtile.getUserId());
					} else {
						fav_color.setBackgroundResource(R.drawable.fav_h);
						addLike(false, imageInfoItem.id, spUtile.getUserId(),spUtile.getUserName1());
					}
				}
			}
		});
		// Same optimistic pattern as likes: the icon flips now, and is_collect and the count are
		// updated in showResult.
		collection_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(imageInfoItem.is_collect != null){
					if (imageInfoItem.is_collect.equals("1")) {
						PublicUtils.log("cancleLike:1");
						collection_color.setBackgroundResource(R.drawable.collection);
						cancleCollection(false, imageInfoItem.id, spUtile.getUserId());
					} else {
						PublicUtils.log("addLike0");
						collection_color.setBackgroundResource(R.drawable.collection_h);
						addCollection(false, imageInfoItem.id, spUtile.getUserId());				
					}
				}
			}
		});
		// Only a follow request exists here. It is sent when is_follow is anything other than "1",
		// and nothing is sent when isShowLogin() returns true.
		foucs_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowLogin())
					return;
				if(imageInfoItem.is_follow != null){
					if(!imageInfoItem.is_follow.equals("1")){
						// Argument order: author's user id, current user id, author's child id,
						// current child id.
						new NetSycTask(mContext, "addFollow", false).execute(new String[]{imageInfoItem.owner_id,spUtile.getUserId(),imageInfoItem.child_id,spUtile.getChildDefaultId()});
					}
				}	
			}
		});
		share_tab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareDialogActivity.class);
				SquareWorkInfo inform = imageInfoItem;
				ImageInfo photoinfo = new ImageInfo();
				photoinfo.id = inform.id;
				photoinfo.thumb_img = inform.thumb;
				// ShareDialogActivity receives the URL without the site prefix; for example,
				// prefix + "/p/1.jpg" becomes "/p/1.jpg".
				if (inform.url.startsWith("http://www.artkids.example")) {
					String s = "http://www.artkids.example";
					photoinfo.url = inform.url.substring(s.length());
				} else {
					photoinfo.url = inform.url;
				}	
				
				photoinfo.owner_id = inform.owner_id;
				photoinfo.title = inform.title;
				photoinfo.author_grade = inform.author_grade;
				photoinfo.realname = inform.child_name;
				photoinfo.describe = inform.describe;	
				photoinfo.voice = inform.voice;
				intent.putExtra("photo", photoinfo);
				mContext.startActivity(intent);
			}
		});
		// An empty voice_time or "0" shows nothing; otherwise the seconds get a trailing mark, so
		// "12" shows as 12'.
		if(PublicUtils.isEmpty(imageInfoItem.voice)){
			play.setVisibility(View.GONE);
			tv_voice_time.setVisibility(View.GONE);
		}else{
			play.setVisibility(View.VISIBLE);
			tv_voice_time.setVisibility(View.VISIBLE);
			String voiceTime = imageInfoItem.voice_time;
			if(PublicUtils.isEmpty(voiceTime) || Integer.parseInt(voiceTime) == 0){
				tv_voice_time.setText("");
			}else{
				tv_voice_time.setText(voiceTime + "'");
			}
		}
		showBigImg = (InformShowDlg) findViewById(R.id.inform_show_bigimg);
		child_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CollectionDetailActivity.this, AuthorUserDetailActivity.class);
				i.putExtra("child_id", imageInfoItem.child_id);
				i.putExtra("user_id", imageInfoItem.owner_id);
				
				startActivity(i);
			}
		});
		// Any cell of the like grid opens the full like list rather than the tapped user.
		favGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent ii = new Intent(CollectionDetailActivity.this, FavListActivity.class);
				ii.putExtra("likelist", imageInfoItem.like_list);
				startActivity(ii);
			}
		});
		headerView.findViewById(R.id.fav_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ii = new Intent(mContext, FavListActivity.class);
				ii.putExtra("likelist", imageInfoItem.like_list);
				mContext.startActivity(ii);
			}
		});
				
		// Tapping a comment either resends it (state "-1") or, for other children's comments with
		// no state, enters reply mode aimed at that comment.
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Row 0 is the header.
				if(position < 1)
					return;
				CommentaryInfo cinfo = imageInfoItem.comment_list.get(position - 1);
				if (!PublicUtils.isEmpty(cinfo.state)) {
					// A failed comment with a message is resent as text, and one without a message
					// as voice.
					if (cinfo.state.equals("-1")) {// 如果状态为-1则评论发送失败
						if(!PublicUtils.isEmpty(cinfo.message)){
							showText("重新发送");
							Comment_Send(cinfo,true);
						} else {
							showText("重新发送");
							Comment_Send(cinfo,false);
						
						}
					}
				}else{// 状态为null则显示回复内容
					// Replying to your own child's comments is not offered.
					if(!spUtile.getChildDefaultId().equals(cinfo.child_id)){
						alternative.setChecked(true);
						isResponsing = true;
						if(!shadow.isShown()){
							shadow.setVisibility(View.VISIBLE);
						}
						answer = cinfo.owner_name;
						pid =cinfo.id;
						to_user_id = cinfo.user_id;
						to_child_id = cinfo.child_id;
						// The hint shows whose comment is being answered; the target stays set
						// until TextDescribe clears it.
						content_describe.setHint("回复" +cinfo.owner_name+":");	
					}
				}
			}
			         			
		});
		commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the press unconsumed, so the list still opens the context
				// menu built below.
				onLongClickPosition = position;
				
				return false;
			}
		});
		commentListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The header row gets no menu.
				if(onLongClickPosition < 1)
					return;
				CommentaryInfo cinfo = imageInfoItem.comment_list.get(onLongClickPosition - 1);
				if(spUtile.getUserId().equals(cinfo.user_id)){
					menu.add(Menu.NONE, 1, Menu.NONE, "删除");
				}
			}
		});
	}
	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.inform_comment_send:
			if(PublicUtils.isEmpty(content_describe.getText().toString()))
				showText("写点什么");
			else
				Send_Comment();
			break;
		default:
			break;
		}
	}
	// 发送评论
	public void Comment_Send(CommentaryInfo cominfo, boolean isTextComment) {
		// Resends an existing comment, which is already in the list, so it is not inserted again.
		// Unlike Send_Comment, this sends immediately.
		if (!isTextComment) {
			send_comment = new SendComment(CollectionDetailActivity.this, cominfo);
			send_comment.execute(Urls.addComment);
		} else {
			addComment(false, cominfo.image_id, cominfo.user_id, cominfo.user_name, cominfo.to_user_id, cominfo.to_user_name, cominfo.message, cominfo.id, cominfo.owner_name, cominfo.child_id, cominfo.to_child_id);
			content_describe.setText("");
		}
		
		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
	
	// 添加点赞
	public void addLike(boolean showDialog, String img_id, String user_id,String user_name) {
		// Each action method starts a NetSycTask named after its server call; that name is what
		// showResult matches. Likes send image id then user id.
		NetSycTask task = new NetSycTask(mContext, "addLike");
		task.setShow(showDialog);
		task.execute(new String[] { img_id, user_id, user_name});
	}
	
	// 取消点赞
	public void cancleLike(boolean showDialog, String img_id, String user_id) {
		NetSycTask task = new NetSycTask(mContext, "deleteLike");
		task.setShow(showDialog);
		task.execute(new String[] { img_id, user_id });
	}

	// 取消收藏
	public void cancleCollection(boolean b, String img_id, String userId) {
		// Collection calls send user id then image id, the reverse of the like calls.
		NetSycTask task = new NetSycTask(mContext, "deleteCollection");
		task.setShow(b);
		task.execute(new String[] { userId, img_id });
	}

	// 添加收藏
	public void addCollection(boolean b, String img_id, String userId) {
		NetSycTask task = new NetSycTask(mContext, "addCollection");
		task.setShow(b);
		task.execute(new String[] { userId, img_id });
	}

	// 删除评论
	public void deleteComment(boolean b, String id, String img_id, String userId) {
		NetSycTask task = new NetSycTask(mContext, "deleteComment");
		task.setShow(b);
		task.execute(new String[] { id, img_id, userId });
	}
	/**
	 * When addComment fails, the comment at index 0 is marked state "-1", so tapping it triggers
	 * the resend path in the list's click listener.
	 */
	public void showErrorText(String errorStr) {
		super.showErrorText(errorStr);
		if (method.equals("addComment")) {
			cominfo.state = "-1";
			imageInfoItem.comment_list.set(0, cominfo);
			commentAdapter.addAll(imageInfoItem.comment_list, true);
			commentAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean showResult(Object result) {
		BaseGsonBean bean = (BaseGsonBean) result;
		Object contents = bean.data;
		if("getSquareWorkDetail".equals(method)){
			// The server's copy replaces the whole work, and InitData rebinds everything.
			imageInfoItem = (SquareWorkInfo) contents;
			InitData();
		}
		if ("addLike".equals(method)) {
			imageInfoItem.is_liked = "1";
			fav_color.setBackgroundResource(R.drawable.fav_h);
			// addLike returns the updated like list; a null result hides the grid and clears the
			// count.
			if ((ArrayList) contents != null) {
				imageInfoItem.like_list = (ArrayList) contents;
				if (imageInfoItem.like_list == null
						|| imageInfoItem.like_list.size() == 0) {
				} else {
				fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
				favGridView.setVisibility(View.VISIBLE);
				favAdapter.addAll(imageInfoItem.like_list,true);
				favAdapter.notifyDataSetChanged();
				}	
			} else {
				favGridView.setVisibility(View.GONE);
				imageInfoItem.like_list = null;
				fav_count.setText("");
			}
		} else if ("deleteLike".equals(method)) {
			imageInfoItem.is_liked = "0";
			fav_color.setBackgroundResource(R.drawable.fav);
			if ((ArrayList) contents != null) {
				imageInfoItem.like_list = (ArrayList) contents;
				// After an unlike, an empty or missing list hides the grid and clears the count.
				if (imageInfoItem.like_list == null
						|| imageInfoItem.like_list.size() == 0) {
					
					favGridView.setVisibility(View.GONE);
					imageInfoItem.like_list = null;
					fav_count.setText("");
					favAdapter.notifyDataSetChanged();
				}else{
					fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
					favGridView.setVisibility(View.VISIBLE);
					favAdapter.addAll(imageInfoItem.like_list,true);
					favAdapter.notifyDataSetChanged();
				}
			} else {
				favGridView.setVisibility(View.GONE);
				imageInfoItem.like_list = null;
				fav_count.setText("");
				favAdapter.notifyDataSetChanged();
			}
		}
		if ("addComment".equals(method)) {
			// Both comment calls return the full comment list, which replaces the optimistic one.
			refreshComment((ArrayList<CommentaryInfo>)contents);
		} else if ("deleteComment".equals(method)) {
			refreshComment((ArrayList<CommentaryInfo>)contents);
		} else if ("deleteCollection".equals(method)) {
			collection_count.setText(((CollectionInfo) contents).count);
			// A count of "0" or null is shown as empty text.
			if(((CollectionInfo) contents).count != null){
				if(((CollectionInfo) contents).count.equals("0")){
					collection_count.setText("");
				}else{
					collection_count.setText(((CollectionInfo) contents).count);
				}
			}else{
				collection_count.setText("");
			}
			imageInfoItem.collect_count = ((CollectionInfo) contents).count;
			imageInfoItem.is_collect = "0";
			collection_color.setBackgroundResource(R.drawable.collection);								
		} else if ("addCollection".equals(method)) {
		    collection_count.setText(((CollectionInfo) contents).count);
			imageInfoItem.collect_count = ((CollectionInfo) contents).count;
			imageInfoItem.is_collect = "1";
			collection_color.setBackgroundResource(R.drawable.collection_h);
		}else if("addFollow".equals(method)){
			// Marks following; if the author already follows the user, the label switches to
			// mutual.
			imageInfoItem.is_follow = "1";
			foucs_state.setVisibility(View.GONE);
			foucs_name.setText("已关注");
			if(imageInfoItem.is_fans.equals("1")){
			is_foucs.setText("互相关注");
			}			
		}
		return false;
	}
/**
 * Replaces comment_list with the server's list (null allowed) and updates the count line; for
 * example, 3 comments gives a "3 items" sentence, and 0 or null gives the first-comment prompt.
 */
public void refreshComment(ArrayList<CommentaryInfo> list){
   if(list != null){
	   imageInfoItem.comment_list=list;
	   commentAdapter.addAll(imageInfoItem.comment_list,true);
   }else{
	   imageInfoItem.comment_list=null;
	   commentAdapter.addAll(imageInfoItem.comment_list,true);
   }
   if(imageInfoItem.comment_list !=null && imageInfoItem.comment_list.size() >0){
		comment_count_text.setText("共有" +  imageInfoItem.comment_list.size() + "条");  
   }else if(imageInfoItem.comment_list == null || imageInfoItem.comment_list.size() == 0){
		comment_count_text.setText("还没有评论，快来抢沙发吧~~");
   }
   commentAdapter.notifyDataSetChanged();
}
	// 添加评论
	public void addComment(boolean showDialog, String image_id, String user_id,
			String user_name, String to_user_id, String to_user_name,
			String message, String pid, String owner_name, String child_id, String to_child_id) {
		// The ten strings are passed positionally, in the order of this method's parameters.
		NetSycTask task = new NetSycTask(mContext, "addComment");
		task.setShow(showDialog);
		task.execute(new String[] { image_id, user_id, user_name, to_user_id,
				to_user_name, message, pid, owner_name, child_id, to_child_id});
	}

	/**
	 * Pager adapter over the work's images. Each page is a new ImageViewWithProgressbar; a tap on
	 * a page opens the full-screen viewer. It also writes the activity's imageViews, group and
	 * isClick.
	 */
	@SuppressLint("ResourceAsColor")
	public class ImageAdapter extends PagerAdapter {
		private ImageView imageDot;
	    private CollectionDetailActivity mContext;
		private BitmapUtils bitmapUtil;   // 图片加载工具
		private ArrayList<ImageInfoList> imageInfoList;
		// 组件的适配器参数
		public ImageAdapter(CollectionDetailActivity context) {
			mContext = context;
			bitmapUtil = BitmapHelp.getBitmapUtils(context);
			imageInfoList = new ArrayList<ImageInfoList>();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
 		/**
 		 * A null list is ignored. With clear set, the old entries are dropped; dots are rebuilt
 		 * from imageList with the first dot focused.
 		 */
 		public void addAll(ArrayList<ImageInfoList> imageList,
				boolean clear) {
			if(imageList != null){
				if (clear) {
					imageInfoList.clear();
				}
				if (imageList.size() > 1) {
					imageViews = new ImageView[imageList.size()];
					int currentItem = 0;
					// 删除所有点
					group.removeAllViews();
					// 循环加入点点
					for (int i = 0; i<imageList.size(); i++) {
						imageDot = new ImageView(mContext);
						// LayoutParams sizes and margins are in pixels: 10x10 dots with 10 px
						// margins.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
						lp.setMargins(10, 10, 10, 10);
						imageDot.setLayoutParams(lp);
						imageDot.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageViews[i] = imageDot;
						if (i == currentItem) {
							imageViews[i].setImageResource(R.drawable.dot_focused);
						} else {
							imageViews[i].setImageResource(R.drawable.dot_normal);
						}
						group.addView(imageViews[i]);
					}
				}
				imageInfoList.addAll(imageList);
				this.notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			// Counts every image in imageInfoList, so the pager has one page per image.
			return imageInfoList != null?imageInfoList.size():0;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
		
		@Override
		 public Object instantiateItem(View container, final int position) {
			final ImageViewWithProgressbar imageviewP = new ImageViewWithProgressbar(mContext);
			// Each page has a fixed height of 300 px; its progress bar stays visible until the
			// image finishes loading.
			imageviewP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300));
			imageviewP.mProgressBar.setVisibility(View.VISIBLE);
			// Tells a tap from a swipe. A MOVE more than 3 px sideways from the down point cancels
			// the tap, and moving back within 3 px restores it; for example, down at x=100 then
			// move to 102 is still a tap, while 104 is not.
			imageviewP.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
		            switch (action) {
		            case MotionEvent.ACTION_DOWN:
		            	isClick = true;
		            	lastPositionX = event.getX();
			            lastPositionY = event.getY();
		                break;
		            case MotionEvent.ACTION_MOVE:// 横向移动超过3像素则不当作点击
		            	if (event.getX()-lastPositionX > 3 || 
		            			event.getX()-lastPositionX <- 3) {
		            	isClick = false;
			            }else
			            	isClick = true;
		                break;
		            case MotionEvent.ACTION_UP:
		            	if(isClick){
							Intent bigImageIntent = new Intent(mContext,ImageBigActivity.class);
							// The viewer receives the whole image list, the tapped index and the
							// broadcast action it can use to report a page back.
							bigImageIntent.putExtra("list",imageInfoList);
							bigImageIntent.putExtra("arg1", position);
							bigImageIntent.putExtra("LocalAction", LocalAction);
							mContext.startActivity(bigImageIntent);
		            	}	
		                break;
		            }
					// Returning true consumes every event, so only this listener reacts to the
					// page.
					return true;
				}
			});
			BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadStarted(ImageView container,String uri, BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}
				@Override
				public void onLoadCompleted(ImageView container, String uri,Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					// The progress bar is hidden only on completion; a failed load leaves it
					// showing.
					imageviewP.mProgressBar.setVisibility(View.GONE);
				}
			};
			// Relative image URLs get the site's host prefix.
			if (!imageInfoList.get(position).url.startsWith("http")) {
				bitmapUtil.display(imageviewP.imageView, "http://www.artkids.example"+imageInfoList.get(position).url,callback);
			} else {
				bitmapUtil.display(imageviewP.imageView,imageInfoList.get(position).url, callback);
			}
			((ViewPager) container).addView(imageviewP);
			return imageviewP;
		}
		    	    
	}
	
	/**
	 * 页卡切换监听
	 */
	public class MyPageOnChanged implements ViewPager.OnPageChangeListener {
		// 页面状态改变就触发
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		// 选中页卡时触发
		@Override
		public void onPageSelected(int position) {
			// Marks the selected page's dot as focused and every other dot as normal.
			if (imageViews.length > 1) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position].setImageResource(R.drawable.dot_focused);
	                if(position!=i){
	                	imageViews[i].setImageResource(R.drawable.dot_normal);
	                }
				}
			}
		}
	}
	
	// 切换显示语音或者键盘
	private void setAlternativeCheck(){
		// Installs the two toggles. alternative switches between voice and text input;
		// alternative_emojicon opens and closes the emoji panel. The emoji helper is created on
		// the first mode change.
		alternative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isTextComment = isChecked; 
				if(mFaceHelper==null){
					mFaceHelper = new SelectFaceHelper(CollectionDetailActivity.this, addFaceToolView);
					mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
				}
				// Voice mode: close the emoji panel and keyboard, then turn the field into a
				// hold-to-talk control.
				if(!isChecked){
					isVisbilityFace = false;
					if(alternative_emojicon.isChecked()){
						alternative_emojicon.setChecked(false);
					}
					hideInputManager(CollectionDetailActivity.this);
					// 设置长按录音
					VoiceDescribe();
			  
				}else {
					// Text mode: reset the field and reply target, then open the keyboard.
					TextDescribe();
					isVisbilityFace = true;
					
					if(alternative_emojicon.isChecked()){
						alternative_emojicon.setChecked(false);
					}
					showInputManager();		
					
				}
			}
		});
		alternative_emojicon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Opening emoji hides the keyboard and shows the panel under the shadow. Closing it
			// reopens the keyboard only in text mode.
			if(isChecked){
				hideInputManager(CollectionDetailActivity.this);
				addFaceToolView.setVisibility(View.VISIBLE);
				shadow.setVisibility(View.VISIBLE);
			}else{
				addFaceToolView.setVisibility(View.GONE);
				if(alternative.isChecked()){
					showInputManager();
				}
			}
			
				
			}
		});
	}
	/**
	 *语音描述
	 */
	public void VoiceDescribe(){
		// Turns the text field into a hold-to-talk button by replacing its touch listener;
		// TextDescribe installs the opposite one.
		content_describe.setText("");
		content_describe.clearFocus();
		content_describe.setHint("按住说话");
		content_describe.setGravity(Gravity.CENTER);
		findViewById(R.id.input_relative).setBackgroundResource(R.drawable.btn_voice);
		comment_send.setVisibility(View.GONE);
		alternative_emojicon.setVisibility(View.GONE);		
		content_describe.setOnTouchListener(new View.OnTouchListener() {
			private long curVoiceTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Press: note the start time, show the animation and start a new recording.
					curVoiceTime = System.currentTimeMillis();
					// 语音描述img开始显示
					content_describe.setText("松开结束");
					img.setVisibility(View.VISIBLE);
					anim.start();
					startRecord();
					break;
				}
				// 松开录音结束
				case MotionEvent.ACTION_UP: {
					anim.stop();
					img.setVisibility(View.GONE);
					stopRecord();
					content_describe.setText("");
					// Holds of 2000 ms or less are recorded but not sent. For example, a 1500 ms
					// hold shows a prompt, while a 2500 ms hold calls Send_Comment, which itself
					// sends 2000 ms later.
					if (System.currentTimeMillis() - curVoiceTime <= 2000) {
						showText("录音时间至少需要两秒");
						return true;
					}
					Send_Comment();
					break;
					}
				// A cancelled gesture stops recording without sending.
				case MotionEvent.ACTION_CANCEL: {
					anim.stop();
					img.setVisibility(View.GONE);
					stopRecord();
					content_describe.setText("");
					break;
				}
				}
				// Consuming every touch keeps the field from taking focus and opening the keyboard
				// in voice mode.
				return true;
			}
		});
	}
	/**
	 *文本描述
	 */
	private void TextDescribe(){
		// Switches the field to typed input. It clears answer, pid and to_user_id; to_child_id is
		// left, but handler ignores it once to_user_id is empty.
		comment_send.setVisibility(View.VISIBLE);
		content_describe.setText("");
		answer = "";
		pid = "";
		to_user_id="";
		content_describe.setHint("我也来说说");
		content_describe.requestFocus();
		content_describe.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		content_describe.setPadding(5, 0, 0, 0);
		findViewById(R.id.input_relative).setBackgroundResource(R.drawable.input_text);
		alternative_emojicon.setVisibility(View.VISIBLE);
		content_describe.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field closes the emoji panel. Returning false lets the field still
				// take focus and open the keyboard.
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				if(alternative_emojicon.isChecked()){
					alternative_emojicon.setChecked(false);
				}else{	
					if(!shadow.isShown()){
						shadow.setVisibility(View.VISIBLE);
					}			
				}
				return false;
			}
		});
		
	}
	/**
	 * 录制结束
	 */
	protected void stopRecord() {
		// Clears the recording flag on the recorder made by startRecord, so it must not run before
		// a first recording; until then recorderInstance is null.
		recorderInstance.setRecording(false);
	}
	
	/**
	 * Each recording gets a new file name, kept in fileName for handler to put in cominfo.voice.
	 * The recorder runs on its own thread.
	 */
	protected void startRecord()
	{
		/* 取得文件名. */
    	fileName = FileNameGenerate.generateId();
		/* 取得录音实例. */
    	recorderInstance = new SpeexRecorder(this,fileName );		
		/* 开始录音. */
    	recorderInstance.setRecording(true );
    	/* 创建录音 Thread. */
		Thread th = new Thread(recorderInstance);		
		/* 开始录音线程. */
		th.start();
	}
	
	@Override
	public void showNoData() {
		super.showNoData();
	}
	
	/**
	 * Builds the outgoing comment now but hands it to handler 2000 ms later; for text the message
	 * is read here, while voice file and reply-target fields are read when handler runs.
	 */
	private void Send_Comment(){
		showText("评论发送");
		cominfo = new CommentaryInfo();
		if(isTextComment){
	      cominfo.message = content_describe.getText().toString().trim();
		  content_describe.setText("");
		  }
		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
	}
	@Override
	public void onBackPressed() {
			// While the emoji panel is visible, the first back press only closes it.
			if(addFaceToolView.getVisibility() == View.VISIBLE){
				isVisbilityFace = false;	
				addFaceToolView.setVisibility(View.GONE);
			}else{
				// Otherwise the screen finishes directly, without calling super.
				finish();
			}				
	}
	
	/****
	 * 收回键盘
	 * @param ct
	 */
	public void hideInputManager(Context ct){
		// Closes the keyboard and the shadow. ct must be an Activity, and any failure, for example
		// when there is no focused view, is caught and ignored.
		content_describe.requestFocus();
		shadow.setVisibility(View.GONE);
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity)ct).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){};
	}
	
	/**
	 * 键盘弹出
	 */
	public void showInputManager(){
		// toggleSoftInput flips the keyboard's state, so it opens the keyboard only when it is
		// currently hidden.
		content_describe.requestFocus();
		shadow.setVisibility(View.VISIBLE);		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);	
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	/**
	 * Receives picks and deletes from the emoji panel created in setAlternativeCheck.
	 */
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		/**
		 * 插入到输入框
		 */
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				// Emoji text is appended at the end of the field, not at the cursor.
				content_describe.append(spanEmojiStr);
			}
		}

		/**
		 * 删除图标执行事件
		 * 
		 * 注：删除图标的删除，如果删除的是表情，在删除时实际删除的是tag；即：selection 如果停留在表情的最后，点击删除时，会删除掉整个tag
		 */
		@Override
		public void onFaceDeleted() {
			// textTmp runs from the character before the cursor to the end of the text, so it
			// equals "]" only when the cursor sits at the very end just after a "]". For example,
			// "hi[smile]" with the cursor at 9 deletes from index 2, leaving "hi".
			int selection = content_describe.getSelectionStart();
			String text = content_describe.getText().toString();
			if (selection > 0) {
				String textTmp = text.substring(selection - 1);
				if ("]".equals(textTmp)) {// 判断是不是表情图标
					int end = selection;
					int start = text.lastIndexOf("[");// 从后往前查找第一个“[”位置
					// With no "[" in the text, only the "]" itself is removed.
					if (start < 0) start = selection - 1;
					content_describe.getText().delete(start, end);// 根据起始位置删除表情图标
				} else {
					content_describe.getText().delete(selection - 1, selection);
				}
			}
		}
	};
	
	
	/**
	 * Moves the pager to the page index in the broadcast's curItem extra, or to page 0 when the
	 * extra is absent.
	 */
	BroadcastReceiver	receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals(LocalAction)){
				
				int curItem = intent.getIntExtra("curItem",0);
				imageViewPager.setCurrentItem(curItem);
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches registerBR, which runs in init.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}
	private void registerBR(){
		 IntentFilter intentFilter = new IntentFilter();
	     intentFilter.addAction(LocalAction);
		 LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
	}
}
