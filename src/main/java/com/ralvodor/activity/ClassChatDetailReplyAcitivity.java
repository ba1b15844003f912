/*
 * Lets the user write a reply to either a community topic post or a class timeline entry, with
 * text, emoji from a paged panel and picked pictures, of which only the first is uploaded.
 * processBiz reads the target ids and the quoted author from the intent. onClick checks the ban
 * state and banned keywords, optionally uploads the first selected image through
 * uploadImageThenSend, then calls sendReply, whose response arrives in ReplyRequestListener.
 * toolState is shared by setToolState, the key and touch listeners, the emoji button and tryExit,
 * so the soft keyboard and the emoji pager are never shown together. After a successful reply the
 * activity sets result code 999 with the reply data and finishes.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ExpressionPagerAdapter;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.bean.Image;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.RequestParam;
import com.ralvodor.mediathum.MediaRepository;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.module.integral.task.TaskRewardUtil;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.parseBean.TimeLineAddParseBean;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Reply composer screen; the base class hooks findViewById, loadLayout, setListener and processBiz
 * build it, and onClick routes every registered button.
 */
public class ClassChatDetailReplyAcitivity extends FrameBaseActivity {

    private EditText editContent;
    private View naviLeftCancel;
    private Button rightButton;
    private TextView titleText;

    /**
     * Parcelable supplied by a timeline caller; when present it names the quoted author in the
     * title, and it is handed back unchanged in the success result.
     */
    private ClassChatItemDataBean.ReplyData replyData;
    private String timelineId;
    private String checkinId;
    private boolean isTopicReply;
    private String postId;
    /**
     * Sent as quoteid on both endpoints; starts from the replyid extra, is overridden by
     * reply.replyid, and is returned as replyid after a successful topic reply.
     */
    private String replyId;

    /**
     * Applied last in processBiz, so when present it wins over replyData for both the title name
     * and the quoted id.
     */
    private TopicReplyListParseBean.Reply reply;//回复回复

    private View mediaBtnsLayout;//多媒体按钮layout
    private View addImageLayout;//添加图片按钮layout
    private View mediaEmptyLayout;//无图时
    private View mediaSelectLayout;//有图时
    private TextView emptyCountText;
    private TextView selectCountText;
    private RoundedCornerImageView imagePreview;
    private TextFont addImageButton;

    //表情键盘
    private View expressionLayout;//表情键盘layout
    private View toolChangeLayout;//表情键盘与软键盘切换按钮
    private TextFont expressionIcon;//表情按钮
    private ViewPager expressionPager;//表情
    private LinearLayout pointsContainer;//ViewPage滑动指示点
    private RelativeLayout.LayoutParams pointParams;//点参数
    private int pointMargin;
    private ExpressionPagerAdapter expressionAdapter;
    private ExpressionUtil expressionUtil;

    private Dialog dialog;
    private ArrayList<Image> selectedImages = new ArrayList<>();//选择的图片集合
    /**
     * Passed to the picker as select_image_max and shown in the empty-state tip.
     */
    private int maxImageCount = 1;//限制可选最多图片数量

    /**
     * Current panel state (0, 1 or 2, as listed on setToolState); read by the back-key listener,
     * the emoji button toggle and tryExit.
     */
    private int toolState = 0;

    /**
     * Set in onClick before any upload so the upload callback can send it; sendReply may replace
     * an empty value with a fallback text; it is returned to the caller as replyContent.
     */
    private String replyContent;//回复的内容
    /**
     * Null until an upload succeeds; sent as pics on the topic endpoint and as vpic on the
     * timeline endpoint.
     */
    private String uploadedPics;//上传的图片URL

    @Override
    protected void findViewById() {
        editContent = (EditText) findViewById(R.id.edit_content);
        naviLeftCancel = findViewById(R.id.navi_left_cancel);
        rightButton = (Button) findViewById(R.id.right_btn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);

        naviLeftCancel.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.btn_commit);

        mediaBtnsLayout = findViewById(R.id.lin_media_btns);
        addImageLayout = findViewById(R.id.rel_add_image);
        mediaEmptyLayout = addImageLayout.findViewById(R.id.rel_media_empty);
        mediaSelectLayout = addImageLayout.findViewById(R.id.rel_media_select);
        emptyCountText = (TextView) addImageLayout.findViewById(R.id.text_num_empty);
        selectCountText = (TextView) addImageLayout.findViewById(R.id.text_num_select);
        imagePreview = (RoundedCornerImageView) addImageLayout.findViewById(R.id.image);
        addImageButton = (TextFont) addImageLayout.findViewById(R.id.btn_add);

