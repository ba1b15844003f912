/*
 * Bound service that owns one MediaPlayer and a small state machine. play() moves the state from
 * idle to preparing. onPrepared then calls startPlayback(), which reaches playing only if audio
 * focus is granted. Pause goes to paused, and reset or stop goes back to idle. A self-reposting
 * Runnable reports progress to the PlaybackListener every 200 ms while the player plays.
 * AudioFocusHelper and a broadcast receiver feed outside events in: focus changes drive the player
 * directly, while the notification actions are only forwarded to the listener. Clients get the
 * instance through AudioBinder and must set a listener to receive any callbacks.
 */
package com.ralvodor.sharelibrary.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.StopAudioEvent;
import com.ralvodor.util.AppLog;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = AudioService.class.getSimpleName();

    /**
     * The state field, not player.isPlaying(), decides what the focus callbacks, getPosition() and
     * getDuration() do.
     */
    private static final int STATE_IDLE = -1;
    private static final int STATE_PREPARING = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    Handler handler;
    AudioFocusHelper focusHelper;
    MediaPlayer player;
    PlaybackListener listener;
    Object tag;
    BroadcastReceiver actionReceiver;
    int state = STATE_IDLE;
    String currentUrl, currentTitle;
    /**
     * Reposts itself every 200 ms even while paused and reports only while playing; only
     * removeCallbacks in play(), pausePlayback() and onDestroy() stop it.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying() && listener != null) {
                listener.onProgress(player.getCurrentPosition(), player.getDuration());
            }
            handler.postDelayed(this, 200);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusHelper.register(this);
        handler = new Handler();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        // Gain resumes only from paused. Loss drops a pending prepare by resetting, or pauses real
        // playback. canPauseNow lets transient and duck handling act only while preparing or
        // playing.
        focusHelper = new AudioFocusHelper(this, new AudioFocusHelper.FocusCallback() {

            @Override
            public void onGainFocus() {
                if (isPaused()) {
                    startPlayback();
                }
            }

            @Override
            public void onLossFocus() {
                if (isPreparing()) {
                    reset();
                } else if (isPlaying()) {
                    pausePlayback();
                }
            }

            @Override
            public boolean canPauseNow() {
                return isPreparing() || isPlaying();
            }
        });
        // These actions are not applied to the player here; each is handed to the listener, which
        // decides what to do.
        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralvodor.audio.play");
        intentFilter.addAction("com.ralvodor.audio.pause");
        intentFilter.addAction("com.ralvodor.audio.prev");
        intentFilter.addAction("com.ralvodor.audio.next");
        intentFilter.addAction("com.ralvodor.audio.stop");
        registerReceiver(actionReceiver, intentFilter);
        AppLog.logErrorTagged(TAG, "Audio server created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Order matters: the player is released and nulled before progressTask is removed, and
        // getCurrentPosition() checks for null because of that.
        player.reset();
        player.release();
        player = null;
        focusHelper.abandonFocus();
        unregisterReceiver(actionReceiver);
        handler.removeCallbacks(progressTask);
        AppLog.logErrorTagged(TAG, "Audio server destroyed");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logErrorTagged(TAG, "Audio server bind");
        return new AudioBinder();
    }

    /**
     * Delivered through the EventBusHelper registration made in onCreate.
     */
    public void onEvent(StopAudioEvent event) {
        stopAndExit();
    }

    /**
     * Notifies the listener first, then pauses before resetting, and finally ends the service.
     */
    public void stopAndExit() {
        if (listener != null) {
            listener.onStop();
        }
        player.pause();
        reset();
        stopSelf();
    }

    public void reset() {
        // Idle means the player was already reset or never given a source, so a second reset is
        // skipped.
        if (isIdle()) return;
        player.reset();
        setIdle();
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public void setIdle() {
        state = STATE_IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        startPlayback();
    }

    /**
     * When focus is refused nothing changes: the state stays preparing or paused and the listener
     * gets no callback.
     */
    public void startPlayback() {
        if (focusHelper.requestFocus()) {
            player.start();
            setPlaying();
            handler.post(progressTask);
            if (listener != null) {
                listener.onPlaying();
            }
        }
    }

    public void setPlaying() {
        state = STATE_PLAYING;
    }

    /**
     * Playback is asynchronous: this only starts preparing, and onPrepared later calls
     * startPlayback(). A bad URL or player error drops the state to idle and reports onError(0).
     */
    public void play(String url, String title) {
        try {
            currentTitle = title;
            currentUrl = url;
            player.reset();
            player.setDataSource(url);
            player.prepareAsync();
            setPreparing();
            handler.removeCallbacks(progressTask);
        } catch (Exception e) {
            e.printStackTrace();
            setIdle();
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    public void setPreparing() {
        state = STATE_PREPARING;
        if (listener != null) {
            listener.onPreparing();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompleted();
        }
    }

    public void pausePlayback() {
        player.pause();
        setPaused();
        if (listener != null) {
            listener.onPausedNotice();
        }
        handler.removeCallbacks(progressTask);
    }

    public void setPaused() {
        state = STATE_PAUSED;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * progress is a 0..1 fraction of the duration: with a duration of 200000 ms and progress 0.25,
     * the target is 50000 ms. With apply false this only previews that position to the listener;
     * with true it seeks and reports the player's actual position.
     */
    public void seek(float progress, boolean apply) {
        int duration = player.getDuration();
        if (!apply) {
            if (listener != null) {
                listener.onProgress((int) (progress * duration), duration);
            }
        } else {
            player.seekTo((int) (progress * duration));
            if (listener != null) {
                listener.onProgress(player.getCurrentPosition(), duration);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Nothing to do for now.
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    /**
     * Returns 0 unless playing or paused, so the player is never asked for a position while idle
     * or preparing.
     */
    public int getPosition() {
        return isPlaying() || isPaused() ? player.getCurrentPosition() : 0;
    }

    /**
     * Unlike getPosition(), this ignores the state and asks the player directly; a null player or
     * a thrown exception yields 0.
     */
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        int time = 0;
        try {
            time = player.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public int getDuration() {
        return isPlaying() || isPaused() ? player.getDuration() : 0;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Local binder that hands out this service instance.
     */
    public class AudioBinder extends Binder {
        public AudioService getService() {
            // Return this instance so clients can call public methods
            return AudioService.this;
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving with no listener set are dropped silently.
            if (listener == null) return;
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.ralvodor.audio.play")) {
                listener.onStarted();
            } else if (TextUtils.equals(action, "com.ralvodor.audio.pause")) {
                listener.onPaused();
            } else if (TextUtils.equals(action, "com.ralvodor.audio.prev")) {
                listener.onPlayPrevious();
            } else if (TextUtils.equals(action, "com.ralvodor.audio.next")) {
                listener.onPlayNext();
            } else if (TextUtils.equals(action, "com.ralvodor.audio.stop")) {
                listener.onStop();
            }
        }
    }
}
