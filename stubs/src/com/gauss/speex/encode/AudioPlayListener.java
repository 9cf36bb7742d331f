package com.gauss.speex.encode;

import android.view.View;

/**
 * Stand-in for the Speex library's AudioPlayListener: what AudioLoader.display reports about the
 * voice it plays for a view (times in milliseconds), on the main thread.
 */
public interface AudioPlayListener {
	void onDisplayPreparing(View view);

	void onDisplayingStart(long curTime, long totalTime, View view);

	void onDisplayingPause(long curTime, long totalTime, View view);

	void onDisplayingEnd(long curTime, long totalTime, View view);
}
