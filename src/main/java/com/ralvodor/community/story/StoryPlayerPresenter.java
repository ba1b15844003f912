/*
 * Coordinates an AudioService, a PlayerView and a story requester around one
 * MusicStoryBean.DataBean that holds the previous, current and next story. Story info is fetched
 * through requestStoryInfo, arrives in onStoryLoaded and is stored by setStoryData. togglePlay and
 * performAction then start, pause or resume audio and push the matching state to the view.
 * attachService must come first, because nearly every playback and reporting path returns early
 * while audioService is null, and onCompleted drops that reference again. Service callbacks, next
 * and previous navigation and the schedule timer all feed back into togglePlay or performAction,
 * and analytics events are sent along the way.
 */
package com.ralvodor.community.story;

import android.text.TextUtils;

import com.ralvodor.community.R;
import com.ralvodor.community.story.statistics.DefaultStoryStatistics;
import com.ralvodor.community.story.statistics.StoryStatistics;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.audio.AudioNotifier;
import com.ralvodor.sharelibrary.audio.AudioService;
import com.ralvodor.sharelibrary.audio.PlaybackListener;
import com.ralvodor.sharelibrary.bean.community.MusicStoryBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.GsonUtil;
import com.easemob.util.NetUtils;

import java.util.HashMap;

public class StoryPlayerPresenter {

    PlayerView view;
    AudioService audioService;
    /**
     * Action codes for performAction; its switch handles only these three values.
     */
    private final int ACTION_START = 1;
    private final int ACTION_PAUSE = 2;
    private final int ACTION_RESUME = 3;

    /**
     * The DataBean that setStoryData replaced. ACTION_START reads its current story to report how
     * long the outgoing story played.
     */
    MusicStoryBean.DataBean previousData;
    MusicStoryBean.DataBean storyData;
    /**
     * True after construction and after each completion. The next togglePlay clears it and, if the
     * service already holds this story's key, only syncs the view instead of restarting.
     * onStoryLoaded also checks it to decide whether to call onRefresh.
     */
    boolean autoPlayPending = true;
    /**
     * Set by pause() and never cleared in this class. While set, network load failures are not
     * shown, and reaching the end of the list through a user skip calls pauseAudio.
     */
    boolean pausedByUser = false;
    /**
     * onStart is called when a story starts playing, and onStop on a user skip or a pause click;
     * both are keyed by the story's rid.
     */
    StoryStatistics playStatistics = new DefaultStoryStatistics();
    StoryRequester.StoryRequest storyRequester;
    PlayGuard playGuard;

    /**
     * Uses the network requester and registers the timer finish action, so a presenter is usable
     * once a view and a service are attached.
     */
    public StoryPlayerPresenter() {
        storyRequester = new StoryNetRequester();
        playGuard = new PlayGuard();
        registerNetworkListener();
    }

    public void setView(PlayerView view) {
        this.view = view;
    }

    public void clearView(PlayerView playerView) {
        this.view = null;
    }

