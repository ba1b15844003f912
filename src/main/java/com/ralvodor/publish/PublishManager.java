/*
 * Turns one stored outbox JSON string back into a ChatdetailPublish. An empty string or one that
 * fails to parse gives null, so callers only need a null check.
 */
package com.ralvodor.publish;

import android.text.TextUtils;

import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.util.GsonUtil;

/**
 * Outbox entries (posts waiting to be published) are kept as JSON in the preferences; this reads
 * one back.
 */
public final class PublishManager {

    private PublishManager() {
    }

    /** The post stored as json, or null when nothing (or nothing readable) is stored. */
    public static ChatdetailPublish parsePublish(String json) {
        // Covers both null and "", so GsonUtil is never called with nothing to read.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtil.fromJson(json, ChatdetailPublish.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
