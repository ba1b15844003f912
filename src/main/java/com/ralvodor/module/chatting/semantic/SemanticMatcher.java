/*
 * Sends the trimmed input text to the same answers endpoint as SemanticAnalysis, but with content
 * only. Requests go out only while a listener is set. lastText records the latest text sent, and
 * replies are delivered only if they still match it. hasListener, setListener and clearListener
 * control whether typing triggers requests at all.
 */
package com.ralvodor.module.chatting.semantic;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.bean.semantic.SemanticMatchAnswer;
import com.ralvodor.util.GsonUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Matches the text being typed in the chat input against the smart answers: each change asks the
 * server for answers to the current text and hands the ones found to the listener.
 */
public class SemanticMatcher {

    public interface MatchListener {
        void onMatched(List<SemanticMatchAnswer> answers);
    }

    private MatchListener listener;
    /**
     * The last text sent to the server. It is compared both to skip repeats and to drop stale
     * replies.
     */
    private String lastText = "";

    public boolean hasListener() {
        return listener != null;
    }

    public void setListener(MatchListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void onTextChanged(CharSequence s) {
        final String text = s == null ? "" : s.toString().trim();
        // Empty text, an unchanged trimmed text or the lack of a listener sends nothing. For
        // example, typing "hi " after "hi" sends nothing.
        if (TextUtils.isEmpty(text) || text.equals(lastText) || listener == null) {
            return;
        }
        // Set before the request, so text that is typed again is not resent even if the earlier
        // request failed.
        lastText = text;
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("content", text);
        ApiClient.getInstance().getApi3(R.string.intelligent_chat_answers, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                try {
                    // A missing data field becomes "[]", which parses to an empty list, so the
                    // listener is not called.
                    JSONObject obj = new JSONObject(json);
                    @SuppressWarnings("unchecked")
                    List<SemanticMatchAnswer> answers = (List<SemanticMatchAnswer>) GsonUtil.fromJsonList(
                            obj.optString("data", "[]"), new TypeToken<List<SemanticMatchAnswer>>() {}.getType());
                    // Answers for text that has been changed since are dropped.
                    if (listener != null && text.equals(lastText) && answers != null && !answers.isEmpty()) {
                        listener.onMatched(answers);
                    }
                } catch (Exception e) {
                    // Malformed replies are caught here and printed, so a bad response never
                    // reaches the listener or throws into the callback.
                    e.printStackTrace();
                }
            }
        });
    }
}
