/*
 * Keeps the signed-in user's chat ban record and the chat keyword lists in LocalPrefs as JSON, and
 * checks text against those lists. Ban records are keyed by openid, so each account has its own,
 * while the keyword lists share one key. Every getter re-reads and re-parses the stored JSON on
 * each call. Per-target gag markers are held in memory in MyApplication.hasGagTargetId, keyed by
 * openid plus target id. The find methods record which list matched in currentTargetId.
 */
package com.ralvodor.util;

import android.text.TextUtils;

import com.ralvodor.activity.MyApplication;
import com.ralvodor.parseBean.ClientRestartParseBean;
import com.ralvodor.parseBean.KeyWordParseBean;

import java.util.ArrayList;

import prefs.LocalPrefs;

/**
 * Description:聊天禁言
 */

public class ChatBanManager {

    private static ChatBanManager instance = new ChatBanManager();

    public static ChatBanManager getInstance() {
        return instance;
    }

    ChatBanManager() {

    }

    /**
     * 命中关键词时记录类型："1" 审核关键词，"2" 删除关键词
     */
    public String currentTargetId;

    public String getCurrentTargetId() {
        return currentTargetId;
    }

    public void setCurrentTargetId(String currentTargetId) {
        this.currentTargetId = currentTargetId;
    }

    /**
     * The argument must be a ClientRestartParseBean.UserBan, or the cast throws. A null argument
     * is ignored and leaves the previous record in place.
     */
    public void saveUserBan(Object jstring) {
        if (jstring != null) {
            String userBanLog = GsonUtil.toJson((ClientRestartParseBean.UserBan) jstring);
            LocalPrefs.putString("USER_BAN_ID" + LocalPrefs.getString("openid", ""), userBanLog);
        }
    }

    public Object getUserBanRaw() {
        // The key suffix is the current openid, which is empty when none is stored.
        return LocalPrefs.getString("USER_BAN_ID" + LocalPrefs.getString("openid", ""), "");
    }

    public ClientRestartParseBean.UserBan getUserBan() {
        // When nothing is stored, the empty string is parsed. The getters below treat a null
        // result as no record.
        return GsonUtil.fromJson(((String) getUserBanRaw()), ClientRestartParseBean.UserBan.class);
    }

    public float getKeywordsVersion() {
        ClientRestartParseBean.UserBan userBan = getUserBan();
        // Falls back to 1.1 when there is no ban record.
        return userBan != null ? userBan.keywords_version : 1.1f;
    }

    public void saveKeywords(Object keywordBean) {
        // Stored under one key for all accounts, unlike the ban record.
        LocalPrefs.putString("CHAT_KEYWOEDID", GsonUtil.toJson(keywordBean));
    }

    public KeyWordParseBean getKeywordBean() {
        return GsonUtil.fromJson((String) getRawKeywords(), KeyWordParseBean.class);
    }

    public ArrayList<String> getAuditKeywords() {
        KeyWordParseBean keywordBean = getKeywordBean();
        return keywordBean != null ? keywordBean.audit_keywords : null;
    }

    public ArrayList<String> getRemoveKeywords() {
        KeyWordParseBean keywordBean = getKeywordBean();
        return keywordBean != null ? keywordBean.remove_keywords : null;
    }


    public Object getRawKeywords() {
        return LocalPrefs.getString("CHAT_KEYWOEDID", "");
    }

    /**
     * if this user Banned
     */
    public String getBanFlag() {
        ClientRestartParseBean.UserBan userBan = getUserBan();
        return userBan != null ? userBan.ban : "";
    }

    public boolean isBanned() {
        return TextUtils.equals("1", getBanFlag());
    }

    public String getBanDays() {
        ClientRestartParseBean.UserBan userBan = getUserBan();
        // Falls back to "3" when there is no ban record.
        return userBan != null ? userBan.ban_days : "3";
    }

    /**
     * The remove list is checked first, and the audit list only if that finds nothing. Example:
     * for text "abc" with remove ["x"] and audit ["b"], the result is "b" and currentTargetId
     * becomes "1".
     */
    public String findBannedKeyword(String words) {

        String word = findRemoveKeyword(words);
        if (TextUtils.isEmpty(word)) {
            word = findAuditKeyword(words);
        }
        return word;
    }

    public String findRemoveKeyword(String text) {
        ArrayList<String> removeKeywords = getRemoveKeywords();
        // With no stored list this returns "" and leaves currentTargetId as it was. No method here
        // clears it when nothing matches, so it keeps the last hit's value.
        if (removeKeywords == null) {
            return "";
        }

        AppLog.logInfo("checkRemoveKeyword->" + removeKeywords.toString());
        int size = removeKeywords.size();

        String word = "";
        for (int i = 0; i < size; i++) {
            // Empty entries are skipped because contains("") is always true. The first entry that
            // matches, in list order, wins. text must be non-null.
            if (!TextUtils.isEmpty(removeKeywords.get(i)) && text.contains(removeKeywords.get(i))) {
                word = removeKeywords.get(i);
                setCurrentTargetId("2");
                AppLog.logInfoTagged("ChatGagUtilLog", word);
                break;
            }
        }
        return word;
    }

    public String findAuditKeyword(String text) {
        ArrayList<String> auditKeywords = getAuditKeywords();
        if (auditKeywords == null) {
            return "";
        }

        int size = auditKeywords.size();
        String word = "";
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(auditKeywords.get(i)) && text.contains(auditKeywords.get(i))) {
                word = auditKeywords.get(i);
                setCurrentTargetId("1");
                AppLog.logInfoTagged("ChatGagUtilLog", word);
                break;
            }
        }
        return word;
    }

    /**
     * 本地记录禁言对象
     */
    public void putGagTarget(MyApplication myapp, String targetId) {
        if (myapp == null || myapp.hasGagTargetId == null) {
            return;
        }
        String openid = LocalPrefs.getString("openid", "");
        // put, is and remove must build the key the same way. The openid prefix keeps markers for
        // different accounts apart.
        String key = "USER_BAN_ID" + openid + targetId;
        myapp.hasGagTargetId.put(key, targetId);

    }

    public boolean isGagTarget(MyApplication myapp, String targetId) {
        if (myapp == null || myapp.hasGagTargetId == null) {
            return false;
        }

        String openId = LocalPrefs.getString("openid", "");
        String key = "USER_BAN_ID" + openId + targetId;
        String targetIdValue = myapp.hasGagTargetId.get(key);

        // A marker counts only if its value is non-empty. For example, putGagTarget(app, "")
        // stores "", and isGagTarget then returns false.
        boolean isGag = !TextUtils.isEmpty(targetIdValue);

        return isGag;
    }

    public void removeGagTarget(MyApplication myapp, String targetId) {

        if (myapp == null || myapp.hasGagTargetId == null) {
            return;
        }
        String openid = LocalPrefs.getString("openid", "");
        String key = "USER_BAN_ID" + openid + targetId;
        myapp.hasGagTargetId.remove(key);

    }

    public void clearGagTargets(MyApplication myapp) {

        if (myapp == null || myapp.hasGagTargetId == null) {
            return;
        }
        // Removes the markers of every account, not only the current openid.
        myapp.hasGagTargetId.clear();
    }

    public void saveHasKeywordMessageId(String keywordMessageId){
        // One key shared by all accounts.
        LocalPrefs.putString("CHAT_HAS_KEYWOED_MESSAGEID", keywordMessageId);
    }

    public String getHasKeywordMessageId(){
        return LocalPrefs.getString("CHAT_HAS_KEYWOED_MESSAGEID", "");
    }
}
