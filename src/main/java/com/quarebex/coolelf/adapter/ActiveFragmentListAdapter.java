/*
 * Binds each feed entry to a recycled list row showing the poster's avatar, picture, title,
 * description, an optional voice clip, a like count with a like toggle, and up to two preview
 * comments. getView reuses the holder stored in the row's tag, setData fills every view in it, and
 * setOnClick then attaches the play and like listeners. Comment text is split into plain runs and
 * bracketed tokens, and tokens matching a face name become inline images. Voice playback goes
 * through AudioLoader, whose callbacks are posted back to the row's views to start or stop frame
 * animations. Relative image and voice paths get the server host prefixed, and image paths are
 * rewritten in place on the item.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioPlayListener;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.express_emoji.EmojiParser;
import com.quarebex.coolelf.express_emoji.MsgFaceUtils;
import com.quarebex.coolelf.fragment.ActiveFragmentSupport;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;
import com.quarebex.coolelf.view.InformShowDlg;

import java.util.ArrayList;

/**
 * Items are InformInfo; inflater, bitmapUtils and context are inherited, since this class does not
 * declare them.
 */
public class ActiveFragmentListAdapter extends IBaseAdapter<InformInfo> {
	private Context mContext;
	/**
	 * Overwritten on every getView call, so it points at the holder of the last row bound, not at
	 * any particular row.
	 */
	public ViewHoler holder;
    public InformInfo inform;
    protected SharedPreferencesUtil spUtile;
    public String voicefilename;
	/**
	 * Receives like and unlike requests, and the clicked row's position through its curItem field.
	 */
	private ActiveFragmentSupport.ActiveFragment activeFragmentSupport;
	
	public ActiveFragmentListAdapter(Context context, ActiveFragmentSupport.ActiveFragment activeFragment, InformShowDlg showBigImg) {
		super(context);
		mContext = context;
		activeFragmentSupport = activeFragment;
		// Fetched once here; supplies the user id and name sent with like requests.
		spUtile = SharedPreferencesUtil.getinstance(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		// With no recycled row, a new one is inflated and its looked-up views are cached in the
		// tag. Otherwise the old holder is reused, so setData must reset every view, or values
		// from an earlier item stay on screen.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_fragment_active_list, null);
			holder = new ViewHoler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
			holder.conut++;
		}
		setData(holder, position);
		return convertView;
	}

