/*
 * Plays one audio file at a time with a MediaPlayer for clients that bind through LocalBinder and
 * call its public methods. playFile resets the player, prepares the file synchronously and starts
 * playback after asking for audio focus. Focus changes are posted to ServiceHandler, which pauses,
 * resumes or ducks playback. Fades step a volume kept in the handler every 10 ms through
 * self-posted messages. onDestroy drops pending messages, gives up focus and releases the player.
 */
package com.ll.lib.appclean.filebrowser;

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
    private final String TAG = MusicService.class.getSimpleName();

    /**
     * Returned from onBind, so bound clients in the same process can reach this instance through
     * getService.
     */
    private IBinder binder = new LocalBinder();
    /**
     * Created in onCreate as non-reference-counted, so a single release frees it however often it
     * was acquired.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set when a transient focus loss pauses audio that was playing. The next focus gain consumes
     * it to restart playback.
     */
    public boolean resumeOnFocusGain;

    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;

    private static final int MSG_RELEASE_WAKE_LOCK = 2;
    private static final int MSG_AUDIO_FOCUS_CHANGE = 4;
    private static final int MSG_FADE_OUT = 5;
    private static final int MSG_FADE_IN = 6;

    /**
     * Created during service construction, so it uses the main thread's looper.
     */
    private Handler handler = new ServiceHandler(this);

    /**
     * A static class that holds the service only weakly, so delayed fade messages do not keep the
     * service strongly reachable. Messages are dropped once the service has been collected.
     */
    public static class ServiceHandler extends Handler {
        public WeakReference<MusicService> serviceRef;

        public ServiceHandler(MusicService service) {
            this.serviceRef = new WeakReference<MusicService>(service);
        }

        /**
         * The current fade level, shared by fade-in and fade-out. Fades keep it between 0.2 and
         * 1.0, but a focus-regain restart drops it to 0.
         */
        public float volume = 1.0f;

        @Override
        public void handleMessage(Message msg) {
            MusicService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RELEASE_WAKE_LOCK:
                    service.wakeLock.release();
                    break;
                case MSG_AUDIO_FOCUS_CHANGE:
                    // Check the type of focus change
                    switch (msg.arg1) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.v(service.TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
                            // check to see if we have gained / increased focus, resume playback if necessary
                            if (!service.isPlaying() && service.resumeOnFocusGain) {
                                service.resumeOnFocusGain = false;
                                volume = 0.0f;
                                service.mediaPlayer.setVolume(volume, volume);
                                service.startPlayback();
                            } else {
                                service.handler.removeMessages(MSG_FADE_OUT);
                                service.handler.sendEmptyMessage(MSG_FADE_IN);
                            }
                            break;
                        // Ducking lowers the volume instead of pausing.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            service.handler.removeMessages(MSG_FADE_IN);
                            service.handler.sendEmptyMessage(MSG_FADE_OUT);
                            break;
                        // A transient loss remembers whether audio was playing, so the next gain
                        // can resume it.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (service.isPlaying()) {
                                service.resumeOnFocusGain = true;
                            }
                            service.pausePlayer();
                            break;
                        // A permanent loss clears the resume flag, so a later gain does not
                        // restart playback.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (service.isPlaying()) {
                                service.resumeOnFocusGain = false;
                            }
                            service.pausePlayer();
                            break;
                        default:
                            Log.e(service.TAG, "Unknown audio focus change code");
                    }
                    break;

                // The volume drops 0.05 every 10 ms until it is no longer above 0.2, then clamps
                // at 0.2. From 1.0 that takes roughly 16 steps, about 160 ms.
                case MSG_FADE_OUT:
                    volume -= .05f;
                    if (volume > .2f) {
                        service.handler.sendEmptyMessageDelayed(MSG_FADE_OUT, 10);
                    } else {
                        volume = .2f;
                    }
                    service.mediaPlayer.setVolume(volume, volume);
                    break;

                // The volume rises 0.01 every 10 ms up to 1.0. That is about 80 steps (0.8 s) from
                // 0.2, or 100 steps from 0.
                case MSG_FADE_IN:
                    volume += .01f;
                    if (volume < 1.0f) {
                        service.handler.sendEmptyMessageDelayed(MSG_FADE_IN, 10);
                    } else {
                        volume = 1.0f;
                    }
                    service.mediaPlayer.setVolume(volume, volume);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        // Keeps the CPU awake while the player is playing.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        wakeLock.setReferenceCounted(false);

        // Nothing happens at the end of a track. The player stays completed until playFile resets
        // it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Drops pending fade messages before the player is released, so none of them can touch a
        // released player.
        handler.removeCallbacksAndMessages(null);
        audioManager.abandonAudioFocus(focusChangeListener);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void startPlayback() {
        // Let's get focus, shall we?
        audioManager.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // Playback starts whatever requestAudioFocus returned.
        mediaPlayer.start();

        // Cancels any fade-out and fades up from the current handler volume.
        handler.removeMessages(MSG_FADE_OUT);
        handler.sendEmptyMessage(MSG_FADE_IN);

    }

    /**
     * Recreates the player if it is null, then returns it to the idle state so setDataSource can
     * be called.
     */
    private void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

    /**
     * Returns -1 whenever nothing is playing, including while paused.
     */
    public long getCurrentPosition() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return -1L;
    }

    public void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    public void resumePlayback() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            try {
                // start throws IllegalStateException if no file has been prepared. That case is
                // only logged.
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Log.w(TAG, "Player is not prepared, cannot resume", e);
            }
        }
    }

    private void pausePlayer() {
        if (mediaPlayer != null &&  mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Forwards the change to the handler, so focus changes are handled in message order on
            // the handler's thread.
            handler.obtainMessage(MSG_AUDIO_FOCUS_CHANGE, focusChange, 0).sendToTarget();
        }
    };


    /**
     * Prepares synchronously, so this blocks the caller until the file is ready. Any listed
     * exception is printed and playback does not start.
     */
    public void playFile(String fileName) {
        resetPlayer();
        try {
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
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
}
