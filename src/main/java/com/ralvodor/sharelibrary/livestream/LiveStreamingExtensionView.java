/*
 * Lays a live-stream overlay over the video: a programme header, a comment feed that refreshes
 * itself, comment and flower sending, record/pause, sharing, network tips and gesture forwarding.
 * Callers set the programme id, the programme API and the controller, then call setUpInteraction.
 * That method loads the header, builds the comment adapter and starts a loop that polls for new
 * comments every 3 seconds through the shared Handler. The adapter's last item id is the cursor
 * for each poll, so the feed grows only by appending. User actions and gestures go to the
 * LiveStreamController, and network events go to the inner NetworkStatusTip, which decides which
 * single tip text is shown.
 */
package com.ralvodor.sharelibrary.livestream;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.adapter2.RecyclerItemAdapter;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.live.LivePlayInfoBean;
import com.ralvodor.sharelibrary.bean.live.LivePlayInteractiveBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.sharelibrary.view.FlowersAnimator;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.facebook.rebound.Spring;
import com.lantemex.ImageLoaders;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Every network call goes through liveService, and every control or exit action goes through
 * controller; either may be null, and the matching feature then does nothing.
 */
public class LiveStreamingExtensionView extends RelativeLayout implements LiveStreamPanel {

    private LiveCounter counter;
    private FlowersAnimator flowersAnimator;
    private RecyclerView commentList;
    private TextView nameView;
    private ImageView avatarView;
    private ImageView flowerView;
    private ImageView shareView;
    private TextView titleView;
    private TextView recordView;
    private TextView infoView;
    private TextView closeView;
    private TextView testTipsView;
    private EditText commentInput;
    private LiveTimer timer;
    private LivePlayController playController;
    private LivePlayInfoBean.DataBean.ProgrammeBean programme;
    private Handler handler;
    private String programmeId;
    /**
     * Kept so a time set before setUpInteraction is pushed into the timer again when interaction
     * is set up.
     */
    private long timeMillis = 0;
    private boolean recording;
    /**
     * When false, flower comments arriving from polls do not start the burst animation; a local
     * flower tap still animates.
     */
    private boolean animateFlowers = true;
    private LiveStreamController controller;
    private TextView tipsView;
    private NetworkStatusTip networkStatus;
    /**
     * Null until setUpInteraction runs; getLastReplyId reads it, so no poll may start before the
     * adapter is assigned.
     */
    private RecyclerItemAdapter<LivePlayInteractiveBean.DataBean.CommentsBean, CommentViewHolder> commentAdapter;

