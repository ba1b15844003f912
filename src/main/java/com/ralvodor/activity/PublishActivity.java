/*
 * Composes and sends a post, which is either a plain entry or a titled topic, from typed text,
 * emoji and picked images or a video. processBiz reads the intent extras to choose publishStyle
 * and which editors are shown. The listeners, the picker result and setVideo keep selectedImages,
 * the media tiles and the canCommit flag in step. A commit click runs a size check, then
 * commitPublish, prepareAndSubmit and sendPublish, and finally upLoadServer. That last step either
 * calls the HTTP API directly for text-only posts, with PublishResultHandler handling the reply,
 * or hands a ChatdetailPublish to PublishService. findViewById has to run before setListener and
 * processBiz, because both use the views it stores in fields.
 */
package com.ralvodor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ExpressionPagerAdapter;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.PublishDongtaiDetail;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.NameEvent;
import com.ralvodor.event.TimelinePublishedEvent;
import com.ralvodor.event.TopicLimitEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.mediathum.MediaRepository;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.parseBean.RewardOpenAppParseBean;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.publish.PublishService;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.ZipUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.google.gson.Gson;
import com.lantemex.ImageLoaders;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;

import prefs.LocalPrefs;
import prefs.AppUtils;

/**
 * 发布动态、话题的界面
 */
public class PublishActivity extends FrameBaseActivity implements OnClickListener {
    /**
     * Both refresh codes take the same branch in handler: the cursor moves to the end of
     * contentEdit, then the media tiles and the commit state are recomputed.
     */
    private static final int MSG_REFRESH_INPUT = 300;

    private static final int MSG_REFRESH_INPUT_TOPIC = 301;
    private static final int MSG_SHOW_PANEL = 400;
    /**
     * Text colour of the commit button while canCommit is true; COLOR_GRAY is used while it is
     * false.
     */
    private static final int COLOR_ORANGE = 0xFFFFAE00;
    private static final int COLOR_GRAY = 0xFFB4B5B6;
    // 发布样式，以字符串表示
    private String publishStyle;
    /**
     * Filled by commitPublish from the visible body editor. prepareAndSubmit replaces it with a
     * generated media summary when it is empty.
     */
    private String publishContent; // 发布内容
    private EditText topicTitleEdit;
    private String topicTitle;
    private TextView titleText;
    private View leftCancelView;
    private Button commitButton;
    // 是否已提交发布
    private boolean hasSubmitted = false;
    /** 内容编辑器 */
    private EditText contentEdit;
    private ViewPager expressionPager;
    private ExpressionPagerAdapter expressionAdapter;
    private LinearLayout expressionDots;
    private ExpressionUtil expressionUtil;
    /**
     * When non-null, handleExit returns a draft to the caller instead of asking to discard.
     * upLoadServer also prefers it over the check-in id.
     */
    private String checkinId;
    private CheckinClassBean checkinBean;
    /**
     * Copied from the check-in extra in processBiz and passed on to upLoadServer. It stays "" when
     * no check-in extra arrives.
     */
    String checkinIdValue = "";
    // 添加图片布局
    private View addImageLayout;
    private View imageEmptyLayout;
    private View imageSelectLayout;
    private TextView imageCountSelectText;
    private RoundedCornerImageView imageThumb;
    private TextFont addImageBtn;
    private TextView imageCountEmptyText;

    // 添加视频布局
    private View addVideoLayout;
    private View videoEmptyLayout;
    private View videoSelectedLayout;
    private RoundedCornerImageView videoThumb;
    private TextView videoCountEmptyText;
    private TextFont addVideoBtn;
    private TextView videoCountSelectedText;

    private View toolChangeView; // 表情、话题底部工具切换条
    private View exchangeView; // 表情、话题切换
    private View mediaBtnsLayout; // 媒体按键
    private LinearLayout topicLayout; // 话题布局
    private TextFont expressionToggleIcon; // 表情切换
    /**
     * Recomputed by updateCommitState and forced to true by onActivityResult when media comes
     * back. commitPublish submits only while it is true.
     */
    private boolean canCommit = false; // 是否可提交

    /**
     * Starts true. On API 23 and above every click re-reads the READ_EXTERNAL_STORAGE state into
     * it, and the grant callback in requestMediaPermission sets it back to true.
     */
    boolean hasStoragePermission = true;

    private String publishType;
    private TopicListParseBean.Info topicInfo;
    /**
     * Holds MODE_NORMAL, MODE_KEYBOARD or MODE_EXPRESSION. It also holds -1 after the topic title
     * is touched, a value that matches no case in setMode.
     */
    private int mode = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    protected void loadLayout() {
        EventBusHelper.register(this);
        setContentView(R.layout.publish);
    }

    /**
     * processBiz resets this to 50 and lowers it to 9 for the topic style. It is passed to the
     * picker as select_image_max and shown in the empty image tile's hint.
     */
    private int maxImages = 50;
    private int maxVideos = 1;
    /**
     * Holds images and videos together, told apart by isVideo. The picker result replaces it
     * wholesale, and setVideo swaps its video entry. Every count in this class is derived from it.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();

    private boolean hasSelectedImages() {
        return selectedImages != null && selectedImages.size() > 0;
    }

    /**
     * Receives the replies to the direct text-only requests made in upLoadServer.
     */
    private HttpCallback responseHandler = new PublishResultHandler();

