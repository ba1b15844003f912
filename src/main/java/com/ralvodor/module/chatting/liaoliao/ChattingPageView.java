/*
 * Builds the chat screen's view layer. It inflates the chat page, wires the message list,
 * pull-to-refresh, the input bar and the push-to-talk button, and forwards each user action to the
 * ChattingContract presenter. The constructor sets up every view and listener, and setPresenter
 * then stores, starts and configures the presenter; several listeners use the presenter without a
 * null check, so they rely on setPresenter having run. Push-to-talk is handled by
 * VoiceRecordTouchListener, whose polling handler enforces a two-minute limit, while the handler
 * passed to the presenter picks the microphone frame from msg.what. Callbacks from
 * ChattingInputView arrive through InputCallback, which sends text, builds the extra-panel items
 * and opens semantic answer cards.
 */
package com.ralvodor.module.chatting.liaoliao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.expression.ExtraItem;
import com.ralvodor.module.chatting.liaoliao.item.TextItem;
import com.ralvodor.module.chatting.liaoliao.view.ChattingInputView;
import com.ralvodor.module.chatting.util.SemanticMatchReporter;
import com.ralvodor.module.chatting.semantic.SemanticMatcher;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.bean.config.BeiliaoPluginsBean;
import com.ralvodor.sharelibrary.bean.semantic.SemanticAnswer;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ToastUtils;
import com.easemob.chat.EMMessage;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view half of the chat contract: it holds views and a presenter reference, but no message
 * data.
 */
public class ChattingPageView implements ChattingContract.ChattingView {
    /**
     * The system touch slop in pixels for this display; only vertical scroll steps larger than
     * this reset the input mode.
     */
    private final int touchSlop;
    /**
     * The same object as activity, cast once in the constructor, so passing any other Activity
     * type throws ClassCastException there.
     */
    private final ChattingActivity chattingActivity;
    private ChattingInputView inputView;
    private RecyclerView recyclerView;
    /**
     * The top offset in pixels used by scrollToItem; it is 45dp converted, so at density 2 it is
     * 90px.
     */
    private int scrollOffset;
    private final SwipeRefreshLayout refreshLayout;
    private ImageView micImage;
    private ImageView micIcon;
    private TextView recordingHint;
    /**
     * Five recording frames in order 01 to 05; RecordAnimHandler indexes into this array.
     */
    private Drawable[] recordAnimDrawables;
    private View rootView;
    /**
     * Null until setPresenter is called.
     */
    private ChattingContract.ChattingPresenter presenter;
    private final Activity activity;
    /**
     * The last title passed to setTitleText; the answer card's "send to" line formats it with
     * String.valueOf, so it reads "null" if no title was ever set.
     */
    private CharSequence chatTitle;
    private View recordingContainer;
    private CommonViewHolder viewHelper;

