/*
 * Renders comment rows from CommentaryInfo items, showing the child's avatar and child name rather
 * than the user's. getView inflates a row or reuses a recycled one and its ViewHolder, then
 * setData fills in the fields and hooks up profile taps and voice playback. Message text goes
 * through transText, which uses sortClassify to split the message into plain runs and bracketed
 * tokens in the shared contentSpanArr, and turns tokens matching face names into image spans. Any
 * Context is accepted; it is only used to start activities and read resources.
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
import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.express_emoji.EmojiParser;
import com.quarebex.coolelf.express_emoji.MsgFaceUtils;
import com.quarebex.coolelf.utils.PublicUtils;
import com.quarebex.coolelf.utils.TestLogUtil;

import java.util.ArrayList;

/**
 * Depends on IBaseAdapter for inflater, bitmapUtils and getItem.
 */
public class MoreCommentAdapter extends IBaseAdapter {
    private Context context;

    public MoreCommentAdapter(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Shared scratch buffer between sortClassify and transText, reset at the start of each
     * transText call.
     */
    ArrayList<String> contentSpanArr = new ArrayList<String>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fresh rows get a new ViewHolder stored as their tag; recycled rows read it back, so
        // setData must overwrite whatever the previous item left behind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_information_comment_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentaryInfo item = (CommentaryInfo) getItem(position);
        // Logs the bound item each time a row is drawn.
        TestLogUtil.LogInfo(item.toString());
        setData(holder, item);
        return convertView;
    }

