package com.gauss.speex.encode;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quarebex.coolelf.net.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Speex library's AudioLoader (a device stand-in): fetches a voice by URL (the
 * coolelf.server setting applied) into the cache folder, plays it with MediaPlayer and reports
 * through the app's listeners on the main thread. One voice plays at a time; starting another
 * stops it. A voice is kept under its URL (or name) with characters other than letters, digits,
 * '.', '_' and '-' turned into '_'; an existing absolute file path is played as it is.
 */
public class AudioLoader {
	private static final int TIMEOUT = 20000;
	private static AudioLoader instance;
	private static String cacheDir;
	private Play current;
	private MediaPlayer player;

	public interface Callback {
		void onReceiveState(int receiveSize, int totalSize);

		void onLoadSuccess(String path);
	}

	public interface PlayCallback {
		void onPlayStart();

		void onPlayEnd();

		void onError();
	}

	public interface AudioCallback {
		/** Playback is over: finished, or failed. */
		void callback();
	}

	public interface OnPlayStateListener {
		void onInitStart(String url);

		void onInitOk(String url);

		void onInitFailed(String url);

		void onComPletion(String url);
	}

	public static synchronized AudioLoader getInstance() {
		if (instance == null) {
			instance = new AudioLoader();
		}
		return instance;
	}

	/** Keeps voices in cachePath, or with null in the app's cache folder under "voice". */
	public static synchronized void init(Context context, String cachePath) {
		cacheDir = cachePath != null ? cachePath : new File(context.getCacheDir(), "voice").getPath();
		new File(cacheDir).mkdirs();
	}

	/** Where a voice named fileName (or fetched from that URL) is kept. */
	public static synchronized String generateFilePath(Context context, String fileName) {
		if (cacheDir == null) {
			init(context, null);
		}
		return new File(cacheDir, fileName.replaceAll("[^A-Za-z0-9._-]", "_")).getPath();
	}

	/** The kept file of a URL, name or path, or null when none is kept. */
	public static synchronized File getFilePath(String url) {
		File file = url == null ? null : localFile(url);
		return file != null && file.exists() ? file : null;
	}

	private static synchronized File localFile(String key) {
		File file = new File(key);
		if (file.isAbsolute() && file.exists()) {
			return file;
		}
		return cacheDir == null ? null : new File(cacheDir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/** Plays url for view, reporting to listener. */
	public void display(String url, View view, AudioPlayListener listener) {
		Play play = new Play(url);
		play.view = view;
		play.display = listener;
		start(play);
	}

	public void play(String url, OnPlayStateListener listener) {
		Play play = new Play(url);
		play.state = listener;
		start(play);
	}

	/** Fetches url (when not kept yet) and hands over the kept file's path. */
	public static void load(String url, Callback callback) {
		fetch(url, callback, null);
	}

	public static void play(String path, PlayCallback callback) {
		Play play = new Play(path);
		play.playCallback = callback;
		getInstance().start(play);
	}

	public static void startAudio(String url, AudioCallback callback) {
		Play play = new Play(url);
		play.audioCallback = callback;
		getInstance().start(play);
	}

	public static void playAudio(String url) {
		getInstance().start(new Play(url));
	}

	public static void stopAudio() {
		getInstance().stopCurrent();
	}

	/** Stops the voice playing (or being fetched); a display listener hears onDisplayingPause. */
	public void stopCurrent() {
		Play play = current;
		MediaPlayer stopped = player;
		current = null;
		player = null;
		if (stopped != null) {
			int position = stopped.getCurrentPosition();
			int total = stopped.getDuration();
			stopped.stop();
			stopped.release();
			play.paused(position, total);
		} else if (play != null) {
			play.paused(0, 0);
		}
	}

	private void start(final Play play) {
		stopCurrent();
		current = play;
		play.preparing();
		fetch(play.key, new Callback() {
			@Override
			public void onReceiveState(int receiveSize, int totalSize) {
			}

			@Override
			public void onLoadSuccess(String path) {
				if (current == play) {
					playFile(play, path);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (current == play) {
					current = null;
					play.failed();
				}
			}
		});
	}

	private void playFile(final Play play, String path) {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (Exception e) {
			mediaPlayer.release();
			current = null;
			play.failed();
			return;
		}
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (player == mediaPlayer) {
					current = null;
					player = null;
					int total = mediaPlayer.getDuration();
					mediaPlayer.release();
					play.completed(total);
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (player == mediaPlayer) {
					current = null;
					player = null;
					mediaPlayer.release();
					play.failed();
				}
				return true;
			}
		});
		player = mediaPlayer;
		mediaPlayer.start();
		play.started(mediaPlayer.getDuration());
	}

	/**
	 * Hands the kept file of key to callback on the main thread, fetching it first on a background
	 * thread when it is not kept yet; failed (if any) runs on the main thread when that fails.
	 */
	private static void fetch(final String key, final Callback callback, final Runnable failed) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final File file = key == null ? null : localFile(key);
		if (file != null && file.exists()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onLoadSuccess(file.getPath());
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (file == null) {
						throw new IOException("no cache folder for " + key);
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(BaseRequest.serverUrl(key))
							.openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					if (connection.getResponseCode() >= 300) {
						throw new IOException("HTTP " + connection.getResponseCode() + " for " + key);
					}
					final int total = connection.getContentLength();
					File part = new File(file.getPath() + ".part");
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[8192];
						int received = 0;
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
							received += n;
							final int receivedSize = received;
							handler.post(new Runnable() {
								@Override
								public void run() {
									callback.onReceiveState(receivedSize, total);
								}
							});
						}
					} finally {
						in.close();
						out.close();
						connection.disconnect();
					}
					if (!part.renameTo(file)) {
						throw new IOException("cannot keep " + file);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onLoadSuccess(file.getPath());
						}
					});
				} catch (IOException e) {
					if (failed != null) {
						handler.post(failed);
					}
				}
			}
		}).start();
	}

	/** One request to play: its key and the listeners to tell. */
	private static class Play {
		final String key;
		View view;
		AudioPlayListener display;
		OnPlayStateListener state;
		PlayCallback playCallback;
		AudioCallback audioCallback;

		Play(String key) {
			this.key = key;
		}

		void preparing() {
			if (display != null) {
				display.onDisplayPreparing(view);
			}
			if (state != null) {
				state.onInitStart(key);
			}
		}

		void started(int total) {
			if (display != null) {
				display.onDisplayingStart(0, total, view);
			}
			if (state != null) {
				state.onInitOk(key);
			}
			if (playCallback != null) {
				playCallback.onPlayStart();
			}
		}

		void paused(int position, int total) {
			if (display != null) {
				display.onDisplayingPause(position, total, view);
			}
		}

		void completed(int total) {
			if (display != null) {
				display.onDisplayingEnd(total, total, view);
			}
			if (state != null) {
				state.onComPletion(key);
			}
			if (playCallback != null) {
				playCallback.onPlayEnd();
			}
			if (audioCallback != null) {
				audioCallback.callback();
			}
		}

		void failed() {
			if (display != null) {
				display.onDisplayingEnd(0, 0, view);
			}
			if (state != null) {
				state.onInitFailed(key);
			}
			if (playCallback != null) {
				playCallback.onError();
			}
			if (audioCallback != null) {
				audioCallback.callback();
			}
		}
	}
}
