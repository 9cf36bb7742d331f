package com.gauss.speex.encode;

/**
 * Stand-in for the Speex library's FileNameGenerate: names for new recordings.
 */
public class FileNameGenerate {
	private static long last;

	/** A name no earlier call gave: the current time in milliseconds, made unique. */
	public static synchronized String generateId() {
		last = Math.max(last + 1, System.currentTimeMillis());
		return "voice" + last + ".spx";
	}
}
