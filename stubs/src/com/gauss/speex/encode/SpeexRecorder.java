package com.gauss.speex.encode;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the Speex library's SpeexRecorder (a device stand-in): run() records from the
 * microphone while recording is on, to the named file in AudioLoader's cache folder. The file is
 * 8 kHz 16-bit mono PCM in a WAV header (playable by MediaPlayer); with no microphone data it holds
 * the header only.
 */
public class SpeexRecorder implements Runnable {
	private static final int SAMPLE_RATE = 8000;
	private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
	private final File file;
	private volatile boolean recording;

	public SpeexRecorder(Context context, String fileName) {
		file = new File(AudioLoader.generateFilePath(context, fileName));
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	/** Whether run() is over; here once recording is switched off. */
	boolean isFinished() {
		return !recording;
	}

	@Override
	public void run() {
		AudioRecord record = null;
		long size = 0;
		try {
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.setLength(0);
				out.write(new byte[44]);
				byte[] buffer = new byte[BYTES_PER_SECOND / 10];
				long recordedMillis = 0;
				long last = 0;
				while (!isFinished()) {
					if (!recording) {
						// paused: nothing is taken until recording is switched on again
						if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
							record.stop();
						}
						Thread.sleep(20);
						continue;
					}
					if (record == null) {
						record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
								AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
								Math.max(buffer.length * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
										AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
					}
					if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
						record.startRecording();
						last = System.currentTimeMillis();
					}
					long now = System.currentTimeMillis();
					recordedMillis += now - last;
					last = now;
					// A microphone gives BYTES_PER_SECOND; take no more than that.
					int n = size < recordedMillis * BYTES_PER_SECOND / 1000 ? record.read(buffer, 0, buffer.length) : 0;
					if (n > 0) {
						out.write(buffer, 0, n);
						size += n;
					} else {
						Thread.sleep(10);
					}
				}
			} finally {
				out.seek(0);
				out.write(wavHeader(size));
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			// no usable microphone: the file keeps what was recorded
			e.printStackTrace();
		} finally {
			if (record != null) {
				record.release();
			}
		}
	}

	private static byte[] wavHeader(long size) {
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt((int) (36 + size)).put("WAVE".getBytes());
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		header.putInt(SAMPLE_RATE).putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16);
		header.put("data".getBytes()).putInt((int) size);
		return header.array();
	}
}
