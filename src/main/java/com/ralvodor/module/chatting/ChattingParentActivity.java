/*
 * Parent-side chat screen that plugs this app's user lookup, keyword blocking, forwarding and
 * navigation into the shared chat screen it extends. The screen supplies a model and a behavior
 * object, which the inherited presenter calls back into. Both read `memberImidBean`, `isTeacher`
 * and the presenter held by the base class. It also supplies two row types: a card with reply
 * buttons for quick-reply messages, and a ban notice. On resume it publishes the open conversation
 * id to `ChatSessionManager` and clears it on pause, and on start it applies the ban state to the
 * input box.
 */
package com.ralvodor.module.chatting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.ChattingMoreActivity;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.MpMbBean;
import com.ralvodor.bean.MpQrBean;
import com.ralvodor.bean.MpQrBtnBean;
import com.ralvodor.chat.ChatSessionManager;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.ChatUserProvider;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.module.chatting.expression.ExtraItem;
import com.ralvodor.module.chatting.liaoliao.ChattingActivity;
import com.ralvodor.module.chatting.liaoliao.ChattingContract;
import com.ralvodor.module.chatting.liaoliao.item.MessageItem;
import com.ralvodor.module.contact.contacts.ContactsClassActivity;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.parseBean.ImMsgEventParseBean;
import com.ralvodor.parseBean.MemberImidParseBean;
import com.ralvodor.parseBean.MemberInfoParseBean;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.contacts.ContactsClassBean;
import com.ralvodor.sharelibrary.bean.contacts.ContactsKindergartenBean;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.adpater.ViewHolder;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ChatBanManager;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.CircleImageView;
import com.ralvodor.view.LinkSpan;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.lantemex.ImageLoaders;

import easemob.ext.bean.ImageShowBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长聊天界面
 *
 */
