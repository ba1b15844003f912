/*
 * Serializable, constructor-built statistics record with four public fields.
 */
package com.ralvodor.sharelibrary.bean.semantic;

import java.io.Serializable;

/**
 * One smart-answer statistics entry sent to the server: which question and answer, the kind of
 * event (1 matched, 2 pending, 4 shown, 5 no match, 11 flagged...) and a value (-1 for none).
 */
public class SemanticMatchStatis implements Serializable {
    private static final long serialVersionUID = 1L;
    public long questionId;
    public long answerId;
    public int type;
    public int value;

    /**
     * The arguments follow the field order. questionId and answerId are both long, so passing them
     * swapped still compiles.
     */
    public SemanticMatchStatis(long questionId, long answerId, int type, int value) {
        this.questionId = questionId;
        this.answerId = answerId;
        this.type = type;
        this.value = value;
    }
}
