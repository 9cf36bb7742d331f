/*
 * A voice-recording panel that moves through four states: waiting, a three-step countdown,
 * recording, and recorded or ready to listen. Each state rebinds the click listeners of the left,
 * middle and right buttons. The countdown is driven by a Runnable reposted on prepareHandler. The
 * mm:ss display is driven by a Timer whose thread posts to setTimeUIHandler. All recording and
 * playback work goes to a MultiRecordUtil, which keeps its own seconds count apart from this
 * class's second/minute display fields. destoryRecorderResource is the teardown callers run on
 * pause, and onDetachedFromWindow releases the sound pool.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarebex.coolelf.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MultiRecoderLayout extends RelativeLayout {
    Context context;
    WaveView waveView;
    /**
     * Set to false whenever the recording state is entered. Afterwards only the middle button's
     * pause/continue listener toggles it, and it must stay in step with MultiRecordUtil's own
     * pause flag.
     */
    boolean isPause;
    ImageView iv_left, iv_mid, iv_right;
    RelativeLayout rl_wave_parent;
    TextView tv_time;

    RoundProgressBar round;


    private MultiRecordUtil record;
    /**
     * These are the display clock. The Timer thread increments them and the main thread reads them
     * in setConutDownTimeUI. Only cancelRecord puts them back to 0:00, so a completed recording
     * keeps showing its final time.
     */
    private int second, minute;
    private SoundPool pool;
    private Timer timer;
    private int soundID;
    /**是否正在录音*/
    private boolean isRecording = false;
    String recoderFilePath = "";
    /**倒计时*/
    View layout_recoder, layout_prepare;
    ImageView iv_prepare_one, iv_prepare_two, iv_prepare_three;
    Handler prepareHandler = new Handler();
    /**
     * The number of countdown steps still to run. The runnable counts it 3, 2, 1, 0, and it is
     * reset to 3 before recording starts and in destoryRecorderResource.
     */
    int countDown = 3;
    TextView tv_recoder_text;

    /**
     * The Timer thread may not touch views, so it sends an empty message here and the text update
     * runs on the thread that created this handler. The handler passes the field second as the
     * argument.
     */
    private Handler setTimeUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setConutDownTimeUI(second);

        }
    };

    /**
     * Each part below 10 gets a leading zero. For example, minute 3 and second 7 give "03:07", and
     * minute 12 and second 45 give "12:45". Only second comes in as a parameter; minute is always
     * read from the field.
     */
    public void setConutDownTimeUI(int second) {
        if (minute < 10 && second < 10) {
            tv_time.setText("0" + minute + ":0" + second);
        } else if (minute < 10 && second >= 10) {
            tv_time.setText("0" + minute + ":" + second);
        } else if (minute >= 10 && second < 10) {
            tv_time.setText(minute + ":" + "0" + second);
        } else {
            tv_time.setText(minute + ":" + second);
        }
    }

    private void timeCountDownStart() {
        // A new Timer is created on every call because a cancelled Timer cannot be scheduled
        // again, which is why resuming after a pause calls this again. The counters are not reset
        // here, so a resume continues from the paused time.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                second++;
                // Seconds roll over into minutes, so 0:59 becomes 1:00 on the next tick.
                if (second >= 60) {
                    second = 0;
                    minute++;
                }
                setTimeUIHandler.sendEmptyMessage(0);
            }
        };
        // The first tick comes after one second and further ticks follow every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    public MultiRecoderLayout(Context context, int screenW, int screenH) {
        super(context);
        init(context, screenW, screenH);
    }


    /**
     * The order matters. Inflating must come before findView. findView must supply rl_wave_parent
     * before initView adds the wave. waveView must exist before setWaitRecordingState calls
     * drawLine.
     */
    private void init(Context context, int screenW, int screenH) {
        this.context = context;
        inflate(context, R.layout.view_multi_recoder, this);
        findView();
        initView(context, screenW, screenH);
        setListener();
        record = new MultiRecordUtil(context);
        setWaitRecordingState();

        pool = new SoundPool(10, 3, 0);
        soundID = pool.load(context, R.raw.start_recording, 1);

    }

    /**
     * Each run is one countdown step, one second apart. At 3 it lights lamp one, at 2 lamp two,
     * and at 1 it plays the start sound and lights lamp three. The run that sees 0 restores the
     * lamps, brings back the recorder controls, and starts recording and the clock, about four
     * seconds after the click.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (countDown == 0) {
                countDown = 3;
                layout_recoder.setVisibility(VISIBLE);
                layout_prepare.setVisibility(INVISIBLE);

                iv_prepare_one.setImageResource(R.drawable.record_preparing_light_base);
                iv_prepare_two.setImageResource(R.drawable.record_preparing_light_base);
                iv_prepare_three.setImageResource(R.drawable.record_preparing_light_base);


                //开始录音
                record.startRecording();
                isRecording = true;
                setRecordingState();
                // The 0 branch does not post again. This also drops any other queued copy of the
                // runnable, so the countdown cannot keep ticking once recording has begun.
                prepareHandler.removeCallbacks(runnable);
                timeCountDownStart();//开始计时
            } else {
                if (countDown == 3) {
                    iv_prepare_one.setImageResource(R.drawable.record_preparing_light);
                } else if (countDown == 2) {
                    iv_prepare_two.setImageResource(R.drawable.record_preparing_light);

                } else if (countDown == 1) {
                    pool.play(soundID, 1, 1, 0, 0, 1);
                    iv_prepare_three.setImageResource(R.drawable.record_preparing_light);

                }

                countDown--;
                prepareHandler.postDelayed(runnable, 1000);
            }

        }
    };

    private void findView() {
        layout_recoder = findViewById(R.id.layout_recoder);
        layout_prepare = findViewById(R.id.layout_prepare);
        iv_prepare_one = (ImageView) findViewById(R.id.iv_prepare_one);
        iv_prepare_two = (ImageView) findViewById(R.id.iv_prepare_two);
        iv_prepare_three = (ImageView) findViewById(R.id.iv_prepare_three);
        rl_wave_parent = (RelativeLayout) findViewById(R.id.rl_wave_parent);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_mid = (ImageView) findViewById(R.id.iv_mid);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_recoder_text = (TextView) findViewById(R.id.recoder_text);
        round = (RoundProgressBar) findViewById(R.id.round);

        round.setVisibility(VISIBLE);
    }


    private void initView(Context context, int screenW, int screenH) {
        waveView = new WaveView(context, screenW, screenH);
        // The wave spans the full width, and its height is a quarter of the screen width passed
        // in.
        RelativeLayout.LayoutParams rl = new LayoutParams(LayoutParams.MATCH_PARENT, screenW / 4);
        waveView.setLayoutParams(rl);
        rl_wave_parent.addView(waveView);
    }

    /**
     * setWaitRecordingState, which init calls right after this, replaces this listener with one
     * that does the same thing.
     */
    private void setListener() {
        iv_mid.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startRecod();
            }
        });

    }

    private void startRecod() {
        // The recorder controls are hidden during the countdown. The first countdown step runs one
        // second after the click.
        layout_recoder.setVisibility(INVISIBLE);
        layout_prepare.setVisibility(VISIBLE);
        prepareHandler.postDelayed(runnable, 1000);
    }

    /**
     * The side buttons are hidden and their listeners removed, so only the middle button, which
     * starts the countdown, can act.
     */
    private void setWaitRecordingState() {
        waveView.drawLine();
        iv_left.setVisibility(INVISIBLE);
        iv_left.setOnClickListener(null);
        iv_right.setVisibility(INVISIBLE);
        iv_right.setOnClickListener(null);
        iv_mid.setImageResource(R.drawable.icon_wait_record);
        tv_recoder_text.setVisibility(VISIBLE);

        iv_mid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startRecod();
            }
        });
    }

    private void setRecordingState() {
        waveView.startWave();
        isPause = false;
        iv_left.setVisibility(VISIBLE);
        iv_left.setImageResource(R.drawable.bg_record_cancel);
        iv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // cancelRecord runs before the util calls, so the UI and the display clock are
                // back to the waiting state before recording is cancelled and playback stopped.
                cancelRecord();
                record.cancelRecording();
                record.stopPlay();
            }
        });
        iv_mid.setImageResource(R.drawable.bg_record_pause);
        iv_mid.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both branches call record.onPause, which flips its own pause flag. The local
                // display timer is cancelled on pause and recreated on resume, so both clocks stop
                // and restart together.
                if (isPause) {
                    isPause = false;
                    timeCountDownStart();//开始计时
                    iv_mid.setImageResource(R.drawable.bg_record_pause);
                    waveView.startWave();
                    record.onPause();
                } else {
                    isPause = true;
                    timer.cancel();
                    iv_mid.setImageResource(R.drawable.bg_record_continue);
                    waveView.drawLine();
                    record.onPause();
                }
            }
        });
        iv_right.setVisibility(VISIBLE);
        iv_right.setImageResource(R.drawable.bg_record_complete);
        iv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                completedRecord();

            }
        });

        tv_recoder_text.setVisibility(INVISIBLE);

    }

    /**
     * 录音完成
     */
    public void completedRecord() {
        // This stops the util's recorder and timer as well as the display timer, then switches to
        // the listen state. The time shown is left at the final length.
        iv_right.setVisibility(INVISIBLE);
        record.stopRecording();
        waveView.drawLine();
        isRecording = false;
        timer.cancel();
        setRecordCompleteState();
    }

    private void playRecord(View v) {
        record.player(v);
        // The ring is given a maximum of 100, a fixed colour, and the util's recorded length.
        // Either the stop button or the ring's completion callback returns to
        // setRecordCompleteState, where the middle button plays again.
        round.startInflate(100, Color.parseColor("#e7bc40"), record.getVoiceLength());
        round.setVisibility(VISIBLE);
        iv_mid.setImageResource(R.drawable.bg_record_listening_stop);
        iv_mid.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                record.stopPlay();
                if (round != null) {
                    round.setVisibility(INVISIBLE);
                    round.stopInflate();
                }
                setRecordCompleteState();
            }
        });
        round.setRoundCompletedListener(new RoundProgressBar.OnRoundCompletedListener() {

            @Override
            public void onRoundCompleted() {
                setRecordCompleteState();
            }

        });
    }
    private void playNetRecord(View v, final String mp3Url){
        // This works like playRecord, but it plays mp3Url. It returns to setRecordNetPlayState
        // with the same URL, so a later play uses it again.
        record.playerNetRecord(v, mp3Url);
        round.startInflate(100, Color.parseColor("#e7bc40"),record.getVoiceLength());
        round.setVisibility(VISIBLE);
        iv_mid.setImageResource(R.drawable.bg_record_listening_stop);
        iv_mid.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                record.stopPlay();
                if (round != null) {
                    round.setVisibility(INVISIBLE);
                    round.stopInflate( );
                }
                setRecordNetPlayState(mp3Url);
            }
        });
        round.setRoundCompletedListener(new RoundProgressBar.OnRoundCompletedListener() {

            @Override
            public void onRoundCompleted() {
                setRecordNetPlayState(mp3Url);
            }

        });
    }
    /**录音完成，等待试听*/
    public void setRecordCompleteState() {
        // In this state the left button cancels and also stops any playback and the ring
        // animation. The right button is hidden and unbound so that completing cannot run twice.
        round.setVisibility(INVISIBLE);
        iv_mid.setImageResource(R.drawable.bg_record_listening_play);
        iv_mid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playRecord(v);
            }
        });

        iv_left.setVisibility(VISIBLE);
        iv_left.setImageResource(R.drawable.bg_record_cancel);
        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cancelRecord();
                record.stopPlay();
                if(round!=null){
                    round.setVisibility(INVISIBLE);
                    round.stopInflate();
                }
            }
        });

        iv_right.setVisibility(INVISIBLE);
        iv_right.setOnClickListener(null);
    }
    /**
     * This is the listen state for a recording given by URL. The ring length comes from
     * record.getVoiceLength(), which setVoiceLength can supply for audio not recorded here.
     */
    public void setRecordNetPlayState(final String mp3Url){
        round.setVisibility(INVISIBLE);
        iv_mid.setImageResource(R.drawable.bg_record_listening_play);
        iv_mid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playNetRecord(v, mp3Url);
            }
        });

        iv_left.setVisibility(VISIBLE);
        iv_left.setImageResource(R.drawable.bg_record_cancel);
        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cancelRecord();
                record.stopPlay();
                if(round!=null){
                    round.setVisibility(INVISIBLE);
                    round.stopInflate();
                }
            }
        });

        iv_right.setVisibility(INVISIBLE);
        iv_right.setOnClickListener(null);
    }
    /**
     * 取消录音
     */
    private void cancelRecord() {
        // The null check covers a cancel that happens before any recording has created the timer.
        if (timer != null) {
            timer.cancel();
        }
        setWaitRecordingState();
        recoderFilePath = "";
        // Only the reference is cleared here. getRecorderFilePaht then returns an empty string.
        record.setMyRecAudioFile(null);
        isRecording = false;
        second=0;
        minute=0;
        // The display is refreshed through the handler so tv_time shows 00:00 on the main thread.
        setTimeUIHandler.sendEmptyMessage(0);

    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getRecorderFilePaht() {
        // This caches the util's path in recoderFilePath. The result is the absolute path, or an
        // empty string when there is no file or it no longer exists.
        recoderFilePath = record.getRecorderFilePath();
        return record.getRecorderFilePath();
    }

    public void setMyRecAudioFile(File myRecAudioFile) {
        record.setMyRecAudioFile(myRecAudioFile);
    }

    public void setVoiceLength(int length) {
        record.setVoiceLength(length);
    }

    public void destoryRecorderResource() {
        if (timer != null) {
            timer.cancel();
        }
        // Callers run this on every pause, so a countdown in progress is dropped and the panel
        // goes back to waiting, to be started again after the screen resumes.
        prepareHandler.removeCallbacks(runnable);
        countDown = 3;
        layout_recoder.setVisibility(VISIBLE);
        layout_prepare.setVisibility(INVISIBLE);
        iv_prepare_one.setImageResource(R.drawable.record_preparing_light_base);
        iv_prepare_two.setImageResource(R.drawable.record_preparing_light_base);
        iv_prepare_three.setImageResource(R.drawable.record_preparing_light_base);
        // Queued clock updates are discarded. The util then stops its timer and signals its
        // recorder to stop.
        setTimeUIHandler.removeCallbacksAndMessages(null);
        record.destoryResource();
    }

    /** The countdown sound is kept across pauses and released only when the screen goes. */
    @Override
    protected void onDetachedFromWindow() {
        pool.release();
        super.onDetachedFromWindow();
    }

    /**
     * This is the util's seconds count, not the mm:ss display fields.
     */
    public int getVoiceLength() {
        return record.getVoiceLength();
    }
}
