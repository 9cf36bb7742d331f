package com.gauss.speex.encode;

import android.content.Context;

/**
 * Stand-in for the Speex library's MultiSpeexRecorder (a device stand-in): like SpeexRecorder, but
 * switching recording off only pauses; run() ends, and the file is finished, on setStop(true).
 */
public class MultiSpeexRecorder extends SpeexRecorder {
	private volatile boolean stop;

	public MultiSpeexRecorder(Context context, String fileName) {
		super(context, fileName);
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	@Override
	boolean isFinished() {
		return stop;
	}
}
