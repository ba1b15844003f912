/*
 * A player control bar with a play/pause toggle, a seek bar and labels for current and total time.
 * The button flips the local playing flag and icon before telling the listener to pause or play,
 * and releasing the seek bar reports its position as a fraction. The player pushes position back
 * through updateProgress, which also formats the times, and resetProgress clears everything to
 * zero.
 */
package com.ralvodor.sharelibrary.livestream;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvodor.sharelibrary.R;

import java.util.Formatter;
import java.util.Locale;

public class LivePlayController extends FrameLayout {

    /**
     * A package-visible flag that only tracks what the button shows; setPlaying keeps the icon in
     * step with it.
     */
    boolean playing;
    private ImageView playPauseButton;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar progressBar;
    LiveStreamSeekListener listener;

    public LivePlayController(Context context) {
        super(context);
        initView();
    }

    public LivePlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LivePlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bm_live_play_controller, this, true);
        playPauseButton = findViewById(R.id.btn_play_pause);
        currentTimeText = findViewById(R.id.tv_current);
        progressBar = findViewById(R.id.progress);
        durationText = findViewById(R.id.tv_duration);
        // Starts paused, so the button shows the play icon before any player state arrives.
        setPlaying(false);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is updated before the listener runs, so the listener sees the new state
                // through isPlaying().
                if (isPlaying()) {
                    // playing
                    setPlaying(false);
                    // pause
                    if (listener != null) {
                        listener.onPauseClick();
                    }
                } else {
                    setPlaying(true);
                    // resume
                    if (listener != null) {
                        listener.onPlayClick();
                    }
                }
            }
        });
        // SeekBar.getThumb needs API 16, so older devices keep the default colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            progressBar.getThumb().setColorFilter(getResources().getColor(R.color._ffe100), PorterDuff.Mode.SRC_ATOP);
            progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color._d8d8d8), PorterDuff.Mode.SRC_ATOP);
        }
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release is reported, not every drag step; the value is progress / 100,
                // so with a max of 100 a thumb at 37 gives 0.37.
                float value = seekBar.getProgress() / 100f;
                if (listener != null) {
                    listener.onSeek(value);
                }
            }
        });
    }

    public void setListener(LiveStreamSeekListener listener) {
        this.listener = listener;
    }


    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (this.playing) {
            // While playing, the button shows the pause icon, which is the action a tap will take.
            playPauseButton.setImageResource(R.drawable.bm_icon_play_controller_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.bm_icon_play_controller_play);
        }
    }

    public void updateProgress(long position, long duration, int progress, int secondaryProgress) {
        // Negative progress is clamped to 0.
        progressBar.setProgress(progress <= 0 ? 0 : progress);
        // A zero or negative secondary value leaves the previous buffered level in place; only
        // resetProgress clears it.
        if (secondaryProgress > 0) {
            progressBar.setSecondaryProgress(secondaryProgress);
        }
        currentTimeText.setText(formatTime(position));
        durationText.setText(formatTime(duration));
    }

    public void setDurationVisible(boolean visible) {
        if (visible) {
            currentTimeText.setVisibility(VISIBLE);
            durationText.setVisibility(VISIBLE);
        } else {
            currentTimeText.setVisibility(GONE);
            durationText.setVisibility(GONE);
        }
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeText.setText("00:00");
        durationText.setText("00:00");
    }

    private String formatTime(long time) {
        // Values of zero or below, and values of a full day (86,400,000 ms) or more, show as
        // 00:00.
        if (time <= 0 || time >= (1000L * 60 * 60 * 24)) {
            return "00:00";
        }

        // Milliseconds are truncated to whole seconds: 3,725,000 ms gives 1:02:05, and 65,000 ms
        // gives 01:05.
        time = time / 1000;
        long seconds = time % 60;
        long minutes = (time / 60) % 60;
        long hours = time / 3600;
        StringBuilder sb = new StringBuilder();
        // Uses the default locale, so digit shapes follow the device setting.
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

}
