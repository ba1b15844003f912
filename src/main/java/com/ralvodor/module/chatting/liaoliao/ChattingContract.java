/*
 * Contract for the chat screen's model-view-presenter split. ChattingView is what the presenter
 * drives: title, list adapter, input, panels and the answer card. ChattingPresenter is what the
 * activity and view call for lifecycle, sending, recording, message edits and conversation checks.
 * ChattingModel supplies user data and items, and ChattingBehavior the host-specific actions. The
 * request codes here are the cases ChattingActivity.onActivityResult switches on.
 */
package com.ralvodor.module.chatting.liaoliao;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.chatting.expression.ExtraItem;
import com.ralvodor.module.chatting.liaoliao.item.EnquiryItem;
import com.ralvodor.module.chatting.liaoliao.item.MessageItem;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.bean.config.BeiliaoPluginsBean;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import easemob.ext.bean.ImageShowBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ChattingContract {

    String MODULE_NAME = "Liaoliao";
    int PAGE_SIZE = 20;
    /**
     * Used as case labels in one switch, so they must stay distinct (duplicate labels would not
     * compile). In decimal they are 1001, 1002, 1116 and 1117.
     */
    int REQUEST_TAKE_PHOTO = 0x3e9;
    int REQUEST_SELECT_MEDIA = 0x3ea;
    int REQUEST_ANSWER_PREVIEW = 0x45c;
    int REQUEST_ANSWER = 0x45d;

    /**
     * ChattingActivity implements this with ChattingPageView and passes it to the presenter
     * constructor before calling setPresenter.
     */
    interface ChattingView {

        Activity getActivity();

        View getRootView();

        void setPresenter(ChattingPresenter presenter);

        void applyStyle(KindergartenStyleBean bean);

        void scrollToItem(int position);

        void setSubtitle(CharSequence text);

        void setTitleText(CharSequence title);

        void setAdapter(RecyclerView.Adapter adapter);

        void finish();

        void showInputView();

        void showSemanticPanel(EMMessage message, String text);

        /**
         * ChattingActivity passes 0 for answerId and questionId when the result extras do not
         * supply them.
         */
        void showAnswerCard(String title, String content, String icon, String url, long answerId, long questionId);

        void scrollToPosition(int position);

        void setInputText(CharSequence text);

        void enableSemanticMatcher();

        void hideRecordingView();

        String getInputText();

        void setRedDotVisible(boolean visible);

        void setRefreshing(boolean refreshing);

        void hideInputView();

        void setMuted(boolean muted);

        void showToast(int resId);

        void removeEmotionPanel();
    }

    /**
     * Also extends EnquiryItem.EnquiryListener, so enquiry item callbacks go to the same presenter
     * object.
     */
    interface ChattingPresenter extends BasePresenter, EnquiryItem.EnquiryListener {

        void onResume();

        void onPause();

        void onDestroy();

        List<BeiliaoPluginsBean> getPlugins();

        void takePhoto();

        void openGroupSettings();

        /**
         * Returns whether sending is allowed; with showNotice a blocked send adds the friend-apply
         * notice.
         */
        boolean canSendMessage(boolean showNotice);

        void handleBack();

        void stopRecordingAndSend();

        void openUserPage();

        void selectPhotos();

        void openPageWithParams(String text, HashMap<Object, Object> params);

        void onAvatarClick(EMMessage message, String openId, String nick, String avatarUrl);

        void sendLinkMessage(String tailText, String title, String image, String href);

        void sendTextMessage(String text);

        void sendImage(String path);

        void addFriendAddedNotice(String path);

        void addFriendApplyNotice(String nick);

        void openPage(String path);

        void sendVoiceMessage(String path, int duration);

        void copyMessage(EMMessage message);

        void showSemanticPanel(EMMessage message, String text);

        void previewImage(EMMessage message);

        void startForward(EMMessage message);

        String getKindergartenIds();

        void setMessageType(String text);

        void addSemanticSearchMessage();

        /**
         * ChattingActivity always passes true, for offline-message and reload events.
         */
        void reloadMessages(boolean clear);

        List<ExtraItem> getExtraItems();

        void cancelRecording();

        /**
         * Called by ChattingActivity when any activity result arrives with result code 5001.
         */
        void onResultCancelled();

        void playVoice(MessageItem item, EMMessage message);

        void requestAnswer(EMMessage message);

        void releaseWakeLock();

        void startRecording();

        void onNewMessage(ChatNewMessageEvent event);

        void resendMessage(EMMessage message);

        /**
         * Index-based edits address positions in the message list.
         */
        void scrollListTo(int index);

        void deleteMessage(int index, EMMessage message);

        void addGagNotice();

        void addSemanticTipMessage();

        void loadGroupMembers();

        void loadFriendship();

        void reloadGroupSettings();

        void recallMessage(EMMessage message);

        void setHandler(Handler handler);

        boolean isSingleChat();

        boolean isGroupChat();

        boolean isGroupOwner();

        void loadSemanticAnalysis();

        boolean hasSemanticAnalysis();

        boolean isServiceChat();

        void openSenderInfo(EMMessage message);

        EMConversation getConversation();

        EMMessage.ChatType getChatType();

        String getConversationId();

        /**
         * Every conversation-scoped event handler in ChattingActivity checks this before acting,
         * so events for other chats are ignored.
         */
        boolean isSameConversation(String id);

        String getTargetId();

        String findSemanticAnswer(EMMessage message);

        boolean isRecording();

        /**
         * ChattingActivity calls this with ChatType.Chat for every forward event.
         */
        void forwardMessage(String nickName, String photo, String memberId, String msgId, String forwardUserId, EMMessage.ChatType type);

        boolean isSemanticEnabled();
    }

    /**
     * Each ChattingActivity subclass supplies this through injectModel; it is handed to the
     * presenter constructor.
     */
    interface ChattingModel {

        String getSelfId();

        String getDeviceDescription();

        List<ExtraItem> getExtraItems();

        ChatUser getUser(String id, boolean forced);

        boolean isCustomerService(String id);

        @Deprecated
        TreeItem createQuickReplyItem(EMMessage message);

        TreeItem createGagItem(EMMessage message);

        ChatUser getServiceUser(EMMessage message);

        /**
         * The two overloads differ only in callback type: a raw HttpCallback here, a typed
         * ResultCallback of ChatUser below.
         */
        void fetchUser(String id, HttpCallback callback);

        void fetchUser(String id, ResultCallback<ChatUser> callback);

    }

    /**
     * Per-host actions for send hooks, the forward picker, profile pages, contact saving and
     * keyword checks, injected by each ChattingActivity subclass.
     */
    interface ChattingBehavior {

        void onTextSent(TextMessageBody body, String chatId);

        void onImageSent(ImageMessageBody body);

        void onVoiceSent(VoiceMessageBody body);

        void openForwardPicker(EMMessage message);

        void saveContact(String nick, String photo, String memberId, String imId);

        void openChatMore(String targetId, String imId, String mType, String showName, String showIconUrl);

        void openUserProfile(String targetId, String imId, String showName, String showIconUrl, String mType);

        void showImagePreview(ArrayList<ImageShowBean> list, int index);

        List<Integer> getAllowedKindergartenIds();

        /**
         * Returns true when the text holds a banned keyword and is blocked, so it is only saved
         * locally.
         */
        boolean isBlockedByKeyword(EMMessage message, String content);

        /**
         * Unlike isBlockedByKeyword, this takes only the message, with no separate content string.
         */
        boolean hasBannedKeyword(EMMessage message);
    }

}