    /**
     * The order matters: rootView and viewHelper must exist before initTitle and initInputView
     * look views up, and inputView must be assigned before the listeners below are attached to it.
     */
    public ChattingPageView(Activity activity) {
        rootView = View.inflate(activity, R.layout.im_chat_page, null);
        activity.getWindow().setBackgroundDrawableResource(R.color.white);
        this.activity = activity;
        chattingActivity = (ChattingActivity) activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        viewHelper = CommonViewHolder.getHolder(rootView);
        initTitle();
        initInputView();
        recyclerView = viewHelper.getView(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        scrollOffset = DisplayUtil.dipToPx(activity, 45);
        refreshLayout = viewHelper.getView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks the presenter to reload messages; this dereferences
                // presenter, so it expects setPresenter to have been called.
                presenter.reloadMessages(false);
            }
        });

        this.micImage = (ImageView) findView(R.id.mic_image);
        this.micIcon = (ImageView) findView(R.id.mic_icon);
        this.recordingHint = (TextView) viewHelper.getView(R.id.recording_hint);
        this.recordingContainer = viewHelper.getView(R.id.recording_container);
        // Sets the initial spinner colour from resources; applyStyle may replace it later.
        refreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color._ffae00));

        // This item touch listener only watches gestures through the detector and never consumes
        // them, so item clicks and list scrolling still work normally.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Only a vertical step larger than the touch slop collapses the input panels,
                    // so small jitter during a tap does not.
                    if (Math.abs(distanceY) > touchSlop) {
                        inputView.resetMode();
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Any tap on the list returns the input bar to its default mode.
                    inputView.resetMode();
                    return super.onSingleTapUp(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Touches that start on a semantic item are left to the item itself
                if (e != null && (e.getAction() & MotionEvent.ACTION_MASK) ==
                        MotionEvent.ACTION_DOWN) {
                    // Finds the row under the finger; if that row contains a semantic icon view,
                    // the event skips the gesture detector entirely.
                    View itemView = rv.findChildViewUnder(e.getX(), e.getY());
                    if (itemView != null) {
                        View view = itemView.findViewById(R.id.iv_semantic);
                        if (view != null) {
                            return false;
                        }
                    }
                }
                // The detector sees the event, but returning false leaves it to the RecyclerView
                // and its children.
                gestureDetector.onTouchEvent(e);
                return false;
            }
        });
        this.inputView.setSoundTouchListener(new VoiceRecordTouchListener(this.inputView.getTextSoundBtn()));
        this.inputView.setChatInputPresenter(new InputCallback());
        // The refresh layout is handed to the input view as the chat content view.
        this.inputView.setChatContentView(this.refreshLayout);

        recordAnimDrawables = new Drawable[]{activity.getResources().getDrawable(R.drawable.bm_chat_record_animate_01),
                activity.getResources()
                        .getDrawable(R.drawable.bm_chat_record_animate_02),
                activity.getResources()
                        .getDrawable(R.drawable.bm_chat_record_animate_03),
                activity.getResources()
                        .getDrawable(R.drawable.bm_chat_record_animate_04),
                activity.getResources()
                        .getDrawable(R.drawable.bm_chat_record_animate_05)};

    }

    @Override
    public void applyStyle(KindergartenStyleBean kindergartenStyleBean) {
        // With no style, or no refresh layout, the spinner keeps the colour set in the
        // constructor.
        if (kindergartenStyleBean == null || refreshLayout == null) {
            return;
        }

        String navColor = kindergartenStyleBean.navColor;

        // Replaces the spinner colour with the style's navigation colour; -256 is the default
        // passed to the parser.
        refreshLayout.setColorSchemeColors(StringUtils.parseColorOrDefault(navColor, -256));
    }

    private void setInputMode(int type) {
        this.inputView.setMode(type);
    }

    @Override
    public void scrollToPosition(int position) {
        // Scrolls through the layout manager without an offset, unlike scrollToItem.
        recyclerView.getLayoutManager().scrollToPosition(position);
    }

    @Override
    public void enableSemanticMatcher() {
        // A local copy of presenter is checked. A matcher is installed only when the presenter and
        // input view exist and the presenter reports semantic analysis; each call installs a new
        // SemanticMatcher.
        ChattingContract.ChattingPresenter presenter = this.presenter;
        if (presenter != null && inputView != null && presenter.hasSemanticAnalysis()) {
            inputView.setSemanticMatcher(new SemanticMatcher());
        }
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setTitleText(CharSequence title) {
        this.chatTitle = title;
        viewHelper.setText(R.id.title_bar_center_text, this.chatTitle);
    }

    @Override
    public void setSubtitle(CharSequence des) {
        // TextUtils.isEmpty treats null as empty, so a null or "" subtitle hides the view.
        viewHelper.setVisible(R.id.tv_chat_kind_name, !TextUtils.isEmpty(des)).setText(R.id.tv_chat_kind_name, des);
    }

    @Override
    public void scrollToItem(int position) {
        // A negative position returns without scrolling.
        if (position < 0) {
            return;
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, scrollOffset);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showBottomToastRes(resId);
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public void setMuted(boolean shown) {
        // Resets the input bar to mode 0 before the mute state changes, so no open panel stays
        // visible behind a disabled bar.
        setInputMode(0);

        boolean inputEnable = !shown;
        viewHelper.setVisible(R.id.tv_mute, shown);
        // While muted, the mute label replaces the text field.
        viewHelper.setVisible(R.id.et_content, inputEnable);

        final ViewGroup inputContainer = viewHelper.getView(R.id.layout_input);
        // The container itself is disabled here because setEnableRecursively only changes its
        // descendants.
        inputContainer.setEnabled(inputEnable);

        setEnableRecursively(inputContainer, inputEnable);
    }

    @Override
    public void setRedDotVisible(boolean show) {
        viewHelper.setVisible(R.id.red_dot, show);
    }

    @Override
    public void setInputText(CharSequence text) {
        inputView.setChatText(text);
    }

    @Override
    public String getInputText() {
        return this.inputView.getChatText();
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        refreshLayout.setRefreshing(isRefresh);
    }

    @Override
    public void hideRecordingView() {
        // Restores the push-to-talk label and hides the recording overlay, matching what the
        // ACTION_UP path does.
        this.inputView.getTextSoundBtn().setText(R.string.bm_chat_button_pushtotalk);
        recordingContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPresenter(ChattingContract.ChattingPresenter iChattingPresenter) {

        // The presenter is stored first, then started, then given the recording-animation handler;
        // the later calls read isServiceChat from the started presenter.
        this.presenter = iChattingPresenter;
        presenter.start();
        presenter.setHandler(recordAnimHandler);
        // Service chats get no voice input and no right title-bar button.
        this.inputView.setChatVoiceEnable(!presenter.isServiceChat());
        viewHelper.setVisible(R.id.right_btn, !presenter.isServiceChat());
        // Each call also resets the input bar to mode 0.
        setInputMode(0);
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void removeEmotionPanel() {
        inputView.removeEmotionPanel();
    }

    @Override
    public void showSemanticPanel(EMMessage emMessage, String accountHead) {
        this.inputView.showSemanticPanel(emMessage, accountHead);
    }

    @Override
    public void showAnswerCard(final String title, final String content, final String coverImg, final String linkUrl, final long answerId,
                  final long questionId) {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bm_chatting_semantic_layout_link_detail, null);
        final TextView tvSendTo = (TextView) view.findViewById(R.id.tv_send_to);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        final ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        final EditText etDescription = (EditText) view.findViewById(R.id.et_description);
        final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        final Button btnSend = (Button) view.findViewById(R.id.btn_send);
        // Builds the "send to" line from chatTitle.
        String sendTo = context.getString(R.string.bm_chatting_semantic_send_to_sb, String.valueOf(chatTitle));
        tvSendTo.setText(sendTo);
        tvTitle.setText(title);
        tvContent.setText(content);
        ImageLoaders.displayImage(context, coverImg, ivIcon);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String description = etDescription.getText().toString();
                // The link is sent before the optional description, so the link comes first.
                presenter.sendLinkMessage(title, content, coverImg, linkUrl);
                if (!TextUtils.isEmpty(description)) {
                    presenter.sendTextMessage(description);
                }
                // A manual report is made only when the user sends; the match report below is made
                // every time the card is shown.
                SemanticMatchReporter.reportManual(R.string.intelligent_chat_report, questionId, answerId);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // Reports the match after the dialog is shown, using the same question and answer ids as
        // the manual report.
        SemanticMatchReporter.reportMatch(R.string.intelligent_chat_report, questionId, answerId);
    }

    private ChattingContract.ChattingPresenter getIntelligentPresenter() {
        // Returns the same presenter field; callers null-check it.
        return presenter;
    }

    @Override
    public void hideInputView() {
        if (this.inputView != null) {
            this.inputView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInputView() {
        if (inputView != null) {
            inputView.setVisibility(View.VISIBLE);
        }
    }

    private Handler recordAnimHandler = new RecordAnimHandler();

    /**
     * Maps msg.what to a frame by integer division by two. Values 0 to 9 cover the five frames two
     * at a time; for example, what=7 gives index 3, the fourth frame.
     */
    private class RecordAnimHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int animIndex;
            // Any value below 0 or at least 10 (twice the five frames), such as -1 or 12, shows
            // the last frame instead of indexing out of range.
            if (msg.what < 0 || msg.what >= recordAnimDrawables.length * 2) {
                animIndex = recordAnimDrawables.length - 1;
            } else {
                animIndex = msg.what / 2;
            }
            micImage.setImageDrawable(recordAnimDrawables[animIndex]);
        }
    }

    private void initTitle() {
        // The left button delegates back navigation to presenter.handleBack; the right button's
        // visibility is set in setPresenter.
        viewHelper.setVisible(R.id.navi_bar_leftbtn, true)
                .setOnClickListener(R.id.navi_bar_leftbtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.handleBack();
                    }
                }).setOnClickListener(R.id.right_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group chat opens the group's settings; a single chat, the other person's page.
                if (presenter.isGroupChat()) {
                    presenter.openGroupSettings();
                } else {
                    presenter.openUserPage();
                }
            }
        });

    }

    private class InputCallback implements ChattingInputView.ChatInputListener {

        /**
         * Sends the parameter as a text message, flushes any pending semantic match reports and
         * feedback after the send, and then clears the input field.
         */
        @Override
        public void onSendText(String pic) {
            presenter.sendTextMessage(pic);
            SemanticMatchReporter.flushPending(R.string.intelligent_chat_report);
            SemanticMatchReporter.flushFeedback(R.string.intelligent_chat_report);
            inputView.setChatText("");
        }

        @Override
        public void onExtraPanelToggle() {
            AnalyticsTracker.trackEvent(getActivity(), R.string.event_chatgoup);
        }

        @Override
        public void onInputModeChanged() {
            // This is the last item's index; an empty adapter gives -1 and returns without
            // scrolling.
            int itemCount = recyclerView.getAdapter().getItemCount() - 1;
            if (itemCount < 0) {
                return;
            }
            // After a 250 ms delay it scrolls by Integer.MAX_VALUE, which RecyclerView limits to
            // the scroll range left, so the list lands at the bottom without knowing item heights.
            // Any exception is only printed.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyclerView.scrollBy(0, Integer.MAX_VALUE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 250);
        }

        @Override
        public List<TreeItem> getExpressionList() {
            // Rebuilds the panel on every call: the album and camera items always come first, then
            // the presenter's extra items, then one item per plugin, each one span wide.
            List<TreeItem> list = new ArrayList<>();
            // The label means "album"; a click starts photo selection through the presenter if one
            // is set.
            list.add(new ExtraItem("相册").setSmall(true).setImage(R.drawable.im_chat_take_album).setSpanSize(1).setClickListener(new TreeItem.TreeItemClickListener() {
                @Override
                public void onItemClick() {
                    if (getIntelligentPresenter() != null) {
                        getIntelligentPresenter().selectPhotos();
                    }
                }
            }));
            // The label means "take photo"; a click starts the camera through the presenter if one
            // is set.
            list.add(new ExtraItem("拍照片").setSmall(true).setImage(R.drawable.im_chat_take_photo).setSpanSize(1).setClickListener(new TreeItem.TreeItemClickListener() {
                @Override
                public void onItemClick() {
                    if (getIntelligentPresenter() != null) {
                        getIntelligentPresenter().takePhoto();
                    }
                }
            }));
            ChattingContract.ChattingPresenter iChattingPresenter = getIntelligentPresenter();
            // A missing presenter or a null list adds nothing.
            List<ExtraItem> chatExpressionBeen = iChattingPresenter == null ? null : getIntelligentPresenter().getExtraItems();
            if (chatExpressionBeen != null) {
                list.addAll(chatExpressionBeen);
            }
            ChattingContract.ChattingPresenter presenter = getIntelligentPresenter();
            List<BeiliaoPluginsBean> beiliaoPluginsBeans = presenter == null ? null : getIntelligentPresenter().getPlugins();
            if (beiliaoPluginsBeans != null && !beiliaoPluginsBeans.isEmpty()) {
                for (final BeiliaoPluginsBean beiliaoPluginsBean : beiliaoPluginsBeans) {
                    // Each plugin item shows the plugin's name and icon and captures its bean, so
                    // a click opens that plugin's url.
                    list.add(new ExtraItem(beiliaoPluginsBean.name).setSmall(true).setImage(beiliaoPluginsBean.icon).setSpanSize(1).setClickListener(new TreeItem.TreeItemClickListener() {
                        @Override
                        public void onItemClick() {
                            // Unlike the album and camera items, this click does not null-check
                            // the presenter.
                            getIntelligentPresenter().openPage(beiliaoPluginsBean.url);
                        }
                    }));
                }
            }
            return list;
        }

        @Override
        public void onSemanticAnswerSelected(SemanticAnswer answer) {
            // Maps the selected answer's long title, content, cover, url and ids onto the answer
            // card.
            showAnswerCard(answer.longAnswerTitle, answer.answerContent, answer.answerCoverUrl,
                    answer.longAnswerUrl, answer.answerId, answer.questionId);
        }

        @Override
        public void onSemanticHidden() {
            // Clears TextItem's static state when the semantic panel closes.
            TextItem.resetState();
        }

        @Override
        public void onSendTextWithExtras(String callbackId, HashMap<Object, Object> map) {
            presenter.openPageWithParams(callbackId, map);
        }
    }

    /**
     * Push-to-talk for the sound button. ACTION_DOWN checks storage and permission and then starts
     * recording; MOVE switches the cancel hint; UP sends or cancels. The timeout handler
     * auto-sends after the limit.
     */
    private class VoiceRecordTouchListener implements View.OnTouchListener {
        private TextView button;
        /**
         * 120000 ms, which is two minutes.
         */
        private final int timeoutMillis = 1000 * 60 * 2;

        VoiceRecordTouchListener(TextView textView) {
            this.button = textView;
        }

        /**
         * A value of 0 means no recording has started; the timeout handler treats startTime <= 0
         * as having reached the limit.
         */
        private long startTime = 0l;
        private int elapsed;
        /**
         * Set once the timeout handler has sent the recording, so the following ACTION_UP neither
         * sends again nor cancels.
         */
        private boolean timedOut = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The action is not masked, so a second finger's pointer events, like ACTION_CANCEL,
            // fall into default and cancel the recording.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Without mounted external storage it shows a toast; returning false leaves
                    // the gesture unconsumed, so the rest of its events do not arrive here.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        showToast(R.string.bm_chatting_record_need_sd);

                        return false;
                    }

                    // Without the microphone permission it shows a dialog; the title means
                    // "Notice", the message says voice sending needs microphone permission, and
                    // the buttons are Cancel and Settings.
                    if (!chattingActivity.checkPermission("android.permission.RECORD_AUDIO")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(chattingActivity);
                        builder.setTitle("提示").setMessage("语音发送需要获取麦克风权限，立即去设置");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                // The package URI opens this app's own details page in system
                                // settings; a failure to start it is only printed.
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        return false;
                    }

                    // Resets the timing state, then queues the first poll. The poll runs only
                    // after onTouch returns, and by then the overlay below is visible, so polling
                    // continues.
                    startTime = System.currentTimeMillis();
                    elapsed = 0;
                    timedOut = false;
                    timeoutHandler.sendEmptyMessage(1);
                    try {
                        button.setPressed(true);
                        presenter.startRecording();
                        recordingContainer.setVisibility(View.VISIBLE);
                        button.setText(R.string.bm_chat_button_releasetosend);
                        recordingHint.setText(R.string.bm_chat_fling_to_cancel);
                        recordingHint.setBackgroundColor(0);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        button.setPressed(false);
                        presenter.releaseWakeLock();
                        presenter.cancelRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        return false;
                    }
                }
                case MotionEvent.ACTION_UP:
                    // The UI is always reset and the wake lock released. The recording is sent
                    // only if it has not already timed out.
                    button.setText(R.string.bm_chat_button_pushtotalk);
                    button.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    presenter.releaseWakeLock();
                    if (!timedOut) {
                        // A y below 0 means the finger was released above the button's top edge;
                        // for example, y=-30 cancels instead of sending.
                        if (event.getY() < 0) {
                            presenter.cancelRecording();
                        } else {
                            presenter.stopRecordingAndSend();
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Above the button, the hint switches to release-to-cancel and the level image
                    // is hidden; back inside, the normal hint and image return.
                    if (event.getY() < 0) {
                        recordingHint.setText(R.string.bm_chat_release_to_cancel);
                        recordingHint.setBackgroundResource(R.drawable.bm_chat_recording_text_hint_bg);
                        micIcon.setImageResource(R.drawable.bm_chat_icon_revert);
                        micImage.setVisibility(View.GONE);
                    } else {
                        recordingHint.setText(R.string.bm_chat_fling_to_cancel);
                        recordingHint.setBackgroundColor(0);
                        micIcon.setImageResource(R.drawable.bm_chat_mic_icon);
                        micImage.setVisibility(View.VISIBLE);
                    }

                    if (timedOut) {
                        // After a timeout, the next move is rewritten in place as ACTION_UP and
                        // dispatched to the same view. It then runs the ACTION_UP branch, which
                        // resets the UI, and timedOut stops a second send.
                        event.setAction(MotionEvent.ACTION_UP);
                        v.dispatchTouchEvent(event);
                    }
                    return true;
                }
                default:
                    // Any other action resets the label and overlay and cancels the recording.
                    button.setText(R.string.bm_chat_button_pushtotalk);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    presenter.cancelRecording();
                    return false;
            }
        }

        // Polls every 500ms while recording and sends the record once the time limit is reached
        @SuppressLint("HandlerLeak")
        private Handler timeoutHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // It re-posts itself only while the overlay is visible, so the loop stops
                        // by itself once UP, an error or the timeout hides the overlay.
                        if (recordingContainer.getVisibility() == View.VISIBLE) {
                            sendEmptyMessageDelayed(1, 500L);
                        }
                        // Measures time since ACTION_DOWN; after about 240 polls of 500 ms,
                        // elapsed reaches 120000 and triggers the send.
                        elapsed = (int) (System.currentTimeMillis() - startTime);
                        // Sends at most once per recording, because timedOut stays true until the
                        // next ACTION_DOWN resets it.
                        if ((startTime <= 0 || elapsed >= timeoutMillis) && !timedOut) {
                            presenter.stopRecordingAndSend();
                            timedOut = true;
                            recordingContainer.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        };
    }

    private void initInputView() {
        this.inputView = viewHelper.getView(R.id.chat_input_container);
        // Hands the intelligent-answer layout to the input view.
        inputView.setLayoutIntelligent((LinearLayout) viewHelper.getView(R.id.layout_intelligent));
    }

    /**
     * Walks depth-first and sets the enabled state on every descendant of vg but not on vg itself,
     * logging once for each nested group.
     */
    private void setEnableRecursively(ViewGroup vg, boolean enabled) {

        final int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enabled);

            if (child instanceof ViewGroup) {
                AppLog.logDebug("Set child view enable: " + enabled);
                setEnableRecursively((ViewGroup) child, enabled);
            }
        }
    }

    private <T extends View> T findView(int id) {
        // This is an unchecked cast, so assigning the result to the wrong view type throws
        // ClassCastException at the call site.
        return (T) rootView.findViewById(id);
    }
}