	/**
	 * Shared scratch list: sortClassify fills it, and transText clears it before each use and then
	 * reads it.
	 */
	ArrayList<String> contentSpanArr = new ArrayList<String>();//存储差分后的数据
	private void setData(ViewHoler holder,final int position) {
		InformInfo item = getItem(position);
		// The position is stored as a string on the item, and the like listener parses it back
		// into curItem; for example, position 7 becomes "7".
		item.count = ((Integer)position).toString();
		item.curItem = position;
		// Absolute avatar URLs are used as given, and relative ones get the host prefix. An empty
		// avatar falls back to the default circle drawable.
		if (!PublicUtils.isEmpty(item.child_face)) {
			if (item.child_face.startsWith("http")) {
                bitmapUtils.display(holder.inform_header, item.child_face);
			}else{
                bitmapUtils.display(holder.inform_header, "http://www.app-server.example" + item.child_face);
			}
		}else{
			holder.inform_header.setImageResource(R.drawable.default_circle_avaster_no);
		}
		// The prefixed path is written back to the item, so later binds of the same item see
		// "http" and do not prefix it twice.
		if (item.img != null && !item.img.startsWith("http")) {
			item.img = "http://www.app-server.example" + item.img;
		}
		if (!PublicUtils.isEmpty(item.content.child_name)) {
            holder.child_name.setText(item.content.child_name);
		}else{
			// Blank text is set explicitly so a recycled row does not keep the previous item's
			// name.
			holder.child_name.setText("");
		}
        bitmapUtils.display(holder.send_img, item.img);
		if (!PublicUtils.isEmpty(item.push_time)) {
			holder.send_time.setText(item.push_time);
		}else{
			holder.send_time.setText("");
		}
		if (!PublicUtils.isEmpty(item.content.img_title)) {
			holder.inform_author_title.setText("《"+item.content.img_title+"》");
		}else{
			holder.inform_author_title.setText("");
		}
		if (!PublicUtils.isEmpty(item.content.img_describe)) {
			holder.inform_author_describe.setVisibility(View.VISIBLE);
			holder.inform_author_describe.setText(item.content.img_describe);
		}else {
			holder.inform_author_describe.setVisibility(View.GONE);
			holder.inform_author_describe.setText("");
		}
		// The play button appears only when the item has a voice path. The duration gets an
		// apostrophe suffix, so "12" shows as "12'".
		if (PublicUtils.isEmpty(item.voice)) {
			holder.play.setVisibility(View.GONE);
		}else {
			holder.play.setVisibility(View.VISIBLE);
			if (!PublicUtils.isEmpty(item.voice_time)) {
				holder.voice_time.setText(item.voice_time + "\'");
			}else{
				holder.voice_time.setText("");
			}
		}

		// A null or empty like list shows no number; a list of 3 likes shows "3".
		if (item.like_list == null || item.like_list.size() == 0) {
			holder.fav_count.setText("");
		}else {
			holder.fav_count.setText(Integer.toString(item.like_list.size()));
		}
		
		// The row is reset to the unliked icon first. Only is_liked equal to "1" switches to the
		// liked icon, and a null value leaves the default.
		holder.fav_color.setBackgroundResource(R.drawable.square_fav);
		if (item.is_liked != null) {
			if (item.is_liked.equals("1")) {
				holder.fav_color.setBackgroundResource(R.drawable.square_fav_h);
			}else {
				holder.fav_color.setBackgroundResource(R.drawable.square_fav);
			}
		}
		
		// Both comment blocks are hidden before the count is checked, so a recycled row that
		// showed comments loses them when the new item has none.
		holder.second_comment.setVisibility(View.GONE);
		holder.first_comment.setVisibility(View.GONE);
		
		if (!PublicUtils.isEmpty(item.comment_count) ) {
			// Integer.parseInt throws NumberFormatException if comment_count is not a number.
			if (Integer.parseInt(item.comment_count) > 0) {
				// two or more comments show the second one as well, then fall through to the first
				switch (Integer.parseInt(item.comment_count) == 1 ? 1 : 2) {
				// With comment_count "5" the selector is 2, so index 1 is bound here and execution
				// runs on into case 1 to bind index 0. comment_list must therefore hold at least
				// two entries whenever the count is 2 or more.
				case 2:
					holder.second_comment.setVisibility(View.VISIBLE);
					// Declared final so the click listener below can capture it.
					final CommentaryInfo comment = item.comment_list.get(1);
					// The avatar path is rewritten in place on the comment, as with the item's own
					// image.
					if (comment.user_face != null && !comment.user_face.startsWith("http")) {
						comment.user_face = "http://www.app-server.example" + comment.user_face;
					}
					bitmapUtils.display(holder.second_inform_header, comment.user_face);
					if (!PublicUtils.isEmpty(comment.user_name)) {
						holder.second_inform_auther.setText(comment.user_name);
					}else{
						holder.second_inform_auther.setText("");
					}
					if (!PublicUtils.isEmpty(comment.create_time)) {
						holder.second_inform_send_time.setText(comment.create_time);
					}else{
						holder.second_inform_send_time.setText("");
					}
					if (!PublicUtils.isEmpty(comment.message)) {
						holder.second_inform_author_describe.setVisibility(View.VISIBLE);
						transText(comment.message, holder.second_inform_author_describe);
					}else {
						holder.second_inform_author_describe.setVisibility(View.GONE);
					}

					// This check overrides the message visibility set just above. A voice comment
					// hides its text even when a message exists, and a comment without voice shows
					// the text view even when the message was empty.
					if(PublicUtils.isEmpty(comment.voice)){
						holder.second_voice_bg.setVisibility(View.GONE);
						holder.second_inform_author_describe.setVisibility(View.VISIBLE);
					}else{
						holder.second_voice_bg.setVisibility(View.VISIBLE);
						holder.second_inform_author_describe.setVisibility(View.GONE);
						// Bound in one-shot mode; startAni switches the animation to looping once
						// playback begins.
						holder.second_play_anim.setOneShot(true);
						holder.second_voice_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The voice URL always gets the host prefix, with no "http" check
								// as is done for images.
								AudioLoader.getInstance().display("http://www.app-server.example" + comment.voice, v, new AudioPlayListener() {
									@Override
									public void onDisplayingStart(final long curTime, final long totalTime,
																  final View view) {
										// Each AudioLoader callback changes the animation through
										// View.post, so the change runs on the UI thread.
										holder.second_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												// Preparing and start both begin the looping
												// animation, and pause and end stop it.
												startAni();
											}
										});

									}

									@Override
									public void onDisplayingPause(final long curTime, final long totalTime,
																  final View view) {
										holder.second_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												holder.second_play_anim.stop();
											}
										});
									}

									@Override
									public void onDisplayingEnd(final long curTime, final long totalTime,
																final View view) {
										holder.second_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												holder.second_play_anim.stop();
											}
										});
									}

									@Override
									public void onDisplayPreparing(final View view) {
										holder.second_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												startAni();
											}
										});

									}

									// start comes first, then looping is enabled so the frames
									// repeat until a pause or end callback stops them.
									private void startAni(){
										holder.second_play_anim.start();
										holder.second_play_anim.setOneShot(false);
									}
								});
							}
						});
					}
				// Reached directly for a single comment, or by fall-through from case 2; either
				// way the first comment block is filled from index 0.
				case 1:
					holder.first_comment.setVisibility(View.VISIBLE);
					final CommentaryInfo comment1 = item.comment_list.get(0);
					if (comment1.user_face != null && !comment1.user_face.startsWith("http")) {
						comment1.user_face = "http://www.app-server.example" + comment1.user_face;
					}
					bitmapUtils.display(holder.first_inform_header, comment1.user_face);
					if (!PublicUtils.isEmpty(comment1.user_name)) {
						holder.first_inform_auther.setText(comment1.user_name);
					}else{
						holder.first_inform_auther.setText("");
					}
					if (!PublicUtils.isEmpty(comment1.create_time)) {
						holder.first_inform_send_time.setText(comment1.create_time);
					}else{
						holder.first_inform_send_time.setText("");
					}
					if (!PublicUtils.isEmpty(comment1.message)) {
						holder.first_inform_author_describe.setVisibility(View.VISIBLE);
						transText(comment1.message, holder.first_inform_author_describe);
					}else {
						holder.first_inform_author_describe.setVisibility(View.GONE);
					}

					if(PublicUtils.isEmpty(comment1.voice)){
						holder.first_voice_bg.setVisibility(View.GONE);
						holder.first_inform_author_describe.setVisibility(View.VISIBLE);
					}else{
						holder.first_voice_bg.setVisibility(View.VISIBLE);
						holder.first_inform_author_describe.setVisibility(View.GONE);
						holder.first_play_anim.setOneShot(true);
						holder.first_voice_bg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AudioLoader.getInstance().display("http://www.app-server.example" + comment1.voice, v, new AudioPlayListener() {
									@Override
									public void onDisplayingStart(final long curTime, final long totalTime,
																  final View view) {
										holder.first_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												startAni();
											}
										});

									}

									@Override
									public void onDisplayingPause(final long curTime, final long totalTime,
																  final View view) {
										holder.first_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												holder.first_play_anim.stop();
											}
										});
									}

									@Override
									public void onDisplayingEnd(final long curTime, final long totalTime,
																final View view) {
										holder.first_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												holder.first_play_anim.stop();
											}
										});
									}

									@Override
									public void onDisplayPreparing(final View view) {
										holder.first_voice_bg.post(new Runnable() {
											@Override
											public void run() {
												startAni();
											}
										});

									}

									private void startAni(){
										holder.first_play_anim.start();
										holder.first_play_anim.setOneShot(false);
									}
								});
							}
						});
					}
					break;	
				default:
					break;
				}
			}
		}
		// Only two comments are previewed, so the total badge shows only for more than two; "4"
		// displays as "4条评论...".
		if (!PublicUtils.isEmpty(item.comment_count) && Integer.parseInt(item.comment_count) > 2) {
			holder.comment_count.setVisibility(View.VISIBLE);
			holder.comment_count.setText(item.comment_count + "条评论...");
		}else {
			holder.comment_count.setVisibility(View.GONE);
		}
		// Listeners are attached after binding, replacing any left on the recycled views by an
		// earlier item.
		setOnClick(holder, item);
	}

	/**
	 * The main voice animation is restored from item.isPlaying because the holder may have been
	 * animating for another item.
	 */
	private void setOnClick(final ViewHoler holder,final InformInfo item) {
		if (item.isPlaying) {
			holder.work_anim.start();
			holder.work_anim.setOneShot(false);
		} else {
			holder.work_anim.stop();
		}

		holder.play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same host prefixing as the comment clips, applied to the item's own voice path.
				AudioLoader.getInstance().display("http://www.app-server.example"+item.voice, v, new AudioPlayListener() {

					@Override
					public void onDisplayingStart(final long curTime, final long totalTime, final View view) {
						holder.play.post(new Runnable() {
							@Override
							public void run() {
								// Setting isPlaying and calling notifyDataSetChanged rebinds every
								// row, and setOnClick then restarts the animation on whichever
								// holder now shows this item.
								item.isPlaying = true;
								startAnim();
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onDisplayingPause(final long curTime, final long totalTime, final View view) {
						holder.play.post(new Runnable() {
							@Override
							public void run() {
								// Clearing the flag makes the next rebind stop the animation, even
								// if this item has moved to another holder.
								item.isPlaying = false;
								holder.work_anim.stop();
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onDisplayingEnd(final long curTime, final long totalTime, final View view) {
						holder.play.post(new Runnable() {
							@Override
							public void run() {
								item.isPlaying = false;
								holder.work_anim.stop();
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onDisplayPreparing(final View view) {
						holder.play.post(new Runnable() {
							@Override
							public void run() {
								// Preparing only starts the animation without setting isPlaying,
								// so a rebind before playback starts will stop it again.
								startAnim();
							}
						});
					}

					public void startAnim(){
						holder.work_anim.start();
						holder.work_anim.setOneShot(false);
					}
				});
			}
		});

		holder.fav_tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row position is handed to the fragment before the request, so the
					// fragment knows which entry the like applies to.
					activeFragmentSupport.curItem = Integer.parseInt(item.count);
					if (item.is_liked != null) {
						// The icon is flipped immediately, before the request completes. is_liked
						// and the like count are not changed here, and a null is_liked makes the
						// tap do nothing.
						if (item.is_liked.equals("1")) {
							holder.fav_color.setBackgroundResource(R.drawable.square_fav);
							activeFragmentSupport.CancleLike(false, item.img_id, spUtile.getUserId());
						}else{
							holder.fav_color.setBackgroundResource(R.drawable.square_fav_h);
							activeFragmentSupport.addLike(false, item.img_id,spUtile.getUserId(),spUtile.getUserName1());
						}
					}
				}
			});
	}
	/**
	 * Holds every view of one inflated row, looked up once in the constructor so binds avoid
	 * repeated findViewById calls.
	 */
	public class ViewHoler {
		public View view;
		private CircleImageView inform_header;
		public TextView child_name;
		public TextView send_time;
		public ImageView send_img;
		private TextView inform_author_title;
		private TextView inform_author_describe;
		public RelativeLayout play;
		private TextView voice_time;
		private LinearLayout fav_tab;
		private TextView fav_count;
		private TextView fav_color;
		private CircleImageView first_inform_header;
		private TextView first_inform_auther;
		private TextView first_inform_send_time;
		private TextView first_inform_author_describe;
		private RelativeLayout first_voice_bg;
		private ImageView first_voice_play;
		private AnimationDrawable first_play_anim;
		private CircleImageView second_inform_header;
		private TextView second_inform_auther;
		private TextView second_inform_send_time;
		private TextView second_inform_author_describe;
		private RelativeLayout second_voice_bg;
		private ImageView second_voice_play;
		private AnimationDrawable second_play_anim;
		private TextView comment_count;
		private CircleImageView work_play;
		private AnimationDrawable work_anim;
		private RelativeLayout first_comment;
		private RelativeLayout second_comment;
		private int conut = 0;

		public ViewHoler(View view) {
			this.view = view;
			inform_header = (CircleImageView) view.findViewById(R.id.inform_header);
			child_name = (TextView) view.findViewById(R.id.inform_auther);
			send_time = (TextView) view.findViewById(R.id.inform_send_time);
			send_img = (ImageView) view.findViewById(R.id.inform_send_img);
			inform_author_title = (TextView) view.findViewById(R.id.inform_author_title);
			inform_author_describe = (TextView) view.findViewById(R.id.inform_author_describe);
			play = (RelativeLayout) view.findViewById(R.id.play);
			voice_time = (TextView) view.findViewById(R.id.voice_time);
			fav_tab = (LinearLayout) view.findViewById(R.id.fav);
			fav_count = (TextView) view.findViewById(R.id.fav_count);
			fav_color = (TextView) view.findViewById(R.id.fav_color);
			first_inform_header = (CircleImageView) view.findViewById(R.id.first_inform_header);
			first_inform_auther = (TextView) view.findViewById(R.id.first_inform_auther);
			first_inform_send_time = (TextView) view.findViewById(R.id.first_inform_send_time);
			first_inform_author_describe = (TextView) view.findViewById(R.id.first_inform_author_describe);
			first_voice_bg = (RelativeLayout) view.findViewById(R.id.first_voice_bg);
			first_voice_play = (ImageView) view.findViewById(R.id.first_comment_content_voice);
			// The cast requires the layout to give this view an AnimationDrawable background; any
			// other background throws ClassCastException here.
			first_play_anim = (AnimationDrawable) first_voice_play.getBackground();
			second_inform_header = (CircleImageView) view.findViewById(R.id.second_inform_header);
			second_inform_auther = (TextView) view.findViewById(R.id.second_inform_auther);
			second_inform_send_time = (TextView) view.findViewById(R.id.second_inform_send_time);
			second_inform_author_describe = (TextView) view.findViewById(R.id.second_inform_author_describe);
			second_voice_bg = (RelativeLayout) view.findViewById(R.id.second_voice_bg);
			second_voice_play = (ImageView) view.findViewById(R.id.second_comment_content_voice);
			second_play_anim = (AnimationDrawable) second_voice_play.getBackground();
			comment_count = (TextView) view.findViewById(R.id.comment_count);
			// This view carries the animation for the item's main voice clip, driven from
			// setOnClick.
			work_play = (CircleImageView) view.findViewById(R.id.first_play);
			work_anim = (AnimationDrawable) work_play.getBackground();
			first_comment = (RelativeLayout) view.findViewById(R.id.first_comment);
			second_comment = (RelativeLayout) view.findViewById(R.id.second_comment);
		}
	}

	/**
	 * Clears the shared list and the TextView, splits the text, then appends the pieces in order.
	 * A piece starting with "[" that equals a trimmed face name is appended as an image span, and
	 * anything else is appended as plain text. For example, "hi[x]!" splits into "hi", "[x]" and
	 * "!", and "[x]" stays text unless it matches a name.
	 */
	public void transText(String text,TextView tv){
		contentSpanArr.clear();
		tv.setText("");
		sortClassify(text);
		for (int i = 0; i < contentSpanArr.size(); i++) {
			String name = contentSpanArr.get(i);
			if(name.startsWith("[")){
				boolean isFind = false;

				// The loop does not stop at the first match, so a name listed twice in
				// faceImgNames would be appended twice.
				for (int j = 0; j < MsgFaceUtils.faceImgNames.length; j++) {
					if (name.equals(MsgFaceUtils.faceImgNames[j].trim())) {
						isFind = true;
						SpannableString spannableString = EmojiParser.getInstance(context).addFace(context,
								MsgFaceUtils.faceImgs[j], MsgFaceUtils.faceImgNames[j]);
						tv.append(spannableString);
					}
				}

				// A bracketed piece with no matching face name keeps its literal text, brackets
				// included.
				if(!isFind){
					tv.append(name);
				}

			}else{
				tv.append(name);
			}
		}
	}

	/**
	 * 将字符串进行差分
	 * @param text
	 */
	public void sortClassify(String text){
		// Works recursively, one level per bracketed token: the text before the first "[" is
		// added, then the token up to the next "]", and the remainder is processed the same way.
		if (text.contains("[")) {
			int start = text.indexOf("[");
			String startStr = text.substring(0, start);
			// Skipped when "[" is the first character, so no empty leading piece is added.
			if(null != startStr && startStr.length() > 0){
				contentSpanArr.add(startStr);
			}
			// The search for "]" starts at the "[", so a "]" appearing earlier in the text is
			// treated as plain text.
			int end = text.indexOf("]", start);
			if (end != -1) {
				String smiley = text.substring(start, end + 1);
				contentSpanArr.add(smiley);
				// When the token ends the string, the remainder is empty and the recursive call
				// adds an empty piece, which appends nothing.
				String endStr = text.substring(end + 1, text.length());
				sortClassify(endStr);
			} else {
				// With no closing "]", everything from "[" on becomes one piece; "a[b" yields "a"
				// and "[b", and transText shows "[b" as plain text.
				contentSpanArr.add(text.substring(start));
			}
		}else{
			contentSpanArr.add(text);
		}
	}
}
