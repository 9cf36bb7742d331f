/*
 * Binds each comment row: an avatar loaded from a URL or a default, a tap on the avatar that opens
 * the author's detail screen, the name, the time, a failed-send marker, and either the message
 * text or a voice button. Message text goes through transText. That method uses sortClassify to
 * cut the text into plain runs and bracketed tokens in the shared contentSpanArr. It then appends
 * each run to the view, turning tokens that match a face name into face spans. Voice playback is
 * handed to the AudioLoader singleton, whose callbacks start and stop the row's frame animation on
 * the UI thread.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.quarebex.coolelf.activity.SquareMoreCommentActivity;
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.express_emoji.EmojiParser;
import com.quarebex.coolelf.express_emoji.MsgFaceUtils;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.util.ArrayList;

public class SquareMoreCommentAdapter extends IBaseAdapter {

    private Context context;
    private SquareMoreCommentActivity activity;

    /**
     * The context must be a SquareMoreCommentActivity, because the constructor casts it; any other
     * context throws ClassCastException here.
     */
    public SquareMoreCommentAdapter(Context context) {
        super(context);
        this.context = context;
        activity=(SquareMoreCommentActivity)context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated and its ViewHolder stored as its tag only on first
        // use, and later calls reuse the tagged holder, so setData writes onto widgets that may
        // still show an earlier item.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentaryInfo item = (CommentaryInfo) getItem(position);
        TestLogUtil.LogInfo(item.toString());
        setData(holder, item);
        return convertView;
    }

    private void setData(final ViewHolder holder, final CommentaryInfo item) {


        // Avatar paths that already start with "http" are used as given, any other path is
        // prefixed with the fixed media host, and an empty value shows the default round avatar.
        if (!PublicUtils.isEmpty(item.user_face)) {
            if(item.user_face.startsWith("http"))
            {
                bitmapUtils.display(holder.user_face, item.user_face);
            }
            else
            bitmapUtils.display(holder.user_face, "http://www.media-host.example" + item.user_face);
        } else {
            holder.user_face.setImageResource(R.drawable.default_circle_avaster_no);
        }

        // The listener captures the item bound in this call, so after recycling a tap opens the
        // detail screen for the comment now shown, passing its child_id and user_id as extras.
        holder.user_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AuthorUserDetailActivity.class);
                intent.putExtra("child_id", item.child_id);
                intent.putExtra("user_id", item.user_id);
                context.startActivity(intent);
            }
        });
        if (!PublicUtils.isEmpty(item.user_name)) {
            holder.Commenter.setText(item.user_name);
        }
        if (!PublicUtils.isEmpty(item.message)) {
            transText(item.message,holder.describe);
        } else {
            holder.describe.setText("");
        }
        // Only a state of exactly "-1" shows the failed-comment marker; any other value, or an
        // empty state, hides it with GONE.
        if (!PublicUtils.isEmpty(item.state)) {
            if(item.state.equals("-1"))
            {
                holder.failedCommment.setVisibility(View.VISIBLE);
            }
            else
                holder.failedCommment.setVisibility(View.GONE);
        }
        else
            holder.failedCommment.setVisibility(View.GONE);
        if (!PublicUtils.isEmpty(item.create_time)) {
            holder.create_time.setText(item.create_time);
        }

        // Text and voice are exclusive: with no voice the message view is shown and the voice
        // button hidden; with a voice value the message view is hidden even if the comment also
        // has text.
        if (PublicUtils.isEmpty(item.voice)) {
            holder.voice_bg.setVisibility(View.GONE);
            holder.describe.setVisibility(View.VISIBLE);
        } else {
            holder.voice_bg.setVisibility(View.VISIBLE);
            holder.describe.setVisibility(View.GONE);
            // Resets the animation to one-shot on each bind; startAni switches it back to looping
            // once playback begins.
            holder.play_anim.setOneShot(true);
            holder.voice_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The voice path is always prefixed with the media host, unlike the avatar,
                    // and the tapped view is handed to the loader, which passes it back in its
                    // callbacks.
                    AudioLoader.getInstance().display("http://www.media-host.example" + item.voice, view, new AudioPlayListener() {

                        @Override
                        public void onDisplayingStart(long startTime, long startHUrl,
                                                      View v) {
                            // Each animation change is posted to voice_play's message queue, so it
                            // runs on the UI thread whichever thread the loader calls back on.
                            holder.voice_play.post(new Runnable() {
                                @Override
                                public void run() {
                                    startAni();
                                }
                            });
                        }

                        // Starts the frame animation and then makes it loop, so it keeps cycling
                        // until a pause or end callback stops it.
                        private void startAni() {
                            holder.play_anim.start();
                            holder.play_anim.setOneShot(false);
                        }

                        @Override
                        public void onDisplayingPause(long pauseTime, long downloadedSize, View v) {
                            holder.voice_play.post(new Runnable() {
                                @Override
                                public void run() {
                                    holder.play_anim.stop();
                                }
                            });
                        }

                        @Override
                        public void onDisplayingEnd(long endTime, long startHUrl,
                                                    View v) {
                            holder.voice_play.post(new Runnable() {
                                @Override
                                public void run() {
                                    holder.play_anim.stop();
                                }
                            });
                        }

                        // Preparing also starts the animation, so the button animates while the
                        // audio is still loading, before onDisplayingStart fires.
                        @Override
                        public void onDisplayPreparing(View v) {
                            holder.voice_play.post(new Runnable() {
                                @Override
                                public void run() {
                                    startAni();
                                }
                            });
                        }
                    });
                }
            });

        }


    }

    /**
     * Caches the row's widgets so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {

        public TextView Commenter;
        private TextView describe;
        private CircleImageView user_face;
        private TextView failedCommment;
        private AnimationDrawable play_anim;
        private TextView create_time;
        public ImageView voice_play;
        public RelativeLayout voice_bg;

        public ViewHolder(View view) {
            Commenter = (TextView) view.findViewById(R.id.commenter);
            describe = (TextView) view.findViewById(R.id.describe);
            user_face=(CircleImageView)view.findViewById(R.id.user_face);
            voice_play=(ImageView)view.findViewById(R.id.comment_content_voice);
            voice_bg=(RelativeLayout)view.findViewById(R.id.voice_bg);

            failedCommment=(TextView)view.findViewById(R.id.comment_failed);
            create_time=(TextView)view.findViewById(R.id.create_time);

            // The animation is the background drawable of the voice icon, so the layout must give
            // comment_content_voice an animation-list background or this cast fails.
            play_anim=(AnimationDrawable)voice_play.getBackground();
        }

    }

    /**
     * Colors the view's current text with two spans: orange from 0 to nameLength + 1 and gray from
     * nameLength to nameLength + contentLength + 1. For nameLength 3 and contentLength 5, orange
     * covers 0 to 4 and gray covers 3 to 9, so the text must be at least 9 characters long or
     * setSpan throws IndexOutOfBoundsException.
     */
    public void TextViewColor(TextView textView, int contentLength, int nameLength) {
        SpannableStringBuilder style = new SpannableStringBuilder(
                textView.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                context.getResources().getColor(R.color.orange_color));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
                context.getResources().getColor(R.color.gray_text_color));

        style.setSpan(foregroundColorSpan, 0, nameLength + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(foregroundColorSpan2, nameLength, contentLength + nameLength+1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(style);
    }

    /**
     * Scratch list filled by sortClassify and read by transText; it is cleared at the start of
     * each transText call, so it holds only the runs of the latest message.
     */
    ArrayList<String> contentSpanArr = new ArrayList<String>();

    /**
     * Rebuilds the view's text from scratch: it clears the text, splits str into runs, then
     * appends each run in order. A run starting with "[" is compared with every trimmed entry of
     * faceImgNames and appended as an EmojiParser face span on a match; otherwise it is appended
     * as plain text. For "hi[smile]" with "[smile]" in the table, the view gets "hi" followed by
     * the face image.
     */
    public void transText(String str,TextView tv) {
        contentSpanArr.clear();
        tv.setText("");
        sortClassify(str);
        for (int i = 0; i < contentSpanArr.size(); i++) {
            String tempStr = contentSpanArr.get(i);
            if (tempStr.startsWith("[")) {

                boolean hasEmo = false;
                for (int k = 0; k < MsgFaceUtils.faceImgNames.length; k++) {
                    if (tempStr.equals(MsgFaceUtils.faceImgNames[k]
                            .trim())) {
                        hasEmo = true;
                        SpannableString spannableString = EmojiParser
                                .getInstance(context).addFace(context,
                                        MsgFaceUtils.faceImgs[k],
                                        MsgFaceUtils.faceImgNames[k]);
                        tv.append(spannableString);
                    }
                }
                if (!hasEmo) {
                    tv.append(tempStr);
                }
            } else {

                tv.append(tempStr);
            }
        }
    }

    // Splits the text into plain runs and bracketed face tokens
    public void sortClassify(String str) {
        // Recursive: the text before the first "[" is one run, "[" through the first "]" after it
        // is a token, and the rest is split again. For example, "hi[smile]ok" gives "hi", "[smile]",
        // "ok". A string with no "[" is added whole, so "" adds one empty run.
        String resultStr = "";
        if (str.contains("[")) {
            String subStr = str.substring(0, str.indexOf("["));
            // Skips an empty leading run, so "[smile]ok" yields "[smile]" and "ok" without a blank
            // first entry.
            if (subStr != null && subStr.length() > 0) {
                contentSpanArr.add(subStr);
            }

            // The closing bracket is searched for only after the first "[", so in "a]b[c]" the
            // stray "]" stays in the plain run "a]b".
            int close = str.indexOf("]", str.indexOf("["));
            if (close != -1) {
                resultStr = str.substring(str.indexOf("["),
                        close + 1);

                contentSpanArr.add(resultStr);
                subStr = str.substring(close + 1, str.length());
                sortClassify(subStr);
            } else {
                // With no closing bracket, everything from "[" onward becomes one run, so "a[b"
                // yields "a" and "[b"; transText finds no face for "[b" and appends it as text.
                contentSpanArr.add(str.substring(str.indexOf("[")));
            }
        } else {
            contentSpanArr.add(str);
        }
    }
}
