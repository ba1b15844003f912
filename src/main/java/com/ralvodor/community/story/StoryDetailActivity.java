/*
 * Abstract activity for a story player screen. It reads story and album ids and a theme flag from
 * its intent, starts and binds AudioService, and once connected hands the service to a
 * StoryPlayerPresenter, which loads the story. The presenter reports back through the PlayerView
 * callbacks, which update StoryPlayerView, the detail and album panels and the title bar. User
 * actions arrive through StoryPlayerListener and go back to the presenter, each playback action
 * first calling ensureServiceBound. A shared ScheduleTimer singleton drives the sleep-timer label.
 * Subclasses supply album, replies and share handling and may override loadDetail.
 */
package com.ralvodor.community.story;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.community.R;
import com.ralvodor.community.post.PostRepliesView;
import com.ralvodor.sharelibrary.audio.AudioService;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.ByteFormatUtils;
import com.ralvodor.util.DateTimeUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.lantemex.ImageLoaders;

import java.util.HashMap;
import java.util.Locale;

public abstract class StoryDetailActivity extends ModuleBaseActivity {
    /**
     * Intent keys: INTENT_STORY and INTENT_ALBUM are read as long extras defaulting to 0, and
     * INTENT_GETUPSONG is a boolean where true selects the day theme and false or absent selects
     * the night theme.
     */
    public static final String INTENT_STORY = "INTENT_STORY";
    public static final String INTENT_ALBUM = "INTENT_ALBUM";
    public static final String INTENT_GETUPSONG = "INTENT_GETUPSONG";

    /**
     * Created in initData, so it is null before initData runs; every listener that touches it is
     * set up in or after initData.
     */
    protected StoryPlayerPresenter presenter;
    /**
     * Assigned at the same time it is passed to storyPlayerView, so onCompleted can reuse the same
     * next-story logic as a manual click.
     */
    protected StoryPlayerView.StoryPlayerListener storyPlayerListener;
    protected CusRelativeLayout container;
    StoryPlayerView storyPlayerView;
    private LinearLayout detailLayout;
    private TextView detailTitle;
    private TextView detailContent;
    private LinearLayout albumLayout;
    private ImageView albumImage;
    private TextView albumTitle;
    private TextView albumInfo;
    private View placeHolder;
    protected StoryPlayerPresenter.PlayerView playerView;
    protected PostRepliesView postRepliesView;

    /**
     * Read once in initData and reused both when the service connects and when the retry view
     * reloads.
     */
    long storyId;
    long albumId;

    /**
     * Set in onServiceConnected and cleared in releaseService, so a non-null value means the
     * activity currently holds a binding.
     */
    AudioService audioService;
    ServiceConnection serviceConnection;
    ScheduleTimer.TickListener timerListener;

