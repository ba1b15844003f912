/*
 * Runs a compose screen where the user writes a post with expressions and "#topic#" tags, attaches
 * photos or one video, and publishes it to a class timeline or a community board. processBiz reads
 * the intent extras to pick the post type, restores preselected media and any saved draft, and
 * starts a timer that autosaves the draft every 10 seconds. The selectedImages list is mirrored
 * into MediaSelection, drives the media grid and send button, and is replaced by picker results or
 * video events. Text-only posts go straight to the server and are answered by
 * PublishResponseCallback. Posts with media go to PublishService, directly or after being written
 * to the outbox in LocalPrefs, and the screen finishes at once.
 */
package com.ralvodor.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.adapter.TopicAdapter;
import com.ralvodor.adapter.GridImageAdapter;
import com.ralvodor.adapter.ExpressionPagerAdapter;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.PublishDongtaiDetail;
import com.ralvodor.bean.PublishInClassDraftBean;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.event.NameEvent;
import com.ralvodor.event.TimelinePublishedEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.mediathum.MediaSelectImageActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.parseBean.RewardOpenAppParseBean;
import com.ralvodor.parseBean.TopicHistoryParseBean;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.publish.PublishService;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.timeline.view.GuideViewHelper;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.DraftUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.Callback;
import com.ralvodor.util.ZipUtils;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import prefs.LocalPrefs;
import prefs.AppUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Composer activity; its fields hold both the views and the publish and draft state that the
 * listeners, timer and HTTP callbacks read and write.
 */
public class PublishInClassActivity extends FrameBaseActivity implements View.OnClickListener {

    /**
     * Last result of updateSendButton; submit publishes only when this is true, so the send
     * button's colour and the real gate always agree.
     */
    private boolean canPublish = false;
    /**
     * Refreshed from the runtime permission check on each click on API 23 and above; the
     * media-cell listener keeps its own local copy instead.
     */
    private boolean storagePermitted = true;

    private TextView titleText;
    private View cancelView;
    private Button commitButton;
    private EditText contentEdit;
    private GridView mediaGrid;
    private GridImageAdapter mediaAdapter;
    private View exchangeLayout;
    private View toolChangeView;
    private TextFont expressionToggle;
    private ViewPager expressionPager;
    private LinearLayout pointsLayout;
    private RecyclerView topicsRecycler;

    /**
     * Send-button text colours: gray while the post cannot be published, black once it can.
     */
    private static final int COLOR_GRAY = 0xffb4b5b6;
    private static final int COLOR_BLACK = 0xff000000;

    /**
     * Input panel state: 0 shows only the toolbar with the keyboard hidden, 1 shows the keyboard
     * area, 2 shows the expression pager; the back key and the expression toggle both branch on
     * it.
     */
    private int panelState = 0;
    /**
     * Photos plus at most one video (onVideoSelected keeps a single video); the grid shows these
     * after an optional leading add cell.
     */
    private ArrayList<Image> selectedImages = new ArrayList();

    /**
     * One callback serves both text-only requests and tells them apart by the request id it
     * receives.
     */
    private HttpCallback requestCallback = new PublishResponseCallback();
    private String content;//传递上去的内容
    /**
     * Passed to the picker as select_image_max; processBiz sets it to 50 again.
     */
    private int maxImageCount = 50;

    private CheckinClassBean classCheckin;

    private int initialMode = 1;
    /**
     * Set by doPublish; while false, onDestroy deletes leftover camera files whose names end in
     * "temp".
     */
    private boolean published = false;

    private Gson gson = new Gson();
    /**
     * Zero-based outbox index; saveToOutbox overwrites the key numbered one higher when an
     * existing outbox entry is being edited.
     */
    private int publishIdFromOutbox = -1;
    /**
     * When true, upLoadServer hands a media post to saveToOutbox instead of starting
     * PublishService directly.
     */
    private boolean sendNow = false;
    /**
     * Copied from the "checkin" extra and passed to upLoadServer through sendContent.
     */
    String checkinId = "";

    private ExpressionPagerAdapter expressionAdapter;
    private ExpressionUtil expressionUtil;

    /**
     * Non-null means an existing outbox entry is being edited; commit then sets sendNow, and
     * saveToOutbox overwrites that slot instead of adding one.
     */
    private ChatdetailPublish outboxPublish;//外发箱对象
    /**
     * Controls what saveDraftAuto writes: true saves the current text and media, false saves an
     * empty draft. Publishing or choosing discard in the back dialog turns it off.
     */
    private boolean autoSaveDraft = true;

    private String checkinIds;//多个checkin
    private ChatdetailPublish publishBean;
    private String postTitle;
    private String styleType;//动态类型 比如：1：动态  2：通知  3：课程
    private String publishType;//用来表示是通知 还是动态 还是课程
    private TopicListParseBean.Info communityInfo; // 圈子
    /**
     * Human-readable size and duration of the last video chosen through onVideoSelected.
     */
    public String strVideoTime;
    public String strVideoSize;

    /**
     * Stays null until the topic-tag request parses; while null, every window-focus gain triggers
     * another request.
     */
    private TopicHistoryParseBean topicHistory;

