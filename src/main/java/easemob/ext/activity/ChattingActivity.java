/*
 * Runs a single or group chat screen over the chat SDK. It loads the conversation named by the
 * launch intent, shows it through MessageAdapter in a pull-to-refresh list, and builds outgoing
 * text, image and voice messages that it adds to the conversation before reloading the adapter.
 * Views found in findViewById are used by setListener and processBiz, and most send and resend
 * paths return early while conversation is null. SDK events, ordered ack broadcasts and EventBus
 * events all end in refreshMessages or refreshConversation, which post adapter work to the UI
 * thread.
 */
package easemob.ext.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.ChattingForwardAty;
import com.ralvodor.activity.ChattingMoreActivity;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.Image;
import com.ralvodor.chat.ChatSessionManager;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.TextEvent;
import com.ralvodor.event.UserHomeShowFinishEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.mediathum.MediaRepository;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.module.chatting.util.DraftCache;
import com.ralvodor.module.chatting.expression.ExtraItem;
import com.ralvodor.module.chatting.liaoliao.view.ChattingInputView;
import com.ralvodor.parseBean.MemberImidParseBean;
import com.ralvodor.parseBean.MemberInfoParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.sharelibrary.bean.semantic.SemanticAnswer;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.Callback;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupReomveListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import easemob.ext.adapter.MessageAdapter;
import easemob.ext.adapter.VoicePlayer;
import easemob.ext.helper.ImageUrlHelper;
import prefs.LocalPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen that is also the click listener for the title-bar buttons and the adapter's
 * EnquiryListener, so enquiry rows in the list call back into doEnquiry to send a text carrying
 * extra control data.
 */
public class ChattingActivity extends ChattingBaseActivity implements View.OnClickListener,MessageAdapter.EnquiryListener{

	/**
	 * Values of the "chatType" intent extra. processBiz handles any value other than
	 * CHATTYPE_SINGLE as a group chat, reading "groupId" instead of "userId".
	 */
	public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    private static final int CHAT_TYPE_CHATROOM = 4;
    /**
     * Compared with chatType when building outgoing messages. A match marks the message as
     * GroupChat; otherwise the SDK's default chat type is left as it is.
     */
    private static final int GROUP_CHAT_TYPE_ID = 2;
    /**
     * Minimum gap between two accepted pull-to-refresh loads in onRefresh. A pull within one
     * second of the last accepted one is ignored.
     */
    private static final int SECOND_MILLIS = 1000;
    private int chatType;

    /**
     * Result codes returned by the context menu screen for REQUEST_CODE_CONTEXT_MENU.
     * onActivityResult handles copy, delete, forward and resend, and lets the other codes fall
     * through.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_OPEN = 4;
    public static final int RESULT_CODE_DWONLOAD = 5;
    public static final int RESULT_CODE_TO_CLOUD = 6;
    public static final int RESULT_CODE_EXIT_GROUP = 7;
    public static final int RESULT_CODE_RESENT = 8;

    /**
     * onActivityResult resends the message at resendPos when REQUEST_CODE_TEXT, VOICE, PICTURE,
     * LOCATION, VIDEO or FILE comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_TEXT = 5;
    public static final int REQUEST_CODE_VOICE = 6;
    public static final int REQUEST_CODE_PICTURE = 7;
    public static final int REQUEST_CODE_LOCATION = 8;
    public static final int REQUEST_CODE_NET_DISK = 9;
    public static final int REQUEST_CODE_FILE = 10;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    public static final int REQUEST_CODE_PICK_VIDEO = 12;
    public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
    public static final int REQUEST_CODE_VIDEO = 14;
    public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
    public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
    public static final int REQUEST_CODE_SEND_USER_CARD = 17;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
    public static final int REQUEST_CODE_GROUP_DETAIL = 21;
    public static final int REQUEST_CODE_CAMERA_VIDEO = 22;
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final int REQUEST_CODE_SELECT_FILE = 24;
    /**
     * 拍照请求码，自定义的拍照 *
     */
    private static final int REQUEST_CODE_TAKE_PHOTO_INTERNAL = 1001;
    /**
     * 选择图片请求码，自定义的相册选择 *
     */
    private static final int REQUEST_CODE_SELECT_IMAGES = 1002;

    private MessageAdapter messageAdapter;
    private RefreshListView chatListView;
    private View backButton;
    private TextView titleText;
    /**
     * Holds the live screen from processBiz until onDestroy, so other code can reach it
     * statically. It is null while no chat screen has been set up.
     */
    public static ChattingActivity activityInstance = null;
    private Context hostContext;
    private Button rightButton;
    private TextView newChatNumText;
    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHintText;
    private ChattingInputView inputView;

    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;
    private ProgressBar recordProgress;
    private Drawable[] recordAnimDrawables;

