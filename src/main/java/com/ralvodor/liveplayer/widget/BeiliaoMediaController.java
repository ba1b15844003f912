/*
 * Media controller overlay for a Pili player, built around a LiveStreamingExtensionView. On
 * construction it creates that view and has it fetch programme info; the result starts playback
 * and sets the live and waiting state on a hosting LivePlayerActivity. The player arrives later
 * through setMediaPlayer, after which key events and the extension view's play callbacks drive it
 * with start, pause and seekTo. A main-thread Handler repeats MSG_PROGRESS about once a second
 * while the controls are visible and no drag is in progress, pushing position, duration and buffer
 * level into the play controller.
 */
package com.ralvodor.liveplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvodor.liveplayer.R;
import com.ralvodor.liveplayer.business.LivePlayerActivity;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.live.LiveApiClient;
import com.ralvodor.sharelibrary.bean.live.LivePlayInfoBean;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.sharelibrary.livestream.LivePlayController;
import com.ralvodor.sharelibrary.livestream.LiveStreamController;
import com.ralvodor.sharelibrary.livestream.LiveStreamSeekListener;
import com.ralvodor.sharelibrary.livestream.LiveStreamShareType;
import com.ralvodor.sharelibrary.livestream.LiveStreamingExtensionView;
import com.ralvodor.util.ToastUtils;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

public class BeiliaoMediaController extends FrameLayout implements LiveStreamSeekListener, LiveStreamController, IMediaController {
    private static final String TAG = "PLMediaController";
    /**
     * Static, so setAnchorView(null) on any instance sets it to 0 for all instances; with a
     * timeout of 0, show(int) schedules no MSG_HIDE.
     */
    private static int defaultTimeout = 3000;
    /**
     * Milliseconds an instant seek waits after the latest drag change, so a burst of changes
     * results in one seek to the final position.
     */
    private static final int seekDelay = 200;
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    private MediaPlayerControl player;
    private Context context;
    private View anchorView;
    private View controlsView;
    /**
     * Cached by updateProgress; seek-bar positions are computed from it, so before the first
     * progress update it is 0 and every drag seeks to 0.
     */
    private long duration;
    /**
     * True between start and stop of a seek-bar drag; while set, updateProgress leaves the UI
     * alone and the progress loop stops rescheduling itself.
     */
    private boolean dragging;
    private AudioManager audioManager;
    private boolean showing;
    private boolean instantSeeking = true;
    /**
     * The pending delayed seek, kept so the next drag change can cancel it before it runs.
     */
    private Runnable seekRunnable;

    private OnShownListener onShownListener;
    private OnHiddenListener onHiddenListener;
    private LivePlayController playController;
    /**
     * Set only by the three-argument constructor, and assigned before init because
     * createControlView passes it to the extension view.
     */
    private String programmeId;


    public BeiliaoMediaController(Context context) {
        super(context);
        init(context);
    }

    public BeiliaoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiliaoMediaController(Context context, String programmeId, boolean createMode) {
        super(context);
        this.programmeId = programmeId;
        init(context);
    }

    private boolean init(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // createControlView runs during construction, so playController stays null until it
        // returns and every method that uses it checks for null.
        controlsView = createControlView();
        addView(controlsView);
        return true;
    }

