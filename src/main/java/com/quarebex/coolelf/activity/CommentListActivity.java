/*
 * Shows a paged, pull-to-refresh list of comments for one item whose id comes from the intent. It
 * lets the user post text or voice comments, reply to another child's comment, resend entries
 * whose state is "-1", and delete their own entries from a context menu. Each request goes through
 * NetSycTask with a method name ("getInfoComment", "addInfoComment" or "deleteInfoComment"), and
 * showSuccess branches on that name to update commentsInfo and push it to the adapter. mPage and
 * mIsUp hold the paging state: mIsUp follows the scroll direction and decides whether a loaded
 * page replaces the list or extends it. Sending takes two steps: Send_Comment posts a
 * CommentaryInfo to handler with a 2000 ms delay, and handleMessage fills in the reply target and
 * user fields, uploads the voice or calls addComment, and inserts the entry at the top.
 */
package com.quarebex.coolelf.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.Gravity;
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
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.service.SendInfoMoreComment;
import com.quarebex.coolelf.utils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentListActivity extends BaseActivity {

	public static SquareWorkDetailActivity instance = null;
	public PullToRefreshListView commentList;

	private MoreCommentAdapter commentListAdapter;

	/**
	 * True when the next refresh should fetch the following page and append it; false when it
	 * should reload page 1 and replace the list.
	 */
	boolean mIsUp;
	/**
	 * Page sent with the next getInfoComment. It is reset to 1 on a pull-down and in onResume,
	 * raised after each successful load, and also sent with add and delete requests.
	 */
	int mPage = 1;
	private String id;// 信息id
	private String pid;// 此id对应评论的id
	private String to_user_id;// 用户id 也就是发表这个id的用户id
	private String to_child_id;// 孩子id 也就是发表这个id的孩子id
	/**
	 * Set when an item click starts a reply. Tapping the shadow while it is set calls
	 * TextDescribe, which clears the reply target.
	 */
	private boolean isResponsing = false;
	/**
	 * Owner name of the comment being replied to. When it is non-empty, handleMessage uses pid as
	 * the new comment's id; otherwise it uses "0".
	 */
	private String answer = "";
	private ImageView img;// 声音
	private AnimationDrawable anim;// 图片动画效果
	/**
	 * First visible position recorded at the last scroll-state change. The next change compares
	 * against it to find the scroll direction.
	 */
	int mLastFirstVisibleItem = 0;
	SimpleDateFormat sDateFormat;
	/**
	 * List-view positions map into this list as position - 1.
	 */
	private ArrayList<CommentaryInfo> commentsInfo = new ArrayList<CommentaryInfo>();// 网络请求下来的数据
	private CommentaryInfo cominfo;
	/**
	 * Mirrors the alternative check box: true for text input, false for hold-to-talk voice input.
	 */
	private boolean isTextComment = false;
	private SendInfoMoreComment send_comment;
	/**
	 * Name generated for the latest recording by startRecord; handleMessage sends it as the
	 * comment's voice field.
	 */
	private String fileName;
	private SpeexRecorder recorderInstance;// 录音对象
	private EditText content_describe;
	private int limit;
	/**
	 * Raw list position of the last long press. Context menu creation, the delete action and the
	 * deleteInfoComment success branch all read it minus one.
	 */
	private int onLongClickPosition = 0;
	private CheckBox alternative;// 语音输入，文字输入切换
	private CheckBox alternative_emojicon;
	private TextView comment_send;// 发送消息
	private RelativeLayout relative;
	private View addFaceToolView;// 表情
	private SelectFaceHelper mFaceHelper;
	private boolean isVisbilityFace;// 表情布局是否显示
	private CircleImageView child_face;
	private LinearLayout share_tab;
	private RelativeLayout shadow;// 阴影层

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

		// Every load, add and delete request carries this item id.
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void init() {
		AudioLoader.init(getApplicationContext(), null);
		commentList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// A cache color hint of 0 and a fading-edge length of 0 turn off the list's scroll fade
		// and cache tint.
		commentList.getRefreshableView().setCacheColorHint(0);
		commentList.getRefreshableView().setFadingEdgeLength(0);
		commentListAdapter = new MoreCommentAdapter(mContext);
		commentList.setAdapter(commentListAdapter);
		// BOTH enables pull-down and pull-up, and both reach the same onRefresh; mIsUp tells them
		// apart.
		commentList.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void setData() {

		addFaceToolView = findViewById(R.id.add_tool);
		InitVoice();
		shadow = (RelativeLayout) findViewById(R.id.shadow);
		shadow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the shadow cancels a pending reply by resetting to text mode with an
				// empty target. It then closes the face panel if that is shown, or the keyboard
				// otherwise.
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
		commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				sDateFormat = new SimpleDateFormat("HH:mm:ss");
				String time = sDateFormat.format(new Date());
				// A pull-down resets the page to 1, so showSuccess replaces the list rather than
				// appending.
				if (!mIsUp) {
					mPage = 1;
				}
				if (mIsUp) {

					commentList.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
					commentList.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 下来时
					commentList.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 释放时
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + time);
				} else {
					commentList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");// 刷新时
					commentList.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来时
					commentList.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");// 释放时
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后更新时间:" + time);
				}
				// The "20" is the page size, sent as the third request argument.
				getCommentList(false, "20");
			}

		});

		commentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getId() == commentList.getRefreshableView().getId()) {

					final int currentFirstVisibleItem = commentList
							.getRefreshableView().getFirstVisiblePosition();

					// Example: the last recorded position is 3 and the current one is 8, so mIsUp
					// becomes true and the next refresh appends. Equal positions keep the previous
					// direction.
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
				// The labels are reapplied on every scroll callback so the loading layout text
				// always matches the current direction.
				if (mIsUp) {
					commentList.getLoadingLayoutProxy().setRefreshingLabel(
							"正在加载");// 刷新时
					commentList.getLoadingLayoutProxy().setPullLabel(
							"上拉加载更多");// 下来时
					commentList.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始加载");// 释放时
				} else {
					commentList.getLoadingLayoutProxy().setRefreshingLabel(
							"正在刷新");// 刷新时
					commentList.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来时
					commentList.getLoadingLayoutProxy().setReleaseLabel(
							"释放开始刷新");// 释放时
				}

			}
		});

		commentList
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the last item forces append mode even when no scroll-state
						// change has set it.
						mIsUp = true;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads page 1 only when nothing is loaded yet, so returning to the screen keeps the
		// loaded list and page.
		if (commentsInfo == null || commentsInfo.size() == 0) {
			mPage = 1;
			getCommentList(false, "20");
		}
	}

	private void setOnClick() {
		commentList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Runs only when isShowLogin returns false.
						if (!isShowLogin()) {
							CommentaryInfo cinfo = commentsInfo
									.get(position - 1);
							// A non-empty state marks a locally added entry. State "-1" resends
							// it: as text if it has a message, otherwise as a voice upload.
							if (!PublicUtils.isEmpty(cinfo.state)) {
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
								// A comment from another child starts a reply. Checking
								// alternative fires its listener only if the box was unchecked;
								// that listener calls TextDescribe, which clears answer, pid and
								// the target ids, so the reply fields must be assigned after
								// setChecked.
								if (!spUtile.getChildDefaultId().equals(
										cinfo.child_id)) {
									alternative.setChecked(true);
									isResponsing = true;
									if (!shadow.isShown()) {
										shadow.setVisibility(View.VISIBLE);
									}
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

	/**
	 * 长按弹出删除菜单
	 */
	private void setItemOnLongClick() {

		commentList
				.getRefreshableView()
				.setOnItemLongClickListener(
						new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								// Returning false leaves the long press unconsumed, so the list
								// goes on to build the context menu.
								onLongClickPosition = position;
								return false;
							}
						});
		commentList
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						// The delete item is added only when the long-pressed comment belongs to
						// the current default child; any other comment gets an empty menu.
						CommentaryInfo cinfo = commentsInfo.get(onLongClickPosition - 1);
						if (spUtile.getChildDefaultId().equals(cinfo.child_id)) {
							menu.add(0, 1, 0, "删除");
						}
					}
				});
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem items) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) items.getMenuInfo();
		switch (items.getItemId()) {
		// Id 1 matches the item added in onCreateContextMenu.
		case 1:// 点击删除
			CommentaryInfo cinfo = commentsInfo.get(onLongClickPosition - 1);
			deleteComment(true, cinfo.info_id, cinfo.user_id, cinfo.id);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(items);
	}

	public void deleteComment(boolean b, String info_id, String user_id,
			String id) {
		NetSycTask task = new NetSycTask(mContext, "deleteInfoComment");
		task.setShow(b);
		// Arguments: item id, owner user id, comment id, a fixed "10", then the current page.
		task.execute(info_id, user_id, id, 10 + "", mPage + "");

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	public void getCommentList(boolean b, String toString) {
		NetSycTask task = new NetSycTask(mContext, "getInfoComment");
		task.setShow(b);
		// Arguments in order: item id, page number and page size. b controls setShow.
		task.execute(id, Integer.valueOf(mPage).toString(), toString);
	}

	@Override
	public boolean showResult(Object result) {
		BaseGsonBean base = (BaseGsonBean) result;
		Object data = base.data;
		return super.showResult(result);
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		// method names the request that succeeded.
		if ("getInfoComment".equals(method)) {
			// A pull-down replaces commentsInfo with the page just received and a pull-up appends
			// it. The position - 1 lookups for click, long-click and delete read from this list.
			ArrayList<CommentaryInfo> page = (ArrayList<CommentaryInfo>) contents;
			if (!mIsUp) {
				commentsInfo = page;
				commentListAdapter.addAll(commentsInfo, true);
			} else {
				commentsInfo.addAll(page);
				commentListAdapter.addAll(commentsInfo, true);
			}
			// Raised after both a replace and an append. Example: the first load requests page 1
			// and leaves mPage at 2, so the next pull-up asks for page 2.
			mPage++;
			commentListAdapter.notifyDataSetChanged();
			// Ends the pull-to-refresh indicator for both directions.
			commentList.onRefreshComplete();

		} else if ("addInfoComment".equals(method)) {
			// The new entry was already inserted at index 0 by handleMessage; this re-pushes the
			// list to the adapter.
			commentListAdapter.addAll(commentsInfo, true);

		} else if ("deleteInfoComment".equals(method)) {
			// Removes the entry by the stored long-press position, so the result depends on that
			// position not changing between the request and this response.
			commentsInfo.remove(onLongClickPosition - 1);
			commentListAdapter.addAll(commentsInfo, true);

		}
	}

	@Override
	public void showNoData() {
		super.showNoData();
		// Without this call the refresh indicator would stay visible when a request returns no
		// data.
		commentList.onRefreshComplete();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.inform_comment_send:
			if (!isShowLogin()) {
				// Whitespace-only text depends on PublicUtils.isEmpty; Send_Comment trims the
				// message afterwards.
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

	/**
	 * 重发或者添加评论
	 */
	public void Comment_Send(CommentaryInfo cominfo, boolean isTextComment) {
		// When false, the existing entry is uploaded again as voice through SendInfoMoreComment.
		// When true, addComment resends the text fields already stored on the entry.
		if (!isTextComment) {
			send_comment = new SendInfoMoreComment(this, cominfo);
			send_comment
					.execute("http://www.comments-host.example/api3/addinfocomment");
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

	/**
	 * comment_send and alternative_emojicon are looked up before VoiceDescribe, which hides both.
	 * The screen therefore starts in voice mode.
	 */
	private void InitVoice() {
		img = (ImageView) findViewById(R.id.record);
		img.setImageResource(R.anim.recording);
		// The recording animation is started on press and stopped on release or cancel by the
		// voice touch listener.
		anim = (AnimationDrawable) img.getDrawable();
		alternative = (CheckBox) findViewById(R.id.inform_input_alternative);
		alternative_emojicon = (CheckBox) findViewById(R.id.emojicon_text_alternative);
		content_describe = (EditText) findViewById(R.id.inform_input_edit);
		content_describe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field unchecks the emoji box, whose listener then hides the
				// face panel.
				if (alternative_emojicon.isChecked()) {
					alternative_emojicon.setChecked(false);
				}

			}
		});
		comment_send = (TextView) findViewById(R.id.inform_comment_send);
		comment_send.setOnClickListener(this);
		setAlternativeCheck();
		VoiceDescribe();
	}

	// 设置监听切换
	private void setAlternativeCheck() {
		alternative
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isTextComment = isChecked;
						// The face helper is created on the first mode switch and reused
						// afterwards.
						if (mFaceHelper == null) {
							mFaceHelper = new SelectFaceHelper(
									CommentListActivity.this, addFaceToolView);
							mFaceHelper
									.setFaceOpreateListener(mOnFaceOprateListener);
						}
						// Voice mode hides the keyboard and the emoji box. Text mode first calls
						// TextDescribe, which clears any reply target, then opens the keyboard.
						if (!isChecked) {
							isVisbilityFace = false;
							if (alternative_emojicon.isChecked()) {
								alternative_emojicon.setChecked(false);
							}
							hideInputManager(CommentListActivity.this);
							VoiceDescribe();
						} else {
							TextDescribe();
							isVisbilityFace = true;
							if (alternative_emojicon.isChecked()) {
								alternative_emojicon.setChecked(false);
							}
							showInputManager();
						}

					}
				});
		alternative_emojicon
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked: the panel and shadow are shown and the keyboard is hidden.
						// Unchecked: the panel is hidden, and the keyboard returns only in text
						// mode.
						if (isChecked) {
							addFaceToolView.setVisibility(View.VISIBLE);
							shadow.setVisibility(View.VISIBLE);
							hideInputManager(CommentListActivity.this);
						} else {
							addFaceToolView.setVisibility(View.GONE);
							if (alternative.isChecked()) {
								showInputManager();
							}

						}

					}
				});

	}

	/**
	 * 设置语音说话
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
		// In voice mode the whole input field acts as a hold-to-talk button. This listener
		// replaces whatever TextDescribe installed.
		content_describe.setOnTouchListener(new View.OnTouchListener() {
			// Time of the last press, used to measure how long the recording lasted.
			private long curVoiceTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// A press starts recording only when isShowLogin is false, while release and
					// cancel check for a non-empty user id instead.
					if (!isShowLogin()) {
						curVoiceTime = System.currentTimeMillis();
						content_describe.setText("松开结束");
						img.setVisibility(View.VISIBLE);
						anim.start();
						startRecord();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!PublicUtils.isEmpty(spUtile.getUserId())) {
						anim.stop();
						img.setVisibility(View.GONE);
						stopRecord();
						content_describe.setText("");
						// Recordings must last more than 2000 ms. Example: a 1500 ms hold stops
						// the recorder and shows the prompt without sending.
						if (System.currentTimeMillis() - curVoiceTime > 2000) {
							Send_Comment();
						} else {
							showText("录音时间至少需要两秒");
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
				// Consuming every touch keeps the field from taking focus or opening the keyboard
				// in voice mode.
				return true;
			}
		});

	}

	protected void stopRecord() {
		// Clears the flag on the recorder created by the latest startRecord.
		recorderInstance.setRecording(false);
	}

	protected void startRecord() {

		// Each press gets a new file name and a new recorder running on its own thread;
		// handleMessage later reads fileName.
		fileName = FileNameGenerate.generateId();
		recorderInstance = new SpeexRecorder(this, fileName);
		recorderInstance.setRecording(true);
		Thread th = new Thread(recorderInstance);
		th.start();

	}

	/**
	 * 发送评论
	 */
	private void Send_Comment() {
		showText("评论发送");
		cominfo = new CommentaryInfo();
		// Only text mode copies the message here; a voice entry gets its file name later in
		// handleMessage.
		if (isTextComment) {
			cominfo.message = content_describe.getText().toString().trim();
			content_describe.setText("");

		}

		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		// The reply target, mode and file name are read when the message runs, two seconds from
		// now, not when it is posted.
		handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommentaryInfo cominfo = (CommentaryInfo) msg.obj;
				cominfo.info_id = id;
				// With no reply target, the comment targets the current user and default child.
				if (!PublicUtils.isEmpty(to_user_id)) {
					cominfo.to_user_id = to_user_id;
					cominfo.to_child_id = to_child_id;
				} else {
					cominfo.to_user_id = spUtile.getUserId();
					cominfo.to_child_id = spUtile.getChildDefaultId();
				}

				// Example: a reply to a comment with id 42 sends id 42 and that owner's name; a
				// top-level comment sends id "0" and an empty owner name.
				if (!PublicUtils.isEmpty(answer)) {
					cominfo.id = pid;
				} else {
					cominfo.id = "0";
				}
				cominfo.owner_name = answer;
				cominfo.user_name = spUtile.getChildName();
				cominfo.to_user_name = "";
				cominfo.user_id = spUtile.getUserId();
				cominfo.child_id = spUtile.getChildDefaultId();
				cominfo.page = String.valueOf(mPage);
				if (!isTextComment) {
					cominfo.voice = fileName;
					send_comment = new SendInfoMoreComment(
							CommentListActivity.this, cominfo);
					send_comment
							.execute("http://www.comments-host.example/api3/addinfocomment");
				} else {
					addComment(false, cominfo.info_id, cominfo.user_id,
							cominfo.user_name, cominfo.to_user_id,
							cominfo.to_user_name, cominfo.message, cominfo.id,
							cominfo.owner_name, cominfo.child_id,
							cominfo.to_child_id);
				}
				// The entry is shown at the top as soon as the request starts, before any server
				// response.
				commentsInfo.add(0, cominfo);
				commentListAdapter.addAll(commentsInfo, true);
				commentListAdapter.notifyDataSetChanged();
			}
		};
	};

	public void addComment(boolean b, String info_id, String user_id,
			String user_name, String to_user_id, String to_user_name,
			String message, String pid, String owner_name, String child_id,
			String to_child_id) {
		// Twelve arguments in a fixed order. The pid argument carries the comment id chosen in
		// handleMessage, followed by a fixed "10" and the current page.
		NetSycTask task = new NetSycTask(mContext, "addInfoComment");
		task.setShow(b);
		task.execute(info_id, user_id, user_name, to_user_id, to_user_name,
				message, pid, owner_name, 10 + "", mPage + "", child_id,
				to_child_id);
	}

	public void refreshComment(ArrayList<CommentaryInfo> list) {
		// A null list is replaced by an empty one, so the adapter is cleared rather than left with
		// stale data.
		if (list != null) {
			commentsInfo = list;
			commentListAdapter.addAll(commentsInfo, true);
		} else {
			commentsInfo = new ArrayList<CommentaryInfo>();
			commentListAdapter.addAll(commentsInfo, true);
		}
		commentListAdapter.notifyDataSetChanged();

	}

	/**
	 * 设置文字说话
	 */
	private void TextDescribe() {
		comment_send.setVisibility(View.VISIBLE);
		alternative_emojicon.setVisibility(View.VISIBLE);
		// Switching to text clears any reply target, so a later send becomes a top-level comment.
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
		// This listener replaces the voice one. It returns false so the field still handles focus,
		// typing and the keyboard.
		content_describe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
				// Unchecking the emoji box fires its listener, which reopens the keyboard in text
				// mode. Otherwise only the shadow is shown.
				if (alternative_emojicon.isChecked()) {
					alternative_emojicon.setChecked(false);
				} else {
					if (!shadow.isShown()) {
						shadow.setVisibility(View.VISIBLE);

					}
				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While the face panel is visible, the first back press only hides it and the next one
		// finishes.
		if (addFaceToolView.getVisibility() == View.VISIBLE) {
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * 获取表情选择情况回调
	 */
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			// Null selections are ignored. The emoji is appended at the end of the text, not at
			// the caret.
			if (spanEmojiStr != null) {
				CommentListActivity.this.content_describe.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			int selection = content_describe.getSelectionStart();
			String text = content_describe.getText().toString();
			// The substring is the character just before the caret, so it equals "]" whenever
			// the caret follows a "]". For example, in "ab[xy]" with the caret at 6, characters
			// 2 to 6 are deleted, leaving "ab".
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[", selection - 1);
					// If no "[" comes before the caret, only the "]" itself is removed.
					if (start < 0) start = selection - 1;
					int end = selection;
					content_describe.getText().delete(start, end);
				} else {
					content_describe.getText().delete(selection - 1, selection);
				}
			}
		}

	};

	/**
	 * Call this function to hide input manager
	 */
	public void hideInputManager(Context ct) {
		// The ct parameter is not read; the activity's own input method service is used.
		content_describe.clearFocus();
		try {
			// Any exception here is swallowed so that performClick still runs.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(content_describe
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
		// Clicking the list after hiding the keyboard gives the list a click in place of the
		// field.
		commentList.performClick();
	}

	/**
	 * Call this function to show input manager
	 */
	public void showInputManager() {
		// toggleSoftInput flips the current keyboard state rather than forcing it open, so the
		// result depends on whether the keyboard is already shown.
		content_describe.requestFocus();
		commentList.performClick();
		shadow.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
