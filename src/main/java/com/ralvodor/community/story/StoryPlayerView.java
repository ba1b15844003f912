/*
 * Custom RelativeLayout that draws the story player and sends user input to a StoryPlayerListener,
 * while the host drives the display through its setters. Dragging on the progress bar turns the
 * touch x into a 0–1 ratio and reports it as a seek with a drag-stopped flag. setProgress updates
 * are ignored during the drag. The cover spins while playing using a repeating animator that
 * continues from the last angle. The current story's column type selects the day or night theme,
 * and each theme also tells the listener its colors.
 */
package com.ralvodor.community.story;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.community.R;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.view.CircleImageView;
import com.lantemex.ImageLoaders;

public class StoryPlayerView extends RelativeLayout {

    /**
     * Public static and mutable, so a change here affects every instance the next time a theme is
     * applied.
     */
    public static int DAY_TEXT_COLOR = 0xff333333;
    public static int NIGHT_TEXT_COLOR = 0xffffffff;

    private ImageView backgroundView;
    private CircleImageView coverView;

    private StoryPlayerProgressBar progressBar;
    private TextView tvDuration, tvCurrent;
    private ImageView playPauseButton, nextButton, prevButton;

    /**
     * May be null; every click and touch path checks it before calling.
     */
    StoryPlayerListener listener;
    private ImageView timeIcon;
    private TextView titleView;
    private TextView schedulerView;
    private ImageView sloganView;
    private ValueAnimator rotateAnimator;
    /**
     * Set by showPlaying and showPaused and passed to onPlayPauseClick, so the listener knows
     * whether the click means pause or play.
     */
    private boolean playing = false;
    /**
     * Fraction of a turn reached by the cover, saved so the next animator continues from it. For
     * example, stopping at 0.25 makes the next animator run from 0.25 to 1.25, which is 90° to
     * 450°.
     */
    private float rotation;
    private boolean userDragging = false;

