/*
 * Renders comments with an avatar, a "name：message" line whose bracketed emoji codes become
 * images, a creation time, a marker for a failed comment and an optional voice clip. getView
 * reuses a cached ViewHolder and hands each CommentaryInfo to setData, which rebinds every view
 * and listener. transText and sortClassify share the field contentSpanArr as scratch space:
 * transText clears it, sortClassify fills it with text and bracket pieces, and transText appends
 * those pieces to the TextView. Voice taps go to AudioLoader, whose callbacks drive the holder's
 * play animation.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioPlayListener;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.activity.AuthorUserDetailActivity;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.express_emoji.EmojiParser;
import com.quarebex.coolelf.express_emoji.MsgFaceUtils;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.util.ArrayList;

public class SquareAdCommentAdapter extends IBaseAdapter {
	private Context context;
	private SquareAdDeatailPagerSupport activity;
	public SquareAdCommentAdapter(Context context) {
		super(context);
		this.context = context;
		// The context must be a SquareAdDeatailPagerSupport, since this cast throws
		// ClassCastException for any other type.
		activity = (SquareAdDeatailPagerSupport) context;
	}
	
	/**
	 * 存放内容的数组
	 */
	ArrayList<String> contentSpanArr = new ArrayList<String>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;//创建一个临时变量，必须检查是否为空。
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_list, null);//把item加载成view，添加到layout中
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);//保存数据，
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CommentaryInfo item  = (CommentaryInfo) getItem(position);
		TestLogUtil.LogInfo(item.toString());
		setData(holder,item);
		return convertView;
	}

	private void setData(final ViewHolder holder, final CommentaryInfo item) {
		//得到头像，
		if (!PublicUtils.isEmpty(item.user_face)) {
			if (item.user_face.startsWith("http")) {
				bitmapUtils.display(holder.user_face, item.user_face);
			}else {
				bitmapUtils.display(holder.user_face,"http://www.media-host.example"+item.user_face);
			}
		}else {
			holder.user_face.setImageResource(R.drawable.default_circle_avaster_no);
		}
		// The listener is rebound every time, so a click opens the profile of the comment now
		// shown, passing its child_id and user_id.
		holder.user_face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,AuthorUserDetailActivity.class);
				intent.putExtra("child_id",item.child_id);
				intent.putExtra("user_id", item.user_id);
				context.startActivity(intent);
			}
		});
		holder.Commenter.setPadding(10, 0, 0, 0);
		if (!PublicUtils.isEmpty(item.message)) {
			// With no message the line still shows the name and the colon.
			transText(item.user_name + "：" + item.message, holder.Commenter);
		} else {
			transText(item.user_name + "：", holder.Commenter);
		}
		// Only state "-1" shows the failure marker; an empty or null state hides it, like any
		// other value.
		if (!PublicUtils.isEmpty(item.state) && item.state.equals("-1")) {
			holder.failedCommment.setVisibility(View.VISIBLE);
		}else {
			holder.failedCommment.setVisibility(View.GONE);
		}
		if(!PublicUtils.isEmpty(item.create_time)){
		    holder.create_time.setText(item.create_time);
		}else {
		    holder.create_time.setText("");
		}
		if (PublicUtils.isEmpty(item.voice)) {
			holder.voice_bg.setVisibility(View.GONE);
		} else {
			holder.voice_bg.setVisibility(View.VISIBLE);
			// On bind the animation is reset to one-shot. startAni switches it to looping once
			// loading or playback begins, and pause or end stops it.
			holder.play_anim.setOneShot(true);
			holder.voice_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					AudioLoader.getInstance().display("http://www.media-host.example" + item.voice, v, new AudioPlayListener() {
						
						@Override
						public void onDisplayingStart(long curTime, long totalTime, View view) {
							// Each callback posts its animation change to the view, so the
							// AnimationDrawable is touched on the UI thread whatever thread the
							// loader calls back on.
							holder.voice_play.post(new Runnable() {
								
								@Override
								public void run() {
									startAni();
								}
							});
						}
						
						@Override
						public void onDisplayingPause(long curTime, long totalTime, View view) {
							holder.voice_play.post(new Runnable() {
								
								@Override
								public void run() {
									holder.play_anim.stop();
								}
							});
						}
						
						@Override
						public void onDisplayingEnd(long curTime, long totalTime, View view) {
							holder.voice_play.post(new Runnable() {
								
								@Override
								public void run() {
									holder.play_anim.stop();
								}
							});
						}
						
						@Override
						public void onDisplayPreparing(View view) {
							holder.voice_play.post(new Runnable() {
								
								@Override
								public void run() {
									startAni();
								}
							});
						}

						private void startAni() {
							holder.play_anim.start();
							holder.play_anim.setOneShot(false);
						}
					});
				}
			});
		}
	}

	/*
	 * 当登录名和内容同时存在的时候改变颜色
	 */
	public void TextViewColor(TextView textView,int contentLength,int nameLength){
		SpannableStringBuilder style=new SpannableStringBuilder(textView.getText().toString());
		//创建色彩的时候需要使用不同的实例对象
		ForegroundColorSpan orange = new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color));
		ForegroundColorSpan gray = new ForegroundColorSpan(context.getResources().getColor(R.color.gray_text_color));
		style.setSpan(orange,0,nameLength+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(gray,nameLength,contentLength+nameLength+1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(style);
	}
	
	public void transText(String s,TextView tv){
		// The list is a field reused by every row, so it is emptied before sortClassify refills
		// it, and the view is cleared so the appends start fresh.
		contentSpanArr.clear();
		tv.setText("");
		sortClassify(s);
		for (int i = 0;i < contentSpanArr.size(); i++) {
			String sa = contentSpanArr.get(i);
			// A bracket piece is compared with every trimmed face name. A match appends that face
			// as an image span, and a piece matching none is appended as plain text.
			if(sa.startsWith("[")){
				boolean hasEmo = false;
				for (int j = 0; j < MsgFaceUtils.faceImgNames.length; j++) {
					if (sa.equals(MsgFaceUtils.faceImgNames[j].trim())) {
						hasEmo = true;
						SpannableString ss = EmojiParser.getInstance(context).addFace(context,(MsgFaceUtils.faceImgs[j]),MsgFaceUtils.faceImgNames[j]);
						tv.append(ss);
					}
				}
				if(!hasEmo)
					tv.append(sa);
			}else{
				tv.append(sa);
			}
		}
	}
	 /**
	  * 对表情字符串,非表情字符串进行分类
	  * @param s
	  */
	public void sortClassify (String s){
		// For example, "hi[smile]ok" gives "hi", "[smile]", "ok". The string is split at the first
		// "[" and the first "]" after it, and the method recurses on the rest. An empty remainder
		// adds an empty piece, which appends nothing.
		if(s.contains("[")){
			String textContent = s.substring(0,s.indexOf("["));
			if (textContent!=null&&textContent.length()>0) {
				contentSpanArr.add(textContent);
			}
			if(s.indexOf("]", s.indexOf("[")) >= 0){
				String faceContent = s.substring(s.indexOf("["), s.indexOf("]", s.indexOf("[")) + 1);
				contentSpanArr.add(faceContent);
				String remainder = s.substring(s.indexOf("]", s.indexOf("[")) + 1,s.length());
				sortClassify(remainder);
			} else {
				// An unclosed bracket keeps the rest of the string as one piece, so "a[b" gives
				// "a" and "[b", which transText appends as text unless it equals a face name.
				contentSpanArr.add(s.substring(s.indexOf("[")));
			}
		} else {
			contentSpanArr.add(s) ;
		}
	}
	
	private class ViewHolder{
		public TextView Commenter;
		private CircleImageView user_face;
		public ImageView voice_play;
		public RelativeLayout voice_bg;//监听播放声音的背景
		private TextView failedCommment;
		private TextView create_time;
		private AnimationDrawable play_anim;
		public ViewHolder(View view) {
			Commenter = (TextView)view.findViewById(R.id.commenter);
			user_face = (CircleImageView)view.findViewById(R.id.user_face);
			voice_play = (ImageView)view.findViewById(R.id.comment_content_voice);
			voice_bg = (RelativeLayout) view.findViewById(R.id.voice_bg);
	        // play_anim is the background of voice_play, so the layout must give that view an
	        // AnimationDrawable background or this cast throws.
	        play_anim=(AnimationDrawable)voice_play.getBackground();//获得播放声音的动画
			failedCommment = (TextView)view.findViewById(R.id.comment_failed);
			create_time = (TextView)view.findViewById(R.id.create_time);
		}	
	}
}
