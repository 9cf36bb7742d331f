/*
 * Shows an album's images as a swipeable pager of detail screens, one ImageDetailFragment per
 * image, each loading that image's pictures, likes and comments from the server. The activity
 * reads the album and a serialized image list from its launch intent, hands the list to MyAdapter
 * and opens the pager at the requested index. Each fragment fetches its details with the
 * "getAlbumImagesDetail" task, fills its header and comment list in InitData, and writes the
 * fetched ImageInfo back into the activity's adapter list. When the fetched page is the rightmost
 * one and the server's next_id is not "0", a stub for the next image is appended, so the pager
 * grows one page at a time. The fragment also sends text and voice comments, deletes, shares and
 * edits the image, and refetches when a local broadcast asks it to.
 */
package com.quarebex.coolelf.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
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
import com.quarebex.coolelf.activity.AlbumImageBigActivity;
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.activity.MultiPhotoEditActivity;
import com.quarebex.coolelf.activity.ShareDialogActivity;
import com.quarebex.coolelf.adapter.ActiveCommentAdapter;
import com.quarebex.coolelf.adapter.ICommontAdapter;
import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.bean.LikeInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendImageDetailComment;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.HackyViewPager;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;
import com.quarebex.coolelf.view.InformShowDlg;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumImageDetailFragmentSupport extends SherlockFragmentActivity {
	private HackyViewPager mPager;
	private ActionBar actionBar;
	private AlbumInfo albumInfo;
	private MyAdapter mAdapter;
	/**
	 * Index of the page to open first, taken from the "cur" extra and 0 when that extra is absent.
	 */
	private int curItem;
	/**
	 * Index of the last page the adapter holds. A fragment whose own index equals it may append
	 * the next image. For example, a list of 3 gives 2, and after one append it becomes 3.
	 */
	private int borderRightItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.fragment_pager);
		Intent intent = getIntent();
		albumInfo = (AlbumInfo) intent.getSerializableExtra("album");
		curItem = intent.getIntExtra("cur", 0);
		// The title joins realname, title and a fixed suffix only when both fields are non-empty;
		// otherwise a generic title is used.
		if (!PublicUtils.isEmpty(albumInfo.realname)
				&& !PublicUtils.isEmpty(albumInfo.title)) {
			actionBar.setTitle(albumInfo.realname + albumInfo.title + "详情");
		} else {
			actionBar.setTitle("作品详情");
		}
		mAdapter = new MyAdapter(getSupportFragmentManager());
		// The "list" extra is cast to List<ImageInfo> without a check, and its size sets the right
		// border before the pager is attached.
		List<ImageInfo> s = (List<ImageInfo>) intent.getSerializableExtra("list");
		mAdapter.informInfoList = s;
		borderRightItem = s.size() - 1;
		mAdapter.notifyDataSetChanged();
		mPager = (HackyViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Passing false jumps straight to the starting page without a scroll animation.
		mPager.setCurrentItem(curItem, false);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Each selected page retitles the action bar from its own entry. A null entry
				// falls back to the generic title.
				if (mAdapter.informInfoList.get(position) != null) {
					actionBar.setTitle(mAdapter.informInfoList.get(position).title);
				} else {
					actionBar.setTitle("作品详情");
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
		switch (item.getItemId()) {
		case android.R.id.home:
			// On API 11 and above, Up first pops the platform fragment manager's back stack when
			// it has entries. Only when that stack is empty, or on older versions, is the activity
			// finished.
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
		default:
			break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// The adapter's instantiateItem returns the fragment already held for the current page.
		// This lets that fragment close its emoji panel before the activity itself handles Back;
		// an empty adapter goes straight to the default behaviour.
		Object page = mAdapter.getCount() > 0 ? mAdapter.instantiateItem(mPager, mPager.getCurrentItem()) : null;
		if (page instanceof ImageDetailFragment) {
			((ImageDetailFragment) page).onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Detail screen for one image: header with an image pager, texts, voice note and likes, then a
	 * comment list with a text or voice input bar. Network calls all go through NetSycTask with a
	 * method name, and showResult and showErrorText branch on that name.
	 */
	public static class ImageDetailFragment extends BaseFragment {
		ImageInfo imageInfoItem;
		private ListView commentListView;
		EditText content_describe;
		
		
		public TextView send_time;
		private TextView comment_count;
		private TextView comment_send;
		private TextView broadcast_status;//取消发布到广场
		private TextView inform_author_title;//作品
		private TextView inform_author_describe;//创意详情
		public TextView send_content;
		public TextView friend_name;
		public ImageView send_img;
		private ICommontAdapter<LikeInfo> favAdapter;
		private GridView favGridView;
		
		private View headerView;
		private com.meg7.widget.CircleImageView first_play;// 播放按钮
		public RelativeLayout play;
		public TextView tv_voice_time;// 录音时间
		private RelativeLayout relative;

		public SelectFaceHelper mFaceHelper;
		private ProgressBar mProgressBar;
		private SpeexRecorder recorderInstance;

		AnimationDrawable first_anim;// 帧动画
		AnimationDrawable anim;
		public AnimationDrawable animPlay;
		
		RelativeLayout shadow;
		ActiveCommentAdapter commentAdapter;
		
		/**
		 * Broadcast action that both local receivers listen on, also passed to
		 * AlbumImageBigActivity so it can report back on the same action.
		 */
		public final String LocalAction = "ImageDetailFragment";
		public final int Tag_Action = 101;
		/**
		 * Request code for MultiPhotoEditActivity; onActivityResult refetches only for this code
		 * with RESULT_OK.
		 */
		public final int Edit_Action = 102;
		/**
		 * Menu item id of the single delete entry added in onCreateOptionsMenu.
		 */
		public final int Delete_Action=103;
		private int curItem;
		private int arg2;
		HackyViewPager imageViewPager;
		boolean isVisbilityFace;
		float lastPositionX;
		float lastPositionY;
	
	
		

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			menu.add(0, Delete_Action, 0, "删除");
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == Delete_Action) {
				delePictur();
				return true;
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (resultCode==Activity.RESULT_OK) {
				// After a successful edit, the details are fetched again with the same argument
				// order as init: image id, current user id, author id, album id and an empty last
				// argument.
				if (requestCode==Edit_Action) {
					new NetSycTask(mContext, "getAlbumImagesDetail", false).execute(
							imageInfoItem.id, spUtile.getUserId(),
							imageInfoItem.author_id, imageInfoItem.album_id,
							"");//刷新数据
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		private void delePictur() {
             // Shows a confirm dialog whose positive button runs DeletePictureDialogListener; a
             // "deletePicture" result later finishes the activity in showResult.
             showDlg(R.drawable.dialog_icon, "您确定要删除此作品吗?", "确定", new DeletePictureDialogListener(this), "取消", null);
		}

		/**
		 * Stores the ImageInfo under "workInfo", the key getIntentData reads back when the
		 * fragment is created.
		 */
		static ImageDetailFragment newInstance(ImageInfo workInfo) {
			final ImageDetailFragment f = new ImageDetailFragment();

			final Bundle args = new Bundle();
			args.putSerializable("workInfo", workInfo);
            f.setArguments(args);
			if (f.isDetached()) {
	            FragmentTransaction ft=f.getSherlockActivity().getSupportFragmentManager().beginTransaction();
	            ft.attach(f);
	        }
			return f;
		}

		CommentaryInfo cominfo;
		
		 /**
		  * Sends a comment again when its failed row is tapped (CommentItemClickListener). Voice
		  * comments go through send_comment. Text comments go through addComment using the fields
		  * of cominfo.
		  */
		 public void Comment_Send(final CommentaryInfo cominfo,boolean isTextComment){
	    	    if (!isTextComment) {
	    	    	send_comment.execute(Urls.addComment);
				}else{
					addComment(false, cominfo.image_id, cominfo.user_id, cominfo.user_name, cominfo.to_user_id,
	    	            		cominfo.to_user_name, cominfo.message, cominfo.id, cominfo.owner_name, cominfo.child_id,
	    	            		cominfo.to_child_id);
	    	    	content_describe.setText("");
				}
				addFaceToolView.setVisibility(View.GONE);
				 hideInputManager(mContext);
	    	    commentAdapter.notifyDataSetChanged();
	    }
		 /**
		  * Emoji tool panel; its visibility decides what Back does in onBackPressed.
		  */
		 View addFaceToolView;
		
		@Override
		public void loadXml(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			disPlayView = inflater.inflate(R.layout.activity_active_detail, container, false);
		}

		@Override
		public void getIntentData(Bundle savedInstanceState) {
			Bundle mBundle = getArguments() != null ? getArguments() : null;
			imageInfoItem = (ImageInfo) (mBundle != null ? mBundle.getSerializable("workInfo") : null);
		    // curItem is the page position that MyAdapter.getItem stamped on the ImageInfo before
		    // creating this fragment.
		    curItem = imageInfoItem.curItem;
		}

		
		/**
		 * Sets up the screen in a fixed order: receivers are registered, the header is inflated
		 * and wired, then added to the comment list before that list gets its adapter, and only
		 * then is the detail request started. The request's result arrives in showResult, which
		 * calls InitData.
		 */
		@Override
		public void init() {
			setHasOptionsMenu(true);
			AudioLoader.init(mContext.getApplicationContext(), null);
            registerBR();
            headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_album_header_detail, null,false);
            addFaceToolView=disPlayView.findViewById(R.id.add_tool);
            send_time = (TextView) headerView.findViewById(R.id.inform_send_time);
            send_content = (TextView)headerView.findViewById(R.id.inform_send_content);
            inform_author_title = (TextView)headerView.findViewById(R.id.inform_author_title);
            broadcast_status = (TextView) headerView.findViewById(R.id.broadcast_status);
            inform_author_describe = (TextView)headerView.findViewById(R.id.inform_author_describe);
            tv_voice_time = (TextView) headerView.findViewById(R.id.tv_voice_time);
            play = (RelativeLayout) headerView.findViewById(R.id.play);   
            first_play = (CircleImageView) headerView.findViewById(R.id.first_play);
            first_anim = (AnimationDrawable) first_play.getBackground();
            favGridView = (GridView) headerView.findViewById(R.id.like_grid);
            //创建收藏的列表
    		favGridView.setAdapter(favAdapter = new LikeListAdapter(this, mContext, R.layout.item_fav_detail_list));
    		imageViewPager = (HackyViewPager)headerView.findViewById(R.id.vp);
            group = (ViewGroup)  headerView.findViewById(R.id.viewGroup);
            imageAdapter = new ImageAdapter(mContext);
            imageViewPager.setAdapter(imageAdapter);
            imageViewPager.setOnPageChangeListener(new MyPageOnChanged());
    		//评论列表
    		commentListView=(ListView) disPlayView.findViewById(R.id.comment_list);
    		// The header scrolls with the comments because it is the list's header row and not a
    		// separate view.
    		commentListView.addHeaderView(headerView);
    		commentListView.setCacheColorHint(0);
    		commentAdapter = new ActiveCommentAdapter(mContext);
    		commentListView.setAdapter(commentAdapter);
    		
    		InitVoice();  		
            shadow = (RelativeLayout) disPlayView.findViewById(R.id.shadow);
            shadow.setOnClickListener(new ResponseToggleClickListener(this));
            disPlayView.findViewById(R.id.edit).setOnClickListener(this);
            disPlayView.findViewById(R.id.share).setOnClickListener(this);
           
            showBigImg = (InformShowDlg) disPlayView.findViewById(R.id.inform_show_bigimg);
            // First detail fetch for this page; pages appended as stubs have only id, author and
            // album, and this call supplies the rest.
            new NetSycTask(mContext, "getAlbumImagesDetail", false).execute(imageInfoItem.id,spUtile.getUserId(),imageInfoItem.author_id,imageInfoItem.album_id,"");
		}

	
		@Override
		public void setData() {

		}
		
		
		@Override
		public void onResume() {
			super.onResume();
			// image_list is present only once a fetch has filled imageInfoItem, since InitData
			// stores its argument there. Stubs stay blank on resume until the first fetch returns.
			if (imageInfoItem.image_list!=null) {
				InitData(imageInfoItem);
			}
			
		}
			
		 private ImageAdapter imageAdapter;
		 private ImageView[] imageViews;
		 private ViewGroup group;
		 public ImageView imageDot;
		 SendImageDetailComment send_comment;
		 
		 /**
		  * Redraws the whole header from one ImageInfo and rebinds every listener that needs it.
		  * Both showResult and onResume call it, so each call replaces the image pager, like grid
		  * and comment list contents instead of appending.
		  */
		 public void InitData(final ImageInfo imageInfo){
			 imageAdapter.addAll(imageInfo.image_list,true);
			 // url stays relative, as the share screens that it is handed on to expect.
				if (imageInfo!=null && imageInfo.create_time!=null) {
					send_time.setText(imageInfo.create_time);
				}
				if (!PublicUtils.isEmpty(imageInfo.title)) {
					inform_author_title.setText(imageInfo.title);
				}
				if (!PublicUtils.isEmpty(imageInfo.describe)) {
					inform_author_describe.setText(imageInfo.describe);
					inform_author_describe.setVisibility(View.VISIBLE);
				}else {
					inform_author_describe.setVisibility(View.GONE);
				}

				// A null or empty like list hides the grid and shows a count of 0; otherwise the
				// count is the list size and the grid is refilled.
				if (imageInfo.like_list == null || imageInfo.like_list.size() == 0) {
					favGridView.setVisibility(View.GONE);
					((TextView)headerView.findViewById(R.id.fav_count)).setText("收到的赞(0)");
				} else {
					favGridView.setVisibility(View.VISIBLE);
					((TextView)headerView.findViewById(R.id.fav_count)).setText("收到的赞(" + imageInfo.like_list.size()+")");
                    favAdapter.addAll(imageInfo.like_list, true);
                    favAdapter.notifyDataSetChanged();
				}
				comment_count = (TextView) headerView.findViewById(R.id.comment_count);
				// The comment count shown comes from the server's comment_count field, not from
				// the list size, whereas refreshComment uses the list size.
				if (imageInfo.comment_list!=null) {
					comment_count.setVisibility(View.VISIBLE);
					comment_count.setText("评论("+imageInfo.comment_count+")");
					commentAdapter.addAll(imageInfo.comment_list,true);
					commentAdapter.notifyDataSetChanged();
				}else {
					comment_count.setText("评论");
				}
				// pub_type is parsed as an integer: empty or below 2 hides the cancel link, 2 or
				// more shows it. For example "1" hides it and "3" shows it with a
				// CancelBroadcastClickListener.
				if (PublicUtils.isEmpty(imageInfo.pub_type)||Integer.parseInt(imageInfo.pub_type) < 2) {
					broadcast_status.setVisibility(View.GONE);
				} else {
					broadcast_status.setVisibility(View.VISIBLE);
					broadcast_status.setText("取消发布到广场");
					broadcast_status.setOnClickListener(new CancelBroadcastClickListener(this, imageInfo));

				}
				if (PublicUtils.isEmpty(imageInfo.voice)) {
					play.setVisibility(View.GONE);
					tv_voice_time.setVisibility(View.GONE);
				} else {
					play.setVisibility(View.VISIBLE);
					tv_voice_time.setVisibility(View.VISIBLE);
					String voiceTime = imageInfo.voice_time;
					// voice_time is shown in seconds with a trailing quote mark, such as 12 giving
					// 12'. A null, empty or zero value leaves the label blank.
					if (voiceTime == null || "".equals(voiceTime) || Integer.parseInt(voiceTime) == 0) {
						tv_voice_time.setText("");
					} else {
						tv_voice_time.setText(voiceTime + "'");
					}
				}
				play.setOnClickListener(new View.OnClickListener() {//播放语音

					@Override
					public void onClick(View v) {
						first_anim.start();

						// The voice path is joined to Urls.FILE_ADDRESS and loaded first; playback
						// starts only after the load succeeds. The play button stays disabled from
						// start to end or error, and the frame animation runs over the same span.
						AudioLoader.load(Urls.FILE_ADDRESS + imageInfo.voice, new AudioLoader.Callback() {
							@Override
							public void onReceiveState(int receiveSize, int totalSize) {

							}

							@Override
							public void onLoadSuccess(final String path) {

								AudioLoader.play(path, new AudioLoader.PlayCallback() {
									@Override
									public void onPlayStart() {
										first_play.setEnabled(false);
									}

									@Override
									public void onPlayEnd() {

										// The end callback switches to the UI thread before
										// re-enabling the button and stopping the animation.
										PublicUtils.RunInTheUiThread(new Runnable() {
											@Override
											public void run() {
												first_play.setEnabled(true);
												first_anim.stop();
											}
										});
									}

									@Override
									public void onError() {
										first_play.setEnabled(true);
										first_anim.stop();
									}
								});
							}
						});

					}
				});
				// The big-image overlay is wired on each InitData call, binding its touch and tap
				// listeners to hide it.
				initDlg();
				favGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A tapped like opens that user's page, identified by child_id and user_id
						// from the same like_list position.
						Intent in = new Intent(mContext, AuthorUserDetailActivity.class);
						in.putExtra("child_id",imageInfo.like_list.get(position).child_id);
						in.putExtra("user_id",imageInfo.like_list.get(position).user_id);
						startActivity(in);
						
					}
				});
				commentListView.setOnItemClickListener(new CommentItemClickListener(this, imageInfo));
				// Stores the fetched info so share, edit, refresh and failed-comment handling all
				// use the latest data rather than the stub.
				this.imageInfoItem = imageInfo;
				commentListView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
				// Only the author of a comment gets a menu, whose one item deletes it.
				commentListView.setOnCreateContextMenuListener(new CommentContextMenuListener(this, imageInfo));
				}

		/**
		 * The input bar starts in voice mode: VoiceDescribe at the end sets hold-to-talk, and the
		 * two checkboxes switch between voice, text and emoji input.
		 */
		private void InitVoice(){
			img = (ImageView) disPlayView.findViewById(R.id.record);
			img.setImageResource(R.anim.recording);
			anim = (AnimationDrawable) img.getDrawable();
			alternative = (CheckBox) disPlayView.findViewById(R.id.inform_input_alternative);
			alternative_emojicon = (CheckBox) disPlayView.findViewById(R.id.emojicon_text_alternative);
			content_describe = (EditText) disPlayView.findViewById(R.id.inform_input_edit);
			content_describe.setOnClickListener(new EmojiToggleClickListener(this));
			comment_send = (TextView) disPlayView.findViewById(R.id.inform_comment_send);		
			comment_send.setOnClickListener(this);
            setAlternativeCheck();
            VoiceDescribe();
		}
		
		private InformShowDlg showBigImg;
		private PhotoView imageView;
		/**
		 * Takes the overlay's own image and progress views so goneView can reset them later.
		 */
		private void initDlg(){
			imageView = showBigImg.imageView;
			mProgressBar = showBigImg.mProgressBar;
			showBigImg.setOnTouchListener(new HideViewTouchListener(this));
			imageView.setOnViewTapListener(new ViewTapHideListener(this));
		}

		String answer="";
		boolean isResponsing=false;
				
				/**
				 * Resets the overlay to the placeholder image and, when it is on screen, hides it
				 * and turns the progress bar back on for the next time it opens.
				 */
				protected void goneView() {
					imageView.setImageResource(R.drawable.body_empty);
					if (showBigImg.isShown()) {
						showBigImg.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.VISIBLE);
					}
				}
		boolean isTextComment=false;
		@Override
		public void onClick(int id) {
			switch (id) {
			
			           // Share passes the whole current ImageInfo to ShareDialogActivity.
			           case R.id.share:
			          Intent intent1 = new Intent(mContext,ShareDialogActivity.class);
			          intent1.putExtra("photo", imageInfoItem);
			          startActivity(intent1);
			         break;
				case R.id.inform_comment_send:
					// Blank text is refused with a hint and nothing is sent.
					if (PublicUtils.isEmpty(content_describe.getText().toString())) {
						 showText("写点什么");
					}else {
						Send_Comment();
					}								
					break;
				case R.id.edit:
					Intent intent = new Intent(mContext, MultiPhotoEditActivity.class);
					intent.putExtra("photo",imageInfoItem);
					// The album is read from the host activity, so this fragment must be hosted by
					// AlbumImageDetailFragmentSupport.
					intent.putExtra("albumInfo",((AlbumImageDetailFragmentSupport)mContext).albumInfo);
				    startActivityForResult(intent,Edit_Action);
					break;
				default:
					break;
			}

		}

		/**
		 * Each of the following helpers starts one NetSycTask whose method name is what showResult
		 * switches on. The argument order differs between calls: this one and the like calls send
		 * the image id first, while the collection calls send the user id first.
		 */
		public void cancleBroadcast(String user_id, String img_id) {
			NetSycTask task = new NetSycTask(mContext, "cancleBroadcast");
			task.setShow(false);
			task.execute(img_id, user_id);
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
			task.execute(userId, img_id);
		}

		public void addCollection(boolean b, String img_id, String userId) {
			NetSycTask task = new NetSycTask(mContext, "addCollection");
			task.setShow(b);
			task.execute(userId, img_id);
		}

		public void deleteComment(boolean b, String id, String img_id,String userId) {
			NetSycTask task = new NetSycTask(mContext, "deleteComment");
			task.setShow(b);
			task.execute(id, img_id,userId);
		}

		@Override
		public void showErrorText(String errorStr) {
			super.showErrorText(errorStr);
			// When sending a comment fails, the first entry of the comment list is replaced with
			// cominfo marked state "-1". The whole list is then redrawn, so that row can be tapped
			// to resend through Comment_Send.
			if (method.equals("addComment")) {
				cominfo.state="-1";
				imageInfoItem.comment_list.set(0, cominfo);
				commentAdapter.addAll(imageInfoItem.comment_list,true);
				commentAdapter.notifyDataSetChanged();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean showResult(Object result) {
			// The response's data is cast by method name: an ImageInfo for details, and a full
			// comment list for adding and deleting comments.
			Object contents= ((BaseGsonBean)result).data;
			if ("getAlbumImagesDetail".equals(method)) {
				ImageInfo imageInfoWork = (ImageInfo)contents;
				InitData(imageInfoWork);

				// The pager grows only from its rightmost page and only while next_id is not "0".
				// For example, with 3 pages and this fragment at index 2, a stub with curItem 3
				// and the next id is appended and borderRightItem becomes 3. In both branches the
				// fetched info replaces this page's entry.
				if ((((AlbumImageDetailFragmentSupport)mContext).borderRightItem==curItem)&&
						(!imageInfoWork.next_id.equals("0"))) {
					ImageInfo imageWork=new ImageInfo();
					imageWork.curItem=curItem+1;
					imageWork.id=imageInfoWork.next_id;
					imageWork.author_id=imageInfoWork.author_id;
					imageWork.album_id=imageInfoWork.album_id;
					((AlbumImageDetailFragmentSupport)mContext).mAdapter.informInfoList.set(curItem,imageInfoWork);
					((AlbumImageDetailFragmentSupport)mContext).borderRightItem=curItem+1;
				  ((AlbumImageDetailFragmentSupport)mContext).mAdapter.add(imageWork,false);
				}else {
					((AlbumImageDetailFragmentSupport)mContext).mAdapter.informInfoList.set(curItem,imageInfoWork);
				}
		         ((AlbumImageDetailFragmentSupport)mContext).mAdapter.notifyDataSetChanged();	
			} else if ("addComment".equals(method)) {
				// Adding and deleting both return the whole comment list, so both redraw it the
				// same way.
				refreshComment((ArrayList<CommentaryInfo>) contents);
			}else if ("deleteComment".equals(method)) {
				refreshComment((ArrayList<CommentaryInfo>) contents);
			}else if ("cancleBroadcast".equals(method)) {
				broadcast_status.setVisibility(View.GONE);
			}else if ("deletePicture".equals(method)) {
				// the album grid reloads on its return (AlbumImageGridActivity.onResume)
				application.deletPicture = true;
				mContext.finish();
			}		
			// Returns false for every method name.
			return false;
		}

		/**
		 * Replaces the stored comment list with the server's list and sets the count from its
		 * size. A null or empty list clears the stored comments and shows the plain label without
		 * a number.
		 */
		public void refreshComment(ArrayList<CommentaryInfo> list) {
			if (list != null && list.size() != 0) {
				if (imageInfoItem.comment_list!=null) {
					imageInfoItem.comment_list.clear();
				}
				imageInfoItem.comment_list = list;
				comment_count.setText("评论(" + list.size() + ")");
				commentAdapter.addAll(imageInfoItem.comment_list,true);
			} else {
				if (imageInfoItem.comment_list!=null) {
					imageInfoItem.comment_list.clear();
				}
		     		comment_count.setText("");
			    	comment_count.setText("评论");
				commentAdapter.addAll(imageInfoItem.comment_list,true);
			}
			commentAdapter.notifyDataSetChanged();
		}

		/**
		 * Parameters are forwarded to the task in the order given; pid is the id of the comment
		 * being answered, if any.
		 */
		public void addComment(boolean showDialog,String image_id,String user_id,String user_name,String to_user_id,
				String to_user_name,String message,String pid,String owner_name,String child_id,String  to_child_id) {
			NetSycTask task=new NetSycTask(mContext, "addComment");
			task.setShow(showDialog);
			task.execute(image_id,user_id,user_name,to_user_id,to_user_name,message,pid,owner_name,
					child_id,to_child_id);
		}

		/**
		 * Position of the last long-pressed comment row.
		 */
		int onLongClickPosition=0;
		CheckBox alternative;
		CheckBox alternative_emojicon;

		/**
		 * The first checkbox toggles between voice and text input; the second toggles the emoji
		 * panel.
		 */
		private void setAlternativeCheck(){
			alternative.setOnCheckedChangeListener(new FaceInputCheckedListener(this));
			alternative_emojicon.setOnCheckedChangeListener(new FaceToolCheckedListener(this));
		}
        /**
         * Switches the bar to hold-to-talk: text is cleared and unfocused, the send button and
         * emoji toggle are hidden, and touches on the field go to VoiceRecordTouchListener.
         */
        public void VoiceDescribe(){
        	content_describe.setText("");
    		content_describe.clearFocus();
        	content_describe.setHint("按住说话");
        	content_describe.setGravity(Gravity.CENTER);
        	disPlayView.findViewById(R.id.input_relative).setBackgroundResource(R.drawable.btn_voice);
        	comment_send.setVisibility(View.GONE);
        	alternative_emojicon.setVisibility(View.GONE);
        	content_describe.setOnTouchListener(new VoiceRecordTouchListener(this));
        }
        
         /**
          * Switches the bar to typing and clears the reply state (answer, pid, to_user_id), so a
          * comment typed now does not carry an earlier reply target.
          */
         final void TextDescribe(){
    	    	comment_send.setVisibility(View.VISIBLE);
    	    	content_describe.setText("");
    			answer="";
    			pid="";
    			to_user_id = "";
    			content_describe.setHint("");
    			content_describe.requestFocus();
    			content_describe.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    			disPlayView.findViewById(R.id.input_relative).setBackgroundResource(R.drawable.input_text);
    			alternative_emojicon.setVisibility(View.VISIBLE);
    			content_describe.setOnTouchListener(new FaceToolTouchListener(this));
         }
    
		ImageView img;
		
		protected void stopRecord() {
			recorderInstance.setRecording(false);
		}

		String fileName;
		String to_user_id;
		String to_child_id;
		String pid;
		/**
		 * Each recording gets a new file name from FileNameGenerate and a new SpeexRecorder
		 * running on its own thread. stopRecord only clears the recording flag on that same
		 * instance, so it must come after startRecord.
		 */
		protected void startRecord() {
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
       
       boolean isClick = true;

       SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new FaceOperateListener(this);
       
       @SuppressLint("HandlerLeak")
       private Handler handler=new ImageDetailCommentHandler(this);
       
       /**
        * Builds a new cominfo and hides the emoji panel and keyboard. Message 1, carrying cominfo,
        * is posted to ImageDetailCommentHandler after 2000 ms. The text is copied only when
        * isTextComment is set, so a voice comment starts with no message.
        */
       final void Send_Comment(){
    	    showText("评论发送");
    	    cominfo=new CommentaryInfo();
  			if (isTextComment) {
				cominfo.message = content_describe.getText().toString().trim();
		        content_describe.setText(""); 
			}
      		addFaceToolView.setVisibility(View.GONE);
       	    hideInputManager(mContext);
      		handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
       }

		/**
		 * Back first closes an open emoji panel; only when it is already closed does Back finish
		 * the host activity.
		 */
		public void onBackPressed() {
			if (addFaceToolView.getVisibility() == View.VISIBLE)
		      {
		    	  isVisbilityFace=false;
		        addFaceToolView.setVisibility(View.GONE);
		      }else
		      {
		    	  mContext.finish();
		      }
		}
		 public void hideInputManager(Context ct){ 
		        content_describe.requestFocus();
		        shadow.setVisibility(View.GONE);
		        // Any failure while hiding the keyboard is ignored, for example when no view has
		        // focus and getCurrentFocus returns null.
		        try {  
		            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity)ct).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);   
		        } catch (Exception e) {  
		        }  
		}
        
        /**
         * Shows the dim shadow behind the input bar and toggles the soft keyboard.
         */
        public void showInputManager(){
        	content_describe.requestFocus();
        	shadow.setVisibility(View.VISIBLE);
        	((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
		
        
        BroadcastReceiver receiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only broadcasts whose boolean "action" extra is true trigger a refetch with the
				// same arguments as init.
				boolean b=intent.getBooleanExtra("action", false);
				if (b) {
					new NetSycTask(mContext, "getAlbumImagesDetail", false).execute(
							imageInfoItem.id, spUtile.getUserId(),
							imageInfoItem.author_id, imageInfoItem.album_id,
							"");//刷新数据
				}
			}
		};
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Both receivers are unregistered here; registerBR is called once from init.
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(imageChangeReceiver);
		}
        
		/**
		 * Both receivers share the one LocalAction filter, so every broadcast on that action
		 * reaches this receiver and the refresh receiver.
		 */
		BroadcastReceiver imageChangeReceiver = new ImageChangeReceiver(this);
		private void registerBR(){
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(LocalAction);
			LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);		
			LocalBroadcastManager.getInstance(mContext).registerReceiver(imageChangeReceiver, intentFilter);
		}
		
		@SuppressLint("ResourceAsColor")
		public class ImageAdapter extends PagerAdapter{
			 Context mContext;
			 private BitmapUtils bitmapUtil;
			 ArrayList<ImageInfoList> imageInfoList;
			public ImageAdapter(Context context) {
				mContext=context;
				bitmapUtil=BitmapHelp.getBitmapUtils(mContext);
				imageInfoList=new ArrayList<ImageInfoList>();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
				
			}
			
			/**
			 * A null list leaves everything as it was. The dots are rebuilt only when the new list
			 * has more than one picture, with the first one focused. For example, 3 pictures give
			 * three 10 by 10 dots with 10-pixel margins, while a single picture leaves the
			 * existing dots and array untouched.
			 */
			public void addAll(ArrayList<ImageInfoList> imageList,boolean clear){
				if (imageList!=null) {
					if (clear) {
						imageInfoList.clear();
					}
					if (imageList.size() > 1) {
		
						imageViews = new ImageView[imageList.size()];
						if (group != null) {
							group.removeAllViews();
						}
						for (int i = 0; i < imageList.size(); i++)
							{
								imageDot=new ImageView(mContext);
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
								if (group!=null) {
									group.addView(imageViews[i]);
								}
								
							}
						}
				
					imageInfoList.addAll(imageList);
					this.notifyDataSetChanged();
				}
				
			}
					
			@Override
			public int getCount() {
				// The list is created in the constructor, so the null branch gives 0 only if it is
				// set to null later.
				return imageInfoList!=null?imageInfoList.size():0;
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == (object);
			}
			@Override
			public Object instantiateItem(View container, final int position) {
				// Each page is a 300-pixel-high image with a spinner that stays visible until the
				// load completes or fails.
				final ImageViewWithProgressbar imageviewP=new ImageViewWithProgressbar(mContext);
				imageviewP.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,300));
				imageviewP.mProgressBar.setVisibility(View.VISIBLE);
				imageviewP.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A tap opens the full-screen pager at this image; its page changes come
						// back on LocalAction (ImageChangeReceiver). The press is taken so the
						// release arrives here; a swipe is taken over by the pager, so swiping still works.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							return true;
						}
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							Intent bigImageIntent = new Intent(mContext, AlbumImageBigActivity.class);
							bigImageIntent.putExtra("list", imageInfoList);
							bigImageIntent.putExtra("arg1", position);
							bigImageIntent.putExtra("LocalAction", LocalAction);
							mContext.startActivity(bigImageIntent);
						}
						return false;
					}
				});
	
				BitmapLoadCallBack<ImageView> callback=new BitmapLoadCallBack<ImageView>() {
					
					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
						imageviewP.mProgressBar.setVisibility(View.GONE);
						
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						imageviewP.mProgressBar.setVisibility(View.GONE);
					}
				};	
				// A url not starting with "http" is treated as a path and joined to a fixed host;
				// a full url is loaded as is.
				if (!imageInfoList.get(position).url.startsWith("http")) {
					bitmapUtil.display(imageviewP.imageView, "http://www.albumsite.example"+imageInfoList.get(position).url,callback);
				}else {	
					bitmapUtil.display(imageviewP.imageView, imageInfoList.get(position).url,callback);					
				}	
				((ViewPager) container).addView(imageviewP);
				// The page view itself is the key object, which isViewFromObject compares by
				// identity.
				return imageviewP;
			}
			
		}
		
		public class MyPageOnChanged implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Dots are updated only when there are two or more. The selected position is set
				// to focused and every other dot is reset to normal.
				if (!(imageViews.length<=1)) {
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[position].setImageResource(R.drawable.dot_focused);
						if (position!=i) {
							imageViews[i].setImageResource(R.drawable.dot_normal);
						}	
					}
				}
		
			}
			
		}
			
		
		
	}
	
	/**
	 * Page adapter for the outer pager; as a FragmentStatePagerAdapter it keeps saved state for
	 * pages that leave the screen and creates their fragments again from informInfoList.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		public List<ImageInfo> informInfoList=new ArrayList<ImageInfo>();

		public MyAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return informInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment=null;
			// A null entry yields a null fragment; otherwise the entry is first stamped with its
			// position, which the fragment reads back as curItem.
			if (informInfoList!=null && informInfoList.get(position)!=null) {
				informInfoList.get(position).curItem=position;
				fragment = ImageDetailFragment.newInstance(informInfoList.get(position));
			}
			return fragment;
		}
		
		/**
		 * With up set, the entry replaces the slot at its own curItem; without it, the entry is
		 * appended. Either way the pager is notified, and a null entry is ignored.
		 */
		public void add(ImageInfo informWorkInfo,boolean up){
			if (informWorkInfo!=null) {
				if (up) {
			        informInfoList.set(informWorkInfo.curItem,informWorkInfo);
				}else {
                    informInfoList.add(informWorkInfo);
				}
				this.notifyDataSetChanged();
			}
		}

	}

}
