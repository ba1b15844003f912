/*
 * Sends semantic-match statistics to the server. Each report is a JSON list of SemanticMatchStatis
 * entries in the "matchStatis" parameter, sent with caching off and no response callback. Some
 * reports go out at once. reportMatch and reportHit also queue a follow-up entry in one of two
 * static lists, which stay pending until flushPending or flushFeedback sends them in one request,
 * or clearPending or clearFeedback drops them. Both lists are static, so every caller in the
 * process shares the same queues.
 */
package com.ralvodor.module.chatting.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.chatting.R;
import com.ralvodor.sharelibrary.bean.semantic.SemanticAnswer;
import com.ralvodor.sharelibrary.bean.semantic.SemanticMatchStatis;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SemanticMatchReporter {
    /**
     * Type 2 entries queued by reportMatch, waiting for flushPending or clearPending.
     */
    private static List<SemanticMatchStatis> pendingMatchStats = new ArrayList<>();
    /**
     * Type 11 entries queued by reportHit, each with answerId 0, waiting for flushFeedback or
     * clearFeedback.
     */
    private static List<SemanticMatchStatis> pendingFlagStats = new ArrayList<>();

    /**
     * 上报类型1统计，并暂存一条类型2统计
     */
    public static void reportMatch(int requestCode, long questionId, long answerId) {
        List<SemanticMatchStatis> statis = new ArrayList<>();
        // Each entry in this class is built as (questionId, answerId, type, -1); only the ids and
        // the type code vary between methods.
        statis.add(new SemanticMatchStatis(questionId, answerId, 1, -1));
        String json = GsonUtil.toJson(statis);
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("matchStatis", json);
        ApiClient.getInstance().getApi3(requestCode, param, null);
        // The queued type 2 entry carries the same ids as the type 1 entry just sent.
        recordMatchPending(questionId, answerId);
    }

    /**
     * 记录待发送状态
     */
    private static void recordMatchPending(long questionId, long answerId) {
        if (pendingMatchStats != null) {
            pendingMatchStats.add(new SemanticMatchStatis(questionId, answerId, 2, -1));
        }
    }

    /**
     * 提交并清空待发送的统计
     */
    public static void flushPending(int requestCode) {
        // A null or empty queue sends nothing.
        if (pendingMatchStats != null && !pendingMatchStats.isEmpty()) {
            String json = "";
            try {
                // If serialization throws, the parameter stays an empty string.
                json = GsonUtil.toJson(pendingMatchStats);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The queue is cleared before the request whether or not serialization succeeded, so
            // each queued entry is sent at most once; two flushPending calls in a row send only
            // one request.
            pendingMatchStats.clear();
            RequestParam param = new RequestParam();
            param.setLoadCache(false);
            param.addParam("matchStatis", json);
            ApiClient.getInstance().getApi3(requestCode, param, null);
        }
    }

    /**
     * 清空待发送的统计
     */
    public static void clearPending() {
        if (pendingMatchStats != null) {
            pendingMatchStats.clear();
        }
    }

    /**
     * 上报答案列表统计（类型4）
     */
    public static void reportAnswers(int requestCode, List<SemanticAnswer> answers) {
        // A null list sends nothing, but a list whose entries are all null still sends a request
        // with no entries.
        if (answers == null) return;
        List<SemanticMatchStatis> statis = new ArrayList<>();
        for (SemanticAnswer bean : answers) {
            if (bean != null) {
                // The argument order here is questionId then answerId, the same as every other
                // call.
                statis.add(new SemanticMatchStatis(bean.questionId, bean.answerId, 4, -1));
            }
        }

        String json = GsonUtil.toJson(statis);
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("matchStatis", json);
        ApiClient.getInstance().getApi3(requestCode, param, null);
    }

    /**
     * 上报类型5统计
     */
    public static void reportNoMatch(int requestCode, long questionId, long answerId) {
        List<SemanticMatchStatis> statis = new ArrayList<>();
        statis.add(new SemanticMatchStatis(questionId, answerId, 5, -1));
        String json = GsonUtil.toJson(statis);
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("matchStatis", json);
        ApiClient.getInstance().getApi3(requestCode, param, null);
    }

    /**
     * 上报类型6统计
     */
    public static void reportManual(int requestCode, long questionId, long answerId) {
        List<SemanticMatchStatis> statis = new ArrayList<>();
        statis.add(new SemanticMatchStatis(questionId, answerId, 6, -1));
        String json = GsonUtil.toJson(statis);
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("matchStatis", json);
        ApiClient.getInstance().getApi3(requestCode, param, null);
    }

    /**
     * 上报类型10统计，并暂存一条类型11统计
     */
    public static void reportHit(int requestCode, long questionId) {
        List<SemanticMatchStatis> statis = new ArrayList<>();
        // answerId is sent as 0 because this method takes only a questionId.
        statis.add(new SemanticMatchStatis(questionId, 0, 10, -1));
        String json = GsonUtil.toJson(statis);
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("matchStatis", json);
        ApiClient.getInstance().getApi3(requestCode, param, null);
        // Queues a type 11 entry for the same question, also with answerId 0; reportFeedback
        // instead sends type 11 at once with a given answerId and does not touch this queue.
        recordFeedbackPending(questionId);
    }

    /**
     * 上报类型11统计
     */
    public static void reportFeedback(int requestCode, long questionId, long answerId) {
        List<SemanticMatchStatis> statis = new ArrayList<>();
        statis.add(new SemanticMatchStatis(questionId, answerId, 11, -1));
        String json = GsonUtil.toJson(statis);
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("matchStatis", json);
        ApiClient.getInstance().getApi3(requestCode, param, null);
    }

    /**
     * 记录待发送状态
     */
    private static void recordFeedbackPending(long questionId) {
        if (pendingFlagStats != null) {
            pendingFlagStats.add(new SemanticMatchStatis(questionId, 0, 11, -1));
        }
    }

    /**
     * 提交并清空待发送的统计
     */
    public static void flushFeedback(int requestCode) {
        if (pendingFlagStats != null && !pendingFlagStats.isEmpty()) {
            String json = "";
            try {
                json = GsonUtil.toJson(pendingFlagStats);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same clearing rule as flushPending: queued entries are dropped before sending even
            // if serialization failed.
            pendingFlagStats.clear();
            RequestParam param = new RequestParam();
            param.setLoadCache(false);
            param.addParam("matchStatis", json);
            ApiClient.getInstance().getApi3(requestCode, param, null);
        }
    }

    /**
     * 清空待发送的统计
     */
    public static void clearFeedback() {
        if (pendingFlagStats != null) {
            pendingFlagStats.clear();
        }
    }

    /**
     * 上报小灯泡点击事件，kid 非空时附带
     */
    public static void reportLampClick(Context context, String bid) {
        HashMap<String, String> map = new HashMap<>();
        // The bid goes under the key "kid"; an empty or null bid sends the event with an empty
        // map.
        if (!TextUtils.isEmpty(bid)) {
            map.put("kid", bid);
        }
        AnalyticsTracker.trackEvent(context, context.getString(R.string.click_chat_lamp), map);
    }

}