    private void setData(final ViewHolder holder, final CommentaryInfo item) {
        if (!PublicUtils.isEmpty(item.child_face)) {
            // A child_face that already starts with "http" is used as is; anything else is treated
            // as a path on the media server.
            if (item.child_face.startsWith("http")) {
                bitmapUtils.display(holder.user_face, item.child_face);
            } else {
                bitmapUtils.display(holder.user_face, "http://www.media-server.example" + item.child_face);
            }
        } else {
            holder.user_face.setImageResource(R.drawable.default_circle_avaster_no);
        }
        // The listener is reassigned on each bind, so a recycled row opens the profile of its
        // current comment, passing child_id and user_id.
        holder.user_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthorUserDetailActivity.class);
                intent.putExtra("child_id", item.child_id);
                intent.putExtra("user_id", item.user_id);
                context.startActivity(intent);

            }
        });
        if (!PublicUtils.isEmpty(item.child_name)) {
            holder.Commenter.setText(item.child_name);
        } else {
            holder.Commenter.setText("");
        }
        // The text body is only rewritten when a message is present.
        if (!PublicUtils.isEmpty(item.message)) {
            transText(item.message, holder.describe);
        }
        // The failure label appears only when state equals "-1".
        if (!PublicUtils.isEmpty(item.state) && item.state.equals("-1")) {
            holder.failedCommment.setVisibility(View.VISIBLE);
        } else {
            holder.failedCommment.setVisibility(View.GONE);
        }
        if (!PublicUtils.isEmpty(item.create_time)) {
            holder.create_time.setText(item.create_time);
        } else {
            holder.create_time.setText("");
        }

        // A comment shows either its text or its voice button, never both.
        if (PublicUtils.isEmpty(item.voice)) {
            holder.voice_bg.setVisibility(View.GONE);
            holder.describe.setVisibility(View.VISIBLE);
        } else {
            holder.voice_bg.setVisibility(View.VISIBLE);
            holder.describe.setVisibility(View.GONE);
            // One-shot makes any animation still running from the row's earlier item halt after
            // its current cycle.
            holder.play_anim.setOneShot(true);
            holder.voice_bg.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // Audio loads and plays only after a tap; the voice
                                                       // path is appended to the media server base.
                                                       AudioLoader.getInstance().display(
                                                               "http://www.media-server.example" + item.voice,
                                                               v, new AudioPlayListener() {

                                                                   @Override
                                                                   public void onDisplayingStart(long curTime, long totalTime, View view) {
                                                                       // Each callback posts to voice_bg so the
                                                                       // AnimationDrawable is touched on the UI thread.
                                                                       holder.voice_bg.post(new Runnable() {

                                                                           @Override
                                                                           public void run() {
                                                                               startAni();
                                                                           }
                                                                       });
                                                                   }

                                                                   @Override
                                                                   public void onDisplayingPause(long curTime, long totalTime, View view) {
                                                                       holder.voice_bg.post(new Runnable() {

                                                                           @Override
                                                                           public void run() {
                                                                               // Rather than stopping at once, the running
                                                                               // animation finishes its current cycle and halts on
                                                                               // its last frame.
                                                                               holder.play_anim.setOneShot(true);
                                                                           }
                                                                       });
                                                                   }

                                                                   @Override
                                                                   public void onDisplayingEnd(long curTime, long totalTime, View view) {
                                                                       holder.voice_bg.post(new Runnable() {

                                                                           @Override
                                                                           public void run() {

                                                                               // Playback end ends the animation the same way,
                                                                               // after the current cycle.
                                                                               holder.play_anim.setOneShot(true);
                                                                           }
                                                                       });
                                                                   }

                                                                   @Override
                                                                   public void onDisplayPreparing(View view) {
                                                                       // The animation also starts while the audio is still
                                                                       // being prepared.
                                                                       holder.voice_bg.post(new Runnable() {

                                                                           @Override
                                                                           public void run() {
                                                                               startAni();
                                                                           }
                                                                       });
                                                                   }

                                                                   // Starts the animation and makes it loop until a
                                                                   // later callback switches it back to one-shot.
                                                                   private void startAni() {
                                                                       holder.play_anim.start();
                                                                       holder.play_anim.setOneShot(false);
                                                                   }
                                                               });
                                                   }
                                               }
            );
        }

    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        public TextView Commenter;
        private TextView describe, create_time;
        private CircleImageView user_face;
        public ImageView voice_play;
        public RelativeLayout voice_bg;
        private AnimationDrawable play_anim;
        private TextView failedCommment;


        public ViewHolder(View view) {
            Commenter = (TextView) view.findViewById(R.id.commenter);
            describe = (TextView) view.findViewById(R.id.describe);
            user_face = (CircleImageView) view.findViewById(R.id.user_face);
            voice_play = (ImageView) view.findViewById(R.id.comment_content_voice);
            voice_bg = (RelativeLayout) view.findViewById(R.id.voice_bg);
            // Requires the comment_content_voice background to be an AnimationDrawable; any other
            // drawable fails this cast.
            play_anim = (AnimationDrawable) voice_play.getBackground();

            failedCommment = (TextView) view.findViewById(R.id.comment_failed);

            create_time = (TextView) view.findViewById(R.id.create_time);
        }
    }

    /**
     * 变颜色
     *
     * @param v         待变色的view
     * @param colorRed  橙色部分的长度，以字符为单位
     * @param colorGray 灰色部分的长度，以字符为单位
     */
    public void TextViewColor(TextView v, int colorRed, int colorGray) {

        // The builder is built from plain text, so any image spans already on v are lost.
        SpannableStringBuilder builder = new SpannableStringBuilder(v.getText().toString());
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color));
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.gray_text_color));

        // Both span ends must be no greater than the text length, or setSpan throws. For example,
        // colorRed=3 and colorGray=2 give orange over [0,3) and gray over [3,5).
        builder.setSpan(redSpan, 0, colorRed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The gray span covers [colorRed, colorRed+colorGray) and, being inclusive, also absorbs
        // text inserted at either boundary.
        builder.setSpan(yellowSpan, colorRed, colorRed + colorGray, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置给TextView
        v.setText(builder);


    }


    /**
     * Clears the view and the buffer, splits smsg, then appends each segment, turning exact
     * face-name matches into image spans. "ok[smile]" shows "ok" followed by the face image when
     * "[smile]" is a face name.
     */
    public void transText(String smsg, TextView showTv) {
        contentSpanArr.clear();
        showTv.setText("");
        sortClassify(smsg);
        for (int i = 0; i < contentSpanArr.size(); i++) {
            String str = contentSpanArr.get(i);
            if (str.startsWith("[")) {//开始出现[，有可能是匹配表情
                boolean isExist = false;
                for (int j = 0; j < MsgFaceUtils.faceImgNames.length; j++) {
                    // Matching uses the trimmed face name and does not break, so every equal entry
                    // appends its own image.
                    if (str.equals(MsgFaceUtils.faceImgNames[j].trim())) {//匹配到表情
                        isExist = true;
                        //添加带表情的文本内容
                        SpannableString spannableString = EmojiParser.getInstance(context).addFace(context, MsgFaceUtils.faceImgs[j],
                                MsgFaceUtils.faceImgNames[j]);
                        showTv.append(spannableString);
                    }
                }
                // An unrecognised bracketed token is kept as literal text.
                if (!isExist) {//最后没匹配到表情，则还原内容
                    showTv.append(str);
                }
            } else {
                showTv.append(str);
            }
        }


    }


    /**
     * Recursive splitter. "x[y]z" adds "x" and "[y]", then recurses on "z", which adds "z". A "["
     * with no later "]" keeps the rest as one segment and stops.
     */
    public void sortClassify(String str) {
        if (str.contains("[")) {
            int start = str.indexOf("[");
            String textContent = str.substring(0, start);
            // Only a non-empty run before the bracket is recorded; a message starting with "["
            // adds nothing here.
            if (textContent != null && textContent.length() > 0) {
                contentSpanArr.add(textContent);
            }
            // 只找 [ 之后的 ]
            int end = str.indexOf("]", start);
            if (end != -1) {
                String faceContent = str.substring(start, end + 1);
                contentSpanArr.add(faceContent);
                str = str.substring(end + 1, str.length());
                // Continues on the remainder after the closing bracket; an empty remainder still
                // adds one empty segment.
                sortClassify(str);
            } else {
                contentSpanArr.add(str.substring(start));
            }
        } else {
            contentSpanArr.add(str);
        }
    }


}
