/*
 * Tracks audio focus for the music stream and turns each focus change into play, pause or volume
 * actions through the FocusCallback owner. A transient loss pauses playback only when
 * canPauseNow() agrees, and it sets pausedByFocus so that the next gain resumes. A duckable loss
 * halves the volume and saves the old level, which the next gain restores. A permanent loss only
 * notifies the owner, so focus must be requested again before a later gain can arrive.
 */
package com.ralvodor.sharelibrary.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus helper.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    FocusCallback callback;
    /**
     * Set only by a transient loss that actually paused; a gain resumes playback only while this
     * is true, so a permanent loss never auto-resumes.
     */
    boolean pausedByFocus = false;
    /**
     * Volume before ducking; it stays 0 until the first duck, and the gain branch skips restoring
     * while it is 0.
     */
    int savedVolume;

    public AudioFocusHelper(Context context, FocusCallback callback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
    }

    /**
     * True only when the request is granted; the listener registered here is the same one
     * abandonFocus() removes.
     */
    public boolean requestFocus() {
        return audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                if (pausedByFocus) {
                    pausedByFocus = false;
                    notifyGain();
                }
                // Restores the volume only if it still equals the halved value: saved 10, ducked
                // to 5, current 5 on gain, so it is set back to 10; if the user changed it to 7,
                // it is left alone.
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume > 0 && currentVolume == savedVolume / 2) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            }
            // Does not set pausedByFocus, so a later gain will not resume playback on its own.
            case AudioManager.AUDIOFOCUS_LOSS:
                notifyLoss();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                if (canPause()) {
                    pausedByFocus = true;
                    notifyLoss();
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Ducking is skipped while nothing is playing or preparing, or when the volume is
                // already 0 (halving would be pointless and the restore test needs savedVolume >
                // 0).
                if (canPause() && currentVolume > 0) {
                    savedVolume = currentVolume;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                break;
            }
        }
    }

    private void notifyGain() {
        if (callback != null) {
            callback.onGainFocus();
        }
    }

    private void notifyLoss() {
        if (callback != null) {
            callback.onLossFocus();
        }
    }

    private boolean canPause() {
        return callback != null && callback.canPauseNow();
    }

    public interface FocusCallback {
        void onGainFocus();

        void onLossFocus();

        boolean canPauseNow();
    }
}