    /**
     * Id of the last topic chip tapped; sent as topicId with both text-only and media posts, and
     * is 0 when no chip was tapped.
     */
    private int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.publish_in_class);
    }

    @Override
    protected void findViewById() {
        this.titleText = (TextView) findViewById(R.id.title_bar_center_text);
        this.cancelView = findViewById(R.id.navi_left_cancel);
        this.commitButton = (Button) findViewById(R.id.btn_commit);
        this.contentEdit = (EditText) findViewById(R.id.edit_content);
        this.expressionPager = (ViewPager) findViewById(R.id.viewpager_expression);
        this.pointsLayout = (LinearLayout) findViewById(R.id.lin_exp_points);
        // Caps the text at 1000 characters; afterTextChanged toasts when the length reaches
        // exactly this cap, and updateSendButton uses the same upper bound.
        InputFilter filter = new InputFilter.LengthFilter(1000);
        this.contentEdit.setFilters(new InputFilter[]{filter});
        this.mediaGrid = (GridView) findViewById(R.id.gv_media);
        this.exchangeLayout = findViewById(R.id.rel_exchange);
        this.toolChangeView = findViewById(R.id.rel_tool_change);
        this.expressionToggle = (TextFont) findViewById(R.id.imgExpression);

        // The keyboard/expression area starts hidden until setPanel(1) or setPanel(2) shows it.
        this.exchangeLayout.setVisibility(View.GONE);

        topicsRecycler = (RecyclerView) findViewById(R.id.rv_topics);
        // Topic chips scroll horizontally in a single row.
        topicsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Rebuilds the grid from selectedImages. A null entry at the front is the add cell; it appears
     * when nothing is selected or when the first item is a photo. For example, [photo, photo]
     * becomes [add, photo, photo], while [video] stays [video] with no add cell.
     */
    private void refreshMediaGrid() {
        if (mediaAdapter == null) {
            mediaAdapter = new GridImageAdapter(this, new MediaItemClickListener(), mediaGrid);
            mediaGrid.setAdapter(mediaAdapter);
        }
        // Notification is switched off so that clear, add and addAll cause a single
        // notifyDataSetChanged at the end instead of one per change.
        mediaAdapter.setNotifyOnChange(false);
        mediaAdapter.clear();

        if (selectedImages.isEmpty()) {
            mediaAdapter.add(null);
        } else {
            Image img = selectedImages.get(0);
            if (img != null && !img.isVideo) {
                mediaAdapter.add(null);
            }
        }
        mediaAdapter.addAll(selectedImages);
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Every call hides all three panels first, then shows only the ones the new state needs, so
     * switching directly between states leaves nothing visible from the old state.
     */
    private void setPanel(int state) {
        panelState = state;
        exchangeLayout.setVisibility(View.GONE);
        expressionPager.setVisibility(View.GONE);
        pointsLayout.setVisibility(View.GONE);

        switch (state) {
            // 工具栏
            case 0:
                hideKeyboard();
                break;

            // 键盘
            case 1:
                exchangeLayout.setVisibility(View.VISIBLE);
                // The toggle's icon-font glyph changes with the panel state; onClick then uses
                // panelState to decide whether the next tap opens or closes the expressions.
                expressionToggle.setText("X");

                // The keyboard is requested 80 ms later, and only if the editor is still visible
                // at that point.
                exchangeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contentEdit.getVisibility() == View.VISIBLE) {
                            showKeyboard(contentEdit);
                        }
                    }
                }, 80);

                break;

            // 表情
            case 2:
                hideKeyboard();

                // The expression pager and its dots appear 80 ms after the keyboard hide is
                // requested.
                exchangeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expressionPager.setVisibility(View.VISIBLE);
                        pointsLayout.setVisibility(View.VISIBLE);
                    }
                }, 80);

                exchangeLayout.setVisibility(View.VISIBLE);
                expressionToggle.setText("h");
                break;
        }

    }

    @Override
    protected void setListener() {
        cancelView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        toolChangeView.setOnClickListener(this);
        expressionToggle.setOnClickListener(this);


        // The back key in the editor collapses any open panel to state 0 and consumes the event,
        // so handleBack only runs once the panels are already closed.
        View.OnKeyListener keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && panelState != 0) {
                    setPanel(0);
                    consumed = true;
                }
                return consumed;
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLog.logInfo(String.format("TextWatcher %s, %s, %s", start, count, after));


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.logInfo(String.format("TextWatcher %s, %s, %s", start, before, count));


            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
                AppLog.logInfo(String.format("TextWatcher length=%s", s.length()));

                // Reaching exactly 1000 characters means the length filter has started dropping
                // input, so the user is told the text was cut.
                if (s.length() == 1000) {
                    com.ralvodor.util.ToastUtils.showBottomToast(getString(R.string.publish_has_intercepted));
                } else if (watchingText) {

                }
            }

        };

        // A touch-down on the editor switches to the keyboard panel. Returning false lets the
        // EditText still handle the touch for focus and cursor placement.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setPanel(1);
                }

                return false;
            }
        };

        contentEdit.setOnKeyListener(keyListener);
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setOnTouchListener(touchListener);
    }

    /**
     * 更新任意可发布，内容 或  图片数量
     */
    private void updateSendButton() {
        // Decides whether the post may be sent and colours the send button to match.
        boolean canPublish = false;
        int contentSize = 0;
        // Text counts only while the editor is visible; otherwise contentSize stays 0 and only
        // media can enable sending.
        if (contentEdit.getVisibility() == View.VISIBLE) {
            contentSize = contentEdit.getText().toString().trim().length();
        }

        // Text must be 4 to 1000 characters after trimming and not made only of newlines, or at
        // least one media item must be selected. For example, "abc" with no media gives false,
        // "hello" gives true, and any photo gives true even with empty text.
        canPublish = (contentSize >= 4 && contentSize <= 1000 && !Pattern.matches("[\\n]*", contentEdit.getText().toString()))
                || selectedImages.size() > 0;

        if (!canPublish) {
            // 灰色  不能发布
            commitButton.setTextColor(COLOR_GRAY);
        } else {
            // 黑色  可以发布
            commitButton.setTextColor(COLOR_BLACK);
        }

        // Stored for submit, which reads it instead of recomputing.
        this.canPublish = canPublish;
    }

    @Override
    protected void processBiz() {
        getWindow().setBackgroundDrawableResource(R.color.background);

        // The bean must exist before fillCheckinInfo writes the checkin fields into it, and
        // upLoadServer fills in the rest later.
        this.publishBean = new ChatdetailPublish();
        this.commitButton.setTextColor(COLOR_GRAY);
        this.commitButton.setVisibility(View.VISIBLE);

        this.expressionUtil = ExpressionUtil.getInstance(this);
        ArrayList<ExpressionBean> groups = this.expressionUtil.getGroups();
        this.expressionAdapter = new ExpressionPagerAdapter(this, groups, 7);
        this.expressionAdapter.setInputEdit(this.contentEdit);
        // One dot per expression group, with the first dot drawn as focused to match page 0.
        ImageView[] expressionDots = createExpressionDots(groups.size());
        this.expressionAdapter.bindPager(this.expressionPager, expressionDots);
        this.expressionPager.setAdapter(this.expressionAdapter);
        this.expressionPager.setCurrentItem(0);

        // PUBLISH_TYPE selects the title and the styleType code sent to the server; COMMUNITY_INFO
        // supplies the plate id and "checkin" supplies the class.
        this.publishType = getIntent().getStringExtra("PUBLISH_TYPE");
        this.communityInfo = getIntent().getParcelableExtra("COMMUNITY_INFO");
        this.classCheckin = getIntent().getParcelableExtra("checkin");
        if (this.classCheckin != null) {
            this.checkinId = this.classCheckin.checkinid;
            fillCheckinInfo();
        }

        AppLog.logInfo("checkinids=" + checkinIds + ",detailType=" + publishType + ",classCheckin=" + classCheckin);

        this.maxImageCount = 50;

        // Type mapping: TYPE_DONGTAI gives "1", TYPE_TONGZHI "2", TYPE_KECHENG "3", TYPE_CAIPU
        // "4". Any other value leaves the title and styleType unset.
        if ("TYPE_TONGZHI".equals(publishType)) {
            this.titleText.setText(R.string.pop_tongzhi);
            this.styleType = "2";
        }

        if ("TYPE_DONGTAI".equals(publishType)) {
            this.titleText.setText(R.string.pop_dongtai);
            this.styleType = "1";
        }


        if ("TYPE_CAIPU".equals(publishType)) {
            this.titleText.setText(R.string.pop_caipu);
            this.styleType = "4";
        }

        if ("TYPE_KECHENG".equals(publishType)) {
            this.titleText.setText(R.string.pop_kecheng);
            this.styleType = "3";
        }

        // The start-of-publish analytics event is sent only when the checkin carries a class id.
        if ((this.classCheckin != null) && !TextUtils.isEmpty(this.classCheckin.classid)) {
            MobclickAgent.onEvent(this, "publish_begin_timeline", this.classCheckin.classid);
        }

        this.contentEdit.setVisibility(View.VISIBLE);

        this.cancelView.setVisibility(View.VISIBLE);

        if ((this.checkinIds != null) && ((this.cancelView instanceof TextView))) {
            ((TextView) this.cancelView).setText(R.string.btn_pre);
        }

        // The shared selection is cleared first so that the intent images and the restored draft
        // rebuild it from empty, in that order.
        MediaSelection.clearSelected();

        // 数据回显
        handleSelectedImages();

        // 草稿定时器
        timerMethod();

        // Runs after both restores so the grid and send button reflect what was loaded.
        refreshAll();
    }

    /**
     * True for any selected media, video included; this decides whether a post takes the media
     * path in upLoadServer.
     */
    private boolean hasImages() {
        return selectedImages != null && selectedImages.size() > 0;
    }

    /**
     * Topic tags are fetched only on a focus gain and only until topicHistory is set, so a failed
     * request is retried the next time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        /* 话题数据未取得前，每次获得焦点都重新请求 */
        if (topicHistory != null) {
            return;
        }

        if (hasFocus) {
            loadTopicTags();
        }
    }

    private void loadTopicTags() {

        // Captured so the nested callbacks can pass the activity as a Context.
        PublishInClassActivity self = this;

        // A fresh adapter is attached on each attempt, replacing the previous one on the recycler.
        final TopicAdapter topicAdapter = new TopicAdapter(this, null);
        // Tapping a chip records its id, inserts "#name#" at the cursor, shows the one-time topic
        // dialog and logs the tap with the topic name as label.
        topicAdapter.setOnItemClickListener(new Callback<TopicHistoryParseBean.TopicsBean>() {
            @Override
            public void accept(TopicHistoryParseBean.TopicsBean bean) {
                if (bean == null) {
                    return;
                }
                topicId = bean.topicId;
                insertTopic(bean.name);
                showTopicTipDialog();
                // 埋点：点击热门话题
                HashMap<String, String> properties = new HashMap<>();
                properties.put("label", bean.name);
                AnalyticsTracker.trackEvent(self, R.string.event_hottopic_click, properties);

            }
        });
        topicsRecycler.setAdapter(topicAdapter);

        // Requests the first page of ten tags with validStatus 2.
        RequestParam params = new RequestParam()
                .addParam("validStatus", 2)
                .addParam("pageNo", 1)
                .addParam("pageSize", 10);
        ApiClient.getInstance().postApi3(R.string.parent_timeline_topicTags, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String content) {
                topicHistory = GsonUtil.fromJson(content, TopicHistoryParseBean.class);
                bindTopics(topicHistory);
            }

            @Override
            public void onFailure(int id, Throwable t) {
                bindTopics(null);
            }

            // Shows the chip row's parent only when tags came back and hides it otherwise;
            // insertTopicTags then runs in both cases to restyle the editor text.
            private void bindTopics(TopicHistoryParseBean topicHistory) {
                List<TopicHistoryParseBean.TopicsBean> topicTags = null;
                if (topicHistory != null && topicHistory.data != null) {
                    topicTags = topicHistory.data.topicTags;
                }
                if (!CheckUtil.isCollectionEmpty(topicTags)) {
                    ((ViewGroup) topicsRecycler.getParent()).setVisibility(View.VISIBLE);
                    topicAdapter.getData().clear();
                    topicAdapter.getData().addAll(topicTags);
                    topicAdapter.notifyDataSetChanged();
                    // The one-time guide is shown 100 ms after the chips are populated, anchored
                    // to the recycler.
                    topicsRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTopicTip(self);
                        }
                    }, 100);
                } else {
                    ((ViewGroup) topicsRecycler.getParent()).setVisibility(View.GONE);
                }
                // 处理"#话题标签#"
                insertTopicTags(contentEdit);

            }
        });
    }

    private void showTopicTipDialog() {
        // The key combines a fixed prefix with the user's open id, so each account sees this
        // dialog once.
        String versionCode = "PublishInClass.topics.click.label" + LoginChecker.getOpenId();
        boolean hasShown = LocalPrefs.getBoolean(versionCode, false);
        if (hasShown) {
            return;
        }
        // The flag is stored before the dialog opens, so dismissing the dialog in any way still
        // counts as shown.
        LocalPrefs.putBoolean(versionCode, true);

        showDialogConfirm(
                new DialogConfirmBean()
                        .setmContent(getString(R.string.bm_hottopic_publish_tip))
                        .setBtnType(1)
                        .setmOkText(getString(R.string.bm_hottopic_ok))
        );
    }

    /**
     * Shows a one-time guide near the topic row, using a separate per-account flag from
     * showTopicTipDialog.
     */
    private void showTopicTip(Context context) {

        String versionCode = "PublishInClass.topics.hasShown" + LoginChecker.getOpenId();
        boolean hasShown = LocalPrefs.getBoolean(versionCode, false);
        if (hasShown) {
            return;
        }
        LocalPrefs.putBoolean(versionCode, true);

        View locationView = View.inflate(context, R.layout.bm_hottopic_publish_tip, null);
        // The guide is placed with an x offset of 0 and a y offset of minus 100 dp relative to the
        // recycler.
        GuideViewHelper.create(context).showAsDropDown(locationView, this.topicsRecycler, 0, -DisplayUtil.dipToPx(context, 100));
    }

    /**
     * Keeps only the last "#tag#" in the text and restyles known topic names. Tags of 1 to 12
     * non-# characters that come before the last tag are removed, while the last tag and
     * everything after it are kept. watchingText is off during the rewrite and turns back on one
     * second later.
     */
    private void insertTopicTags(EditText inputEdit) {
        watchingText = false;
        try {
            String input = inputEdit.getText().toString();
            StringBuilder str = new StringBuilder(input);

            List<TopicHistoryParseBean.TopicsBean> topicTags = this.topicHistory.data.topicTags;
            int size = CheckUtil.sizeOfCollection(topicTags);
            int end = input.length();
            // Matching on the reversed text finds the last tag first; end becomes that tag's start
            // in the original. For "ab#x#cd#y#" (length 10), "#y#" matches the reversed text at
            // 0..3, so end = 10 - 3 = 7.
            String reverseInput = str.reverse().toString();
            Pattern pn2 = Pattern.compile("#[^#]{1,12}#");
            Matcher m2 = pn2.matcher(reverseInput);
            if (m2.find()) {
                end = end - m2.end();
            }
            str = str.reverse();

            StringBuilder keywords = new StringBuilder();
            // Builds an alternation such as "#a#|#b#" from the fetched topic names, which
            // setExpressionTextWithPattern uses to style them.
            for (int i = 0; i < size; i++) {
                String name = topicTags.get(i).name;
                if (keywords.length() > 0) {
                    keywords.append("|");
                }
                keywords.append("#");
                keywords.append(name);
                keywords.append("#");
            }
            String keyword = keywords.toString();
            // "#...#"
            Pattern pn1 = Pattern.compile("#[^#]{1,12}#");
            Matcher m1 = pn1.matcher(input);
            String subString = null;
            StringBuilder withoutTags = new StringBuilder();
            int index = 0;
            // Tags that end at or before end are dropped while the text between them is kept. The
            // first tag past end appends the rest of the text unchanged. Tracing "ab#x#cd#y#":
            // "#x#" (2..5) appends "ab", then "#y#" (7..10) appends "cd#y#", giving "abcd#y#".
            while (m1.find()) {
                subString = m1.group();
                int start = m1.start();
                int temp = m1.end();
                if (temp <= end) {
                    if (index == 0 && start > 0) {
                        String head = str.substring(0, start);
                        withoutTags.append(head);
                    } else if (start > index) {
                        String midString = str.substring(index, start);
                        withoutTags.append(midString);
                    }
                } else {
                    withoutTags.append(str.substring(index));
                }
                index = temp;
            }
            // With no tag found, the text is passed through unchanged; with a single tag, the loop
            // appends the whole text, so nothing changes either.
            if (subString != null) {
                input = withoutTags.toString();
            }

            ExpressionUtil e = ExpressionUtil.getInstance(this);
            e.setExpressionTextWithPattern(inputEdit, input, keyword);
            inputEdit.setSelection(inputEdit.length());
        } catch (Exception e) {
            AppLog.logError(e);
        }
        // Restores watchingText one second later, even if the rewrite threw.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                watchingText = true;
            }
        }, 1000);
    }


    /**
     * Inserts "#name#" at the cursor, for example "hello" with the cursor at 5 and name "sun"
     * gives "hello#sun#". If the tag is already present, all copies are removed and one is
     * reinserted at the cursor position shifted left by the tag's length.
     */
    private void insertTopic(String name) {
        try {
            String newString = "";
            String tagName = String.format("#%s#", name);
            String input = this.contentEdit.getText().toString();
            if (input.contains(tagName)) {
                String tempInput = input.replaceAll(tagName, "");
                int index = this.contentEdit.getSelectionStart() - tagName.length();
                StringBuilder str = new StringBuilder(tempInput);
                str.insert(index, tagName);
                newString = str.toString();
            } else {
                int index = this.contentEdit.getSelectionStart();
                StringBuilder str = new StringBuilder(input);
                str.insert(index, tagName);
                newString = str.toString();
            }
            // Replacing the text fires the TextWatcher, so the send button is re-evaluated. If the
            // computed index falls outside the text, insert throws and the catch leaves the editor
            // as it was.
            this.contentEdit.setText(newString);
            watchingText = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Timer draftTimer;

    /**
     * Starts the autosave timer, then restores a draft passed in the intent.
     */
    private void timerMethod() {
        // 每十秒保存一次内容
        if (draftTimer != null) {
            draftTimer.cancel();
            draftTimer = null;
        }
        draftTimer = new Timer();
        // saveDraftAuto first runs 3 s after scheduling and then every 10 s on the timer's thread
        // until onDestroy cancels it.
        draftTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                saveDraftAuto();
            }
        }, 3000, 10 * 1000);

        String draftJson = getIntent().getStringExtra("draftJson");
        // Set before the first timer run, 3 s later, because it chooses which draft key
        // saveDraftAuto writes to.
        selectVideoOnly = getIntent().getStringExtra("INTENT_SELECT_VIDEO_ONLY") != null;
        PublishInClassDraftBean draftBean = GsonUtil.fromJson(draftJson, PublishInClassDraftBean.class);
        // No parsable draft in the intent means there is nothing to restore.
        if (draftBean == null) {
            AppLog.logInfo("没有草稿信息");
            return;
        }
        ExpressionUtil.getInstance(this).setExpressionText(contentEdit, draftBean.content);
        contentEdit.setSelection(contentEdit.length());
        // Draft media whose file no longer exists is skipped. Because handleSelectedImages ran
        // first, draft items are appended after any intent-supplied images.
        if (!CheckUtil.isCollectionEmpty(draftBean.images)) {
            for (Image image : draftBean.images) {
                if (image != null && new File(image.path).exists()) {
                    selectedImages.add(image);
                }
            }
        }
        MediaSelection.setSelectedImages(selectedImages);

    }

    private boolean selectVideoOnly;

    private boolean watchingText = true;

    /**
     * Copies the class, school and timeline identity from the checkin into publishBean. checkinid
     * falls back to the single checkin's id when checkinIds is null, while pCheckinid is always
     * the single checkin's id.
     */
    private void fillCheckinInfo() {
        this.publishBean.timelineid = this.classCheckin.timelineid;
        this.publishBean.checkinid = (this.checkinIds == null ? this.classCheckin.checkinid : this.checkinIds);
        this.publishBean.classname = this.classCheckin.classname;
        this.publishBean.schoolname = this.classCheckin.kindergartennametemp;
        this.publishBean.classid = this.classCheckin.classid;
        this.publishBean.pCheckinid = this.classCheckin.checkinid;
    }

    /**
     * The outbox lives in LocalPrefs as a count key plus detail keys numbered from 1. A new entry
     * increments the count and is written under the new number: with a count of 2, the JSON goes
     * to key 3 and the count becomes 3.
     */
    private void saveToOutbox(ChatdetailPublish chatdetailPublish) {
        AppLog.logInfoTagged("saveToOutBox()", "publishIdFromOutBox=" + this.publishIdFromOutbox + ",chatdetailPublish=" + chatdetailPublish);

        String jsonstr = this.gson.toJson(chatdetailPublish);
        String KEY;
        int count;
        if (outboxPublish == null) {//如果是第一次在外发箱新建任务
            KEY = AppKeys.OUTBOX_COUNT_KEY;
            count = LocalPrefs.getInt(KEY, 0);
            count = count + 1;
            String KEY2 = AppKeys.OUTBOX_DETAIL_KEY + count;
            LocalPrefs.putString(KEY2, jsonstr);
            // The entry is written before the count, so the count never points to a missing key.
            LocalPrefs.putInt(KEY, count);
        } else {//正常不删除条目
            // An edited entry overwrites its slot; the zero-based index 0 maps to key 1.
            int deletindexId = this.publishIdFromOutbox + 1;//注意加1偏移
            String KEY2 = AppKeys.OUTBOX_DETAIL_KEY + deletindexId;
            LocalPrefs.putString(KEY2, jsonstr);
        }
        // After storing, the service is started with the bean, the outbox index and sendnow=false.
        Intent intent = new Intent(getApplicationContext(), PublishService.class);
        intent.putExtra("chatdetailPublish", chatdetailPublish);
        intent.putExtra("publishIdFromOutBox", publishIdFromOutbox);
        intent.putExtra("sendnow", false);
        startService(intent);
    }

    /**
     * 处理从其他界面传入的已选图片
     */
    private void handleSelectedImages() {
        // Only callers that set INTENT_SELECT_PUBLISH have their "selectImages" list replace the
        // current selection and the shared MediaSelection.
        if (getIntent().getStringExtra("INTENT_SELECT_PUBLISH") != null) {
            ArrayList<Image> images = getIntent().getParcelableArrayListExtra("selectImages");
            if (images != null) {
                selectedImages.clear();
                selectedImages.addAll(images);
                MediaSelection.setSelectedImages(selectedImages);
            }
        }
    }

    private ImageView[] createExpressionDots(int count) {
        // Old dots are removed first so repeated calls do not pile up indicators.
        this.pointsLayout.removeAllViews();
        ImageView[] dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are given in raw pixels.
            params.setMargins(5, 5, 5, 5);
            params.gravity = Gravity.CENTER_VERTICAL;
            dots[i].setLayoutParams(params);
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.shape_oval_focus);
            } else {
                dots[i].setBackgroundResource(R.drawable.shape_oval_narmal);
            }

            this.pointsLayout.addView(dots[i]);
        }
        return dots;
    }

    @Override
    protected void onDestroy() {
        // Unless a post was handed off, leftover camera files ending in "temp" are deleted; any
        // error here is printed and teardown continues.
        if (!published) {
            try {
                File filefor = new File(StorageUtils.getCameraDir());
                String[] listfile = filefor.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith("temp");
                    }
                });
                if (listfile != null) {
                    for (int i = 0; i < listfile.length; ++i) {
                        File temp = new File(filefor, listfile[i]);
                        temp.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A final draft save runs while the views still exist and honours autoSaveDraft, so a
        // discard or a publish leaves an empty draft. The timer is cancelled afterwards so it
        // cannot fire later.
        saveDraftAuto();
        if (draftTimer != null) {
            draftTimer.cancel();
            draftTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {
    }

    public void onClick(View v) {
        // Rapid repeat taps are ignored before anything else runs.
        if (CheckUtil.isRapidClick()) {
            return;
        }
        // Below API 23 the previous value of storagePermitted is kept unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            storagePermitted = PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.navi_left_cancel:
                handleBack(false);
                break;
            case R.id.rel_tool_change:
                setPanel(0);
                break;
            case R.id.imgExpression:
                // The expression button toggles between expressions and the keyboard.
                if (panelState != 2) {
                    setPanel(2);
                } else {
                    setPanel(1);
                }
                break;

            case R.id.btn_commit:
                // When an outbox entry is being edited, sending routes the media post through
                // saveToOutbox so the existing slot is overwritten.
                if (this.outboxPublish != null) {
                    this.sendNow = true;
                }

                // Off Wi-Fi with more than 10 MiB of media, a dialog offers saving as a draft or
                // sending now; both buttons go through dialogClickListener, which calls submit.
                if (!ConfigUtil.isWifiConnected(this) && isVideoTooLarge()) {
                    String dialogMessage = getString(R.string.publish_video_limit);
                    this.sendDialog = com.ralvodor.util.DialogUtil.showDialogWithButtons(this, dialogMessage, R.string.publish_saveas_caogao, R.string.publish_send_now, this.dialogClickListener, this.dialogClickListener);
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps on grid cells: the add cell opens the picker, a photo cell opens the preview at
     * the Integer position in its tag, and a video cell plays the path in its tag.
     */
    private class MediaItemClickListener implements View.OnClickListener {

        public void onClick(View v) {
            if (CheckUtil.isRapidClick()) {
                return;
            }
            boolean storagePermitted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                storagePermitted = PermissionManager.getInstance().hasPermission(PublishInClassActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            switch (v.getId()) {
                case R.id.rel_item:
                    openMediaSelect(storagePermitted);
                    break;
                case R.id.rel_item1:
                    openImagePreview(storagePermitted, ((Integer) v.getTag()));
                    break;
                case R.id.rel_item2:
                    playVideo((String) v.getTag());
                    break;
            }
        }
    }

    /**
     * Without storage permission, shows a dialog whose confirm button requests it in mode 1.
     * Otherwise closes the panels and opens the picker with request 888; onActivityResult applies
     * the result only when it returns 999.
     */
    private void openMediaSelect(boolean per) {
        if (!per) {
            DialogHelper.showDialog(this, "提示", "上传图片需要读取存储卡的权限", "取消", "授权", null, new View.OnClickListener() {
                public void onClick(View view) {
                    requestStoragePermission(1, -1);
                }
            }, false, true, true);
        } else {
            setPanel(0);

            Intent intent = new Intent();
            intent.setClass(this, MediaSelectActivity.class);
            intent.putExtra("selectImgList", selectedImages);
            intent.putExtra("select_mode", 0);
            intent.putExtra("showCheckOriginal", true);
            intent.putExtra("select_image_max", maxImageCount);
            startActivityForResult(intent, 888);
        }

    }

    /**
     * Same permission gate as openMediaSelect but in mode 2, so the preview reopens at the same
     * position once permission is granted.
     */
    private void openImagePreview(boolean per, final int position) {
        if (!per) {
            DialogHelper.showDialog(this, "提示", "上传图片需要读取存储卡的权限", "取消", "授权", null, new View.OnClickListener() {
                public void onClick(View view) {
                    requestStoragePermission(2, position);
                }
            }, false, true, true);
        } else {
            Intent prevIntent = new Intent(this, MediaSelectImageActivity.class);
            prevIntent.putExtra("selectImages", selectedImages);
            prevIntent.putExtra("position", position);
            prevIntent.putExtra("SELECT_IMAGES_PRIVEW_MODE", 2);
            startActivityForResult(prevIntent, 888);
        }
    }

    /**
     * Plays a local video file with autostart on and sharing off.
     */
    private void playVideo(String s) {
        Intent intent = new Intent();
        intent.setClass(this, BabyVideoPlayActivity.class);
        intent.putExtra("pathVideo", s);
        intent.putExtra("isOnLine", false);
        intent.putExtra("path", s);
        intent.putExtra("isRecordEnter", false);
        intent.putExtra("canshare", false);
        intent.putExtra("autostart", true);
        startActivity(intent);
    }

    /**
     * Sums the file sizes of every selected item with a path, photos included, and stops once the
     * total exceeds 10 MiB (10485760 bytes). Three 4 MiB files reach 8 MiB after the second and 12
     * MiB after the third, giving true.
     */
    private boolean isVideoTooLarge() {
        boolean result = false;

        if (selectedImages != null) {
            long sizeCount = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                Image im = selectedImages.get(i);
                if (im != null && im.path != null) {
                    File videoFile = new File(im.path);
                    long size = videoFile.length();
                    sizeCount = sizeCount + size;
                    AppLog.logInfo("i=" + i + ",size=" + size + ",sizeCount=" + sizeCount);
                }

                //以10M做为区分
                if (sizeCount > 10 * 1024 * 1024) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private void submit() {

        // When the free-space check fails, a message is shown, its button does nothing, and
        // nothing is published.
        if (!ZipUtils.hasEnoughSpace(60)) {
            com.ralvodor.util.DialogUtil.showMessageDialog(this, getString(R.string.clean_free), getString(R.string.btn_sure), new View.OnClickListener() {
                public void onClick(View v) {
                }

            }, null);
            return;
        }

        // The trimmed text is what gets sent; checkContentLength only shows a toast, and
        // canPublish is what actually gates publishing.
        this.content = this.contentEdit.getText().toString().trim();
        checkContentLength();
        if (this.canPublish) {
            hideKeyboard();
            doPublish();
        }
    }

    private void checkContentLength() {

        // Warns about text outside 4 to 1000 characters, but only when no media is attached.
        if (((this.content.length() < 4) || (this.content.length() > 1000)) && selectedImages.size() == 0) {
            com.ralvodor.util.ToastUtils.showBottomToastRes(R.string.publish_hint_huati_content);
        }
    }

    /**
     * Non-empty text is sent as is. A media-only post gets a generated caption from the counts:
     * videos only use publish_content1, photos only use publish_content2, and both use
     * publish_content3. For example, 2 photos and 1 video gives publish_content3 formatted with 2
     * and 1.
     */
    private void doPublish() {
        if (!TextUtils.isEmpty(this.content)) {
            sendContent(this.content);
        } else if (hasImages()) {
            int videoCount = 0;
            int photoCount = 0;
            if (selectedImages != null) {
                for (Image image : selectedImages) {
                    if (image.isVideo) {
                        videoCount++;
                    }
                }
                photoCount = selectedImages.size() - videoCount;
            }
            if (photoCount == 0 && videoCount > 0) {
                content = String.format(getString(R.string.publish_content1), videoCount);
            } else if (photoCount > 0 && videoCount == 0) {
                content = String.format(getString(R.string.publish_content2), photoCount);
            } else if (photoCount > 0 && videoCount > 0) {
                content = String.format(getString(R.string.publish_content3), photoCount, videoCount);
            }

            sendContent(content);
        }
        // Set once the post has been handed on, so onDestroy keeps the camera temp files.
        published = true;
    }

    public void onBackPressed() {
        handleBack(true);
    }

    private void hideKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request needs the focused view's window token, so nothing happens when no view
        // has focus.
        View cur = getCurrentFocus();
        if (cur != null) {
            inputMethodManager.hideSoftInputFromWindow(cur.getWindowToken(), 0);
        }
    }

    private void showKeyboard(final EditText inputCtrl) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputCtrl, 0);
    }

    /**
     * Logs the send event. Without a network it only toasts. Otherwise hasImages() decides between
     * the text-only and media paths in upLoadServer.
     */
    private void sendContent(String content) {
        MobclickAgent.onEvent(this, "CLK_SENDMESSAGE");
        if (AppUtils.isNetworkConnected(this)) {
            upLoadServer(hasImages(), this.checkinId, "" + System.currentTimeMillis(), content, this.styleType);
        } else {
            com.ralvodor.util.ToastUtils.showBottomToastRes(R.string.network_unavailable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logInfo("requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Only picker or preview results (request 888, result 999) with data replace the
        // selection; any other result leaves it as it was.
        if ((requestCode == 888) && (resultCode == 999)) {
            if (data == null) {
                return;
            }
            ArrayList<Image> images = data.getParcelableArrayListExtra("selectImages");

            selectedImages.clear();
            selectedImages.addAll(images);
            refreshAll();
        }
    }

    /**
     * Receives a NameEvent and treats its name as a video file path.
     */
    public void onEvent(NameEvent event) {
        onVideoSelected(event.name);
    }

    /**
     * Ignores a missing file. Otherwise keeps one video: any existing video is removed from both
     * lists, and the new one is appended at the end with its size and duration strings computed.
     */
    private void onVideoSelected(String path) {
        if (path == null || !new File(path).exists()) {
            return;
        }

        int videoIndex = -1;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).isVideo) {
                videoIndex = i;
                break;
            }
        }
        Image image = null;
        if (videoIndex > -1) {//只保留一个视频，先移除已选的视频
            image = selectedImages.remove(videoIndex);
            MediaSelection.removeImage(image);
        }
        // Appended last, so when photos are present the first item is still a photo and the add
        // cell stays visible.
        image = new Image(null, false, path, "video", true);
        image.isVideo = true;

        long size = new File(path).length();
        this.strVideoSize = AppUtils.formatFileSize(size);
        Uri uri = Uri.parse(path);
        this.strVideoTime = AppUtils.getAudioDuration(this, uri);

        MediaSelection.addImage(image);
        selectedImages.add(image);
        refreshAll();
        updateSendButton();
        AppLog.logInfo(selectedImages + ",MediaSelectHelper.contains(image)=" + MediaSelection.containsImage(image));
    }

    private void handleBack(boolean fromSysButton) {
        // With nothing typed and no media the screen just closes. The system back key with
        // expressions open collapses them. Otherwise the draft dialog's first listener discards
        // the draft and its second keeps it, and onDestroy writes whichever was chosen.
        if (this.checkinIds == null) {
            if ((this.contentEdit.getText().length() == 0) && !hasImages()) {
                finish();
            } else if (fromSysButton && this.panelState == 2) {
                setPanel(0);
            } else {
                com.ralvodor.util.DraftUtil.showSaveDraftDialog(this, new View.OnClickListener() {
                    public void onClick(View v) {
                        PublishInClassActivity.this.autoSaveDraft = false;
                        PublishInClassActivity.this.finish();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        PublishInClassActivity.this.autoSaveDraft = true;
                        PublishInClassActivity.this.finish();
                    }
                });
            }
        } else {
            // In multi-checkin mode the unsent content goes back to the caller as a
            // PublishDongtaiDetail marked as a draft, with result 999.
            Intent intent = new Intent();
            PublishDongtaiDetail publishDetail = new PublishDongtaiDetail();
            publishDetail.setDraft(true);
            publishDetail.setClassCheckin(this.classCheckin);
            publishDetail.setContent(this.contentEdit.getText().toString());
            publishDetail.setSelectList(this.selectedImages);
            publishDetail.setType(this.publishType);
            intent.putExtra("PublishDetailbean", publishDetail);
            setResult(999, intent);
            finish();
        }
    }

    /**
     * Drafts are keyed "video" or "image" by selectVideoOnly. When autoSaveDraft is off, an empty
     * string is written to clear that draft. Errors are printed and never stop the caller.
     */
    private void saveDraftAuto() {
        String itemName = selectVideoOnly ? "video" : "image";
        try {
            if (autoSaveDraft) {
                PublishInClassDraftBean draftBean = new PublishInClassDraftBean();
                draftBean.content = contentEdit.getText().toString();
                // A snapshot copy of the list is serialized instead of the live list.
                draftBean.images = new ArrayList<>(selectedImages);
                String content = GsonUtil.toJson(draftBean);
                DraftUtil.saveDraft(itemName, content);
            } else {
                DraftUtil.saveDraft(itemName, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logInfo(String.format("saveDraftDataAuto, selectVideoOnly=%s, autoSaveDraft=%s", selectVideoOnly, autoSaveDraft));
    }

    private void refreshAll() {
        refreshMediaGrid();
        updateSendButton();
    }

    /**
     * Uses the community plate id, or "" when there is none, and finds the first selected video's
     * path.
     */
    public void upLoadServer(boolean hasimage, String checkinId, String timestamp,
                             String pContent, String style) {
        String plateId = this.communityInfo != null ? this.communityInfo.plate_id : "";

        // 查找已选的视频
        boolean hasSentVideo = false;
        String sendVideoPath = "";
        ArrayList<Image> images = selectedImages;
        if (images != null) {
            for (Image image : images) {
                if (image.isVideo) {
                    hasSentVideo = true;
                    sendVideoPath = image.path;
                    AppLog.logInfoTagged("publishDetail", "updateVideoList===>>>" + image.isVideo + image.path);
                    break;
                }
            }
        }

        RequestParam params = new RequestParam();
        // The request is tied to this activity and cancelled when it pauses.
        params.setActivityCancelOnPause(this, true);
        params.setActivity(this, true);
        // Text-only: style "5" posts to the community API with title and plate_id. Any other style
        // posts to the timeline only when the checkin has a checkinid; without one, no request is
        // made.
        if (!hasimage) {
            params.addParam("content", pContent);
            params.addParam("topicId", topicId);
            if ("5".equals(styleType)) {
                params.addParam("title", postTitle);
                params.addParam("plate_id", plateId);
                ApiClient.getInstance().getCommunity(R.string.api_parent_post_add, params, requestCallback);
            } else {

                if (classCheckin != null && !TextUtils.isEmpty(classCheckin.checkinid)) {
                    params.addParam("timecamp", "" + System.currentTimeMillis());
                    params.addParam("style", styleType);
                    params.addParam("type", "1");
                    params.addParam("checkinid", classCheckin.checkinid);
                    ApiClient.getInstance().getApi3(R.string.parent_timeline_add, params, requestCallback);
                }
            }
        } else {
            // Media posts fill publishBean. Style "5" stores the plate id as the timeline, class
            // and plate ids; other styles set content and publishtype.
            publishBean.pStyle = styleType;
            publishBean.pTempTimeid = System.currentTimeMillis();
            publishBean.topicId = topicId;

            if ("5".equals(styleType)) {
                publishBean.pTitle = postTitle;
                publishBean.timelineid = plateId;
                publishBean.pContent = pContent;
                publishBean.images = selectedImages;
                publishBean.isHasSendVideo = hasSentVideo;
                publishBean.sendVideoPath = sendVideoPath;
                publishBean.classid = plateId;
                publishBean.plate_id = plateId;
            } else {
                publishBean.images = selectedImages;
                publishBean.content = pContent;
                publishBean.isHasSendVideo = hasSentVideo;
                publishBean.sendVideoPath = sendVideoPath;
                publishBean.publishtype = publishType;
                publishBean.pContent = pContent;
            }

            // The upload is handed off and the screen finishes at once with result 1013 and a
            // hasSentVideo flag. autoSaveDraft is turned off first so onDestroy clears the draft.
            if (this.sendNow) {
                saveToOutbox(publishBean);
            } else {
                Intent intent = new Intent(this, PublishService.class);
                intent.putExtra("chatdetailPublish", publishBean);
                startService(intent);
            }
            autoSaveDraft = false;
            Intent intent = new Intent();
            intent.putExtra("hasSentVideo", hasSentVideo);
            setResult(1013, intent);
            finish();
        }

    }

    private class PublishResponseCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int id, String content) {
            RewardOpenAppParseBean parseBean = GsonUtil.fromJson(content, RewardOpenAppParseBean.class);
            // errorCode becomes -1 when the reply cannot be parsed, which counts as failure on
            // both branches.
            int errorCode = parseBean == null ? -1 : parseBean.errcode;
            if (parseBean != null) {
                String errorMsg = parseBean.errmsg;
            }

            // The draft is cleared on any reply. A failed timeline post turns its autosave back
            // on below.
            autoSaveDraft = false;
            // A successful community post toasts, completes task 14, returns result 1013 and
            // closes.
            if (id == R.string.api_parent_post_add) {
                if (errorCode == 0) {
                    // 发布成功后toast提示
                    com.ralvodor.util.ToastUtils.showBottomToastRes(R.string.publish_success);

                    // 完成任务
                    TaskRewardUtil.completeTask(14);

                    Intent i = new Intent();
                    setResult(1013, i);
                    finish();
                }
            } else if (id == R.string.parent_timeline_add) {//发布提示
                // A successful timeline post toasts the reward delta when one is returned,
                // otherwise a plain success message. It then completes task 3, broadcasts
                // TimelinePublishedEvent and closes with result 1013.
                if (errorCode == 0) {
                    com.ralvodor.util.ToastUtils.showBottomToast(parseBean != null && !TextUtils.isEmpty(parseBean.delta) ? getString(R.string.mybeimiao_reward_simple, parseBean.delta) : getString(R.string.publish_success));

                    TaskRewardUtil.completeTask(3);
                    EventBusHelper.post(new TimelinePublishedEvent());

                    Intent intent = new Intent();
                    setResult(1013, intent);
                    finish();
                } else {
                    autoSaveDraft = true;
                }
            }

        }
    }

    /**
     * Requests storage permission and, once granted, repeats the blocked action: mode 1 opens the
     * picker and any other mode opens the preview at the saved position. A denial is only logged.
     */
    private void requestStoragePermission(final int mode, int position) {
        final int previewPos = position;
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(this, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (mode == 1) {

                    setPanel(0);

                    Intent intent = new Intent();
                    intent.setClass(PublishInClassActivity.this, MediaSelectActivity.class);
                    intent.putExtra("selectImgList", selectedImages);
                    intent.putExtra("select_mode", 0);
                    intent.putExtra("showCheckOriginal", true);
                    intent.putExtra("select_image_max", maxImageCount);
                    startActivityForResult(intent, 888);
                } else {
                    Intent prevIntent = new Intent(PublishInClassActivity.this, MediaSelectImageActivity.class);
                    prevIntent.putExtra("selectImages", selectedImages);
                    prevIntent.putExtra("position", previewPos);
                    prevIntent.putExtra("SELECT_IMAGES_PRIVEW_MODE", 2);
                    startActivityForResult(prevIntent, 888);
                }
            }


            @Override
            public void onDenied(String permission) {
                AppLog.logInfo("reqPer onDenied, " + permission);
            }
        });
    }

    private AlertDialog confirmDialog;

    private AlertDialog sendDialog;

    /**
     * Accepts either pair of button ids. The first pair sets sendNow before submitting, so a media
     * post is stored through saveToOutbox; the second pair submits directly. The dialog is
     * dismissed afterwards in both cases.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text1:
                case R.id.dialog_left_btn:
                    // 视频过大时，存草稿
                    sendNow = true;
                    submit();
                    break;
                case R.id.text2:
                case R.id.dialog_right_btn:
                    submit();
                    break;
                default:
                    break;
            }
            if (sendDialog != null && sendDialog.isShowing()) {
                sendDialog.dismiss();
            }

        }

    };
}
