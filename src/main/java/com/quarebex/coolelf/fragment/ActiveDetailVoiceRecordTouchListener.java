/*
 * Press-and-hold voice recording for comments: touches on the record control drive the fragment's
 * recorder, the animation in img and the hint text in content_describe. A long enough release
 * hands off to Send_Comment, and curVoiceTime carries the press time from the down event to the up
 * event.
 */
package com.quarebex.coolelf.fragment;

import android.view.MotionEvent;
import android.view.View;

class ActiveDetailVoiceRecordTouchListener implements View.OnTouchListener {
    /**
     * Milliseconds since the epoch, set on ACTION_DOWN. Example: down at 10000 and up at 12000
     * gives 2000, which is too short; up at 12001 is sent.
     */
    private long curVoiceTime;
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailVoiceRecordTouchListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press starts recording and the animation, and release stops both. Recordings of 2000 ms
        // or less show a warning and are not sent. Returning true keeps later touch events here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curVoiceTime = System.currentTimeMillis();
                fragment.content_describe.setText("松开结束");
                fragment.img.setVisibility(View.VISIBLE);
                fragment.anim.start();

                fragment.startRecord();
                break;
            // A cancelled gesture stops recording the same way but never sends, however long it
            // lasted.
            case MotionEvent.ACTION_CANCEL:
                fragment.anim.stop();
                fragment.img.setVisibility(View.GONE);
                fragment.stopRecord();
                fragment.content_describe.setText("");
                break;
            case MotionEvent.ACTION_UP:
                fragment.anim.stop();
                fragment.img.setVisibility(View.GONE);

                fragment.stopRecord();
                fragment.content_describe.setText("");
                // stopRecord has already run, so a too-short recording is finished but simply not
                // sent.
                if (System.currentTimeMillis() - curVoiceTime <= 2000) {
                    fragment.showText("录音时间至少需要两秒");
                } else {

                    fragment.Send_Comment();
                }


                break;
        }
        return true;
    }
}
