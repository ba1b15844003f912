/*
 * Screens incoming group text messages against keyword lists fetched from the server and reports
 * the messages that match. loadKeywords must complete its asynchronous request before
 * filterMessage has any effect, because filtering returns early while the keyword bean is null.
 * filterMessage first checks the warning list. If any warning word matches, the joined matches are
 * stored on the message as an attribute. Otherwise it checks the system and kindergarten lists
 * without tagging the message. Any match triggers uploadSensitiveMessage, and the message is then
 * written back into its conversation. uploadRemovedMessage is a separate report that no method
 * here calls.
 */
package com.ralvodor.module.chatting.liaoliao.monitor;

import android.text.TextUtils;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.chatting.R;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/**
 * 敏感词监听工具
 *
 */

public class KeywordMonitor {

    /**
     * Stays null until the keyword request succeeds; it is replaced wholesale on each successful
     * load.
     */
    private MonitorKeywordsParseBean keywords;

    /**
     * Loads asynchronously; until onSuccess runs, every filterMessage call returns without
     * touching the message.
     */
    public void loadKeywords(int kindergartenId) {
        RequestParam params = new RequestParam(true);
        params.addParam("kindergartenId", kindergartenId);
        ApiClient.getInstance().getApi3(R.string.monitor_chat_keywords_get, params, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int status, String response) {
                keywords = GsonUtil.fromJson(response, MonitorKeywordsParseBean.class);
            }
        });
    }

    /**
     * The message body must be a TextMessageBody, since it is cast without a check. Empty text or
     * unloaded keywords skip everything, including the re-import.
     */
    public void filterMessage(int kindergartenId, String groupId, EMMessage message) {
        TextMessageBody body = (TextMessageBody) message.getBody();
        String content = body.getMessage();
        if (TextUtils.isEmpty(content) || keywords == null) {
            return;
        }

        // Example: warn list ["a","b"] and content "xab" gives sb "a,b", which is stored as the
        // attribute and the system and kindergarten lists are skipped. With no warning hit, a
        // system match still uploads the message but leaves the attribute unset.
        StringBuilder sb = new StringBuilder();
        matchKeywords(sb, content, keywords.warnKeywords);
        if (sb.length() > 0) {
            message.setAttribute("hx_info_monitor_string", sb.toString());
        } else {
            matchKeywords(sb, content, keywords.systemKeywords);
            matchKeywords(sb, content, keywords.kindergartenKeywords);
        }


        if (sb.length() > 0) {
            uploadSensitiveMessage(kindergartenId, groupId, message);
        }
        // Runs for every message that gets past the early return, matched or not. The message is
        // removed and imported again so the stored copy picks up any attribute set above.
        EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
        conversation.removeMessage(message.getMsgId());
        EMChatManager.getInstance().importMessage(message, true);
    }

    /**
     * Uses a case-sensitive substring test and appends each hit, comma-separated, to the shared
     * builder. A word listed twice is appended twice, and an empty list leaves the builder
     * unchanged. Only the elapsed time is logged.
     */
    private void matchKeywords(StringBuilder sb, String content, List<String> keywords) {
        long startTime = System.currentTimeMillis();
        if (!CheckUtil.isCollectionEmpty(keywords)) {
            for (String word : keywords) {
                if (content.contains(word)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(word);
                }
            }
        }
        AppLog.logInfo("共" + (System.currentTimeMillis() - startTime) + " ms");
    }

    public void uploadSensitiveMessage(int kindergartenId, String groupId, EMMessage message) {
        RequestParam params = new RequestParam();
        params.addParam("kindergartenId", kindergartenId);
        params.addParam("groupId", groupId);
        params.addParam("messageId", message.getMsgId());
        TextMessageBody body = (TextMessageBody) message.getBody();
        params.addParam("content", body.getMessage());
        // The SDK time is in milliseconds and the server receives whole seconds, for example 1500
        // ms is sent as 1.
        params.addParam("sendTime", message.getMsgTime() / 1000);
        ApiClient.getInstance().getApi3(R.string.monitor_chat_upload_sensitive, params, null);
    }

    public void uploadRemovedMessage(int kindergartenId, String groupId, String messageId) {
        RequestParam params = new RequestParam();
        params.addParam("kindergartenId", kindergartenId);
        params.addParam("groupId", groupId);
        params.addParam("messageId", messageId);
        ApiClient.getInstance().getApi3(R.string.monitor_chat_upload_remove, params, null);
    }
}