    /**
     * Receives the messages of the VoiceRecorder built in findViewById and swaps the microphone
     * frame. It reads recordAnimDrawables, so that array must be filled before any message
     * arrives.
     */
    @SuppressLint("HandlerLeak")
    private Handler micHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 切换msg切换图片
            int animPos;
            // Two message values share one frame. With five drawables, values 0 to 9 map to frames
            // 0 to 4 (value 7 gives frame 3), and any negative value or value of 10 and above
            // shows the last frame.
            if (msg.what >= 0 && msg.what < recordAnimDrawables.length * 2) {
                animPos = msg.what / 2;
            }else {
                animPos = recordAnimDrawables.length - 1;
            }
            micImage.setImageDrawable(recordAnimDrawables[animPos]);
        }
    };

    public String playMsgId;
    private String toAvatar;
    private String showName;
    private String openId;
    private String myAvatar;
    private String toChatUsername;
    /**
     * Index of the message to resend. This class only reads it, in resendFailedMessage, which
     * rejects values outside 0 to the adapter count minus one.
     */
    public static int resendPos;
    private EMGroup emGroup;
    private MemberInfoParseBean memberInfoBean;
    private EMConversation conversation;
    private String toMtype;
    private boolean isTeacher;

    private static final int MAX_SELECT_IMAGE_COUNT = 9;
    private String picFileName;
    /**
     * 选择的图片信息集合
     **/
    private ArrayList<Image> selectedImages = new ArrayList<>();

    /**
     * One callback instance is reused for every member lookup. It routes successful
     * parent_member_imid responses into handleMemberInfo.
     */
    private MemberImidCallback memberImidCallback = new MemberImidCallback();
    private boolean isOnlineKefu;//在线客服，聊天控件隐藏右上的菜单键，隐藏语音按钮

    /**
     * Registered with EMChatManager in setListener and removed in onDestroy. The same instance
     * must be passed to both calls so the unregister matches.
     */
    private EMEventListener eventListener = new NewMessageListener();

    /**
     * Time of the last accepted pull-to-refresh. It starts at 0, so the first pull is never
     * debounced.
     */
    private long lastRefreshTime = 0;

    public String getMyavator() {
        return myAvatar;
    }

    public String getToAvator() {
        // Falls back to the local user store only when no avatar came in the intent or from an
        // earlier lookup. A value that is found is cached in toAvatar, so later calls skip the
        // query.
        if (TextUtils.isEmpty(toAvatar)) {
            ChatUserDao userDao = CustomerServiceHelper.getInstance().getUserDao(this);
            if (userDao != null && !TextUtils.isEmpty(toChatUsername)) {
                ChatUser user = userDao.queryByUserId(toChatUsername);
                if (user != null) {
                    toAvatar = user.getHeadIcon();
                }
                if (CustomerServiceHelper.getInstance().getCurrentUserId().equals(toChatUsername)) {//聊天为客服自己
                    if (TextUtils.isEmpty(toAvatar)) {
                        toAvatar = toChatUsername;//客服的user id 反过来作为头像
                    }
                }
            }
        }
        return toAvatar;
    }


    public String getToHxId() {
        return toChatUsername;
    }

    public String getToMtype() {
        return toMtype;
    }


    @Override
    public void onClick(View view) {
        // Taps on back or more are dropped while a voice clip is recording, so the screen cannot
        // close or navigate away mid-recording.
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            AppLog.logInfo("正在录音，点击操作无效");
            return;
        }
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_back:
                saveDraftAndExit();
                break;
            case R.id.right_btn:
                intent.setClass(this, ChattingMoreActivity.class);
                intent.putExtra("targetid", targetId);
                intent.putExtra("showIconUrl", toAvatar);
                intent.putExtra("showName", showName);
                intent.putExtra("hxUsername", toChatUsername);
                intent.putExtra("MemberInfoParseBean", memberInfoBean);
                intent.putExtra("intent_mtype", getToMtype());
                // onActivityResult checks resultCode 5001 without looking at the request code, so
                // a 5001 result from this screen rebuilds the adapter.
                startActivityForResult(intent, 888);
                break;
            default:
                break;
        }
    }

    /**
     * Page size for loading older history. When a load returns any other count, onRefresh turns
     * pull refresh off.
     */
    private final int pageSize = 20;

    /**
     * 消息回执BroadcastReceiver
     */
    private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The ack broadcast is ordered, so aborting it keeps receivers with a lower priority
            // from seeing this ack. This receiver is registered with priority 3 in setListener.
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation != null) {
                // 把message设为已读
                EMMessage msg = conversation.getMessage(msgId);
                if (msg != null) {
                    // Updates the stored message of whichever conversation sent the ack, even if
                    // it is not the open chat. Only the open chat's list is redrawn below.
                    msg.isAcked = true;
                }
            }
            if (CheckUtil.isEqual(from, toChatUsername)) {
                refreshMessages();
            }
        }
    };
    /**
     * 消息送达BroadcastReceiver
     */
    private BroadcastReceiver deliveryAckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same ordered-broadcast pattern as ackReceiver, but for delivery acks. It is
            // registered at priority 5.
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");

            EMConversation conversation = EMChatManager.getInstance().getConversation(from);
            if (conversation != null) {
                EMMessage msg = conversation.getMessage(msgId);
                if (msg != null) {
                    msg.isDelivered = true;
                }
            }
            if (CheckUtil.isEqual(from, toChatUsername)) {
                refreshMessages();
            }
        }
    };
    private String targetId;
    /**
     * Set to true by the text and image send paths and by sendTextCheckKeyWord. saveDraftAndExit
     * reads it to tell the caller whether anything was sent in this session.
     */
    private boolean hasSentChatData = false;
    //返回时保存最新草稿
    private void saveDraftAndExit() {
        // The current input is stored per chat id even when it is empty. processBiz skips empty
        // drafts, so an empty one is stored but not restored.
        String pendingText = inputView.getChatText();
        DraftCache.saveDraft(toChatUsername, pendingText);
        Intent intent = new Intent();
        intent.putExtra("hasSentChatData", hasSentChatData);
        // The finish event is posted only after something was sent in this session. The result
        // intent carries the flag either way and is always RESULT_OK.
        if (hasSentChatData) {
            EventBusHelper.post(new UserHomeShowFinishEvent(999, intent));
        }
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void loadLayout() {
        // hostContext is kept for code in inner classes, such as takePhoto's file URI and
        // NewMessageListener's user lookup.
        setContentView(R.layout.chatting_activity);
        hostContext = this;
    }

    @Override
    protected void findViewById() {
        backButton = findViewById(R.id.img_back);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setTextColor(getResources().getColor(R.color._333333));
        newChatNumText = (TextView) findViewById(R.id.newChatNum);
        chatListView = (RefreshListView) findViewById(R.id.list_chat);

        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHintText = (TextView) findViewById(R.id.recording_hint);
        recordProgress = (ProgressBar) findViewById(R.id.record_progress);
        inputView = (ChattingInputView) findViewById(R.id.rel_bottom);

        // Five recording frames indexed by micHandler. Its mapping assumes this array is not
        // empty.
        recordAnimDrawables = new Drawable[]{
            getResources().getDrawable(R.drawable.record_animate_01),
            getResources().getDrawable(R.drawable.record_animate_02),
            getResources().getDrawable(R.drawable.record_animate_03),
            getResources().getDrawable(R.drawable.record_animate_04),
            getResources().getDrawable(R.drawable.record_animate_05),
        };
        // The recorder reports to micHandler, so the frame animation follows the recorder's
        // messages.
        voiceRecorder = new VoiceRecorder(micHandler);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, during recording. It is acquired on ACTION_DOWN and
        // released on ACTION_UP, on a failed start, and in onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void setListener() {
        // onDestroy undoes each registration made here: the SDK event listener and both ack
        // receivers, along with the EventBus subscription made in processBiz.
        EMChatManager.getInstance().registerEventListener(eventListener);

        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        registerReceiver(ackReceiver, ackMessageIntentFilter);

        IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
        deliveryAckMessageIntentFilter.setPriority(5);
        registerReceiver(deliveryAckReceiver, deliveryAckMessageIntentFilter);

        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Touches on the voice button drive VoiceTouchListener, which owns the recording state.
        // ChatInputCallback supplies the send and extra-panel actions.
        inputView.setSoundTouchListener(new VoiceTouchListener(inputView.getTextSoundBtn()));
        inputView.setChatInputPresenter(new ChatInputCallback());
        inputView.setChatContentView(chatListView);

        chatListView.setMyListViewListener(new RefreshListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Example: with the last accepted pull at 10,000 ms, a pull at 10,600 ms returns
                // at once. Math.abs also rejects a pull when the clock moved back by under a
                // second.
                if (Math.abs(System.currentTimeMillis() - lastRefreshTime) <= SECOND_MILLIS) {
                    return;
                }
                lastRefreshTime = System.currentTimeMillis();
                List<EMMessage> messages;
                try {
                    if (chatType == CHATTYPE_SINGLE) {
                        // Older pages are loaded relative to the id of the first message shown.
                        // Any chat type other than single uses the group variant, and the adapter
                        // is only asked to reload afterwards.
                        messages = conversation.loadMoreMsgFromDB(messageAdapter.getMessageAt(0).getMsgId(), pageSize);
                    } else {
                        messages = conversation.loadMoreGroupMsgFromDB(messageAdapter.getMessageAt(0).getMsgId(), pageSize);
                    }
                } catch (Exception e1) {
                    // Any failure here stops the spinner and returns with pull refresh still
                    // enabled. That includes a null conversation left by a failed getConversation
                    // in processBiz.
                    AppLog.logVerboseThrowableFormat("", e1);
                    chatListView.stopRefresh();
                    return;
                }

                final int loadedCount = messages.size();
                // The 800 ms delay keeps the refresh header visible for a moment before the list
                // changes.
                chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.stopRefresh();
                        if (loadedCount != 0) {
                            messageAdapter.reloadMessages();
                        }
                        // Example: a pull that loads 13 messages reloads the list and then turns
                        // pull refresh off. A pull that loads exactly 20 leaves it on, so the next
                        // pull may load 0 and only then disable it.
                        if (loadedCount != pageSize) {
                            chatListView.setPullRefreshEnable(false);
                        }
                        AppLog.logInfoTagged(currentPageName,"onRefresh(),messages.size()=" + loadedCount);
                    }
                }, 800);

            }

            @Override
            public void onLoadMore() {

            }
        });
        chatListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list puts the input panel back in its default mode. It returns
                // false so the list still scrolls and handles clicks.
                inputView.resetMode();
                return false;
            }
        });
    }

    private void requestMemberImid(String imid) {
        RequestParam param = new RequestParam();
        // The response arrives in memberImidCallback, which may replace the title from the local
        // user store.
        param.setHandleResult(false);
        param.addParam("imid", imid);
        ApiClient.getInstance().getApi3(R.string.parent_member_imid, param, memberImidCallback);
    }

    @Override
    protected void processBiz() {
        // The connection check runs here and again before each text, image or keyword-notice send.
        ChatHelper.checkConnectedAndLogin(this);
        EventBusHelper.register(this);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.more);
        recordingContainer.setVisibility(View.INVISIBLE);
        chatListView.setPullLoadEnable(false);
        chatListView.setPullRefreshEnable(true);

        activityInstance = this;

        openId = LocalPrefs.getString("openid", "");
        myAvatar = LocalPrefs.getString("photo", "");

        // 之前要显示联系人的是哪个user
         targetId = getIntent().getStringExtra("targetid");
        toAvatar = getIntent().getStringExtra("toAvatar");
        toMtype = getIntent().getStringExtra("intent_mtype");
        // Defaults to single chat when the extra is missing. toChatUsername then comes from
        // "userId", and otherwise from "groupId".
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) { // 单聊
            toChatUsername = getIntent().getStringExtra("userId");
            showName = getIntent().getStringExtra("showName");
            setTitle(showName);
        } else { // 群聊
            toChatUsername = getIntent().getStringExtra("groupId");
            // For a group, the title comes from the SDK's local group object for groupId.
            emGroup = EMGroupManager.getInstance().getGroup(toChatUsername);
            setTitle(emGroup.getGroupName());
        }
        // Marks this chat as the open one. onDestroy sets the id back to an empty string.
        ChatSessionManager.getInstance().setCurrentChatId(toChatUsername);
        isOnlineKefu = CustomerServiceHelper.getInstance().isCustomerService(toChatUsername);
        // In isOnlineKefu mode, the more button is hidden, the title is fixed to the online_kefu
        // string, voice input is off and no member lookup is made. Otherwise the lookup may later
        // replace the title.
        if (isOnlineKefu) {
            rightButton.setVisibility(View.GONE);
            setTitle(getString(R.string.online_kefu));
        } else {
            requestMemberImid(toChatUsername);
            rightButton.setVisibility(View.VISIBLE);
        }
        inputView.setChatVoiceEnable(!isOnlineKefu);
        inputView.setMode(0);
        memberInfoBean = (MemberInfoParseBean) getIntent().getParcelableExtra("infoBean");


        // If getConversation throws, conversation stays null and a toast asks the user to
        // reconnect. The send and resend methods then return without doing anything.
        try {
            conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        } catch (Exception e1) {
            ToastUtils.showBottomToastRes(R.string.chat_reconnect);
            AppLog.logVerboseThrowableFormat("", e1);
        }
        // Runs before the adapter is built. markConversationRead ignores a null conversation.
        markConversationRead();
        messageAdapter = new MessageAdapter(this, toChatUsername, conversation,chatType);
        messageAdapter.setEnquiryListener(this);
        messageAdapter.setOnlineKefu(isOnlineKefu);
        chatListView.setAdapter(messageAdapter);

        messageAdapter.reloadMessages();
        messageAdapter.setTargetId(targetId);

        // Restores the text that saveDraftAndExit saved for this chat id. An empty or missing
        // draft leaves the input as it is.
        String draft = DraftCache.getDraft(toChatUsername);
        if (!TextUtils.isEmpty(draft)) {
            inputView.setChatText(draft);
        }
        AppLog.logDebug("targetid=" + targetId + ",chatType=" + chatType + ",toChatUsername=" + toChatUsername + ",getMsgCount=" + (conversation != null ? conversation.getMsgCount() : 0));
        // When the screen is opened for forwarding, the message with the given id is sent into
        // this chat right away. This happens after the adapter exists, so the new message shows.
        String msgId = getIntent().getStringExtra("forward_msg_id");
        if (msgId != null) {
            sendSharedMessage(msgId);
        }

        handleShareData();
    }

    private void handleShareData() {
        // A shared payload arrives as a serializable map, and only its "contentString" entry is
        // used, sent as plain text. A missing map or key sends nothing.
        HashMap<String,Object> shareMap = (HashMap)getIntent().getSerializableExtra(AppKeys.SHARED_DEFAULT_VALUE);
        AppLog.logVerbose("自定义的分享,shareMap=" + shareMap);
        if (shareMap != null) {
            String contentText = (String)shareMap.get("contentString");
            if (contentText != null) {
                sendText(contentText);
            }
        }
    }

    private void markConversationRead() {
        // 把此会话的未读数置为0
        if (conversation != null){
            conversation.resetUnreadMsgCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws without reloading, which picks up status changes made to messages while the
        // screen was paused.
        refreshConversation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the recording wake lock, stops any voice clip that is
        // playing and discards an unfinished recording. Recorder exceptions are swallowed so
        // onPause always completes.
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayer.isPlaying && VoicePlayer.currentPlayer != null) {
            VoicePlayer.currentPlayer.stop();
        }
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String showID = intent.getStringExtra("userId");
        // Example: a new intent for the same userId only marks the chat read. An intent for a
        // different userId, or with no userId at all, finishes this screen and restarts with the
        // new intent.
        if (toChatUsername.equals(showID)) {
            markConversationRead();
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo path is rebuilt from the name takePhoto stored in prefs, not from picFileName.
        // The image is sent only if the camera actually wrote the file.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TAKE_PHOTO_INTERNAL) {
            String picPath = StorageUtils.getCameraDir() + "/" + LocalPrefs.getString("PIC_NAME", "");
            File pictureFile = new File(picPath);
            if (pictureFile.exists()) {
                StorageUtils.scanMediaFile(picPath,getApplicationContext());
                sendImageMessage(pictureFile.getAbsolutePath());
            }
            AppLog.logInfoTagged(currentPageName,"file.exists()=" + pictureFile.exists() + " " + pictureFile );
        } else if (requestCode == REQUEST_CODE_SELECT_IMAGES && data != null ) {

            // This branch checks only that result data exists, not resultCode. Each chosen image
            // whose file exists is kept in selectedImages and sent as its own message in list
            // order. Missing files are logged and skipped.
            ArrayList<Image> chooseImages = data.getParcelableArrayListExtra("selectImages");

            if (chooseImages != null && chooseImages.size() > 0) {

                selectedImages.clear();

                /** 已经选择了图片 **/
                for (Image oneUri : chooseImages) {
                    File file = new File(oneUri.path);
                    if (file.exists()) {
                        selectedImages.add(oneUri);
                        sendImageMessage(oneUri.path);
                        AppLog.logVerboseTagged(currentPageName, oneUri.path + " EXIST");
                    }else {
                        AppLog.logErrorTagged(currentPageName, oneUri.path + " NOT EXIST");
                    }
                }

            }
        } else if (resultCode == 5001) {
            // Result 5001 from any screen replaces the adapter with a new one over the same
            // conversation, reloads the messages and restores targetId.
            messageAdapter = new MessageAdapter(this, toChatUsername, conversation,chatType);
            messageAdapter.setEnquiryListener(this);
            chatListView.setAdapter(messageAdapter);

            messageAdapter.reloadMessages();
            messageAdapter.setTargetId(targetId);
        }

        // Context-menu results carry the tapped row in "position". Copy casts the body to
        // TextMessageBody, so it expects that row to hold text.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case RESULT_CODE_COPY: // 复制消息
                    EMMessage copyNeedMsg = messageAdapter.getMessageAt(data.getIntExtra("position", -1));
                    TextMessageBody txtBody = (TextMessageBody) copyNeedMsg.getBody();
                    PublicUtils.copyText(txtBody.getMessage(), getApplicationContext());
                    break;
                case RESULT_CODE_DELETE: // 删除消息
                    // Delete removes the message from the conversation by id, then refreshes the
                    // adapter at position minus one. With no position extra, the default gives the
                    // adapter count minus one.
                    EMMessage deletedMsg = messageAdapter.getMessageAt(data.getIntExtra("position", -1));
                    if (conversation != null) {
                        conversation.removeMessage(deletedMsg.getMsgId());
                    }
                    messageAdapter.refreshAt(data.getIntExtra("position", messageAdapter.getCount()) - 1);
                    break;

                case RESULT_CODE_FORWARD: // 转发消息
                    // Forward opens the forward screen with the message id and an optional
                    // "extUrl". Here position defaults to 0.
                    EMMessage fwdMsg = messageAdapter.getMessageAt(data.getIntExtra("position", 0));
                    Intent forwardIntent = new Intent(this, ChattingForwardAty.class);
                    forwardIntent.putExtra("forward_msg_id", fwdMsg.getMsgId());
                    forwardIntent.putExtra("extUrl", data.getStringExtra("extUrl"));
                    startActivity(forwardIntent);
                    break;
                case RESULT_CODE_RESENT:
                    //重发
                    resendFailedMessage();
                    break;

                default:
                    break;
            }
        }
        // Each listed request code triggers a resend of the message at resendPos.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TEXT) {
                resendFailedMessage();
            } else if (requestCode == REQUEST_CODE_VOICE) {
                resendFailedMessage();
            } else if (requestCode == REQUEST_CODE_PICTURE) {
                resendFailedMessage();
            } else if (requestCode == REQUEST_CODE_LOCATION) {
                resendFailedMessage();
            } else if (requestCode == REQUEST_CODE_VIDEO || requestCode == REQUEST_CODE_FILE) {
                resendFailedMessage();
            }

        }
    }

    @Override
    public void onBackPressed() {
        saveDraftAndExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty id tells the session manager that no chat is open.
        ChatSessionManager.getInstance().setCurrentChatId("");
        activityInstance = null;
        unregisterReceiver(ackReceiver);
        unregisterReceiver(deliveryAckReceiver);
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        EventBusHelper.unregister(this);
    }

    /**
     * 照相获取图片
     */
    private void takePhoto() {
        // The millisecond timestamp gives each photo file a new name. The name is also stored
        // under PIC_NAME so onActivityResult can rebuild the path.
        picFileName = System.currentTimeMillis() + ".jpg";
        LocalPrefs.putString("PIC_NAME", picFileName);

        File appTmpPath = new File(StorageUtils.getCameraDir(), picFileName);

        // Through EXTRA_OUTPUT, the camera app writes the full-size photo to this URI, so the
        // result is read from the file and not from the returned intent.
        Uri tmpUri = ConfigUtil.getFileUube(hostContext, appTmpPath);
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
        startActivityForResult(getImageByCamera, REQUEST_CODE_TAKE_PHOTO_INTERNAL);
    }

    /**
     * 打开多选图片控件
     */
    private void openMediaSelector() {
        // Clears both this screen's list and the repository selection so the picker opens empty.
        // The picker allows up to MAX_SELECT_IMAGE_COUNT images and returns them as
        // "selectImages".
        selectedImages.clear();
        MediaRepository.getInstance().clearSelection();
        Intent intent = new Intent();
        intent.setClass(this, MediaSelectActivity.class);
        intent.putExtra("sendText", getString(R.string.send));
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", MAX_SELECT_IMAGE_COUNT);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGES);
    }


    private void sendText(String content) {
        sendTextWithCallback(content, null);
    }

    private void sendTextWithCallback(String content, Callback<JSONObject> inCallback) {
        // With no conversation, nothing is sent and the input text is kept.
        if (conversation == null) {
            return;
        }
        hasSentChatData = true;
        ChatHelper.checkConnectedAndLogin(this);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (chatType == GROUP_CHAT_TYPE_ID) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(toChatUsername);

        // The banned-keyword check runs before the body is added. A hit reports the match and
        // stores the content in ChatBanManager; a clean send clears any stored value. Either way,
        // the message is still added to the conversation.
        String keyWord = ChatBanManager.getInstance().findBannedKeyword(content);
        if (!TextUtils.isEmpty(keyWord)) {
            // When the ban manager's current target id is "2", a message with a banned keyword is
            // given status SUCCESS before it is added.
            if (ChatBanManager.getInstance().getCurrentTargetId().equals("2")) {
                message.status = EMMessage.Status.SUCCESS;
            }
            ChatBanManager.getInstance().saveHasKeywordMessageId(content);
            submitKeywordMatch(content, keyWord);
        } else if (!TextUtils.isEmpty(ChatBanManager.getInstance().getHasKeywordMessageId())) {
            ChatBanManager.getInstance().saveHasKeywordMessageId("");
        }
        message.addBody(new TextMessageBody(content));
        // Attributes, including any JSON added by inCallback, are set before addMessage hands the
        // message to the conversation.
        setMessageAttributes(message, inCallback);
        // 把messgage加到conversation中

        conversation.addMessage(message);
        messageAdapter.reloadMessages();
        inputView.setChatText("");
        setResult(RESULT_OK);
    }

    private void submitKeywordMatch(String content, String keyWord) {
        // Without a targetId, the match is not reported.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        RequestParam param = new RequestParam(false);
        param.setHandleResult(false);
        param.addParam("match_type", ChatBanManager.getInstance().getCurrentTargetId());
        param.addParam("match_keywords", keyWord);
        param.addParam("content", content);
        param.addParam("targetid", targetId);
        ApiClient.getInstance().getApi3(R.string.parent_keywordsubmit, param, new EmptyHttpCallback());
    }

    private void addMessageAttributes(EMMessage sendMsg) {
        setMessageAttributes(sendMsg,null);
    }

    private void setMessageAttributes(EMMessage sendMsg, Callback<JSONObject> inCallback) {
        // hx_openid is set only when an openid was stored. Nick and avatar are set from prefs
        // every time, possibly as empty strings.
        if (!TextUtils.isEmpty(openId)) {
            sendMsg.setAttribute("hx_openid", openId);
        }
        sendMsg.setAttribute("hx_nick", LocalPrefs.getString("userName", ""));
        sendMsg.setAttribute("hx_avtar", LocalPrefs.getString("photo", ""));
        // Only isOnlineKefu chats get the "weichat" attribute. It holds a visitor object with
        // nickname and phone when logged in, plus a description with the app version, OS release
        // and device model.
        if (isOnlineKefu) {
            JSONObject weicaht=new JSONObject();
            JSONObject visitor=new JSONObject();
            try {
                //已登录
                if (LoginChecker.isLoggedIn()) {
                    visitor.put("userNickname", LocalPrefs.getString("userName", ""));
                    visitor.put("phone", LocalPrefs.getString("mobile", ""));
                }
                visitor.put("description", String.format("Android 家长版 童伴%s 系统%s %s",
                    ConfigUtil.getVersionName(this), android.os.Build.VERSION.RELEASE,Build.MODEL));
                weicaht.put("visitor", visitor);
                // The callback sees the JSON before it is attached, so doEnquiry can add its
                // fields next to visitor. If a put throws, the attribute is not set at all.
                if (inCallback != null) {
                    inCallback.accept(weicaht);
                }

                sendMsg.setAttribute("weichat", weicaht);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String imagePath) {
        if (conversation == null) {
            return;
        }
        hasSentChatData = true;
        ChatHelper.checkConnectedAndLogin(this);
        // 创建一个要发送的消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        if (chatType == GROUP_CHAT_TYPE_ID) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(toChatUsername);
        addMessageAttributes(message);
        // 构造图片消息体
        ImageMessageBody body = new ImageMessageBody(new File(imagePath));
        message.addBody(body);

        // Same add-then-reload order as text messages. The input text is left untouched for
        // images.
        conversation.addMessage(message);
        messageAdapter.reloadMessages();
        setResult(RESULT_OK);
    }

    /**
     * 发送语音消息
     */
    private void sendVoiceMessage(String filePath, String fileName, String length, boolean isResend) {
        if (conversation == null) {
            return;
        }
        // A missing recording file ends the call early, before setResult. An exception while
        // building the message is printed, and setResult still runs.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            // 创建一个要发送的消息
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            if (chatType == GROUP_CHAT_TYPE_ID) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            message.setReceipt(toChatUsername);
            addMessageAttributes(message);
            // The length comes in as text, and a value that fails to parse becomes 0.
            int len = StringUtils.parseIntOrZero(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);

            conversation.addMessage(message);
            messageAdapter.reloadMessages();

        } catch (Exception e) {
            e.printStackTrace();

        }
        setResult(RESULT_OK);
    }

    /**
     * 转发消息时，重新发送文本或图片消息
     */
    protected void sendSharedMessage(String message) {
        EMMessage msg = EMChatManager.getInstance().getMessage(message);
        // A value stored by an earlier keyword hit is sent as text first, before the forwarded
        // message itself.
        String messageID = ChatBanManager.getInstance().getHasKeywordMessageId();
        if (!TextUtils.isEmpty(messageID)) {
            sendText(messageID);
        }
        if (msg != null) {

            EMMessage.Type type = msg.getType();

            // Only text and image messages are sent again; other types are ignored.
            switch (type) {
                case TXT:
                    //获取消息内容，发送消息
                    String content = ((TextMessageBody) msg.getBody()).getMessage();
                    // For text, an "extUrl" extra replaces the original text entirely.
                    final String extUrl = getIntent().getStringExtra("extUrl");
                    if (!TextUtils.isEmpty(extUrl)) {
                        content = extUrl;
                    }
                    sendText(content);
                    break;

                case IMAGE:
                    // 发送图片
                    String filePath = ((ImageMessageBody) msg.getBody()).getLocalUrl();
                    if (filePath != null) {
                        File file = new File(filePath);
                        // For images, a local path that no longer exists is replaced with the
                        // result of ImageUrlHelper.resolvePath. A null local url skips the send.
                        if (!file.exists()) {
                            filePath = ImageUrlHelper.resolvePath(filePath);
                        }
                        sendImageMessage(filePath);
                    }

                    break;
                default:
                    break;
            }

        }
    }

    private void resendFailedMessage() {
        if (conversation == null) {
            return;
        }
        // The range check uses the adapter count, and then the message is taken from the
        // conversation by the same index.
        if (resendPos < 0 || resendPos >= messageAdapter.getCount()) {
            AppLog.logError("resendPos=" + resendPos);
            return;
        }
        EMMessage msg = conversation.getMessage(resendPos);
        String keyWord = "";
        String content = "";
        if (msg.getType() == EMMessage.Type.TXT) {
            content = ((TextMessageBody) msg.getBody()).getMessage();
            keyWord = ChatBanManager.getInstance().findBannedKeyword(content);
        }
        // Example: resending a text that holds a banned keyword marks it SUCCESS and reports the
        // match. Any other message goes back to CREATE. Both cases refresh the row.
        if (!TextUtils.isEmpty(keyWord)) {
            msg.status = EMMessage.Status.SUCCESS;
            submitKeywordMatch(content, keyWord);
        } else {
            msg.status = EMMessage.Status.CREATE;
        }

        messageAdapter.refreshAt(resendPos);
    }

    @Override
    public void doEnquiry(final String inviteId,final String serviceSessionId,final String detail, final int summary) {
        // The enquiry reply is a text holding the detail. The callback adds ctrlType "enquiry" and
        // ctrlArgs to the weichat JSON, and setMessageAttributes calls it only in isOnlineKefu
        // mode.
        sendTextWithCallback(detail, new Callback<JSONObject>() {
            @Override
            public void accept(JSONObject data) {
                JSONObject ctrArgs = null;
                try {
                    ctrArgs = new JSONObject();
                    ctrArgs.put("inviteId", inviteId);
                    ctrArgs.put("serviceSessionId", serviceSessionId);
                    ctrArgs.put("detail", detail);
                    ctrArgs.put("summary", String.valueOf(summary));

                    data.putOpt("ctrlType", "enquiry");
                    data.put("ctrlArgs", ctrArgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onEvent(TextEvent textEvent) {
        if (textEvent != null) {
            // A TextEvent replaces toMtype, which onClick passes to the more screen through
            // getToMtype.
            toMtype = textEvent.text;
        }
    }

    public void onEvent(ChatContactEvent event) {
        MemberInfoParseBean bean = event.getMemberInfo();
        // Applies only when the bean's imid matches this chat. Example: note "X" gives "X"; an
        // empty note with nick "Y" gives "Y"; both empty gives name. The adapter is notified
        // either way.
        if (bean != null && bean.data != null && toChatUsername != null && toChatUsername.equals(bean.data.imid)) {
            showName = TextUtils.isEmpty(bean.data.note) ? (TextUtils.isEmpty(bean.data.nick) ? bean.data.name : bean.data.nick) : bean.data
                .note;
            titleText.setText(showName);
        }
        messageAdapter.notifyDataChanged();
    }

    public void onEvent(ChatNewMessageEvent event) {
        EMNotifierEvent emEvent = event.getEMNotifierEvent();
        if (emEvent == null) {
            return;
        }
        // For new messages, group and chat room messages are matched by recipient and single
        // messages by sender. Only a match with the open chat reloads the list.
        switch (emEvent.getEvent()) {
            case EventNewMessage: // 普通消息
            {
                EMMessage message = (EMMessage) emEvent.getData();
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }

                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(getToHxId())) {
                    refreshMessages();
                } else {
                    // A message for another chat marks this chat's conversation read, on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            markConversationRead();
                        }
                    });
                }
                break;
            }
            // Delivery acks, read acks and offline messages all fall through to a redraw without a
            // reload.
            case EventDeliveryAck:
                // 发送消息送达事件
            case EventReadAck:
                // 发送已读回执事件
            case EventOfflineMessage:
                refreshConversation();
                break;
            default:
                break;
        }
    }



    private void refreshMessages() {
        // Both helpers return early if no adapter exists yet and post their work to the UI thread,
        // so they can be called from receivers and event callbacks. refreshMessages calls
        // reloadMessages; refreshConversation only calls notifyDataChanged.
        if (messageAdapter == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                messageAdapter.reloadMessages();
            }
        });
    }

    private void refreshConversation() {
        if (messageAdapter == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                messageAdapter.notifyDataChanged();
            }
        });
    }

    public ListView getListView() {
        return chatListView;
    }

    /**
     * SDK listener that is also its own UI-thread Runnable. onEvent reacts only to new messages
     * and posts itself with runOnUiThread.
     */
    private class NewMessageListener implements EMEventListener, Runnable {
        @Override
        public void onEvent(EMNotifierEvent event) {
            if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
                // In isOnlineKefu mode, each new message may update the avatar and title from the
                // sender resolved by CustomerServiceHelper. A null user keeps the old values.
                if (isOnlineKefu) {
                    EMMessage msg = (EMMessage) event.getData();
                    ChatUser user = CustomerServiceHelper.getInstance().resolveChatUser(hostContext, msg);
                    if (user != null) {
                        toAvatar = user.getPhoto();
                        showName = user.getNick();
                    }
                }
                runOnUiThread(this);
            }
        }

        @Override
        public void run() {
            // The title is set only for single chats. The list reloads and the conversation is
            // marked read for every new message, including ones from other chats.
            if (chatType == CHATTYPE_SINGLE) {
                setTitle(showName);
            }
            messageAdapter.reloadMessages();
            markConversationRead();
        }
    }


    /**
     * Connects the input view to this screen. Plain sends go to sendText, mode changes scroll to
     * the end, and the other callbacks are empty.
     */
    private class ChatInputCallback implements ChattingInputView.ChatInputListener{

        @Override
        public void onSendText(String text) {
            sendText(text);
        }

        @Override
        public void onInputModeChanged() {
            // Scrolls to the last row when the input mode changes, so the newest messages stay
            // visible.
            chatListView.setSelection(chatListView.getCount() - 1);
        }

        @Override
        public void onSemanticAnswerSelected(SemanticAnswer semanticAnswer) {

        }

        @Override
        public void onExtraPanelToggle() {

        }


        @Override
        public List<TreeItem> getExpressionList() {
            // Storage permission is read once, when the list is built, and the album item uses
            // that snapshot. The camera item checks its permission when clicked.
            final boolean storageGranted = PermissionManager.getInstance().hasPermission(ChattingActivity.this, Manifest.permission
                .READ_EXTERNAL_STORAGE);
            List<TreeItem> list = new ArrayList<>();
            list.add(new ExtraItem("相册").setSmall(true).setImage(R.drawable.im_chat_take_album).setSpanSize(1).setClickListener(new
                TreeItem.TreeItemClickListener() {

                @Override
                public void onItemClick() {
                    // With permission, the picker opens. Without it, a confirm dialog offers a
                    // request, and requestPermissionThen(1) opens the picker once permission is
                    // granted.
                    if (storageGranted) {
                        openMediaSelector();
                    } else {
                        DialogHelper.showConfirmDialog(ChattingActivity.this, "提示", "打开相册需要读取存储卡的权限", "取消", "授权", null, view -> requestStoragePermission
                            (view), false, true, true);
                    }
                }

                private void requestStoragePermission(View view) {
                    requestPermissionThen(1);

                }
            }));
            list.add(new ExtraItem("拍照片").setSmall(true).setImage(R.drawable.im_chat_take_photo).setSpanSize(1).setClickListener(new
                TreeItem.TreeItemClickListener() {

                @Override
                public void onItemClick() {
                    // The camera item checks the camera permission at click time, and its denied
                    // path asks for the camera permission.
                    if (PermissionManager.getInstance().hasPermission(ChattingActivity.this, Manifest.permission.CAMERA)) {
                        takePhoto();
                    } else {
                        DialogHelper.showConfirmDialog(ChattingActivity.this, "提示", "拍照片需要获取摄像头权限", "取消", "授权", null, view ->
                            requestCameraPermission(view), false, true, true);
                    }

                }

                private void requestCameraPermission(View view) {
                    requestPermissionThen(0);

                }
            }));
            // The leave item is added only for single chats outside isOnlineKefu mode, and it only
            // shows a tip.
            if (chatType == CHATTYPE_SINGLE && !isOnlineKefu) {
                list.add(new ExtraItem("请假").setSmall(true).setImage(R.drawable.im_chat_leave).setSpanSize(1).setClickListener(new
                    TreeItem.TreeItemClickListener() {

                    @Override
                    public void onItemClick() {
                        ToastUtils.showBottomToastRes(R.string.chat_leave_transform_tip);

                    }
                }));
            }

            return list;
        }

        @Override
        public void onSendTextWithExtras(String text, HashMap<Object,Object> extras) {

        }

        @Override
        public void onSemanticHidden() {

        }
    }

    public void sendTextCheckKeyWord(String text, int reason) {
        if (conversation == null) {
            return;
        }
        hasSentChatData = true;
        ChatHelper.checkConnectedAndLogin(this);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The "type" attribute carries the reason code. onStart sends an empty text with reason
        // 15.
        message.setAttribute("type", reason);
        // The status is set to SUCCESS before the message is added, and no keyword check is made
        // on this path.
        message.status = EMMessage.Status.SUCCESS;
        if (chatType == GROUP_CHAT_TYPE_ID) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(toChatUsername);
        addMessageAttributes(message);
        message.addBody(new TextMessageBody(text));

        conversation.addMessage(message);
        messageAdapter.reloadMessages();
        inputView.setChatText("");
        setResult(RESULT_OK);
    }

    private void handleMemberInfo(MemberImidParseBean parseBean) {
        // Only errcode 0 is handled, and isTeacher is true only when teacher equals 1. Any
        // exception from the user store is printed and leaves the title as it was.
        if (parseBean != null && parseBean.errcode == 0) {
            try {
                isTeacher = parseBean.teacher == 1;
                ChatUserDao userDao = ChatHelper.createUserDb(this);
                if (userDao != null) {
                    userDao.updateNickAndHead(parseBean.getUserBean());
                    ChatUser chatUser = userDao.queryByUserId(parseBean.memberid);
                    if (chatUser != null) {
                        // When the store has the member, the title is replaced with that user's
                        // getRemarkIfExits value.
                        setTitle(chatUser.getRemarkIfExits());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Press-and-hold voice recording. ACTION_DOWN starts a clip, sliding above the button arms a
     * cancel, and ACTION_UP sends or discards it. A timer stops and sends the clip when the
     * maximum length is reached.
     */
    class VoiceTouchListener implements View.OnTouchListener {
        /**
         * Press time in milliseconds, 0 until the first press.
         */
        long pressStartTime = 0;
        private int elapsedMillis;
        // 录音的最长时间
        private final int maxRecordMillis = 120 * 1000;
        private final TextView pressToTalkText;
        /**
         * Set once the timer has auto-sent the clip, so the later ACTION_UP does not stop or send
         * it again. It is reset on every press.
         */
        private boolean isCancelled = false;
        /**
         * Timer that ticks every 500 ms while the recording overlay is visible. Each tick sets the
         * progress bar to the elapsed milliseconds.
         */
        @SuppressLint("HandlerLeak")
        private Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The next tick is scheduled before the time check, so once the overlay is
                    // hidden the loop ends after the current tick.
                    if (recordingContainer.getVisibility() == View.VISIBLE) {
                        sendEmptyMessageDelayed(1, 500); // 重复计时
                    }
                    // 计算时间，超过最长录音时间则自动停止录音并发送
                    elapsedMillis = (int) (System.currentTimeMillis() - pressStartTime);
                    // Example: pressed at T, a tick at T+119,800 sets progress to 119800. The tick
                    // at T+120,300 passes the 120,000 ms limit, so the clip is stopped and sent
                    // once and the overlay hides, which ends the loop.
                    if (pressStartTime > 0 && elapsedMillis < maxRecordMillis) {
                        recordProgress.setProgress(elapsedMillis);
                    } else {
                        if (!isCancelled) {
                            stopAndSendRecording();
                            isCancelled = true;
                            recordingContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        };

        public VoiceTouchListener(TextView pressToTalk) {
            pressToTalkText = pressToTalk;
            // The progress bar's maximum is the limit in milliseconds, matching the elapsed values
            // the timer sets.
            recordProgress.setMax(maxRecordMillis);
        }


        void showToast(String content) {
            ToastUtils.showBottomToast(content);
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording needs mounted external storage and RECORD_AUDIO. If either is
                    // missing, the method returns false: the press is not consumed and nothing
                    // starts.
                    if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                        showToast("发送语音需要sdcard支持！");
                        return false;
                    }
                    if (!checkPermission(Manifest.permission.RECORD_AUDIO)) {
                        requestPermissionIfNecessary(Manifest.permission.RECORD_AUDIO, getString(R.string.audio_premissions), R.string
                            .need_audio_sdk_premissions);
                        return false;
                    }
                    // Timer state is reset before the first tick is posted, so that tick measures
                    // from this press.
                    pressStartTime = System.currentTimeMillis();
                    elapsedMillis = 0;
                    isCancelled = false;
                    progressHandler.sendEmptyMessage(1);

                    pressToTalkText.setText(
                            R.string.button_releasetosend);
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Stops a voice clip that is playing, so playback and recording do not run
                        // together.
                        if (VoicePlayer.isPlaying) {
                            VoicePlayer.currentPlayer.stop();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHintText.setText(getString(R.string.move_up_to_cancel));
                        recordingHintText.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, toChatUsername,
                                getApplicationContext());
                    } catch (Exception e) {
                        // A failed start rolls back each step above: button state, wake lock,
                        // recorder, overlay and label. Then a failure toast is shown.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        pressToTalkText.setText(R.string.button_pushtotalk);
                        showToast(getString(R.string.recoding_fail));

                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger is above the button's top edge, so the hint
                    // switches to release-to-cancel. Moving back down restores the normal hint.
                    if (event.getY() < 0) {
                        recordingHintText.setText(getString(R.string.release_to_cancel));
                        recordingHintText.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHintText.setText(getString(R.string.move_up_to_cancel));
                        recordingHintText.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // After the timer has auto-sent the clip, a move is turned into ACTION_UP and
                    // dispatched again, so the button resets as if released. isCancelled keeps
                    // that ACTION_UP from sending a second time.
                    if (isCancelled) {
                        event.setAction(MotionEvent.ACTION_UP);
                        v.dispatchTouchEvent(event);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    pressToTalkText.setText(R.string.button_pushtotalk);

                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (!isCancelled) {
                        // Releasing above the button discards the clip; releasing on or below it
                        // sends the clip.
                        if (event.getY() < 0) {
                            // discard the recorded audio.
                            voiceRecorder.discardRecording();

                        } else {
                            // stop recording and send voice file
                            stopAndSendRecording();
                        }
                    }
                    return true;
                default:
                    // Other actions, such as ACTION_CANCEL, reset the label and overlay and
                    // discard the clip, ignoring recorder exceptions.
                    pressToTalkText.setText(R.string.button_pushtotalk);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    try {
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();

                    } catch (Exception e) {
                    }
                    return false;
            }
        }

        private void stopAndSendRecording() {
            try {
                // A positive length sends the clip with that length as text. -1011 shows a
                // no-permission toast, other values show a too-short toast, and an exception shows
                // a send-failure toast.
                int length = voiceRecorder.stopRecoding();
                if (length > 0) {
                    sendVoiceMessage(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername),
                            Integer.toString(length), false);
                } else if (length == -1011) {
                    showToast("无录音权限");
                } else {
                    showToast("录音时间太短");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("发送失败，请检测是否有录音的权限");

            }
        }
    }

    /**
     * 监听群组是否被群主解散或者被群主踢出群
     */
    private class GroupRemoveEventListener extends GroupReomveListener {

        /**
         * Both callbacks do their UI work on the UI thread. The toast shows for any group, but the
         * screen closes only when the affected group is the one open.
         */
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showBottomToast("你被群创建者从此群中移除");
                    // 被群主从群中踢出
                    if (toChatUsername.equals(groupId)) {
                        finish();
                    }
                }
            });
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showBottomToast("当前群聊已被群创建者解散");
                    if (toChatUsername.equals(groupId)) {
                        finish();
                    }
                }
            });

        }

    }

    /**
     * Nothing to do here; this screen updates through its own refresh helpers instead.
     */
    @Override
    public void refresh(Object... param) {

    }

    private void requestPermissionThen(final int type) {
        // Type 1 asks for READ_EXTERNAL_STORAGE and then opens the picker. Any other value asks
        // for CAMERA and then takes a photo. A denial is only logged.
        final String[] permissions = {type == 1 ? Manifest.permission
            .READ_EXTERNAL_STORAGE : Manifest.permission.CAMERA};
        PermissionManager.getInstance().requestPermissions(this, permissions, new PermissionCallback() {

            @Override
            public void onGranted() {
                if (type == 1) {
                    openMediaSelector();
                } else {
                    takePhoto();
                }
            }

            @Override
            public void onDenied(String permission) {
                AppLog.logInfo("reqPer onDenied, " + permission);

            }
        });
    }

    private class MemberImidCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int id, String response) {
            // Responses for other request ids are ignored. handleMemberInfo itself rejects a null
            // parse result or a non-zero errcode.
            if (id == R.string.parent_member_imid) {
                MemberImidParseBean parseBean = GsonUtil.fromJson(response, MemberImidParseBean.class);
                handleMemberInfo(parseBean);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With ban flag "1", the input is hidden. The first time this target is seen as gagged, a
        // local notice with reason 15 is added and the target is recorded, so later starts do not
        // add it again. Any other flag shows the input.
        if (ChatBanManager.getInstance().getBanFlag().equals("1")) {
            inputView.setVisibility(View.INVISIBLE);
            if (!ChatBanManager.getInstance().isGagTarget((MyApplication)getApplication(), targetId)) {
                sendTextCheckKeyWord("", 15);
                ChatBanManager.getInstance().putGagTarget((MyApplication)getApplication(), targetId);
            }
        } else {
            inputView.setVisibility(View.VISIBLE);
        }
    }
}
