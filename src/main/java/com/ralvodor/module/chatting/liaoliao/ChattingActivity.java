/*
 * Abstract chat screen that pairs a ChattingPageView with a LiaoliaoChatPresenter. Subclasses
 * supply the model and behavior through injectModel and injectBehavior, and may override
 * isGroupChat. Lifecycle callbacks and back presses are forwarded to the presenter. The onEvent
 * handlers either check the event's id with presenter.isSameConversation and then close the
 * screen, show a dialog or reload group members, or apply to any conversation by reloading
 * messages, friendship, settings, the message type or forwarding. onActivityResult passes photos,
 * selected media and picked answers back to the presenter or view. onNewIntent rebuilds both view
 * and presenter from the new intent.
 */
package com.ralvodor.module.chatting.liaoliao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.event.ChatMessageForwardEvent;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.ChatOfflineMessageEvent;
import com.ralvodor.event.DeleteFriendMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.TextEvent;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.semantic.SendAnswerBean;
import com.ralvodor.sharelibrary.event.ReloadChatEvent;
import com.ralvodor.sharelibrary.event.ConversationClosedEvent;
import com.ralvodor.sharelibrary.event.GroupDestroyedEvent;
import com.ralvodor.sharelibrary.event.MessageWrapper;
import com.ralvodor.sharelibrary.event.RemovedFromGroupEvent;
import com.ralvodor.sharelibrary.event.NameHolder;
import com.ralvodor.sharelibrary.event.ChatInfoChangedEvent;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ChattingActivity extends ModuleBaseActivity {

    /**
     * Reassigned each time loadLayout runs, including from onNewIntent, so every handler below
     * works with the latest presenter.
     */
    protected ChattingContract.ChattingPresenter presenter;
    protected ChattingContract.ChattingView view;

    @Override
    protected void loadLayout() {
        // The view is created first so it can be passed to the presenter constructor. setPresenter
        // then closes the two-way link before the view's root becomes the content.
        view = new ChattingPageView(this);
        // Calls both abstract hooks and isGroupChat on every loadLayout, so subclasses must be
        // able to answer them at that point.
        presenter = new LiaoliaoChatPresenter(view, getIntent(), injectModel(), injectBehavior(), isGroupChat());
        view.setPresenter(presenter);
        setContentView(view.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        // The presenter is paused before the base class pauses and resumed after it resumes, so it
        // runs only while the activity is fully active.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent must come first because loadLayout passes getIntent() to the new presenter.
        loadLayout();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        setResult(Activity.RESULT_OK);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so whether the screen closes is up to presenter.handleBack.
        presenter.handleBack();
    }

    /**
     * ConversationClosedEvent and NameHolder events carrying this conversation's id close the
     * screen; other ids are ignored.
     */
    public void onEvent(ConversationClosedEvent holder) {
        if (presenter.isSameConversation(holder.text)) {
            finish();
        }
    }

    public void onEvent(NameHolder holder) {
        if (presenter.isSameConversation(holder.name)) {
            finish();
        }
    }

    /**
     * A GroupDestroyedEvent means the group was disbanded, a RemovedFromGroupEvent that this user
     * was removed; both show a dialog first.
     */
    public void onEvent(GroupDestroyedEvent holder) {
        if (presenter.isSameConversation(holder.getValue())) {
            showGroupDisbandedDialog(holder.getValue());
        }
    }

    public void onEvent(RemovedFromGroupEvent holder) {
        if (presenter.isSameConversation(holder.getValue())) {
            showKickedOutDialog(holder.getValue());
        }
    }

    /**
     * A message belonging to this conversation triggers a reload of the group member list.
     */
    public void onEvent(MessageWrapper holder) {
        if (presenter.isSameConversation(MessageUtils.getConversationId(holder.getMessage()))) {
            presenter.loadGroupMembers();
        }
    }

    /**
     * Named onEventMainThread, the EventBus naming for main-thread delivery; all other handlers
     * use plain onEvent.
     */
    public void onEventMainThread(ChatNewMessageEvent event) {
        presenter.onNewMessage(event);
    }

    public void onEvent(ChatOfflineMessageEvent event) {
        // Reloads with clear set to true for every offline-message event, without checking the
        // conversation id.
        presenter.reloadMessages(true);
    }

    public void onEvent(DeleteFriendMessageEvent event) {
        presenter.loadFriendship();
    }

    public void onEvent(ReloadChatEvent event) {
        presenter.reloadMessages(true);
    }

    public void onEvent(ChatInfoChangedEvent event) {
        presenter.reloadGroupSettings();
    }

    public void onEvent(TextEvent event) {
        if (presenter != null && event != null) {
            // The event text is handed to the presenter as the message type; null presenter or
            // event is ignored.
            presenter.setMessageType(event.text);
        }
    }

    public void onEvent(ChatMessageForwardEvent event) {
        if (presenter != null && event != null) {
            // Always forwards as a single chat (ChatType.Chat), whatever isGroupChat returns.
            presenter.forwardMessage(event.nickName, event.photo, event.memberId, event.msgId, event.forwordUserId, EMMessage.ChatType.Chat);
        }
    }

    /**
     * Default for one-to-one chats; the value is read only in loadLayout, when the presenter is
     * built.
     */
    protected boolean isGroupChat() {
        return false;
    }

    /**
     * Dismissing posts a ConversationClosedEvent with the same id, which its handler turns into
     * finish(), so the screen closes only after the user closes the dialog.
     */
    private void showGroupDisbandedDialog(final String id) {
        DialogConfirmBean content = new DialogConfirmBean();
        content.btnType = 1;
        content.mOkText = getString(R.string.btn_yes);
        content.mContent = getString(R.string.bm_chat_group_member_quit_destroy_tip);
        ConfirmDialog confirmationDialog = new ConfirmDialog(this, content);
        confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.logInfo("聊天界面解散群聊，关闭聊天窗口");
                EventBusHelper.post(new ConversationClosedEvent(id));
            }
        });
        confirmationDialog.show();
    }

    /**
     * Same flow as the disband dialog, with the kick-out text: dismissing posts
     * ConversationClosedEvent, which closes the screen.
     */
    private void showKickedOutDialog(final String id) {
        DialogConfirmBean content = new DialogConfirmBean();
        content.btnType = 1;
        content.mOkText = getString(R.string.btn_yes);
        content.mContent = getString(R.string.bm_chat_group_member_quit_kickout_tip);
        ConfirmDialog confirmationDialog = new ConfirmDialog(this, content);
        confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLog.logInfo("聊天界面被移出群聊，关闭聊天窗口");
                EventBusHelper.post(new ConversationClosedEvent(id));
            }
        });
        confirmationDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled here; RESULT_OK without data does nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case ChattingContract.REQUEST_TAKE_PHOTO:
                    String imagePath = data.getStringExtra("INTENT_TAKE_PHOTO");
                    if (!TextUtils.isEmpty(imagePath)) {
                        presenter.sendImage(imagePath);
                    }
                    break;
                case ChattingContract.REQUEST_SELECT_MEDIA:
                    ArrayList<String> pathList = data.getStringArrayListExtra("INTENT_SELECT_MEDIA");
                    if (pathList != null && !pathList.isEmpty()) {
                        // Each selected path is sent as its own image message, in list order.
                        for (String path : pathList) {
                            presenter.sendImage(path);
                        }
                    }
                    break;
                case ChattingContract.REQUEST_ANSWER:
                    String json = data.getStringExtra("INTENT_MESSAGE_ANSWER");
                    if (!TextUtils.isEmpty(json) && presenter != null) {
                        try {
                            SendAnswerBean bean = (SendAnswerBean) GsonUtil.fromJsonSafe(json, SendAnswerBean.class);
                            if (bean != null) {
                                String conversationId = bean.conversationID;
                                // conversationType 3 maps to a group chat and any other value to a
                                // single chat. For example, 3 gives GroupChat and 1 gives Chat.
                                EMMessage.ChatType type = (bean.conversationType == 3) ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
                                // The card is shown only when both the conversation id and the
                                // chat type match the open chat; otherwise the picked answer is
                                // dropped.
                                if (TextUtils.equals(presenter.getConversationId(), conversationId) && type == presenter.getChatType()) {
                                    long answerId = 0;
                                    long questionId = 0;
                                    // If the extras are missing, or a value is absent or not a
                                    // Long, the exception is caught and the id keeps its value so
                                    // far. For example, an absent "questionId" leaves answerId set
                                    // and questionId at 0.
                                    try {
                                        @SuppressWarnings("unchecked")
                                        HashMap<Object, Object> extras = (HashMap<Object, Object>) data.getSerializableExtra("INTENT_WEB_PARAMS_TRANSFER");
                                        if (extras != null) {
                                            answerId = (Long) extras.get("answerId");
                                            questionId = (Long) extras.get("questionId");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    view.showAnswerCard(bean.title, bean.content, bean.thumbnail, bean.link, answerId, questionId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ChattingContract.REQUEST_ANSWER_PREVIEW:
                // REQUEST_ANSWER_PREVIEW falls through to default and is deliberately ignored.
                default:
                    break;
            }
        } else if (resultCode == 5001) {
            // Result code 5001 from any request is reported to the presenter, with or without
            // data.
            presenter.onResultCancelled();
        }
    }

    /**
     * Called from loadLayout when the presenter is built; see isGroupChat for the timing.
     */
    public abstract ChattingContract.ChattingBehavior injectBehavior();

    public abstract ChattingContract.ChattingModel injectModel();

}
