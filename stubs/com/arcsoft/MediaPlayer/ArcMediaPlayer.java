// Stand-in for the media SDK's player base class (mv3 player jar and native libraries not available).
// It prepares, plays and reports position, size, the first shown frame (info 900) and completion for
// live (rtpliveview://) and recorded (ipcamera://, cloud clips, downloaded clip files) sources through its listeners, answering from
// the stand-in cloud's cameras and recordings. It decodes and renders nothing; a captured frame is blank.
package com.arcsoft.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.cmcc.hemuyi.standin.World;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

public class ArcMediaPlayer {
	public static final int MEDIA_PLAYER_MODE_FORWARD = 0;
	private static final int CONFIG_DURATION = 8388624;
	private static final int FRAME_MS = 1000 / 15;

	public interface OnPreparedListener {
		void onPrepared(ArcMediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(ArcMediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(ArcMediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(ArcMediaPlayer mp, int what, int extra);
	}

	/** Both forms exist in callers (older and newer SDK drops); the player reports to both. */
	public interface OnBufferingUpdateListener {
		default void onBufferingUpdate(ArcMediaPlayer mp, int percent) {
		}

		default void onBufferingUpdate(ArcMediaPlayer mp, int percent, int mode) {
		}
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height);
	}

	/** Both forms exist in callers (older and newer SDK drops). */
	public interface onMessageListener {
		default boolean onMessage(ArcMediaPlayer mp, int what, int extra) {
			return false;
		}

		default void onMessage(ArcMediaPlayer mp, int what, int ext1, int ext2) {
		}
	}

	private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnBufferingUpdateListener bufferingListener;
	private OnVideoSizeChangedListener sizeListener;
	private onMessageListener messageListener;
	private String source;
	private long[] timeline;            // set by the player's native timeline call (see CameraPlayer)
	private boolean live, prepared, playing, released;
	private int width, height, duration, aspect;
	private long basePosition, startedAt;
	private final Runnable completion = () -> {
		playing = false;
		basePosition = duration;
		if (completionListener != null) completionListener.onCompletion(this);
	};
	/** The first frame of the source is shown: the native player's rendering-start info (900), then buffering end (702). */
	private final Runnable firstFrame = () -> {
		if (playing && infoListener != null) infoListener.onInfo(this, 900, 0);
		if (playing && infoListener != null) infoListener.onInfo(this, 702, 0);
	};

	public ArcMediaPlayer() {
	}

	public ArcMediaPlayer(boolean gpsStatus) {
	}

	/**
	 * Fixed text here, where the SDK reports its own version string.
	 */
	public static String getVersion() {
		return "standin";
	}

	public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
	public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
	public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
	public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeListener = l; }
	public void setOnMessageListener(onMessageListener l) { messageListener = l; }

	/**
	 * These setters keep nothing, so log, display, volume and decoder settings have no effect
	 * here, while the SDK passes them on to its native player.
	 */
	public void setLogLevel(int level) {}
	public void setConfigFile(Context context, String path) {}
	public void setBenchmark(int mode) {}
	public void setDisplayRate(int rate) {}
	public void setDisplay(SurfaceHolder holder) {}
	public void setDisplayRect(int left, int top, int right, int bottom) {}
	public void setAudioStreamType(int type) {}
	public void setVolume(float left, float right) {}
	public void setScreenOnWhilePlaying(boolean on) {}
	public void setHardwareMode(boolean hardware) {}
	public void enableStatisticInfo(boolean enable) {}
	public void setHttpsCertFile(String path) {}
	public void setASMEOptions(int a, int b, int c, int d) {}
	public void setMode(int mode, double rate) {}
	public void setConfig(int key, int value) {}

	public void setDataSource(String path) throws IOException {
		setDataSource(path, null);
	}

	public void setDataSource(String path, Map<String, String> headers) throws IOException {
		if (released) throw new IllegalStateException("released");
		if (path == null || path.isEmpty()) throw new IOException("no source");
		source = path;
		live = path.startsWith("rtpliveview://");
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		setDataSource(uri.toString(), null);
	}

	public void prepareAsync() {
		if (source == null) throw new IllegalStateException("no data source");
		final String src = source;
		World.post(() -> {
			final int err = open(src);
			handler.post(() -> {
				if (!src.equals(source)) return;
				if (err != 0) {
					if (errorListener != null) errorListener.onError(this, err, 0);
					return;
				}
				prepared = true;
				if (sizeListener != null) sizeListener.onVideoSizeChanged(this, width, height);
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(this, 100);
					bufferingListener.onBufferingUpdate(this, 100, 0);
				}
				if (preparedListener != null) preparedListener.onPrepared(this);
			});
		});
	}

