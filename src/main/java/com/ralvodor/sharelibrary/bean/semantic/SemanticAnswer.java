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
    public double score;
    public String answerContent;
    public String answerCoverUrl;
    public String longAnswerTitle;
    public String longAnswerUrl;
}
