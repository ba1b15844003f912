/*
 * Shows a member's profile page, which may be the viewer's own, with a blurred header, name,
 * phone, verification state, history count, check-in classes and friend action buttons. On start
 * the values passed in the intent are shown at once, and the presenter is asked to load member
 * info. That result comes back through refreshInfo and setFriendshipState, which fill the details
 * and switch the bottom buttons between add, send and delete. Clicks and EventBus events go
 * through the presenter for friendship changes, chat, settings, calls and reloads. A handler posts
 * delayed scrolls to the top, and the title bar fades in as the page scrolls; onDestroy cancels
 * those callbacks and frees the header bitmap.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.common.userhomeshow.UserHomeContract;
import com.ralvodor.activity.common.userhomeshow.UserHomePresenterImpl;
import com.ralvodor.adapter.CheckinClassAdapter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.bean.TitleBean;
import com.ralvodor.chat2.ChatConnState;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.DeleteFriendMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FriendShipApplySuccessMessageEvent;
import com.ralvodor.event.TextEvent;
import com.ralvodor.event.UserHomeShowFinishEvent;
import com.ralvodor.event.ValueEvent;
import com.ralvodor.parseBean.MemberInfoParseBean;
import com.ralvodor.sharelibrary.event.NameHolder;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.util.BlurUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.DialogUtil; import com.ralvodor.util.DialogUtil;
import com.ralvodor.v3.activity.ClassLifeActivity;
import com.ralvodor.view.BLDialog;
import com.ralvodor.view.CustomListView;
import com.ralvodor.view.NotifyingScrollView;
import com.ralvodor.view.PopMenu;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageLoaders;
import com.lantemex.ImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lantemex.listener.ImageLoadListener;
import com.umeng.analytics.MobclickAgent;
import prefs.LocalPrefs;
import prefs.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserHomeShowAty extends FrameBaseActivity implements UserHomeContract.UserHomeView {

    /**
     * Delay for the first jump to the top. It runs before FLAG_RESET_DELAY, so the scroll events
     * it causes arrive while initialScroll is still true.
     */
    private static final int SCROLL_DELAY = 100;
    /**
     * After this delay initialScroll is cleared, and only then does the scroll listener start
     * fading the title bar.
     */
    private static final int FLAG_RESET_DELAY = 300;
    private UserHomeContract.UserHomePresenter presenter;
    private LinearLayout leftBtnLayout;
    private TextView leftText;
    private TextView backText;
    private TextView titleText;
    private Button rightButton;
    private RoundedCornerImageView headIcon;
    private RelativeLayout bottomBtnLayout;
    private TextView nicknameText;
    private TextView usernameText;
    private TextView verifyText;
    private TextView historyText;
    private TextView phoneText;
    private NotifyingScrollView scrollView;
    private View homeShowLayout;
    private View phoneLayout;
    private LinearLayout addOrSendLayout;
    private LinearLayout deleteLayout;
    private CustomListView checkinListView;

    private RelativeLayout headContent;
    private View titleBar;
    private View titleBlock;
    private View topBar;
    private View bottomLine;
    /**
     * 标题栏渐变所需的滚动距离
     */
    private int scrollThreshold;
    /**
     * 页面刚打开、尚在初始滚动期间为true
     */
    private boolean initialScroll = true;
    /**
     * 滚动超过拐点后,管理标题出现/消失的标记
     */
    private boolean titleShown;

    private Bitmap headBitmap;
    private String deviceMode;

    private WeakContextHandler handler;
    private ImageLoadCallback imageCallback;

    private PopMenu popupMenu;
    private AlertDialog confirmDialog;
    private BottomMenuDialog callDialog;
    /**
     * Bottom-button state: 0 shows "add friend", 1 shows "send message" plus "delete friend", and
     * 2 shows only "send message" (whitelisted, verified level 3, or default friend).
     */
    private int friendState;
    /**
     * Set from friendship.isABlockB and passed to presenter.openSettings.
     */
    private boolean blockedByMe;
    /**
     * Set from friendship.isBBlockA; when true, the add-friend click shows a failure dialog
     * instead of sending a request.
     */
    private boolean blockedMe;
    private ImageOptions avatarOptions = null;
    private int textColor;
    private String showName;
    private String showIconUrl;
    private String className;
    /**
     * Read from the intent but not used further in this class.
     */
    private String chatHomeSource;
    private String imId;
    private String msgType;

    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.right_btn:
                presenter.openSettings(blockedByMe, showIconUrl);
                break;
            case R.id.lin_delete:
                new BLDialog.Builder(this)
                        .setTitle("提示")
                        .setLeftText("暂不删除")
                        .setRightText("确定删除")
                        .setMessage(getString(R.string.bm_send_delete_friend_tip)).setListener(new BLDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // Runs only after the user confirms in the right button; the left button
                        // just closes the dialog.
                        presenter.changeFriendship(2);
                    }
                }).build().show();
                break;
            case R.id.img_avatar:
            case R.id.iv_head_icon:
                presenter.openBigImage();
                break;
            case R.id.popitemid:
                showBlacklistDialog(v);
                break;
            case R.id.lin_homeshow:
                presenter.openHistory();
                break;
            case R.id.lin_homephone:
                showCallDialog();
                break;
            case R.id.rel_item_publish:
                // Check-in rows carry their CheckinClassBean as the view tag.
                openCheckinClass((CheckinClassBean) v.getTag());
                break;
            case R.id.lin_add_or_send:
                // State 0 means not mutual friends, so the button sends a request; states 1 and 2
                // open chat with the intent's IM id, type and prefixed class name.
                if (friendState == 0) {
                    if (blockedMe) {
                        new BLDialog.Builder(this)
                                .setTitle(getString(R.string.bm_send_msg_fail))
                                .setRightText("确定")
                                .setButtonType(BLDialog.ButtonType.RIGHT)
                                .setMessage(getString(R.string.bm_refuse_to_receive_tip))
                                .build().show();
                        return;
                    }
                    presenter.changeFriendship(1);
                } else {
                    presenter.startChat(msgType, imId, className, showName, showIconUrl);
                }
                break;
            default:
                break;
        }
    }

    private void openCheckinClass(CheckinClassBean bean) {
        // A null bean gives an empty class id, so the local lookup below is done with an empty
        // string.
        String classId = "";
        if (bean != null) {
            classId = bean.classid;
        }
        CheckinClassBean localBean = SessionState.findCheckinByClassId(classId);
        // A locally known check-in without baby info goes back to the main class screen. There, a
        // refresh flag and a ValueEvent carrying its checkinid select it, and this page closes.
        // Every other case opens ClassLifeActivity for the given bean.
        if (localBean != null && !localBean.hasBabyInfo()) {
            Intent intent = new Intent();
            IntentHelper.setMainClass(this, intent);
            intent.putExtra("refresh", true);
            intent.putExtra("Class", "ClassHome");
            startActivity(intent);
            EventBusHelper.post(new ValueEvent(localBean.checkinid));
            finish();
        } else {
            MobclickAgent.onEvent(UserHomeShowAty.this, "CLK_CLASSINFO_OTHER");
            Intent intent = new Intent(UserHomeShowAty.this, ClassLifeActivity.class);
            intent.putExtra("key_title", new TitleBean(getString(R.string.back), getString(R.string.class_life_title)));
            intent.putExtra("CheckinClassBean", bean);
            intent.putExtra("checkinid", bean.checkinid);
            startActivity(intent);
        }
    }

    private void showBlacklistDialog(View v) {
        // The popup is dismissed before checking which item was tapped.
        popupMenu.dismiss();
        // The tapped item is identified by comparing its label text with
        // R.string.userhome_chatting_lahei; other labels do nothing.
        if (((TextView) v.findViewById(R.id.textView)).getText().equals(
                getString(R.string.userhome_chatting_lahei))) {
            confirmDialog = DialogUtil.showResourceDialog(UserHomeShowAty.this,
                    R.string.homeshow_lahei_msg,
                    R.string.homeshow_lahei_title, R.string.btn_yes, R.string.btn_no,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming dismisses the dialog, then asks the presenter to add this
                            // member with type 2.
                            confirmDialog.dismiss();
                            presenter.addTypedMember(2);
                        }
                    }, null);
        }
    }


    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_userhomeshow);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        AppLog.logInfoTagged(currentPageName + ",onActivityResult()",
                "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Result 1002 carries an updated MemberInfoParseBean under "infoBean"; the presenter
        // stores it and returns the bean to redraw with.
        if (resultCode == 1002) {
            MemberInfoParseBean infoBean = data.getParcelableExtra("infoBean");
            refreshInfo(presenter.setMemberInfo(infoBean));
        } else if(resultCode == RESULT_OK && data!=null){
            // When a child screen reports that chat data was sent, that intent is passed on to
            // this page's caller with result 999 and the page closes.
            if(data.getBooleanExtra("hasSentChatData",false)){
                setResult(999,data);
                finish();
            }
        }

    }

    @Override
    protected void findViewById() {
        // Read before initTitleBar, which applies this color to the back, left and right texts.
        textColor = getColorById(R.color.textorangelittle);

        initTitleBar();

        nicknameText = (TextView) findViewById(R.id.tv_user_nicknanme);
        usernameText = (TextView) findViewById(R.id.tv_username);
        headIcon = (RoundedCornerImageView) findViewById(R.id.iv_head_icon);
        ImageLoaders.displayImage(this,R.drawable.head_default,headIcon);

        bottomBtnLayout = (RelativeLayout) findViewById(R.id.ly_bottom_btn);
        phoneText = (TextView) findViewById(R.id.text_userhome_phone);
        verifyText = (TextView) findViewById(R.id.text_userhome_verify);
        historyText = (TextView) findViewById(R.id.text_userhome_history);
        homeShowLayout = findViewById(R.id.lin_homeshow);
        phoneLayout = findViewById(R.id.lin_homephone);
        checkinListView = (CustomListView) findViewById(R.id.timeListview);
        // The phone row stays disabled until refreshInfo gets a non-empty mobile number.
        phoneLayout.setEnabled(false);
        deleteLayout = (LinearLayout) findViewById(R.id.lin_delete);
        addOrSendLayout = (LinearLayout) findViewById(R.id.lin_add_or_send);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.ly_top_title);
        titleBlock = findViewById(R.id.view_top_title_block);
        topBar = findViewById(R.id.rel_top);
        bottomLine = findViewById(R.id.view_bottom_line);
        topBar.setBackgroundResource(android.R.color.transparent);
        titleBar.setBackgroundResource(R.drawable.bg_statusbar_white);
        headContent = (RelativeLayout) findViewById(R.id.head_content);
        scrollView = (NotifyingScrollView) findViewById(R.id.scrollView);

        leftBtnLayout = (LinearLayout) findViewById(R.id.navi_bar_leftbtn);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        rightButton = (Button) findViewById(R.id.right_btn);
        backText = (TextView) leftBtnLayout.findViewById(R.id.text_back);
        leftText = (TextView) leftBtnLayout.findViewById(R.id.text_left);

        backText.setTextColor(textColor);
        rightButton.setTextColor(textColor);
        leftText.setTextColor(textColor);

        bottomLine.setAlpha(0f);
        // Scroll distance, in pixels, over which the title bar goes from transparent to opaque;
        // 80dp is 240px at density 3.
        scrollThreshold = DisplayUtil.dipToPx(UserHomeShowAty.this, 80.0f);
        int defaultTitleBarHeight = DisplayUtil.dipToPx(UserHomeShowAty.this, 45.0f);
        FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, defaultTitleBarHeight);
        // With a translucent status bar, the title bar grows by the status bar height and the
        // header content is padded down by the same amount. For example, 45dp at density 2 is
        // 90px, plus a 48px status bar gives 138px.
        if (canSetStatusBar) {
            int statusBarHeight = getStatusBarHeight();

            rootView.setClipToPadding(false);
            rootView.setFitsSystemWindows(false);
            setStatusBarRescoure(R.color.translucent);

            titleBlock = findViewById(R.id.view_top_title_block);
            titleBlock.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            titleBlock.setLayoutParams(params);
            int titleBlockColor;
            // The status-bar block background is white on brands that AppUtils.isListedBrand
            // reports, and black otherwise; it starts fully transparent.
            if (AppUtils.isListedBrand()) {
                titleBlockColor = R.drawable.bg_statusbar_white;
            } else {
                titleBlockColor = R.drawable.bg_statusbar_black;
            }
            titleBlock.setBackgroundResource(titleBlockColor);
            titleBlock.setAlpha(0F);
            View mengceng = findViewById(R.id.view_top_title_block_mengceng);
            mengceng.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
            mengceng.setVisibility(View.VISIBLE);
            titleBlock.setVisibility(View.VISIBLE);
            headContent.setPadding(0, statusBarHeight, 0, 0);

            titleBarParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight
                    + defaultTitleBarHeight);
        }

        findViewById(R.id.view_mengceng).setVisibility(View.VISIBLE);

        titleBar.setLayoutParams(titleBarParams);
        rightButton.setVisibility(View.VISIBLE);
        leftBtnLayout.setVisibility(View.VISIBLE);

        rightButton.setText(R.string.more);

        // 标题栏字隐藏
        titleText.setAlpha(0f);
        // The bar background starts fully transparent; the scroll listener raises it toward 255.
        titleBar.getBackground().setAlpha(0);
    }

    @Override
    protected void setListener() {
        leftBtnLayout.setOnClickListener(UserHomeShowAty.this);
        rightButton.setOnClickListener(UserHomeShowAty.this);
        homeShowLayout.setOnClickListener(UserHomeShowAty.this);
        phoneLayout.setOnClickListener(UserHomeShowAty.this);
        deleteLayout.setOnClickListener(this);
        addOrSendLayout.setOnClickListener(this);
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(ScrollView who, int l, int t, int oldl, int oldt) {
                // During the opening auto-scroll the fade is skipped, and only the flag is armed.
                // Because of this, the first real scroll past the threshold switches the bar to
                // opaque.
                if (initialScroll) {
                    titleShown = true;
                } else {
                    // At or below the threshold the alpha follows the scroll position. For
                    // example, with a 240px threshold, t=120 gives (120/240)*255 = 127.
                    if (t <= scrollThreshold) {
                        int alpha = (int) (new Float(t) / new Float(scrollThreshold) * 255);
                        titleBar.getBackground().setAlpha(alpha);
                        bottomLine.setAlpha(alpha);
                        if (titleBlock != null) {
                            titleBlock.setAlpha(alpha);
                        }
                        // When coming back under the threshold after the bar was made opaque, the
                        // title text is hidden again and the flag is re-armed.
                        if (!titleShown) {
                            titleText.setAlpha(0f);
                            titleShown = true;
                        }
                    } else {
                        // The switch to a fully opaque bar with a visible title runs once per
                        // crossing; clearing the flag stops it repeating on every scroll event.
                        if (titleShown) {
                            bottomLine.setAlpha(1f);
                            titleBar.getBackground().setAlpha(255);
                            if (titleBlock != null) {
                                titleBlock.setAlpha(1f);
                            }
                            titleText.setAlpha(1f);
                            titleShown = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void processBiz() {
        nicknameText.setVisibility(View.GONE);
        usernameText.setTextColor(getResources().getColor(R.color.white));
        // The handler must exist before the two delayed posts below; onDestroy removes both if the
        // page closes first.
        handler = new WeakContextHandler(UserHomeShowAty.this);
        EventBusHelper.register(this);
        deviceMode = prefs.AppUtils.getDeviceModel();
        avatarOptions = ImageOptions.bigImageOptions();
        displayOptions = ImageOptions.headOptions();
        imageLoader = ImageCacheManager.getInstance();
        imageCallback = new ImageLoadCallback();
        //滚动到顶部
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
            }
        }, SCROLL_DELAY);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initialScroll = false;
            }
        }, FLAG_RESET_DELAY);
        final Intent intent = getIntent();
        String backText = intent.getStringExtra("backString");
        this.backText.setText(TextUtils.isEmpty(backText) ? getString(R.string.back) : backText);
        final String targetId = intent.getStringExtra("targetid");
        String classId = intent.getStringExtra("classid");
        String checkinId = intent.getStringExtra("checkinid");
        showName = intent.getStringExtra("showName");
        showIconUrl = intent.getStringExtra("showIconUrl");
        className = intent.getStringExtra("classname");
        // A non-null class name gets two trailing spaces, for example "Class A" becomes "Class A
        // "; null becomes an empty string. This prefixed value is what startChat receives.
        className = className == null ? "" : className + "  ";
        chatHomeSource = intent.getStringExtra("chatHomeRecActy");
        imId = intent.getStringExtra("intent_imid");
        msgType = intent.getStringExtra("intent_mtype");

        String myOpenId = LocalPrefs.getString("openid", "");
        // TextUtils.equals also accepts null, so a missing targetid simply counts as someone
        // else's page.
        boolean myself = TextUtils.equals(myOpenId, targetId);
        // Without an icon URL the header gets the blurred default head image; otherwise the
        // loader's callback sets the blurred background once the image loads or fails.
        if (TextUtils.isEmpty(showIconUrl)) {
            setHeadBackground(headContent);
        } else {
            imageLoader.displayWithOptionsAndListener(showIconUrl, headIcon, displayOptions, imageCallback);
        }
        usernameText.setText(showName);

        AppLog.logDebug("userInfo == name==" + showName + " showIconUrl == " + showIconUrl);

        if (myself) {
            bottomBtnLayout.setVisibility(View.INVISIBLE);
            rightButton.setText(R.string.homeshow_edit_info);
        } else {
            bottomBtnLayout.setVisibility(View.VISIBLE);
        }
        // 此模式下隐藏底部按钮和右上角按钮
        if (ChatConnState.getMode() == ChatConnState.MODE_LIMITED) {
            bottomBtnLayout.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.GONE);
        }
        // Called before the presenter exists, so the buttons show a default state until
        // setFriendshipState runs with server data.
        updateBottomButtons();
        presenter = new UserHomePresenterImpl(this, this);

        presenter.initParams(targetId, imId, classId, checkinId, myself);
        presenter.loadMemberInfo(targetId);

        AppLog.logDebug("targetid=" + targetId + ", checkinid=" + checkinId
                + ", imid=" + imId + ", mttype=" + msgType + ", showIconUrl=" + showIconUrl + ", showName=" + showName);
    }

    private void updateBottomButtons() {
        // Forces state 2, so the page first shows only "send message" and hides "delete friend".
        friendState = 2;
        addOrSendLayout.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(friendState == 1 ? View.VISIBLE : View.GONE);
        // *****************添加好发送消息*********************
        int resourseId = friendState == 0 ? R.drawable.bm_module_chat_add_icon : R.drawable.bm_module_chat_send_icon;
        CommonViewHolder.getHolder(addOrSendLayout).setImageRes(R.id.iv_btn_icon, resourseId);
        CommonViewHolder.getHolder(addOrSendLayout).setText(R.id.tv_btn_text, friendState == 0 ? "加好友" : "发消息");
        // *****************删除好友*************************
        deleteLayout.setVisibility(friendState == 1 ? View.VISIBLE : View.GONE);
        CommonViewHolder.getHolder(deleteLayout).setText(R.id.tv_btn_text, "删除好友");
        CommonViewHolder.getHolder(deleteLayout).setImageRes(R.id.iv_btn_icon, R.drawable.bm_module_chat_delete_icon);
    }

    private void setHeadBackground(View v) {
        // The default head is decoded and blurred only once; later calls reuse the cached bitmap,
        // which releaseBitmap recycles.
        if (headBitmap == null) {
            headBitmap = loadDefaultBitmap();
            headBitmap = BlurUtil.createBlurBitmap(headBitmap, headContent);
        }
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(new BitmapDrawable(v.getResources(), headBitmap));
        } else {
            v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), headBitmap));
        }
    }

    private Bitmap loadDefaultBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.head_default);
    }

    @Override
    public void refreshInfo(MemberInfoParseBean bean) {
        if (bean != null && bean.data != null) {

            if (bean.data.checkins != null && bean.data.checkins.size() > 0) {
                // 显示checkins
                checkinListView.setVisibility(View.VISIBLE);
                CheckinClassAdapter checkinClassAdapter = new CheckinClassAdapter(this, bean.data.checkins);
                checkinListView.setAdapter(checkinClassAdapter);
                // The list adapter changes the content height, so the page scrolls back to the top
                // again after 300ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
                    }
                }, 300);
            }

            if (!TextUtils.isEmpty(bean.data.photo)) {
                imageLoader.displayWithOptionsAndListener(bean.data.photo, headIcon, displayOptions,
                        imageCallback);
            }

            headIcon.setOnClickListener(this);

            String name;
            // The viewer's note for this member is shown when set; otherwise the member's own name
            // is used, and an empty result keeps the name from the intent.
            if (TextUtils.isEmpty(bean.data.note)) {
                name = bean.data.name;
            } else {
                name = bean.data.note;
            }
            if (!TextUtils.isEmpty(name)) {
                usernameText.setText(name);
                titleText.setText(name);
            }
            AppLog.logDebug("userInfo == name==" + name + " pic==" + bean.data.photo);

            if (TextUtils.isEmpty(bean.data.mobile)) {
                phoneText.setText(R.string.userhome_secret);
                phoneLayout.setEnabled(false);
            } else {
                phoneText.setText(bean.data.mobile);
                phoneLayout.setEnabled(true);
            }
            // Verified values "0" to "3" each have their own text, and any other value, including
            // null, falls back to the "0" text.
            if ("0".equals(bean.data.verified)) {
                verifyText.setText(R.string.homeshow_verify_0);
            } else if ("1".equals(bean.data.verified)) {
                verifyText.setText(R.string.homeshow_verify_1);
            } else if ("2".equals(bean.data.verified)) {
                verifyText.setText(R.string.homeshow_verify_2);
            } else if ("3".equals(bean.data.verified)) {
                verifyText.setText(R.string.homeshow_verify_3);
            } else {
                verifyText.setText(R.string.homeshow_verify_0);
            }

            // Level "3" is passed as the verified flag, which forces friend state 2.
            setFriendshipState("3".equals(bean.data.verified), bean.data.friendship);
            historyText.setText(String.format(
                    getResources().getString(R.string.userhome_history), bean.data.social_count + ""));
        }
    }

    @Override
    public void setFriendshipState(boolean youjiaV, FriendshipBean friendship) {
        if (friendship == null) {
            return;
        }
        // Precedence: whitelisted, then verified, then default friend all give state 2. Otherwise
        // only a mutual follow (both isAFriendB and isBFriendA equal 1) gives 1, and anything else
        // gives 0.
        if(friendship.isWhite==1)//被拉白
        {
            friendState = 2;
        }else if (youjiaV) {
            friendState = 2;
        } else {
            if (friendship.isDefaultFriend==1) {
                friendState = 2;
            } else {
                friendState = (friendship.isAFriendB == 1 && friendship.isBFriendA == 1) ?
                        1 : 0;
            }
        }
        blockedByMe = friendship.isABlockB == 1;
        blockedMe = friendship.isBBlockA == 1;

        // *****************添加好发送消息*********************
        addOrSendLayout.setVisibility(View.VISIBLE);
        // The button look is recomputed from the new state; unlike updateBottomButtons, the delete
        // icon is not set again here.
        deleteLayout.setVisibility(friendState == 1 ? View.VISIBLE : View.GONE);
        int resourseId = friendState == 0 ? R.drawable.bm_module_chat_add_icon : R.drawable.bm_module_chat_send_icon;
        CommonViewHolder.getHolder(addOrSendLayout).setImageRes(R.id.iv_btn_icon, resourseId);
        CommonViewHolder.getHolder(addOrSendLayout).setText(R.id.tv_btn_text, friendState == 0 ? "加好友" : "发消息");
        // *****************删除好友*********************
        deleteLayout.setVisibility(friendState == 1 ? View.VISIBLE : View.GONE);
        CommonViewHolder.getHolder(deleteLayout).setText(R.id.tv_btn_text, "删除好友");

    }

    private void showCallDialog() {
        // The call menu is built once with a single item and reused on later taps.
        if (callDialog == null) {
            callDialog = new BottomMenuDialog(this);
            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.userhome_call));
            callDialog.setItems(list);
            callDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 is the only item, the call entry.
                    if (position == 0) {
                        presenter.callPhone();
                    }
                }
            });
            addDialog(callDialog);
        }
        callDialog.show();
    }

    private void syncContact() {
        presenter.syncContact();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no event can start a reload while the page is being torn down.
        EventBusHelper.unregister(this);
        if (handler != null) {
            // Drops any pending scroll-to-top and flag-reset runnables, so they cannot touch views
            // after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (imageCallback != null) {
            imageCallback.releaseBitmap();
        }

        BitmapRecycler.recycleView(headContent);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }


    /**
     * Shared by every head-image load; the result sets the blurred header background instead of
     * only the small icon.
     */
    private class ImageLoadCallback implements ImageLoadListener {

        @Override
        public void onLoadStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadCleared(String imageUri, View view) {
        }

        @Override
        public void onLoadFailed(String imageUri, View view, FailReason failReason) {
            // A failed load falls back to the blurred default head image.
            setHeadBackground(headContent);
        }

        @Override
        public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
            BlurUtil.applyBlurBackground(loadedImage, headContent);
        }

        public void releaseBitmap() {
            // Recycles only a bitmap not yet recycled, then clears the field, so repeated calls
            // are harmless.
            if (headBitmap != null && !headBitmap.isRecycled()) {
                headBitmap.recycle();
                headBitmap = null;
            }
        }
    }

    public void onEvent(TextEvent textEvent) {
        presenter.onEvent(textEvent);
    }

    @Override
    protected boolean isUseTransparentBar() {
        return true;
    }

    public void onEvent(UserHomeShowFinishEvent event) {
        // A negative result code is ignored. The result is stored for when this page finishes, but
        // the page is not closed here.
        if (event != null && event.resultCode >= 0) {
            if (event.data != null) {
                setResult(event.resultCode, event.data);
            } else {
                setResult(event.resultCode);
            }
        }
    }


    /**
     * Deleting a friend, a successful friend request and a name change each reload the member
     * info.
     */
    public void onEvent(DeleteFriendMessageEvent event) {
        refreshUserInfo();
    }

    public void onEvent(FriendShipApplySuccessMessageEvent event) {
        refreshUserInfo();
    }

    public void onEvent(NameHolder event) {
        refreshUserInfo();
    }


    public void refreshUserInfo() {
        // Casts to UserHomePresenterImpl to read the target id, so the presenter must be that
        // class.
        presenter.loadMemberInfo(((UserHomePresenterImpl) presenter).getTargetId());
    }

    /**
     * Holds the activity only through a WeakReference; processBiz uses it for the delayed posts.
     */
    private static class WeakContextHandler extends Handler {
        private WeakReference<Context> context;

        public WeakContextHandler(Context context) {
            this.context = new WeakReference<>(context);
        }
    }
}
