/*
 * Shows the comment thread for one group, identified by the assn_id intent extra, in a
 * pull-to-refresh list. The signed-in child can post text or voice comments, reply to others,
 * resend failed ones and delete its own. loadXml, getIntentData, init and setData override
 * base-class hooks that build the screen. Requests go out through NetSycTask under a request name,
 * and showSuccess dispatches on that name when they finish. commentsInfo is the shared model:
 * paging appends to it, new comments go to its front, and each change is handed to
 * MoreCommentAdapter. The input bar switches between hold-to-talk voice mode and a text mode with
 * an emoji panel.
 */
package com.quarebex.coolelf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.FileNameGenerate;
import com.gauss.speex.encode.SpeexRecorder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.MoreCommentAdapter;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.service.SendOrganizComment;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.InputListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrganizCommentActivity extends BaseActivity {

	public static SquareWorkDetailActivity instance = null;
	public PullToRefreshListView commentList;
	/**
	 * First visible list position seen at the last scroll-state change, compared with the current
	 * one to tell the scroll direction.
	 */
	int mLastFirstVisibleItem = 0;
	/**
	 * True when the user is moving toward older comments (load more), false for a pull-down
	 * refresh; it decides both the loading labels and whether a finished page replaces or extends
	 * commentsInfo.
	 */
	boolean mIsUp;
	/**
	 * Next page number to request, starting at 1; reset on a downward refresh and incremented
	 * after each successful page load.
	 */
	int mPage = 1;
	private MoreCommentAdapter commentListAdapter;
	private RelativeLayout shadow;
	private CheckBox alternative, alternative_emojicon;
	private View addFaceToolView;
	private SendOrganizComment send_comment;
	SimpleDateFormat sDateFormat;
	private AnimationDrawable anim;
	/**
	 * Set while the input bar is aimed at replying to a tapped comment, so tapping the shadow can
	 * drop the reply target.
	 */
	private boolean isResponsing = false;
	private EditText content_describe;
	private TextView comment_send;
	private ArrayList<CommentaryInfo> commentsInfo = new ArrayList<CommentaryInfo>();
	/**
	 * Mirrors the text/voice checkbox; true means the next comment is text, false means voice.
	 */
	private boolean isTextComment = false;
	private CircleImageView child_face;
	private boolean isCount;
	/**
	 * Name of the most recent recording, set on each press in startRecord and attached to a voice
	 * comment when it is sent.
	 */
	private String fileName;
	private ImageView img;
	private LinearLayout share_tab;
	private int limit;
	private RelativeLayout relative;
	private SpeexRecorder recorderInstance;
	private String assn_id;
	/**
	 * Position reported by the last long press; the context menu and the delete handler both read
	 * it, minus one, as an index into commentsInfo.
	 */
	private int onLongClickPosition = 0;
	/**
	 * Reply target taken from a tapped comment; TextDescribe clears answer, pid, to_user_id and
	 * to_child_id, and handleMessage falls back to the current user when to_user_id is empty.
	 */
	private String assn_title,  answer = "", pid, to_user_id,
			to_child_id;
	private boolean isVisbilityFace;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_fragmentinformation_comment_list);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {

		return false;
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		assn_id = intent.getStringExtra("assn_id");
		assn_title = intent.getStringExtra("assn_title");
		if (!PublicUtils.isEmpty(assn_title)) {
			// The title is only replaced when the extra is present, so a missing title keeps the
			// default bar text.
			getSupportActionBar().setTitle(assn_title + "讨论区");
		}
	}

	@Override
	public void init() {
		AudioLoader.init(getApplicationContext(), null);
		commentList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// A zero cache colour hint and no fading edge keep the list background from flashing to a
		// solid colour while scrolling.
		commentList.getRefreshableView().setCacheColorHint(0);
		commentList.getRefreshableView().setFadingEdgeLength(0);
		commentListAdapter = new MoreCommentAdapter(mContext);
		commentList.setAdapter(commentListAdapter);
		// BOTH enables pulling down to refresh and pulling up to load the next page through the
		// same onRefresh listener.
		commentList.setMode(PullToRefreshBase.Mode.BOTH);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData() {
		addFaceToolView = findViewById(R.id.add_tool);
		InitVoice();

		shadow = (RelativeLayout) findViewById(R.id.shadow);
		// Tapping the dimmed shadow closes whatever input is open: it drops a pending reply, then
		// hides the emoji panel if showing, otherwise the keyboard.
		shadow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isResponsing) {
					TextDescribe();
					isResponsing = false;
				}
				shadow.setVisibility(View.GONE);
				if (addFaceToolView.isShown()) {
					addFaceToolView.setVisibility(View.GONE);
				} else {
					hideInputManager(mContext);
				}
			}
		});

		setOnClick();
		setItemOnLongClick();
		commentList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// "HH" is a 24-hour clock, so 14:05:09 shows as 14:05:09.
						sDateFormat = new SimpleDateFormat("HH:mm:ss");
						String time = sDateFormat.format(new Date());
						// A pull-down refresh starts again from page 1; a pull-up keeps the page
						// number left by the previous load.
						if (!mIsUp) {
							mPage = 1;
						}
						if (mIsUp) {
							commentList.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							commentList.getLoadingLayoutProxy()
							.setPullLabel("上拉加载更多");
							commentList.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + time);
						} else {
							commentList.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新");
						commentList.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");
						commentList.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");
						refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后更新时间:" + time);
						}
						// Twenty comments per page; showSuccess then decides from mIsUp whether to
						// replace or append.
						getCommentList(false, "20");
					}
				});
		commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getId() == commentList.getRefreshableView().getId()) {
					final int currentFirstVisibleItem = commentList
							.getRefreshableView().getFirstVisiblePosition();

					// A larger first position means the list moved toward later rows, e.g. going
					// from 3 to 7 sets mIsUp; equal positions leave the direction unchanged.
					if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						mIsUp = true;
					} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
						mIsUp = false;
					}

					mLastFirstVisibleItem = currentFirstVisibleItem;

				}
			}

			// Runs on every scroll frame so the header and footer labels always match the current
			// direction before the user pulls.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mIsUp) {
					commentList.getLoadingLayoutProxy()
							.setRefreshingLabel("正在加载");
					commentList.getLoadingLayoutProxy()
							.setPullLabel("上拉加载更多");
					commentList.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始加载");
				} else {
					commentList.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新");
					commentList.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");
					commentList.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");
				}
			}
		});
		commentList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row forces load-more mode, so a pull-up from the bottom
				// fetches the next page.
				mIsUp = true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume with no comments loaded fetches page 1; returning later keeps the
		// list and page as they were.
		if (commentsInfo == null || commentsInfo.size() == 0) {
			mPage = 1;
			getCommentList(false, "20");
		}
	}

	private void setOnClick() {
		commentList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, final int position, long id) {
						if (!isShowLogin()) {
							// The list position is one ahead of the commentsInfo index, so tapping
							// position 3 reads commentsInfo.get(2).
							CommentaryInfo cinfo = commentsInfo.get(position - 1);
							if (!PublicUtils.isEmpty(cinfo.state)) {
								// A comment whose state is "-1" is resent: a non-empty message
								// means it goes out again as text, otherwise as voice.
								if (cinfo.state.equals("-1")) {
									if (!PublicUtils.isEmpty(cinfo.message)) {
										showText("重新发送");
										Comment_Send(cinfo, true);
									} else {
										showText("重新发送");
										Comment_Send(cinfo, false);
									}
								}
							} else {
								if (!spUtile.getChildDefaultId().equals(
										cinfo.child_id)) {
									// Checking the box first matters: on a change its listener
									// calls TextDescribe, which clears the reply fields, so they
									// are filled only afterwards. Comments by the user's own child
									// get no reply.
									alternative.setChecked(true);
									isResponsing = true;
									if (!shadow.isShown())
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

	@SuppressWarnings("unchecked")
	private void setItemOnLongClick() {
		commentList.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						onLongClickPosition = position;
						return false;
					}
				});
		commentList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// A Delete entry is offered only when the long-pressed comment belongs to the
				// user's default child; other comments get an empty menu.
				CommentaryInfo cinfo = commentsInfo
						.get(onLongClickPosition - 1);
				if (spUtile.getChildDefaultId().equals(cinfo.child_id)) {
					menu.add(0, Menu.FIRST, 0, "删除");
				}

			}
		});
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {
		case Menu.FIRST:
			// Only the comment id reaches the delete request; the list entry itself is removed in
			// showSuccess once the request succeeds.
			CommentaryInfo cinfo = commentsInfo.get(onLongClickPosition - 1);
			deleteComment(true, cinfo.info_id, cinfo.user_id, cinfo.id);
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	public void deleteComment(boolean show, String info_id, String user_id,
			String id) {
		NetSycTask task = new NetSycTask(mContext, "delAssnComment");
		task.setShow(show);
		task.execute(new String[] { id, });
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void getCommentList(boolean showDialog, String limit) {
		NetSycTask task = new NetSycTask(mContext, "getAssnComment");
		task.setShow(showDialog);
		// The page number is turned into a string because every task argument is a string; order
		// is group id, page, page size.
		task.execute(new String[] { assn_id,
				Integer.valueOf(mPage).toString(), limit, });
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);

		// method is compared with the same request names this class passes to NetSycTask.
		if ("getAssnComment".equals(method)) {
			// commentsInfo holds every loaded page. The adapter gets the page just loaded with flag
			// true on a downward refresh and false when loading more.
			ArrayList<CommentaryInfo> pageInfo = (ArrayList<CommentaryInfo>) contents;
			if (!mIsUp) {
				commentsInfo = new ArrayList<CommentaryInfo>(pageInfo);
				commentListAdapter.addAll(pageInfo, true);
			} else {
				commentsInfo.addAll(pageInfo);
				commentListAdapter.addAll(pageInfo, false);
			}
			// The page counter moves forward only after a page arrives, so a failed load retries
			// the same page.
			mPage++;
			commentListAdapter.notifyDataSetChanged();
			commentList.onRefreshComplete();

		} else if ("addAssnComment".equals(method)) {
			// The new comment was already inserted locally by handleMessage, so success just
			// republishes the full list.
			commentListAdapter.addAll(commentsInfo, true);

		} else if ("delAssnComment".equals(method)) {
			// Removes the row recorded by the last long press; a second long press before the
			// reply arrives would change which row is removed.
			commentsInfo.remove(onLongClickPosition - 1);
			commentListAdapter.addAll(commentsInfo, true);
		}

	}

	@Override
	public void showNoData() {
		super.showNoData();
		// Ends the refresh animation when the server returns nothing, otherwise the header or
		// footer would keep spinning.
		commentList.onRefreshComplete();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.inform_comment_send:
			if (!isShowLogin()) {
				// A blank text box only shows a prompt; nothing is queued.
				if (PublicUtils.isEmpty(content_describe.getText().toString())) {
					showText("写点什么");
				} else {
					Send_Comment();
				}
			}
			break;

		default:
			break;
		}
	}

	public void Comment_Send(CommentaryInfo cominfo, boolean isTextComment) {

		// Used for resends: the existing comment object is posted again unchanged, and it is not
		// re-added to commentsInfo.
		if (!isTextComment) {
			send_comment = new SendOrganizComment(this, cominfo);
			send_comment
					.execute("http://service.example/assn/addAssnComment");
		} else {
			addComment(false, cominfo.info_id, cominfo.user_id,
					cominfo.user_name, cominfo.to_user_id, cominfo.to_user_name,
					cominfo.message, cominfo.id, cominfo.owner_name,
					cominfo.child_id, cominfo.to_child_id);
			content_describe.setText("");
		}

		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		commentListAdapter.notifyDataSetChanged();
	}

	private void InitVoice() {
		/** 录音动画 **/
		img = (ImageView) findViewById(R.id.record);
		// The recording drawable is an animation; it is started and stopped by the hold-to-talk
		// touch handler.
		img.setImageResource(R.anim.recording);
		anim = (AnimationDrawable) img.getDrawable();
		alternative = (CheckBox) findViewById(R.id.inform_input_alternative);
		alternative_emojicon = (CheckBox) findViewById(R.id.emojicon_text_alternative);
		content_describe = (EditText) findViewById(R.id.inform_input_edit);
		content_describe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text box closes the emoji panel by unchecking its toggle, whose
				// listener hides the panel.
				if (alternative_emojicon.isChecked())
					alternative_emojicon.setChecked(false);
			}
		});
		comment_send = (TextView) findViewById(R.id.inform_comment_send);
		comment_send.setOnClickListener(this);
		setAlternativeCheck();
		VoiceDescribe();
	}


	private void setAlternativeCheck() {
		alternative
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isTextComment = isChecked;
						// The emoji helper is created lazily on the first mode switch and then
						// reused.
						if (mFaceHelper == null) {
							mFaceHelper = new SelectFaceHelper(
									OrganizCommentActivity.this,
									addFaceToolView);
							mFaceHelper
									.setFaceOpreateListener(mOnFaceOprateListener);
						}
						// Switching to voice hides the emoji toggle's panel and the keyboard
						// before restyling the box as a talk button.
						if (!isChecked) {
							isVisbilityFace = false;
							 if (alternative_emojicon.isChecked())
							 alternative_emojicon.setChecked(false);
							 hideInputManager(OrganizCommentActivity.this);
							VoiceDescribe();
						} else {
							TextDescribe();
							isVisbilityFace = true;
							if (alternative_emojicon.isChecked())
								alternative_emojicon.setChecked(false);
									showInputManager();
						}
					}
				});

		alternative_emojicon
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The emoji panel and keyboard are exclusive: opening the panel hides the
						// keyboard, and closing it brings the keyboard back only in text mode.
						if (isChecked) {
							addFaceToolView.setVisibility(View.VISIBLE);
							shadow.setVisibility(View.VISIBLE);
							hideInputManager(OrganizCommentActivity.this);
						} else {
							addFaceToolView.setVisibility(View.GONE);
							if (alternative.isChecked())
								showInputManager();
						}
					}
				});
	}

	/**
	 * Turns the text box into a hold-to-talk button: it hides the send button and emoji toggle and
	 * replaces the touch listener.
	 */
	public void VoiceDescribe() {
		content_describe.setText("");
		content_describe.clearFocus();
		content_describe.setHint("按住说话");
		content_describe.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		findViewById(R.id.input_relative).setBackgroundResource(
				R.drawable.btn_voice);
		comment_send.setVisibility(View.GONE);
		alternative_emojicon.setVisibility(View.GONE);
		// Press and hold to speak
		content_describe.setOnTouchListener(new View.OnTouchListener() {
			private long curVoiceTime;

			// Returning true consumes every touch, so the box never takes focus or raises the
			// keyboard in voice mode.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!isShowLogin()) {
						curVoiceTime = System.currentTimeMillis();
						content_describe.setText("松开结束");
						img.setVisibility(View.VISIBLE);
						anim.start();
						startRecord();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Release and cancel check for a stored user id rather than calling
					// isShowLogin, so they run without showing a login prompt.
					if (!PublicUtils.isEmpty(spUtile.getUserId())) {
						anim.stop();
						img.setVisibility(View.GONE);

						stopRecord();
						content_describe.setText("");
						// Presses of 2000 ms or less are rejected: a 1500 ms hold shows the
						// message, a 2500 ms hold sends the recording.
						if (System.currentTimeMillis() - curVoiceTime <= 2000) {
							showText("录音时间至少需要两秒");
						} else {
							Send_Comment();
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (!PublicUtils.isEmpty(spUtile.getUserId())) {
						anim.stop();
						img.setVisibility(View.GONE);
						stopRecord();
						content_describe.setText("");
					}
					break;
				}
				return true;
			}
		});
	}

	protected void stopRecord() {
		recorderInstance.setRecording(false);
	}

	protected void startRecord() {
		// Each press records to a fresh file name, and the recorder runs on its own thread until
		// stopRecord clears its recording flag.
		fileName = FileNameGenerate.generateId();
		recorderInstance = new SpeexRecorder(this, fileName);
		recorderInstance.setRecording(true);
		Thread th = new Thread(recorderInstance);
		th.start();
	}

	private CommentaryInfo cominfo;

	private void Send_Comment() {
		showText("评论发送");
		cominfo = new CommentaryInfo();
		// Only text mode copies and clears the typed message; a voice comment gets its file in
		// handleMessage.
		if (isTextComment) {
			cominfo.message = content_describe.getText().toString().trim();
			content_describe.setText("");
		}

		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		// The comment object is completed and sent in handleMessage 2000 ms later. Each message
		// carries its own comment object.
		handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Reply fields and isTextComment are read when the message is handled, not when
			// Send_Comment ran.
			if (msg.what == 1) {
				CommentaryInfo cominfo = (CommentaryInfo) msg.obj;
				cominfo.info_id = assn_id;
				// With no reply target the comment is addressed to the current user and default
				// child.
				if (!PublicUtils.isEmpty(to_user_id)) {
					cominfo.to_user_id = to_user_id;
					cominfo.to_child_id = to_child_id;
				} else {
					cominfo.to_user_id = spUtile.getUserId();
					cominfo.to_child_id = spUtile.getChildDefaultId();
				}
				// A reply shows as "<own child>回复<target>" and carries the target's comment id; a
				// top-level comment uses id "0".
				if (!PublicUtils.isEmpty(answer)) {
					cominfo.owner_name = answer;
					cominfo.child_name = spUtile.getChildName()
							+ "回复" + answer;
					cominfo.id = pid;
				} else {
					cominfo.owner_name = spUtile.getChildName();
					cominfo.child_name = spUtile.getChildName();
					cominfo.id = "0";
				}
				cominfo.user_name = spUtile.getChildName();
				cominfo.to_user_name = "";
				cominfo.create_time = " ";
				cominfo.user_id = spUtile.getUserId();
				cominfo.child_id = spUtile.getChildDefaultId();
				cominfo.child_face = spUtile.getChildFace();
				cominfo.page = String.valueOf(mPage);
				// Voice comments are uploaded by SendOrganizComment with the recorded file; text
				// comments go through the addAssnComment request.
				if (!isTextComment) {
					cominfo.voice = fileName;
					send_comment = new SendOrganizComment(
							OrganizCommentActivity.this, cominfo);
					send_comment
							.execute("http://service.example/assn/addAssnComment");
				} else {
					addComment(false, cominfo.info_id, cominfo.user_id,
							cominfo.user_name, cominfo.to_user_id,
							cominfo.to_user_name, cominfo.message, cominfo.id,
							cominfo.owner_name, cominfo.child_id,
							cominfo.to_child_id);
				}
				// The new comment is shown at the top right away, before the server confirms it.
				commentsInfo.add(0, cominfo);
				commentListAdapter.addAll(commentsInfo, true);
				commentListAdapter.notifyDataSetChanged();
			}
		}
	};

	public void addComment(boolean showDialog, String assn_id, String user_id,
			String user_name, String to_user_id, String to_user_name,
			String message, String pid, String owner_name, String child_id,
			String to_child_id) {
		NetSycTask task = new NetSycTask(mContext, "addAssnComment");
		task.setShow(showDialog);
		// Values are passed by position, so the order here fixes what each request slot carries;
		// "10" sits between owner_name and the page number.
		task.execute(new String[] { assn_id, user_id, user_name, to_user_id,
				to_user_name, message, pid, owner_name, "10",
				String.valueOf(mPage), child_id, to_child_id });
	}

	public void refreshComment(ArrayList<CommentaryInfo> list) {
		// A null list is replaced by an empty one, so the adapter and commentsInfo never hold
		// null.
		if (list != null) {
			commentsInfo = list;
			commentListAdapter.addAll(commentsInfo, true);
		} else {
			commentsInfo = new ArrayList<CommentaryInfo>();
			commentListAdapter.addAll(commentsInfo, true);
		}
		commentListAdapter.notifyDataSetChanged();
	}

	private void TextDescribe() {

		comment_send.setVisibility(View.VISIBLE);
		alternative_emojicon.setVisibility(View.VISIBLE);

		// Entering text mode drops any reply target, so the next comment is top-level unless a row
		// is tapped again.
		answer = "";
		pid = "";
		to_user_id = "";
		to_child_id = "";
		content_describe.setText("");
		content_describe.setHint("");
		content_describe.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		content_describe.setPadding(5, 0, 0, 0);
		findViewById(R.id.input_relative).setBackgroundResource(
				R.drawable.input_text);
		// Touching the box closes the emoji panel and shows the shadow; returning false lets the
		// EditText still take focus and the cursor.
		content_describe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				if (alternative_emojicon.isChecked()) {
					alternative_emojicon.setChecked(false);
				} else {
					if (!shadow.isShown())
						shadow.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel and only finishes the screen when no panel is
		// showing.
		if (addFaceToolView.getVisibility() == View.VISIBLE) {
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		} else {

			finish();
		}
	}

	private SelectFaceHelper mFaceHelper;
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			// A null selection is ignored, so nothing is appended.
			if (spanEmojiStr == null) {
				return;
			}
			content_describe.append(spanEmojiStr);
		}

		@Override
		public void onFaceDeleted() {
			int selection = content_describe.getSelectionStart();
			String text = content_describe.getText().toString();
			// With the cursor at the end after a "]", the text back to the last "[" goes as one
			// emoji, e.g. "ab[smile]" with cursor 9 deletes 2 to 9 and leaves "ab". Otherwise one
			// character before the cursor is removed, and nothing happens at position 0.
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[");
					int end = selection;
					if (start >= 0) {
						content_describe.getText().delete(start, end);
						return;
					}
				}
				content_describe.getText().delete(selection - 1, selection);
				return;
			}
		}
	};

	public void hideInputManager(Context context) {
		content_describe.clearFocus();
		// If no view has focus, getCurrentFocus returns null and the exception is swallowed,
		// leaving the keyboard as it was.
		try {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							((Activity) context).getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

		commentList.performClick();
	}

	/**
	 * toggleSoftInput flips the keyboard state, so it shows the keyboard only when it was hidden
	 * beforehand; the shadow is shown so a tap outside can close it.
	 */
	public void showInputManager() {
		content_describe.requestFocus();
		commentList.performClick();
		shadow.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