    /**
     * True from the bindService call until onServiceConnected, so ensureServiceBound does not
     * start a second bind while one is pending.
     */
    boolean binding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_community_story_activity_detail);
    }

    @Override
    protected void initView() {
        container = (CusRelativeLayout) findViewById(R.id.container);
        storyPlayerView = (StoryPlayerView) findViewById(R.id.storyPlayerView);

        detailLayout = (LinearLayout) findViewById(R.id.layout_detail);
        detailTitle = (TextView) findViewById(R.id.tv_detail_title);
        detailContent = (TextView) findViewById(R.id.tv_detail_content);

        albumLayout = (LinearLayout) findViewById(R.id.layout_album);
        albumImage = (ImageView) findViewById(R.id.iv_album);
        albumTitle = (TextView) findViewById(R.id.tv_album_title);
        albumInfo = (TextView) findViewById(R.id.tv_album_info);


        placeHolder = findViewById(R.id.placeHolder);

        // The player height is the screen height minus the status bar minus 50dp; for example,
        // with a 1920 px screen, a 60 px status bar and density 3, it is 1920 - 60 - 150 = 1710
        // px.
        LinearLayout.LayoutParams playerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.getScreenHeight(this) - DisplayUtil.getStatusBarHeight(this) - DisplayUtil.dipToPx(this, 50));
        storyPlayerView.setLayoutParams(playerLayoutParams);
        // The replies view is created here so that it already exists when initData applies the day
        // or night theme to it.
        resetPostReplies();
    }

    @Override
    protected void initListener() {
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes whatever story the presenter holds at click time to the subclass.
                onAlbumClicked(presenter.getCurrentStory());
            }
        });
        // A tick with time left shows the formatted remaining value; zero or less shows the
        // close-scheduler text instead.
        timerListener = new ScheduleTimer.TickListener() {
            @Override
            public void onTick(int left) {
                if (storyPlayerView != null) {
                    storyPlayerView.setSchedulerText(left > 0 ? DateTimeUtils.formatDuration(left) :
                            getString(R.string.bm_community_close_scheduler));
                }
            }
        };
        // The listener is registered on a process-wide singleton, which is why onDestroy removes
        // it.
        ScheduleTimer.getInstance().addListener(timerListener);
    }

    @Override
    protected void initData() {
        container.bottomLine.setVisibility(View.GONE);
        container.backView.setVisibility(View.VISIBLE);
        container.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Missing extras fall back to 0 for both ids.
        storyId = getIntent().getLongExtra(INTENT_STORY, 0);
        albumId = getIntent().getLongExtra(INTENT_ALBUM, 0);
        // The theme is applied before the presenter exists, so it depends only on the intent flag
        // and not on the loaded story.
        if (getIntent().getBooleanExtra(INTENT_GETUPSONG, false)) {
            applyDayTheme();
        } else {
            applyNightTheme();
        }
        presenter = new StoryPlayerPresenter();

        playerView = new StoryPlayerPresenter.PlayerView() {
            @Override
            public void onRefresh() {
                presenter.togglePlay();
            }

            @Override
            public void onLoadFailed() {
                showRetry();
            }

            @Override
            public void onPlayStarted() {
                storyPlayerView.showPlaying();
            }

            @Override
            public void onPlayPaused() {
                storyPlayerView.showPaused();
            }

            @Override
            public void onError() {
                storyPlayerView.showPaused();
                ToastUtils.showBottomToastRes(R.string.bm_community_story_detail_play_failed);
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onStopped() {
                // Unbinding here clears audioService, so the next play, previous or next click
                // goes through ensureServiceBound and binds again.
                storyPlayerView.showPaused();
                onStoryReady();
                releaseService();
            }

            @Override
            public void onCompleted() {
                storyPlayerView.showPaused();
                onStoryReady();
                if (storyPlayerListener != null) {
                    // Passing true marks this as an automatic advance, so playNext receives true
                    // for manual clicks and false here.
                    storyPlayerListener.onNextClick(true);
                }
            }

            @Override
            public void onStoryChanged(MusicStoryBean.MusicStory currentItem, MusicStoryBean.MusicStory next) {
                storyPlayerView.setNextStory(next != null ? next.title : null);
                // The night title is used only when a story exists and its columnType is 0; a null
                // story or any other type gets the generic detail title.
                container.titleText.setText(currentItem == null || currentItem.columnType != 0 ?
                        getString(R.string.bm_community_story_detail_title) :
                        getString(R.string.bm_community_story_detail_night));
                if (currentItem == null) {
                    return;
                }
                // An empty or null shortIntro hides the detail panel; otherwise the intro text is
                // shown and the placeholder is made visible.
                if (TextUtils.isEmpty(currentItem.shortIntro)) {
                    detailLayout.setVisibility(View.GONE);
                } else {
                    detailLayout.setVisibility(View.VISIBLE);
                    detailContent.setText(currentItem.shortIntro);
                    // The placeholder stays visible whenever either panel is shown and is hidden
                    // only when there is no album and the detail panel is gone.
                    placeHolder.setVisibility(View.VISIBLE);
                }

                if (currentItem.albumId != 0) {
                    albumLayout.setVisibility(View.VISIBLE);
                    ImageLoaders.displayFadeInWithRes(StoryDetailActivity.this, 0, 0, currentItem.getAlbumThumbnail(),
                            albumImage);
                    albumTitle.setText(currentItem.albumName);
                    placeHolder.setVisibility(View.VISIBLE);
                } else {
                    albumLayout.setVisibility(View.GONE);
                    if (detailLayout.getVisibility() == View.GONE) {
                        placeHolder.setVisibility(View.GONE);
                    }
                }

                storyPlayerView.setCurrentStory(currentItem);
                // columnType 1 uses the day text color, and every other value uses the night
                // color.
                int color = currentItem.columnType == 1 ? StoryPlayerView.DAY_TEXT_COLOR : StoryPlayerView.NIGHT_TEXT_COLOR;
                container.titleText.setTextColor(color);
                container.leftText.setTextColor(color);
                container.rightButton.setTextColor(color);
                // For any story whose columnType is not 0, a running countdown is reset and its
                // tip text cleared.
                if (currentItem.columnType != 0) {
                    ScheduleTimer.getInstance().reset();
                    ScheduleTimer.getInstance().setTipText(null);
                }
                // Hands the story's fields to loadDetail, which does nothing here unless a
                // subclass overrides it.
                loadDetail(currentItem.storyId, currentItem.title, currentItem.thumbnail, currentItem.link,
                        currentItem.isLike(), currentItem.likeCount, currentItem.replyCount);
            }

            @Override
            public void onProgressUpdate(int position, int length) {
                // Position and length are in milliseconds; for example, 90000 of 360000 shows
                // "01:30" and "06:00" and a progress of 0.25.
                storyPlayerView.setCurrent(formatMillis(position));
                storyPlayerView.setDuration(formatMillis(length));
                storyPlayerView.setProgress((float) position / (float) length);
                // While the timer runs, the label shows the time left in the current story in
                // whole seconds; for 90000 of 360000 that is (360000 - 90000) / 1000 = 270.
                if (ScheduleTimer.getInstance().isRunning()) {
                    int remaining = (length - position) / 1000;
                    storyPlayerView.setSchedulerText(remaining > 0 ? DateTimeUtils.formatDuration(remaining) :
                            getString(R.string.bm_community_close_scheduler));
                }
            }

            @Override
            public void onPreparing() {
                // Seeking is disabled while the story is preparing and re-enabled in
                // onSeekChanged.
                storyPlayerView.setProgressEnabled(false);
            }

            @Override
            public void onSeekChanged() {
                storyPlayerView.setProgressEnabled(true);
            }

            @Override
            public void onPreviousStory(MusicStoryBean.MusicStory currentItem) {

            }

            @Override
            public void onNextStory(MusicStoryBean.MusicStory currentItem) {

            }

            @Override
            public void onCommentClick() {
                final MusicStoryBean.MusicStory story = presenter.getCurrentStory();
                // A missing story counts as size 0, and a positive size under 1 MB is raised to
                // 1048576 before formatting.
                int size = story == null ? 0 : story.mediaSize;
                // sizes below 1 MB are shown as 1 MB
                size = size > 0 && size < 1024 * 1024 ? 1024 * 1024 : size;
                final Context context = StoryDetailActivity.this;
                DialogConfirmBean data = new DialogConfirmBean();
                // Size 0 selects the message without a size; any other size is formatted into the
                // second message.
                if (size == 0) {
                    data.mContent = context.getString(R.string.bm_community_story_detail_no_wifi);
                } else {
                    data.mContent = context.getString(R.string.bm_community_story_detail_no_wifi_2,
                            ByteFormatUtils.formatSize(size));
                }
                data.mTitle = context.getString(R.string.tip);
                final ConfirmDialog dialog = new ConfirmDialog(context, data);
                dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming calls releaseGuard before togglePlay and then closes the
                        // dialog; cancelling only closes it.
                        presenter.releaseGuard();
                        presenter.togglePlay();
                        dialog.dismiss();
                    }
                });
                dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        };
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder is cast to AudioService.AudioBinder; the service is attached before
                // loadStory so the load runs with the service in place, and only then is the
                // pending flag cleared.
                audioService = ((AudioService.AudioBinder) iBinder).getService();
                presenter.attachService(audioService);
                presenter.loadStory(storyId, albumId);
                binding = false;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // The service is started as well as bound, so under Android's rules it keeps running after
        // releaseService unbinds it.
        startAudioService();
        bindAudioService();
        storyPlayerView.setStoryPlayerListener(storyPlayerListener = new StoryPlayerView.StoryPlayerListener() {
            @Override
            public void onPlayPauseClick(boolean isPause) {
                // The result of ensureServiceBound is ignored, so the click still reaches the
                // presenter while a bind is pending.
                ensureServiceBound();
                presenter.reportPlayClick(isPause);
                presenter.togglePlay();
            }

            @Override
            public void onPrevClick() {
                ensureServiceBound();
                presenter.reportPreClick();
                // A successful move back runs onStoryReady; otherwise a no-more-previous toast is
                // shown.
                if (presenter.playPreviousFromCurrent()) {
                    onStoryReady();
                } else {
                    ToastUtils.showBottomToastRes(R.string.bm_community_story_detail_no_more_prev);
                }
            }

            @Override
            public void onNextClick(boolean auto) {
                ensureServiceBound();
                presenter.reportNextClick();
                // If playNext fails, a toast appears only when the presenter reports the last
                // story; any other failure is silent.
                if (presenter.playNext(!auto)) {
                    onStoryReady();
                } else if (presenter.isLastStory()) {
                    ToastUtils.showBottomToastRes(R.string.bm_community_story_detail_no_more_next);
                }
            }

            @Override
            public void onSeek(float percent, boolean user) {
                // Every seek reaches the presenter, but only user-initiated seeks are reported to
                // analytics.
                presenter.seekTo(percent, user);
                if (user) {
                    presenter.reportProgressChange();
                }
            }

            @Override
            public void onTitleClick() {
                openReplies(presenter.getCurrentStory());
                presenter.reportCommentClick();
            }

            @Override
            public void onThemeChanged(int textColor, int bgColor) {
                container.titleText.setTextColor(textColor);
                container.leftText.setTextColor(textColor);
                container.rightButton.setTextColor(textColor);
                container.setBackgroundColor(bgColor);
                if (postRepliesView != null) {
                    // Only pure white is treated as a light background; any other color takes the
                    // dark branch for status bar icons, text and replies view.
                    if (bgColor == Color.WHITE) {
                        if (titleBarController != null) {
                            titleBarController.setStatusBarDarkIcons(true);
                        }

                        detailContent.setTextColor(getResources().getColor(R.color._666666));
                        detailTitle.setTextColor(Color.BLACK);
                        postRepliesView.setLightTheme();
                    } else {
                        if (titleBarController != null) {
                            titleBarController.setStatusBarDarkIcons(false);
                        }
                        postRepliesView.setDarkTheme();
                        detailTitle.setTextColor(Color.WHITE);
                        detailContent.setTextColor(0x60FFFFFF);
                    }
                }
            }

            @Override
            public void onSchedulerClick() {
                AnalyticsTracker.trackEvent(getApplicationContext(), R.string.event_timer_switch);
                ScheduleDialog dialog = new ScheduleDialog(StoryDetailActivity.this);
                // The picked option is handled by ScheduleOptionListener, which updates the shared
                // timer.
                dialog.setPickListener(new ScheduleOptionListener(StoryDetailActivity.this));
                dialog.show();
            }
        });

        presenter.setView(playerView);
    }

    /**
     * Removes any earlier replies view before adding a new one pinned to the container's bottom,
     * so only the latest instance stays attached.
     */
    private void resetPostReplies() {
        container.removeView(postRepliesView);
        PostRepliesView replyView = new PostRepliesView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        replyView.setLayoutParams(params);
        container.addView(replyView);
        postRepliesView = replyView;
    }


    /**
     * Empty hook that runs after a successful previous or next move and after playback stops or
     * completes.
     */
    private void onStoryReady() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the singleton's listener keeps the timer from calling into this destroyed
        // activity; the view is then detached, playback paused and the binding released.
        ScheduleTimer.getInstance().removeListener(timerListener);
        presenter.clearView(playerView);
        presenter.pause();
        releaseService();
    }

    public void showRetry() {
        container.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                // Retry reloads with the same ids read from the intent.
                presenter.loadStory(storyId, albumId);
            }
        });
    }

    /**
     * 早安曲主题
     */
    private void applyDayTheme() {
        setTitleBarMode(-3480321);
        container.titleView.setBackgroundColor(-3480321);
        storyPlayerView.applyDayTheme();
        if (postRepliesView != null) {
            postRepliesView.setLightTheme();
        }
    }

    /**
     * 晚安故事主题
     */
    private void applyNightTheme() {
        setTitleBarMode(-16444595);
        container.titleView.setBackgroundColor(-16444595);
        storyPlayerView.applyNightTheme();
        if (postRepliesView != null) {
            postRepliesView.setDarkTheme();
        }
    }


    protected void loadDetail(long storyId, String title, String thumbnail, String link,
                              boolean isLike, long likeCount, long replyCount) {
    }

    protected abstract void onAlbumClicked(MusicStoryBean.MusicStory currentStory);

    protected abstract void openReplies(MusicStoryBean.MusicStory currentStory);

    protected abstract void shareStory(MusicStoryBean.MusicStory currentStory);

    /**
     * The null check lets this run more than once, for example on stop and then on destroy, while
     * unbinding only once.
     */
    private void releaseService() {
        if (audioService != null) {
            unbindService(serviceConnection);
            audioService = null;
        }
    }

    /**
     * Converts milliseconds to "mm:ss", adding an "hh:" prefix only when there is at least one
     * hour; for example, 3725000 becomes 3725 seconds, then 1 hour, 2 minutes and 5 seconds,
     * giving "01:02:05", while 65000 gives "01:05".
     */
    private String formatMillis(long duration) {
        long total = duration / 1000;
        long hour = total / 3600;
        long minute = (total % 3600) / 60;
        long second = (total % 3600) % 60;
        String str;
        if (hour != 0) {
            str = String.format(Locale.CHINA, "%02d:", hour);
        } else {
            str = "";
        }
        str += String.format(Locale.CHINA, "%02d:%02d", minute, second);
        return str;
    }

    private void startAudioService() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, AudioService.class);
        // Uses the application context so the start request is not tied to this activity.
        context.startService(intent);
    }

    private void bindAudioService() {
        // The flag is set before bindService so a click arriving before the connection callback
        // sees the bind as pending.
        binding = true;
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, AudioService.class);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns true only when already connected; it returns false both while a bind is pending and
     * when it has just started a new one.
     */
    private boolean ensureServiceBound() {
        if (binding) {
            return false;
        } else if (audioService == null) {
            startAudioService();
            bindAudioService();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Matches the picked text against five string resources in order: the first resets the timer,
     * the next three start countdowns of 900, 1800 and 3600, and the fifth pauses it. Text
     * matching none of them only updates the label and tip.
     */
    private class ScheduleOptionListener implements ScheduleDialog.OnPickListener {
        private final Context context;

        ScheduleOptionListener(Context context) {
            this.context = context;
        }

        @Override
        public void onPicked(String option) {
            // The label and tip text are set before the option is matched, so they change even for
            // unmatched text.
            storyPlayerView.setSchedulerText(getString(R.string.bm_community_close_scheduler));
            ScheduleTimer timer = ScheduleTimer.getInstance();
            timer.setTipText(option);
            if (context.getString(R.string.bm_community_story_scheduler1).equals(option)) {
                reportOption(0);
                timer.reset();
            } else if (context.getString(R.string.bm_community_story_scheduler2).equals(option)) {
                reportOption(1);
                timer.startCountdown(60 * 15);
            } else if (context.getString(R.string.bm_community_story_scheduler3).equals(option)) {
                reportOption(2);
                timer.startCountdown(60 * 30);
            } else if (context.getString(R.string.bm_community_story_scheduler4).equals(option)) {
                reportOption(3);
                timer.startCountdown(60 * 60);
            } else if (context.getString(R.string.bm_community_story_scheduler5).equals(option)) {
                reportOption(4);
                timer.pause();
            }
        }

        /**
         * Sends the option index, from 0 to 4, as the "optionid" analytics parameter.
         */
        private void reportOption(int optionId) {
            HashMap<String, String> ext = new HashMap<>();
            ext.put("optionid", String.valueOf(optionId));
            AnalyticsTracker.trackEvent(context, R.string.event_time_options, ext);
        }
    }
}
