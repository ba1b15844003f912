/*
 * Builds its row of labels and a 0..100 seek bar in code, then works in two directions. Taps and
 * drags become MediaControl calls, while the player drives the display through the setters and
 * completePlay or reset. Until setMediaControl is called, every user action is ignored. Times
 * pushed in are milliseconds; the seek bar and buffer values are always percent.
 */
package com.ralvodor.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The control bar of BabyVideoPlayer: play/pause, elapsed and total time, a seek bar that also
 * shows how much is buffered, back (full screen only) and replay once the video
 * has finished. It does not play anything itself: every action goes to the MediaControl the player
 * sets, and the player pushes state and progress back.
 */
public class BabyMediaController extends LinearLayout implements View.OnClickListener {

    public enum PageType {SHRINK, EXPAND}

    public enum PlayState {PLAY, PAUSE}

    /** START/STOP: the user starts/stops dragging the bar; DOING: the bar was moved to a new place. */
    public enum ProgressState {START, DOING, STOP}

    public interface MediaControl {
        void onShowController();

        /** replayType: 0 replays from the start. */
        void onReplay(int replayType);

        void onPlayTurn();

        void onBack();

        /** progress: 0..100 of the video length. */
        void onProgressChange(ProgressState state, int progress);

        void onSkip(int seconds);
    }

    private final TextView backView;
    private final TextView playView;
    private final TextView timeView;
    private final SeekBar seekBar;
    private final TextView durationView;
    private final TextView replayView;
    /**
     * Null until setMediaControl; every forwarding path checks it first.
     */
    private MediaControl mediaControl;
    /**
     * SHRINK matches the back label being hidden in the constructor; setPageType keeps the two in
     * step.
     */
    private PageType pageType = PageType.SHRINK;

    public BabyMediaController(Context context) {
        this(context, null);
    }

    public BabyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        // The order of these calls is the left-to-right order of the row: back, play, elapsed
        // time, seek bar, total time, replay.
        backView = addText(context, "返回");
        playView = addText(context, "播放");
        timeView = addText(context, "00:00");
        seekBar = new SeekBar(context);
        // A maximum of 100 makes every seek bar value a percentage, the unit onProgressChange and
        // setProgressBar use.
        seekBar.setMax(100);
        // Zero width with weight 1 gives the bar whatever space the text views leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        durationView = addText(context, "00:00");
        replayView = addText(context, "重播");
        replayView.setVisibility(GONE);
        backView.setVisibility(GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the changes made by updatePlayTime, setProgressBar and
                // completePlay, so those are not sent back to the player as drags.
                if (fromUser && mediaControl != null) {
                    mediaControl.onProgressChange(ProgressState.DOING, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (mediaControl != null) {
                    // START and STOP report the bar's current value, so the player gets the place
                    // where a drag began and ended.
                    mediaControl.onProgressChange(ProgressState.START, bar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mediaControl != null) {
                    mediaControl.onProgressChange(ProgressState.STOP, bar.getProgress());
                }
            }
        });
        // The controller's own background is clickable too; such taps land in onClick's last
        // branch.
        setOnClickListener(this);
    }

    private TextView addText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xFFFFFFFF);
        // 8 dp in pixels: at density 2 the padding is 16 px, and the cast drops any fraction.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        // Every label shares this one listener; onClick tells them apart by identity.
        tv.setOnClickListener(this);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setMediaControl(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }

    @Override
    public void onClick(View v) {
        if (mediaControl == null) {
            return;
        }
        if (v == playView) {
            mediaControl.onPlayTurn();
        } else if (v == replayView) {
            mediaControl.onReplay(0);
        } else if (v == backView) {
            mediaControl.onBack();
        } else {
            mediaControl.onShowController();
        }
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
        boolean expand = pageType == PageType.EXPAND;
        backView.setVisibility(expand ? VISIBLE : GONE);
    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPlayState(PlayState state) {
        // The label swaps with the state. Replay is hidden as soon as playback resumes, but only
        // completePlay shows it again.
        playView.setText(state == PlayState.PLAY ? "暂停" : "播放");
        if (state == PlayState.PLAY) {
            replayView.setVisibility(GONE);
        }
    }

    /** Times in ms. */
    public void updatePlayTime(int progress, int duration) {
        timeView.setText(formatTime(progress));
        durationView.setText(formatTime(duration));
        // Skipped when duration is 0 to avoid dividing by zero. 100L keeps the product in long,
        // because 30,000,000 ms × 100 would overflow int. For example, 30,000 of 120,000 ms gives
        // 25.
        if (duration > 0) {
            seekBar.setProgress((int) (progress * 100L / duration));
        }
    }

    /** Both in percent of the video length. */
    public void setProgressBar(int viewProgress, int bufferProgress) {
        seekBar.setProgress(viewProgress);
        seekBar.setSecondaryProgress(bufferProgress);
    }

    /** The video has played to its end (duration in ms): the bar is full and replay is offered. */
    public void completePlay(int duration) {
        updatePlayTime(duration, duration);
        // Fills the bar even when duration is 0, a case updatePlayTime skips.
        seekBar.setProgress(100);
        setPlayState(PlayState.PAUSE);
        replayView.setVisibility(VISIBLE);
    }

    /** Back to the start: nothing played, nothing buffered. */
    public void reset() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        // The total time label keeps its last value.
        timeView.setText(formatTime(0));
        replayView.setVisibility(GONE);
        setPlayState(PlayState.PAUSE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private static String formatTime(int ms) {
        // Counts whole seconds, with negatives clamped to 0: 3,725,000 ms gives 1:02:05, and
        // 65,000 ms gives 01:05.
        int total = Math.max(0, ms / 1000);
        int h = total / 3600;
        int m = total % 3600 / 60;
        int s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