    /**
     * Playback events from the service arrive through this listener. Started and paused events
     * both go through togglePlay, so the presenter, not the service, decides the next state.
     */
    public void attachService(AudioService service) {
        audioService = service;
        audioService.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onError(int error) {
                if (view != null) {
                    view.onError();
                } else {
                    stopAudio();
                    tryPlayNext(true, error);
                }
            }

            @Override
            public void onCompleted() {
                autoPlayPending = true;
                ScheduleTimer.getInstance().reset();
                if (audioService != null) {
                    if (storyData != null && storyData.current != null) {
                        reportPlayDuration(storyData.current.storyId, audioService.getPosition(), storyData.current.columnType);
                    }
                    AudioNotifier.hideNotification(audioService);
                    audioService.setPlaybackListener(null);
                    audioService = null;
                }
                if (view != null) {
                    view.onCompleted();
                }
            }

            @Override
            public void onPrepared() {
                if (view != null) {
                    view.onPrepared();
                }
            }

            @Override
            public void onProgress(int currentPosition, int duration) {
                if (view != null) {
                    view.onProgressUpdate(currentPosition, duration);
                }
                reportProgress(currentPosition, duration);
            }

            @Override
            public void onStarted() {
                togglePlay();
            }

            @Override
            public void onPaused() {
                togglePlay();
            }

            @Override
            public void onPlayPrevious() {
                playPreviousFromCurrent();
            }

            @Override
            public void onPlayNext() {
                playNext(false);
            }

            @Override
            public void onStop() {
                if (audioService != null) {
                    audioService.stopAndExit();
                }
                if (view != null) view.onStopped();
            }

            @Override
            public void onPlaying() {
                if (storyData != null && storyData.current != null && audioService != null) {
                    if (view != null) {
                        view.onSeekChanged();
                    }
                    AudioNotifier.showPlayingNotification(audioService, storyData.current);
                }
            }

            @Override
            public void onPausedNotice() {
                if (storyData != null && storyData.current != null && audioService != null) {
                    AudioNotifier.showPausedNotification(audioService, storyData.current);
                }
            }

            @Override
            public void onPreparing() {
                if (view != null) view.onPreparing();
            }
        });
    }

    /**
     * Flushes analytics whenever the integer percentage is a multiple of 10. For example, 36000 of
     * 120000 gives 30 and flushes, while 30000 of 120000 gives 25 and does not. Ticks that stay
     * inside the same percent flush repeatedly, and a zero duration never flushes.
     */
    private void reportProgress(double currentPosition, double duration) {
        if (duration != 0) {
            if (((int) (currentPosition / duration * 100)) % 10 == 0) {
                AnalyticsTracker.flush();
            }
        }
    }

    /**
     * The first call after an attach or completion only syncs the view when the service already
     * holds this story: it shows playing, or paused with its position. If the service holds
     * another story, that first call starts this one. Later calls start when the service is idle
     * or preparing, pause when playing and resume when paused.
     */
    public void togglePlay() {
        if (audioService == null) return;
        if (storyData == null) return;
        if (autoPlayPending) {
            autoPlayPending = false;
            if (isCurrentPlaying()) {
                if (isPlaying()) {
                    if (view != null) {
                        view.onPlayStarted();
                        view.onStoryChanged(storyData.current, storyData.next);
                    }
                } else if (isPaused()) {
                    if (view != null) {
                        view.onPlayPaused();
                        view.onProgressUpdate((int) audioService.getPosition(), (int) audioService.getDuration());
                        view.onStoryChanged(storyData.current, storyData.next);
                    }
                }
            } else {
                performAction(ACTION_START);
            }
            return;
        }
        if (isAudioActive()) {
            performAction(ACTION_START);
        } else if (isPlaying()) {
            performAction(ACTION_PAUSE);
        } else if (isPaused()) {
            performAction(ACTION_RESUME);
        }
    }

    /**
     * When the shared ScheduleTimer finishes, playback is paused through the normal pause action.
     */
    private void registerNetworkListener() {
        ScheduleTimer.getInstance().setFinishListener(new ScheduleTimer.FinishListener() {
            @Override
            public void onFinish() {
                performAction(ACTION_PAUSE);
            }
        });
    }

    private boolean isCurrentPlaying() {
        if (audioService != null && storyData != null && storyData.current != null) {
            // Matches stories by the service's current key (play keeps it as the title), not by audio URL.
            return TextUtils.equals(audioService.getCurrentTitle(), buildAudioKey(storyData.current));
        }
        return false;
    }

    /**
     * A non-empty current URL means some audio was loaded, so ACTION_START must report the
     * duration of the story it replaces.
     */
    private boolean hasPlayingAudio() {
        return audioService != null
                && !TextUtils.isEmpty(audioService.getCurrentUrl());
    }

    /**
     * Key that identifies a story on the service, for example storyId 12 with albumId 7 gives
     * "12___7".
     */
    private String buildAudioKey(MusicStoryBean.MusicStory story) {
        return story.storyId + "___" + story.albumId;
    }

    /**
     * Start and resume are blocked while the shared first-play flag is set and there is no wifi.
     * In that case the view's onCommentClick is called and nothing plays, until releaseGuard
     * clears the flag.
     */
    private void performAction(int action) {
        if (audioService == null) return;
        if (action == ACTION_START || action == ACTION_RESUME) {
            // first playback without wifi: let the view handle it instead of playing
            if (playGuard.isFirstPlay() && !NetUtils.isWifiConnection(audioService)) {
                if (view != null) {
                    view.onCommentClick();
                }
                return;
            }
        }
        switch (action) {
            case ACTION_START:
                // Start and resume read storyData without a null check; togglePlay, which calls
                // them here, has already returned when storyData is null.
                if (storyData.current == null) return;
                // Returns when the service already holds this story's key, so repeated start
                // requests do not restart the audio.
                if (isCurrentPlaying()) return;
                if (hasPlayingAudio()) {
                    // The outgoing story is taken from previousData first and otherwise from the
                    // DataBean that setStoryData stored as the service tag.
                    MusicStoryBean.MusicStory playedStory = null;
                    if(previousData != null && previousData.current != null) {
                        playedStory = previousData.current;
                    } else if(audioService.getTag() != null) {
                        Object tag = audioService.getTag();
                        if(tag instanceof MusicStoryBean.DataBean) {
                            MusicStoryBean.DataBean dataBean = (MusicStoryBean.DataBean) tag;
                            if(dataBean.current != null) {
                                playedStory = dataBean.current;
                            }
                        }
                    }
                    if(playedStory != null) {
                        reportPlayDuration(playedStory.storyId, audioService.getCurrentPosition(), playedStory.columnType);
                    }
                }
                audioService.play(storyData.current.audioUrl, buildAudioKey(storyData.current));
                if (view != null) {
                    view.onPlayStarted();
                    view.onStoryChanged(storyData.current, storyData.next);
                }
                reportPlayTimes(storyData.current.storyId, storyData.current.columnType);
                break;
            case ACTION_PAUSE:
                audioService.pausePlayback();
                if (view != null) view.onPlayPaused();
                break;
            case ACTION_RESUME:
                audioService.startPlayback();
                if (view != null) {
                    view.onPlayStarted();
                    view.onStoryChanged(storyData.current, storyData.next);
                }
                break;
        }
    }

    /**
     * Marks the service as preparing, the state that togglePlay's isAudioActive check looks for.
     * The togglePlay that follows a story switch therefore starts the new story rather than
     * pausing or resuming the old one.
     */
    private void stopAudio() {
        if (audioService != null) {
            audioService.setPreparing();
        }
        if (view != null) view.onPlayPaused();
    }

    private boolean isPlaying() {
        return audioService != null && audioService.isPlaying();
    }

    private boolean isPaused() {
        return audioService != null && audioService.isPaused();
    }

    /**
     * Passes the service position, or 0 when no service is attached.
     */
    public boolean playPreviousFromCurrent() {
        return playPrevious(audioService != null ? audioService.getPosition() : 0);
    }

    /**
     * Moves one step back by building a fresh DataBean: the old prev becomes current and the old
     * current becomes next. The new prev stays null, so another previous step returns false until
     * onStoryLoaded supplies full data for the new story.
     */
    public boolean playPrevious(long position) {
        if (storyData == null) return false;
        if (storyData.prev == null) return false;
        MusicStoryBean.DataBean dataBean = new MusicStoryBean.DataBean();
        dataBean.current = storyData.prev;
        dataBean.next = storyData.current;
        setStoryData(dataBean);
        stopAudio();
        if (storyData.current != null) {
            togglePlay();
            requestStoryOf(storyData.current);
            if (view != null) view.onPreviousStory(storyData.current);
        }
        return true;
    }

    public boolean playNext(boolean byUser) {
        return tryPlayNext(byUser, audioService != null ? audioService.getPosition() : 0);
    }


    /**
     * Returns false at the end of the list, when next is null or the empty placeholder. A user
     * skip, unlike completion or notification paths, reports a finish and needs
     * ScheduleTimer.tryResume to succeed before moving on. On success the old current becomes
     * prev, playback switches and full info for the new story is requested.
     */
    public boolean tryPlayNext(boolean byUser, long position) {
        if (storyData == null) return false;
        if (storyData.current != null && byUser) {
            reportPlayFinish(storyData.current.storyId, storyData.current.columnType);
        }
        if (storyData.next == null || MusicStoryBean.isEmptyStory(storyData.next)) {
            if (byUser && pausedByUser) {
                pauseIfUserPaused();
            }
            return false;
        }
        if (byUser && !ScheduleTimer.getInstance().tryResume()) {
            return false;
        }
        MusicStoryBean.DataBean dataBean = new MusicStoryBean.DataBean();
        dataBean.current = storyData.next;
        dataBean.prev = storyData.current;
        setStoryData(dataBean);
        stopAudio();
        if (storyData.current != null) {
            togglePlay();
            requestStoryOf(storyData.current);
            if (view != null) view.onNextStory(storyData.current);
        }
        return true;
    }

    public void loadStory(long storyId, long albumId) {
        requestStoryInfo(storyId, albumId);
    }

    private void requestStoryOf(MusicStoryBean.MusicStory story) {
        requestStoryInfo(story.storyId, story.albumId);
    }

    /**
     * A response that cannot be parsed or is not successful is shown as a load failure. Network
     * failures are not shown once the user has paused.
     */
    private void requestStoryInfo(long storyId, long albumId) {
        storyRequester.request(storyId, albumId, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int requestCode, String resp) {
                MusicStoryBean storyBean = GsonUtil.fromJsonSafe(resp, MusicStoryBean.class);
                if (storyBean == null || !storyBean.isSuccess()) {
                    if (view != null) view.onLoadFailed();
                    return;
                }
                onStoryLoaded(storyBean.data);
            }

            @Override
            public void onFailure(int requestCode, Throwable error) {
                if (pausedByUser) return;
                if (view != null) view.onLoadFailed();
            }
        });
    }

    /**
     * A missing next is replaced with the empty placeholder that isLastStory and tryPlayNext test
     * for. Data is stored only when nothing is loaded yet or the response is for the current
     * story, so a late response for a story already skipped past is dropped. onRefresh still fires
     * whenever autoPlayPending is set.
     */
    public void onStoryLoaded(MusicStoryBean.DataBean dataBean) {
        if (dataBean.next == null) {
            dataBean.next = MusicStoryBean.obtainEmptyStory();
        }
        PlayerView playerView = autoPlayPending ? view : null;
        if (storyData == null || storyData.current.storyId == dataBean.current.storyId) {
            setStoryData(dataBean);
            if (view != null) view.onStoryChanged(storyData.current, storyData.next);
        }
        if (playerView != null) {
            playerView.onRefresh();
        }
    }

    /**
     * Seeking is ignored while the service is idle or preparing.
     */
    public void seekTo(float position, boolean seeking) {
        if (audioService == null || isAudioActive()) return;
        audioService.seek(position, seeking);
    }

    public void setStoryData(MusicStoryBean.DataBean dataBean) {
        previousData = storyData;
        storyData = dataBean;
        // When a service is attached, the data is also stored as the service tag so it can be
        // recovered later from the service.
        if (audioService != null) {
            audioService.setTag(storyData);
        }
    }

    private boolean isAudioActive() {
        return audioService != null && (audioService.isIdle() || audioService.isPreparing());
    }

    public MusicStoryBean.MusicStory getCurrentStory() {
        return storyData == null ? null : storyData.current;
    }

    /**
     * Records the user's pause, then stops and exits the service only if it is idle or preparing.
     */
    public void pause() {
        pausedByUser = true;
        pauseAudio();
    }

    /**
     * The first-play flag is static, so clearing it here affects every presenter in the process.
     */
    public void releaseGuard() {
        playGuard.disableFirstPlay();
    }

    private void pauseAudio() {
        if (audioService != null && (audioService.isIdle() || audioService.isPreparing())) {
            audioService.stopAndExit();
        }
    }

    private void pauseIfUserPaused() {
        if (pausedByUser) {
            pauseAudio();
        }
    }

    /**
     * True only after onStoryLoaded has put the empty placeholder in next.
     */
    public boolean isLastStory() {
        return storyData != null && MusicStoryBean.isEmptyStory(storyData.next);
    }

    /**
     * Callbacks the presenter pushes to the UI; onCommentClick is also the hook performAction uses
     * when first playback without wifi is blocked.
     */
    public interface PlayerView {
        void onPlayStarted();

        void onPlayPaused();

        void onProgressUpdate(int currentPosition, int duration);

        void onPrepared();

        void onCompleted();

        void onError();

        void onStoryChanged(MusicStoryBean.MusicStory current, MusicStoryBean.MusicStory next);

        void onPreviousStory(MusicStoryBean.MusicStory previous);

        void onNextStory(MusicStoryBean.MusicStory next);

        void onLoadFailed();

        void onRefresh();

        void onPreparing();

        void onSeekChanged();

        void onCommentClick();

        /** The service was stopped (from its notification). */
        void onStopped();
    }

    /**
     * Counts a play event and opens the statistics session for the current story's rid.
     */
    private void reportPlayTimes(long id, int columnType) {
        if (audioService != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("storyid", String.valueOf(id));
            param.put("play_type", String.valueOf(columnType));
            AnalyticsTracker.trackEvent(audioService, R.string.event_story_play_times, param);
        }
        if(audioService != null && storyData != null && storyData.current != null) {
            String rid = storyData.current.rid;
            playStatistics.onStart(audioService.getApplicationContext(), rid);
        }
    }

    /**
     * The duration is divided by 1000 using integer division, for example 95500 is sent as "95".
     */
    private void reportPlayDuration(long id, long duration, int columnType) {
        if (audioService != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("storyid", String.valueOf(id));
            param.put("duration", String.valueOf(duration / 1000));
            param.put("play_type", String.valueOf(columnType));
            AnalyticsTracker.trackEvent(audioService, R.string.event_story_play_duration, param);
        }
    }

    /**
     * Sends the finish event and closes the statistics session for the current story's rid.
     */
    private void reportPlayFinish(long id, int columnType) {
        if (audioService != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("storyid", String.valueOf(id));
            param.put("play_type", String.valueOf(columnType));
            AnalyticsTracker.trackEvent(audioService, R.string.event_story_play_finish, param);

            if(audioService != null && storyData != null && storyData.current != null) {
                String rid = storyData.current.rid;
                playStatistics.onStop(audioService.getApplicationContext(), rid);
            }
        }
    }

    /**
     * A pause click closes the statistics session; a play click only sends its event.
     */
    public void reportPlayClick(boolean paused) {
        reportEvent(paused ? R.string.event_story_play_pause_click : R.string.event_story_play_play_click);
        if(audioService != null && storyData != null && storyData.current != null) {
            String rid = storyData.current.rid;
            if(paused) {
                playStatistics.onStop(audioService.getApplicationContext(), rid);
            }
        }
    }

    public void reportPreClick() {
        reportEvent(R.string.event_story_play_pre_click);
    }

    public void reportNextClick() {
        reportEvent(R.string.event_story_play_next_click);
    }

    public void reportProgressChange() {
        reportEvent(R.string.event_story_play_progress_change);
    }

    public void reportCommentClick() {
        reportEvent(R.string.event_story_play_comment_click);
    }

    /**
     * Sends nothing unless a service and a current story are both present, because the event
     * carries the story's column type.
     */
    private void reportEvent(int eventId) {
        if (audioService != null && storyData != null && storyData.current != null) {
            int columnType = storyData.current.columnType;
            HashMap<String, String> param = new HashMap<>();
            param.put("play_type", String.valueOf(columnType));
            AnalyticsTracker.trackEvent(audioService, eventId, param);
        }
    }

    /**
     * firstPlay is static, so every PlayGuard in the process shares it, and once it is disabled it
     * stays disabled.
     */
    static class PlayGuard {
        private static boolean firstPlay = true;

        boolean isFirstPlay() {
            return firstPlay;
        }

        void disableFirstPlay() {
            firstPlay = false;
        }
    }
}
