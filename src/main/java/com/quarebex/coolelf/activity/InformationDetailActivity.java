/*
 * Shows one information item (title, author, date and an HTML body in a WebView) with up to five
 * of its comments below it and an input bar for posting voice or text comments. getIntentData
 * takes the item from the intent or from saved state, and it must run before init, which reads it.
 * setData asks for the full item and onResume asks for the comment page. Network replies arrive in
 * showSuccess and showNoData, which branch on the inherited method name to update the count label
 * and rebuild the list through refreshComment. A new comment is built in Send_Comment and
 * completed two seconds later in the handler, which puts it at the top of the local list and sends
 * it either as a recorded voice file or as text.
 */
package com.quarebex.coolelf.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.FileNameGenerate;
import com.gauss.speex.encode.SpeexRecorder;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseFragmentActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.adapter.InformCommentAdapter;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.MessageInfo;
import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.service.SendInfoComment;
import com.quarebex.coolelf.utils.LvHeightUtil;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.view.MeasureListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InformationDetailActivity extends BaseFragmentActivity {

	public static SquareWorkDetailActivity instance = null;
	private MessageInfo messageInfo;										//通知信息
	private WebView webView;												//通知信息的内容
			
	private TextView title,author,create_time,commentCount,more;			//信息标题，作者，创建时间,评论TextView,更多评论TextView
	private MeasureListView commentListView;								//评论列表
	/**
	 * Running comment total shown as "评论(n)". It is seeded from comment_count when getMessageInfo
	 * succeeds, then goes up by one for each successful add and down by one for each successful
	 * delete.
	 */
	private int commentCont;												//评论数
		
	private boolean isCount; 										        //是否给评论数加一
		  	
	private View addFaceToolView;											//添加表情的工具
	private CircleImageView child_face;										//儿童头像
	private RelativeLayout shadow;											//添加表情时出现的蒙层，点击屏幕时第一时间可以关闭表情
	private ImageView img;
	private AnimationDrawable anim;
	private RelativeLayout relative;
		
	private SpeexRecorder recorderInstance;									//录音文件创建实例
	private String fileName;												//生成录音文件名字
	
	private CheckBox alternative,alternative_emojicon;						//交替文字语音描述
	private TextView comment_send;											//评论发送
	private EditText content_describe;										//评论输入框
	/**
	 * Set when a list row is tapped to reply; the next tap on the shadow clears the reply target
	 * through TextDescribe and resets this flag.
	 */
	private boolean isResponsing = false;									//是否正在回复，默认为否
	private boolean isVisbilityFace;										//表情工具是否可见
	private boolean isTextComment=false;									//选择文字输入或语音输入,默认为语音输入
	private CommentaryInfo cominfo;											//评论类
	private String to_child_id;
	private String to_user_id;												//回复评论时的回复人ID
	/**
	 * pid, to_user_id and to_child_id hold the reply target. When to_user_id is empty the handler
	 * addresses the comment to the user's own ids, and when answer is empty it sends "0" as the id
	 * instead of pid.
	 */
	private String pid;														//回复评论列表中某条评论的ID
	/**
	 * Row index saved on long press so that the context menu and its delete action both read the
	 * same comment.
	 */
	private int onLongClickPosition=0;										//长点击列表的位置
		
	private SendInfoComment send_comment;									//发送评论线程
	private SelectFaceHelper mFaceHelper;									//选择表情类
	private ArrayList<CommentaryInfo> comment_list;							//评论列表类
	private InformCommentAdapter commentAdapter;							//评论适配器
	private String answer="";												//回复对象的名字
	private LinearLayout share_tab;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the share action with id R.id.share, which onOptionsItemSelected opens as
		// ShareInformDialogActivity.
		menu.add(0, R.id.share, 0, "分享资讯").setIcon(R.drawable.share_start)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |
			            MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	@SuppressLint("NewApi")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button pops one fragment back-stack entry where getFragmentManager exists
            // (Honeycomb and later), reloads the item body, then finishes.
            case android.R.id.home:           
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
                    android.app.FragmentManager fm=getFragmentManager();  
                    if(fm.getBackStackEntryCount()>0){  
                        fm.popBackStack();  
                    }  
                }
                if(messageInfo!=null){
                	webView.loadDataWithBaseURL(null, messageInfo.html_content, "text/html", "utf-8", null);
                }
                finish();
                return false;
            case R.id.share:
            	// Passes the current item to the share screen; this may be the server copy that
            	// getMessageInfo stored.
            	Intent intent = new Intent(this, ShareInformDialogActivity.class);
    			intent.putExtra("messageInfo", messageInfo);
    			startActivity(intent);
                return super.onOptionsItemSelected(item);
        }
        return false;
    }
	
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_fragmentinformation_detail);
	}
	
	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent=getIntent();
		// A fresh launch reads the intent; after recreation, the bundle written by
		// onSaveInstanceState holds the item under the same key. init dereferences messageInfo, so
		// this must run first.
		if(savedInstanceState==null){
			messageInfo=(MessageInfo) intent.getSerializableExtra("MessInfo");
		}else{
    		messageInfo=(MessageInfo) savedInstanceState.getSerializable("MessInfo");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("MessInfo", messageInfo);
	}

	@Override
	public void init() {
		AudioLoader.init(getApplicationContext(),null);											
		commentListView=(MeasureListView) findViewById(R.id.comment_list);
        commentListView.setCacheColorHint(0); 
        commentAdapter=new InformCommentAdapter(mContext);
        commentListView.setAdapter(commentAdapter);
        webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条 //
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setBackgroundColor(mContext.getResources().getColor(R.color.body_bg));

		title = (TextView) findViewById(R.id.title);
		title.setText(messageInfo.title);
		author = (TextView) findViewById(R.id.inform_author);
		if(!PublicUtils.isEmpty(messageInfo.author)){
			author.setText(messageInfo.author);
		}
		create_time = (TextView) findViewById(R.id.create_time);
		if(!PublicUtils.isEmpty(messageInfo.create_time)){
			// create_time holds seconds, and multiplying by 1000 gives the milliseconds Date
			// expects: "1500000000" becomes 1500000000000 before it is formatted as
			// year-month-day.
			create_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(messageInfo.create_time)*1000)));
		}
		commentCount = (TextView) findViewById(R.id.commentCount);
		more = (TextView) findViewById(R.id.more);
		
	}

	@Override
	public void setData() {
		addFaceToolView=findViewById(R.id.add_tool);
		
		// InitVoice must run before the shadow listener and the list handlers, because they use
		// the input views and checkboxes it looks up.
		InitVoice();
		
		shadow=(RelativeLayout)findViewById(R.id.shadow);
		shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the dimmed overlay cancels a pending reply (TextDescribe wipes the reply
				// target). It then closes the emoji panel if that is showing, and otherwise the
				// keyboard.
				if (isResponsing) {
					TextDescribe();
					isResponsing = false;
				}
				shadow.setVisibility(View.GONE);
				if (addFaceToolView.isShown()) {
					addFaceToolView.setVisibility(android.view.View.GONE);
				} else {
					hideInputManager(mContext);
				}
			}
		});
		
		// Empty until getInfoComment returns; the click handlers index into this list by row
		// position.
		comment_list=new ArrayList<CommentaryInfo>();									
        setOnClick();
        setItemOnLongClick();
        // Fetches the full item; its reply in showSuccess seeds commentCont and loads the HTML
        // body.
        new NetSycTask(mContext, "getMessageInfo",false).execute(messageInfo.id);
	}
	private void setOnClick(){
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				if(isShowLogin()){
					return;
				}else{
					CommentaryInfo cinfo;
					cinfo = comment_list.get(position);
					// A non-empty state marks a local entry. For state "-1", tapping resends it,
					// as text when it has a message and as voice otherwise; rows with any other
					// non-empty state do nothing.
					if(!PublicUtils.isEmpty(cinfo.state)){
						if(cinfo.state.equals("-1")){
							if(!PublicUtils.isEmpty(cinfo.message)){
								showText("重新发送");
								Comment_Send(cinfo, true);
							}else{
								showText("重新发送");
								Comment_Send(cinfo, false);
							}
						}
					}else{
						// Tapping someone else's comment starts a reply. alternative must be
						// checked first: if that switches to text mode, its listener runs
						// TextDescribe, which clears answer, pid, to_user_id and to_child_id, so
						// the reply fields can only be filled afterwards.
						if(!spUtile.getChildDefaultId().equals(cinfo.child_id)){
							alternative.setChecked(true);
							isResponsing = true;
							if (!shadow.isShown()) {
								shadow.setVisibility(View.VISIBLE);
							}
							answer = cinfo.owner_name;
							pid = cinfo.id;
							to_user_id = cinfo.user_id;
							to_child_id = cinfo.child_id;
							content_describe.setHint("回复"+cinfo.owner_name + ":");
						}
					}
				}
			}
		});
	}
	private void setItemOnLongClick(){
		commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int position, long arg3) {	
				// Only records the row; returning false lets the long press go on to build the
				// context menu below.
				onLongClickPosition = position;
				return false;
			}
		});
		commentListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {			
				CommentaryInfo cinfo = comment_list.get(onLongClickPosition);
				// Only comments by the user's own default child get the delete item with id 1; any
				// other comment gets an empty menu, so no menu shows.
				if(spUtile.getChildDefaultId().equals(cinfo.child_id)){
					menu.add(0, 1, 0, "删除");
				}else{
					return;
				}
			}
		});
	}
	@Override  
    protected void onResume() {  
        super.onResume();
        // Reloads the comment list each time the screen comes back to the front, passing the item
        // id with "1" and "5".
        new NetSycTask(mContext, "getInfoComment",false).execute(messageInfo.id, String.valueOf(1), "5");
    }  
	@Override
	public boolean onContextItemSelected(android.view.MenuItem items) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) items.getMenuInfo();
		switch(items.getItemId()) {			
			case 1:
				CommentaryInfo cinfo;
				// Reads the position saved at long press rather than menuInfo.
				cinfo = comment_list.get(onLongClickPosition);
				PublicUtils.log("position:"+String.valueOf(onLongClickPosition));
				deleteComment(true, cinfo.info_id, cinfo.user_id,cinfo.id);
				break;
		}
		return super.onContextItemSelected(items);
	}
	
	public void deleteComment(boolean b,String info_id,String user_id,String id) {
		NetSycTask task = new NetSycTask(mContext, "deleteInfoComment");
		task.setShow(b);
		// Arguments go in the order info_id, user_id, comment id, then "5" and "1". The reply
		// comes back to showSuccess under deleteInfoComment, which lowers the count and redraws
		// the list.
		task.execute(new String[] { info_id,user_id,id, "5","1" });
	}
	@Override
	public void onClick(int id) {
		switch (id){
		case R.id.inform_comment_send:
			// Text send is ignored while isShowLogin() is true, and blank input only shows a
			// prompt.
			if(!isShowLogin()){
				if(PublicUtils.isEmpty(content_describe.getText().toString())){
					showText("写点什么");
				}else{
					Send_Comment();
				}
			}
			break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
	
	/**
	 * Resend path for a stored comment. The parameter, not the field of the same name, picks
	 * between a voice upload through SendInfoComment and a text post through addComment using the
	 * stored fields. Either way, the input panels close and the list is redrawn.
	 */
	public void Comment_Send(CommentaryInfo cominfo,boolean isTextComment){					//评论发送
		if (isTextComment==false){																//语音发送
			send_comment = new SendInfoComment(this,cominfo);				
			send_comment.execute("http://www.appserver.example/api3/addinfocomment");
		}else{																					//文字发送
			addComment(false,cominfo.info_id, cominfo.user_id,cominfo.user_name,cominfo.to_user_id,cominfo.to_user_name, cominfo.message, cominfo.id,cominfo.owner_name,cominfo.child_id,cominfo.to_child_id);
			content_describe.setText("");
		}
	    addFaceToolView.setVisibility(View.GONE);
	    hideInputManager(mContext);
		commentAdapter.notifyDataSetChanged();
		LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
	}
	
	private void InitVoice() {
		img=(ImageView) findViewById(R.id.record);
		// Loads the recording animation so that anim can start and stop it while the finger is
		// down.
		img.setImageResource(R.anim.recording);
		anim=(AnimationDrawable) img.getDrawable();
		alternative = (CheckBox) findViewById(R.id.inform_input_alternative);
		alternative_emojicon=(CheckBox) findViewById(R.id.emojicon_text_alternative);
		content_describe = (EditText) findViewById(R.id.inform_input_edit);
		// Tapping the input closes the emoji panel by unchecking its checkbox.
		content_describe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alternative_emojicon.isChecked()) {
					alternative_emojicon.setChecked(false);
				}
			}
		});
		comment_send = (TextView)findViewById(R.id.inform_comment_send);
		comment_send.setOnClickListener(this);
		setAlternativeCheck();
		// Starts in voice mode, matching the default false value of isTextComment.
		VoiceDescribe();
	}
	
	private void setAlternativeCheck() {
		alternative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				isTextComment=isChecked;
				// The emoji helper is built once, on the first mode switch, and bound to
				// addFaceToolView.
				if(mFaceHelper==null){
					mFaceHelper=new SelectFaceHelper(InformationDetailActivity.this,addFaceToolView);
					mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
				}
				// isChecked 为true 是文字描述，false为语音描述
				if (!isChecked) {
					isVisbilityFace = false;
					if (alternative_emojicon.isChecked()) {
						alternative_emojicon.setChecked(false);
					}
					hideInputManager(InformationDetailActivity.this);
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
						if (isChecked) {
							addFaceToolView.setVisibility(View.VISIBLE);
							shadow.setVisibility(View.VISIBLE);
							hideInputManager(InformationDetailActivity.this);
						} else {
							addFaceToolView.setVisibility(View.GONE);
							if (alternative.isChecked()) {
								showInputManager();
							}
						}
					}
				});
	}
	
	public void VoiceDescribe(){				//语音输入状态下
		// Voice mode turns the input into a press-to-talk button: the text is cleared, the hint is
		// centred, and the send and emoji controls are hidden.
		content_describe.setText("");
		content_describe.clearFocus();
		content_describe.setHint("按住说话");
		content_describe.setGravity(Gravity.CENTER);
		findViewById(R.id.input_relative).setBackgroundResource(R.drawable.btn_voice);
		comment_send.setVisibility(View.GONE);
		alternative_emojicon.setVisibility(View.GONE);
		
		// This listener replaces any earlier one and returns true for every event, so in voice
		// mode the field never takes touch focus or opens the keyboard.
		content_describe.setOnTouchListener(new View.OnTouchListener(){
			private long curVoiceTime;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						// When isShowLogin() is true, the press is consumed without recording.
						if(isShowLogin()){
							return true;
						}else{
							curVoiceTime=System.currentTimeMillis();
							content_describe.setText("松开结束");
							img.setVisibility(View.VISIBLE);
							anim.start();
							startRecord();
						}
						break;
					case MotionEvent.ACTION_UP:
						// Release and cancel act only when a user id is stored; stopRecord then
						// needs the recorderInstance created by an earlier press.
						if(!PublicUtils.isEmpty(spUtile.getUserId())){
							anim.stop();
							img.setVisibility(View.GONE);				
							stopRecord();
							content_describe.setText("");
							content_describe.clearFocus();
							// Holds of 2000 ms or less are dropped with a prompt: a 1500 ms press
							// is rejected, while a 2500 ms press is sent.
							if(System.currentTimeMillis()-curVoiceTime<=2000){
								showText("录音时间至少需要两秒");
							}else{
								Send_Comment();
							}
							content_describe.clearFocus();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						if(!PublicUtils.isEmpty(spUtile.getUserId())){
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
		// Only clears the recording flag on the instance from the last startRecord; no thread is
		// joined here.
		recorderInstance.setRecording(false);
	}
	
	protected void startRecord() {
		// Each press gets a new file name, kept in fileName so the handler can attach it as the
		// voice field. The recorder runs on its own thread, started after the flag is set.
		fileName = FileNameGenerate.generateId();
		recorderInstance = new SpeexRecorder(this, fileName);
		recorderInstance.setRecording(true);
		Thread th = new Thread(recorderInstance);
		th.start();
	}
	private void Send_Comment(){						//发送评论
		showText("评论发送");
		// A new record each time; in voice mode message stays unset and the handler supplies the
		// file name instead.
		cominfo = new CommentaryInfo();
		if(isTextComment==true){
			cominfo.message = content_describe.getText().toString().trim();
			content_describe.setText("");
		}	
		addFaceToolView.setVisibility(View.GONE);
		hideInputManager(mContext);
		// Completion is deferred 2000 ms to the handler, which reads the reply fields,
		// isTextComment and fileName when it runs, not when this call is made.
		handler.sendMessageDelayed(handler.obtainMessage(1, cominfo), 2000);
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				CommentaryInfo cominfo = (CommentaryInfo) msg.obj;
				cominfo.info_id=messageInfo.id;
				// Without a reply target, the comment is addressed to the user's own ids; with
				// one, it goes to the tapped comment's author.
				if(!PublicUtils.isEmpty(to_user_id)){
					cominfo.to_user_id = to_user_id;
					cominfo.to_child_id = to_child_id;
				}else{
		        	cominfo.to_user_id = spUtile.getUserId();
		        	cominfo.to_child_id = spUtile.getChildDefaultId();
				}
		        // A non-empty answer marks a reply, so the parent id pid is sent; a top-level
		        // comment uses "0".
		        if(!PublicUtils.isEmpty(answer)){
		        	cominfo.id=pid;
		        }else{
		        	cominfo.id="0";
		        }
		        cominfo.owner_name=answer;
				cominfo.user_name = spUtile.getChildName();
				cominfo.to_user_name = "";
				cominfo.user_id = spUtile.getUserId();
				cominfo.child_id = spUtile.getChildDefaultId();
				
				if(isTextComment==false){								//语言发送
					cominfo.voice=fileName;
					send_comment = new SendInfoComment(InformationDetailActivity.this,cominfo);				
					send_comment.execute("http://www.appserver.example/api3/addinfocomment");
				}else{																					//文字发送
					addComment(false,cominfo.info_id, cominfo.user_id,cominfo.user_name,cominfo.to_user_id,cominfo.to_user_name, cominfo.message, cominfo.id,cominfo.owner_name,cominfo.child_id,cominfo.to_child_id);
				}
				// The new comment appears at once at the top, and the list is trimmed back to
				// five: with five rows shown, adding a sixth drops the last one.
				comment_list.add(0, cominfo);
				if(comment_list.size()>5){
					comment_list.remove(comment_list.size()-1);
				}
				commentAdapter.addAll(comment_list, true);
				commentAdapter.notifyDataSetChanged();					
				LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
			}
		};
	};
	/**
	 * Posts a text comment as twelve strings: item id (passed as image_id), user id, user name,
	 * target user id and name, message, parent id, owner name, "5", "1", child id and target child
	 * id.
	 */
	public void addComment(boolean showDialog,String image_id,String user_id,String user_name,String to_user_id,String to_user_name,String message,String pid,String owner_name,String child_id,String to_child_id){
		NetSycTask task = new NetSycTask(mContext, "addInfoComment");
		task.setShow(showDialog);
		task.execute(new String[] {image_id,user_id,user_name,to_user_id,to_user_name, message,pid,owner_name,"5","1",child_id,to_child_id});
	}
	/**
	 * Replaces the local list with the server's, or with an empty one for null, then refills the
	 * adapter and sets the footer. No rows gives "还没有评论" with an inert click, five or more gives
	 * "查看更多", which opens CommentListActivity for this item, and one to four leaves it blank.
	 */
	public void refreshComment(ArrayList<CommentaryInfo> list) {
		if(list!=null){
			comment_list=list;
			commentAdapter.addAll(comment_list, true);
		}else{
			comment_list = new ArrayList<CommentaryInfo>();
			commentAdapter.addAll(comment_list, true);
		}
		// Local row count used only for the footer; the field commentCont keeps the total shown in
		// the label.
		int commentCont = comment_list.size();
		commentAdapter.notifyDataSetChanged();
		if (commentCont == 0) {
			more.setText("还没有评论");
			// Each branch installs its own listener, so one left by an earlier call, such as the
			// link to the full list, is replaced.
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (commentCont >= 5) {
			more.setText("查看更多");
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(InformationDetailActivity.this,
							CommentListActivity.class);
					i.putExtra("id", messageInfo.id);
					startActivity(i);
				}
			});
		} else if (commentCont < 5 && commentCont > 0) {
			more.setText("");
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		// The height is recomputed from the rows after every rebuild, because the row count can
		// change.
		LvHeightUtil.setListViewHeightBasedOnChildren(commentListView);
	}
	
	/**
	 * Text mode shows the send and emoji controls and clears the reply target, so a caller that
	 * wants a reply must set answer, pid, to_user_id and to_child_id after this runs.
	 */
	private void TextDescribe(){				//文字输入状态下
		
		comment_send.setVisibility(View.VISIBLE);					
		alternative_emojicon.setVisibility(View.VISIBLE);
		answer="";
		pid="";
		to_user_id="";
		to_child_id="";
		content_describe.setText("");
		content_describe.setHint("");
		content_describe.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		content_describe.setPadding(5, 0, 0, 0);
		findViewById(R.id.input_relative).setBackgroundResource(R.drawable.input_text);
		
		// Returns false so the EditText still handles the touch itself. Touching closes the emoji
		// panel; unchecking its box lets that listener reopen the keyboard, and otherwise the
		// shadow is shown.
		content_describe.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace=false;
				addFaceToolView.setVisibility(View.GONE);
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
		// Back first closes an open emoji panel; only a second press finishes the screen.
		if(addFaceToolView.getVisibility() == View.VISIBLE){
			isVisbilityFace=false;
			addFaceToolView.setVisibility(View.GONE);
		}else{
			finish();
		}
	}
	public void hideInputManager(Context ct) {
		// Focus moves to the input first so that getCurrentFocus() returns a view with a usable
		// window token; flag 2 is HIDE_NOT_ALWAYS. Any exception, such as a null focus or a
		// non-Activity context, is swallowed.
		content_describe.requestFocus();
		try {
			((InputMethodManager) getSystemService("input_method"))
					.hideSoftInputFromWindow(
							((Activity) ct).getCurrentFocus()
									.getWindowToken(), 2);
		} catch (Exception localException) {
		}
	}

	public void showInputManager() {
		content_describe.requestFocus();
		// The shadow goes up so a tap outside can close the keyboard. toggleSoftInput(0, 2) flips
		// the keyboard with the hide flag HIDE_NOT_ALWAYS.
		shadow.setVisibility(View.VISIBLE);
		((InputMethodManager) getSystemService("input_method"))
				.toggleSoftInput(0, 2);
	}
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener=new SelectFaceHelper.OnFaceOprateListener(){

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if(spanEmojiStr!=null){
				content_describe.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// Deletes one character before the caret, or a whole bracketed emoji token when the
			// caret sits just past a final "]". For "hi[ok]" with the caret at 6, substring(5) is
			// "]" and the last "[" is at 2, so characters 2 to 6 go and "hi" is left. With the
			// caret earlier, the substring is longer than "]" and only one character goes.
			int selection=content_describe.getSelectionStart();
			String text=content_describe.getText().toString();
			if(selection>0){
				String text2=text.substring(selection-1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
					int start=text.lastIndexOf("[");
					int end=selection;
					content_describe.getText().delete(start, end);
					return;
				}
				content_describe.getText().delete(selection-1, selection);
			}
		}
	};
	@Override
	public void showNoData() {
		super.showNoData();
		// No comments, or none left after a delete: the list empties and the count goes.
		if ("getInfoComment".equals(method) || "deleteInfoComment".equals(method)) {
			commentCount.setText("");
			// refreshComment(null) also sets the footer to its no-comments text.
			refreshComment(null);
		}
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		// Replies are routed by the inherited method name of the request that produced them.
		if ("getInfoComment".equals(method))
		{
			PublicUtils.log("AddInfoComment:" + contents.toString());
			// The label comes from the item's comment_count: "3" gives "评论(3)", and zero or empty
			// leaves it blank.
			if(!PublicUtils.isEmpty(messageInfo.comment_count) && Integer.parseInt(messageInfo.comment_count)>0){
				commentCount.setText("评论(" + messageInfo.comment_count +")");
			}else{
				commentCount.setText("");
			}
			
			refreshComment((ArrayList<CommentaryInfo>) contents);
		}
		else if ("addInfoComment".equals(method))
		{
			// After a successful add, the running total goes up by one (3 becomes 4, showing
			// "评论(4)"). The returned list replaces the local one, including the entry the handler
			// inserted early.
			commentCont++;
			commentCount.setText("评论(" + commentCont +")");
			refreshComment((ArrayList<CommentaryInfo>) contents);
		}
		else if ("deleteInfoComment".equals(method))
		{
			// A delete lowers the total by one; reaching zero or below clears the label instead of
			// showing "评论(0)".
			commentCont--;
			if(commentCont>0){
				commentCount.setText("评论(" + commentCont +")");
			}else{
				commentCount.setText("");
			}
			refreshComment((ArrayList<CommentaryInfo>) contents);
		}
		else if("getMessageInfo".equals(method)){
			// The server copy replaces the item from the intent, so later shares and comment_count
			// reads use it; it also seeds commentCont and loads the HTML body.
			messageInfo = (MessageInfo) contents;
			if(!PublicUtils.isEmpty(messageInfo.comment_count)){
				commentCont = Integer.parseInt(messageInfo.comment_count);
			}else{
				commentCont = 0;
			}
			webView.loadDataWithBaseURL(null, messageInfo.html_content, "text/html", "utf-8", null);
		}
	}
	
}
