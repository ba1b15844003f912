/*
 * Immutable event carrying a single string.
 */
package com.ralvodor.sharelibrary.event;

/** Posted when the remark name of a contact was changed; carries the new remark. */
public class RemarkNameEvent {
    /**
     * final, so a subscriber cannot change the remark seen by later subscribers.
     */
    public final String remark;

    public RemarkNameEvent(String remark) {
        this.remark = remark;
    }
}