    public StoryPlayerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public StoryPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoryPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bm_community_story_layout_player, this);

        progressBar = (StoryPlayerProgressBar) findViewById(R.id.progressBar);
        tvCurrent = (TextView) findViewById(R.id.tv_cur);
        tvDuration = (TextView) findViewById(R.id.tv_duration);
        playPauseButton = (ImageView) findViewById(R.id.iv_playpause);
        prevButton = (ImageView) findViewById(R.id.iv_prev);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        coverView = (CircleImageView) findViewById(R.id.iv_cover);

        titleView = (TextView) findViewById(R.id.tv_title);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);

        timeIcon = (ImageView) findViewById(R.id.iv_time);
        schedulerView = (TextView) findViewById(R.id.tv_scheduler);
        sloganView = (ImageView) findViewById(R.id.iv_slogan);
        // A touch at x=100 on a 400-wide bar gives 0.25, and values outside the bar clamp to 0 or
        // 1. Parents may not intercept the touch until it ends with up or cancel. The touch is
        // consumed only while the bar is enabled.
        progressBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!progressBar.isEnabled()) return false;
                requestDisallowInterceptTouchEvent(true);
                int width = v.getWidth();
                float ratio = event.getX() / width;
                if (ratio < 0) {
                    ratio = 0;
                }
                if (ratio > 1) {
                    ratio = 1;
                }
                progressBar.setProgress(ratio);
                boolean stopped = event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL;
                userDragging = !stopped;
                if (listener != null) {
                    listener.onSeek(ratio, stopped);
                }
                if (stopped) {
                    requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });

        // The scheduler text and the clock icon share one listener, so a tap on either opens the
        // scheduler.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSchedulerClick();
                }
            }
        };
        schedulerView.setOnClickListener(clickListener);
        timeIcon.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayPauseClick(playing);
                }
            }
        });
        // The next button always reports a user skip.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextClick(true);
                }
            }
        });
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrevClick();
                }
            }
        });
    }

    /**
     * Ignored while the user drags, so playback progress does not pull the thumb away from the
     * finger.
     */
    public void setProgress(float progress) {
        if (!userDragging) {
            progressBar.setProgress(progress);
        }
    }

    public void setCurrent(String text) {
        tvCurrent.setText(text);
    }

    public void setDuration(String text) {
        tvDuration.setText(text);
    }

    public void setStoryPlayerListener(StoryPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Pivots at the center of the measured size so the cover spins around its middle. If layout
     * has not run yet, both pivots are 0.
     */
    public void showPlaying() {
        playing = true;
        playPauseButton.setImageResource(R.drawable.icon_community_story_player_pause);
        coverView.setPivotX(coverView.getMeasuredWidth() / 2);
        coverView.setPivotY(coverView.getMeasuredHeight() / 2);
        startRotation();
    }

    public void showPaused() {
        playing = false;
        playPauseButton.setImageResource(R.drawable.icon_community_story_player_play);
        stopRotation();
    }

    public void setProgressEnabled(boolean enabled) {
        progressBar.setEnabled(enabled);
    }

    public void setNextStory(String text) {
    }

    public void setSchedulerText(String text) {
        schedulerView.setText(text);
    }

    /**
     * A null story leaves the view unchanged. Column type 1 uses the day theme and anything else
     * the night theme. The scheduler text and clock icon show only for column type 0, and the
     * slogan shows only when columnImg is non-empty.
     */
    public void setCurrentStory(MusicStoryBean.MusicStory story) {
        if (story == null) {
            return;
        }
        if (isColumnStory(story)) {
            applyDayTheme();
        } else {
            applyNightTheme();
        }
        Context context = getContext();
        titleView.setText(story.title);
        ImageLoaders.displayWithDefault(context, story.thumbnail, coverView);

        schedulerView.setVisibility(story.columnType == 0 ? View.VISIBLE : View.INVISIBLE);
        timeIcon.setVisibility(story.columnType == 0 ? View.VISIBLE : View.INVISIBLE);
        if (TextUtils.isEmpty(story.columnImg)) {
            sloganView.setVisibility(View.INVISIBLE);
        } else {
            sloganView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The second color passed to onThemeChanged is the scheduler title color: white in the day
     * theme, dark blue in the night theme.
     */
    public void applyDayTheme() {
        titleView.setTextColor(DAY_TEXT_COLOR);
        schedulerView.setTextColor(DAY_TEXT_COLOR);
        coverView.setBorderColor(0xD0000000);
        backgroundView.setImageResource(R.drawable.bm_community_story_day);
        nextButton.setColorFilter(DAY_TEXT_COLOR);
        prevButton.setColorFilter(DAY_TEXT_COLOR);
        timeIcon.setColorFilter(DAY_TEXT_COLOR);
        playPauseButton.setColorFilter(DAY_TEXT_COLOR);
        if(listener != null)
            listener.onThemeChanged(DAY_TEXT_COLOR, 0xffffffff);
    }

    public void applyNightTheme() {
        titleView.setTextColor(NIGHT_TEXT_COLOR);
        schedulerView.setTextColor(NIGHT_TEXT_COLOR);
        coverView.setBorderColor(0x33000000);
        backgroundView.setImageResource(R.drawable.bm_community_story_night);
        nextButton.setColorFilter(NIGHT_TEXT_COLOR);
        prevButton.setColorFilter(NIGHT_TEXT_COLOR);
        timeIcon.setColorFilter(NIGHT_TEXT_COLOR);
        playPauseButton.setColorFilter(NIGHT_TEXT_COLOR);
        if(listener != null)
            listener.onThemeChanged(NIGHT_TEXT_COLOR, 0xff05134d);
    }

    private boolean isColumnStory(MusicStoryBean.MusicStory story) {
        return story != null && story.columnType == 1;
    }

    /**
     * The previous animator is cancelled first so two animators never drive the cover. One pass is
     * one full turn every 40000 ms, restarting without limit. Frames that arrive while not playing
     * do not move the cover or the saved angle.
     */
    private void startRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ValueAnimator.ofFloat(rotation, rotation + 1);
        rotateAnimator.setDuration(40000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (playing) {
                    coverView.setRotation(value * 360);
                    rotation = value;
                }
            }
        });
        rotateAnimator.start();
    }

    /**
     * Cancelling leaves the cover at its last angle, and rotation keeps that fraction for the next
     * start.
     */
    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * The view calls onSeek with the ratio and whether the drag ended, and onNextClick with true.
     */
    public interface StoryPlayerListener {
        void onPlayPauseClick(boolean playing);

        void onNextClick(boolean byUser);

        void onPrevClick();

        void onTitleClick();

        void onThemeChanged(int albumTitleTextColor, int schedulerTitleTextColor);

        void onSeek(float percent, boolean dragStopped);

        void onSchedulerClick();
    }
}
