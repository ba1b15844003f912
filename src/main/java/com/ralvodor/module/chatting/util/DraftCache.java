/*
 * Stores per-chat text drafts in LocalPrefs under the key openid + prefix + chat user id, so
 * drafts are kept apart per openid; a chat with no saved draft reads back as an empty string.
 */
package com.ralvodor.module.chatting.util;

import prefs.LocalPrefs;

public class DraftCache {
    private static String draftKeyPrefix = "hx_caogao_tag";

    public static void saveDraft(String toChatUserId, String textContent) {
        LocalPrefs.putString(getOpenId() + draftKeyPrefix + toChatUserId, textContent);
    }

    public static String getDraft(String toChatUserId) {
        return LocalPrefs.getString(getOpenId() + draftKeyPrefix + toChatUserId, "");
    }

    public static String getOpenId() {
        return LocalPrefs.getString("openid", "");
    }

}