        expressionLayout = findViewById(R.id.rel_exchange);
        toolChangeLayout = findViewById(R.id.rel_tool_change);
        expressionIcon = (TextFont) findViewById(R.id.imgExpression);
        pointsContainer = (LinearLayout)findViewById(R.id.lin_exp_points);
        expressionPager = (ViewPager)findViewById(R.id.viewpager_expression);

        addImageButton.setText("P");
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.class_detail_reply);
        // The singleton supplies the emoji groups that processBiz pages through.
        expressionUtil = ExpressionUtil.getInstance(this);
    }

    @Override
    protected void setListener() {
        naviLeftCancel.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Starts disabled; updateSendEnabled is the only place that enables it again, driven by
        // text changes and picker results.
        rightButton.setEnabled(false);
        addImageLayout.setOnClickListener(this);
        toolChangeLayout.setOnClickListener(this);
        expressionIcon.setOnClickListener(this);

        // Consumes the back key only while a panel is open, closing it; in every other case it
        // returns false so normal back handling runs.
        editContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if(KeyEvent.KEYCODE_BACK == keyCode && toolState != 0){
                    setToolState(0);
                    handled = true;
                }

                return handled;
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendEnabled();
                AppLog.logInfoTagged("", "s.length()="+s.length());
                // Matches only when the length lands exactly on 1000; the same 1000 is the upper
                // bound that updateSendEnabled accepts.
                if(s.length() == 1000){
                    ToastUtils.showBottomToast(getString(R.string.publish_has_intercepted));
                }
            }
        });

        editContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the EditText's own touch handling, such as focus and
                // cursor placement, working after the switch to the keyboard.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    setToolState(1);//点击输入框时把显示的键盘换成软键盘
                }
                return false;
            }
        });
    }

    /**
     * 工具面板状态：0-工具面板隐藏，1-显示系统键盘面板，2-显示表情面板
     */
    private void setToolState(int state){
        // All three panel views are hidden first, so each case only has to show what it needs.
        toolState = state;

        expressionLayout.setVisibility(View.GONE);
        expressionPager.setVisibility(View.GONE);
        pointsContainer.setVisibility(View.GONE);

        switch(state){
            case 0:
                //隐藏
                hideInputMethod();
                // State 0 asks the window to keep the soft input hidden in addition to dismissing
                // the keyboard that is open now.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            case 1:
                //显示系统键盘
                expressionLayout.setVisibility(View.VISIBLE);
                expressionIcon.setText("X");
                // In state 1, expressionLayout is visible but the pager and dots stay hidden; 300
                // ms later the window switches to adjust-resize and the keyboard is requested for
                // editContent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延时显示键盘
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        showInputMethod(editContent);
                    }
                }, 300);

                break;
            case 2:
                //显示表情键盘
                hideInputMethod();
                expressionLayout.setVisibility(View.VISIBLE);
                expressionIcon.setText("h");
                // The pager and dots appear 80 ms after the keyboard is asked to hide.
                expressionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延时显示表情
                        expressionPager.setVisibility(View.VISIBLE);
                        pointsContainer.setVisibility(View.VISIBLE);
                    }
                }, 80);
                break;
        }
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        timelineId = intent.getStringExtra("timelineid");
        checkinId = intent.getStringExtra("checkinid");
        String titleName = intent.getStringExtra("huatiReplyName");
        String replyContent = intent.getStringExtra("huatiReplyContent");

        replyData = intent.getParcelableExtra("ReplyData");
        reply = intent.getParcelableExtra("COMMUNITY_REPLY");
        postId = intent.getStringExtra("post_id");

        isTopicReply = intent.getBooleanExtra("isReplyHuati", false);
        replyId = intent.getStringExtra("replyid");
        // Sources are applied in order: huati extras, then replyData, then reply, so a later one
        // overrides an earlier one. For example, with both ReplyData and COMMUNITY_REPLY extras
        // the title shows reply.nick and quoteid becomes reply.replyid.
        if (replyData != null) {
            titleName = replyData.nick;
            replyContent = replyData.content;
        }
        if (reply != null) {

            titleName = reply.nick;
            replyContent = reply.content;
            replyId = reply.replyid;
        }

        // The begin event is keyed by postId for topics and by timelineId for timeline replies.
        if (isTopicReply) {
            MobclickAgent.onEvent(this, "reply_begin_topic", postId);
        } else {
            MobclickAgent.onEvent(this, "reply_begin_timeline", timelineId);
        }

        titleText.setText(getString(R.string.chatreply_title) + " " + titleName);

        //初始化表情组件
        pointMargin = getResources().getDimensionPixelOffset(R.dimen.chatting_expression_point_margin);
        pointParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ArrayList<ExpressionBean> listBeans = expressionUtil.getGroups();
        // bindPager gets one dot per emoji group from createPointViews, so the page count and the
        // dot count match.
        expressionAdapter = new ExpressionPagerAdapter(this, listBeans, 7);
        expressionAdapter.setInputEdit(editContent);
        expressionAdapter.bindPager(expressionPager, createPointViews(listBeans.size()));
        expressionPager.setAdapter(expressionAdapter);
        expressionPager.setCurrentItem(0);

        //图片控件
        MediaRepository.getInstance().clearSelection();
        refreshImagePreview();

        // The screen opens with neither the keyboard nor the emoji pager showing.
        setToolState(0);//初始没有键盘
    }

    /**
     * 创建ViewPager的点（圆圈点）
     */
    private ImageView[] createPointViews(int count) {
        pointsContainer.removeAllViews();
        ImageView[] pointViews = new ImageView[count];
        for (int i = 0; i < pointViews.length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(pointParams);
            view.setPadding(pointMargin, pointMargin, pointMargin, pointMargin);
            pointViews[i] = view;
            if (i == 0) {
                view.setImageResource(R.drawable.exp_point_select);
            } else {
                view.setImageResource(R.drawable.exp_point_normal);
            }
            pointsContainer.addView(view);
        }
        return pointViews;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_left_cancel:
                tryExit(false);
                break;
            case R.id.right_btn:
                //验证是否可以回复屏话题
                if (ChatBanManager.getInstance().getBanFlag().equals("1")&&isTopicReply) {//如果被禁言并且是话题回复
                    // A ban-days value of "0" shows the permanent-ban text; any other value is
                    // formatted into ban_content. The first button opens the CHAT_GAG_URL meta
                    // link, and the second opens FeedbackAty flagged with isChatGag.
                    DialogUtil.showDialogWithButtons(ClassChatDetailReplyAcitivity.this,ChatBanManager.getInstance().getBanDays()
                            .equals("0")? getString(R.string.ban_forever) : String.format(getString(R.string.ban_content),ChatBanManager.getInstance().getBanDays()),
                            R.string.ban_fordetails,R.string.ban_needappeal,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppRouter.createIntent(ClassChatDetailReplyAcitivity.this, ConfigUtil.getMetaString(ClassChatDetailReplyAcitivity.this,"CHAT_GAG_URL"));
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ClassChatDetailReplyAcitivity.this, FeedbackAty.class);
                            intent.putExtra("isChatGag", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    String content = editContent.getText().toString();

                    //判断话题回复内容是否包含有敏感字符并且ban_target_id为话题回复
                    String keyword = ChatBanManager.getInstance().findBannedKeyword(content);
                    if(!TextUtils.isEmpty(keyword)){
                        if(isTopicReply&&ChatBanManager.getInstance().getCurrentTargetId().equals("2")){
                            ToastUtils.showBottomToast(getString(R.string.ban_haskeyword));
                            return;
                        }
                    }

                    // Stored before branching because the image path sends later, from the upload
                    // callback, and reads this field.
                    replyContent = content;
                    // With images the text may be empty. Only index 0 is uploaded, and sendReply
                    // runs after the upload succeeds.
                    if (selectedImages.size() > 0) {
                        DialogUtil.showProgress(this, getResources().getString(R.string.downloading));
                        uploadImageThenSend(selectedImages.get(0));
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            //提交回复内容
                           sendReply(content);
                        } else {
                            ToastUtils.showBottomToastRes(R.string.chatreply_empty);
                        }
                    }
                }
                // Reached after the ban dialog and after sending starts, but not after the keyword
                // toast, which returns early.
                hideInputMethod();
                break;
            case R.id.rel_add_image:
                //图片选择
                setToolState(0);
                Intent intent = new Intent();
                intent.setClass(this, MediaSelectActivity.class);
                // The current selection is passed so the picker can preselect it; request code 888
                // must match the check in onActivityResult.
                intent.putExtra("selectImgList", selectedImages); // 已选择的图片
                intent.putExtra("select_mode", 0);
                intent.putExtra("select_image_max", maxImageCount);
                startActivityForResult(intent, 888);
                break;
            case R.id.rel_tool_change:
                setToolState(0);
                break;
            case R.id.imgExpression:
                //点击表情按键
                if(toolState != 2){
                    setToolState(2);
                }else{
                    setToolState(1);
                }
                break;
        }
    }

    /**
     * Builds a comma-separated size list: for example, one 640x480 image gives "640x480," trimmed
     * to "640x480", and no images gives "". Empty text becomes the chatreply_emptyimg string so an
     * image-only reply still carries content. The endpoint is chosen by isTopicReply, and both
     * share requestListener.
     */
    private void sendReply(String content){
        if (isTopicReply) {
            MobclickAgent.onEvent(this,
                    "event_message_community_msg_item_click_reply_success");
        } else {
            MobclickAgent.onEvent(this,
                    "event_message_class_msg_item_click_reply_success");
        }
        StringBuilder picSize = new StringBuilder();
        for (Image image : selectedImages) {
            // checkImageWidth runs on each image before its width and height are read.
            image.checkImageWidth();
            picSize.append(image.width).append("x")
                    .append(image.height).append(",");
        }
        String sizes = picSize.length() > 0 ? picSize.substring(0, picSize.length() - 1) : "";
        if ("".equals(content)) {
            content = getString(R.string.chatreply_emptyimg);
        }
        replyContent = content;
        AppLog.logInfoTagged(currentPageName, "进行回复,size=" + sizes);
        // This progress dialog is closed in ReplyRequestListener's onSuccess or onFailure.
        DialogUtil.showProgress(ClassChatDetailReplyAcitivity.this, "回复中...");
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("quoteid", replyId);
        // The two endpoints name their fields differently: pics and pic_sizes for topics, vpic and
        // size for timeline replies, which also send checkinid and timelineid.
        if (isTopicReply) {
            param.addParam("post_id", postId);
            param.addParam("content", replyContent);
            param.addParam("pics", uploadedPics);
            param.addParam("pic_sizes", sizes.toString());
            ApiClient.getInstance().getCommunity(R.string.api_parent_reply_add, param, requestListener);
        } else {
            param.addParam("content", content);
            param.addParam("checkinid", checkinId);
            param.addParam("vpic", uploadedPics);
            param.addParam("timelineid", timelineId);
            param.addParam("size", sizes.toString());
            ApiClient.getInstance().getApi3(R.string.parent_timeline_reply, param, requestListener);
        }
        AppLog.logInfoTagged("RequestUtil", "parent_timeline_reply==>>>" + param.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 888 with result 999 and non-null data replaces the selection, so a
        // cancelled picker keeps the previous list. updateSendEnabled runs in every case.
        if (requestCode == 888 && resultCode == 999 && data != null) {
            ArrayList<Image> selectList = data.getParcelableArrayListExtra("selectImages");
            this.selectedImages.clear();
            this.selectedImages.addAll(selectList);
            this.onImagesChanged();
            AppLog.logInfo("selectImgList="+selectedImages);
        }
        updateSendEnabled();
    }

    private void onImagesChanged(){
        refreshImagePreview();
        updateSendEnabled();
    }

    // 刷新预览图片、选择数量
    private void refreshImagePreview() {
        // Videos are left out of both the count and the preview. For example, [video, photo A,
        // photo B] gives selectCount 2 and previews photo A.
        Image image = null;
        int selectCount = 0;
        if (selectedImages != null) {
            int videoCount = 0;
            Image firstVideo = null;
            for (Image item : selectedImages) {
                if (item.isVideo) {
                    videoCount++;
                    if (firstVideo == null) {
                        firstVideo = item;
                    }
                } else {
                    if (image == null) {
                        image = item;
                    }
                }
            }
            selectCount = selectedImages.size() - videoCount;
        }

        // The empty state shows the tip with maxImageCount, and the selected state shows the photo
        // count.
        if (selectCount == 0) {
            mediaEmptyLayout.setVisibility(View.VISIBLE);
            mediaSelectLayout.setVisibility(View.GONE);
            emptyCountText.setText(getString(R.string.publish_addimage_tip, maxImageCount));
        } else {
            mediaEmptyLayout.setVisibility(View.GONE);
            mediaSelectLayout.setVisibility(View.VISIBLE);
            selectCountText.setText(getString(R.string.publish_addimage_selected, selectCount));
            if (image != null) {
                ImageCacheManager.getInstance().displayPlain("file://" + image.path, imagePreview);
            }
        }
    }

    @Override
    public void onBackPressed() {
        tryExit(true);
    }

    /**
     * Finishes at once when the text is blank after trim and no images are selected, so text made
     * only of spaces counts as empty here even though updateSendEnabled allows sending it.
     * Otherwise, a back press with the emoji pager open only closes the pager. The cancel button,
     * or back in any other state, asks for confirmation, and its confirm action dismisses the
     * dialog and finishes.
     */
    private void tryExit(boolean backPressed) {
        if (editContent.getText().toString().trim().length() == 0 && selectedImages.size() <= 0){
            finish();
        } else if(backPressed && toolState == 2){
            //按返回键且表情面板打开时,关闭表情面板
            setToolState(0);
        } else {
            //弹出对话
            dialog = DialogUtil.createConfirmDialog(ClassChatDetailReplyAcitivity.this, getString(R.string.chatreply_dialog_title),
                    getString(R.string.chatreply_dialog_message), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }


    /**
     * 隐藏软键盘
     */
    private void hideInputMethod() {
        // The keyboard is dismissed through the focused view's window token; with nothing focused
        // the call is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    private void showInputMethod(EditText edit) {
        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.showSoftInput(edit, 0);
    }

    /**
     * Compresses first and falls back to the original path when compression returns null.
     */
    private void uploadImageThenSend(Image oldImageInfo) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        File compressedImage = ImageCompressUtils.compressImageDefault(oldImageInfo.path);
        String uploadPath = compressedImage != null ? compressedImage.getAbsolutePath() : oldImageInfo.path;

        // On success the progress dialog is closed before sendReply opens its own progress dialog.
        // The reply is sent only when the upload result bean is non-null. A failed or empty upload
        // closes the progress shown by onClick and shows a toast.
        ImageUploadManager.getInstance().uploadWithBaseUploader(uploadPath, new ImageUploadManager.UploadCallback() {
            @Override
            public void onSuccess(UploadImageParseBean bean) {
                DialogUtil.dismissProgress();
                if (bean != null) {
                    // uploadedPics is assigned before sendReply reads it into the request.
                    uploadedPics = bean.imageurl;
                    sendReply(replyContent);
                } else {
                    ToastUtils.showBottomToastRes(R.string.network_unavailable);
                }
            }

            @Override
            public void onFailure(Exception e) {
                DialogUtil.dismissProgress();
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        }, null);
    }

    /**
     * Any selected image enables sending regardless of the text. Otherwise the text must not
     * consist only of newlines and must be 1 to 1000 characters long: "\n\n" disables, " "
     * enables, and "" disables because [\n]* also matches the empty string.
     */
    private void updateSendEnabled() {
        int picCount = selectedImages.size();
        if (picCount > 0) {
            rightButton.setEnabled(true);
            return;
        }

        String text = editContent.getText().toString();
        boolean canSend = (text != null && !Pattern.matches("[\\n]*", text) && text.length() >= 1 && text.length() <= 1000);
        rightButton.setEnabled(canSend);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case R.string.parent_timeline_reply:
                    // 回复内容
                    TimeLineAddParseBean bean = (TimeLineAddParseBean) msg.obj;
                    if (bean != null && "0".equals(bean.errcode)) {
                        editContent.setText("");
                        if (TextUtils.isEmpty(bean.delta)) {
                            ToastUtils.showBottomToastRes(R.string.chatreply_tip);
                        } else {
                            ToastUtils.showBottomToast(getString(R.string.mybeimiao_tasklogs_reward_add, bean.delta));
                        }
                        Intent intent = new Intent();
                        intent.putExtra("ReplyData", replyData);
                        intent.putExtra("replyContent", replyContent);
                        intent.putExtra("replyid", bean.replyid);
                        if (isTopicReply) {
                            MobclickAgent.onEvent(ClassChatDetailReplyAcitivity.this,
                                    "reply_end_topic", timelineId);
                        } else {
                            MobclickAgent.onEvent(ClassChatDetailReplyAcitivity.this,
                                    "reply_end_timeline", timelineId);
                        }
                        setResult(999, intent);
                        finish();
                    }
                    break;
            }
        };
    };

    /**
     * One shared listener serves both endpoints and tells them apart by taskId.
     */
    private HttpCallback requestListener = new ReplyRequestListener();

    private class ReplyRequestListener extends EmptyHttpCallback {

        @Override
        public void onSuccess(int taskId, String result) {
            // The progress dialog is closed before parsing, so it goes away on every result.
            DialogUtil.dismissProgress();
            switch (taskId) {
                // The topic success result returns the quoted replyId, not an id from the server.
                // Any non-null bean finishes the activity, errors included after their toast; a
                // null bean leaves the screen open.
                case R.string.api_parent_reply_add:
                    BaseBean baseBean = GsonUtil.fromJson(result, BaseBean.class);
                    AppLog.logDebug("bean = " + baseBean);
                    if (baseBean != null) {
                        if (baseBean.errcode == 0){
                            editContent.setText("");
                            ToastUtils.showBottomToast(getString(R.string.chatreply_tip));
                            TaskRewardUtil.completeTaskWithStringRef(14, postId);
                            Intent intent1 = new Intent();
                            intent1.putExtra("ReplyData", replyData);
                            intent1.putExtra("replyContent", replyContent);
                            intent1.putExtra("replyid", replyId);

                            if (isTopicReply){
                                MobclickAgent.onEvent(ClassChatDetailReplyAcitivity.this,
                                        "reply_end_topic", postId);
                            }else{
                                MobclickAgent.onEvent(ClassChatDetailReplyAcitivity.this,
                                        "reply_end_timeline", timelineId);
                            }

                            setResult(999, intent1);
                        }else if(baseBean.errcode == 10002){
                            ToastUtils.showBottomToast("帖子不存在");
                        }else if(baseBean.errcode == 10013){
                            ToastUtils.showBottomToast(getString(R.string.reply_result_10013));
                        } else {
                            HttpErrorHandler.showBeanError(getApplicationContext(), baseBean);
                        }
                        finish();
                    }
                    break;
                // A non-empty delta turns the success toast into the reward message that includes
                // it. The result carries the server's replyid. Errcodes 1010, 1005 and 10013 have
                // their own strings, and the rest go through HttpErrorHandler. Any non-null bean
                // finishes the activity.
                case R.string.parent_timeline_reply:
                    TimeLineAddParseBean bean = GsonUtil.fromJson(result, TimeLineAddParseBean.class);
                    if (bean != null) {
                        result = bean.errmsg;
                    }
                    if (bean != null) {
                        AppLog.logInfoTagged("RequestUtil", "errcode" + bean.errcode);
                    }
                    if (bean != null) {
                        if (bean.errcode == 0) {
                            editContent.setText("");
                            if (TextUtils.isEmpty(bean.delta)) {
                                ToastUtils.showBottomToast(getString(R.string.chatreply_tip));
                            } else {
                                ToastUtils.showBottomToast(getString(R.string.mybeimiao_tasklogs_reward_add, bean.delta));
                            }
                            TaskRewardUtil.completeTaskWithStringRef(14, postId);
                            Intent intent = new Intent();
                            intent.putExtra("ReplyData", replyData);
                            intent.putExtra("replyContent", replyContent);
                            intent.putExtra("replyid", bean.replyid);
                            if (isTopicReply) {
                                MobclickAgent.onEvent(ClassChatDetailReplyAcitivity.this,
                                        "reply_end_topic", timelineId);
                            } else {
                                MobclickAgent.onEvent(ClassChatDetailReplyAcitivity.this,
                                        "reply_end_timeline", timelineId);
                            }
                            setResult(999, intent);
                        } else if (bean.errcode == 1010) {
                            ToastUtils.showBottomToast(getString(R.string.reply_result_1010));
                        } else if (bean.errcode == 1005) {
                            ToastUtils.showBottomToast(getString(R.string.reply_result_1005));
                        }else if(bean.errcode == 10013){
                            ToastUtils.showBottomToast(getString(R.string.reply_result_10013));
                        }else {
                            HttpErrorHandler.showBeanError(getApplicationContext(), bean);
                        }
                        finish();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int taskId, Throwable error) {
            DialogUtil.dismissProgress();
            ToastUtils.showBottomToastRes(R.string.network_unavailable);
        }
    }


    @Override
    public void refresh(Object... params) {

    }
}