    protected View createControlView() {

        final LiveStreamingExtensionView extensionView = new LiveStreamingExtensionView(getContext());
        extensionView.setProgrammeId(programmeId);
        // The anonymous LiveApiClient wraps requestProgramme: the caller's callback gets the
        // result first, then this controller applies it to the extension view and the host
        // activity.
        extensionView.setLiveService(new LiveApiClient() {
            @Override
            public void requestProgramme(String programmeId, final ResultCallback<LivePlayInfoBean.DataBean.ProgrammeBean> callback) {
                super.requestProgramme(programmeId, new EmptyResultCallback<LivePlayInfoBean.DataBean.ProgrammeBean>() {
                    @Override
                    public void onSuccess(final LivePlayInfoBean.DataBean.ProgrammeBean bean) {
                        super.onSuccess(bean);
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }

                        // A null bean makes all three flags false, so the play controls are hidden
                        // and the activity is left untouched.
                        boolean isLiveStreaming = bean != null && bean.isLiveStreaming();
                        boolean isWaiting = bean != null && bean.isWaiting();
                        boolean isPlayback = bean != null && bean.isPlayback();
                        if (extensionView != null) {
                            extensionView.setPlayControllerVisible(isPlayback);
                        }
                        // Only a LivePlayerActivity context is driven; any other host just gets
                        // the view updates.
                        if (null != context && bean != null && context instanceof LivePlayerActivity) {
                            ((LivePlayerActivity) context).tryPlayVideo(bean.playUrl);
                            ((LivePlayerActivity) context).setLiveStreaming(isLiveStreaming);
                            ((LivePlayerActivity) context).setWaiting(isWaiting);
                        }

                        View tvUser = extensionView.findViewById(R.id.layout_user);
                        if (null != tvUser) {
                            // With no memberId the listener is null, which also clears a profile
                            // click handler set by an earlier response.
                            View.OnClickListener ocl = bean != null && !TextUtils.isEmpty(bean.memberId) ? new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareHost.getInstance().getCallback().openUserProfile(context, bean.memberId, "", "", "", "", "");
                                }
                            } : null;
                            tvUser.setOnClickListener(ocl);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        if (callback != null) {
                            callback.onFailure(errorCode, msg);
                        }

                        // Only error code 10023 has extra handling: under a LivePlayerActivity it
                        // shows the bm_live_stream_streaming_watching_404 toast and finishes the
                        // activity.
                        if (errorCode == 10023) {
                            if (context != null && context instanceof LivePlayerActivity) {
                                ToastUtils.showBottomToastRes(R.string.bm_live_stream_streaming_watching_404);
                                ((LivePlayerActivity) context).finish();
                            }
                        }
                    }
                });

            }
        });
        extensionView.setUpInteraction();
        extensionView.setPlayListener(this);
        extensionView.setController(this);
        // The close button is turned into an icon-only back button by clearing its background and
        // text and setting a left drawable.
        View btnClose = extensionView.findViewById(R.id.tv_close);
        if (btnClose instanceof TextView) {
            TextView tvClose = (TextView) btnClose;
            tvClose.setBackgroundDrawable(null);
            tvClose.setText("");
            tvClose.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bm_live_stream_icon_create_back), null, null, null);
        }
        extensionView.setAnimateFlowers(false);
        // Taken after the extension view is configured; progress, play state and alpha all go
        // through this reference.
        playController = extensionView.getPlayController();

        return extensionView;
    }


    public void setInstantSeeking(boolean seeking) {
        instantSeeking = seeking;
    }

    /**
     * A player that cannot pause gets a fully transparent play controller; alpha is never raised
     * here, only in setEnabled. An IncompatibleClassChangeError from these calls is swallowed and
     * leaves alpha as it was.
     */
    private void updateControlAlpha() {
        try {
            if (playController != null) {
                if (player != null) {
                    if (!player.canPause()) {
                        playController.setAlpha(0);
                    }
                }
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Only portrait hides the duration; landscape leaves its visibility unchanged.
     */
    public void setOrientation(boolean isLandscape) {
        if (!isLandscape && playController != null) {
            playController.setDurationVisible(false);
        }
    }

    /**
     * Passing null removes every queued message and runnable, including a pending instant seek and
     * the progress loop.
     */
    public void cancelPendingMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnShownListener(OnShownListener listener) {
        onShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        onHiddenListener = listener;
    }

    /**
     * Percent example: position 30000 and duration 120000 give 100*30000/120000 = 25. A duration
     * of 0 or less keeps the percent at 0 and avoids dividing by zero. Returns 0 when skipped,
     * otherwise the position, which the handler uses to time the next tick.
     */
    private long updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        long position = player.getCurrentPosition();
        duration = player.getDuration();
        if (playController != null) {
            long pos = 0;
            if (duration > 0) {
                pos = 100L * position / duration;
            }
            int percent = player.getBufferPercentage();
            playController.updateProgress(position, duration, (int) pos, percent);
        }
        return position;
    }

    /**
     * Integer division drops milliseconds: 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and
     * "01:02:05"; 65000 ms has no hours and gives "01:05".
     */
    private static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Any touch on this view re-shows the controls and is consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        show(defaultTimeout);
        return true;
    }

    /**
     * Returns false so the trackball event still goes to other handlers.
     */
    public boolean onTrackballEvent(MotionEvent ev) {
        show(defaultTimeout);
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // A repeated toggle key does not match here and falls through to the last branch, which
        // passes it on.
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                keyCode == KeyEvent.KEYCODE_SPACE)) {
            // Only the key-down toggles; the key-up is consumed without toggling back.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                togglePlayPause();
                show(defaultTimeout);
                if (playController != null) {
                    playController.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            // The stop key only pauses; if already paused the key is still consumed.
            if (player != null && player.isPlaying()) {
                player.pause();
                updatePlayState();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu are consumed here, so they do not reach the activity's own key
            // handling.
            hide();
            return true;
        } else {
            show(defaultTimeout);
            return super.dispatchKeyEvent(event);
        }
    }

    // ****************************************
    //          LiveStreamController
    // ****************************************

    @Override
    public void setFullScreen(boolean fullScreen) {

    }

    @Override
    public boolean canSeek(float percent) {
        // Always false, whatever the percent.
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void share(final LiveStreamShareType type) {
    }

    @Override
    public void hide() {

    }

    /**
     * Copies the player's playing state to the play controller; nothing happens until both player
     * and controller exist.
     */
    private void updatePlayState() {
        if (playController == null) {
            return;
        }
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            playController.setPlaying(true);
        } else {
            playController.setPlaying(false);
        }
    }

    private void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        // The button state is read back from the player after the call, not assumed from the
        // branch taken.
        updatePlayState();
    }

    private android.view.View.OnClickListener playPauseClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            togglePlayPause();
            show(defaultTimeout);
        }

    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            dragging = true;
            // 3600000 ms (one hour) keeps the controls up for the whole drag; the progress loop is
            // stopped so it does not move the bar under the finger.
            show(3600000);
            handler.removeMessages(MSG_PROGRESS);
            if (instantSeeking) {
                // Audio is muted during instant seeking so that skipping through intermediate
                // positions is not heard; onStopTrackingTouch unmutes whatever the mode.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // Progress runs on a 0 to 1000 scale: duration 120000 and progress 250 give
            // 120000*250/1000 = 30000 ms.
            final long newPosition = (duration * progress) / 1000L;
            formatTime(newPosition);
            if (instantSeeking) {
                // delay the instant seeking
                handler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (player == null) {
                            return;
                        }
                        player.seekTo(newPosition);
                    }
                };
                handler.postDelayed(seekRunnable, seekDelay);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Without instant seeking, the single seek happens here on release, using the final
            // bar position.
            if (!instantSeeking && player != null) {
                player.seekTo((duration * seekBar.getProgress()) / 1000L);
            }
            show(defaultTimeout);
            handler.removeMessages(MSG_PROGRESS);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            dragging = false;
            // Restarts the progress loop a second later, after dragging has been cleared so the
            // loop can reschedule.
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
        }
    };

    /**
     * MSG_HIDE has no action, so the timeouts scheduled by show(int) do not hide the controls;
     * onTouch does the hiding.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case MSG_HIDE:
                    break;
                case MSG_PROGRESS:
                    pos = updateProgress();
                    // The loop continues only while controls are visible and no drag is active;
                    // show(int) restarts it.
                    if (!dragging && isControllerVisible()) {
                        msg = obtainMessage(MSG_PROGRESS);
                        // Aligns ticks to whole seconds of playback: pos 2350 gives a delay of
                        // 1000 - 350 = 650 ms, so the next update lands near 3000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayState();
                    }
                    break;
            }
        }
    };

    private OnClickListener rewindClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (player == null) {
                return;
            }

            // Steps back 5000 ms with no clamp, so close to the start a negative position is
            // passed to seekTo.
            long pos = player.getCurrentPosition();
            pos -= 5000; // milliseconds
            player.seekTo(pos);
            updateProgress();
            show(defaultTimeout);
        }
    };

    private OnClickListener forwardClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (player == null) {
                return;
            }
            // Steps forward 15000 ms with no clamp against the duration.
            long pos = player.getCurrentPosition();
            pos += 15000; // milliseconds
            player.seekTo(pos);
            updateProgress();
            show(defaultTimeout);
        }
    };

    @Override
    public void setAnchorView(View view) {
        anchorView = view;

        if (anchorView == null) {
            defaultTimeout = 0;
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        // Play state is synced right away so the button matches a player that is already running.
        this.player = player;
        updatePlayState();
    }

    @Override
    public void show() {
        show(defaultTimeout);
    }

    @Override
    public void show(int timeout) {
        // Only the change from hidden to visible sets the flag and fires onShown; later calls just
        // refresh play state and restart progress.
        if (!isControllerVisible()) {
            // The status-bar flag is applied only when the anchor is attached to a window, shown
            // by a non-null window token.
            if (anchorView != null && anchorView.getWindowToken() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    anchorView.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
                }
            }
            updateControlAlpha();

            controlsView.setVisibility(VISIBLE);
            showing = true;
            if (onShownListener != null) {
                onShownListener.onShown();
            }
        }
        updatePlayState();
        handler.sendEmptyMessage(MSG_PROGRESS);
        // A timeout of 0 schedules no hide message and leaves any earlier one queued.
        if (timeout != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (playController != null) {
            // Enabled restores full alpha, disabled hides it; updateControlAlpha then sets it back
            // to 0 when the player cannot pause.
            playController.setAlpha(enabled ? 1.0f : 0);
        }
        updateControlAlpha();
        super.setEnabled(enabled);
    }

    @Override
    public void onPlayToggle() {

    }

    @Override
    public void onPlayClick() {
        if (player == null) {
            return;
        }
        // Play state is not refreshed here; the progress loop updates the button on its next tick.
        player.start();

    }

    @Override
    public void onPauseClick() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onSeek(float percent) {
        if (player == null) {
            return;
        }
        // The duration comes from the player here, not from the cached field: 0.25 with 120000 ms
        // seeks to 30000.
        player.seekTo((long)(player.getDuration() * percent));
    }

    @Override
    public void onExit() {
        // Exit closes the host only when it is a LivePlayerActivity.
        if (context != null && context instanceof LivePlayerActivity) {
            ((LivePlayerActivity)context).finish();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // A touch reported by the extension view only hides controls that are visible; showing
        // them again goes through onTouchEvent or show.
        if (isControllerVisible()) {
            if (anchorView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                }
            }
            try {
                controlsView.setVisibility(GONE);
                handler.removeMessages(MSG_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.d(TAG, "MediaController already removed");
            }
            showing = false;
            if (onHiddenListener != null) {
                onHiddenListener.onHidden();
            }
        }
    }

    private boolean isControllerVisible() {
        // Visibility is read from the view, not from showing, so other changes to the view's
        // visibility are seen here too.
        return controlsView != null && (controlsView.getVisibility() == View.VISIBLE);
    }


    /**
     * Called by show(int) each time the controls go from hidden to visible.
     */
    public static interface OnShownListener {
        public void onShown();
    }

    /**
     * Called by onTouch each time visible controls are hidden.
     */
    public static interface OnHiddenListener {
        public void onHidden();
    }
}
