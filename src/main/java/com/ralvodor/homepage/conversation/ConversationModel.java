/*
 * Builds and keeps up to date the home-page conversation list on top of the Easemob chat SDK. A
 * load first maps the given group records by id, asks ConversationHelper for items on an RxJava io
 * thread, sorts them and hands them to a Callback on the main thread; the refreshing variant then
 * waits for the chat login callback, reads the SDK's group ids, fetches group records through
 * GroupInfoRepository and loads again to merge server results. SDK message and group events are
 * turned into single-item updates pushed to the presenter. State is shared through static lists in
 * ConversationCache and ConversationPresenter. Listeners are registered in the constructor and
 * must be released with destroy().
 */
package com.ralvodor.homepage.conversation;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import com.ralvodor.R;
import com.ralvodor.bean.MpDpBean;
import com.ralvodor.bean.MpMbBean;
import com.ralvodor.bean.MpQrBean;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.homepage.conversation.data.ConversationFactory;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.homepage.conversation.task.NewMessageTask;
import com.ralvodor.homepage.conversation.refresh.NotifierEventTask;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.module.chatting.util.ChatMessageCtrl;
import com.ralvodor.module.chatting.util.DraftCache;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as both the message listener and the group-change listener for the SDK, so every SDK event
 * for the conversation screen passes through here.
 */
public class ConversationModel implements EMEventListener, GroupChangeListener {

    /**
     * Receives the sorted conversation list on the main thread; from loadConversations it can
     * receive null when building the list threw.
     */
    public interface Callback {
        void onLoaded(ArrayList<ConversationItem> mConversationItems);
    }

    private GroupInfoRepository mGroupRepository;
    public ConversationPresenter mConversationPresenter;

    public ConversationHelper mConversationHelper = new ConversationHelper();

    ArrayList<ConversationItem> loaditems = null;

    public static int MESSAGE_LINT_TIME;

    /**
     * Set to 1 when the chat callback registered by a server sync reports success and to 0 when it
     * reports an error; volatile so that a write from the SDK's callback thread is visible to
     * readers on other threads.
     */
    public static volatile int isHXSuccess = 0;

    /**
     * Shared sink for the single-item pipelines started in onEvent; a null item is ignored, an
     * item flagged with exception == 1 only shows the error state, and any other item is first
     * redrawn at its position and then saved by the presenter.
     */
    public LogErrorSubscriber refreshItemObserver = new LogErrorSubscriber() {
        @Override
        public void onNext(Object o) {
            super.onNext(o);
            handleItem((ConversationItem) o);
        }

        public void handleItem(ConversationItem item) {
            if (item == null) {
                return;
            }
            if (item.exception == 1) {
                mConversationPresenter.showError();
            } else {
                mConversationPresenter.refreshItem(item, item.isNew, item.topLastPosition, item.position);
                mConversationPresenter.saveItem(item);

            }
        }
    };

    private ExecutorService exec = Executors.newSingleThreadExecutor();

    /**
     * The context argument is not stored; every later step reads the presenter's context instead.
     */
    public ConversationModel(ConversationPresenter presenter, Context context) {
        mConversationPresenter = presenter;

        // Registration happens here, so SDK events can reach onEvent as soon as the object exists.
        init();
    }

    /**
     * Must be paired with destroy(), which removes the same listeners through the helper.
     */
    public void init() {
        mConversationHelper.registerListeners(this);
        mGroupRepository = GroupInfoRepository.create(mConversationPresenter.getContext());
    }

    public void registerCallback(EMCallBack emCallBack) {
        mConversationHelper.addCallback(emCallBack);
    }

    public void unregisterCallback(EMCallBack emCallBack) {
        mConversationHelper.removeCallback(emCallBack);
    }

    /**
     * Passes no group records, so the first list is built with an empty group map and isloadLocal
     * true; the server sync in loadConversationsWithRefresh then follows.
     */
    public void loadLocalConversation(final Callback callback) {

        AppLog.logDebugTagged("loadLocalConversation", "mcontext" + mConversationPresenter.getContext(), new Object[0]);

        loadConversationsWithRefresh(mConversationPresenter.getContext(), null, callback, true);

    }

