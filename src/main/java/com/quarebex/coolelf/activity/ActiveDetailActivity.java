/*
 * Shows one post in detail: a header with a swipeable image pager, author details, like, collect,
 * follow and share controls, and voice playback, with its comments listed below and an input bar
 * that switches between hold-to-record voice and typed text with emoji. init builds the views and
 * requests "getPushDetail". showResult stores the returned post and calls InitData, which fills
 * the header and attaches the listeners. Later actions go out as NetSycTask requests named by a
 * method string, and showResult or showErrorText branch on the method field to update
 * imageInfoItem and the views. New comments go from Send_Comment to the handler, which completes,
 * sends and lists them.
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

/**
 * The post being shown lives in imageInfoItem, which the detail response replaces wholesale, so
 * every listener reads its fields at click time rather than capturing them.
 */
@SuppressWarnings("deprecation")
public class ActiveDetailActivity extends BaseFragmentActivity{
	private ListView commentListView;
	private ActiveCommentAdapter commentAdapter;
	private InformInfo imageInfoItem;
	private LayoutInflater inflater;
	protected ViewPager imageViewPager;
	private ImageAdapter imageAdapter;
	private PhotoView imageView;
	private boolean isFromInfoList;
	/**
	 * The same string is the action registerBR listens for and the extra handed to
	 * ImageBigActivity, so the full-screen viewer can broadcast its current page back to this
	 * pager.
	 */
	public final String LocalAction="ActiveDetailActivity";
	private ArrayList<InformInfo> informsInfo=new ArrayList<>();
	/**
	 * One dot per image, built by ImageAdapter.addAll only when there is more than one image;
	 * MyPageOnChanged recolours them as pages change.
	 */
	private ImageView[] imageViews;
	private ViewGroup group;
	public TextView friend_name;
	private TextView inform_author_title;
	private TextView inform_author;
	private TextView inform_author_grade;
	public TextView send_time;
	public TextView send_content;
	public RelativeLayout play;
	private LinearLayout fav_tab,share_tab,collection_tab,foucs_tab;
	private TextView fav_color;
	private TextView collection_color;
	private TextView inform_author_describe;
	private CircleImageView child_face;
	private TextView foucs_state;
	private TextView fav_count;
	private TextView foucs_name;
	private TextView img_count;
	private GridView favGridView;
	private FavAdapter favAdapter;
	private TextView is_foucs;
	/**
	 * Mirrors the alternative checkbox: true means typed text mode and false means voice mode.
	 * Send_Comment and the handler read it to choose between the text request and the voice
	 * upload.
	 */
	private boolean isTextComment = false;
	private EditText content_describe;
	private TextView comment_send;
	/**
	 * pid, answer, to_user_id and to_child_id hold the reply target chosen by tapping someone
	 * else's comment. The handler treats a non-empty answer as a reply and a non-empty to_user_id
	 * as an explicit addressee.
	 */
	private String pid;
	private TextView comment_count_text;
	private TextView tv_voice_time;
	private String answer = "";
	public AnimationDrawable animPlay;
	private RelativeLayout shadow;
	/**
	 * Set when a reply is started from the comment list; a tap on the shadow then calls
	 * TextDescribe, which clears the reply target, and resets this flag.
	 */
	private boolean isResponsing=false;
	private TextView collection_count;
	private ProgressBar mProgressBar;
	/**
	 * Name generated for the current recording in startRecord; the handler attaches it to a voice
	 * comment as its voice field.
	 */
	private String fileName;
	private SpeexRecorder recorderInstance;
	private ImageView img;
	private AnimationDrawable anim;
	private CheckBox alternative;
	private RelativeLayout relative;
	/**
	 * Touch position from the last ACTION_DOWN on a pager image, used to tell a tap from a
	 * horizontal swipe.
	 */
	private float lastPositionY;
	private float lastPositionX;
	public  SelectFaceHelper mFaceHelper;
	private View addFaceToolView;
	private CheckBox alternative_emojicon;
	private boolean isVisbilityFace;
	private String to_user_id;
	private String to_child_id;
	private View headerView;
	private InformShowDlg showBigImg;
	private TextView agency;
	private CircleImageView first_play;
	private AnimationDrawable first_anim;
	private SendComment send_comment;
	/**
	 * Raw ListView position from the last long press. The header occupies position 0, so the
	 * matching comment is comment_list.get(onLongClickPosition - 1).
	 */
	private int onLongClickPosition =0;
	/**
	 * The comment most recently queued or sent. showErrorText writes it back at index 0 with state
	 * "-1" when an addComment request fails.
	 */
	private CommentaryInfo cominfo;
	public static ActiveDetailActivity instance = null;
	/**
	 * Resends an existing comment, used for rows marked failed. Voice comments go through
	 * SendComment to Urls.addComment and text comments through the addComment task. The comment is
	 * not inserted again, because it is already in the list; the input is closed and the list
	 * redrawn.
	 */
	public void Comment_Send(CommentaryInfo cfinfo,boolean isTextComment) {
		if (!isTextComment) {
			send_comment = new SendComment(this, cfinfo);
			send_comment.execute(Urls.addComment);	
		} else {
			addComment(false, cfinfo.image_id,
					cfinfo.user_id, cfinfo.user_name,
					cfinfo.to_user_id,
					cfinfo.to_user_name,
					cfinfo.message, cfinfo.id,
					cfinfo.owner_name,
					cfinfo.child_id,
					cfinfo.to_child_id);
			content_describe.setText("");
		}
		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		commentAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_active_detail);
	}
	/**
	 * Only the id of the passed InformInfo is needed, because init fetches the full post with it
	 * and showResult replaces this object.
	 */
	@Override
	public void getIntentData(Bundle savedInstanceState) {
		imageInfoItem=(InformInfo) getIntent()
				.getSerializableExtra("informinfo");

	}
	@Override
	public void init() {
		AudioLoader.init(getApplicationContext(), null);
		headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_active_detail1, null, false);
	    addFaceToolView=findViewById(R.id.add_tool);
	    tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
		send_time = (TextView)headerView.findViewById(R.id.inform_send_time);
		send_content = (TextView)headerView.findViewById(R.id.inform_send_content);
		inform_author_title = (TextView)headerView.findViewById(R.id.inform_author_title);
		inform_author = (TextView)headerView.findViewById(R.id.inform_auther);
		inform_author_grade = (TextView)headerView.findViewById(R.id.inform_auther_grade);
		agency = (TextView)headerView.findViewById(R.id.agency);
		inform_author_describe = (TextView)headerView.findViewById(R.id.inform_author_describe); 
		play = (RelativeLayout)headerView.findViewById(R.id.play);
		first_play = (CircleImageView)headerView.findViewById(R.id.first_play);
		// The first_play view must have an AnimationDrawable background; this cast fails
		// otherwise.
		first_anim = (AnimationDrawable) first_play.getBackground();
		fav_tab =  (LinearLayout)headerView.findViewById(R.id.fav);
		share_tab = (LinearLayout)headerView.findViewById(R.id.share);
		collection_tab = (LinearLayout)headerView.findViewById(R.id.collection);
		collection_color = (TextView)headerView.findViewById(R.id.collect_color);
		foucs_name = (TextView)headerView.findViewById(R.id.foucs_name);
		foucs_state = (TextView)headerView.findViewById(R.id.foucs_state);
		foucs_tab = (LinearLayout)headerView.findViewById(R.id.foucs_tab);
		is_foucs = (TextView)headerView.findViewById(R.id.is_foucus);
		img_count = (TextView)headerView.findViewById(R.id.inform_auther_workcount);
		fav_count = (TextView)headerView.findViewById(R.id.fav_count);
		fav_color = (TextView)headerView.findViewById(R.id.fav_color);
		collection_count = (TextView)headerView.findViewById(R.id.collectin_count);
		child_face = (CircleImageView)headerView.findViewById(R.id.child_face);
		imageViewPager=(HackyViewPager)headerView.findViewById(R.id.vp);
		group=(ViewGroup)headerView.findViewById(R.id.viewGroup);
		imageAdapter=new ImageAdapter(this);
		imageViewPager.setAdapter(imageAdapter);
		imageViewPager.setOnPageChangeListener(new MyPageOnChanged());
		favGridView=(GridView)headerView.findViewById(R.id.like_grid);
		favAdapter=new FavAdapter(mContext);
		favGridView.setAdapter(favAdapter);
		commentListView = (ListView) findViewById(R.id.comment_list);
		// With the header at position 0, every comment row sits one position after its index in
		// comment_list.
		commentListView.addHeaderView(headerView);
		commentListView.setCacheColorHint(0);
		commentAdapter = new ActiveCommentAdapter(mContext);
		commentListView.setAdapter(commentAdapter);
		comment_count_text = (TextView)headerView.findViewById(R.id.comment_count);
		InitVoice();
		shadow = (RelativeLayout)findViewById(R.id.shadow);
		// A tap on the dimmed shadow first ends a pending reply, then closes the emoji panel if it
		// is open, otherwise it hides the soft keyboard; hideInputManager also hides the shadow.
		shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isResponsing){				

					TextDescribe();
					isResponsing=false;
				}
				
				if(addFaceToolView.isShown()){
					addFaceToolView.setVisibility(View.GONE);
					shadow.setVisibility(View.GONE);
				}else{
					hideInputManager(mContext);
				}
			}
		});
		// The request sends the post id and the current user id; its answer reaches showResult
		// under "getPushDetail" and triggers InitData.
		new NetSycTask(mContext,
				"getPushDetail",false).execute(imageInfoItem.id,
						spUtile.getUserId());
		registerBR();
	}


	@Override
	public boolean onContextItemSelected(MenuItem items) {
		AdapterView.AdapterContextMenuInfo menuInfo;
		menuInfo = (AdapterView.AdapterContextMenuInfo) items.getMenuInfo();
		switch (items.getItemId()) {
		case Menu.FIRST:
			CommentaryInfo cinfo = imageInfoItem.comment_list.get(onLongClickPosition-1);
			deleteComment(true, cinfo.id,
					cinfo.image_id, 
					cinfo.user_id);
			break;
		}
		return super.onContextItemSelected(items);
	}
	
		/**
		 * Sets up the bottom input bar. setAlternativeCheck attaches the mode toggles before
		 * VoiceDescribe puts the bar into its starting voice mode.
		 */
		private void InitVoice() {
			img = (ImageView)findViewById(R.id.record);
			// The recording indicator's drawable is set from an animation resource so that
			// getDrawable can be cast to AnimationDrawable and started while recording.
			img.setImageResource(R.anim.recording);
			anim = (AnimationDrawable)img.getDrawable();
			alternative = (CheckBox)findViewById(R.id.inform_input_alternative);
			alternative_emojicon = (CheckBox)findViewById(R.id.emojicon_text_alternative);
			content_describe = (EditText)findViewById(R.id.inform_input_edit);
			// Tapping the text field while the emoji panel is checked unchecks it, and the emoji
			// listener then hides the panel.
			content_describe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(alternative_emojicon.isChecked()){
						alternative_emojicon.setChecked(false);
					}
				}
			});
			comment_send = (TextView)findViewById(R.id.inform_comment_send);
			comment_send.setOnClickListener(this);
			setAlternativeCheck();
			VoiceDescribe();
	}
	@Override
	public void setData() {}

	/**
	 * Fills the header from the post returned by getPushDetail and attaches the click listeners
	 * that act on it. Relative paths for the main image, the child face and the voice get the
	 * server prefix added here or at use.
	 */
	public void InitData() {		
	    	// Making the main image path absolute here lets the share tab strip the same prefix
	    	// off again.
	    	if(imageInfoItem.img!=null&&!imageInfoItem.img.startsWith("http")){
		    	imageInfoItem.img="http://www.app.example"+imageInfoItem.img;
		    }
			if(imageInfoItem.image_list!=null){
		    	// Passing true replaces any earlier images instead of appending, so calling this
		    	// again does not duplicate pages.
		    	imageAdapter.addAll(imageInfoItem.image_list, true);			
			}
		    if(imageInfoItem!=null&&!PublicUtils.isEmpty(imageInfoItem.push_time)){
				send_time.setText(imageInfoItem.push_time);
		    }
		    if(!PublicUtils.isEmpty(imageInfoItem.content.img_title))
			inform_author_title.setText(imageInfoItem.content.img_title);
			if(!PublicUtils.isEmpty(imageInfoItem.content.child_name))
			inform_author.setText(imageInfoItem.content.child_name);
			if(!PublicUtils.isEmpty(imageInfoItem.content.child_grade))
			inform_author_grade.setText(imageInfoItem.content.child_grade);
			if(!PublicUtils.isEmpty(imageInfoItem.content.img_describe)){
				inform_author_describe.setText(imageInfoItem.content.img_describe);
				inform_author_describe.setVisibility(View.VISIBLE);
			}else {
				inform_author_describe.setVisibility(View.GONE);
			}

			if(!PublicUtils.isEmpty(imageInfoItem.agency)){
				agency.setText("来自"+imageInfoItem.agency);
				agency.setVisibility(View.VISIBLE);
				agency.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i=new Intent(mContext,AgencyDetailActivity.class);
						i.putExtra("owner_id", imageInfoItem.send_userid);
						i.putExtra("child_id", imageInfoItem.child_id);
						startActivity(i);
					}
				});
			}else {
				agency.setVisibility(View.GONE);
			}
			if(!PublicUtils.isEmpty(imageInfoItem.image_count)){
				img_count.setText(imageInfoItem.image_count + "个作品");
			}
			// The relation flags are "0" or "1" strings: is_fans fills the is_foucs line and
			// is_follow controls whether the add-follow button shows. The equals calls require
			// both flags to be non-null.
			if(imageInfoItem.is_fans.equals("0")){
				is_foucs.setText("");
			}else if(imageInfoItem.is_fans.equals("1")&&imageInfoItem.is_follow.equals("1")){
				is_foucs.setText("");
				foucs_name.setText("互相关注");
			}else if(imageInfoItem.is_fans.equals("1")){
				is_foucs.setText("已关注了你哦");
			}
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

			if(PublicUtils.isEmpty(imageInfoItem.voice)){
				play.setVisibility(View.GONE);
			}else{ 
				play.setVisibility(View.VISIBLE);
			}

			if(imageInfoItem.comment_list!=null&&imageInfoItem.comment_list.size()!= 0)
				comment_count_text.setText(Integer.toString(imageInfoItem.comment_list.size()));	
			if (!PublicUtils.isEmpty(imageInfoItem.child_face)) {
				if(imageInfoItem.child_face.startsWith("http")){
					bitmapUtils.display(child_face, imageInfoItem.child_face);
				}else{
					bitmapUtils.display(child_face, "http://www.app.example"+imageInfoItem.child_face);	
				}				
			}

			if(imageInfoItem.like_list!=null&&imageInfoItem.like_list.size()!= 0){
				fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
				favGridView.setVisibility(View.VISIBLE);
				favAdapter.addAll(imageInfoItem.like_list, true);
				favAdapter.notifyDataSetChanged();
			}else{
				favGridView.setVisibility(View.GONE);
			}
			// Each icon is first reset to its plain form and switched to the highlighted one only
			// when the flag is exactly "1"; a null flag leaves it plain.
			collection_color.setBackgroundResource(R.drawable.collection);
			if(imageInfoItem.is_collect!=null){
				if(imageInfoItem.is_collect.equals("1")){	
					collection_color.setBackgroundResource(R.drawable.collection_h);
				}else{
					collection_color.setBackgroundResource(R.drawable.collection);
				}
			}
			fav_color.setBackgroundResource(R.drawable.fav);
			if(imageInfoItem.is_liked!=null){
				if(imageInfoItem.is_liked.equals("1")){		
					fav_color.setBackgroundResource(R.drawable.fav_h);
				}else{
					fav_color.setBackgroundResource(R.drawable.fav);
				}
			}
			// With comments the count line reads as a total, for example 3 comments gives the
			// "共有3条" text; an empty list shows the invitation text instead.
			if(imageInfoItem.comment_list!=null){
				commentAdapter.addAll(imageInfoItem.comment_list, true);
				commentAdapter.notifyDataSetChanged();
				if(imageInfoItem.comment_list.size()>0)
					comment_count_text.setText("共有"+imageInfoItem.comment_list.size()+"条");	
				else if(imageInfoItem.comment_list.size()==0){
					comment_count_text.setText("还没有评论，快来抢沙发吧~~");	
				}
			}
			// audioLoader plays the post's voice from the prefixed path. Its callbacks start or
			// stop the speaker animation through play.post, so the drawable is only touched on the
			// UI thread.
			play.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					audioLoader.display("http://www.app.example" + imageInfoItem.voice, v,
						new AudioPlayListener() {
							@Override
							public void onDisplayingStart(long curTime, long totalTime, View view) {
								play.post(new Runnable() {
									@Override
									public void run() {
										startAnim();
									}
								});
							}

							@Override
							public void onDisplayingPause(long curTime, long totalTime, View view) {
								play.post(new Runnable(){
									@Override
									public void run() {
										first_anim.stop();
									} 
								});
							}
							@Override
							public void onDisplayingEnd(long curTime, long totalTime, View view) {
								play.post(new Runnable(){
									@Override
									public void run() {
										first_anim.stop();
									} 
								});
							}
							@Override
							public void onDisplayPreparing(View view) {
								play.post(new Runnable() {
									@Override
									public void run() {
										startAnim();
									}
								});
							}
							// setOneShot(false) keeps the animation looping until a pause or end
							// callback stops it.
							public void startAnim() {
								first_anim.start();
								first_anim.setOneShot(false);
							}
						});
					}
				});
			// The icon flips at once for feedback, but is_liked is updated only when showResult
			// gets the server's answer. A second tap before that answer therefore sends the same
			// request again. Nothing happens while is_liked is null.
			fav_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if(imageInfoItem.is_liked!=null){
					if(imageInfoItem.is_liked.equals("1")){
						fav_color.setBackgroundResource(R.drawable.fav);
						cancleLike(false,imageInfoItem.img_id,spUtile.getUserId());
					}else{
						fav_color.setBackgroundResource(R.drawable.fav_h);
						addLike(false,imageInfoItem.img_id,spUtile.getUserId(),spUtile
								.getUserName1());
					}
				} 
			}
		});

		// Works like the like tab. addCollection and cancleCollection send the user id before the
		// image id, the reverse of the like requests.
		collection_tab.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(imageInfoItem.is_collect!=null){
					if(imageInfoItem.is_collect.equals("1")){
						PublicUtils.log("cancleLike:1");
						collection_color.setBackgroundResource(R.drawable.collection);
						cancleCollection(false,imageInfoItem.img_id,spUtile.getUserId());
					}else{
						PublicUtils.log("addLike0");
						collection_color.setBackgroundResource(R.drawable.collection_h);
						addCollection(false,imageInfoItem.img_id,spUtile.getUserId());
					}		
				} 
			}
		});
		// isShowLogin returning true stops the action. A follow request is sent only while
		// is_follow is not "1", and it passes the author's user and child ids followed by the
		// current user and default child.
		foucs_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowLogin()){
					return;
				}
				if(imageInfoItem.is_follow!=null){			
					if(!imageInfoItem.is_follow.equals("1")){
						new NetSycTask(mContext,
								"addFollow",false).execute(
										imageInfoItem.send_userid,
										spUtile.getUserId(),
										imageInfoItem.child_id,
										spUtile.getChildDefaultId());
					}
				}
			}
		});
		// The share screen receives an ImageInfo built from the post. The server prefix is
		// stripped from the image path, so "<prefix>/a.jpg" becomes "/a.jpg"; paths without the
		// prefix are passed unchanged.
		share_tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShareDialogActivity.class);
					InformInfo inform = imageInfoItem;
					ImageInfo photoinfo = new ImageInfo();
					photoinfo.id = inform.img_id;
					photoinfo.thumb_img = inform.img_thumb;
					if(inform.img.startsWith("http://www.app.example")) {
						photoinfo.url = inform.img.substring("http://www.app.example".length());
					} else {
						photoinfo.url = inform.img;
					}
					photoinfo.owner_id = inform.send_userid;
					photoinfo.title = inform.content.img_title;
					photoinfo.author_grade = inform.content.child_grade;
					photoinfo.realname = inform.content.child_name;
					photoinfo.describe = inform.content.img_describe;
					photoinfo.voice = inform.voice;
					intent.putExtra("photo", photoinfo);
					mContext.startActivity(intent);
				}
			});
		
		// voice_time must be numeric when present: "12" is shown as 12' and "0" shows nothing. A
		// non-numeric value makes parseInt throw NumberFormatException.
		if(PublicUtils.isEmpty(imageInfoItem.voice)){
			play.setVisibility(View.GONE);
			tv_voice_time.setVisibility(View.GONE);
		}else{
			play.setVisibility(View.VISIBLE);	
			tv_voice_time.setVisibility(View.VISIBLE);
			String voiceTime = imageInfoItem.voice_time;
			if(!PublicUtils.isEmpty(voiceTime) && (Integer.parseInt(voiceTime)) != 0) {
				tv_voice_time.setText(voiceTime+"'");
			} else {
				tv_voice_time.setText("");
			}
		}
		showBigImg = (InformShowDlg)findViewById(R.id.inform_show_bigimg);
		
		child_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent i=new Intent(ActiveDetailActivity.this,AuthorUserDetailActivity.class);
				i.putExtra("child_id",imageInfoItem.child_id);
				i.putExtra("user_id",imageInfoItem.send_userid);
				startActivity(i);
			}
		});
		// Tapping any liker or the likes heading opens the full like list; the cell position is
		// not used.
		favGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent ii = new Intent(ActiveDetailActivity.this, FavListActivity.class);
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
		// Position 0 is the header and is ignored; position 3 maps to comment_list.get(2). A
		// comment with state "-1" failed to send and is resent, as text when it has a message and
		// as voice otherwise. A comment by another child switches the bar to text mode and records
		// that comment as the reply target.
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position < 1) return;
				CommentaryInfo cinfo = imageInfoItem.comment_list.get(position-1);
				if(!PublicUtils.isEmpty(cinfo.state)){
					if(cinfo.state.equals("-1")){
						//重新发送评论
						if(!PublicUtils.isEmpty(cinfo.message)){
							showText("重新发送");
							Comment_Send(cinfo, true);
						}else{
							showText("重新发送");
							Comment_Send(cinfo, false);
						}
					}
				}else if(!spUtile.getChildDefaultId().equals(cinfo.child_id)){
					// Checking alternative fires its listener, which calls TextDescribe and clears
					// the reply fields, so the reply target has to be stored after this line.
					alternative.setChecked(true);
					isResponsing = true;
					if(!shadow.isShown()){
						shadow.setVisibility(View.VISIBLE);
					}
					answer = cinfo.owner_name;
					pid = cinfo.id;
					to_user_id = cinfo.user_id;
					to_child_id = cinfo.child_id;
					content_describe.setHint("回复" + cinfo.owner_name + ":");
				}
			}
		});
		// Returning false leaves the long press unconsumed, so the ListView goes on to build the
		// context menu for the position stored here.
		commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onLongClickPosition = position;
				return false;
			}
		});
		// The delete item is added only when the comment's user_id matches the current user; with
		// no items no menu appears.
		commentListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				if(onLongClickPosition < 1) return;
				CommentaryInfo cinfo = imageInfoItem.comment_list.get(onLongClickPosition-1);
				if(spUtile.getUserId().equals(cinfo.user_id)) {
					menu.add(0, Menu.FIRST, 0, "删除");
				}
			}
		});
	}

	@Override
	public void onClick(int id) {
		switch(id){
			case R.id.inform_comment_send:
				if(PublicUtils.isEmpty(content_describe.getText().toString())){
					showText("写点什么");
				}else{
					Send_Comment();
				}
				break;
			
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	/**
	 * Each helper below starts a NetSycTask whose method name selects the server call and the
	 * showResult branch; the argument order is the order the request expects.
	 */
	public void addLike(boolean showDialog,String img_id,String user_id,String user_name) {
		NetSycTask task = new NetSycTask(mContext,
				"addLike");
		task.setShow(showDialog);
		task.execute(img_id, user_id, user_name);
	}


	public void cancleLike(boolean showDialog,String img_id,String user_id) {
		NetSycTask task = new NetSycTask(mContext,
				"deleteLike");
		task.setShow(showDialog);
		task.execute(img_id, user_id);
	}

	public void cancleCollection(boolean showDialog,String img_id,String user_id) {
		NetSycTask task = new NetSycTask(mContext,
				"deleteCollection");
		task.setShow(showDialog);
		task.execute(user_id,img_id);
	}

	public void addCollection(boolean showDialog,String img_id,String user_id) {
		NetSycTask task = new NetSycTask(mContext,
				"addCollection");
		task.setShow(showDialog);
		task.execute(user_id,img_id);
	}
	public void deleteComment(boolean showDialog,String id,String img_id,String user_id) {
		NetSycTask task = new NetSycTask(mContext,
				"deleteComment");
		task.setShow(showDialog);
		task.execute(id,img_id,user_id);
	}
	@Override
	public void showErrorText(String errorStr){
		super.showErrorText(errorStr);
		if(method.equals("addComment")){
			cominfo.state = "-1";
			imageInfoItem.comment_list.set(0,cominfo);
			commentAdapter.addAll(imageInfoItem.comment_list, true);
			commentAdapter.notifyDataSetChanged();
		}
	}
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public boolean showResult(Object result) {
		BaseGsonBean baseResult = (BaseGsonBean) result;
		Object contents = baseResult.data;
		if("getPushDetail".equals(method)) {
			imageInfoItem = (InformInfo)contents;
			InitData();	 
		}
		if("addLike".equals(method)){
			imageInfoItem.is_liked = "1";
			fav_color.setBackgroundResource(R.drawable.fav_h);
			// A null like list hides the grid and clears the count. A non-null empty list after
			// addLike leaves the grid as it was.
			if(  (ArrayList)contents !=null){
				imageInfoItem.like_list =  (ArrayList)contents;
				if(imageInfoItem.like_list!=null&&imageInfoItem.like_list.size()!= 0){
					fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
					favGridView.setVisibility(View.VISIBLE);
					
					favAdapter.addAll(imageInfoItem.like_list, true);
					favAdapter.notifyDataSetChanged();
				}	
			} 	else {
				favGridView.setVisibility(View.GONE);
				imageInfoItem.like_list = null;
				fav_count.setText("");
			}
		} else if("deleteLike".equals(method)) {
			imageInfoItem.is_liked = "0";
			fav_color.setBackgroundResource(R.drawable.fav);
			if((ArrayList)contents != null) {
				imageInfoItem.like_list = (ArrayList) contents;
				if(imageInfoItem.like_list != null && imageInfoItem.like_list.size() != 0){
					fav_count.setText(Integer.toString(imageInfoItem.like_list.size()));
					favGridView.setVisibility(View.VISIBLE);
					favAdapter.addAll(imageInfoItem.like_list, true);
					favAdapter.notifyDataSetChanged();
				}else{
					favGridView.setVisibility(View.GONE);
					imageInfoItem.like_list = null;
					fav_count.setText("");
					favAdapter.notifyDataSetChanged();
				}
			}else{
				favGridView.setVisibility(View.GONE);
				imageInfoItem.like_list = null;
				fav_count.setText("");
				favAdapter.notifyDataSetChanged();
			}
		}
		if("addComment".equals(method)){ 
			refreshComment((ArrayList<CommentaryInfo>)contents);
		} else if("deleteComment".equals(method)) {
			refreshComment((ArrayList<CommentaryInfo>)contents);
		} else if("deleteCollection".equals(method)) { 
			// A null or "0" count shows nothing, and any other count is shown as sent; the post's
			// collect_count and is_collect are then set to match.
			collection_count.setText(((CollectionInfo)contents).count);
			if(((CollectionInfo)contents).count!=null){	
				if(((CollectionInfo)contents).count.equals("0")){
					collection_count.setText("");
				}else{
					collection_count.setText(((CollectionInfo)contents).count);
				}
			}else{
				collection_count.setText("");
			}
			imageInfoItem.collect_count = ((CollectionInfo)contents).count;
			imageInfoItem.is_collect = "0";
			collection_color.setBackgroundResource(R.drawable.collection);

		} else if("addCollection".equals(method)) {
			collection_count.setText(((CollectionInfo)contents).count);
			imageInfoItem.collect_count = ((CollectionInfo)contents).count;
			imageInfoItem.is_collect = "1";
			collection_color.setBackgroundResource(R.drawable.collection_h);
		}else if("addFollow".equals(method)){
			// After a follow, the add button is hidden; when the author also follows the user, the
			// is_foucs line shows the mutual-follow text.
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
	 * Replaces the post's comments with the server's list, treating null as an empty list, then
	 * updates the count line the same way InitData does.
	 */
	public void refreshComment(ArrayList<CommentaryInfo> list){
		if(list!=null){
			imageInfoItem.comment_list = list;		
			commentAdapter.addAll(imageInfoItem.comment_list, true);
		}else{
			imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
			commentAdapter.addAll(imageInfoItem.comment_list, true);
		}				
		if(imageInfoItem.comment_list != null && imageInfoItem.comment_list.size()>0){
			comment_count_text.setText("共有"+imageInfoItem.comment_list.size()+"条");	
		}else if(imageInfoItem.comment_list.size()==0){
			comment_count_text.setText("还没有评论，快来抢沙发吧~~");
		}							
		commentAdapter.notifyDataSetChanged();
	}
	/**
	 * The ten strings go to the task in this exact order; Comment_Send and the handler both call
	 * it with fields from a CommentaryInfo.
	 */
	public void addComment(boolean showDialog,String image_id,
			String user_id,String user_name,
			String to_user_id,
			String to_user_name,
			String message,String pid,
			String owner_name,String child_id,
			String to_child_id) {
		NetSycTask task = new NetSycTask(mContext,
				"addComment");
		task.setShow(showDialog);
		task.execute(image_id,user_id,user_name,to_user_id,to_user_name,message,pid,owner_name,child_id,to_child_id);
	}
	

	
	/**
	 * Checking alternative switches the bar to text mode and shows the keyboard; unchecking
	 * switches to voice mode and hides it. Both paths uncheck the emoji toggle first. The face
	 * helper is created on the first toggle and reused afterwards.
	 */
	private void setAlternativeCheck(){
		alternative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				isTextComment = isChecked;
				if(mFaceHelper == null){
					mFaceHelper = new SelectFaceHelper(ActiveDetailActivity.this,addFaceToolView);
					mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
				}
				if(isChecked == false) {
					isVisbilityFace = false;
					if(alternative_emojicon.isChecked()){
						alternative_emojicon.setChecked(false);
					}	
					hideInputManager(ActiveDetailActivity.this);
					VoiceDescribe();
				} else {
					TextDescribe();
					isVisbilityFace = true;
					if(alternative_emojicon.isChecked()){
						alternative_emojicon.setChecked(false);
					}	
					showInputManager();
				}
			}
		});
		
		// Checking the emoji toggle hides the keyboard and shows the face panel with the shadow;
		// unchecking hides the panel and brings the keyboard back only in text mode.
		alternative_emojicon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					hideInputManager(ActiveDetailActivity.this);
					addFaceToolView.setVisibility(View.VISIBLE);
					shadow.setVisibility(View.VISIBLE);
				}else{
					addFaceToolView.setVisibility(View.GONE);
					if(alternative.isChecked())
						showInputManager();
				}
			}
		});

	}
	/**
	 * Turns the text field into a hold-to-talk button. Its touch listener returns true, so the
	 * field never takes focus or opens the keyboard in this mode. A press starts recording;
	 * lifting stops it and sends only if the hold lasted over 2000 ms.
	 */
	public void VoiceDescribe(){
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
					case MotionEvent.ACTION_DOWN:
						curVoiceTime = System.currentTimeMillis();
						content_describe.setText("松开结束");
						img.setVisibility(View.VISIBLE);
						anim.start();
						startRecord();
						break;
					case MotionEvent.ACTION_CANCEL:
						anim.stop();
						img.setVisibility(View.GONE);
						stopRecord();
						content_describe.setText("");
						break;
					case MotionEvent.ACTION_UP:
						anim.stop();
						img.setVisibility(View.GONE);
						stopRecord();
						content_describe.setText("");
						// Example: a 1500 ms hold stops the recording and shows the too-short
						// message without sending; a 2500 ms hold goes on to Send_Comment.
						if(System.currentTimeMillis() - curVoiceTime <= 2000) {
							showText("录音时间至少需要两秒");
							break;
						}
						Send_Comment();
						break;
				}
				return true;
			}
		});
	}
	/**
	 * Sets up text mode: shows the send button and emoji toggle, clears the reply target except
	 * to_child_id, and replaces the voice touch listener with one that returns false, so the field
	 * still handles taps and shows the keyboard.
	 */
	private void TextDescribe(){
		comment_send.setVisibility(View.VISIBLE);
		content_describe.setText("");
		answer = "";
		pid = "";
		to_user_id = "";
		content_describe.setHint("");
		content_describe.requestFocus();
		content_describe.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		content_describe.setPadding(5, 0, 0, 0);
		findViewById(R.id.input_relative).setBackgroundResource(R.drawable.input_text);
		alternative_emojicon.setVisibility(View.VISIBLE);
		content_describe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				if(alternative_emojicon.isChecked()){
					alternative_emojicon.setChecked(false);
				}else if(!shadow.isShown()){
					shadow.setVisibility(View.VISIBLE);
				}
				
				return false;
			}
		});
	}
	/**
	 * Stops the recorder created by the latest startRecord; recorderInstance is null until a press
	 * has started one.
	 */
	protected void stopRecord() {
		recorderInstance.setRecording(false);		
	}

	/**
	 * Each press records to a newly generated file name on its own thread; fileName keeps the
	 * latest one for the handler.
	 */
	protected void startRecord() {
		fileName = FileNameGenerate.generateId();
		recorderInstance = new SpeexRecorder(this,fileName); 
		recorderInstance.setRecording(true);
		Thread th = new Thread(recorderInstance);
		th.start();
	}

	@Override
	public void showNoData() {
		super.showNoData();
	}
	private void Send_Comment(){

		showText("评论发送");
		// The handler receives this comment in its message about 2000 ms later, so a second send
		// inside that window does not replace the comment the first message fills in.
		cominfo = new CommentaryInfo();
		// Only text mode captures a message; a voice comment gets its file name later in the
		// handler.
		if(isTextComment){
			cominfo.message = content_describe.getText().toString().trim();
			content_describe.setText("");
		}
		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		// the comment itself is built and sent by the handler
		handler.sendMessageDelayed(handler.obtainMessage(1, cominfo),2000);
	}

		/**
		 * Emoji are appended as spans at the end of the text. Delete removes a whole bracketed tag
		 * when the cursor sits right after a final "]" and one character otherwise.
		 */
		SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
			@Override
			public void onFaceSelected(SpannableString spanEmojiStr) {
				if(spanEmojiStr!=null ){
					content_describe.append(spanEmojiStr);
				}
			}

			@Override
			public void onFaceDeleted() {
				// Example: for "ab[x]" with the cursor at 5, the rest from index 4 is "]", the
				// last "[" is at 2, and 2..5 is deleted, leaving "ab". With the cursor mid-text,
				// the rest is longer than "]", so only one character goes.
				int selection = content_describe.getSelectionStart();
				String text = content_describe.getText().toString();
				if (selection > 0) {
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2)) {
						int start = text.lastIndexOf("[");
						if (start < 0) start = selection - 1;
						int end = selection;
						content_describe.getText().delete(start, end);
						return;
					}
					content_describe.getText().delete(selection - 1, selection);
				}
			}
		};



	/**
	 * Shared by every pager page's touch listener; it is reset on each ACTION_DOWN.
	 */
	private boolean isClick=true;

	@SuppressLint("ResourceAsColor")
	public class ImageAdapter extends PagerAdapter {
		private ActiveDetailActivity mContext;
		private BitmapUtils bitmapUtil;
		private ImageView imageDot;
		private ArrayList<ImageInfoList> imageInfoList=new ArrayList<>();
		public ImageAdapter(ActiveDetailActivity activeDetailActivity) {
			mContext = activeDetailActivity;
			bitmapUtil = BitmapHelp.getBitmapUtils(activeDetailActivity);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		/**
		 * A null list is ignored. The dot row is rebuilt only for two or more images, with the
		 * first dot marked focused. With one image no dots are added and the earlier array stays
		 * in place.
		 */
		public void addAll(ArrayList<ImageInfoList> imageList,boolean clear) {
			if(imageList!=null){
				if(clear)
					imageInfoList.clear();

				//动态添加图片的点点
				if(imageList.size()>1){
					imageViews = new ImageView[imageList.size()];
					int i;
					int currentItem=0;
					group.removeAllViews();
					for(i=0;i<imageList.size();i++){
						imageDot = new ImageView(mContext);
						// Sizes and margins are raw pixels, so the dots look smaller on denser
						// screens.
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(10, 10);
						lp.setMargins(10,10,10, 10);//未转换成dp
						imageDot.setLayoutParams(lp);
						imageDot.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageViews[i]=imageDot;
						if (i == currentItem) {
							imageViews[i].setImageResource(R.drawable.dot_focused);
						} else {
							imageViews[i].setImageResource(R.drawable.dot_normal);
						}
						group.addView(imageViews[i]);
					}
				}
				imageInfoList.addAll(imageList);
				notifyDataSetChanged();
			}
		}
		@Override
		public int getCount() {
			return  imageInfoList!=null? imageInfoList.size():0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			final ImageViewWithProgressbar imageviewP = new ImageViewWithProgressbar(
					mContext);
			imageviewP.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 300));
			imageviewP.mProgressBar.setVisibility(View.VISIBLE);

			imageviewP.setOnTouchListener(new View.OnTouchListener() {	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						isClick=true;
						lastPositionX = event.getX();
						lastPositionY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						  
						if(event.getX() - lastPositionX > 3|| event.getX() - lastPositionX < -3){
							isClick=false;
						}else{
							isClick=true;	
						}
						break;
					case MotionEvent.ACTION_UP:
						if(isClick){

							Intent bigImageIntent = new Intent(mContext,ImageBigActivity.class);
							// The viewer gets the whole image list, the tapped position and the
							// broadcast action it should use to report its current page.
							bigImageIntent.putExtra("list", imageInfoList);
							bigImageIntent.putExtra("arg1", position);
							bigImageIntent.putExtra("LocalAction", LocalAction);
							mContext.startActivity(bigImageIntent);
						}
						break;
					default:
						break;
					}
					return true;
				}	
			});

			BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {

				@Override
				public void onLoadStarted(ImageView container, String uri,
						BitmapDisplayConfig config) {
					super.onLoadStarted(container, uri, config);
				}

				@Override
				public void onLoadCompleted(ImageView container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					imageviewP.mProgressBar.setVisibility(View.GONE);
				}

			};
			// Relative image urls get the server prefix; absolute ones are loaded as given.
			if(!imageInfoList.get(position).url.startsWith("http")){
				bitmapUtil.display(imageviewP.imageView,	"http://www.app.example"+imageInfoList.get(position).url, callback);
			}else{
				bitmapUtil.display(imageviewP.imageView, imageInfoList.get(position).url, callback);
			}
			((ViewPager) container).addView(imageviewP);
			// The page view itself is the key object, which is why isViewFromObject compares the
			// two by identity.
			return imageviewP;
		}

	}
	public class MyPageOnChanged implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (imageViews.length>1) {
				for (int i = 0 ; i < imageViews.length ; i++) {
					imageViews[position].setImageResource(R.drawable.dot_focused);
					if (position != i) {
						imageViews[i].setImageResource(R.drawable.dot_normal);
					}
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		if(addFaceToolView.getVisibility() == View.VISIBLE){
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		}else{
			finish();
		}


	} 

	/**
	 * Hides the shadow first, then the keyboard. If no view has focus, getCurrentFocus returns
	 * null and the resulting exception is caught, so the keyboard stays as it is.
	 */
	public void hideInputManager(Context ct){
		content_describe.requestFocus();

		shadow.setVisibility(View.GONE);
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软件盘				
		}catch(Exception e){}
	}
	/**
	 * toggleSoftInput flips the keyboard's current state, so this only shows it when it is hidden.
	 */
	public void showInputManager(){		
		content_describe.requestFocus();
		shadow.setVisibility(View.VISIBLE);		
		InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Completes the comment queued by Send_Comment and sends it, then lists it first. The Handler
	 * is created on the thread constructing the activity, so messages run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
				if(msg.what == 1){
					cominfo = (CommentaryInfo) msg.obj;
					cominfo.image_id = imageInfoItem.img_id;
					// With no reply target, to_user_id and to_child_id are set to the current user
					// and child.
					if(!PublicUtils.isEmpty(to_user_id)){
						cominfo.to_user_id =to_user_id;
						cominfo.to_child_id = to_child_id;
					}else{
						cominfo.to_user_id = spUtile.getUserId();
						cominfo.to_child_id = spUtile.getChildDefaultId();
					}
					
					// A reply carries the replied comment's id and a user_name made from the
					// child's name followed by answer; a top-level comment uses id "0" and the
					// child's name alone.
					if(!PublicUtils.isEmpty(answer)){
						cominfo.id = pid;
						cominfo.user_name = spUtile.getChildName() + answer;	
					}
					else {
						cominfo.id = "0";
						cominfo.user_name = spUtile.getChildName();
					}
					cominfo.owner_name = answer;
					cominfo.to_user_name = imageInfoItem.username;
					cominfo.user_id = spUtile.getUserId();
					cominfo.child_id = spUtile.getChildDefaultId();
					// Voice comments are uploaded with their recorded file through SendComment;
					// text comments use the addComment task, whose answer reaches showResult or
					// showErrorText.
					if(!isTextComment){
						cominfo.voice = fileName;		
						send_comment = new SendComment(ActiveDetailActivity.this, cominfo);
						send_comment.execute(Urls.addComment);
					} else{
						addComment(false, cominfo.image_id,
								cominfo.user_id, cominfo.user_name,
								cominfo.to_user_id,
								cominfo.to_user_name,
								cominfo.message, cominfo.id,
								cominfo.owner_name,
								cominfo.child_id,
								cominfo.to_child_id);
						content_describe.setText("");	
					}
					// The new comment goes in at index 0 before the server answers. When
					// addComment fails, showErrorText overwrites index 0, so nothing may be
					// inserted ahead of it while the request is pending. comment_list is
					// created here if the detail came without one.
					if(imageInfoItem.comment_list == null)
						imageInfoItem.comment_list = new ArrayList<CommentaryInfo>();
					imageInfoItem.comment_list.add(0,cominfo);
					commentAdapter.addAll(imageInfoItem.comment_list,true);
					commentAdapter.notifyDataSetChanged();
				}
		};
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
	LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}
	
	 /**
	  * The viewer reports the page it shows under "curItem"; a missing extra moves the pager to
	  * page 0.
	  */
	 BroadcastReceiver receiver=new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	                
	            //更新显示下表位置
	            if (intent.getAction().equals(LocalAction)) {
	                    imageViewPager.setCurrentItem(intent.getIntExtra("curItem", 0));
	            }
	                
	        }
	  };
	  
	 /**
	  * Called once from init; the receiver listens only for LocalAction through the app-local
	  * broadcast manager.
	  */
	 private void registerBR() {
	        IntentFilter intentFilter=new IntentFilter();
	        intentFilter.addAction(LocalAction);
	        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
	}

}
