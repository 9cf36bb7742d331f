/*
 * Binds comment rows: avatar, name, time, a failure label, and either text with inline emoticon
 * images or a voice clip button. getView recycles rows through ViewHolder and calls setData, which
 * picks text or voice for each item. Text goes through transText, which uses sortClassify to cut
 * the message into plain and bracketed segments held in contentSpanArr, then swaps each bracketed
 * segment that matches a known emoticon name for an image span. Voice playback goes through
 * AudioLoader, whose callbacks post animation start and stop onto the row's play icon.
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
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.util.ArrayList;

public class ActiveCommentAdapter extends IBaseAdapter<CommentaryInfo> {

	private Context context;
	/**
	 * Segment buffer shared by transText and sortClassify; transText clears it at the start of
	 * every call, so it holds only the message being bound.
	 */
	ArrayList<String> contentSpanArr = new ArrayList<String>();

	public ActiveCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row gets a ViewHolder stored as its tag, and a recycled row reuses it. setData
		// must therefore set every view, which is why each branch below handles both outcomes.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_comment_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommentaryInfo item = getItem(position);
		TestLogUtil.LogInfo(item.toString());
		setData(holder,item);
		
		
		return convertView;
	}

	private void setData(final ViewHolder holder,final CommentaryInfo item) {
		if (!PublicUtils.isEmpty(item.user_face)) {
			// Avatar paths that already start with "http" are used as is; other paths are relative
			// and get the fixed host prefix.
			if (item.user_face.startsWith("http"))
				bitmapUtils.display(holder.user_face, item.user_face);
			else
				bitmapUtils.display(holder.user_face, "http://www.app.example" + item.user_face);
		} else {
			holder.user_face.setImageResource(R.drawable.default_circle_avaster_no);
		}
		
		holder.user_face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,AuthorUserDetailActivity.class);
				intent.putExtra("child_id", item.child_id);
				intent.putExtra("user_id", item.user_id);
				context.startActivity(intent);
			}
		});

		if (!PublicUtils.isEmpty(item.user_name)) {
			holder.Commenter.setText(item.user_name);
		} else {
			holder.Commenter.setText("");
		}

		if (!PublicUtils.isEmpty(item.message)) {
			transText(item.message, holder.describe);
		} else {
			holder.describe.setText("");
		}
		
		// State "-1" marks a failed comment; any other state, or an empty one, hides the label.
		if(!PublicUtils.isEmpty(item.state)){
			if(item.state.equals("-1")){
				holder.failedCommment.setVisibility(View.VISIBLE);
			}else{
				holder.failedCommment.setVisibility(View.GONE);
			}
		}else{
			holder.failedCommment.setVisibility(View.GONE);
		}

		if (!PublicUtils.isEmpty(item.create_time)) {
			holder.create_time.setText(item.create_time);
		} else {
			holder.create_time.setText("");
		}
		
		if(PublicUtils.isEmpty(item.voice)){
			holder.voice_bg.setVisibility(View.GONE);
			holder.describe.setVisibility(View.VISIBLE);
		}else{
			holder.voice_bg.setVisibility(View.VISIBLE);
			holder.describe.setVisibility(View.GONE);
			// Resetting one-shot on bind undoes the looping that startAni set on a recycled row.
			holder.play_anim.setOneShot(true);
			holder.voice_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each callback posts its animation change through voice_play, which runs it
					// on the UI thread whichever thread the callback arrives on.
					AudioLoader.getInstance().display("http://www.app.example"+item.voice, v, new AudioPlayListener() {
						
						@Override
						public void onDisplayingStart(final long curTime, final long totalTime, View view) {
							holder.voice_play.post(new Runnable() {
								
								@Override
								public void run() {
									startAni();
								}
							});
							
						}
						
						@Override
						public void onDisplayingPause(final long curTime, final long totalTime, View view) {
							holder.voice_play.post(new Runnable() {
								
								@Override
								public void run() {
									holder.play_anim.stop();
								}
							});
							
						}
						
						@Override
						public void onDisplayingEnd(final long curTime, final long totalTime, View view) {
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
						
						// Starts the frame animation, then makes it loop until a pause or end
						// callback stops it.
						private void startAni() {
							holder.play_anim.start();
							holder.play_anim.setOneShot(false);
						}
					});
				}
			});
		}
		
	}

	/**
	 * Colors characters 0 through lenthEnd inclusive orange; for example, lenthEnd 3 colors the
	 * first four. lenthEnd must be less than the text length, or setSpan throws.
	 */
	public void TextViewColor(TextView textView, int lenthStar, int lenthEnd) {
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(textView.getText().toString());
		ForegroundColorSpan starSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color));
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(
				R.color.gray_text_color));
		spannableBuilder.setSpan(starSpan, 0, lenthEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableBuilder);
	}

	/**
	 * Rebuilds the text from scratch. Each bracketed segment is compared with every trimmed
	 * emoticon name and appended as an image span on a match. Unmatched brackets and plain text
	 * are appended unchanged, so "a[x]" shows as typed when no emoticon is named "[x]".
	 */
	public void transText(String strContent, TextView textView) {
		contentSpanArr.clear();
		textView.setText("");
		sortClassify(strContent);
		for (int i = 0; i < contentSpanArr.size(); i++) {
			String str = contentSpanArr.get(i);
			if (str.startsWith("[")) {
				boolean hasEmotion = false;
				for (int j = 0; j < MsgFaceUtils.faceImgNames.length; j++) {
					if (str.equals(MsgFaceUtils.faceImgNames[j].trim())) {
						hasEmotion = true;
						SpannableString emotionSpan = EmojiParser.getInstance(context).addFace(context,
								MsgFaceUtils.faceImgs[j], MsgFaceUtils.faceImgNames[j]);
						textView.append(emotionSpan);
					}

				}
				if (!hasEmotion) {
					textView.append(str);
				}
			} else {
				textView.append(str);
			}
		}
	}

	/**
	 * Splits recursively at the first "[" and the next "]" after it: "hi[a]yo[b" yields "hi",
	 * "[a]", "yo", "[b". A "[" with no closing "]" keeps the rest as one segment, and empty text
	 * before a bracket is skipped.
	 */
	public void sortClassify(String str) {
		if (str.contains("[")) {
			String spanLeft = str.substring(0, str.indexOf("["));
			if (spanLeft != null && spanLeft.length() > 0) {
				contentSpanArr.add(spanLeft);
			}
			// closing bracket searched only after the opening one
			int spanEnd = str.indexOf("]", str.indexOf("["));
			if (spanEnd >= 0) {
				String spanMiddle = str.substring(str.indexOf("["), spanEnd + 1);
				contentSpanArr.add(spanMiddle);
				String spanRight = str.substring(spanEnd + 1, str.length());
				sortClassify(spanRight);
			} else {
				contentSpanArr.add(str.substring(str.indexOf("[")));
			}

		} else {
			contentSpanArr.add(str);
		}

	}
	
	private class ViewHolder{
		private CircleImageView user_face;
		private TextView describe;
		public TextView Commenter;
		private TextView create_time;
		private TextView failedCommment;
		public RelativeLayout voice_bg;
		public ImageView voice_play;
		private AnimationDrawable play_anim;
		public ViewHolder(View view){
			Commenter = (TextView) view.findViewById(R.id.commenter);
			describe = (TextView) view.findViewById(R.id.describe);
			user_face = (CircleImageView) view.findViewById(R.id.user_face);
			voice_play = (ImageView) view.findViewById(R.id.comment_content_voice);
			// The play icon's background must be an AnimationDrawable, as this cast requires.
			play_anim = (AnimationDrawable) voice_play.getBackground();
			voice_bg = (RelativeLayout) view.findViewById(R.id.voice_bg);
			failedCommment = (TextView) view.findViewById(R.id.comment_failed);
			create_time = (TextView) view.findViewById(R.id.create_time);
		}
	}
}