    @Override
    protected void findViewById() {
        mFindViewById(R.id.navibar).setBackgroundColor(getColorById(R.color.translucent));
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftCancelView = findViewById(R.id.navi_left_cancel);
        commitButton = (Button) findViewById(R.id.btn_commit);

        contentEdit = (EditText) findViewById(R.id.edit_content);
        expressionPager = (ViewPager) findViewById(R.id.viewpager_expression);
        expressionDots = (LinearLayout) findViewById(R.id.lin_exp_points);
        topicLayout = (LinearLayout) findViewById(R.id.lin_publish_huati);
        topicTitleEdit = (EditText) findViewById(R.id.edit_huati_title);
        topicContentEdit = (EditText) findViewById(R.id.edit_huati_content);
        // The body editors are capped at 1000 characters and the title at 20, the same upper
        // bounds that updateCommitState and commitPublish check.
        InputFilter[] arr = {new InputFilter.LengthFilter(1000)};
        contentEdit.setFilters(arr);
        topicContentEdit.setFilters(arr);
        InputFilter[] arr1 = {new InputFilter.LengthFilter(20)};
        topicTitleEdit.setFilters(arr1);
        mediaBtnsLayout = findViewById(R.id.lin_media_btns);
        addImageLayout = findViewById(R.id.rel_add_image);
        // The image and video tiles reuse the same child ids. Scoping each lookup to its container
        // makes the same id resolve to a different view in each tile.
        imageEmptyLayout = addImageLayout.findViewById(R.id.rel_media_empty);
        imageSelectLayout = addImageLayout.findViewById(R.id.rel_media_select);
        imageCountEmptyText = (TextView) addImageLayout.findViewById(R.id.text_num_empty);
        imageCountSelectText = (TextView) addImageLayout.findViewById(R.id.text_num_select);
        imageThumb = (RoundedCornerImageView) addImageLayout.findViewById(R.id.image);
        addImageBtn = (TextFont) addImageLayout.findViewById(R.id.btn_add);
        addVideoLayout = findViewById(R.id.rel_add_video);
        videoEmptyLayout = addVideoLayout.findViewById(R.id.rel_media_empty);
        videoSelectedLayout = addVideoLayout.findViewById(R.id.rel_media_select);
        videoCountEmptyText = (TextView) addVideoLayout.findViewById(R.id.text_num_empty);
        videoCountSelectedText = (TextView) addVideoLayout.findViewById(R.id.text_num_select);
        videoThumb = (RoundedCornerImageView) addVideoLayout.findViewById(R.id.image);

        exchangeView = findViewById(R.id.rel_exchange);
        toolChangeView = findViewById(R.id.rel_tool_change);
        expressionToggleIcon = (TextFont) findViewById(R.id.imgExpression);
        addVideoBtn = (TextFont) addVideoLayout.findViewById(R.id.btn_add);

        // The add buttons are TextFont views, so their icons are set as text glyphs.
        addImageBtn.setText("P");
        addVideoBtn.setText("x");
    }

    /**
     * One pass counts the videos and remembers the first image and the first video. The image
     * count is then the list size minus the videos. For example, three images and one video give
     * imageNum 3 and videoNum 1, so both tiles switch to their "selected" layout with those
     * counts.
     */
    private void refreshMediaViews() {
        Image image = null;
        Image video = null;
        ArrayList<Image> arrayList = selectedImages;
        int videoNum = 0;
        int imageNum = 0;
        if (arrayList != null) {
            for (Image mImage : selectedImages) {
                if (mImage.isVideo) {
                    videoNum++;
                    if (video == null) {
                        video = mImage;
                    }
                } else if (image == null) {
                    image = mImage;
                }
            }
            imageNum = selectedImages.size() - videoNum;
        }

        // An empty tile shows the maximum allowed instead of a count.
        if (imageNum == 0) {
            imageEmptyLayout.setVisibility(View.VISIBLE);
            imageSelectLayout.setVisibility(View.GONE);
            imageCountEmptyText.setText(getString(R.string.publish_addimage_tip, maxImages));
        } else {
            imageEmptyLayout.setVisibility(View.GONE);
            imageSelectLayout.setVisibility(View.VISIBLE);
            imageCountSelectText.setText(getString(R.string.publish_addimage_selected, imageNum));
            if (image != null) {
                // 优先显示本地缩放后的图片，失败时交给图片加载器
                Bitmap scaledBitmap = ImageCompressUtils.decodeScaledBitmap(image.path);
                if (scaledBitmap != null) {
                    imageThumb.setImageBitmap(scaledBitmap);
                } else {
                    ImageLoaders.displayWithDefault(this, image.uri, imageThumb);
                }
            }
        }
        if (videoNum == 0) {
            videoEmptyLayout.setVisibility(View.VISIBLE);
            videoSelectedLayout.setVisibility(View.GONE);
            videoCountEmptyText.setText(getString(R.string.publish_addvideo_tip, maxVideos));
        } else {
            videoEmptyLayout.setVisibility(View.GONE);
            videoSelectedLayout.setVisibility(View.VISIBLE);
            videoCountSelectedText.setText(getString(R.string.publish_addvideo_selected, videoNum));
            if (video != null) {
                // Video thumbnails always go through the image loader by uri, with no local decode
                // attempt.
                ImageLoaders.displayWithDefault(this, video.uri, videoThumb);
            }
        }
    }