    /**
     * Passes itself as the callback, so each finished poll schedules the next one 3 s later;
     * one-off polls pass null and stop after a single request.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            pollComments(this);
        }
    };

    /**
     * Turns pinch gestures into a cumulative zoom value and asks the controller whether it can
     * seek at that value.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Lives in the listener instance, so the value carries over between separate pinch
        // gestures instead of starting again at 1.
        private float scale = 1.0f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true accepts the gesture, so the detector goes on to deliver onScale
            // calls.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the running value by the factor, then clamps it to 0.01..1. For example,
            // factors 0.5 then 0.5 from 1.0 give 0.25, and a factor of 2 from 1.0 is clamped back
            // to 1.0.
            scale *= detector.getScaleFactor();
            scale = Math.max(0.01f, Math.min(scale, 1.0f));
            if (controller != null) {
                // The return value tells the detector whether this step was consumed; on false,
                // later factors are measured from the last accepted span.
                return controller.canSeek(scale);
            } else {
                return false;
            }
        }
    };

    /**
     * Single taps go to the controller; returning false lets onTouchEvent still feed the event to
     * the scale detector.
     */
    private final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (controller != null) {
                controller.onTouch(event);
            }
            return false;
        }
    };

    private View userLayout;
    private View controllerLayout;
    /**
     * Index 0 holds the pause label shown while recording, and index 1 the resume label shown when
     * not recording; setRecording and the record click handler both rely on this order.
     */
    private String[] recordLabels;
    private int[] recordColors;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Spring bounceSpring;

    public LiveStreamingExtensionView(Context context) {
        super(context);
        initViews();
    }

    public LiveStreamingExtensionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveStreamingExtensionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors; it builds the detectors and the Handler, inflates the
     * children and hides the header and controls until the programme or interaction setup reveals
     * them.
     */
    private void initViews() {
        this.handler = new Handler();
        this.scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        this.gestureDetector = new GestureDetector(getContext(), tapListener);
        this.networkStatus = new NetworkStatusTip();

        // Inflating with this as the root attaches the children here, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.bm_live_stream_layout_streaming_extension, this);
        tipsView = (TextView) this.findViewById(R.id.tv_tips);
        this.recordLabels = new String[]{
                getContext().getString(R.string.bm_live_stream_create_record_pause),
                getContext().getString(R.string.bm_live_stream_create_record_resume)
        };
        this.recordColors = new int[]{0xFFFFFFFF, 0xFFFFFFFF};
        this.commentList = (RecyclerView) this.findViewById(R.id.list);
        this.flowerView = (ImageView) this.findViewById(R.id.iv_send_flower);
        this.shareView = (ImageView) this.findViewById(R.id.iv_share);
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.recordView = (TextView) this.findViewById(R.id.tv_record);
        this.avatarView = (RoundedCornerImageView) this.findViewById(R.id.iv_avatar);
        this.nameView = (TextView) this.findViewById(R.id.tv_name);
        this.infoView = (TextView) this.findViewById(R.id.tv_info);
        this.closeView = (TextView) this.findViewById(R.id.tv_close);
        this.testTipsView = (TextView) this.findViewById(R.id.tv_test_tips);
        this.commentInput = (EditText) this.findViewById(R.id.et_comment);
        this.flowersAnimator = (FlowersAnimator) this.findViewById(R.id.flowersAnimator);
        this.timer = (LiveTimer) this.findViewById(R.id.timer);

        this.playController = (LivePlayController) this.findViewById(R.id.bottom_media_controller);

        this.userLayout = findViewById(R.id.layout_user);
        this.controllerLayout = findViewById(R.id.layout_controller);

        this.titleView.setVisibility(View.INVISIBLE);
        this.userLayout.setVisibility(View.INVISIBLE);
        this.infoView.setVisibility(View.INVISIBLE);
        this.controllerLayout.setVisibility(View.INVISIBLE);
        // The bottom play controller starts GONE; callers show it later through
        // setPlayControllerVisible.
        this.setPlayControllerVisible(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps appended comments anchored at the bottom, the way a chat
        // feed reads.
        linearLayoutManager.setStackFromEnd(true);
        commentList.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the queued comment poll, and anything else on the shared Handler, when the view
        // leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Take over multi-touch so the pinch gesture reaches onTouchEvent
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // Once this returns true, the children receive a cancel and the rest of the gesture
            // arrives in onTouchEvent; a single-finger touch still reaches the children.
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on this view restarts the 5 s delay of hideControllerRunnable.
        hideControls();
        // Short-circuit order matters: the scale detector sees the event only when the tap
        // detector did not handle it, and the result is true only when scaling consumed it.
        return !gestureDetector.onTouchEvent(event) && scaleDetector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (commentInput != null) {
            // Any key that arrives before the keyboard handles it, such as back while typing,
            // takes focus away from the comment box.
            commentInput.clearFocus();
        }

        return super.dispatchKeyEventPreIme(event);
    }

    public void setLiveService(LiveProgrammeApi api) {
        this.liveService = api;
    }

    public void hideInteractionViews() {
        // The flower button stays INVISIBLE and keeps its space, while the comment box goes GONE
        // and collapses.
        this.flowerView.setVisibility(INVISIBLE);
        this.commentInput.setVisibility(GONE);
        setPlayControllerVisible(false);
    }

    /**
     * Hides the share button and pins the flower button to the parent's right edge with a 20 dp
     * right margin. This happens only when its layout params are RelativeLayout ones.
     */
    public void layoutFlowerButton() {
        this.shareView.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = flowerView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeParams.setMargins(0, 0, DisplayUtil.dipToPx(getContext(), 20.0f), 0);
        }
    }

    @Override
    public void startTimer() {
    }


    @Override
    public String getTime() {
        if (timer != null) {
            return this.timer.getTime();
        } else {
            // Without a timer an empty string is returned, not a formatted zero.
            return "";
        }

    }

    @Override
    public long getTimeMillis() {
        long result = 0;
        if (timer != null) {
            result = this.timer.getTimeMillis();
        }
        return result;
    }

    @Override
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        if (timer != null) {
            this.timer.setTimeMillis(timeMillis);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports this overlay's visibility, not the player's state.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void showControls() {

    }

    @Override
    public void hideControls() {
        // Removing before posting keeps at most one pending runnable, so it runs 5000 ms after the
        // last call.
        removeCallbacks(hideControllerRunnable);
        postDelayed(hideControllerRunnable, 5000);
    }

    private final Runnable hideControllerRunnable = new Runnable() {

        @Override
        public void run() {
            if (isPlaying()) {
                showControls();
            }
        }
    };

    /**
     * Needs programmeId, liveService and controller set beforehand. Without liveService, both the
     * header request and comment polling are skipped.
     */
    @Override
    public void setUpInteraction() {
        final Context context = getContext();
        // Applies any time stored earlier through setTimeMillis.
        this.timer.setTimeMillis(timeMillis);

        this.flowerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(context, R.string.event_live_flower);
                // The flower animates locally at once, before the server request is sent.
                flowersAnimator.addFlower();
                sendFlower();
            }
        });

        this.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onExit();
                }
            }
        });

        this.shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareProgramme();
            }
        });

        if (liveService != null) {
            liveService.requestProgramme(programmeId, new EmptyResultCallback<LivePlayInfoBean.DataBean.ProgrammeBean>() {
                @Override
                public void onSuccess(LivePlayInfoBean.DataBean.ProgrammeBean programme) {
                    showProgramme(context, programme);
                }
            });
        }

        if (recordView != null) {
            recordView.setVisibility(View.VISIBLE);
            // Starts in the non-recording state, which shows the resume label.
            setRecording(false);
            recordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that come within 500 ms of the previous one are ignored, so a double
                    // tap cannot toggle twice.
                    if (CheckUtil.isRapidClickWithin(500)) {
                        return;
                    }
                    if (controller != null) {
                        // The label on screen is the state used here. Showing recordLabels[1]
                        // means not recording, so the tap turns recording on with full screen; any
                        // other label turns it off. The two labels must therefore be different
                        // strings.
                        if (TextUtils.equals(recordView.getText().toString(), recordLabels[1])) {
                            getContext();
                            setRecording(true);
                            controller.setFullScreen(true);
                        } else {
                            setRecording(false);
                            controller.setFullScreen(false);
                        }
                    }
                }
            });
        }

        this.commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The enter key reports action 0, which is the same value as
                // IME_ACTION_UNSPECIFIED, so pressing it also sends.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

                    sendComment();
                    // Returning true consumes the action, so the keyboard's default handling for
                    // it does not also run.
                    return true;
                }
                return false;
            }
        });

        commentAdapter = new RecyclerItemAdapter<LivePlayInteractiveBean.DataBean.CommentsBean, CommentViewHolder>(context) {
            @Override
            public int getLayoutId() {
                return R.layout.bm_live_stream_layout_item_streaming_extension;
            }

            @Override
            public CommentViewHolder createViewHolder(View itemView, int viewType) {
                return new CommentViewHolder(itemView);
            }

            @Override
            public void bindItemView(int position, View itemView, CommentViewHolder holder, LivePlayInteractiveBean.DataBean.CommentsBean data) {
                // A null nickname becomes empty. Non-flower comments add a separator character
                // after the nickname, and flower comments do not.
                String formattedNickname = data.nick != null ? data.nick : "";
                if (!data.isFlower()) {
                    formattedNickname += "\uff1a";
                }
                SpannableString spannableString = new SpannableString(formattedNickname + data.content);
                try {
                    // Colors only the nickname prefix. For a non-flower comment by "Ann", the
                    // prefix is 4 characters long, so indices 0..4 get the color and the content
                    // after it keeps the default. Any exception while coloring is only logged, and
                    // the text is still set.
                    spannableString.setSpan(new ForegroundColorSpan(LiveStreamingExtensionView.this.getResources().getColor(R.color._83C8FF)), 0, formattedNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.contentView.setText(spannableString);
            }
        };
        // The adapter is assigned before the first poll is posted below, because getLastReplyId
        // reads it.
        this.commentList.setAdapter(commentAdapter);

        // With a countdown, the controller layout appears only when the countdown ends, and the
        // controller is told to refresh then; without one it appears at once.
        if (hasCountdown()) {
            this.counter = (LiveCounter) findViewById(R.id.counter);
            this.counter.setCountDownEndCallback(new LiveCounter.CountDownEndListener() {
                @Override
                public void onCountDownEnd() {
                    controllerLayout.setVisibility(View.VISIBLE);
                    if (controller != null) {
                        controller.onRefresh();
                    }
                }
            });
            this.counter.start();
        } else {
            this.controllerLayout.setVisibility(View.VISIBLE);
        }

        // Clears any queued poll and then starts a fresh one right away, instead of waiting 3 s.
        this.handler.removeCallbacks(refreshRunnable);
        this.handler.post(refreshRunnable);
    }

    /**
     * A hook for subclasses: this class always returns false, which skips the countdown.
     */
    protected boolean hasCountdown() {
        return false;
    }

    @Override
    public boolean isTestTipsVisible() {
        return true;
    }

    @Override
    public void stopTimer() {
        this.timer.stop();
    }

    @Override
    public void setTestTipsVisible(boolean visible) {
        // Looks the view up by id each time, and does nothing if the layout has no such view.
        View testTipsView = findViewById(R.id.tv_test_tips);
        if (testTipsView != null) {
            testTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showNetworkUnstable() {
        // The four network calls below only set or clear flags in NetworkStatusTip, which then
        // picks the tip to show.
        this.networkStatus.setNetworkState(networkStatus.unstableState);
    }

    @Override
    public void hideNetworkUnstable() {
        this.networkStatus.clearNetworkState(networkStatus.unstableState);
    }

    @Override
    public void showNetworkDisconnected() {
        this.networkStatus.setNetworkState(networkStatus.disconnectedState);
    }

    @Override
    public void hideNetworkDisconnected() {
        this.networkStatus.clearNetworkState(networkStatus.disconnectedState);
    }

    @Override
    public void showMobileNetwork() {
        this.networkStatus.setNetworkState(networkStatus.mobileState);
    }

    @Override
    public void showWifiNetwork() {
        this.networkStatus.setNetworkState(networkStatus.wifiState);
    }

    public void setPlayListener(LiveStreamSeekListener playListener) {
        playController.setListener(playListener);
    }

    public LivePlayController getPlayController() {
        return playController;
    }

    public void setAnimateFlowers(boolean animateFlowers) {
        this.animateFlowers = animateFlowers;
    }

    /**
     * Asks for up to 100 comments after the id of the last comment the adapter holds; 0 when it
     * holds none. Both success and failure reschedule the given callback after 3000 ms, so the
     * loop survives failed requests. A null callback makes this a single request.
     */
    private void pollComments(final Runnable callback) {
        final long lastReplyId = getLastReplyId();
        if (liveService != null) {
            liveService.requestComments(programmeId, lastReplyId, 100, new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String response) {
                    final LivePlayInteractiveBean some = GsonUtil.fromJson(response, LivePlayInteractiveBean.class);
                    if (some != null && some.isSuccess() && some.data != null) {
                        // The watching count is refreshed on every successful poll, even when
                        // there are no new comments.
                        infoView.setText(getContext().getString(R.string.bm_live_stream_streaming_watching, some.data.playCount));
                        // Skip the batch if the list changed while the request was running
                        if (some.data.comments != null && !some.data.comments.isEmpty() && getLastReplyId() == lastReplyId) {
                            // Checked before the new rows are added, so the list auto-scrolls only
                            // if the user was already at the bottom; a user reading older comments
                            // is not pulled down.
                            boolean needScroll = isListAtEnd();
                            commentAdapter.addAll(some.data.comments);
                            if (needScroll) {
                                commentList.smoothScrollToPosition(commentAdapter.getItems().size());
                            }

                            if (animateFlowers) {
                                // Only the first 10 comments of a batch are scanned, and one
                                // flower among them starts one burst. In a batch of 25 whose only
                                // flower is at index 12, nothing plays.
                                int max = Math.min(some.data.comments.size(), 10);
                                for (int i = 0; i < max; i++) {
                                    LivePlayInteractiveBean.DataBean.CommentsBean comment = some.data.comments.get(i);
                                    if (comment != null && comment.isFlower()) {
                                        playFlowerAnimation();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Rescheduling also needs the context to be an Activity that is not finishing;
                    // otherwise the loop ends after this poll.
                    if (callback != null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                        handler.postDelayed(callback, 3000);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    if (callback != null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                        handler.postDelayed(callback, 3000);
                    }
                }
            });
        }
    }

    /**
     * At the end means the offset is at least the maximum offset, the scroll range minus the
     * extent. For example, with range 1000 and extent 400 the maximum is 600: offset 600 counts as
     * the end and offset 599 does not. A list shorter than the view has a maximum of 0 or less, so
     * it also counts as being at the end.
     */
    private boolean isListAtEnd() {
        int offset = commentList.computeVerticalScrollOffset();
        int range = commentList.computeVerticalScrollRange() - commentList.computeVerticalScrollExtent();
        return offset < 0 || offset > range - 1;
    }

    /**
     * Relies on comments being appended in id order, so the last item carries the newest id and
     * the next poll asks only for later ones.
     */
    private long getLastReplyId() {
        List<LivePlayInteractiveBean.DataBean.CommentsBean> comments = commentAdapter.getItems();
        if (comments != null && !comments.isEmpty()) {
            return comments.get(comments.size() - 1).id;
        } else {
            return 0;
        }
    }

    private void playFlowerAnimation() {
        // A one-element array lets the anonymous Runnable change the counter. The post-increment
        // check reposts while the count is still below 10, so counts 0 through 10 each add a
        // flower: 11 flowers, each 0–200 ms apart.
        final int[] count = {0};
        final Random random = new Random();
        post(new Runnable() {
            @Override
            public void run() {
                flowersAnimator.addFlower();
                if (count[0]++ < 10) {
                    postDelayed(this, (long) (200 * random.nextFloat()));
                }
            }
        });
    }

    /**
     * Keeps the programme for sharing and reveals the header. The watching count shows 0 until the
     * next poll fills in the real value.
     */
    private void showProgramme(Context context, LivePlayInfoBean.DataBean.ProgrammeBean programme) {
        this.programme = programme;

        titleView.setVisibility(View.VISIBLE);
        userLayout.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.VISIBLE);

        ImageLoaders.displayImage(context, programme.avatar, avatarView);

        nameView.setText(programme.createMemberName);
        infoView.setText(context.getString(R.string.bm_live_stream_streaming_watching, 0));

        // An empty programme name leaves the current title in place.
        if (!TextUtils.isEmpty(programme.name)) {
            setTitle(programme.name);
        }
    }

    @Override
    public void setProgrammeId(String programmeId) {
        this.programmeId = programmeId;
    }

    @Override
    public void setController(LiveStreamController controller) {
        this.controller = controller;
    }

    @Override
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void setRecording(boolean recording) {
        this.recording = recording;
        // Recording picks index 0, the pause label; not recording picks index 1, the resume label.
        int index = recording ? 0 : 1;
        if (recordView != null) {
            recordView.setText(recordLabels[index]);
            recordView.setTextColor(recordColors[index]);
        }
    }

    @Override
    public boolean isRecording() {
        return this.recording;
    }

    public void setPlayControllerVisible(boolean visible) {
        if (playController != null) {
            playController.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void resetTimer() {
        this.timer.start();
    }

    @Override
    public void setMainColor(String color) {
        // ignore
    }

    /**
     * The box is cleared and the keyboard hidden before the emptiness check, so submitting empty
     * text still closes the keyboard.
     */
    private void sendComment() {
        String content = commentInput.getText().toString();
        commentInput.setText("");
        hideKeyboard(commentInput);
        if (TextUtils.isEmpty(content) || liveService == null) {
            return;
        }
        liveService.addComment(false, programmeId, content, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                BaseBean some = GsonUtil.fromJson(response, BaseBean.class);
                if (some != null && some.isSuccess()) {
                    ToastUtils.showBottomToastRes(R.string.bm_live_stream_streaming_input_send_succeed);
                    // A one-off poll with no callback fetches the new comment at once without
                    // starting a second polling loop.
                    pollComments((Runnable) null);
                } else if (some != null && some.errcode == 10023 && !TextUtils.isEmpty(some.errmsg)) {
                    // For error code 10023 with a non-empty message, the server's own text is
                    // shown.
                    ToastUtils.showBottomToast(some.errmsg);
                } else {
                    // Any other response goes through onFailure, so an unparsable or failed reply
                    // shows the same failure toast as a network error.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                ToastUtils.showBottomToastRes(R.string.bm_live_stream_streaming_input_send_failed);
            }
        });
    }

    /**
     * A flower is sent as a comment with the flower flag and empty content. On success a one-off
     * poll shows it in the feed; failures show nothing.
     */
    private void sendFlower() {
        if (liveService != null) {
            liveService.addComment(true, programmeId, "", new EmptyHttpCallback() {
                @Override
                public void onSuccess(int code, String response) {
                    BaseBean some = GsonUtil.fromJson(response, BaseBean.class);
                    if (some != null && some.isSuccess()) {
                        pollComments((Runnable) null);
                    }
                }
            });
        }
    }

    /**
     * Set through setLiveService; while it is null, programme loading, polling, commenting and
     * flowers are all skipped.
     */
    private LiveProgrammeApi liveService;

    private void shareProgramme() {
        Context context = getContext();
        // The share event is tracked on every tap, but sharing itself waits until the programme
        // has loaded.
        AnalyticsTracker.trackEvent(context, R.string.event_live_share);
        if (programme != null) {
            ShareHost.getInstance().getCallback()
                    .onShareSimple(context, programme.name, programme.kname, programme.picUrl, programme.shareUrl);
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager inputMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null)
            inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }

    }

    /**
     * Holds one flag per network state, using the four constants below as indices. Disconnected,
     * mobile and wifi exclude one another, while unstable is independent. The tip shown follows
     * this priority: disconnected, then wifi, then mobile, then unstable, and otherwise hidden.
     */
    class NetworkStatusTip {
        // The Wi-Fi switch tip is shown only after a disconnect or a switch to mobile was seen
        private boolean fellBack = false;
        final int unstableState = 0;
        final int disconnectedState = 1;
        final int mobileState = 2;
        final int wifiState = 3;

        boolean[] stateFlags = new boolean[4];

        NetworkStatusTip() {
            Arrays.fill(this.stateFlags, false);
        }

        void setNetworkState(int state) {
            // A wifi report is ignored until a disconnect or a switch to mobile has been seen. For
            // example, wifi at start shows nothing; mobile then shows its tip; wifi after that
            // shows the switch-to-wifi tip.
            if (!fellBack && (state == disconnectedState || state == mobileState)) {
                fellBack = true;
            }

            if (!fellBack && state == wifiState) {
                return;
            }

            // Setting a state clears the other connection flags but leaves unstable alone. So with
            // unstable and mobile both set, the mobile tip shows, and once mobile is cleared the
            // unstable tip comes back.
            this.stateFlags[disconnectedState] = false;
            this.stateFlags[mobileState] = false;
            this.stateFlags[wifiState] = false;
            this.stateFlags[state] = true;
            refreshTip();
        }

        void clearNetworkState(int state) {
            this.stateFlags[state] = false;
            refreshTip();
        }

        /**
         * Cancels any pending auto-hide and posts the update to this view's queue, so the tip
         * changes on the UI thread.
         */
        void refreshTip() {
            removeCallbacks(hideTipRunnable);
            post(updateTipRunnable);
        }

        Runnable updateTipRunnable = new Runnable() {
            @Override
            public void run() {
                if (tipsView == null) {
                    return;
                }
                if (stateFlags[disconnectedState]) {
                    tipsView.setVisibility(VISIBLE);
                    tipsView.setText(R.string.bm_live_stream_streaming_network_disconnected);
                } else if (stateFlags[wifiState]) {
                    tipsView.setVisibility(VISIBLE);
                    tipsView.setText(R.string.bm_live_stream_streaming_network_switch_to_wifi);
                    // The wifi and mobile tips hide themselves after 5 s; the disconnected and
                    // unstable tips stay until their flag is cleared.
                    LiveStreamingExtensionView.this.postDelayed(hideTipRunnable, 5000);
                } else if (stateFlags[mobileState]) {
                    tipsView.setVisibility(VISIBLE);
                    tipsView.setText(R.string.bm_live_stream_streaming_network_switch_to_mobile);
                    LiveStreamingExtensionView.this.postDelayed(hideTipRunnable, 5000);
                } else if (stateFlags[unstableState]) {
                    tipsView.setVisibility(VISIBLE);
                    tipsView.setText(R.string.bm_live_stream_streaming_network_unstable);
                } else {
                    tipsView.setVisibility(INVISIBLE);
                }
            }
        };

        Runnable hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                // Clears only the short-lived switch tips; recomputing the tip lets a still-set
                // disconnected or unstable state show again.
                clearNetworkState(mobileState);
                clearNetworkState(wifiState);
                refreshTip();
            }
        };
    }
}