	/** Looks the source up: a live stream needs its camera online, a recording needs recorded sections. */
	private int open(String src) {
		String deviceId = null;
		if (live) {
			String peer = src.substring("rtpliveview://".length()).split("&")[0];
			deviceId = peer.length() >= 18 ? peer.substring(peer.length() - 18) : peer;
		} else {
			Uri uri = Uri.parse(src.split(";")[0]);
			deviceId = uri.getQueryParameter("device_id");
		}
		World w = World.get();
		synchronized (w) {
			World.Camera c = w.camera(deviceId);
			if (c == null && (live || deviceId != null)) return 100;
			if (live && !c.online) return 100;
			String stream = src.contains("streamname=") ? src.substring(src.indexOf("streamname=") + 11) : "720p";
			height = stream.startsWith("1080") ? 1080 : stream.startsWith("720") ? 720 : 360;
			width = height * 16 / 9;
			aspect = 2;
			duration = 0;
			if (!live && c != null) {
				// the timeline is {count, start1, end1, start2, end2 ...}; without one, every section plays
				long[] spans = timeline != null && timeline.length > 2 ? timeline : new long[] {1, Long.MIN_VALUE, Long.MAX_VALUE};
				for (int i = 1; i + 1 < spans.length; i += 2)
					for (World.Item s : c.sections)
						if (s.end > spans[i] && s.start < spans[i + 1])
							duration += (int) (Math.min(s.end, spans[i + 1]) - Math.max(s.start, spans[i]));
				if (duration <= 0) return 100;
			} else if (!live && src.contains("/core/v1/file/download?")) {
				// a cloud clip plays for its recorded length
				String id = Uri.parse(src).getQueryParameter("fileId");
				for (World.Camera k : w.cameras)
					for (World.Item f : k.files)
						if (f.id.equals(id)) duration = (int) (f.end - f.start);
				if (duration <= 0) return 100;
			} else if (!live && src.contains("/section/download?")) {
				duration = w.demoVideoMs;   // the cloud's demo section, named by no camera
				if (duration <= 0) return 100;
			} else if (!live && new File(src).isFile()) {
				// a downloaded clip plays for the recorded length of the cloud clip whose bytes it holds
				// (standin/Clips draws a clip's size bytes from its id)
				byte[] got;
				try {
					got = Files.readAllBytes(new File(src).toPath());
				} catch (IOException e) {
					return 100;
				}
				for (World.Camera k : w.cameras)
					for (World.Item f : k.files) {
						if (f.size != got.length) continue;
						byte[] b = new byte[got.length];
						new Random(f.id.hashCode()).nextBytes(b);
						if (Arrays.equals(b, got)) duration = (int) (f.end - f.start);
					}
				if (duration <= 0) return 100;
			}
		}
		return 0;
	}

	public void start() {
		if (!prepared) throw new IllegalStateException("not prepared");
		if (playing) return;
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		handler.postDelayed(firstFrame, FRAME_MS);
		if (!live) handler.postDelayed(completion, Math.max(0, duration - basePosition));
	}

	public void pause() {
		if (!playing) return;
		basePosition = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(completion);
		handler.removeCallbacks(firstFrame);
	}

	public void stop() {
		pause();
		prepared = false;
	}

	public void reset() {
		stop();
		source = null;
		basePosition = 0;
		duration = width = height = 0;
	}

	public void release() {
		reset();
		released = true;
	}

	public void seekTo(int msec) {
		handler.removeCallbacks(completion);
		basePosition = live ? 0 : Math.max(0, Math.min(msec, duration));
		startedAt = SystemClock.uptimeMillis();
		if (playing && !live) handler.postDelayed(completion, duration - basePosition);
		if (playing) handler.postDelayed(firstFrame, FRAME_MS);
	}

	public int getCurrentPosition() {
		long pos = basePosition + (playing ? SystemClock.uptimeMillis() - startedAt : 0);
		return (int) (live ? pos : Math.min(pos, duration));
	}

	public int getDuration() {
		return duration;
	}

	public int getConfig(int key, int[] value) {
		if (key == CONFIG_DURATION && value != null && value.length > 0) {
			value[0] = duration;
			return 0;
		}
		return -1;
	}

	public int getVideoWidth() {
		return width;
	}

	public int getVideoHeight() {
		return height;
	}

	public int getAspectRatio() {
		return aspect;
	}

	public Bitmap captureFrame(int mode) {
		return prepared && width > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
	}
}
