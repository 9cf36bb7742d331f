/*
 * Shows one square work (its image, title, author and an optional voice clip) above a paged list
 * of its comments, and lets the user post text or voice comments, reply to a comment, resend a
 * failed one and delete their own. getIntentData reads the work and an optional comment to reply
 * to. init binds the header views and creates commentList, which setData then uses to wire the
 * input bar and list listeners, so init has to run first. Network calls go through NetSycTask
 * tagged "getComment", "addComment" or "deleteComment", and showSuccess and showNoData branch on
 * that tag. Every change edits commentsInfo first, then refills the adapter from it, and changes
 * to the count are broadcast locally under the action "getComment".
 */
package com.quarebex.coolelf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioPlayListener;
import com.gauss.speex.encode.FileNameGenerate;
import com.gauss.speex.encode.SpeexRecorder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.SquareMoreCommentAdapter;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper.OnFaceOprateListener;
import com.quarebex.coolelf.net.Urls;
import com.quarebex.coolelf.service.SendComment;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.ImageViewWithProgressbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SquareMoreCommentActivity extends BaseFragmentActivity {
	/**
	 * First visible list position recorded at the last scroll-state change; comparing the new
	 * position against it sets mIsUp.
	 */
	int mLastFirstVisibleItem = 0;
	SimpleDateFormat sDateFormat;
	/**
	 * Next page to request. It starts at 1, goes up only when a getComment result has rows, and
	 * goes back to 1 in onResume when no comments are loaded.
	 */
	int mPage = 1;
	/**
	 * True while the user scrolls toward the end of the list; it picks the load-more labels over
	 * the refresh labels.
	 */
	boolean mIsUp;
	public PullToRefreshListView commentList;

	private CheckBox alternative;
	private CheckBox alternative_emojicon;
	private TextView comment_send;
	private EditText content_describe;
	private AnimationDrawable anim;
	private ImageView img;
	private View addFaceToolView;

	private RelativeLayout relative;
	private RelativeLayout shadow;
	private RelativeLayout play;
	private CircleImageView first_play;
	private CircleImageView child_face;
	private AnimationDrawable first_anim;
	private ImageViewWithProgressbar imgWithProgressBar;
	private boolean isResponsing = false;
	/**
	 * Local copy of the loaded comments in display order; list row n shows commentsInfo index n -
	 * 1.
	 */
	private ArrayList<CommentaryInfo> commentsInfo = null;
	/**
	 * Starts from the intent's "comment_count" and changes by one on each add or delete before it
	 * is broadcast.
	 */
	private int comment_count = 0;
	/**
	 * Mirrors the alternative checkbox: true is text mode, false is hold-to-talk voice mode.
	 */
	private boolean isTextComment = false;
	private SquareMoreCommentAdapter commentListAdapter;
	/**
	 * List position of the last long press; the context menu and delete read index
	 * onLongClickPosition - 1.
	 */
	private int onLongClickPosition = 0;
	/**
	 * Owner name of the comment being replied to; when it is empty, a new comment is sent as
	 * top-level.
	 */
	private String answer = "";
	private TextView work_describe;
	private TextView work_author;
	private TextView work_title;
	private TextView tv_voice_time;
	private ImageView work_img;
	private SendComment send_comment;
	/**
	 * Id from FileNameGenerate for the latest recording, attached as the voice of the next voice
	 * comment.
	 */
	private String fileName;
	private LinearLayout share_tab;
	private View headerView;
	private SpeexRecorder recorderInstance;
	/**
	 * Holds the comment passed in to reply to until Send_Comment replaces it with the new comment
	 * being built.
	 */
	private CommentaryInfo cominfo;
	/**
	 * pid, to_user_id and to_child_id hold the reply target that the handler copies into an
	 * outgoing comment.
	 */
	private String pid;
	private String to_user_id;
	private String to_child_id;
	private boolean isCount;
	private int limit;
	
	private SelectFaceHelper mFaceHelper;
	/**
	 * When true, Back hides the face panel instead of closing the screen.
	 */
	private boolean isVisbilityFace;
	/**
	 * From the intent's "hideInput"; when false, setData checks alternative so the screen opens in
	 * text mode.
	 */
	private boolean isHideInput;
	private SquareWorkInfo item;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_square_more_comment);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

		// Reads "cinfo" (a comment to reply to, possibly null), "hideInput", the work under "info"
		// and "comment_count", which defaults to 0.
		Intent i = getIntent();
		
		cominfo =  (CommentaryInfo) i.getSerializableExtra("cinfo");
		isHideInput = i.getBooleanExtra("hideInput", false);

		if (cominfo != null) {
			PublicUtils.log("true");
			isResponsing = true;
		} else {
			PublicUtils.log("false");
			isResponsing = false;
		}

		item = (SquareWorkInfo) i.getSerializableExtra("info");
		comment_count = i.getIntExtra("comment_count", 0);

	}

	@Override
	public void init() {
		AudioLoader.init(getApplicationContext(), null);

		commentsInfo = new ArrayList<CommentaryInfo>();
		
		child_face = (CircleImageView) findViewById(R.id.child_face);
		work_author = (TextView) findViewById(R.id.work_auther);
		work_describe = (TextView) findViewById(R.id.work_describe);
		work_title = (TextView) findViewById(R.id.work_title);
		imgWithProgressBar = (ImageViewWithProgressbar) findViewById(R.id.work_img);
		work_img = imgWithProgressBar.imageView;
		tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
		play = (RelativeLayout) findViewById(R.id.play);
		first_play = (CircleImageView) findViewById(R.id.first_play);
		// The play button's background animation; the audio callbacks below start and stop it.
		first_anim = (AnimationDrawable) first_play.getBackground();
		
		// Any exception in this block, such as a null item or a voice_time that parseInt rejects,
		// is caught and only logged, and the steps after the failing line are skipped, including
		// the list set-up at the end.
		try {
			// A work with no voice shows the child's face, loaded only when a face URL is present;
			// a work with a voice shows the play button instead.
			if (PublicUtils.isEmpty(item.voice)) {
				child_face.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);

				if (!PublicUtils.isEmpty(item.child_face)) {
					bitmapUtils.display(child_face, item.child_face);
				}
			} else {
				child_face.setVisibility(View.GONE);
				play.setVisibility(View.VISIBLE);
			}

			// The progress bar stays visible until onLoadCompleted hides it.
			imgWithProgressBar.mProgressBar.setVisibility(View.VISIBLE);
			bitmapUtils.display(work_img, "http://www.appserver.example" + item.url,
					new DefaultBitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadStarted(ImageView container,
								String uri, BitmapDisplayConfig config) {
							super.onLoadStarted(container, uri, config);
						}

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							super.onLoadCompleted(container, uri, bitmap,
									config, from);
							imgWithProgressBar.mProgressBar
									.setVisibility(View.GONE);
						}

					});
			if (!PublicUtils.isEmpty(item.child_name)) {
				// Author line is the child name, a space, then the grade; it is set only when the
				// child name is non-empty.
				work_author
						.setText(item.child_name + " "
								+ item.author_grade);
			}
			if (!PublicUtils.isEmpty(item.title)) {
				work_title.setText(item.title);
			}
			if (!PublicUtils.isEmpty(item.describe)) {
				work_describe.setText(item.describe);
			}
			if (PublicUtils.isEmpty(item.voice)) {
				play.setVisibility(View.GONE);
				tv_voice_time.setVisibility(View.GONE);
			} else {
				play.setVisibility(View.VISIBLE);
				tv_voice_time.setVisibility(View.VISIBLE);
				String voiceTime = item.voice_time;
				// An empty or zero voice_time shows a blank label; "12" shows as 12'.
				if (!PublicUtils.isEmpty(voiceTime)
						&& Integer.parseInt(voiceTime) != 0) {
					tv_voice_time.setText(voiceTime + "'");
				} else {
					tv_voice_time.setText("");
				}
			}

			play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each playback callback posts its work to play, so the animation is always
					// started and stopped from the main thread.
					audioLoader.display("http://www.appserver.example" + item.voice, v,
							new AudioPlayListener() {

								@Override
								public void onDisplayingStart(long curTime,
										long totalTime, View view) {
									play.post(new Runnable() {
										@Override
										public void run() {
											startAnim();
										}
									});
								}

								@Override
								public void onDisplayingPause(long curTime,
										long totalTime, View view) {
									play.post(new Runnable() {
										@Override
										public void run() {
											first_anim.stop();
										}
									});
								}

								@Override
								public void onDisplayingEnd(long curTime,
										long totalTime, View view) {
									play.post(new Runnable() {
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

								// setOneShot(false) makes the animation loop until pause or end
								// stops it.
								public void startAnim() {
									first_anim.start();
									first_anim.setOneShot(false);
								}
							});
				}
			});

			commentList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			// Cache colour hint 0 and fading edge length 0 turn off the list's scroll tint and
			// edge fade.
			commentList.getRefreshableView().setCacheColorHint(0);
			commentList.getRefreshableView().setFadingEdgeLength(0);
			commentListAdapter = new SquareMoreCommentAdapter(mContext);
			commentList.setAdapter(commentListAdapter);
			// PULL_FROM_END allows only the pull-up at the bottom, so onRefresh always works as
			// load-more.
			commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			
		} catch (Exception e) {
			PublicUtils.log("item  == null");
		}

	}

	@Override
	public void setData() {
		addFaceToolView = findViewById(R.id.add_tool);
		InitVoice();
		shadow = (RelativeLayout) findViewById(R.id.shadow);
		// Tapping the overlay cancels a reply. Clearing cominfo first makes TextDescribe reset to
		// a plain comment, then the face panel is hidden if shown, otherwise the keyboard.
		shadow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isResponsing = false;
				cominfo = null;
				TextDescribe();
				shadow.setVisibility(View.GONE);
				if(addFaceToolView.isShown()){
					addFaceToolView.setVisibility(View.GONE);
				}else{
					hideInputManager(mContext);
				}
			}
		});

		setOnClick();
		setItemOnLongClick();
		// Checking alternative runs its change listener if it was unchecked, which switches to
		// text mode and shows the keyboard.
		if (!isHideInput) {
			alternative.setChecked(true);
		}
		commentList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// "HH" is 24-hour time, so 15:15:42 shows as 15:15:42.
				sDateFormat = new SimpleDateFormat("HH:mm:ss");
				String time = sDateFormat.format(new Date());
				
				PublicUtils.log("mPage_before:" +mPage);
				if (mIsUp) {
					commentList.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");
					commentList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					commentList.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + time);
				} else {
					commentList.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");
					commentList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					commentList.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + time);
				}
				
				// Asks for page mPage with a limit of 20; showSuccess appends the rows and
				// advances the page.
				getCommentList(false, "20");
			}
		});

		commentList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only scroll changes from the refreshable ListView count. Equal positions leave
				// mIsUp as it was.
				if (view.getId() == commentList.getRefreshableView().getId()) {
					final int currentFirstVisibleItem = commentList
							.getRefreshableView().getFirstVisiblePosition();
					if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						mIsUp = true;
					} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
						mIsUp = false;
					}
					mLastFirstVisibleItem = currentFirstVisibleItem;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Labels are set again on every scroll callback so they follow the latest
				// direction.
				if (mIsUp) {
					commentList.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");
					commentList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					commentList.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");
				} else {
					commentList.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");
					commentList.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					commentList.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");
				}
			}
		});
		commentList
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the last item counts as scrolling up, so the next pull shows
						// the load-more labels.
						mIsUp = true;

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads page 1 only when nothing is loaded yet, so returning to the screen keeps the pages
		// already fetched.
		if (commentsInfo == null || commentsInfo.size() == 0) {
			mPage = 1;
			getCommentList(false, "20");
		}
	}

	private void setOnClick() {
		commentList.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Acts only when isShowLogin() returns false.
						if (!isShowLogin()) {
							// Row position 1 maps to commentsInfo index 0, since the code treats
							// the list's first row as not part of the data.
							CommentaryInfo cinfo = commentsInfo
									.get(position - 1);
								// A non-empty state marks a locally sent comment. State "-1"
								// resends it, as text when it has a message and as voice
								// otherwise. A comment with empty state starts a reply, unless it
								// belongs to the user's own default child.
								if (!PublicUtils.isEmpty(cinfo.state)) {
									if (cinfo.state.equals("-1")) {
										if (!PublicUtils
												.isEmpty(cinfo.message)) {
											showText("重新发送");
											Comment_Send(cinfo, true);
										} else {
											showText("重新发送");
											Comment_Send(cinfo, false);
										}

									}
								} else {
									// Setting up a reply switches to text mode, shows the overlay,
									// stores the reply target and puts the owner's name in the
									// hint.
									if (!spUtile.getChildDefaultId().equals(
											cinfo.child_id)) {
										alternative.setChecked(true);
										isResponsing = false;
										shadow.setVisibility(View.VISIBLE);
										answer = cinfo.owner_name;
										pid = cinfo.id;
										to_user_id = cinfo.user_id;
										to_child_id = cinfo.child_id;
										
										content_describe.setHint("回复"
												+ cinfo.owner_name + ":");
									}
								}

						}
					}
				});
	}

	private void setItemOnLongClick() {
		commentList.getRefreshableView().setOnItemLongClickListener(
				new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// Returning false leaves the long press unconsumed, so the context menu
						// below is still created.
						onLongClickPosition = position;
						return false;
					}
				});
		commentList
				.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {

						// Only the user's own comments get menu item 1; others get an empty menu.
						CommentaryInfo cinfo = commentsInfo
								.get(onLongClickPosition - 1);
						if (spUtile.getUserId().equals(cinfo.user_id)) {
							menu.add(0, 1, 0, "删除");
						}

					}
				});
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem items) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) items
				.getMenuInfo();
		switch (items.getItemId()) {
		case 1:
			CommentaryInfo cinfo = commentsInfo.get(onLongClickPosition - 1);
			// Deletes using the comment id, the work id and the comment's user id; the list is
			// updated in showSuccess or showNoData.
			deleteComment(true, cinfo.id, item.id, cinfo.user_id);
			break;

		}
		return super.onContextItemSelected(items);
	}

	public void deleteComment(boolean b, String id, String img_id,
			String userId) {
		 // Task arguments in order: comment id, work id, user id.
		 NetSycTask task = new NetSycTask(mContext,
		 "deleteComment");
		 task.setShow(b);
		 task.execute(id, img_id, userId);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The limit parameter hides the limit field. Arguments are the work id, the page as a string
	 * and the limit.
	 */
	public void getCommentList(boolean showDialog, String limit) {
		PublicUtils.log("mPage_after:" +mPage);
		NetSycTask task = new NetSycTask(mContext, "getComment");
		task.setShow(showDialog);
		task.execute(item.id,
				new Integer(mPage).toString(), limit);
	}

	@Override
	public boolean showResult(Object result) {
		BaseGsonBean gsonBean = (BaseGsonBean) result;
		Object data = gsonBean.data;
		return super.showResult(result);
	}

	@Override
	public void showSuccess(Object contents) {
		// method holds the tag of the task that just finished, which selects the branch.
		super.showSuccess(contents);
		if ("getComment".equals(method)) {
			// Rows are appended and mPage goes up only when the page is non-empty: page 1 with 20
			// rows moves mPage to 2, while an empty page leaves it, so the next pull asks for the
			// same page again.
			if ((ArrayList<CommentaryInfo>) contents != null) {
				if (((ArrayList<CommentaryInfo>) contents).size() > 0) {
					commentsInfo.addAll((ArrayList<CommentaryInfo>) contents);
					commentListAdapter.addAll(commentsInfo, true);
					mPage = mPage + 1;
					commentListAdapter.notifyDataSetChanged();
				}
			}
			// Ends the pull animation whether or not rows came back.
			commentList.onRefreshComplete();
		} else if ("addComment".equals(method)) {
			// Takes the first returned comment as the saved copy of the one just sent.
			ArrayList<CommentaryInfo> cInfos = (ArrayList<CommentaryInfo>) contents;
			CommentaryInfo cominfo = cInfos.get(0);
			addComment(cominfo);
		} else if ("deleteComment".equals(method)) {
			// Removes the long-pressed comment and broadcasts the lower count; a count of 5 is
			// sent as 4.
			commentsInfo.remove(onLongClickPosition - 1);
			commentListAdapter.addAll(commentsInfo, true);
			commentListAdapter.notifyDataSetChanged();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					new Intent("getComment").putExtra("comment_count",
							--comment_count));
		}
	}

	public void addComment(CommentaryInfo comment) {
		// Replaces index 0 with the comment the server returned. This assumes the local copy being
		// sent was put at the head and nothing has been inserted before it since.
		commentsInfo.set(0, comment);
		commentListAdapter.addAll(commentsInfo, true);
		commentListAdapter.notifyDataSetChanged();
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(
				new Intent("getComment").putExtra("comment_count",
						++comment_count));
	}

	@Override
	public void showNoData() {
		super.showNoData();
		// A delete that returns no data is still applied locally exactly as in showSuccess.
		if ("deleteComment".equals(method)) {
			commentsInfo.remove(onLongClickPosition - 1);
			commentListAdapter.addAll(commentsInfo, true);
			commentListAdapter.notifyDataSetChanged();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					new Intent("getComment").putExtra("comment_count",
							--comment_count));
		}
		// Ends the pull animation for any task tag.
		commentList.onRefreshComplete();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.inform_comment_send:// 点击评论
			if (!isShowLogin()) {
				// Empty input shows a prompt instead of sending.
				if(PublicUtils.isEmpty(content_describe.getText().toString())){
					showText("写点什么");
				}else{
					Send_Comment();
				}
			}
			break;
		}

	}

	/**
	 * Resends a failed comment. Voice goes through SendComment with the stored comment. Text goes
	 * through an addComment task, and the comment is moved to the head so
	 * addComment(CommentaryInfo) later replaces it at index 0.
	 */
	public void Comment_Send(CommentaryInfo cominfo, boolean isTextComment) {
		if (!isTextComment) {
			send_comment = new SendComment(this, cominfo);
			send_comment.execute(Urls.addComment);
		} else {
			addComment(false, cominfo.image_id, cominfo.user_id,
					cominfo.user_name, cominfo.to_user_id,
					cominfo.to_user_name, cominfo.message, cominfo.id,
					cominfo.owner_name, cominfo.child_id, cominfo.to_child_id);
			content_describe.setText("");
			// remove then add(0) moves the comment to the top instead of listing it twice.
			commentsInfo.remove(cominfo);
			commentsInfo.add(0, cominfo);
			commentListAdapter.addAll(commentsInfo, true);
		}
		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		commentListAdapter.notifyDataSetChanged();
	}

	// 初始化语音
	private void InitVoice() {
		img = (ImageView) findViewById(R.id.record);
		img.setImageResource(R.anim.recording);
		// anim is the recording indicator shown while the talk field is held.
		anim = (AnimationDrawable) img.getDrawable();
		alternative = (CheckBox) findViewById(R.id.inform_input_alternative);
		alternative_emojicon = (CheckBox) findViewById(R.id.emojicon_text_alternative);
		
		content_describe = (EditText) findViewById(R.id.inform_input_edit);

		content_describe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the text field closes the emoji panel by unchecking its toggle.
				if(alternative_emojicon.isChecked()){
					alternative_emojicon.setChecked(false);
				}
			}
		});

		comment_send = (TextView) findViewById(R.id.inform_comment_send);
		comment_send.setOnClickListener(this);
		setAlternativeCheck();
		// Starts in voice mode; checking alternative later switches to text.
		VoiceDescribe();

	}

	private void setAlternativeCheck() {
		alternative
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isTextComment = isChecked;
						// The face helper is created once, on the first mode switch, and reused
						// afterwards.
						if(mFaceHelper == null){
							mFaceHelper = new SelectFaceHelper(SquareMoreCommentActivity.this, addFaceToolView);
							mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
						}
						
						// Voice mode: hides the face panel and keyboard, then turns the field into
						// a hold-to-talk button.
						if (!isChecked) {
							
							isVisbilityFace =false;
							if(alternative_emojicon.isChecked())alternative_emojicon.setChecked(false);
							hideInputManager(SquareMoreCommentActivity.this);
							VoiceDescribe();
						} else {
							
							// Text mode: TextDescribe runs before showInputManager, so the field
							// is set up before it gets focus.
							TextDescribe();
							isVisbilityFace =true;
							if(alternative_emojicon.isChecked())alternative_emojicon.setChecked(false);
							showInputManager();
						}
					}
				});
		
		alternative_emojicon.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Opening the face panel hides the keyboard and shows the overlay; closing it
				// brings the keyboard back only in text mode.
				if(isChecked){
					
					isVisbilityFace = true;
					addFaceToolView.setVisibility(View.VISIBLE);
					shadow.setVisibility(View.VISIBLE);
					hideInputManager(SquareMoreCommentActivity.this);
				}else{
					addFaceToolView.setVisibility(View.GONE);
					if(alternative.isChecked())showInputManager();
				}
			}
		});
	}

	/**
	 * Turns the input field into a hold-to-talk button: pressing records and releasing sends. Its
	 * touch listener replaces the one set by TextDescribe.
	 */
	public void VoiceDescribe() {
		content_describe.setText("");
		content_describe.clearFocus();
		content_describe.setHint("按住说话");
		content_describe.setGravity(Gravity.CENTER);
		findViewById(R.id.input_relative).setBackgroundResource(
				R.drawable.btn_voice);
		comment_send.setVisibility(View.GONE);
		alternative_emojicon.setVisibility(View.GONE);
		content_describe.setOnTouchListener(new OnTouchListener() {
			// Press time of the current gesture, kept per listener, used to measure how long the
			// recording lasted.
			private long curVoiceTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Recording starts only when isShowLogin() returns false.
					if (!isShowLogin()) {
						curVoiceTime = System.currentTimeMillis();
						content_describe.setText("松开结束");
						img.setVisibility(View.VISIBLE);
						anim.start();
						startRecord();
					}
					break;
				// A cancelled gesture stops recording and sends nothing.
				case MotionEvent.ACTION_CANCEL:
					if (!PublicUtils.isEmpty(spUtile.getUserId())) {
						anim.stop();
						img.setVisibility(View.GONE);
						stopRecord();
						content_describe.setText("");
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!PublicUtils.isEmpty(spUtile.getUserId())) {
						anim.stop();
						img.setVisibility(View.GONE);
						stopRecord();
						content_describe.setText("");

						// A hold of 2000 ms or less is refused with a message; a 2500 ms hold is
						// sent.
						if (System.currentTimeMillis() - curVoiceTime <= 2000) {
							showText("录音时间至少需要两秒");
						} else {
							Send_Comment();
						}
						break;
					}

				// With no user id, ACTION_UP falls through to here, which only breaks.
				default:
					break;
				}
				// Returning true consumes every touch, so the view's own touch handling does not
				// run in voice mode.
				return true;
			}
		});
	}

	protected void stopRecord() {
		// Clears the recording flag of the recorder started by the last startRecord.
		recorderInstance.setRecording(false);
	}

	protected void startRecord() {
		// Each recording gets a new file id and a new SpeexRecorder running on its own thread.
		fileName = FileNameGenerate.generateId();
		recorderInstance = new SpeexRecorder(this, fileName);
		recorderInstance.setRecording(true);
		Thread th = new Thread(recorderInstance);
		th.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 turns the cominfo created by Send_Comment, carried as the message object,
			// into a request.
			if (msg.what == 1) {
				CommentaryInfo cominfo = (CommentaryInfo) msg.obj;
				cominfo.image_id = item.id;
				// With a reply target the comment is addressed to it; otherwise it is addressed to
				// the current user and default child.
				if(!PublicUtils.isEmpty(to_user_id)){
				cominfo.to_user_id = to_user_id;
				cominfo.to_child_id = to_child_id;
			}else{
				cominfo.to_user_id = spUtile.getUserId();
						cominfo.to_child_id = spUtile.getChildDefaultId();
				}
				// A reply carries the parent id in id and appends the target name to the sender
				// name; a top-level comment uses id "0".
				if (!PublicUtils.isEmpty(answer)) {
					cominfo.id = pid;
					cominfo.user_name = spUtile.getChildName() + answer;
					} else {
					cominfo.id = "0";
					cominfo.user_name = spUtile.getChildName();
				}
				
				cominfo.owner_name = answer;
				cominfo.to_user_name = "";
				cominfo.user_id = spUtile.getUserId();
				cominfo.child_id = spUtile.getChildDefaultId();
				cominfo.page = String.valueOf(mPage);

				// Voice comments go through SendComment with the recorded file id; text comments
				// go through an addComment task.
				if (!isTextComment) {
					cominfo.voice = fileName;

					send_comment = new SendComment(SquareMoreCommentActivity.this,
							cominfo);
					send_comment.execute(Urls.addComment);
				} else {
					addComment(false, cominfo.image_id, cominfo.user_id,
							cominfo.user_name, cominfo.to_user_id,
							cominfo.to_user_name, cominfo.message, cominfo.id,
							cominfo.owner_name, cominfo.child_id, cominfo.to_child_id);
				}
				// Inserted at the head, where addComment(CommentaryInfo) later replaces it with
				// the server's copy.
				commentsInfo.add(0, cominfo);
				commentListAdapter.addAll(commentsInfo, true);
				commentListAdapter.notifyDataSetChanged();
			}
		};
	};
	
	OnFaceOprateListener mOnFaceOprateListener = new OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			// A null selection is ignored.
			if (spanEmojiStr != null) {
				content_describe.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// When the cursor is at the end and the text ends in "]", everything from the last "["
			// to the cursor is removed as one face. With "hi[smile]" and the cursor at 9, this
			// leaves "hi". Otherwise one character before the cursor is deleted.
			int selection = content_describe.getSelectionStart();
			String text = content_describe.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					content_describe.getText().delete(start, end);
					return;
				}
				content_describe.getText().delete(selection - 1, selection);
			}
		}
	};

	private void Send_Comment() {
		showText("评论发送");
		// Builds a new comment; only text mode copies and clears the typed message.
		cominfo = new CommentaryInfo();
		if(isTextComment){
			cominfo.message = content_describe.getText().toString().trim();
			content_describe.setText("");
		}
			
			addFaceToolView.setVisibility(View.GONE);
			hideInputManager(mContext);
			// The handler fills in and sends the comment 2000 ms later as message 1.
			handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
	}

	public void addComment(boolean showDialog, String img_id, String user_id,
			String user_name, String to_user_id, String to_user_name,
			String message, String pid, String owner_name, String child_id, String to_child_id) {
		// Task arguments keep the order of the parameters, from img_id through to_child_id.
		NetSycTask task = new NetSycTask(mContext, "addComment");
		task.setShow(showDialog);
		task.execute(img_id, user_id, user_name, to_user_id, to_user_name,
				message, pid, owner_name, child_id, to_child_id);
	}

	/**
	 * Switches the field to text entry and clears any reply target. If cominfo is set, it refills
	 * the target from it and shows the "reply to" hint.
	 */
	private void TextDescribe() {
		comment_send.setVisibility(View.VISIBLE);
		alternative_emojicon.setVisibility(View.VISIBLE);
		answer = "";
		pid = "";
		to_user_id = "";
		content_describe.setText("");
		content_describe.setHint("");
		content_describe.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		if (cominfo != null) {
			isResponsing = true;
			isResponsing = false;
			if (!shadow.isShown()) {
				shadow.setVisibility(View.VISIBLE);
			}
			answer = cominfo.owner_name;
			pid = cominfo.id;
			to_user_id = cominfo.user_id;
			to_child_id = cominfo.child_id;
			
			content_describe.setHint("回复" + cominfo.owner_name + ":");
		}
		// A 5-pixel left padding keeps typed text off the field's left edge.
		content_describe.setPadding(5, 0, 0, 0);
		findViewById(R.id.input_relative).setBackgroundResource(
				R.drawable.input_text);
		// Touching the field closes the face panel. Returning false lets the field still take
		// focus and move the cursor.
		content_describe.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				if(alternative_emojicon.isChecked()){
					alternative_emojicon.setChecked(false);
				}else{
					if (!shadow.isShown()) {
						shadow.setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});
	}

	public void showInputManager() {
		content_describe.requestFocus();
		commentList.performClick();
		shadow.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	@Override 
	public void onBackPressed() { 
	    	// The first Back press closes the face panel; Back with no panel open finishes the
	    	// activity.
	    	if(isVisbilityFace){
		    	isVisbilityFace = false;
		    	addFaceToolView.setVisibility(View.GONE);
		    }else{
		    	finish(); 
		    }
	}
	
	public void hideInputManager(Context ct) {
		content_describe.clearFocus();
		// If no view has focus, getCurrentFocus() returns null, and the exception that follows is
		// swallowed, leaving the keyboard as it is.
		try{
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			
		}
		 commentList.performClick();
	}
}