    /**
     * Loads once without a server sync; the server-sync path calls it with isloadLocal false so it
     * does not start another sync. With no callback the presenter's error view is shown instead.
     */
    public void loadConversations(final Context context, final List<GroupInfo> dbgroupItems,
                                  final Callback callback, final boolean isloadLocal) {
        Observable.just((Object) dbgroupItems)
                .flatMap(new Func1() {

                    @Override
                    public Object call(Object o) {
                        List<GroupInfo> list = (List<GroupInfo>) o;
                        try {
                            ArrayMap<String, GroupInfo> groupInfos = new ArrayMap<String, GroupInfo>();
                            if (list != null) {
                                int size = list.size();
                                for (int i = 0; i < size; i++) {
                                    GroupInfo groupInfo = list.get(i);
                                    if (groupInfo != null) {
                                        // Records are keyed by groupid, so when two records share
                                        // an id the later one in the list wins.
                                        groupInfos.put(groupInfo.groupid, groupInfo);
                                        if (groupInfo.isVerified()) {
                                            // Adds to a static cache that this method never
                                            // clears, so ids gathered by earlier loads stay there.
                                            ConversationCache.verifiedGroupIds.add(groupInfo.groupid);
                                        }
                                    }
                                }
                            }
                            final ArrayList<ConversationItem> conversationItems =
                                    mConversationHelper.loadConversations(
                                            mConversationPresenter.getContext(), groupInfos, isloadLocal);
                            // Orders items by ConversationItem's own compareTo.
                            Collections.sort(conversationItems);

                            return Observable.just((Object) conversationItems);
                        } catch (Throwable throwable) {
                            return Observable.just((Object) null);
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                showItems((ArrayList<ConversationItem>) o);
            }

            public void showItems(ArrayList<ConversationItem> conversationItems) {
                if (callback != null) {
                    callback.onLoaded(conversationItems);
                } else {
                    if (null != mConversationPresenter) {
                        mConversationPresenter.showError();
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });


    }


    /**
     * Same list building as loadConversations, but after the local result is delivered it starts
     * loadConversationsFromServer and merges what the server path returns into the presenter's
     * static list.
     */
    public void loadConversationsWithRefresh(final Context context, final List<GroupInfo> dbgroupItems,
                                             final Callback callback, final boolean isloadLocal) {


        Observable.just((Object) dbgroupItems).flatMap(new Func1() {

            @Override
            public Object call(Object o) {
                List<GroupInfo> list = (List<GroupInfo>) o;
                try {
                    ArrayMap<String, GroupInfo> groupInfos = new ArrayMap<String, GroupInfo>();
                    if (list != null) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            GroupInfo groupInfo = list.get(i);
                            if (groupInfo != null) {
                                groupInfos.put(groupInfo.groupid, groupInfo);
                                if (groupInfo.isVerified()) {
                                    ConversationCache.verifiedGroupIds.add(groupInfo.groupid);
                                }
                            }
                        }
                    }
                    final ArrayList<ConversationItem> conversationItems =
                            mConversationHelper.loadConversations(
                                    mConversationPresenter.getContext(), groupInfos, isloadLocal);
                    Collections.sort(conversationItems);

                    return Observable.just((Object) conversationItems);
                } catch (Throwable throwable) {
                    return Observable.just((Object) null);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                showItems((ArrayList<ConversationItem>) o);
            }

            public void showItems(ArrayList<ConversationItem> conversationItems) {
                AppLog.logDebugTagged("loadCoversation", "conversationItems" +
                        conversationItems.size(), new Object[0]);

                // A null list comes from the catch branch above and leads to the error view
                // without a server sync.
                if (conversationItems != null) {
                    if (callback != null) {
                        callback.onLoaded(conversationItems);
                    }
                    /* 做服务器同步*/
                    loadConversationsFromServer(new Callback() {
                        @Override
                        public void onLoaded(ArrayList<ConversationItem> mConversationItems) {

                            // removeAll relies on ConversationItem.equals, so cached entries
                            // matching a server item are dropped and the server versions are
                            // appended after the remaining ones; the merged list is not re-sorted
                            // here before the view refreshes.
                            ConversationPresenter.mConversationItems.removeAll(mConversationItems);
                            ConversationPresenter.mConversationItems.addAll(mConversationItems);

                            mConversationPresenter.refreshView();
                        }
                    });
                } else {
                    if (null != mConversationPresenter) {
                        mConversationPresenter.showError();
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            // Errors on this stream, such as a failed cast, show the error view instead of leaving
            // the list blank.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (null != mConversationPresenter) {
                    mConversationPresenter.showError();
                }
            }
        });

    }


    /**
     * Nothing is emitted until the chat SDK calls back the EMCallBack registered through the
     * helper; success and error both read the group list kept by EMGroupManager, and only
     * isHXSuccess records which outcome occurred. The ids are handled on the main thread and
     * turned into group records and then a list through loadGroupInfos.
     */
    public void loadConversationsFromServer(final Callback callback) {
        //订阅的方式用来做消息回调的处理
        Observable
                .create(new Observable.OnSubscribe<List<String>>() {
                    @Override
                    public void call(final Subscriber<? super List<String>> subscriber) {
                        subscribeGroupIds(subscriber);
                    }

                    public void subscribeGroupIds(final Subscriber<? super List<String>> subscriber) {
                        // The callback is handed to ConversationHelper, which decides when it
                        // fires; the subscriber is captured so the SDK thread can push the ids
                        // into the stream later.
                        registerCallback(new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                fetchGroupIds(subscriber);
                                isHXSuccess = 1;
                            }

                            @Override
                            public void onError(int i, String paramString) {
                                fetchGroupIds(subscriber);
                                isHXSuccess = 0;
                            }

                            @Override
                            public void onProgress(int i, String paramString) {

                            }
                        });

                    }

                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber() {
            // A null id list means fetchGroupIds hit an exception, so the error view is shown; an
            // empty list still goes on to the repository.
            public void onGroupIds(List<String> Ids) {
                try {
                    if (Ids != null) {
                        loadGroupInfos(Ids, callback);
                    } else {
                        if (null != mConversationPresenter) {
                            mConversationPresenter.showError();
                        }
                    }
                } catch (Throwable throwable) {
                    if (null != mConversationPresenter) {
                        mConversationPresenter.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (null != mConversationPresenter) {
                    mConversationPresenter.showError();
                }
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                onGroupIds((List<String>) o);
            }
        });
    }

    /**
     * Emits the ids of the SDK's cached groups in order, skipping null groups: for groups A, null,
     * B it emits ["A", "B"]. A null group list emits nothing, and any exception emits null, which
     * the receiver treats as an error.
     */
    private void fetchGroupIds(Subscriber<? super List<String>> subscriber) {

        try {
            // 获取群聊列表
            List<EMGroup> list = EMGroupManager.getInstance().getAllGroups();
            // 保存本地的群组列表数据
            List<String> groupIds = new ArrayList<String>();
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    EMGroup emGroup = list.get(i);
                    if (emGroup != null) {
                        groupIds.add(emGroup.getGroupId());
                    }
                }

                subscriber.onNext(groupIds);
            }
        } catch (Throwable throwable) {
            subscriber.onNext(null);
        }
    }

    /**
     * On success the repository's records feed a single load with isloadLocal false. On failure
     * the list is still built without group records while the SDK knows of at least one group;
     * with none, the empty view is shown.
     */
    private void loadGroupInfos(List<String> groupids, final Callback callback) {
        mGroupRepository.loadGroupInfos(groupids, new ResultCallback<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> groupInfos) {
                loadConversations(mConversationPresenter.getContext(), groupInfos, callback, false);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                int count = EMGroupManager.getInstance().getAllGroups().size();
                if (count != 0) {
                    loadConversations(mConversationPresenter.getContext(), null, callback, false);
                } else {
                    mConversationPresenter.showEmptyView();
                }
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Draft lookup is keyed by the peer: the recipient for a sent message, the sender for a
     * received one. A saved draft replaces the message summary and gets a red "[草稿] " prefix; both
     * paths then pass through ExpressionUtil to render expression codes at the computed size.
     */
    public CharSequence buildConversationSummary(Context context, EMMessage lastMessage) {

        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();

        String draftKey = lastMessage.direct == EMMessage.Direct.SEND ? lastMessage.getTo() : lastMessage.getFrom();

        String draft = DraftCache.getDraft(draftKey);
        float contentTextSize = 14;
        // Converts 14sp to pixels using the display's scaled density, for example 28 px when the
        // scaled density is 2.0.
        final int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                context.getResources().getDisplayMetrics());
        if (!TextUtils.isEmpty(draft)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("[草稿] " + draft);
            int start = 0;
            // The prefix "[草稿] " is five characters (two brackets, two CJK characters and a
            // space), so the red span covers exactly the prefix and not the draft text.
            int end = 5;
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4444")), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuilder.append(builder);
            spannableBuilder = ExpressionUtil.getInstance(context.getApplicationContext()).createExpressionText(
                    spannableBuilder, textSize);
        } else {
            String text = getMessageSummary(lastMessage, context);
            spannableBuilder.append(ExpressionUtil.getInstance(context).createExpressionText(text, textSize));
        }
        return spannableBuilder;
    }

    /**
     * Maps each message type to a display string; TXT messages prefer text derived from extra
     * attributes, then the enquiry control-type strings, then the plain body. A received location
     * returns its formatted string at once and skips truncation; an unknown type yields an empty
     * string.
     */
    private String getMessageSummary(EMMessage lastMessage, Context context) {
        String txt = "";
        switch (lastMessage.getType()) {
            case LOCATION:
                if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
                    return String.format(getStringRes(context, R.string.location_recv), lastMessage.getFrom());
                }
                txt = getStringRes(context, R.string.location_prefix);
                break;
            case IMAGE:
                txt = getStringRes(context, R.string.picture);
                break;
            case VOICE:
                txt = getStringRes(context, R.string.voice);
                break;
            case VIDEO:
                txt = getStringRes(context, R.string.video);
                break;
            case TXT:
                txt = getExtraMessageText(context, lastMessage);
                String ctrlType = ChatMessageCtrl.getCtrlType(lastMessage);
                if ("inviteEnquiry".equals(ctrlType)) {
                    txt = context.getString(R.string.chat_enquiry_invite);
                    break;
                }
                if ("enquiry".equals(ctrlType)) {
                    txt = context.getString(R.string.chat_enquiry_commit);
                    break;
                }
                // For TXT messages the body is taken to be a TextMessageBody whenever no extra
                // text was found.
                txt = TextUtils.isEmpty(txt) ? ((TextMessageBody) lastMessage.getBody()).getMessage() : txt;
                break;
            case FILE:
                txt = getStringRes(context, R.string.file);
                break;
            default:
                System.err.println("error, unknow type");
                return "";
        }
        // Texts longer than 30 characters are cut to 30, then cut again to 27 characters or to
        // just after the last ']' if that lies further on, then given "...". For 40 characters
        // without ']' the result is 27 characters plus "..."; with the last ']' at index 28 it
        // keeps 29 characters plus "...".
        if (txt.length() > 30) {
            txt = txt.substring(0, 30);
            int lastIndex = txt.lastIndexOf("]") + 1;
            txt = txt.substring(0, lastIndex <= 27 ? 27 : lastIndex) + "...";
        }
        return txt;
    }

    /**
     * Reads the integer "type" attribute (default -1) and parses the matching JSON attribute: 9
     * takes the first cell of the first row of the dp data, while 10 and 11 take head_text or fall
     * back to a fixed resource string. Any other type, a null message or a parse failure returns
     * null.
     */
    private String getExtraMessageText(Context context, EMMessage msg) {
        Gson gson = GsonUtil.getGson();
        if (msg == null) {
            return null;
        }
        int type_int = msg.getIntAttribute("type", -1);
        String mp_text = null;
        switch (type_int) {
            case 9:// 文本
                try {
                    String dp = msg.getStringAttribute("dp", "");
                    MessageBody body = msg.getBody();
                    if (body instanceof TextMessageBody) {
                        String text=((TextMessageBody) body).getMessage();
                        AppLog.logDebug("文本消息=[" + text + "],HX_OPENID="+msg.getStringAttribute("hx_openid","null")+",HX_NICK="+msg.getStringAttribute("hx_nick","null"));
                    }
                    AppLog.logInfo("str9=" + dp);
                    MpDpBean mpDpBean = gson.fromJson(dp, new TypeToken<MpDpBean>() {
                    }.getType());
                    // An empty data list or a null parse result throws here and is swallowed by
                    // the catch, so mp_text stays null.
                    mp_text = mpDpBean.getData().get(0)[0];
                } catch (Exception e) {
                    // malformed payload: the caller falls back to the plain text body
                }
                break;
            case 10:// 图文
                try {
                    String mb = msg.getStringAttribute("mb", "");
                    AppLog.logInfo("str10=" + mb);
                    MpMbBean mpMbBean = gson.fromJson(mb, new TypeToken<MpMbBean>() { }.getType());
                    // A null bean or an empty head_text falls back to the generic rich-media label
                    // rather than returning null.
                    if(mpMbBean != null && !TextUtils.isEmpty(mpMbBean.head_text)){
                        mp_text = mpMbBean.head_text;
                    }else{
                        mp_text = context.getString(R.string.chathome_tuwen);
                    }
                } catch (Exception e) {
                    // malformed payload: the caller falls back to the plain text body
                }

                break;
            case 11:// 二维码
                try {
                    String qr = msg.getStringAttribute("qr", "");
                    AppLog.logInfo("str11=" + qr);
                    MpQrBean mpQrBean = gson.fromJson(qr, new TypeToken<MpQrBean>() {
                    }.getType());
                    // Mirrors the type-10 branch for the qr payload, with the same fallback label.
                    if(mpQrBean != null && !TextUtils.isEmpty(mpQrBean.head_text)){
                        mp_text = mpQrBean.head_text;
                    }else{
                        mp_text = context.getString(R.string.chathome_tuwen);
                    }
                } catch (Exception e) {
                    // malformed payload: the caller falls back to the plain text body
                }
                break;

        }
        return mp_text;
    }

    private String getStringRes(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * New and offline messages go through NewMessageTask and command messages through
     * NotifierEventTask; both results are observed on the main thread by refreshItemObserver. When
     * the event data is not an EMMessage the whole list is reloaded instead, and every other event
     * kind is ignored.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {

        if ((event.getEvent() == EMNotifierEvent.Event.EventNewMessage)
                || (event.getEvent() == EMNotifierEvent.Event.EventOfflineMessage)
                ) {
            //环信回调的值是否为null,值为null的话，要重新开启订阅去获取值
            if (event.getData() instanceof EMMessage) {
                // The map runs on whatever thread ConversationFactory's stream uses; only the
                // delivery to the presenter is moved to the main thread.
                ConversationFactory.fromEvent(event, mConversationPresenter.getContext())
                        .map(new NewMessageTask())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(refreshItemObserver);
            } else {
                //重新获取列表
                mConversationPresenter.reloadConversations();
            }

        } else if (event.getEvent() == EMNotifierEvent.Event.EventNewCMDMessage) {
            if (event.getData() instanceof EMMessage) {
                ConversationFactory.fromEvent(event, mConversationPresenter.getContext())
                        .map(new NotifierEventTask())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(refreshItemObserver);
            } else {
                //重新获取列表
                mConversationPresenter.reloadConversations();
            }

        }
    }

    /**
     * Intentionally empty; receiving an invitation changes no list item.
     */
    @Override
    public void onInvitationReceived(String s, String s1, String s2, String s3) {

    }

    /**
     * This and the remaining membership callbacks only log under the refreshItem tag and leave the
     * cached list untouched.
     */
    @Override
    public void onInvitationAccpted(String s, String s1, String s2) {
        AppLog.logErrorTagged("refreshItem", "--onInvitationAccpted--" + s + s1 + s2, new Object[0]);

    }

    @Override
    public void onInvitationDeclined(String s, String s1, String s2) {
        AppLog.logErrorTagged("refreshItem", "--onInvitationDeclined--" + s + s1 + s2, new Object[0]);

    }

    @Override
    public void onUserRemoved(String s, String s1) {
        AppLog.logErrorTagged("refreshItem", "--onUserRemoved--" + s + s1, new Object[0]);
    }

    /**
     * Marks the cached item at position as belonging to a destroyed group and sets its content;
     * position must be a valid index into ConversationCache.conversationItems. A pinned chat stays
     * where it is with isNew 2, while any other chat moves to topLastPosition with isNew 0. For
     * example, with 3 pinned chats an item at index 7 moves to index 3, keeping position 7 so the
     * presenter can move the row from 7 to 3.
     */
    @NonNull
    public ConversationItem refreshGroupItem(int topLastPosition, int position, String content, String title) {
        ConversationItem updateItem = ConversationCache.conversationItems.get(position);
        updateItem.isgroupdestroy = true;
        updateItem.content = content;
        updateItem.position = position;
        if (ConversationCache.topChatIds.contains(updateItem.chatid)) {
            updateItem.isNew = 2;
            ConversationCache.conversationItems.set(position, updateItem);
            updateItem.topLastPosition = position;
            updateItem.position = position;
        } else {
            updateItem.isNew = 0;
            // Removing first shifts later items up, so topLastPosition is applied to the shortened
            // list.
            ConversationCache.conversationItems.remove(position);
            ConversationCache.conversationItems.add(topLastPosition, updateItem);
            updateItem.topLastPosition = topLastPosition;
            updateItem.position = position;
        }
        // A title already on the item is kept; the group name only fills an empty one.
        if (TextUtils.isEmpty(updateItem.title)) {
            updateItem.title = title;
        }
        return updateItem;
    }

    /**
     * s is the group id, matched against chat ids in the cache. With no subscribeOn the lookup and
     * the cache update run on the thread that delivers this callback; only the presenter refresh
     * runs on the main thread.
     */
    @Override
    public void onGroupDestroy(String s, final String groupName) {
        //如果返回空，说明这个item所在位置的值有问题
        Observable
                .just((Object) s)
                .map(new Func1() {
                    @Override
                    public Object call(Object chatid) {
                        return findItem((String) chatid);
                    }

                    public ConversationItem findItem(String chatid) {

                        // The probe item carries only the chat id, so indexOf finds the cached
                        // entry through ConversationItem.equals.
                        ConversationItem updateItem = new ConversationItem();
                        updateItem.chatid = chatid;
                        // Passing the pinned count as the target index places a moved item just
                        // after the pinned block.
                        int topLastPosition = ConversationCache.topChatIds.size();
                        int position = ConversationCache.conversationItems.indexOf(updateItem);

                        // A chat that is not in the cache produces null, which showItem ignores,
                        // so no row is touched.
                        if (position < 0) {
                            return null;
                        } else {
                            // Fixed notice text saying the group was dissolved by its owner; it
                            // replaces the item's last-message content.
                            String content = "该群已经被群主解散";
                            return refreshGroupItem(topLastPosition, position, content, groupName);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                showItem((ConversationItem) o);

            }

            public void showItem(ConversationItem updateItem) {

                if (updateItem != null) {
                    mConversationPresenter.refreshItem(updateItem, updateItem.isNew, updateItem.topLastPosition, updateItem.position);
                }
            }
        });

        AppLog.logErrorTagged("refreshItem", "--onGroupDestroy--" + s + groupName, new Object[0]);

    }

    @Override
    public void onApplicationReceived(String s, String s1, String s2, String s3) {

        AppLog.logErrorTagged("refreshItem", "--onApplicationReceived--" + s + s1, new Object[0]);

    }

    @Override
    public void onApplicationAccept(String s, String s1, String s2) {
        AppLog.logErrorTagged("refreshItem", "--onApplicationAccept--" + s + s1, new Object[0]);

    }

    @Override
    public void onApplicationDeclined(String s, String s1, String s2, String s3) {
        AppLog.logErrorTagged("refreshItem", "--onApplicationDeclined--" + s + s1, new Object[0]);


    }


    /**
     * Removes the listeners that init registered through ConversationHelper.
     */
    public void destroy() {
        mConversationHelper.unregisterListeners(this);

    }


}
