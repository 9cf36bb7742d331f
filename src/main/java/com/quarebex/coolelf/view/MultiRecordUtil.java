/*
 * Records Speex audio to a timestamp-named .spx file by running a MultiSpeexRecorder on its own
 * thread. Playback of local files or URLs goes through the shared AudioLoader. A Timer thread
 * counts the recorded seconds while recording is not paused. onPause and cancelRecording use the
 * timer and recorder that startRecording creates, so startRecording must come first.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.view.View;

import com.gauss.speex.encode.AudioLoader;
import com.gauss.speex.encode.AudioPlayListener;
import com.gauss.speex.encode.MultiSpeexRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MultiRecordUtil {
    /**
     * 录音音频
     */
    private File myRecAudioFile;
    /**
     * 录音计时器
     */
    private Timer timer;
    /**
     * This is volatile so other threads read the latest value without locking. Writes are
     * synchronized because the timer's += is a read-modify-write.
     */
    private volatile int second;
    /**
     * 是否在暂停状态
     */
    private boolean inThePause;
    private MultiSpeexRecorder recorderInstance;
    private Context context;
    protected AudioLoader audioLoader;
    private final String SUFFIX = ".spx";

    public MultiRecordUtil(Context context) {
        this.context = context;
        audioLoader = AudioLoader.getInstance();
        // AudioLoader.init is called again, with a null second argument, every time a util is
        // constructed.
        AudioLoader.init(context, null);
    }

    public int getVoiceLength() {
        return second;
    }

    public synchronized void setVoiceLength(int second) {
        this.second = second;
    }

    public String getRecorderFilePath() {
        if (myRecAudioFile != null && myRecAudioFile.exists()) {
            return myRecAudioFile.getAbsolutePath().toString();
        } else {
            return "";
        }

    }

    /**
     * 开始录音
     */

    public void startRecording() {
        // The count starts at 1, not 0, and then gains one per tick. A recording stopped after 2.5
        // seconds therefore reports 3: the start value of 1 plus two ticks.
        synchronized (this) { second = 1; }
        inThePause = false;
        startTime();
        String mMinute1 = getTime();
        myRecAudioFile = new File(AudioLoader.generateFilePath(context, mMinute1 + SUFFIX));
        // The recorder receives only the file name, and setRecording(true) is called after its
        // thread has been started.
        recorderInstance = new MultiSpeexRecorder(context, myRecAudioFile.getName());
        Thread th = new Thread(recorderInstance);
        th.start();
        recorderInstance.setRecording(true);
    }

    /**
     * 暂停和继续录音
     */

    public void onPause() {
        // This toggles pause. A pause cancels the timer. A resume builds a new one, because a
        // cancelled Timer cannot be reused, and the seconds count carries on unchanged.
        if (inThePause) {
            recorderInstance.setRecording(true);
            inThePause = false;
            startTime();
        } else {
            inThePause = true;
            recorderInstance.setRecording(false);
            timer.cancel();
        }
    }


    /**
     * 完成录音
     */

    protected void stopRecording() {
        // The null checks let this run even if recording never started, as happens when
        // destoryResource is called on a pause.
        if (timer != null) {
            timer.cancel();
        }
        if (recorderInstance != null) {
            recorderInstance.setStop(true);
        }
    }

    /**
     * 取消录音
     */
    public void cancelRecording() {
        timer.cancel();
        // The recorded length drops to 0 and any existing file is deleted, so getRecorderFilePath
        // then returns an empty string.
        synchronized (this) { second = 0; }
        recorderInstance.setStop(true);
        if (myRecAudioFile != null && myRecAudioFile.exists()) {
            myRecAudioFile.delete();
            myRecAudioFile = null;
        }
    }

    /**
     * 播放录音
     */

    public void player(View v) {

        // Every callback is empty, so no playback progress reaches the caller; the layout tracks
        // playback through its RoundProgressBar instead.
        audioLoader.display(myRecAudioFile.getName(), v, new AudioPlayListener() {
            @Override
            public void onDisplayingPause(long curTime, long totalTime, View view) {

            }

            @Override
            public void onDisplayingStart(long curTime, long totalTime, View view) {

            }

            @Override
            public void onDisplayingEnd(long curTime, long totalTime, View view) {

            }

            @Override
            public void onDisplayPreparing(View view) {

            }
        });
    }
    public void playerNetRecord(View v,String url){
        audioLoader.display(url, v, new AudioPlayListener() {
            @Override
            public void onDisplayingPause(long curTime, long totalTime, View view) {

            }

            @Override
            public void onDisplayingStart(long curTime, long totalTime, View view) {

            }

            @Override
            public void onDisplayingEnd(long curTime, long totalTime, View view) {

            }

            @Override
            public void onDisplayPreparing(View view) {

            }
        });
    }

    public void stopPlay() {
        audioLoader.stopCurrent();
    }

    // 记录录音时长
    private void startTime() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (MultiRecordUtil.this) { second += 1; }

            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    public void destoryResource() {
        stopRecording();
    }

    private String getTime() {
        // A new formatter is built on each call. It produces a 14-digit local timestamp used as
        // the file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);

        return time;
    }

    public void setMyRecAudioFile(File myRecAudioFile) {
        this.myRecAudioFile = myRecAudioFile;
    }

}
