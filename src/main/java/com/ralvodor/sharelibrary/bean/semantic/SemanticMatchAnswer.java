/*
 * Serializable holder for one suggested reply.
 */
package com.ralvodor.sharelibrary.bean.semantic;

import java.io.Serializable;

/**
 * A reply suggested while typing: its text and the comma-separated keywords to highlight in it.
 */
public class SemanticMatchAnswer implements Serializable {
    private static final long serialVersionUID = 1L;
    public long answerId;
    public String answerText;
    /**
     * One string such as "a,b"; whoever highlights the keywords splits it on commas.
     */
    public String keywords;
}