    /**
     * Every mode starts by hiding the switch bar, the emoji pager and its dots, then shows only
     * what it needs. A value matching no case, such as -1, leaves them all hidden and leaves the
     * keyboard untouched.
     */
    private void setMode(int mode) {
        this.mode = mode;
        exchangeView.setVisibility(View.GONE); // 默认隔离条不显示
        expressionPager.setVisibility(View.GONE);
        expressionDots.setVisibility(View.GONE);
        switch (mode) {
            case MODE_NORMAL:
                hideKeyboard();
                // ALWAYS_HIDDEN keeps the keyboard from coming back when the window regains focus
                // while in normal mode.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            case MODE_KEYBOARD:
                exchangeView.setVisibility(View.VISIBLE);
                expressionToggleIcon.setText("X");
                // The 100 ms delay lets the emoji panel finish hiding before the window switches
                // to resize mode and the keyboard opens.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 保证键盘弹出和panel隐藏连贯性
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // Opens the keyboard on whichever body editor is visible: contentEdit for
                        // plain styles, topicContentEdit for the topic style.
                        if (contentEdit.getVisibility() == View.VISIBLE) {
                            showKeyboard(contentEdit);
                        } else if (topicContentEdit.getVisibility() == View.VISIBLE) {
                            showKeyboard(topicContentEdit);
                        }
                    }
                }, 100);
                break;
            case MODE_EXPRESSION:
                hideKeyboard();
                // The keyboard is hidden first and the pager appears 80 ms later, so the panel
                // does not show at the same time as the keyboard.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expressionPager.setVisibility(View.VISIBLE);
                        expressionDots.setVisibility(View.VISIBLE);
                    }
                }, 80);
                exchangeView.setVisibility(View.VISIBLE);
                expressionToggleIcon.setText("h");
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_INPUT:
                case MSG_REFRESH_INPUT_TOPIC:
                    contentEdit.setSelection(contentEdit.getText().length());
                    refreshMedia();
                    break;
            }

        }
    };

    @Override
    protected void setListener() {
        leftCancelView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        addImageLayout.setOnClickListener(this);
        addVideoLayout.setOnClickListener(this);

        toolChangeView.setOnClickListener(this);
        expressionToggleIcon.setOnClickListener(this);

        // While a panel or the keyboard mode is active, the back key returns to normal mode and
        // consumes the event. In normal mode it returns false, so the key goes on to
        // onBackPressed.
        OnKeyListener onKeyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mode != MODE_NORMAL) {
                        setMode(MODE_NORMAL);
                        return true;
                    }
                }
                return false;
            }
        };

        // A single watcher is shared by all three editors, so any edit re-evaluates the commit
        // state across them.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCommitState();
                AppLog.logInfoTagged("", "editable.length()=" + editable.length());
                // LengthFilter drops input past 1000, so the length stops at exactly 1000 and this
                // hint fires each time the cap is reached.
                if (editable.length() == 1000) {
                    ToastUtils.showBottomToastRes(R.string.publish_has_intercepted);
                }
            }
        };
        // 文本编辑
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 优化edit设置完OnTouchListener()后，并不会自动弹出键盘
                    setMode(MODE_KEYBOARD);
                }
                // Returning false lets the EditText handle the touch itself, placing the cursor
                // and taking focus.
                return false;
            }
        };

        contentEdit.setOnKeyListener(onKeyListener);
        contentEdit.addTextChangedListener(textWatcher);

        contentEdit.setOnTouchListener(touchListener);

        topicTitleEdit.setOnKeyListener(onKeyListener);
        topicTitleEdit.addTextChangedListener(textWatcher);
        topicTitleEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 编辑话题标题时只隐藏表情面板和切换条
                    // -1 matches no case in setMode, so this only hides the emoji panel and the
                    // switch bar.
                    setMode(-1);
                }
                return false;
            }
        });


        topicContentEdit.setOnKeyListener(onKeyListener);
        topicContentEdit.addTextChangedListener(textWatcher);
        topicContentEdit.setOnTouchListener(touchListener);


    }

    /**
     * The plain editor needs a trimmed length of 4 to 1000 that is not made only of newlines. For
     * example, "  hi  " trims to 2 and fails. The topic editors need a trimmed title of 2 to 20
     * and a trimmed body of 4 to 1000. Text is judged only on whichever layout is visible.
     */
    private void updateCommitState() {
        boolean textValid = false;
        if (contentEdit.getVisibility() == View.VISIBLE) {
            int valideCharCount = contentEdit.getText().toString().trim().length(); // 去掉两端空格
            if (valideCharCount >= 4 && valideCharCount <= 1000) {
                boolean patternMatch = Pattern.matches("[\\n]*", contentEdit.getText().toString());
                if (!patternMatch) {
                    textValid = true;
                } else {
                    textValid = false;
                }
            }
        } else if (topicLayout.getVisibility() == View.VISIBLE) {

            int title_word_count = topicTitleEdit.getText().toString().trim().length();// 去掉两端空格
            int topic_word_count = topicContentEdit.getText().toString().trim().length();// 去掉两端空格
            if ((title_word_count >= 2 && title_word_count <= 20 && topic_word_count >= 4
                    && topic_word_count <= 1000)) {
                boolean patternMatch = Pattern.matches("[\\n]*", topicContentEdit.getText().toString());
                if (!patternMatch) {
                    textValid = true;
                }
            }
        }


        // Either valid text or at least one selected media item enables commit. Media alone
        // enables it even when the editors are empty.
        if (!textValid && selectedImages.size() <= 0) {
            commitButton.setTextColor(COLOR_GRAY);
            canCommit = false;
        } else {
            commitButton.setTextColor(COLOR_ORANGE);
            canCommit = true;
        }
    }

    /**
     * Clears the shared MediaRepository selection so the picker starts empty, then builds the
     * emoji pager with one page dot per expression group.
     */
    @Override
    protected void processBiz() {
        commitButton.setTextColor(COLOR_GRAY);
        commitButton.setVisibility(View.VISIBLE);
        MediaRepository.getInstance().clearSelection();
        // 表情
        expressionUtil = ExpressionUtil.getInstance(this);
        ArrayList<ExpressionBean> expressionGroups = expressionUtil.getGroups();
        expressionAdapter = new ExpressionPagerAdapter(this, expressionGroups, 7);
        // contentEdit is where emoji go by default; the topic branch below retargets the adapter
        // to topicContentEdit.
        expressionAdapter.setInputEdit(contentEdit);
        expressionAdapter.bindPager(expressionPager, createExpressionDots(expressionGroups.size()));
        expressionPager.setAdapter(expressionAdapter);
        expressionPager.setCurrentItem(0);

        publishType = getIntent().getStringExtra("PUBLISH_TYPE");
        topicInfo = getIntent().getParcelableExtra("COMMUNITY_INFO");
        checkinBean = getIntent().getParcelableExtra("checkin");
        if (checkinBean != null) {
            this.checkinIdValue = checkinBean.checkinid;
        }

        AppLog.logInfo("checkinids=" + checkinId + ",detailType=" + publishType + ",classCheckin=" + checkinBean);
        maxImages = 50;
        // Maps the PUBLISH_TYPE extra to a style code: TYPE_DONGTAI "1", TYPE_TONGZHI "2",
        // TYPE_KECHENG "3", TYPE_CAIPU "4", TYPE_HUATI "5". Any other value leaves publishStyle
        // null and the title text unchanged.
        if ("TYPE_TONGZHI".equals(publishType)) {
            titleText.setText(R.string.pop_tongzhi);
            publishStyle = "2";
        }
        if ("TYPE_DONGTAI".equals(publishType)) {
            titleText.setText(R.string.pop_dongtai);
            publishStyle = "1";
        }
        if ("TYPE_CAIPU".equals(publishType)) {
            titleText.setText(R.string.pop_caipu);
            publishStyle = "4";
        }
        if ("TYPE_KECHENG".equals(publishType)) {
            titleText.setText(R.string.pop_kecheng);
            publishStyle = "3";
        }
        // The analytics begin event is sent only when the check-in carries a class id.
        if ("TYPE_HUATI".equals(publishType)) {
            if (checkinBean != null && !TextUtils.isEmpty(checkinBean.classid))
                MobclickAgent.onEvent(this, "publish_begin_topic", checkinBean.classid);

            titleText.setText(R.string.pop_huati);
            publishStyle = "5";
            maxImages = 9; // 九宫格
            // The topic style shows the title and body pair and hides the plain editor, which
            // makes updateCommitState and commitPublish take their topic branches.
            topicLayout.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);
            expressionAdapter.setInputEdit(topicContentEdit);
        } else {
            if (checkinBean != null && !TextUtils.isEmpty(checkinBean.classid))
                MobclickAgent.onEvent(this, "publish_begin_timeline", checkinBean.classid);
            topicLayout.setVisibility(View.GONE);
            contentEdit.setVisibility(View.VISIBLE);
        }

        leftCancelView.setVisibility(View.VISIBLE);
        // The cancel label changes only when checkinId is set and the view is a TextView.
        if (checkinId != null)
            if (leftCancelView instanceof TextView)
                ((TextView) leftCancelView).setText(R.string.btn_pre);

        // Starts with empty media tiles and normal mode, with panels and keyboard hidden.
        refreshMediaViews();
        setMode(MODE_NORMAL);
    }

    private AlertDialog alertDialog;

    private ChatdetailPublish outboxPublish;

    private AlertDialog saveDraftDialog;

    /**
     * Removes any existing dots first, so repeated calls do not stack them. It then adds one dot
     * per group with the first one focused and returns the array that is passed to bindPager.
     */
    private ImageView[] createExpressionDots(int size) {
        expressionDots.removeAllViews();
        ImageView[] dotImage = new ImageView[size];
        for (int i = 0; i < size; i++) {
            dotImage[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            params.gravity = Gravity.CENTER_VERTICAL;
            dotImage[i].setLayoutParams(params);
            if (i == 0) {
                dotImage[i].setBackgroundResource(R.drawable.shape_oval_focus);
            } else {
                dotImage[i].setBackgroundResource(R.drawable.shape_oval_narmal);
            }
            expressionDots.addView(dotImage[i]);
        }
        return dotImage;
    }

    private Gson gson = new Gson();
    /**
     * Passed to PublishService as publishIdFromOutBox. When a draft is updated, it is stored under
     * the key suffix outboxPublishId + 1.
     */
    private int outboxPublishId = -1;// 通知本地消息时，用以标识是哪个
    /**
     * Set by a commit while outboxPublish exists, or by the draft button in the size dialog.
     * upLoadServer reads it to choose between draft storage and sending now.
     */
    private boolean saveToOutbox = false; // 是否保存草稿

    /**
     * 保存进草稿箱，存进Prefs，每一条消息为一个单位，并启动通知栏服务
     */
    private void saveToOutbox(ChatdetailPublish chatdetailPublish) {
        AppLog.logInfoTagged("saveToOutBox()", "publishIdFromOutBox=" + outboxPublishId + ",chatdetailPublish=" + chatdetailPublish);
        String chatdetailPublishToString = gson.toJson(chatdetailPublish);
        // 往Prefs中存储草稿内容
        if (outboxPublish == null) {
            int publishIdValue = LocalPrefs.getInt(AppKeys.OUTBOX_COUNT_KEY, 0) + 1;
            LocalPrefs.putString(AppKeys.OUTBOX_DETAIL_KEY + publishIdValue, chatdetailPublishToString);

            LocalPrefs.putInt(AppKeys.OUTBOX_COUNT_KEY, publishIdValue);
        } else {
            // 更新单条发布内容
            LocalPrefs.putString(AppKeys.OUTBOX_DETAIL_KEY + (outboxPublishId + 1), chatdetailPublishToString);
        }
        // 启动通知栏服务
        Intent it = new Intent(getApplicationContext(), PublishService.class);
        it.putExtra("chatdetailPublish", chatdetailPublish);
        it.putExtra("publishIdFromOutBox", outboxPublishId);
        it.putExtra("sendnow", false);
        startService(it);
    }

    @Override
    protected void onDestroy() {
        // Deletes every file in the camera directory whose name ends with "temp". list returns
        // null when the directory cannot be read, which the null check covers. Any exception is
        // only printed.
        if (!hasSubmitted) { // 发布界面销毁时删除发布失败的临时视频文件
            try {
                String targetPath = StorageUtils.getCameraDir();
                File f = new File(targetPath);
                String[] videofile = f.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith("temp");
                    }
                });
                if (videofile != null) {
                    for (int i = 0; i < videofile.length; i++) {
                        File video = new File(f, videofile[i]);
                        video.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pairs with the register call in loadLayout, so the onEvent methods stop receiving
        // events.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A click that follows too quickly after the previous one is dropped.
        if (CheckUtil.isRapidClick())
            return;

        // Below API 23 the flag keeps its prior value, which is true from the start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断读取存储卡的权限状态，如果为false，则需要申请权限
            hasStoragePermission = PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.navi_left_cancel:
                handleExit(false);
                break;
            case R.id.btn_commit:
                // Committing an existing draft always goes through draft storage.
                if (outboxPublish != null) {
                    saveToOutbox = true;
                }
                // Large uploads off Wi-Fi bring up a prompt to save as a draft or send now. On
                // Wi-Fi the post is published directly.
                if (!ConfigUtil.isWifiConnected(this) && isVideoSizeExceeded()) {
                    String msg = getString(R.string.publish_video_limit);
                    saveDraftDialog = DialogUtil.showDialogWithButtons(this, msg,
                            R.string.publish_saveas_caogao, R.string.publish_send_now,
                            dialogClickListener, dialogClickListener);
                } else {
                    commitPublish();
                }
                break;
            // Tapping the tool switch bar collapses to normal mode.
            case R.id.rel_tool_change:
                setMode(MODE_NORMAL);
                break;
            // Toggles between the emoji panel and the keyboard.
            case R.id.imgExpression:
                if (mode != MODE_EXPRESSION) {
                    setMode(MODE_EXPRESSION);
                } else {
                    setMode(MODE_KEYBOARD);
                }
                break;

            case R.id.rel_add_image: {
                if (hasStoragePermission) {
                    setMode(MODE_NORMAL);
                    it.setClass(this, MediaSelectActivity.class);
                    // 已选中的图片列表，需要传递给下个页面去进行最终确认
                    it.putExtra("selectImgList", selectedImages);
                    // select_mode 0 opens the picker for images, capped by maxImages. The request
                    // code 888 is what onActivityResult accepts.
                    it.putExtra("select_mode", 0);
                    it.putExtra("select_image_max", maxImages);
                    it.putExtra("showCheckOriginal", true);
                    startActivityForResult(it, 888);
                } else {
                    // Without permission a dialog appears, and its grant button calls
                    // onImagePermissionGranted, which requests the permission and opens the picker
                    // once it is granted.
                    DialogHelper.showDialog(this, "提示", "上传图片需要读取存储卡的权限", "取消", "授权",
                            null, this::onImagePermissionGranted, false, true, true);
                }
                break;
            }
            case R.id.rel_add_video: {
                if (hasStoragePermission) {
                    setMode(MODE_NORMAL);
                    it.setClass(this, MediaSelectActivity.class);
                    // 已选中的图片列表，需要传递给下个页面去进行最终确认
                    it.putExtra("selectImgList", selectedImages);
                    // select_mode 1 opens the picker for video, capped by maxVideos.
                    it.putExtra("select_mode", 1);
                    it.putExtra("select_video_max", maxVideos);
                    startActivityForResult(it, 888);
                } else {
                    DialogHelper.showDialog(this, "提示", "上传视频需要读取存储卡的权限", "取消", "授权",
                            null, this::onVideoPermissionGranted, false, true, true);
                }
                break;
            }
            default:
                break;
        }
    }

    private void onImagePermissionGranted(View v) {
        // Index 1 opens the image picker after the grant; any other index opens the video picker.
        requestMediaPermission(1);
    }

    private void onVideoPermissionGranted(View v) {
        requestMediaPermission(2);
    }

    /**
     * Sums the file sizes of every selected item, images included, and stops as soon as the total
     * exceeds 10 * 1024 * 1024 = 10,485,760 bytes. For example, 6 MB then 5 MB gives 11 MB after
     * the second file and returns true. Files that cannot be found count as length 0.
     */
    private boolean isVideoSizeExceeded() {
        // 上传提示
        long sizeCount = 0;
        if (selectedImages != null) {
            for (int i = 0; i < selectedImages.size(); i++) {
                Image currentImg = selectedImages.get(i);
                if (currentImg != null && currentImg.path != null) {
                    long tempSize = new File(currentImg.path).length();// 所选文件的大小累计超过10M。
                    sizeCount += tempSize;
                    AppLog.logInfo("i=" + i + ",size=" + tempSize + ",sizeCount=" + sizeCount);
                }
                if (sizeCount > 10 * 1024 * 1024) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two ids each map to "save as draft" and "send now". The dialog is dismissed after any click,
     * including one with an unmatched id.
     */
    private OnClickListener dialogClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.dialog_left_btn:// 添加为草稿
                case R.id.text1:
                    saveToOutbox = true;
                    commitPublish();
                    break;
                case R.id.dialog_right_btn:// 发送当前临时消息
                case R.id.text2:
                    commitPublish();
                    break;
                default:
                    break;
            }
            if (saveDraftDialog != null && saveDraftDialog.isShowing()) {
                saveDraftDialog.dismiss();
            }
        }
    };

    private void commitPublish() {
        // When ZipUtils reports too little space, a message dialog is shown and nothing is
        // submitted; its button does nothing beyond closing the dialog.
        if (!ZipUtils.hasEnoughSpace(60)) {
            DialogUtil.showMessageDialog(this, getString(R.string.clean_free), getString(R.string.btn_sure), new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, null);
            return;
        }

        // The topic style reads the title and body untrimmed and runs the ban and keyword check
        // before the title length check. Plain styles read the body trimmed.
        if ("5".equals(publishStyle)) {
            publishContent = topicContentEdit.getText().toString();
            topicTitle = topicTitleEdit.getText().toString();

            if (checkBanAndKeyword()) return;

            int length = topicTitle.length();
            if (length < 2 || length > 20) {
                ToastUtils.showBottomToast(getString(R.string.publish_hint_huati_title));
                return;
            }
            // This only shows a hint; whether the post goes out is decided by canCommit below.
            checkContentLength();
        } else {
            publishContent = contentEdit.getText().toString().trim();
            checkContentLength();
        }
        // canCommit comes from the last updateCommitState run or the picker result, not from the
        // checks above.
        if (canCommit) {
            prepareAndSubmit();
        }
    }

    /**
     * 判断是否被封以及是否包含关键字
     */
    private boolean checkBanAndKeyword() {
        if (isBanPublish()) {
            /** 永久封禁时提示永久，否则提示封禁天数 */
            String msgContent = TextUtils.equals("0", ChatBanManager.getInstance().getBanDays()) ? getString(R.string.ban_forever) : String.format(getString(R.string.ban_content), ChatBanManager.getInstance().getBanDays());
            DialogUtil.showDialogWithButtons(this, msgContent, R.string.ban_fordetails, R.string.ban_needappeal, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppRouter.createIntent(PublishActivity.this, ConfigUtil.getMetaString(PublishActivity.this, "CHAT_GAG_URL"));
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent feedback = new Intent(PublishActivity.this, FeedbackAty.class);
                    feedback.putExtra("isChatGag", true);
                    startActivity(feedback);
                }
            });
            return true;
        } else {
            String bannedKeyword = ChatBanManager.getInstance().findBannedKeyword(topicTitle);

            if (!TextUtils.isEmpty(bannedKeyword)) {
                if(TextUtils.equals("2", ChatBanManager.getInstance().getCurrentTargetId())){
                    ToastUtils.showBottomToast(getString(R.string.ban_haskeyword));
                    return true;
                }
            } else {
                bannedKeyword = ChatBanManager.getInstance().findBannedKeyword(publishContent);
                if (!TextUtils.isEmpty(bannedKeyword)) {
                    if(TextUtils.equals("2", ChatBanManager.getInstance().getCurrentTargetId())){
                        ToastUtils.showBottomToast(getString(R.string.ban_haskeyword));
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private void checkContentLength() {
        // Uses the already chosen publishContent, which is trimmed for plain styles and raw for
        // topics. The hint appears only when the length is outside 4 to 1000 and no media is
        // selected.
        int n = publishContent.length();
        if ((n < 4 || n > 1000) && selectedImages.size() == 0) { // 少于4个字符或大于1000个字符且没有图片时提示
            ToastUtils.showBottomToast(getString(R.string.publish_hint_huati_content));
        }
    }

    /**
     * 若内容不为空则提交，否则根据所选图片和视频数量自动补全内容后提交
     */
    private void prepareAndSubmit() {
        if (!TextUtils.isEmpty(publishContent)) {
            sendPublish(publishContent);
        } else {
            if (hasSelectedImages()) {// 确保有选中图片
                int imageNum = 0;
                int videoNum = 0;
                ArrayList<Image> arrayList = selectedImages;
                if (arrayList != null) {
                    for (Image image : selectedImages) {
                        if (image.isVideo) {
                            videoNum++;
                        }
                    }
                    imageNum = selectedImages.size() - videoNum;
                }
                if (imageNum == 0 && videoNum > 0) {
                    String contentFormat = getString(R.string.publish_content1);
                    publishContent = String.format(contentFormat, videoNum);
                } else if (imageNum > 0 && videoNum == 0) {
                    String contentFormat = getString(R.string.publish_content2);
                    publishContent = String.format(contentFormat, imageNum);
                } else if (imageNum > 0 && videoNum > 0) {
                    String contentFormat = getString(R.string.publish_content3);
                    publishContent = String.format(contentFormat, imageNum, videoNum);
                }
                sendPublish(publishContent);
            }
        }
        // Once set, onDestroy no longer deletes the temporary camera files.
        hasSubmitted = true;
    }

    @Override
    public void onBackPressed() {
        // Passes true so a back press can first close the emoji panel instead of prompting.
        handleExit(true);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            // The keyboard is hidden through the focused view's window token, so nothing happens
            // when no view has focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showKeyboard(EditText input) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    private void sendPublish(String publishContent) {
        MobclickAgent.onEvent(this, "CLK_SENDMESSAGE");
        // Without a network only a toast appears, and the activity stays open with its content.
        if (AppUtils.isNetworkConnected(this)) {
            upLoadServer(hasSelectedImages(), checkinIdValue, "" + System.currentTimeMillis(), publishContent, publishStyle);
        } else {
            ToastUtils.showBottomToastRes(R.string.network_unavailable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logInfo("requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);

        if (requestCode == 888 && resultCode == 999) {
            if (data != null) {
                ArrayList<Image> selectImgList = data.getParcelableArrayListExtra("selectImages");
                selectedImages.clear();
                selectedImages.addAll(selectImgList);
                refreshMedia();
                AppLog.logInfo("selectImgList=" + selectedImages);
                // Any returned media enables commit directly; an empty result falls back to the
                // text rules.
                if (selectedImages.size() > 0) {
                    commitButton.setTextColor(COLOR_ORANGE);
                    canCommit = true;
                } else {
                    // With no media left, the typed text alone decides.
                    updateCommitState();
                }
            }
        }

    }

    /**
     * Delivered through EventBusHelper; the event's name is treated as a video file path.
     */
    public void onEvent(NameEvent event) {
        setVideo(event.name);
    }

    /**
     * Ignores paths whose file does not exist. Otherwise the first existing video is removed from
     * both selectedImages and MediaSelection before the new one is added, so this path keeps at
     * most one video in the list.
     */
    private void setVideo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        int videoIndex = -1;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).isVideo) {
                videoIndex = i;
                break;
            }
        }
        if (videoIndex > -1) {
            MediaSelection.removeImage(selectedImages.remove(videoIndex));
        }
        Image video = new Image(null, false, path, "video", true);
        video.isVideo = true;

        // The formatted size and duration are kept in the public fields below.
        strVideoSize = AppUtils.formatFileSize(new File(path).length());

        strVideoTime = AppUtils.getAudioDuration(this, Uri.parse(path));

        MediaSelection.addImage(video);
        selectedImages.add(video);

        refreshMedia();
        updateCommitState();
    }

    public String strVideoSize;
    public String strVideoTime;

    /**
     * 退出编辑：编辑已有动态时带回草稿；没有内容时直接关闭；
     * 按返回键且表情面板打开时先收起面板；否则弹出放弃确认框
     */
    private void handleExit(boolean fromBack) {
        if (checkinId != null) {
            Intent it = new Intent();
            PublishDongtaiDetail dongtai = new PublishDongtaiDetail();
            dongtai.setDraft(true);
            dongtai.setClassCheckin(checkinBean);
            dongtai.setContent(contentEdit.getText().toString());
            dongtai.setSelectList(selectedImages);
            dongtai.setType(publishType);
            it.putExtra("PublishDetailbean", dongtai);
            setResult(999, it);
            finish();
        } else {
            String topicContentValue = contentEdit.getText().toString().trim();
            String contentValue = topicContentEdit.getText().toString().trim();
            String topicTitleValue = topicTitleEdit.getText().toString().trim();
            if (topicContentValue.length() == 0 && contentValue.length() == 0 &&
                    topicTitleValue.length() == 0 &&
                    !hasSelectedImages()) {
                // 没有任何内容，直接关闭
                finish();
            } else {
                // With content present, a back press in emoji mode only closes the panel; other
                // exits ask for confirmation.
                if (fromBack && mode == MODE_EXPRESSION) {
                    setMode(MODE_NORMAL);
                } else {
                    // 退出动态编辑界面
                    giveUpDialog = DialogUtil.createConfirmDialog(PublishActivity.this,
                            getString(R.string.publish_dialog_title),
                            getString(R.string.publish_dialog_msg_giveup),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    giveUpDialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        }
    }

    private Dialog giveUpDialog;

    /**
     * Keeps the tiles and the button colour in step. It is used by handler, the picker result and
     * setVideo.
     */
    private void refreshMedia() {
        refreshMediaViews();
        updateCommitState();
    }

    /**
     * Only the topic layout can be banned; a ban flag of "1" means publishing is blocked.
     */
    public boolean isBanPublish() {
        boolean isBan = false;
        if (topicLayout.getVisibility() == View.VISIBLE) {
            isBan = ChatBanManager.getInstance().getBanFlag().equals("1");
            AppLog.logInfoTagged("ChatGagUtilLog", "isBan" + isBan);
        }
        return isBan;
    }

    private EditText topicContentEdit;
    /**
     * Values held by mode and matched in setMode.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_KEYBOARD = 1;
    private static final int MODE_EXPRESSION = 2;

    /**
     * 发布内容：没有图片时直接请求接口，否则交给PublishService发送
     */
    public void upLoadServer(boolean hasSelectedImages,
                             String classCheckid,
                             String pTempTimeid,
                             String pContent,
                             String pStyle) {
        String plate_id = "";
        // plate_id stays "" when no COMMUNITY_INFO extra was given.
        if (topicInfo != null) {
            plate_id = topicInfo.plate_id;
        }
        String pVideoPath = "";
        boolean isHasSendVideo = false;
        // 确定当不存在视频(即全为图片或者不从选择页面传入path)时，不存储path。
        if (selectedImages != null) {
            // Only the first video found is recorded as the video to send.
            for (Image image : selectedImages) {
                if (image.isVideo) {
                    pVideoPath = image.path;
                    AppLog.logInfoTagged("publishDetail", "updateVideoList===>>>" + image.isVideo + image.path);
                    isHasSendVideo = true;
                    break;
                }
            }
        }

        RequestParam params = new RequestParam();
        params.setActivityCancelOnPause(this, true);
        params.setActivity(this, true);
        if (!hasSelectedImages) {
            // 只发送文字内容(不存储到本地消息)，直接发送到服务器
            params.addParam("content", pContent);

            if ("5".equals(publishStyle)) {
                params.addParam("title", topicTitle);
                params.addParam("plate_id", plate_id);
                ApiClient.getInstance().getCommunity(R.string.api_parent_post_add, params, responseHandler);
            } else {
                if (checkinBean != null && !TextUtils.isEmpty(checkinBean.checkinid)) {
                    params.addParam("timecamp", "" + System.currentTimeMillis());
                    params.addParam("style", publishStyle);
                    params.addParam("type", "1");
                    params.addParam("checkinid", checkinBean.checkinid);
                    ApiClient.getInstance().getApi3(R.string.parent_timeline_add, params, responseHandler);
                }
            }
        } else {
            ChatdetailPublish cp = new ChatdetailPublish();
            cp.pStyle = publishStyle;
            cp.pTempTimeid = System.currentTimeMillis();

            // 话题与普通动态分别填充发布数据
            if ("5".equals(publishStyle)) {
                cp.pTitle = topicTitle;
                cp.timelineid = plate_id;
                cp.pContent = pContent;
                cp.images = selectedImages;
                cp.isHasSendVideo = isHasSendVideo;
                cp.sendVideoPath = pVideoPath;
                cp.classid = plate_id;
                cp.plate_id = plate_id;
            } else {
                // The plain-style media branch reads checkinBean directly, so it needs a check-in
                // extra.
                cp.timelineid = checkinBean.timelineid;
                cp.images = selectedImages;
                cp.content = pContent;
                cp.isHasSendVideo = isHasSendVideo;
                cp.sendVideoPath = pVideoPath;
                //checkinId为编辑发送的id
                cp.checkinid = checkinId != null ? checkinId : checkinBean.checkinid;
                cp.classname = checkinBean.classname;
                cp.schoolname = checkinBean.kindergartennametemp;
                cp.publishtype = publishType;
                cp.classid = checkinBean.classid;
                cp.pCheckinid = checkinBean.checkinid;
                cp.pContent = pContent;
            }
            cp.sendVideoPath = pVideoPath;
            // The draft path starts the service from saveToOutbox with sendnow false. The direct
            // path starts it with only the publish data.
            if (saveToOutbox) {
                saveToOutbox(cp);
            } else {
                // 启动通知栏服务
                Intent it = new Intent(getApplicationContext(), PublishService.class);
                it.putExtra("chatdetailPublish", cp);
                startService(it);
            }
            // Media posts return 1013 with the hasSentVideo flag right after the handoff.
            // Text-only posts return 1013 later from PublishResultHandler on success.
            setResult(1013, new Intent().putExtra("hasSentVideo", isHasSendVideo));
            finish();
        }
    }

    /**
     * On grant, sets hasStoragePermission and opens the picker with the same extras as the click
     * path; index 1 means images and any other value means video. A denial is only logged.
     */
    private void requestMediaPermission(int index) {
        PermissionManager temp = PermissionManager.getInstance();
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        temp.requestPermissions(this, permission, new PermissionCallback() {
            @Override
            public void onGranted() {
                hasStoragePermission = true;
                Intent it = new Intent();
                if (index == 1) {
                    setMode(MODE_NORMAL);
                    it.setClass(PublishActivity.this, MediaSelectActivity.class);
                    // 已选中的图片列表，需要传递给下个页面去进行最终确认
                    it.putExtra("selectImgList", selectedImages);
                    it.putExtra("select_mode", 0);
                    it.putExtra("select_image_max", maxImages);
                    it.putExtra("showCheckOriginal", true);
                    startActivityForResult(it, 888);
                } else {
                    setMode(MODE_NORMAL);
                    it.setClass(PublishActivity.this, MediaSelectActivity.class);
                    // 已选中的图片列表，需要传递给下个页面去进行最终确认
                    it.putExtra("selectImgList", selectedImages);
                    it.putExtra("select_mode", 1);
                    it.putExtra("select_video_max", maxVideos);
                    startActivityForResult(it, 888);
                }
            }

            @Override
            public void onDenied(String noPermissionTips) {
                AppLog.logInfo("reqPer onDenied, " + noPermissionTips);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * The first button opens the feedback screen with isChatGag set, and the second opens the
     * CHAT_GAG_URL from the app meta-data. It is shown on errcode 10005 and on TopicLimitEvent.
     */
    private void showTopicLimitDialog() {
        final PublishActivity activity = this;
        String saveValue = getString(R.string.topic_limit_msg);
        String composerText = getString(R.string.ban_needappeal);
        String discardText = getString(R.string.ban_fordetails);
        DialogUtil.showCustomButtonsDialog(
                this,
                saveValue,
                "", composerText, discardText,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent feedback = new Intent(activity, FeedbackAty.class);
                        feedback.putExtra("isChatGag", true);
                        startActivity(feedback);
                    }
                },
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppRouter.createIntent(activity,
                                ConfigUtil.getMetaString(activity, "CHAT_GAG_URL"));
                    }
                });
    }

    /**
     * A reply that fails to parse is treated as errcode -1 with an empty errmsg, so it never
     * counts as success.
     */
    private class PublishResultHandler extends EmptyHttpCallback {

        @Override
        public void onSuccess(int what, String rawData) {
            RewardOpenAppParseBean reward = GsonUtil.fromJson(rawData, RewardOpenAppParseBean.class);

            int errcode = reward == null ? -1 : reward.errcode;
            String errmsg = reward != null ? reward.errmsg : "";

            switch (what) {
                case R.string.api_parent_post_add: {
                    // Topic success shows a toast, completes reward task 14, returns 1013 and
                    // finishes. Other non-zero codes except 10005 show nothing and leave the
                    // screen open.
                    if (errcode == 0) {
                        ToastUtils.showBottomToastRes(R.string.publish_success);
                        TaskRewardUtil.completeTask(14);
                        Intent it = new Intent();
                        setResult(1013, it);
                        finish();
                    } else if (errcode == 10005) {
                        // 话题被封禁
                        showTopicLimitDialog();
                    }
                    break;
                }
                // Like the topic branch, this case stops on a non-zero errcode, which also covers
                // a response that fails to parse, before it reads reward.delta.
                case R.string.parent_timeline_add:
                    if (errcode != 0) {
                        if (!TextUtils.isEmpty(errmsg)) {
                            ToastUtils.showBottomToast(errmsg);
                        }
                        break;
                    }
                    //提交成功
                    if (TextUtils.isEmpty(reward.delta)) {
                        // A non-empty delta from the server replaces the default success toast.
                        ToastUtils.showBottomToastRes(R.string.publish_success);
                    } else {
                        ToastUtils.showBottomToast(reward.delta);
                    }

                    TaskRewardUtil.completeTask(3);

                    // Posts TimelinePublishedEvent so that listeners on the bus learn of the new
                    // entry before this screen closes.
                    EventBusHelper.post(new TimelinePublishedEvent());
                    Intent it = new Intent();
                    setResult(1013, it);
                    finish();
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * Delivered through EventBusHelper; shows the same limit dialog as errcode 10005.
     */
    public void onEvent(TopicLimitEvent event) {
        showTopicLimitDialog();

    }
}