public class ChattingParentActivity extends ChattingActivity {
    /**
     * Last parsed response of the member-by-imid lookup in `fetchUser`, stored even when parsing
     * gave null. `openChatMore` passes it on as an extra.
     */
    private MemberImidParseBean memberImidBean;
    /**
     * Set from the member lookup response; stays false until a lookup succeeds.
     */
    boolean isTeacher;

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter may still be null here, so the id is published only once it exists. Other
        // code reading `ChatSessionManager` sees this conversation only between resume and pause.
        if (presenter != null) {
            ChatSessionManager.getInstance().setCurrentChatId(presenter.getConversationId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While banned, the input box is hidden on every start. The in-chat ban notice is added
        // only the first time a given target is seen, because the target is then recorded through
        // `ChatBanManager`. For example, with target "42" the first start adds the notice and
        // stores "42", and later starts only hide the input.
        if (ChatBanManager.getInstance().isBanned()) {
            if (view != null) {
                view.hideInputView();
            }
            // With no presenter, the empty string is used as the target id for both the lookup and
            // the record.
            String targetId = presenter == null ? "" : presenter.getTargetId();
            if (!ChatBanManager.getInstance().isGagTarget((MyApplication) getApplication(), targetId)) {
                // This is reached even when presenter is null, so the clear is guarded as well.
                if (presenter != null) {
                    presenter.addGagNotice();
                }
                ChatBanManager.getInstance().putGagTarget((MyApplication) getApplication(), targetId);
            }
        } else {
            if (view != null) {
                view.showInputView();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing to the empty string marks that no conversation is in the foreground.
        ChatSessionManager.getInstance().setCurrentChatId("");

    }

    /**
     * Handles contact-change events. The title is updated only when the event's member imid equals
     * this conversation's id. The group settings are reloaded for every event that arrives while a
     * presenter exists.
     */
    public void onEvent(ChatContactEvent event) {
        if (presenter == null) {
            return;
        }
        MemberInfoParseBean memberInfo = event.getMemberInfo();
        if (memberInfo != null && memberInfo.data != null) {
            String imId = presenter.getConversationId();
            if (imId != null && imId.equals(memberInfo.data.imid)) {
                // Display-name precedence is note, then nick, then name. For example, note "" with
                // nick "Mom" and name "Li" gives "Mom", while a non-empty note always wins.
                String name = TextUtils.isEmpty(memberInfo.data.note) ?
                        TextUtils.isEmpty(memberInfo.data.nick) ? memberInfo.data.name : memberInfo.data.nick
                        : memberInfo.data.note;
                view.setTitleText(name);
            }
        }

        presenter.reloadGroupSettings();
    }

    @Override
    public ChattingContract.ChattingModel injectModel() {
        // Model used by the presenter to load users and build message rows, backed by the parent
        // API, the local chat-user database and customer-service helpers.
        return new ChattingContract.ChattingModel() {
            @Override
            public void fetchUser(String imid, final ResultCallback<ChatUser> callback) {
                // Fetches the member for an imid, then refreshes the local user record and hands
                // the result to the callback. If the response cannot be parsed into a bean,
                // neither callback method runs.
                RequestParam param = new RequestParam();
                // Turns off the request's own result handling, so this callback alone decides what
                // to do with the body.
                param.setHandleResult(false);
                param.addParam("imid", imid);
                ApiClient.getInstance().getApi3(com.ralvodor.R.string.parent_member_imid, param, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int requestCode, String responseBody) {
                        MemberImidParseBean beanT = GsonUtil.fromJson(responseBody, MemberImidParseBean.class);
                        ChattingParentActivity.this.memberImidBean = beanT;
                        if (beanT == null) {
                            return;
                        }
                        ChattingParentActivity.this.isTeacher = beanT.isTeacher();

                        ChatUser chatUser;
                        // When a local row exists for the imid, only its nick and photo are
                        // overwritten. Otherwise a new user is built from the response, tagged
                        // with the imid and saved. Without a database the response user is
                        // returned unsaved.
                        ChatUserDao userDao = ChatHelper.createUserDb(getApplicationContext());
                        if (userDao != null) {
                            chatUser = userDao.queryByHuanxinId(imid);
                            if (chatUser != null) {
                                chatUser.setNick(beanT.name);
                                chatUser.setPhoto(beanT.photo);
                                userDao.updateNickAndHead(chatUser);
                            } else {
                                chatUser = beanT.getUserBean();
                                chatUser.setImid(imid);
                                userDao.save(chatUser);
                            }
                        } else {
                            chatUser = beanT.getUserBean();
                        }
                        callback.onSuccess(chatUser);
                    }

                    @Override
                    public void onFailure(int requestCode, Throwable error) {
                        // The throwable is passed on as text, so the caller receives its string
                        // form rather than the exception.
                        callback.onFailure(requestCode, String.valueOf(error));
                    }
                });
            }

            @Override
            public ChatUser getUser(String id, boolean fuzzy) {
                // Delegates to the shared provider with this activity as context; `fuzzy` is
                // passed through unchanged.
                return ChatUserProvider.getInstance().getChatUser(ChattingParentActivity.this, id, fuzzy);
            }

            @Override
            public boolean isCustomerService(String userName) {
                return CustomerServiceHelper.getInstance().isKefu(userName);
            }

            @Override
            public String getSelfId() {
                return null;
            }

            @Override
            public String getDeviceDescription() {
                // Built from the app version name, the OS release and the device model.
                return String.format("Android 家长版 童信%s 系统%s %s", ConfigUtil.getVersionName(ChattingParentActivity.this),
                        Build.VERSION.RELEASE, Build.MODEL);
            }

            @Override
            public ChatUser getServiceUser(EMMessage message) {
                return CustomerServiceHelper.getInstance().buildKefuUser(ChattingParentActivity.this, message);
            }

            @Override
            public TreeItem createGagItem(EMMessage message) {
                return new ChattingGagItem(message);
            }

            @Override
            public TreeItem createQuickReplyItem(EMMessage message) {
                return new MpQrItem(message);
            }

            @Override
            public void fetchUser(String imid, HttpCallback callback) {

            }

            @Override
            public List<ExtraItem> getExtraItems() {
                List<ExtraItem> items = new ArrayList<>();
                // The leave item appears only in group chats where the current user is not the
                // group owner; every other chat gets an empty list.
                if (presenter.isGroupChat() && !presenter.isGroupOwner()) {
                    final ExtraItem askForLeave = new ExtraItem(getString(R.string.ask_for_leave));
                    // Tapping the item does not open a form; it only shows a bottom toast.
                    askForLeave.setSmall(true).setImage(R.drawable.im_chat_leave).setSpanSize(1)
                            .setClickListener(new TreeItem.TreeItemClickListener() {
                                @Override
                                public void onItemClick() {
                                    ToastUtils.showBottomToastRes(com.ralvodor.R.string.chat_leave_transform_tip);
                                }
                            });
                    items.add(askForLeave);
                }
                return items;
            }
        };
    }

    @Override
    public ChattingContract.ChattingBehavior injectBehavior() {
        // Behavior callbacks the presenter uses for forwarding, keyword checks, navigation to
        // other screens and saving contacts.
        return new ChattingContract.ChattingBehavior() {
            @Override
            public void openForwardPicker(EMMessage message) {
                try {
                    // Builds the forward picker's tree from the classes the parent is checked
                    // into. A null list becomes empty, which yields an empty kindergarten map.
                    ArrayList<CheckinClassBean> classBeen = SessionState.checkinClasses;
                    if (classBeen == null) {
                        classBeen = new ArrayList<>();
                    }
                    Map<String, ContactsKindergartenBean> kindergartens = new HashMap<>();
                    Map<String, ArrayList<ContactsClassBean>> classes = new HashMap<>();
                    // Groups classes by kindergarten id. The first class seen for a kindergarten
                    // creates one list, stored both in `classes` and inside the new kindergarten
                    // bean, so classes added later appear under that kindergarten. For example,
                    // classes (A,1), (A,2), (B,3) give two kindergartens holding 2 and 1 classes.
                    for (CheckinClassBean bean : classBeen) {
                        ArrayList<ContactsClassBean> kindergartenClasses = classes.get(bean.kindergartenid);
                        if (kindergartenClasses == null) {
                            kindergartenClasses = new ArrayList<>();
                            classes.put(bean.kindergartenid, kindergartenClasses);
                            kindergartens.put(bean.kindergartenid
                                    , new ContactsKindergartenBean(bean.kindergartenname, bean.kindergartenid, kindergartenClasses));
                        }
                        kindergartenClasses.add(new ContactsClassBean(bean.classname, bean.classid, bean.checkinid));
                    }
                    ContactsClassActivity.startWithForwardModel(ChattingParentActivity.this, kindergartens,
                            message.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isBlockedByKeyword(EMMessage message, String strContent) {
                boolean isGaged = false;
                String keywords = ChatBanManager.getInstance().findBannedKeyword(strContent);
                if (!TextUtils.isEmpty(keywords)) {
                    String currentTargetId = ChatBanManager.getInstance().getCurrentTargetId();
                    if (TextUtils.equals("2", currentTargetId)) {
                        isGaged = true;
                    }
                    ChatBanManager.getInstance().saveHasKeywordMessageId(strContent);
                    submitKeyword(strContent, keywords);
                } else {
                    // Without a match, a previously recorded value is cleared so it does not carry
                    // over to the next message.
                    if (!TextUtils.isEmpty(ChatBanManager.getInstance().getHasKeywordMessageId())) {
                        ChatBanManager.getInstance().saveHasKeywordMessageId("");
                    }
                }
                return isGaged;
            }

            @Override
            public boolean hasBannedKeyword(EMMessage message) {
                // Only text messages are checked. Image, voice and other types always return false
                // and are never reported.
                if (message.getType() == EMMessage.Type.TXT) {
                    String content = ((TextMessageBody) message.getBody()).getMessage();
                    String keywords = ChatBanManager.getInstance().findBannedKeyword(content);
                    if (!TextUtils.isEmpty(keywords)) {
                        submitKeyword(content, keywords);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void openChatMore(String targetid, String hxUsername, String mType, String showName, String
                    showIconUrl) {
                // Passes the conversation details plus the last member lookup result, which may be
                // null if no lookup has finished yet.
                Intent intent = new Intent();
                intent.setClass(ChattingParentActivity.this, ChattingMoreActivity.class);
                intent.putExtra("targetid", targetid);
                intent.putExtra("showIconUrl", showIconUrl);
                intent.putExtra("showName", showName);
                intent.putExtra("hxUsername", hxUsername);
                intent.putExtra("MemberInfoParseBean", memberImidBean);
                intent.putExtra("intent_mtype", mType);
                // Request code 888 is shared with openUserProfile, so the result handler cannot
                // tell the two sources apart.
                startActivityForResult(intent, 888);
            }

            @Override
            public void openUserProfile(String targetid, String hxUsername, String showName, String showIconUrl,
                                         String mType) {
                Intent intent = new Intent();
                intent.putExtra("targetid", targetid);
                intent.putExtra("showIconUrl", showIconUrl);
                intent.putExtra("showName", showName);
                intent.putExtra("intent_imid", hxUsername);
                intent.putExtra("intent_mtype", mType);
                Bundle bundle = new Bundle();
                // A missing or non-numeric target id becomes member id 0. The intent's destination
                // class is set by `IntentHelper` rather than here.
                bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrDefault(targetid, 0L));
                bundle.putString("INTENT_USER_NAME", showName);
                intent.putExtras(bundle);
                IntentHelper.setChattingClass(ChattingParentActivity.this, intent);
                ActivityNavigator.startIntentForResult(ChattingParentActivity.this, intent, 888);
            }

            @Override
            public void showImagePreview(ArrayList<ImageShowBean> chatPics, int postion) {
                // Hands the whole picture list and the tapped index to the full-screen viewer,
                // flagged as coming from a chat.
                Intent intent = new Intent(ChattingParentActivity.this, BigImageActivity.class);
                intent.putParcelableArrayListExtra("chatpics", chatPics)
                        .putExtra("position", postion).putExtra("fromChat", true);
                ActivityNavigator.startIntentFromActivity(ChattingParentActivity.this, intent);
                AppLog.logInfo("查看图片，postion=" + postion + ", chatpics=" + chatPics);
            }

            @Override
            public void saveContact(String userName, String icon, String memberId, String huanxinId) {
                // Saves only when name, member id and imid are all non-empty; otherwise nothing is
                // written. An existing row is found by member id, or a new one is created with
                // that id. Both nick and remark name are set to the same user name.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(huanxinId)) {
                    ChatUserDao mChatUserDao = ChatHelper.createUserDb(ChattingParentActivity.this);
                    if (mChatUserDao != null) {
                        ChatUser user = mChatUserDao.queryByUserId(memberId);
                        if (user == null) {
                            user = new ChatUser();
                            user.setUserId(memberId);
                        }
                        user.setHuanxinId(huanxinId);
                        user.setNick(userName);
                        user.setRemarkname(userName);
                        user.setPhoto(icon);
                        user.setIsConttacts(StringUtils.parseIntOrZero("1"));
                        mChatUserDao.save(user);
                        AppLog.logDebug("updateUserInfoToLocal->nick=" + userName + " photo=" + icon + " memberId=" +
                                memberId + " imid=" + huanxinId);
                    }
                }
            }

            @Override
            public List<Integer> getAllowedKindergartenIds() {
                // No kindergarten ids are allowed on this screen.
                return new ArrayList<>();
            }

            @Override
            public void onImageSent(ImageMessageBody body) {

            }

            @Override
            public void onTextSent(TextMessageBody body, String content) {

            }

            @Override
            public void onVoiceSent(VoiceMessageBody body) {

            }

            // Reports a keyword hit to the server without handling the reply. Nothing is sent when
            // the presenter has no target id.
            private void submitKeyword(String content, String keywords) {
                String targetId = presenter.getTargetId();

                if (TextUtils.isEmpty(targetId)) {
                    return;
                }
                RequestParam param = new RequestParam(false);
                param.setHandleResult(false);
                // The match type sent is the ban manager's current target id, the same value that
                // decides blocking in `isBlockedByKeyword`.
                param.addParam("match_type", ChatBanManager.getInstance().getCurrentTargetId());
                param.addParam("match_keywords", keywords);
                param.addParam("content", content);
                param.addParam("targetid", targetId);
                ApiClient.getInstance().getApi3(com.ralvodor.R.string.parent_keywordsubmit, param, new EmptyHttpCallback());
            }
        };
    }

    @Deprecated
    private class MpQrItem extends MessageItem {

        TextView tvTime;
        ImageView ivImage;
        TextView tvText;
        LinearLayout lyCard;
        CircleImageView ivCard;
        TextView tvBig;
        TextView tvSmall;
        View line;
        LinearLayout lySecondParent;
        LinearLayout lyContent;
        LinearLayout lyParent;
        LinearLayout lyButton;
        TextView tvMsg;
        TextView tvContent;
        /**
         * Head type used when image, text and card are all present; with the value 2 the card
         * wins.
         */
        private int cardType = 2;// 0图片 1文本 2卡片
        /**
         * Cached button replies keyed by message id, loaded when the row is created and reloaded
         * after a button succeeds.
         */
        private List<MpQrBtnBean> btnList = null;
        MpQrBean qrBean;
        /**
         * Spacer between buttons: full width and 20 pixels high.
         */
        private LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, 20);
        private LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        public MpQrItem(EMMessage message) {
            super(message);
            // Reads the reply cache once per row object, so replies saved elsewhere appear only
            // after a reload.
            btnList = MessageCache.getInstance().queryMpQrButtons();
        }

        @Override
        public int getLayoutId() {
            return R.layout.bm_chatting_liaoliao_item_mp_qr;
        }

        /**
         * 绑定视图
         */
        @Override
        public void bindView(ViewHolder holder) {
            // Looks up every child view again on each bind, because the holder's item view can
            // differ between binds.
            Context mContext = holder.getContext();
            View convertView = holder.itemView;
            tvTime = (TextView) convertView.findViewById(com.ralvodor.R.id.tv_time);
            ivImage = (ImageView) convertView.findViewById(com.ralvodor.R.id.iv);
            tvText = (TextView) convertView.findViewById(com.ralvodor.R.id.tv);
            lyCard = (LinearLayout) convertView.findViewById(com.ralvodor.R.id.ly_card);
            ivCard = (CircleImageView) convertView.findViewById(com.ralvodor.R.id.iv_card);
            tvBig = (TextView) convertView.findViewById(com.ralvodor.R.id.tv_big);
            tvSmall = (TextView) convertView.findViewById(com.ralvodor.R.id.tv_small);
            line = convertView.findViewById(com.ralvodor.R.id.line);
            lySecondParent = (LinearLayout) convertView.findViewById(com.ralvodor.R.id.ly_second_parent);
            lyContent = (LinearLayout) convertView.findViewById(com.ralvodor.R.id.ly_content);
            tvContent = (TextView) convertView.findViewById(com.ralvodor.R.id.tv_content);
            lyParent = (LinearLayout) convertView.findViewById(com.ralvodor.R.id.ly_parent);
            lyButton = (LinearLayout) convertView.findViewById(R.id.ly_button);
            tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);

            // The "qr" attribute is parsed only on the first bind and kept on the row. When the
            // attribute is empty, binding stops after the view lookups and the views are left
            // unchanged.
            if (qrBean == null) {
                String qr = MessageUtils.getStringAttributeSafe((EMMessage) getData(), "qr");
                if (TextUtils.isEmpty(qr)) {
                    return;
                }
                qrBean = (MpQrBean) GsonUtil.fromJsonSafe(qr, MpQrBean.class);
            }
            if (qrBean != null) {
                try {
                    // Any exception from binding the head or buttons is caught and printed, so one
                    // malformed payload does not break the list.
                    bindQr(mContext, (EMMessage) getData(), qrBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /***
         * 显示头部和按钮
         */
        private void bindQr(Context mContext, EMMessage message, MpQrBean qrBean) {
            if (qrBean == null) {
                return;
            }
            bindHead(mContext, message, qrBean.head_image, qrBean.head_text, qrBean.head_card);
            bindButtons(mContext, message, qrBean);
        }

        /***
         * 显示头部
         */
        private void bindHead(Context mContext, EMMessage message, String headImage, String head_text, MpMbBean.HeadCard
                headCard) {
            setTime(message, tvTime);

            // Precedence is image, then text, then card. When none is present the type stays -1:
            // no case matches and all head views stay hidden.
            int showType = -1;// 0图片 1文本 2卡片
            if (!TextUtils.isEmpty(headImage)) {
                showType = 0;
            } else if (!TextUtils.isEmpty(head_text)) {
                showType = 1;
            } else if (headCard != null) {
                showType = 2;
            }

            // Only when all three head parts are present is the default precedence replaced by
            // `cardType`. With image, text and card all set, the result is the card rather than
            // the image.
            if (!TextUtils.isEmpty(headImage) && !TextUtils.isEmpty(head_text) && headCard != null) {
                showType = cardType;
            }

            // Hides every head view and resets the plain background first, so only the chosen head
            // shows. The card case then switches to its own background.
            hideHeadViews();
            lyParent.setBackgroundResource(com.ralvodor.R.drawable.selector_bg_mp_white_gray);
            switch (showType) {
                case 0:// 0图片
                    ivImage.setVisibility(View.VISIBLE);
                    // The image spans the screen width minus padding on both sides, with height in
                    // a fixed 200:540 ratio. For example, width 1000 gives height 1000*200/540 =
                    // 370 after integer division.
                    int padding = mContext.getResources().getDimensionPixelSize(com.ralvodor.R.dimen.padding_20);
                    int width = DisplayUtil.getScreenWidth(mContext) - padding * 2;
                    int height = width * 200 / 540;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    ivImage.setLayoutParams(params);
                    ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoaders.displayWithDefault(mContext, headImage, ivImage);
                    break;
                case 1:// 1文本
                    tvText.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    tvText.setText(head_text);
                    break;
                case 2:// 2卡片
                    lyParent.setBackgroundResource(com.ralvodor.R.drawable.selector_bg_mp_orangecorner_gray);
                    lyCard.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    lyContent.setVisibility(View.VISIBLE);
                    String image = headCard.image;
                    String text1 = headCard.text1;
                    String text2 = headCard.text2;
                    // Card image and texts are set only when non-empty; otherwise the views keep
                    // what they already held.
                    if (!TextUtils.isEmpty(image)) {
                        ImageLoaders.displayWithDefault(mContext, image, ivCard);
                    }
                    if (!TextUtils.isEmpty(text1)) {
                        tvBig.setText(text1);
                    }
                    if (!TextUtils.isEmpty(text2)) {
                        tvSmall.setText(text2);
                    }
                    break;
            }
        }

        /***
         * 显示时间
         */
        private void setTime(EMMessage message, TextView tvTime) {
            // The time label is always shown, formatted from the message's send time.
            String spanDate = DateUtils.getTimestampString(new Date(message.getMsgTime()));
            tvTime.setText(spanDate);
            tvTime.setVisibility(View.VISIBLE);
        }

        /***
         * 隐藏所有头部视图
         */
        public void hideHeadViews() {
            // `lyContent` is not hidden here, so once the card case makes it visible it stays
            // visible.
            ivImage.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
            lyCard.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        /***
         * 显示按钮
         */
        private void bindButtons(final Context mContext, final EMMessage message, MpQrBean qrBean) {
            // Assumes `qrBean.data` is non-null; if it is null, the exception is caught in
            // `bindView`.
            MpQrBean.QrData data = qrBean.data;
            String content = data.content;
            final String etype = data.etype;
            final String eid = data.eid;
            if (!TextUtils.isEmpty(content)) {
                // Turns the two-character sequence backslash-n into real line breaks before
                // display.
                content = content.replace("\\n", "\n");
                tvContent.setText(content);
            }
            final String msgId = message.getMsgId();
            String myMsg = "";
            // Looks for a stored reply for this message id. If one exists, the reply text is shown
            // in place of the buttons, so a pressed button is not offered again.
            if (btnList != null && btnList.size() > 0 && !TextUtils.isEmpty(msgId)) {
                for (MpQrBtnBean btn : btnList) {
                    if (msgId.equals(btn.getMsgId())) {
                        myMsg = btn.getMyMsg();
                        break;
                    }
                }
            }
            // Both areas start hidden and exactly one is then revealed, or neither when there is
            // no reply and no events.
            tvMsg.setVisibility(View.GONE);
            lyButton.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(myMsg)) {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(myMsg);
            } else {
                ArrayList<String[]> events = data.events;
                if (events == null || events.size() == 0) {
                    return;
                }
                lyButton.setVisibility(View.VISIBLE);
                // Clears buttons left from an earlier bind before adding this message's buttons.
                lyButton.removeAllViews();
                int t = 1;
                // Each event is an array with the event code at index 0 and the label at index 1.
                // Entries with either part empty are skipped.
                for (final String[] event : events) {
                    final String mEvent = event[0];
                    String mName = event[1];
                    if (!TextUtils.isEmpty(mEvent) && !TextUtils.isEmpty(mName)) {
                        Button mButton = new Button(mContext);
                        // Ids run 2001, 2002 and so on; `t` advances only for buttons actually
                        // added.
                        mButton.setId(t + 2000);
                        mButton.setText(mName);
                        mButton.setTextColor(mContext.getResources().getColor(com.ralvodor.R.color.white));
                        mButton.setTextSize(15);
                        mButton.setBackgroundResource(com.ralvodor.R.drawable.selector_btn_login);
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendMessageEvent(mEvent, eid, etype, msgId);
                            }

                            /**
                             * 发送点击事件
                             */
                            private void sendMessageEvent(String event, String eid, String etype, String msgId) {
                                // Sends the pressed event with the message's eid, etype and id,
                                // bypassing the request cache.
                                RequestParam param = new RequestParam();
                                param.setLoadCache(false);
                                param.addParam("event", event);
                                param.addParam("eid", eid);
                                param.addParam("etype", etype);
                                param.addParam("msgid", msgId);
                                ApiClient.getInstance().requestApi(com.ralvodor.R.string.im_msg_event, param, new EmptyHttpCallback
                                        () {
                                    @Override
                                    public void onSuccess(int requestCode, String responseBody) {
                                        // The request code is the API resource id used for the
                                        // call, so only replies to this call are handled.
                                        if (requestCode == com.ralvodor.R.string.im_msg_event) {
                                            ImMsgEventParseBean bean = GsonUtil.fromJson(responseBody, ImMsgEventParseBean
                                                    .class);
                                            // A null bean is treated as error code -1, so an
                                            // unparsable reply still shows an error message.
                                            int errcode = bean == null ? -1 : bean.errcode;
                                            String errmsg = bean == null ? null : bean.errmsg;
                                            if (errcode != 0) {
                                                HttpErrorHandler.showErrorMessage(mContext, errcode, errmsg);
                                            }

                                            if (bean == null) {
                                                return;
                                            }
                                            String msg = bean.msg;
                                            String msgid = bean.msgid;
                                            // Without both a reply text and a message id, no reply
                                            // is cached and the buttons stay.
                                            if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msgid)) {
                                                return;
                                            }
                                            adapter.notifyDataSetChanged();
                                            // Stores the server's reply for that message id and
                                            // reloads the cache, so later binds of this row show
                                            // the reply instead of buttons.
                                            MpQrBtnBean btn = new MpQrBtnBean();
                                            btn.setMsgId(msgid);
                                            btn.setMyMsg(msg);
                                            MessageCache.getInstance().saveMpQrButton(btn);
                                            btnList = MessageCache.getInstance().queryMpQrButtons();
                                        }
                                    }
                                });
                            }
                        });
                        // A spacer in the toolbar colour follows each button.
                        View view = new View(mContext);
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.toolbar_normal));
                        lyButton.addView(mButton, buttonParams);
                        lyButton.addView(view, spacerParams);
                        t++;
                    }
                }
            }
        }

    }

