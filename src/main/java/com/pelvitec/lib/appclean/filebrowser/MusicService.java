/*
 * Plays one audio file at a time through a single MediaPlayer for clients that bind and get the
 * instance from MusicBinder. playFile resets the player, prepares the file synchronously and calls
 * startPlayback, which requests audio focus and fades the volume in. Focus changes arrive through
 * focusListener as messages to PlaybackHandler, which pauses, restarts or ramps the volume.
 * resumeOnFocus carries the "was playing before a short loss" state between those messages. The
 * fade level lives in the handler, so fade-in and fade-out steps continue from each other.
 */
package com.pelvitec.lib.appclean.filebrowser;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MusicService extends Service {
	
	private AudioManager audioManager;
	private PowerManager.WakeLock wakeLock;
	private MediaPlayer mediaPlayer;
	private Handler handler;

	private final String TAG = "MusicService";
 
	private static final int STREAM_MUSIC = AudioManager.STREAM_MUSIC;

	private static final int MSG_NOOP = 100;

	// Used to establish communication with the activity
	private IBinder binder = new MusicBinder();
	/**
	 * Set on a transient focus loss while playing; read and cleared when focus returns.
	 */
	public boolean resumeOnFocus;
	
	private static final int MSG_RELEASE = 2;
	private static final int MSG_AUDIO_FOCUS_CHANGE = 4;
	
	private static final int MSG_FADE_OUT = 5;
	private static final int MSG_FADE_IN = 6;
	
	private static final int MSG_IDLE = 7;

	private static final int MSG_PREPARE = 1;
	public class MusicBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}
	public MusicService() {
		// The handler is built in the constructor, so it uses the looper of the thread that
		// creates the service, and every focus change and fade step runs there.
		this.handler = new PlaybackHandler(this);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

		PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wakeLock.setReferenceCounted(false);
 
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			public void onCompletion(MediaPlayer mp) {
			}
		});

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}	

	@Override
	public void onDestroy() {
		// Pending fade steps are dropped first so that none reaches the player after it is
		// released.
		handler.removeCallbacksAndMessages(null);
		audioManager.abandonAudioFocus(focusListener);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Holds the service only weakly, so queued delayed messages do not keep it reachable; once it
	 * is collected, they are ignored.
	 */
	public static class PlaybackHandler extends Handler {
		public WeakReference<MusicService> serviceRef;
		/**
		 * The current fade level, between 0.0 and 1.0, shared by all fade messages.
		 */
		public float volume = 1.0f;

		public PlaybackHandler(MusicService service) {
			this.serviceRef = new WeakReference<MusicService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			MusicService service = serviceRef.get();
			if (service != null) {

				switch (msg.what) {
				case MSG_AUDIO_FOCUS_CHANGE:
					// handle audio focus change
					switch (msg.arg1) {
					case AudioManager.AUDIOFOCUS_GAIN:
						Log.v(service.TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
						// Regaining focus after a transient loss while playing restarts from
						// silence and fades in; in any other case the volume fades back in, e.g.
						// after ducking.
						if (!service.isPlaying() && service.resumeOnFocus) {
							service.resumeOnFocus = false;
							volume = 0.0f;
							service.mediaPlayer.setVolume(volume, volume);
							service.startPlayback();
						} else {
							// restore volume
							service.handler.removeMessages(MSG_FADE_OUT);
							service.handler.sendEmptyMessage(MSG_FADE_IN);
						}
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						// Lost focus for a short time, but we have to stop
						// playback. We don't release the media player because
						// playback is likely to resume
						if (service.isPlaying())
							service.resumeOnFocus = true;
						service.pausePlayback();
						break;
					case AudioManager.AUDIOFOCUS_LOSS:
						// Lost focus for an unbounded amount of time: pause
						// playback without resuming on regain
						if (service.isPlaying())
							service.resumeOnFocus = false;
						service.pausePlayback();
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						// Lost focus for a short time, but it's ok to keep
						// playing
						// at an attenuated level
						service.handler.removeMessages(MSG_FADE_IN);
						service.handler.sendEmptyMessage(MSG_FADE_OUT);
						break;
					default:
						Log.e(service.TAG, "Unknown audio focus change code");
					}
					break;
				case MSG_FADE_OUT:
					// Steps down 0.05 every 10 ms and stops at a floor of 0.2; from 1.0 that takes
					// about 16 steps, roughly 160 ms.
					volume -= 0.05f;
					if (volume > 0.2f) {
						service.handler.sendEmptyMessageDelayed(MSG_FADE_OUT, 10);
					} else {
						volume = 0.2f;
					}
					service.mediaPlayer.setVolume(volume, volume);
					break;
				case MSG_FADE_IN:
					// Steps up 0.01 every 10 ms and stops at 1.0: about 80 steps from 0.2 and
					// about 100 from 0.0, roughly one second.
					volume += 0.01f;
					if (volume < 1.0f) {
						service.handler.sendEmptyMessageDelayed(MSG_FADE_IN, 10);
					} else {
						volume = 1.0f;
					}

					service.mediaPlayer.setVolume(volume, volume);
					break;
				case MSG_RELEASE:
					service.wakeLock.release();
					break;
				default:
					break;
				}
			}
		}
	}
	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		
		@Override
		public void onAudioFocusChange(int change) {
			// The change code travels in arg1, so handling happens on the handler's thread, in
			// order with the fade messages.
			handler.obtainMessage(MSG_AUDIO_FOCUS_CHANGE, change, 0).sendToTarget();
		}
	};

	public long getCurrentPosition() {
		// Returns -1 whenever nothing is playing, paused included; only a running player reports
		// its position in milliseconds.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) { return mediaPlayer.getCurrentPosition(); }
		return -1L;
	}

	// Pause media Player
	private void pausePlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	private void startPlayback() {
		// Focus is requested before each start, and the fade-in from the handler's current level
		// brings the volume up.
		audioManager.requestAudioFocus(focusListener, STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		mediaPlayer.start();
		handler.removeMessages(MSG_FADE_OUT);
		handler.sendEmptyMessage(MSG_FADE_IN);
	}
	// Resume media Player
	public void resumePlayback() {
		// Starts without requesting focus or fading, unlike startPlayback.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	// Check if media is currently playing
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying() ? true : false;
	}

	private void resetPlayer() {
		// Recreates the player if onDestroy nulled it, then stops and resets it so that
		// setDataSource is allowed again.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
	}
	// Reset Media Player and play the music from filePath
	public void playFile(String filePath) {
		resetPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setAudioStreamType(STREAM_MUSIC);
			// prepare blocks until the file is ready; any failure in this block is printed and
			// playback does not start.
			mediaPlayer.prepare();
			startPlayback();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Stop Media Player
	public void stopPlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

}
