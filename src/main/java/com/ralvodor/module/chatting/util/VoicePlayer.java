/*
 * Plays local voice files with one reused MediaPlayer and reports playback progress as a
 * percentage. Output routing is chosen once, at construction, from the chat SDK's speaker option.
 * Each successful play requests audio focus, and losing focus stops playback. play stores the
 * playing flag, the item's path, a duration that getProgress treats as seconds, and a start time.
 * A main-looper handler then reports progress every 400 ms while the flag is set and sends a final
 * 100 once the flag clears.
 */
package com.ralvodor.module.chatting.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralvodor.module.chatting.liaoliao.item.VoiceItem;
import com.ralvodor.sharelibrary.audio.AudioFocusHelper;
import com.easemob.chat.EMChatManager;

import java.io.File;

public class VoicePlayer {
    private AudioFocusHelper audioController;
    private MediaPlayer mediaPlayer;
    private boolean playing;
    private PlaybackListener listener;
    private long duration;
    private String currentPath;
    private long startTime;

    private VoiceItem session;
    private ProgressHandler progressHandler;
    private static final int PROGRESS_MSG_WHAT = 20170221;
    public static final int PLAYING_CODE = 1;//播放出错回调

    public interface PlaybackListener {

        void onProgress(int percent);

        void onError(int errorCode);//errorCode播放出错回调，PLAYING_CODE=1代表播放文件不存在
    }

    public VoicePlayer(Context context, PlaybackListener listener) {
        this.listener = listener;
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        progressHandler = new ProgressHandler(Looper.getMainLooper());
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioController = new AudioFocusHelper(context, new AudioFocusHelper.FocusCallback() {
            @Override
            public void onLossFocus() {
                // Losing focus stops playback, and onGainFocus does nothing, so playback does not
                // resume.
                stop();
            }

            @Override
            public void onGainFocus() {

            }

            @Override
            public boolean canPauseNow() {
                return VoicePlayer.this.isPlaying();
            }
        });
        // Speaker on uses normal mode and the ring stream; otherwise in-call mode with the
        // voice-call stream sends audio to the earpiece. Changing the option later does not affect
        // an existing player.
        if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    public void play(final String bindingPath, String target, long duration) {
        // Tapping the item that is already playing stops it and returns, so it acts as a toggle; a
        // different item stops the current one and goes on to play the new file.
        if (isPlaying()) {
            stop();
            if (TextUtils.equals(bindingPath, getCurrentPath())) {
                return;
            }
        }

        File file = new File(target);
        // A missing file reports PLAYING_CODE and leaves the stored path and duration unchanged.
        if (!file.exists()) {
            if (null != listener) {
                listener.onError(PLAYING_CODE);
            }
            return;
        }
        try {
            // reset is needed because the same MediaPlayer is reused across calls and cannot take
            // a new data source while it still holds the old one.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(target);
            // prepare is synchronous, so start can follow at once; an exception here is only
            // printed, and none of the state below is set.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // The flag is set before the timer starts because the first tick stops rescheduling
            // when the flag is false.
            setPlaying(true);
            setCurrentPath(bindingPath);
            setDuration(duration);
            audioController.requestFocus();
            mediaPlayer.start();
            startProgressTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Only stops the player and clears the flag; the handler sees this on its next tick, reports
     * 100 and stops. Focus and the current path are kept.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        setPlaying(false);
    }

    public int getProgress() {
        // Example: for a duration of 5, 2500 ms elapsed gives 2500*100/5000 = 50. A duration of 0
        // is reported as 100, since any elapsed time already exceeds it.
        long duration = getDuration() * 1000;
        if (duration <= 0) {
            return 100;
        }
        float percent = (System.currentTimeMillis() - getStartTime()) * 100 / duration;
        // Not playing also returns 100, so a stopped item always reads as finished.
        return (int) (percent >= 100 || !isPlaying() ? 100 : percent);
    }

    public void release() {
        if (audioController != null) {
            audioController.abandonFocus();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // Pending ticks are removed so the handler does not call the listener after release.
        progressHandler.removeMessages(PROGRESS_MSG_WHAT);
    }

    /**
     * 启动进度计时
     */
    private void startProgressTimer() {
        setStartTime(System.currentTimeMillis());
        progressHandler.removeMessages(PROGRESS_MSG_WHAT);
        progressHandler.sendEmptyMessage(PROGRESS_MSG_WHAT);
    }

    class ProgressHandler extends Handler {

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != listener) {
                int progress = getProgress();
                //播放进度回调
                listener.onProgress(progress);
                // After the flag clears, the listener gets the 100 from getProgress and then this
                // extra 100.
                if (!isPlaying()) {
                    listener.onProgress(100);
                }
            }
            if (isPlaying()) {
                sendEmptyMessageDelayed(PROGRESS_MSG_WHAT, 400);
            } else {
                removeMessages(PROGRESS_MSG_WHAT);
            }
        }
    }
}
