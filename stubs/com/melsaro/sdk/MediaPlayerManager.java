/* Stand-in for the Mercury ad SDK's media player manager: the one shared android.media.MediaPlayer behind the
 * BC video ad views (feed, splash, detail), the player view that currently holds it, and the sound state. */
package com.melsaro.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import cn.zenvabex.bc.player.widget.BCPlayerAbstractVideoView;

public final class MediaPlayerManager {
    /** The view the shared player draws into now (the last one created or bound). */
    public static BCPlayerAbstractVideoView playerView;
    /** The splash/focus player that other screens stop before playing their own. */
    public static BCPlayerAbstractVideoView currentPlayer;
    /** Position (ms) to go back to once the player is prepared again; 0 for none. */
    public static int seekPosition;
    /** Stream volume before the ad muted it. */
    public static int savedVolume = -1;
    /** Set while the user himself changes the volume, so the volume receiver does not take it for an outside change. */
    public static boolean volumeChangedByUser;

    private static MediaPlayer player;
    private static Context appContext;
    private static boolean feedPlaying;
    private static boolean loadingToastDisabled;
    private static boolean prepared;

    private MediaPlayerManager() {
    }

    /** Keeps the application context; loadingToastDisabled switches the "loading" toast off. */
    public static void init(Context context, boolean disableLoadingToast) {
        appContext = context == null ? null : context.getApplicationContext();
        loadingToastDisabled = disableLoadingToast;
        init();
    }

    /** Makes the shared player if there is none. */
    public static synchronized void init() {
        if (player == null) {
            player = new MediaPlayer();
            prepared = false;
        }
    }

    public static void initPlayer() {
        init();
    }

    private static MediaPlayer player() {
        init();
        return player;
    }

    public static boolean isLoadingToastDisabled() {
        return loadingToastDisabled;
    }

    public static void setFeedPlaying(boolean playing) {
        feedPlaying = playing;
    }

    public static boolean isFeedPlaying() {
        return feedPlaying;
    }

    public static void setDisplay(SurfaceHolder holder) {
        player().setDisplay(holder);
    }

    public static void setAudioStreamType(int type) {
        player().setAudioStreamType(type);
    }

    public static void setDataSource(String path) throws java.io.IOException {
        prepared = false;
        player().setDataSource(path);
    }

    public static void prepareAsync() {
        MediaPlayer p = player();
        p.setOnPreparedListener(new PreparedTracker(preparedListener));
        p.prepareAsync();
    }

    private static MediaPlayer.OnPreparedListener preparedListener;

    /** Remembers that the player is prepared before handing the event to the view. */
    private static final class PreparedTracker implements MediaPlayer.OnPreparedListener {
        private final MediaPlayer.OnPreparedListener next;

        PreparedTracker(MediaPlayer.OnPreparedListener next) {
            this.next = next;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (next != null) {
                next.onPrepared(mp);
            }
        }
    }

    public static void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
        player().setOnPreparedListener(new PreparedTracker(l));
    }

    public static void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        player().setOnBufferingUpdateListener(l);
    }

    public static void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        player().setOnCompletionListener(l);
    }

    public static void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        player().setOnErrorListener(l);
    }

    public static void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        player().setOnInfoListener(l);
    }

    public static void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        player().setOnVideoSizeChangedListener(l);
    }

    public static void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        player().setOnSeekCompleteListener(l);
    }

    public static void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    /** Plays on from where it was paused. */
    public static void resume() {
        start();
    }

    /** Plays again from the start. */
    public static void restart() {
        if (player != null && prepared) {
            player.seekTo(0);
            player.start();
        }
    }

    public static void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public static void stop() {
        if (player != null && prepared) {
            player.stop();
            prepared = false;
        }
    }

    public static void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    public static boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public static int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public static int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public static int getVideoWidth() {
        return player != null && prepared ? player.getVideoWidth() : 0;
    }

    public static int getVideoHeight() {
        return player != null && prepared ? player.getVideoHeight() : 0;
    }

    /** Back to the idle state, keeping the player. */
    public static void reset() {
        if (player != null) {
            player.reset();
            prepared = false;
        }
    }

    /** The surface went away: keep the position so playback can go on when it comes back. */
    public static void onSurfaceDestroyed() {
        if (player != null && prepared) {
            seekPosition = player.getCurrentPosition();
            pause();
            player.setDisplay(null);
        }
    }

    /** Home pressed while playing full screen: pause and remember where. */
    public static void onHomePressed() {
        if (player != null && prepared) {
            seekPosition = player.getCurrentPosition();
        }
        pause();
    }

    /** The device volume changed (VolumnChangeReceiver): tell the playing view unless the view itself changed it. */
    public static void onVolumeChanged() {
        if (volumeChangedByUser || appContext == null) {
            volumeChangedByUser = false;
            return;
        }
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /** Mutes the music stream (saving its volume) or puts the saved volume back. */
    public static void setMute(Context context, boolean mute) {
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (mute) {
            int now = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (now > 0) {
                savedVolume = now;
            }
            am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            int back = savedVolume > 0 ? savedVolume : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
            am.setStreamVolume(AudioManager.STREAM_MUSIC, back, 0);
        }
    }

    /** Lets the player go. */
    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public static void releasePlayer() {
        release();
    }

    /** Lets the player and every view holding it go. */
    public static void releaseAll() {
        release();
        playerView = null;
        currentPlayer = null;
        seekPosition = 0;
        feedPlaying = false;
    }
}