    /**
     * Row shown in place of a chat message when the user is banned from chatting, with two
     * tappable parts of the notice.
     */
    class ChattingGagItem extends TreeItem<EMMessage> {

        public ChattingGagItem(EMMessage childDataBean) {
            super(childDataBean);
        }

        @Override
        public int getLayoutId() {
            return R.layout.bm_chatting_item_gag;
        }

        TextView gagView;

        @Override
        public void bindView(ViewHolder holder) {
            gagView = (TextView) holder.itemView.findViewById(R.id.tv_gag);
            final Context ctx = holder.getContext();
            String gagText;
            // A ban-days value of "0" selects the message without a day count. Any other value is
            // formatted into the message that names the days.
            if (TextUtils.equals("0", ChatBanManager.getInstance().getBanDays())) {
                gagText = ctx.getString(R.string.chatgag_msg2);
            } else {
                gagText = String.format(ctx.getString(R.string.chatgag_msg1), ChatBanManager.getInstance().getBanDays());
            }
            SpannableString gagSpan = new SpannableString(gagText);
            // Characters 7 to 17 and the last four characters get the same colour and a click
            // handler. The chosen text must be at least 17 characters long, or `setSpan` throws.
            gagSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5b729a")), 7, 17, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            gagSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5b729a")), gagText.length() - 4, gagText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gagSpan.setSpan(new LinkSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the address stored in the app manifest's "CHAT_GAG_URL" meta-data
                    // through the app router.
                    AppRouter.createIntent(ctx, ConfigUtil.getMetaString(ctx, "CHAT_GAG_URL"));
                }
            }, 3), 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gagSpan.setSpan(new LinkSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last four characters open the feedback screen flagged as coming from a
                    // chat ban.
                    Intent intent = new Intent(ctx, FeedbackAty.class);
                    intent.putExtra("isChatGag", true);
                    ctx.startActivity(intent);
                }
            }, 3), gagText.length() - 4, gagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (gagView != null) {
                // The link movement method is what makes the click spans respond to taps.
                gagView.setMovementMethod(LinkMovementMethod.getInstance());
                gagView.setText(gagSpan);
            }
        }
    }
}
