/*
 * Binds CommentaryInfo comments into list rows, covering text, emoji and voice comments. getView
 * reuses rows through ViewHolder and calls setData. setData loads the avatar, fills name and time,
 * shows the failed marker when state is "-1", and shows either the message text or a voice bubble.
 * Text goes through transText, which uses sortClassify to cut the message into plain runs and
 * bracketed tokens in the shared contentSpanArr, then swaps each token that matches a known face
 * name for an emoji span. Voice playback goes through AudioLoader, whose callbacks drive the row's
 * play animation on the UI thread.
 */
package com.quarebex.coolelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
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

public class SquareCommentAdapter extends IBaseAdapter {
    private Context context;

    public SquareCommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_comment_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final CommentaryInfo item = (CommentaryInfo) getItem(position);
        // Logs every item each time it is bound, including rebinding while scrolling.
        TestLogUtil.LogInfo(item.toString());
        setData(holder, item);
        return view;
    }

    private class ViewHolder {
        public TextView Commenter;
        private TextView describe, failedCommment, create_time;
        private CircleImageView user_face;
        private ImageView voice_play;
        private RelativeLayout voice_bg;
        private AnimationDrawable play_anim;

        public ViewHolder(View view) {
            Commenter = (TextView) view.findViewById(R.id.commenter);
            describe = (TextView) view.findViewById(R.id.describe);
            user_face = (CircleImageView) view.findViewById(R.id.user_face);
            voice_play = (ImageView) view.findViewById(R.id.comment_content_voice);
            voice_bg = (RelativeLayout) view.findViewById(R.id.voice_bg);
            // The play animation is the background drawable of the voice icon, so the layout must
            // give that icon an animation-list background or this cast fails.
            play_anim = (AnimationDrawable) voice_play.getBackground();
            failedCommment = (TextView) view.findViewById(R.id.comment_failed);
            create_time = (TextView) view.findViewById(R.id.create_time);
        }
    }

    private void setData(final ViewHolder holder, final CommentaryInfo item) {
        // 用户头像
        if (!PublicUtils.isEmpty(item.user_face)) {
            // Avatars starting with http are used as full URLs; any other value is treated as a
            // server path and joined to the fixed host prefix, and an empty one falls back to the
            // default drawable.
            if (item.user_face.startsWith("http"))
                bitmapUtils.display(holder.user_face, item.user_face);
            else
                bitmapUtils.display(holder.user_face, "http://www.app-server.example" + item.user_face);
        } else {
            holder.user_face.setImageResource(R.drawable.default_circle_avaster_no);
        }
        // 头像点击事件
        holder.user_face.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthorUserDetailActivity.class);
                intent.putExtra("child_id", item.child_id);
                intent.putExtra("user_id", item.user_id);
                context.startActivity(intent);
            }
        });
        // 评论人名字
        if (!PublicUtils.isEmpty(item.user_name)) {
            holder.Commenter.setText(item.user_name);
        }
        // 评论内容
        if (!PublicUtils.isEmpty(item.message)) {
            // Messages go through transText so bracketed face names become emoji spans; an empty
            // message clears any text left by a reused row.
            transText(item.message, holder.describe);
        } else {
            holder.describe.setText("");
        }
        // 失败评论
        if (!PublicUtils.isEmpty(item.state) && item.state.equals("-1"))
            holder.failedCommment.setVisibility(View.VISIBLE);
        else
            holder.failedCommment.setVisibility(View.GONE);
        // 评论时间
        if (!PublicUtils.isEmpty(item.create_time)) {
            holder.create_time.setText(item.create_time);
        }
        // 语音评论
        if (PublicUtils.isEmpty(item.voice)) {
            // Voice and text are exclusive: a comment with a voice path hides the message text and
            // shows the voice bubble instead.
            holder.voice_bg.setVisibility(View.GONE);
            holder.describe.setVisibility(View.VISIBLE);
        } else {
            holder.voice_bg.setVisibility(View.VISIBLE);
            holder.describe.setVisibility(View.GONE);
            // Each bind resets the animation to one-shot; startAni switches it to looping only
            // once playback begins.
            holder.play_anim.setOneShot(true);
            holder.voice_bg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The voice path is joined to the fixed host prefix, and the tapped bubble
                    // view is passed to AudioLoader with a listener that drives this row's
                    // animation.
                    AudioLoader.getInstance().display("http://www.app-server.example" + item.voice, v, new AudioPlayListener() {
                        @Override
                        public void onDisplayingStart(final long arg0, final long arg1, View arg2) {
                            // Every callback posts to the play icon, so the animation calls run on
                            // the UI thread whichever thread AudioLoader reports from.
                            holder.voice_play.post(new Runnable() {
                                public void run() {
                                    startAni();
                                }
                            });
                        }

                        // Pause and end both stop the animation, which leaves the drawable on its
                        // current frame.
                        @Override
                        public void onDisplayingPause(final long arg0, final long arg1, View arg2) {
                            holder.voice_play.post(new Runnable() {
                                public void run() {
                                    holder.play_anim.stop();
                                }
                            });
                        }

                        @Override
                        public void onDisplayingEnd(final long arg0, final long arg1, View arg2) {
                            holder.voice_play.post(new Runnable() {
                                public void run() {
                                    holder.play_anim.stop();
                                }
                            });
                        }

                        @Override
                        public void onDisplayPreparing(View arg0) {
                            holder.voice_play.post(new Runnable() {
                                public void run() {
                                    startAni();
                                }
                            });
                        }

                        // Starts the frames and then turns looping on, so they repeat until a
                        // pause or end callback stops them.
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
     * Holds the pieces of the message being rendered; transText clears it first, so it only
     * reflects the latest call.
     */
    ArrayList<String> contentSpanArr = new ArrayList<String>();

    public void transText(String content, TextView tv) {
        contentSpanArr.clear();
        // Every piece is added with append, so the view must be emptied first or a reused row
        // would keep the old message.
        tv.setText("");
        sortClassify(content);
        for (int i = 0; i < contentSpanArr.size(); i++) {
            // A bracketed piece becomes an emoji span when it equals a trimmed entry of
            // faceImgNames, using the image at the same index in faceImgs; otherwise it is
            // appended as plain text, like any other run.
            if (contentSpanArr.get(i).startsWith("[")) {
                boolean isGif = false;
                for (int j = 0; j < MsgFaceUtils.faceImgNames.length; j++) {
                    if (contentSpanArr.get(i).equals(MsgFaceUtils.faceImgNames[j].trim())) {
                        isGif = true;
                        SpannableString spannableString = EmojiParser.getInstance(context).addFace(context,
                                MsgFaceUtils.faceImgs[j], MsgFaceUtils.faceImgNames[j]);
                        tv.append(spannableString);
                    }
                }
                if (!isGif) {
                    tv.append(contentSpanArr.get(i));
                }
            } else {
                tv.append(contentSpanArr.get(i));
            }
        }
    }

    // 把文本拆成普通文字和 [表情] 片段
    public void sortClassify(String content) {
        // Splits recursively: "hi[smile]yo[x" yields "hi" and "[smile]", then the recursion on
        // "yo[x" yields "yo" and, with no closing bracket, "[x". Text without "[" is added whole,
        // so an empty tail adds an empty piece.
        if (content.contains("[")) {
            String substring = content.substring(0, content.indexOf("["));
            if (substring != null && substring.length() > 0) {
                contentSpanArr.add(substring);
            }
            // The search for "]" starts at the first "[", so a "]" that appears earlier stays
            // inside the plain prefix.
            int end = content.indexOf("]", content.indexOf("["));
            if (end != -1) {
                String substring1 = content.substring(content.indexOf("["), end + 1);
                contentSpanArr.add(substring1);
                String substring2 = content.substring(end + 1, content.length());
                sortClassify(substring2);
            } else {
                // With no closing bracket, everything from "[" on is kept as one piece, which
                // transText appends as plain text unless it equals a face name.
                contentSpanArr.add(content.substring(content.indexOf("[")));
            }
        } else {
            contentSpanArr.add(content);
        }
    }

}
