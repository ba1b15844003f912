/*
 * Serializable holder for one answer. isPlainText decides between the text-only and the link form
 * by checking whether longAnswerUrl is set, and isVideo reports the stored flag.
 */
package com.ralvodor.sharelibrary.bean.semantic;

import java.io.Serializable;

/**
 * One smart answer found for a chat message: its score (higher first), its text and cover, and an
 * optional long answer page.
 */
public class SemanticAnswer implements Serializable {
    private static final long serialVersionUID = 1L;
    public long answerId;
    public long questionId;
    /**
     * A double score; nothing in this class sorts or compares by it.
     */
    public double score;
    public String answerContent;
    public String answerCoverUrl;
    public String longAnswerTitle;
    public String longAnswerUrl;

    /** The long answer page is a video (the answer card then shows a play mark). */
    public boolean video;

    /**
     * Returns the stored flag as it is.
     */
    public boolean isVideo() {
        return video;
    }

    /** A plain-text answer
 has no long answer page: the chat copies its text instead of sending a link. */
    public boolean isPlainText() {
        // Both null and "" count as having no page, so an empty address is never treated as a
        // link.
        return longAnswerUrl == null || longAnswerUrl.isEmpty();
    }

}
