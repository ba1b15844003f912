/*
 * Fetches smart answers for received text messages and decides when one-time local messages
 * appear. findSemanticAnswer checks the cache, then the set of requested ids, and only then asks
 * the server. answersByMessage and requested are shared between the caller and the HTTP callback.
 * setKindergartens must run before the first request for the kindergarten ids to be sent.
 * shouldShowTip and shouldShowGuide each record a per-conversation flag on their first true.
 */
package com.ralvodor.module.chatting.semantic;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.contacts.ContactsMemberKindergartenBean;
import com.ralvodor.sharelibrary.bean.semantic.SemanticAnswerBean;
import com.ralvodor.util.AppContextHolder;
import com.ralvodor.util.GsonUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import prefs.LocalPrefs;

/**
 * Smart answers for the questions a parent receives in a chat with a teacher: for each received
 * text message the answers are asked from the server once (for the kindergartens the chat
 * partner belongs to) and kept by message id as the server's JSON. It also says when the one-time
 * guide and tip messages of a conversation are due and builds them (local messages of type 8080
 * and 8081).
 */
public class SemanticAnalysis {

    /**
     * The type attribute values of the two local messages. 8081 is the value SemanticTipItem
     * renders.
     */
    private static final int TYPE_GUIDE = 8080;
    private static final int TYPE_TIP = 8081;

    private List<ContactsMemberKindergartenBean.KindergartenListBean> kindergartens;
    /**
     * Only answers that succeed with non-empty data are stored, keyed by message id.
     */
    private final Map<String, String> answersByMessage = new HashMap<>();
    /**
     * Ids already asked about, kept so that repeated binds while a request is in flight don't send
     * a duplicate.
     */
    private final Set<String> requested = new HashSet<>();

    public List<ContactsMemberKindergartenBean.KindergartenListBean> getKindergartens() {
        return kindergartens;
    }

    public void setKindergartens(List<ContactsMemberKindergartenBean.KindergartenListBean> kindergartens) {
        this.kindergartens = kindergartens;
    }

    /**
     * The answers JSON for the message, or "" while none is known. A received text message is
     * asked about once; when answers arrive the callback gets the JSON.
     */
    public String findSemanticAnswer(final EMMessage message, final ResultCallback<Object> callback) {
        if (message == null) {
            return "";
        }
        final String msgId = message.getMsgId();
        // The cache is checked first, so a message with known answers returns its JSON without any
        // further request.
        String cached = answersByMessage.get(msgId);
        if (cached != null) {
            return cached;
        }
        // add returns false when the id is already present, so only the first call for an id gets
        // past this check. Sent messages and non-text bodies never send a request.
        if (message.direct != EMMessage.Direct.RECEIVE || !(message.getBody() instanceof TextMessageBody)
                || !requested.add(msgId)) {
            return "";
        }
        RequestParam params = new RequestParam();
        // Cached replies are turned off for this request.
        params.setLoadCache(false);
        params.addParam("msgId", msgId);
        params.addParam("content", ((TextMessageBody) message.getBody()).getMessage());
        params.addParam("kindergartenids", joinKindergartenIds());
        ApiClient.getInstance().getApi3(R.string.intelligent_chat_answers, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                SemanticAnswerBean bean = GsonUtil.fromJsonSafe(json, SemanticAnswerBean.class);
                // Failed or empty replies are not cached, and the id stays in requested, so such a
                // message is not asked about again.
                if (bean == null || !bean.isSuccess() || bean.data == null || bean.data.isEmpty()) {
                    return;
                }
                answersByMessage.put(msgId, json);
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void onFailure(int id, Throwable e) {
                // Asked again the next time the message is shown.
                requested.remove(msgId);
            }
        });
        return "";
    }

    /**
     * For example, kindergartens with ids 3 and 7 give "3,7", while a null or empty list gives "".
     */
    private String joinKindergartenIds() {
        StringBuilder builder = new StringBuilder();
        if (kindergartens != null) {
            for (ContactsMemberKindergartenBean.KindergartenListBean kindergarten : kindergartens) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(kindergarten.id);
            }
        }
        return builder.toString();
    }

    /** True the first time answers were found in the chat, so the tip is added once. */
    public boolean shouldShowTip(String chatId) {
        // The key is per chat, so each chat gets the tip once, and the flag persists in
        // LocalPrefs.
        return firstTime("SEMANTIC_TIP_SHOWN_" + chatId);
    }

    /** True the first time the conversation is opened with smart answers on, for the guide. */
    public boolean shouldShowGuide(String conversationId) {
        return firstTime("SEMANTIC_GUIDE_SHOWN_" + conversationId);
    }

    private static boolean firstTime(String key) {
        // The flag is read and then set, so a second call for the same key returns false. The key
        // always has a prefix here, so it is never empty.
        if (TextUtils.isEmpty(key) || LocalPrefs.getBoolean(key, false)) {
            return false;
        }
        LocalPrefs.putBoolean(key, true);
        return true;
    }

    /** The local guide message introducing smart answers. */
    public EMMessage createSearchMessage() {
        return createLocalMessage(TYPE_GUIDE, R.string.chatting_semantic_guide);
    }

    /** The local tip message saying answers were found. */
    public EMMessage createTipMessage() {
        return createLocalMessage(TYPE_TIP, R.string.chatting_semantic_tip);
    }

    private static EMMessage createLocalMessage(int type, int textRes) {
        // Built as a send text message with the type attribute, which is how the tip is told apart
        // from real text. The body text comes from the app's string resources.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setAttribute("type", type);
        message.addBody(new TextMessageBody(AppContextHolder.getAppContext().getString(textRes)));
        return message;
    }
}
