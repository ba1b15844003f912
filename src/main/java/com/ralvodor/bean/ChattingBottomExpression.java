/*
 * A mutable entry for the chat input's expression bar; content is fixed at construction and only
 * the selection flag changes.
 */
package com.ralvodor.bean;

/**
 * One entry of the chat input's expression bar: its text and whether it is the chosen one.
 */
public class ChattingBottomExpression {

    private String content;
    private boolean select;

    public ChattingBottomExpression(String content, boolean select) {
        this.content = content;
        this.select = select;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Changes this entry only; the flags on other entries are untouched.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
